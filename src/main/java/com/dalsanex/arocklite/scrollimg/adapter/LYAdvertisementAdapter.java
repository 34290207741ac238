/*
 * Shows a fixed list of prebuilt views as ViewPager pages, one page per view. When a page is
 * created, it loads the banner image at the same index into that view's ivAdvertise image and
 * reports taps to a listener by page index. The views and urls lists are matched by position.
 */
package com.dalsanex.arocklite.scrollimg.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalsanex.arocklite.MResource;
import com.dalsanex.arocklite.loadimg.LYImageManager;
import com.dalsanex.arocklite.scrollimg.BannerModel;

import java.util.ArrayList;
import java.util.List;

public class LYAdvertisementAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Passed as the third argument to LYImageManager.showImage with every banner's image URL.
	 */
	int dafaultAD;
	private List<View> views;

	ArrayList<BannerModel> urls;

	public LYAdvertisementAdapter() {
	}

	public LYAdvertisementAdapter(Context context, List<View> views, ArrayList<BannerModel> urls, int dafaultAD) {
		super();
		this.context = context;
		this.views = views;
		this.urls = urls;
		this.dafaultAD = dafaultAD;
	}

	@Override
	public int getCount() {
		// The page count comes from views, not urls. If urls is shorter, the lookup in
		// instantiateItem throws, the exception is caught, and the page shows with no image
		// loaded.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own view, because instantiateItem returns that view.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		((ViewPager) container).addView(views.get(position), 0);
		final View view=views.get(position);
		try {
			// A missing index, a null model or a missing ivAdvertise id throws here. The catch
			// below logs it, and the view is still added and returned.
			BannerModel head_img = urls.get(position);
			ImageView ivAdvertise = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "ivAdvertise"));
			LYImageManager.showImage(head_img.getImageUrl(), ivAdvertise, dafaultAD);


			ivAdvertise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read when the tap happens, so it can be set or replaced
					// after pages exist. When it is null, taps do nothing.
					if (onClickAdvertisementListener != null) {
						onClickAdvertisementListener.onClick(position);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	OnClickAdvertisementListener onClickAdvertisementListener;

	public void setOnClickAdvertisementListener(OnClickAdvertisementListener onClickAdvertisementListener) {
		this.onClickAdvertisementListener = onClickAdvertisementListener;
	}

	public interface OnClickAdvertisementListener {
		void onClick(int position);
	}
}
