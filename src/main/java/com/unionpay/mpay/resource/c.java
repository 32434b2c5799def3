/*
 * Loads and caches drawables by numeric id through a process-wide singleton. On a cache hit, a(id,
 * width, height) returns a fresh drawable from the cached constant state. On a miss it builds one
 * from the arrays in b passed to e.a, or by reading an image out of the res/drawable/data.bin
 * classpath resource, then caches its constant state. b() recycles the cached bitmaps and drops
 * the singleton, so the next a(Context) call creates a new instance.
 */
package com.unionpay.mpay.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.unionpay.mpay.utils.e;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public final class c
{
  private static c c = null;
  /**
   * Maps an Integer id to a WeakReference to a Drawable.ConstantState, so a cached state can be
   * collected once nothing else holds it.
   */
  private HashMap a = new HashMap();
  private Context b_2 = null;

  private c(Context context)
  {
    this.b_2 = context;
  }

  /**
   * The Context passed on first creation is kept; later contexts are ignored until b() clears the
   * instance.
   */
  public static c a(Context context)
  {
    if (c == null)
      c = new c(context);
    return c;
  }

  public final Drawable a(int id)
  {
    return a(id, -1, -1);
  }

  public final Drawable a()
  {
    // As a bitmap, this drawable is set to repeat horizontally and mirror vertically; any other
    // drawable type is returned unchanged.
    Drawable drawable = a(1035, -1, -1);
    if ((drawable != null) && ((drawable instanceof BitmapDrawable)))
    {
      BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
      bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
      bitmapDrawable.setDither(true);
      drawable = bitmapDrawable;
    }
    return drawable;
  }

  public final Drawable a(int id, int width, int height)
  {
    Drawable drawable;
    // Negative ids yield null, and nothing is cached for them.
    if (id < 0)
    {
      drawable = null;
    }
    else
    {
      WeakReference reference = (WeakReference)this.a.get(id);
      if (reference != null)
      {
        Drawable.ConstantState state = (Drawable.ConstantState)reference.get();
        if (state != null)
        {
          return state.newDrawable();
        }
        // The state was collected, so its stale entry is removed before the drawable is rebuilt.
        this.a.remove(Integer.valueOf(id));
      }
      // ids are grouped by thousands: 2000, 3000 and 4000 are composed in code, the rest come from data.bin
      int group = id / 1000 * 1000;
      // Example: 2009 gives group 2000 and index 9. Row 9 of b.a_3 then supplies four ids, each
      // loaded recursively with the same width and height.
      int index = id - group;
      switch (group)
      {
      case 2000:
      {
        int[] parts = b.a_3[index];
        drawable = e.a(a(parts[0], width, height), a(parts[1], width, height), a(parts[2], width, height), a(parts[3], width, height));
        break;
      }
      case 3000:
      {
        int type = b.e[index];
        int[] ints = b.d[index];
        float[] floats = b.b[index];
        float[] bounds = b.c[index];
        drawable = e.a(type, ints, floats, bounds[0], bounds[1], bounds[2], bounds[3]);
        break;
      }
      case 4000:
        drawable = e.a(b.f[index], b.g[index], b.h[index]);
        break;
      default:
        drawable = null;
        break;
      }
      // Ids outside the three groups, and any group build that returns null, fall back to
      // data.bin.
      if (drawable == null)
      {
        InputStream inputStream = a.class.getClassLoader().getResourceAsStream("res/drawable/data.bin");
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        try
        {
          // the index holds one 8-byte entry (offset, length) per id, starting at id 1000
          int entry = id - 1000;
          // Example: id 1035 is entry 35, so 280 bytes are skipped before its offset and length
          // are read. skip may move fewer bytes than asked, hence the loop.
          int toSkip = entry * 8;
          while (true)
          {
            long skipped = dataInputStream.skip(toSkip);
            if (skipped >= toSkip)
              break;
            toSkip = (int)(toSkip - skipped);
          }
          int offset = dataInputStream.readInt();
          int length = dataInputStream.readInt();
          // The offset counts from the start of the file, and the stream already sits just past
          // this entry (288 bytes in for entry 35). Only the difference is skipped.
          toSkip = offset - (entry * 8 + 8);
          while (true)
          {
            long skipped = dataInputStream.skip(toSkip);
            if (skipped >= toSkip)
              break;
            toSkip = (int)(toSkip - skipped);
          }
          dataInputStream.mark(length);
          Bitmap bitmap = BitmapFactory.decodeStream(dataInputStream);
          Rect rect = new Rect();
          // Plain bitmaps are scaled. Nine-patch images keep their own size and chunk, ignore
          // width and height, and get an empty padding rect.
          if (bitmap.getNinePatchChunk() == null)
          {
            if ((-1 == height) || (-1 == width)){
              if ((-1 != height) && (-1 == width)){
                // When only the height is given, the width follows the aspect ratio: a 200x100
                // image asked for height 50 becomes 100x50.
                int scaledWidth = (int)((float)bitmap.getWidth() / bitmap.getHeight() * height);
                Bitmap scaled =  Bitmap.createScaledBitmap(bitmap, scaledWidth, height, true);
                // createScaledBitmap can return the source itself when no resize is needed, so the
                // original is recycled only when a new bitmap came back.
                if (scaled != bitmap)
                  bitmap.recycle();                  
                drawable = new BitmapDrawable(this.b_2.getResources(), scaled);              
              }else
              if ((-1 != width) && (-1 == height)){
                int scaledHeight = (int)((float)bitmap.getHeight() / bitmap.getWidth() * width);
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, scaledHeight, true);
                if (scaled != bitmap)
                  bitmap.recycle();
                  drawable = new BitmapDrawable(this.b_2.getResources(), scaled);              
              }else
                  drawable = new BitmapDrawable(this.b_2.getResources(), bitmap);                  
            }else{
              // When both sizes are given, the image is stretched to exactly width by height,
              // without keeping the aspect ratio.
              Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
              if (scaled != bitmap)
                bitmap.recycle();
              drawable = new BitmapDrawable(this.b_2.getResources(), scaled);
            }
          }else{                 
            drawable = new NinePatchDrawable(this.b_2.getResources(), bitmap, bitmap.getNinePatchChunk(), rect, null);              
          }
          dataInputStream.close();      
          inputStream.close();
        } catch (IOException ioException) {
          ioException.printStackTrace();
          // On a read error, null is returned and nothing is cached.
          drawable = null;
        }
      }
      if (drawable != null)
        this.a.put(id, new WeakReference(drawable.getConstantState()));
    }
    return drawable;
  }

  /**
   * Each live cached state yields a drawable whose bitmap is recycled. Drawables already handed
   * out from those states use the same bitmaps, so they should not be drawn after this call.
   */
  public final void b()
  {
    Iterator iterator = this.a.values().iterator();
    while (iterator.hasNext())
    {
      Drawable.ConstantState constantState = (Drawable.ConstantState)((WeakReference)iterator.next()).get();
      if (constantState != null)
      {
        Drawable drawable = constantState.newDrawable();
        if ((drawable instanceof BitmapDrawable))
          ((BitmapDrawable)drawable).getBitmap().recycle();
      }
    }
    this.a.clear();
    c = null;
  }
}
