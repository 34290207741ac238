/*
 * Runs runnable on the view's next animation frame through an API 16 method.
 */
package com.torbelio.dream.chat.view.photo;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class SDK16 {

	public static void postOnAnimation(View v, Runnable runnable) {
		v.postOnAnimation(runnable);
	}
}
