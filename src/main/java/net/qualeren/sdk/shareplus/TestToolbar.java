package net.qualeren.sdk.shareplus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 调试用工具栏: 开始/停止/暂停/继续/截屏
 */
public class TestToolbar {
    private final Context context;
    private LinearLayout bar = null;

    public TestToolbar(Context context) {
        this.context = context;
    }

    public void show() {
        if (bar == null) {
            bar = new LinearLayout(context);
            addButton("开始", SharePlus.ACTION_START_RECORD);
            addButton("停止", SharePlus.ACTION_STOP_RECORD);
            addButton("暂停", SharePlus.ACTION_PAUSE_RECORD);
            addButton("继续", SharePlus.ACTION_RESUME_RECORD);
            Button shot = new Button(context);
            shot.setText("截屏");
            shot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePlus.getInstance().takeScreenshot();
                }
            });
            bar.addView(shot);
            ((Activity) context).addContentView(bar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        bar.setVisibility(View.VISIBLE);
    }

    private void addButton(String text, final int action) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePlus.postEventFromNative(action, 0, 0, null);
            }
        });
        bar.addView(button);
    }
}
