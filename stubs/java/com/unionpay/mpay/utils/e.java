/* STAND-IN (UnionPay SDK, can't be had): builds the drawables that com.unionpay.mpay.resource.c composes in code. */
package com.unionpay.mpay.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;

public final class e {

	/** a button's states: normal, pressed, focused, disabled */
	public static Drawable a(Drawable normal, Drawable pressed, Drawable focused, Drawable disabled) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] { android.R.attr.state_focused }, focused);
		states.addState(new int[0], normal);
		return states;
	}

	/** a shape of this type with a top-to-bottom gradient and corner radii, inset by left, top, right, bottom */
	public static Drawable a(int shape, int[] colors, float[] radii, float left, float top, float right, float bottom) {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		drawable.setShape(shape);
		drawable.setCornerRadii(radii);
		return new InsetDrawable(drawable, (int) left, (int) top, (int) right, (int) bottom);
	}

	/** a rounded box of one colour with a one-pixel border */
	public static Drawable a(int color, int border, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setStroke(1, border);
		drawable.setCornerRadius(radius);
		return drawable;
	}
}
