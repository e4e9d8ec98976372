/*
 * Makes the links in a TextView's styled text clickable with a handler of its own. textHtmlClick
 * copies the current text, removes every span from the copy, and puts a MyURLSpan over each range
 * that held a URLSpan. A tap then shows a short toast with the URL instead of opening it.
 */
package com.lorranex.cloudgame.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class HtmlText {
	public static void textHtmlClick(Context context,TextView textview) {
		
		textview.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textview.getText();
		// Plain text carries no spans, so a TextView whose text is not Spannable is left
		// unchanged.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// clearSpans also removes bold, colour and any other styling, so only the link ranges
			// keep a span.
			style.clearSpans();
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),
						context);
				// Start and end come from the original Spannable; they still match the copy
				// because its characters are identical.
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			textview.setText(style);
		}
	}

	private static class MyURLSpan extends
			ClickableSpan {

		private String mUrl;
		private Context mContext;

		MyURLSpan(String url, Context context) {
			mContext=context;
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Toast.makeText(mContext, "跳转网页" + mUrl, Toast.LENGTH_SHORT).show();
		}
	}
}
