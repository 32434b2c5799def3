/*
 * STAND-IN (UnionPay SDK, can't be had): the tables of the drawables that c composes in code, by id.
 * 2000 + i: the four states a_3[i] (normal, pressed, focused, disabled), each an id;
 * 3000 + i: a shape e[i] with gradient d[i], corner radii b[i] and insets c[i];
 * 4000 + i: a box of colour f[i], border g[i] and radius h[i].
 * Only what com.unionpay.mpay.views.an shows is here: 2009, its button.
 */
package com.unionpay.mpay.resource;

final class b {

	private static final float[] ROUND = { 8, 8, 8, 8, 8, 8, 8, 8 };

	static final int[][] a_3 = { null, null, null, null, null, null, null, null, null, { 3000, 3001, 3001, 3002 } };

	static final int[] e = { 0, 0, 0 };
	static final int[][] d = { { 0xff3a8ee6, 0xff1f6dc2 }, { 0xff1f6dc2, 0xff15528f }, { 0xffb4b4b4, 0xff9a9a9a } };
	static final float[][] b = { ROUND, ROUND, ROUND };
	static final float[][] c = { { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };

	static final int[] f = { 0xffffffff };
	static final int[] g = { 0xffcccccc };
	static final float[] h = { 8 };
}
