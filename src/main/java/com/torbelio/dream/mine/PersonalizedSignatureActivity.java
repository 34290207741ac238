/*
 * Edits the user's signature, starting from the text passed in the "signature_name" extra, and
 * shows a live character count. A TextWatcher caps the input at 20 characters. The toolbar's save
 * item sends the text to the server; on a non-null answer it returns the text to the caller under
 * "name" with RESULT_OK, which MineActivity reads in its PERSONAL_SIGNATURE case.
 */
package com.torbelio.dream.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torbelio.dream.R;
import com.torbelio.dream.http.MineHttpUtil;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.view.MyToast;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.view.LYCustomToolbar;

public class PersonalizedSignatureActivity extends BasicParentActivity {
	private EditText etName;
	LYCustomToolbar toolbar;
	private TextView tvCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalized_signature);
		etName = (EditText) findViewById(R.id.et_name);
		tvCount = (TextView) findViewById(R.id.tv_count);
		initToolbar();
		// MineActivity sends an empty string in place of its placeholder, so the box starts empty
		// when no signature is set.
		etName.setText(getIntent().getStringExtra("signature_name"));
		// The count is set once here, and the watcher is added after the initial text so that
		// setText is not run through the length check.
		tvCount.setText(String.valueOf(etName.getText().toString().length()));
		etName.addTextChangedListener(textWatcher);
	}

	/** 初始化Toolbar */
	public void initToolbar() {
		toolbar = (LYCustomToolbar) findViewById(R.id.toolBar);
		toolbar.setTitle("\u4e2a\u6027\u7b7e\u540d");
		toolbar.setNavigationIcon(R.drawable.back_blue);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LYAppManager.getAppManager().finishLastActivity();
			}
		});
		toolbar.setMenuItemText("\u4fdd\u5b58");
		toolbar.setMenuItemTextColor(getResources().getColor(R.color.white));
		toolbar.setOnMenuItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Captured before the request so the callback returns exactly the text that was
				// sent.
				final String name = etName.getText().toString();
				MineHttpUtil.changeSignature(PersonalizedSignatureActivity.this, name,
						new LYOnResponseDataListener() {
							@Override
							public void responseData(Object data) {
								if (data != null) {
									String info = (String) data;
									MyToast.showShortToast(PersonalizedSignatureActivity.this, info);
									intent.putExtra("name", name);
									setResult(RESULT_OK, intent);
									// The answer may come after another screen opened on top, so
									// this page closes itself, not the last one on the stack.
									finish();
								} else {
									MyToast.showShortToast(PersonalizedSignatureActivity.this, "修改失败");
								}
							}
							@Override
							public void onFailure(int errorCode) {
								// Only error code 0 gets a toast; other failures stay silent and
								// the page stays open.
								if (errorCode == 0) {
									MyToast.showShortToast(PersonalizedSignatureActivity.this, "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668,\u64cd\u4f5c\u5931\u8d25\uff01");
								}
							}
						});
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;
		// The most characters the box keeps; afterTextChanged trims anything beyond it.
		private int maxLen = 20;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor range is read before any deletion so it can be walked back and restored.
			editStart = etName.getSelectionStart();
			editEnd = etName.getSelectionEnd();
			// Detached while editing because setText below would call afterTextChanged again and
			// loop.
			etName.removeTextChangedListener(textWatcher);
			if (!TextUtils.isEmpty(etName.getText())) {
				etName.getText().toString().trim();
				// 当输入字符个数超过限制的大小时，进行截断操作
				while (calculateLength(s.toString()) > maxLen) {
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
			}
			// Counted after trimming, so it never shows more than 20.
			tvCount.setText(String.valueOf(etName.getText().toString()
					.length()));
			etName.setText(s);
			// Puts the cursor back where the trimming left it, since setText would otherwise move
			// it.
			etName.setSelection(editStart);
			etName.addTextChangedListener(textWatcher);
		}

		/**
		 * 计算输入内容的字数，每个字符计1个字数
		 */
		private int calculateLength(String etstring) {
			// Counts one per UTF-16 char, so the result always equals the string's length.
			char[] ch = etstring.toCharArray();
			int varlength = 0;
			for (int i = 0; i < ch.length; i++) {
				varlength++;
			}
			return varlength;
		}
	};
}
