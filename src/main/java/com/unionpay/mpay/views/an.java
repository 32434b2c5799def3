/*
 * Builds one payment-step screen. a() lays out p, an optional widget and a full-width button
 * inside m, and b() centres a tip widget in k_2. Views take ids from their hash codes so
 * RelativeLayout BELOW rules can chain them: the widget goes under p, and the button goes under
 * whichever of those came last. The JSON reply handler calls c_2.c(), then hands a nonzero code to
 * c, or otherwise calls p.g() and then e(13).
 */
package com.unionpay.mpay.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public final class an extends w
  implements com.unionpay.mpay_2.upview.c
{
  private TextView a_3 = null;

  private View.OnClickListener o = null;
  com.unionpay.mpay_2.upview.a p = null;

  an(Context context)
  {
    super(context);
    this.g_2 = 12;
    // The listener is created here so a() can attach it to the button when the layout is built.
    this.o = new ao(this);

    setBackgroundColor(-66566);
    b(1);
  }

  static void access$1600(an view)
  {
    // p must already exist, meaning a() has run, before this is called; d receives checkResult.b
    // when the check fails.
    com.unionpay.mpay_2.upview.b checkResult = view.p.c();
    if (checkResult.a())
    {
      view.j_2 = false;
      view.c_2.a(com.unionpay.mpay.languages.c.ar.M);
      view.f_2.g(checkResult.b);
    }else{
      view.d(checkResult.b);
    }
  }

  @Override
  protected final void b()
  {
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    String text = com.unionpay.mpay.languages.c.ar.k;
    com.unionpay.mpay.widgets.l tipWidget = new com.unionpay.mpay.widgets.l(this.e_2, text);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    this.k_2.addView(tipWidget, layoutParams);
  }

  @Override
  protected final void a()
  {
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);    
    p = new com.unionpay.mpay_2.upview.a(this.e_2, this.b.K, this);
    p.setOrientation(LinearLayout.VERTICAL);
    // RelativeLayout rules refer to views by id, so p and the widget get their hash codes as ids
    // before anything is placed below them.
    p.setId(p.hashCode());
    this.m.addView(p, contentParams);
    com.unionpay.mpay_2.upwidget.d widget = com.unionpay.mpay_2.upwidget.d.a(this.e_2, this.b.L, this.d_2.a(1017));
    Drawable drawable;
    RelativeLayout.LayoutParams layoutParams;
    if (widget != null)
    {
      widget.setId(widget.hashCode());
      String text = widget.a();
      widget.a(new ap(this, text));
      layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.BELOW, this.p.getId());
      layoutParams.topMargin = com.unionpay.mpay.global.a.d_2;
      layoutParams.bottomMargin = layoutParams.topMargin;
      layoutParams.leftMargin = com.unionpay.mpay.global.a.d_2;
      this.m.addView(widget, layoutParams);
    }
    this.a_3 = new TextView(this.e_2);
    this.a_3.setText(com.unionpay.mpay.languages.c.ar.l);
    this.a_3.setTextSize(22.0F);
    this.a_3.setTextColor(Color.WHITE);
    this.a_3.setGravity(Gravity.CENTER);
    boolean enabled = true;
    // The button starts enabled or disabled according to p.f(); a(boolean) changes that later.
    if (this.p != null) {
      enabled = this.p.f();
    }
    this.a_3.setEnabled(enabled);
    this.a_3.setShadowLayer(1.0F, 0.0F, -2.0F, 1711276032);
    int buttonHeight = com.unionpay.mpay.global.a.m;
    drawable = this.d_2.a(2009);
    this.a_3.setBackgroundDrawable(drawable);
    this.a_3.setOnClickListener(this.o);
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonHeight);
    // The button sits under the widget when one was created, otherwise directly under p.
    if (widget != null){
        layoutParams.addRule(RelativeLayout.BELOW, widget.getId());
    }else{
        layoutParams.addRule(RelativeLayout.BELOW, this.p.getId());
    }
    layoutParams.topMargin = com.unionpay.mpay.global.a.f;
    this.m.addView(this.a_3, layoutParams);
  }

  /**
   * Empty: this screen does nothing for this callback, nor for a(result) below.
   */
  @Override
  public final void b(String message)
  {
  }

  @Override
  public final void a(JSONObject response)
  {
    // This runs before the code is checked, so it happens on both branches.
    this.c_2.c();
    int code = com.unionpay.mpay_2.uputils.a.b(this.b, response);
    if (code != 0)
    {
      c(code);
    }else{
      if (this.p != null)
        this.p.g();
      e(13);
    }
  }

  @Override
  public final void a(com.unionpay.mpay_2.upview.b result)
  {
  }

  @Override
  public final void a(boolean disabled)
  {
    // The guard covers calls that arrive before a() has created the button. The flag is inverted,
    // so true disables the button.
    if (this.a_3 != null)
      this.a_3.setEnabled(!disabled);
  }
}
