/*
 * Builds three banner pages, each a FrameLayout holding an ImageView with id ivAdvertise, and
 * serves a PNG per page. It checks that pages 0 and 2 show their own bitmap and that a click on
 * page 2 is reported as index 2.
 */
package com.dalsanex.arocklite.scrollimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalsanex.arocklite.scrollimg.adapter.LYAdvertisementAdapter;
import com.torbelio.dream.JobsTestBase;
import com.torbelio.dream.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 31: banner pages whose images LYImageManager loads from the file host; a click reports the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LYAdvertisementAdapterTest extends JobsTestBase {
    @Test
    public void bannerPages() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        ArrayList<View> pages = new ArrayList<View>();
        ArrayList<BannerModel> banners = new ArrayList<BannerModel>();
        for (int i = 0; i < 3; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Widths 10, 11 and 12 tell the pages' pictures apart. Height is fixed at 5.
            Bitmap.createBitmap(10 + i, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            server.addImage("/banner/" + i + ".png", png.toByteArray());
            BannerModel banner = new BannerModel();
            // The path matches the one registered on the server just above.
            banner.setImageUrl("http://ly.files.example/banner/" + i + ".png");
            banners.add(banner);
            FrameLayout page = new FrameLayout(a);
            ImageView image = new ImageView(a);
            // awaitWidth and the click look the image up by this id.
            image.setId(R.id.ivAdvertise);
            page.addView(image);
            pages.add(page);
        }
        // The colour resource given last is the default picture, which awaitWidth waits to be
        // replaced.
        LYAdvertisementAdapter adapter = new LYAdvertisementAdapter(a, pages, banners, android.R.color.darker_gray);
        List<Integer> clicks = new ArrayList<Integer>();
        // Each click appends the reported page index.
        adapter.setOnClickAdvertisementListener(clicks::add);
        ViewPager pager = new ViewPager(a);
        a.setContentView(pager);
        pager.setAdapter(adapter);
        // Page 0 loads on the first layout, giving width 10.
        awaitWidth(pages, 0, 10);
        pager.setCurrentItem(2);
        // Width 12, not 10, proves page 2 got image 2.
        awaitWidth(pages, 2, 12);
        pages.get(2).findViewById(R.id.ivAdvertise).performClick();
        // Exactly one click, reported as index 2.
        assertEquals(Arrays.asList(2), clicks);
    }

    /** Idles the main looper until page i shows a bitmap (not the default picture) of the given width. */
    private static void awaitWidth(List<View> pages, int i, int width) throws Exception {
        ImageView image = (ImageView) pages.get(i).findViewById(R.id.ivAdvertise);
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // Repeats the wait condition, so a wait that ends without a bitmap still fails here.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(width, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
