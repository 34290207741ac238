/*
 * Builds a styled copy of text in which every literal occurrence of target gets the foreground
 * colour color, and returns null when target is null.
 */
package com.torbelio.dream.chat.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

	public static SpannableStringBuilder highlight(String text,
			String target, int color) {

		SpannableStringBuilder spannable = new SpannableStringBuilder(text);

		if (target == null) {
			spannable = null;
		} else {
			// Pattern.quote makes regex characters in target match literally, and find resumes
			// after each match, so overlapping occurrences are not coloured.
			Pattern p = Pattern.compile(Pattern.quote(target));
			if (p == null) {
				spannable = null;
			} else {
				Matcher m = p.matcher(text);

				while (m.find()) {

					// A new span is needed for each match, because setting the same span object
					// again moves it instead of adding a copy.
					CharacterStyle span = new ForegroundColorSpan(color);
					// 需要重复！
					spannable.setSpan(span, m.start(), m.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			}
		}

		return spannable;
	}
}
