/*
 * Draws a nine-patch image file stretched to w by h pixels and returns its raw pixels. setContext
 * must run first, because loadNinePatch reads the shared context for resources.
 */
package net.qualeren.sdk.shareplus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.nio.ByteBuffer;

public class ImageHelper {
	private static final String TAG = ImageHelper.class.getName();
    private static Context context;

    private static Canvas  canvas;
    private static ByteBuffer byteBuffer;

    public static byte[] loadNinePatch(String file, int w, int h) {
        Log.d(TAG, "path = " + file);
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        // The chunk read from the decoded bitmap supplies the stretch regions for drawing.
        NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(), patch);
        drawable.setBounds(0, 0, w, h);
        Bitmap stretch = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(stretch);
        drawable.draw(canvas);
        // ARGB_8888 takes four bytes per pixel, so a 100x50 target gives a 20000-byte array,
        // copied out before the bitmap is recycled.
        byteBuffer = ByteBuffer.allocate(stretch.getByteCount());
        stretch.copyPixelsToBuffer(byteBuffer);
        stretch.recycle();
        return byteBuffer.array();
    }

	public static void setContext(Context context) {
		ImageHelper.context = context;
	}
}
