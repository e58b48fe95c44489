package com.ralsarex.mobile72.yn.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows face (emoticon) codes in message text as pictures. A code is written "[fNNN]" with three
 * digits, e.g. "[f012]", and names the drawable fNNN of the app.
 */
public class FaceUtils {

	private static final Pattern FACE_PATTERN = Pattern.compile("\\[(f\\d{3})\\]");

	/**
	 * Size of a face picture, in dp.
	 */
	private static final int FACE_SIZE_DP = 20;

	private FaceUtils() {
	}

	/**
	 * The text with each face code whose drawable exists replaced by that picture. Codes naming
	 * no drawable stay as text, and text without any such code is returned as it is. Null gives
	 * "".
	 */
	public static CharSequence replaceFace(Context context, String text) {
		if (text == null) {
			return "";
		}
		Matcher matcher = FACE_PATTERN.matcher(text);
		SpannableString spannable = null;
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		while (matcher.find()) {
			int resId = context.getResources().getIdentifier(matcher.group(1), "drawable",
					context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			if (drawable == null) {
				continue;
			}
			drawable.setBounds(0, 0, size, size);
			if (spannable == null) {
				spannable = new SpannableString(text);
			}
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable != null ? spannable : text;
	}
}
