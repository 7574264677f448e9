package com.fenrenix.advertising.until;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

public class URLSpanUtil {

	/**
	 * Keeps the links of the text but draws them without underline.
	 */
	public static void stripUnderlines(TextView textView) {
		Spannable s = new SpannableString(textView.getText());
		for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			s.setSpan(new NoUnderlineSpan(span.getURL()), start, end, 0);
		}
		textView.setText(s);
	}

	private static class NoUnderlineSpan extends URLSpan {
		NoUnderlineSpan(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}
}
