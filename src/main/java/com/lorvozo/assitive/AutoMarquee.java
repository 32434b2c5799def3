/*
 * TextView that always reports itself as focused, so marquee scrolling can run without the view
 * holding real focus.
 */
package com.lorvozo.assitive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoMarquee extends TextView {

	public AutoMarquee(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoMarquee(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
