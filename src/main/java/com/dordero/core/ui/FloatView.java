/*
 * Shows a draggable overlay control, held in a WindowManager window, that starts and stops screen
 * recording through LYCore.Recorder and opens a video list or a forum screen. Its content is a
 * state machine: the status field picks which buttons, logo, tip text or timer are visible, and
 * nearLeft/nearRight dock the window to one screen edge and redraw the matching side. Delayed
 * runnables on the main-looper handler move the status forward after 2, 3 or 5 seconds, and
 * touches cancel them. A recorder listener registered in the constructor turns recording callbacks
 * into status changes and timer text. Callers must call setParams before the view is added to the
 * window, and destroyRecorder when done with it.
 */
package com.dordero.core.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordero.core.LYCore;
import com.dordero.core.RecordWarningType;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.SharedPreferencesUtils;
import com.dordero.core.utils.StatUtils;
import com.dordero.core.utils.ToastUtil;
import com.dordero.core.utils.ViewUtils;

import java.lang.reflect.Field;

public class FloatView extends LinearLayout implements View.OnClickListener {

    /**
     * Display states. INITIAL shows the full control row, LOGO shows only the logo, FOCUS and
     * UNFOCUS show the recording timer with a bright or dim background, STOP shows the stop
     * button, FINISH shows the result text, and TIPS shows the minimum-time message.
     */
    private enum FloatViewStatus {
        RECORDING_INITIAL,
        RECORDING_LOGO,
        RECORDING_FOCUS,
        RECORDING_UNFOCUS,
        RECORDING_STOP,
        RECORDING_FINISH,
        RECORDING_TIPS
    }

    /**
     * Screen edge the window is docked to. Each side has its own mirrored set of views, and only
     * that side's views are made visible.
     */
    private enum Location {
        LEFT, RIGHT
    }

    private static String TAG = FloatView.class.getSimpleName();

    private static final String UI_PACKAGE = "com.youshixiu.luyou.sdk.activity";
    /**
     * Static, so every instance shares it. It is read from mView's layout params after
     * construction and again on touch-down while it is below 1. It is used for the left/right snap
     * threshold.
     */
    public static int viewWidth;
    public static int viewHeight;
    private WindowManager.LayoutParams mWparams;
    private WindowManager windowManager;

    // 当前View所属的位置
    private Location location;

    private Context mContext;
    // 屏幕的宽度
    private int screenWidth;
    // 屏幕的高度
    private int screenHeight;

    /**
     * Touch-down point in screen coordinates, with the status bar height removed. It is compared
     * with xInScreen/yInScreen on release to tell a tap from a drag.
     */
    private float xDownInScreen;

    private float yDownInScreen;

    /**
     * Latest touch point in screen coordinates, also with the status bar removed, updated on down
     * and on every move.
     */
    private float xInScreen;

    private float yInScreen;

    /**
     * Touch offset inside this view at touch-down. It is subtracted during moves so the view keeps
     * the same spot under the finger.
     */
    private float xInView;

    private float yInView;

    /**
     * When true, getStatusBarHeight returns 0, so raw touch coordinates are used without a status
     * bar offset.
     */
    private boolean isFullScreen = false;

    /**
     * Set only between onAttachedToWindow and onDetachedFromWindow. It guards every
     * updateViewLayout call except the one in onAttachedToWindow.
     */
    private boolean isAttched = false;
    /**
     * Static cache shared by all instances. While it stays 0, getStatusBarHeight tries the
     * reflective lookup again.
     */
    private static int statusBarHeight;

    /**
     * Posted after 2000 ms by the FINISH states. It resets the status to INITIAL and redraws the
     * current side.
     */
    private Runnable twoSecondsRunnable;

    /**
     * Posted after 3000 ms by INITIAL and STOP. It moves INITIAL to LOGO, moves STOP back to
     * FOCUS, and does nothing in any other status.
     */
    private Runnable threeSecondsRunnable;

    /**
     * Posted after 5000 ms by FOCUS, and after 2000 ms by TIPS. It moves the status to UNFOCUS,
     * which dims the timer background.
     */
    private Runnable fiveSecondsRunnable;

    /**
     * Bound to the main looper. The timed runnables and every recorder callback run their UI work
     * through it.
     */
    private Handler mHandler;



    /**
     * 按钮和Logo使用统一的布局属性
     */
    private LayoutParams normalParams;

    /**
     * 整体布局，包含左、右两个控制区布局和左、右两个录制状态布局，各部分需要动态显示、隐藏
     */
    private LinearLayout mView;

    /**
     * 左边的控制区布局
     */
    private LinearLayout mLeftControllerLayout;

    /**
     * 右边的控制区布局
     */
    private LinearLayout mRightControllerLayout;

    /**
     * 左侧Logo
     */
    private ImageView mLeftTipsImg;

    /**
     * 右侧Logo
     */
    private ImageView mRightTipsImg;

    /**
     * 右侧开始录制按钮
     */
    private Button mRightStartRecordBtn;

    /**
     * 右侧停止录制按钮
     */
    private Button mRightStopRecordBtn;

    /**
     * 右侧分享视频按钮
     */
    private Button mRightShareVideoBtn;

    /**
     * 右侧加入论坛按钮
     */
    private Button mRightJoinForumBtn;

    /**
     * 左侧开始录制按钮
     */
    private Button mLeftStartRecordBtn;

    /**
     * 左侧停止录制按钮
     */
    private Button mLeftStopRecordBtn;

    /**
     * 左侧分享视频按钮
     */
    private Button mLeftShareVideoBtn;

    /**
     * 左侧加入论坛按钮
     */
    private Button mLeftJoinForumBtn;

    /**
     * 左侧录制提示文字
     */
    private TextView mLeftRecordTipsText;

    /**
     * 右侧录制提示文字
     */
    private TextView mRightRecordTipsText;

    /**
     * 左侧录制提示文字的背景
     */
    private BitmapDrawable leftRecordTipsDrawable;

    /**
     * 右侧录制提示文字的背景
     */
    private BitmapDrawable rightRecordTipsDrawable;

    /**
     * 右侧的控件布局（除停止按钮和状态提示）
     */
    private LinearLayout mRightOtherControlLayout;

    /**
     * 左侧的控件布局（除停止按钮和状态提示）
     */
    private LinearLayout mLeftOtherControlLayout;

    /**
     * 右侧焦点录制状态的背景
     */
    private BitmapDrawable rightFocusDrawable;

    /**
     * 右侧非焦点录制状态的背景
     */
    private BitmapDrawable rightUnfocusDrawable;

    /**
     * 左侧焦点录制状态的背景
     */
    private BitmapDrawable leftFocusDrawable;

    /**
     * 左侧非焦点录制状态的背景
     */
    private BitmapDrawable leftUnfocusDrawable;

    /**
     * 右侧录制状态布局
     */
    private RelativeLayout mRightRecordStatusLayout;

    /**
     * 右侧录制状态的时间
     */
    private TextView mRightRecordStatusText;

    /**
     * 左侧录制状态布局
     */
    private RelativeLayout mLeftRecordStatusLayout;

    /**
     * 左侧录制状态的时间
     */
    private TextView mLeftRecordStatusText;

    /**
     * Current display state. It is set in the constructor, so nearLeft/nearRight can switch on it
     * without a null check.
     */
    private FloatViewStatus status;
    /**
     * 录制控制监听器
     */
    private LYCore.Recorder.RecorderListener recorderListener;

    public FloatView(Context context, boolean isFullScreen) {
        super(context);
        this.isFullScreen = isFullScreen;
        mContext = context;
        LogUtils.d(TAG, "SDK_float_view init");
        twoSecondsRunnable = new Runnable() {
            @Override
            public void run() {
                // Sets the status unconditionally, so any state that posted this runnable returns
                // to the idle control row.
                status = FloatViewStatus.RECORDING_INITIAL;
                if (location == Location.RIGHT) {
                    nearRight();
                } else if (location == Location.LEFT) {
                    nearLeft();
                }
            }
        };

        threeSecondsRunnable = new Runnable() {
            @Override
            public void run() {
                // Acts only if the status is still INITIAL or STOP. A state change made before the
                // timer fires makes the runnable do nothing.
                if (status == FloatViewStatus.RECORDING_INITIAL) {
                    status = FloatViewStatus.RECORDING_LOGO;
                    if (location == Location.RIGHT) {
                        nearRight();
                    } else if (location == Location.LEFT) {
                        nearLeft();
                    }
                } else if (status == FloatViewStatus.RECORDING_STOP) {
                    status = FloatViewStatus.RECORDING_FOCUS;
                    if (location == Location.RIGHT) {
                        nearRight();
                    } else if (location == Location.LEFT) {
                        nearLeft();
                    }
                }


            }
        };

        fiveSecondsRunnable = new Runnable() {
            @Override
            public void run() {
                // Also fires after TIPS, so the view ends in the dim timer state whether or not
                // recording is still running.
                status = FloatViewStatus.RECORDING_UNFOCUS;
                if (location == Location.RIGHT) {
                    nearRight();
                } else if (location == Location.LEFT) {
                    nearLeft();
                }
            }
        };

        // The main looper is passed explicitly, so posting works even if the constructor runs on a
        // thread without a looper.
        mHandler = new Handler(mContext.getMainLooper());

        // A single 40x40 dp params object is shared by every button and both logos in
        // setupLayoutParams.
        normalParams = new LayoutParams(AndroidUtils.dip2px(context, 40),
                AndroidUtils.dip2px(context, 40));

        // 获取WindowManager
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // 整体布局
        mView = new LinearLayout(context);
        // 左边的控制区布局
        mLeftControllerLayout = new LinearLayout(context);
        // 右边的控制区布局
        mRightControllerLayout = new LinearLayout(context);
        // Both control areas start hidden. The first nearLeft/nearRight call, from setParams,
        // reveals one of them.
        mLeftControllerLayout.setVisibility(View.GONE);
        mRightControllerLayout.setVisibility(View.GONE);

        mLeftTipsImg = new ImageView(context);
        mRightTipsImg = new ImageView(context);
        // 右侧控制按钮
        mRightStartRecordBtn = new Button(context);
        mRightStopRecordBtn = new Button(context);
        mRightShareVideoBtn = new Button(context);
        mRightJoinForumBtn = new Button(context);
        // The stop buttons appear only in the STOP state, so they start hidden.
        mRightStopRecordBtn.setVisibility(View.GONE);
        // 左侧的控制按钮

        mLeftStartRecordBtn = new Button(context);
        mLeftStopRecordBtn = new Button(context);
        mLeftShareVideoBtn = new Button(context);
        mLeftJoinForumBtn = new Button(context);
        mLeftStopRecordBtn.setVisibility(View.GONE);

        mLeftRecordTipsText = new TextView(context);
        mLeftRecordTipsText.setTextColor(Color.WHITE);
        mLeftRecordTipsText.setGravity(Gravity.CENTER);
        mLeftRecordTipsText.setVisibility(View.GONE);

        mRightRecordTipsText = new TextView(context);
        mRightRecordTipsText.setTextColor(Color.WHITE);
        mRightRecordTipsText.setGravity(Gravity.CENTER);
        mRightRecordTipsText.setVisibility(View.GONE);

        // Images are loaded by file name through ViewUtils.getImage and wrapped as drawables for
        // the tip text backgrounds.
        leftRecordTipsDrawable = new BitmapDrawable(getImage("left_record_tips_bg.png"));
        rightRecordTipsDrawable = new BitmapDrawable(getImage("right_record_tips_bg.png"));

        mLeftRecordTipsText.setBackgroundDrawable(leftRecordTipsDrawable);
        mRightRecordTipsText.setBackgroundDrawable(rightRecordTipsDrawable);

        // The tip texts are 120x40 dp, wider than the 40 dp buttons, so the result and
        // minimum-time messages fit.
        LayoutParams textTipLayoutParams = new LayoutParams(
                AndroidUtils.dip2px(mContext, 120), AndroidUtils.dip2px(mContext,
                40));
        // 布局结构：开始录制 | 分享视频 | 加入论坛
        mRightOtherControlLayout = new LinearLayout(context);
        mRightOtherControlLayout.addView(mRightStartRecordBtn);
        mRightOtherControlLayout.addView(mRightShareVideoBtn);
        mRightOtherControlLayout.addView(mRightJoinForumBtn);

        // 布局结构：停止录制 | Logo | 其他控件 | 提示文字
        mRightControllerLayout.addView(mRightStopRecordBtn);
        mRightControllerLayout.addView(mRightTipsImg);
        mRightControllerLayout.addView(mRightOtherControlLayout);
        mRightControllerLayout.addView(mRightRecordTipsText,
                textTipLayoutParams);

        // 布局结构正好相反：加入论坛 | 分享视频 | 开始录制
        mLeftOtherControlLayout = new LinearLayout(context);
        mLeftOtherControlLayout.addView(mLeftJoinForumBtn);
        mLeftOtherControlLayout.addView(mLeftShareVideoBtn);
        mLeftOtherControlLayout.addView(mLeftStartRecordBtn);

        // 布局结构：提示文字 | 停止录制 | 其他控件 | Logo
        mLeftControllerLayout.addView(mLeftRecordTipsText,
                textTipLayoutParams);
        mLeftControllerLayout.addView(mLeftStopRecordBtn);
        mLeftControllerLayout.addView(mLeftOtherControlLayout);
        mLeftControllerLayout.addView(mLeftTipsImg);

        // record status layout params
        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
                AndroidUtils.dip2px(mContext, 40),
                AndroidUtils.dip2px(mContext, 40));
        // The timer text is centred horizontally inside its 40 dp status box and pushed down by 25
        // dp of top padding.
        statusParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        LayoutParams layoutParams = new LayoutParams(AndroidUtils.dip2px(mContext, 40),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Focus and unfocus backgrounds for each side. They are swapped on the status layout as
        // recording moves between FOCUS and UNFOCUS, and on touch-down.
        rightFocusDrawable = new BitmapDrawable(getImage("right_recording_focus.png"));
        rightUnfocusDrawable = new BitmapDrawable(getImage("right_recording_unfocus.png"));
        leftFocusDrawable = new BitmapDrawable(getImage("left_recording_focus.png"));
        leftUnfocusDrawable = new BitmapDrawable(getImage("left_recording_unfocus.png"));

        // right recording status layout
        mRightRecordStatusLayout = new RelativeLayout(context);
        mRightRecordStatusLayout.setBackgroundDrawable(rightFocusDrawable);
        mRightRecordStatusText = new TextView(context);
        mRightRecordStatusText.setLayoutParams(layoutParams);
        mRightRecordStatusText.setPadding(0, AndroidUtils.dip2px(mContext, 25), 0, 0);
        mRightRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
        // Reset to this same value by stopRecordingUI after each recording.
        mRightRecordStatusText.setText("00:00");
        mRightRecordStatusText.setTextSize(AndroidUtils.sp2px(mContext, 4));
        mRightRecordStatusLayout.addView(mRightRecordStatusText, statusParams);
        mRightRecordStatusLayout.setVisibility(View.GONE);

        // left recording status layout
        mLeftRecordStatusLayout = new RelativeLayout(context);
        mLeftRecordStatusLayout.setBackgroundDrawable(leftFocusDrawable);
        mLeftRecordStatusText = new TextView(context);
        mLeftRecordStatusText.setLayoutParams(layoutParams);
        mLeftRecordStatusText.setPadding(0, AndroidUtils.dip2px(mContext, 25), 0, 0);
        mLeftRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
        mLeftRecordStatusText.setText("00:00");
        mLeftRecordStatusText.setTextSize(AndroidUtils.sp2px(mContext, 4));
        mLeftRecordStatusLayout.addView(mLeftRecordStatusText, statusParams);
        mLeftRecordStatusLayout.setVisibility(View.GONE);

        // Set before setupListener and the layout steps, so every later nearLeft/nearRight call
        // has a status to switch on.
        status = FloatViewStatus.RECORDING_INITIAL;

        setupListener();

        setupBackground(context);

        setupLayoutParams();

        // Holds four sibling areas, the two controller rows and the two timer boxes. Each state
        // method shows at most one of them.
        mView.addView(mRightControllerLayout);
        mView.addView(mLeftControllerLayout);
        mView.addView(mRightRecordStatusLayout);
        mView.addView(mLeftRecordStatusLayout);
        addView(mView);

        // Read after addView(mView), because mView has no layout params until it is added to this
        // view.
        viewWidth = mView.getLayoutParams().width;
        viewHeight = mView.getLayoutParams().height;

        LogUtils.d(TAG, "viewWidth = " + viewWidth + ", viewHeight = "
                + viewHeight);

        /**
         * 录制控制监听器
         */
        recorderListener = new LYCore.Recorder.RecorderListener() {

            // Screen wake lock held while recording. It is acquired in onRecordingStarted and
            // released when recording stops or fails.
            private PowerManager.WakeLock wakeLock;
            // Last elapsed recording time in seconds from onRecordingTime. It is used to compute
            // the remaining wait in onRecordingWarning.
            private int time;

            @Override
            public void onRecordingWarning(final int errCode, final String msg) {
                LogUtils.d(TAG, "onRecordingWarning : errCode = " + errCode
                        + ", msg = " + msg);
                // Callbacks may arrive off the main thread, so view changes are posted to
                // mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (RecordWarningType.CODE_STOP_LESS_MINTIME == errCode) {    // 最小录制时间
                            // msg is parsed as the minimum duration in seconds. For example, a
                            // minimum of 10 with time 3 gives 7. A non-numeric msg makes parseInt
                            // throw inside the posted runnable.
                            int remainTime = Math.abs(Integer.parseInt(msg)
                                    - time);        // 距离最小录制还剩下的时间
                            LogUtils.i(TAG,
                                    "onRecordingWarning : remainTime = "
                                            + remainTime);
                            // TIPS shows the message on the current side and then posts
                            // fiveSecondsRunnable after 2000 ms.
                            status = FloatViewStatus.RECORDING_TIPS;
                            mLeftRecordTipsText.setText(String.format(
                                    "%1d秒后可结束录制", remainTime));
                            mRightRecordTipsText.setText(String.format(
                                    "%1d秒后可结束录制", remainTime));
                            if (location == Location.RIGHT) {
                                nearRight();
                            } else if (location == Location.LEFT) {
                                nearLeft();
                            }

                        } else if (RecordWarningType.CODE_STOP_GT_MAXTIME == errCode) {    // 最大录制时间
                            // Reaching the maximum time only shows a toast here. No status change
                            // happens in this branch.
                            ToastUtil.showToast(mContext,
                                    "已达最大录制时间", Toast.LENGTH_SHORT);
                        }
                    }
                });

            }

            @Override
            public void onRecordingTime(int time) {
                // Stored before the message is sent, so a warning that arrives later uses the
                // newest elapsed time.
                this.time = time;
                if (mTimeHandler != null) {
                    // Routed through mTimeHandler with what = 1, the only code its handleMessage
                    // acts on, and the seconds in arg1.
                    Message message = mTimeHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = time;
                    mTimeHandler.sendMessage(message);
                }
            }

            @Override
            public void onRecordingStopped() {
                LogUtils.d(TAG, "onRecordingStopped ");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both sides get the text, so the FINISH state shows it whichever edge the
                        // view is on when stopRecordingUI runs.
                        mLeftRecordTipsText.setText("录制视频成功");
                        mRightRecordTipsText.setText("录制视频成功");
                        StatUtils.onEvent(mContext,
                                "youshixiu_record_num",
                                "record_num");
                        // The wake lock is released before the UI switches to FINISH, which then
                        // returns to INITIAL after 2 seconds.
                        releaseWakeMode();
                        stopRecordingUI();
                    }
                });

            }

            @Override
            public void onRecordingStarted() {
                LogUtils.d(TAG, "onRecordingStarted");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Acquires the wake lock and switches to FOCUS, then resets time so
                        // minimum-time calculations count from this start.
                        startWakeLock(mContext);
                        startRecordingUI();
                        time = 0;
                    }
                });


            }

            // Releases and drops any earlier lock first, so a repeated start callback does not
            // leave a held lock behind.
            private void startWakeLock(Context context) {
                if (wakeLock != null) {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    wakeLock = null;
                }

                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                // FULL_WAKE_LOCK keeps the screen and keyboard lights on. ON_AFTER_RELEASE keeps
                // the screen on a little longer after release.
                wakeLock = pm.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK
                                | PowerManager.ON_AFTER_RELEASE,
                        LYCore.class.getName());
                // Non-reference-counted, so the single release in releaseWakeMode frees the lock
                // no matter how often acquire ran.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }

            // Safe to call repeatedly. It does nothing when no lock is held and clears the field
            // so startWakeLock starts fresh.
            private void releaseWakeMode() {
                if (wakeLock != null) {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    wakeLock = null;
                }
            }

            @Override
            public void onRecordingFailed(int errCode, String msg) {
                LogUtils.d(TAG, "onRecordingFailed  : errCode = " + errCode
                        + ", msg = " + msg);
                // Failure follows the same path as a normal stop, wake lock release then the
                // FINISH state, and only the text differs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLeftRecordTipsText.setText("录制视频失败");
                        mRightRecordTipsText.setText("录制视频失败");
                        releaseWakeMode();
                        stopRecordingUI();
                    }
                });
            }
        };
        // Registered once per instance here. destroyRecorder removes it.
        LYCore.Recorder.registerListener(recorderListener);
    }

    /**
     * Only stores the edge. Nothing moves until the next nearLeft/nearRight call.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    private Bitmap getImage(String imageName) {
        return ViewUtils.getImage(mContext, imageName);
    }

    /**
     * Every button and both logos get the same normalParams instance, so all of them are 40x40 dp.
     */
    private void setupLayoutParams() {
        mRightStartRecordBtn.setLayoutParams(normalParams);
        mRightStopRecordBtn.setLayoutParams(normalParams);
        mRightShareVideoBtn.setLayoutParams(normalParams);
        mRightJoinForumBtn.setLayoutParams(normalParams);

        mLeftStartRecordBtn.setLayoutParams(normalParams);
        mLeftStopRecordBtn.setLayoutParams(normalParams);
        mLeftShareVideoBtn.setLayoutParams(normalParams);
        mLeftJoinForumBtn.setLayoutParams(normalParams);
        mRightTipsImg.setLayoutParams(normalParams);
        mLeftTipsImg.setLayoutParams(normalParams);
    }

    /**
     * Each button gets a normal and a pressed background from a pair of image files, mirrored for
     * left and right.
     */
    private void setupBackground(Context context) {
        // 右侧控件图片
        mRightTipsImg.setImageBitmap(getImage("right_logo.png"));

        ViewUtils.setPressedBg(mRightStartRecordBtn, new BitmapDrawable(getImage("right_start_record_normal.png")), null, new BitmapDrawable(getImage("right_start_record_click.png")));
        ViewUtils.setPressedBg(mRightShareVideoBtn, new BitmapDrawable(getImage("right_share_bg_normal.png")), null, new BitmapDrawable(getImage("right_share_bg_click.png")));
        ViewUtils.setPressedBg(mRightJoinForumBtn, new BitmapDrawable(getImage("right_join_forum_normal.png")), null, new BitmapDrawable(getImage("right_join_forum_click.png")));
        ViewUtils.setPressedBg(mRightStopRecordBtn, new BitmapDrawable(getImage("right_stop_record_normal.png")), null, new BitmapDrawable(getImage("right_stop_record_click.png")));

        // 左侧控件图片
        mLeftTipsImg.setImageBitmap(getImage("left_logo.png"));

        ViewUtils.setPressedBg(mLeftStartRecordBtn, new BitmapDrawable(getImage("left_start_record_normal.png")), null, new BitmapDrawable(getImage("left_start_record_click.png")));
        ViewUtils.setPressedBg(mLeftShareVideoBtn, new BitmapDrawable(getImage("left_share_bg_normal.png")), null, new BitmapDrawable(getImage("left_share_bg_click.png")));
        ViewUtils.setPressedBg(mLeftJoinForumBtn, new BitmapDrawable(getImage("left_join_forum_normal.png")), null, new BitmapDrawable(getImage("left_join_forum_click.png")));
        ViewUtils.setPressedBg(mLeftStopRecordBtn, new BitmapDrawable(getImage("left_stop_record_normal.png")), null, new BitmapDrawable(getImage("left_stop_record_click.png")));
    }

    /**
     * Every button routes to this view's onClick, which tells them apart by identity.
     */
    private void setupListener() {
        mLeftStartRecordBtn.setOnClickListener(this);
        mLeftStopRecordBtn.setOnClickListener(this);
        mLeftShareVideoBtn.setOnClickListener(this);
        mLeftJoinForumBtn.setOnClickListener(this);

        mRightStartRecordBtn.setOnClickListener(this);
        mRightStopRecordBtn.setOnClickListener(this);
        mRightShareVideoBtn.setOnClickListener(this);
        mRightJoinForumBtn.setOnClickListener(this);
    }

    /**
     * Created by a field initializer with no looper argument, so it runs on the looper of the
     * thread that constructs the view. Recorder time updates are passed to it as messages.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {    // 录制时间
                int seconds = msg.arg1;
                // Minutes and seconds, each zero-padded to two digits. For example, 75 seconds
                // becomes "01:15" and 3725 seconds becomes "62:05", because minutes are not
                // wrapped into hours.
                String time = String.format("%02d:%02d", seconds / 60, seconds % 60);
                mRightRecordStatusText.setText(time);
                mLeftRecordStatusText.setText(time);
            }
        }
    };

    /**
     * 设置悬浮窗的布局参数以及可移动区域的大小
     *
     * @param params
     * @param parentWidth  父视图宽度，也就是左右可以移动的动态区域
     * @param parentHeight 父视图高度，也就是左右可以移动的动态区域
     */
    public void setParams(WindowManager.LayoutParams params, int parentWidth,
                          int parentHeight) {
        // Must run before any touch, timer or nearLeft/nearRight call, because those all write to
        // mWparams.
        mWparams = params;
        screenWidth = parentWidth;
        screenHeight = parentHeight;
        // The saved side from shared preferences picks the starting edge: x = 0 docks left, x =
        // screenWidth docks right.
        boolean isLeft = SharedPreferencesUtils.getInstance()
                .getFloatViewLocation(mContext);
        if (isLeft) {
            // 当前View在左侧
            location = Location.LEFT;
            mWparams.x = 0;
        } else {
            // 当前View在右侧
            mWparams.x = screenWidth;
            location = Location.RIGHT;
        }
        mWparams.y = mWparams.y;
        LogUtils.d(TAG, "mWparams.x = " + mWparams.x + ",mWparams.y = "
                + mWparams.y);
        boolean isRecording = LYCore.Recorder.isRecording();
        // Shows the timer state if a recording is already running, otherwise the idle controls, on
        // the saved side.
        refreshStatus(isRecording, (location == Location.LEFT) ? true : false);
    }

    /**
     * 监听触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Re-reads the size while it is below 1, so the snap threshold uses the laid-out
                // params when they become available.
                if (viewWidth < 1) {
                    viewWidth = mView.getLayoutParams().width;
                    viewHeight = mView.getLayoutParams().height;
                }
                // Screen size is read again on each touch-down, so the right edge and snap
                // threshold follow rotation.
                screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // Raw coordinates include the status bar, but window y is measured below it, so
                // its height is subtracted when it is not full screen.
                yDownInScreen = event.getRawY() - getStatusBarHeight();

                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();

                // Any touch cancels all pending state timers. The state method that runs on
                // release posts fresh ones.
                mHandler.removeCallbacks(fiveSecondsRunnable);
                mHandler.removeCallbacks(twoSecondsRunnable);
                mHandler.removeCallbacks(threeSecondsRunnable);

                // 按下时为激活状态
                if (location == Location.RIGHT) {
                    // Touch-down switches the timer box on the current side to the focus
                    // background right away.
                    mRightRecordStatusLayout.setBackgroundDrawable(rightFocusDrawable);
                } else {
                    mLeftRecordStatusLayout.setBackgroundDrawable(leftFocusDrawable);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();

                // Places the window so the finger keeps its offset inside the view. For example,
                // raw x 500 with xInView 20 gives x = 480.
                mWparams.x = (int) (xInScreen - xInView);
                mWparams.y = (int) (yInScreen - yInView);

                // 这时只需要随着触摸手势移动到指定位置就可以了
                if (isAttched) {
                    windowManager.updateViewLayout(this, mWparams);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 松开手势时，在左右两侧选择显示的位置
                if (Math.abs(xDownInScreen - xInScreen) < 30.0f
                        && Math.abs(yDownInScreen - yInScreen) < 30.0f) {
                    // 恢复之前状态的点击
                    if (status == FloatViewStatus.RECORDING_LOGO) {
                        status = FloatViewStatus.RECORDING_INITIAL;
                        if (location == Location.LEFT) {
                            nearLeft();
                        } else {
                            nearRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_FOCUS || status == FloatViewStatus.RECORDING_UNFOCUS) {
                        // 点击后显示停止按钮
                        status = FloatViewStatus.RECORDING_STOP;
                        if (location == Location.LEFT) {
                            nearLeft();
                        } else {
                            nearRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_INITIAL) {
                        if (location == Location.LEFT) {
                            nearLeft();
                        } else {
                            nearRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_FINISH) {
                        if (location == Location.LEFT) {
                            nearLeft();
                        } else {
                            nearRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_TIPS) {
                        if (location == Location.LEFT) {
                            nearLeft();
                        } else {
                            nearRight();
                        }
                    }
                } else {
                    // Snaps by comparing the finger x with half of (screenWidth - viewWidth). For
                    // example, with 1080 and 80 the threshold is 500, so x = 480 docks left.
                    if (xInScreen < (screenWidth - viewWidth) / 2) {
                        // A drag wakes a dimmed timer back to FOCUS, which restarts the 5-second
                        // fade.
                        if (status == FloatViewStatus.RECORDING_UNFOCUS) {
                            status = FloatViewStatus.RECORDING_FOCUS;
                        }
                        nearLeft();
                    } else {
                        if (status == FloatViewStatus.RECORDING_UNFOCUS) {
                            status = FloatViewStatus.RECORDING_FOCUS;
                        }
                        nearRight();
                    }
                }
                break;
            default:
                break;
        }
        // Returns the superclass result. Clicks on the child buttons are handled by their own
        // listeners.
        return super.onTouchEvent(event);
    }

    /**
     * 靠近屏幕左侧时，按当前状态切换左侧的布局
     */
    private void nearLeft() {
        if (location != null) {
            LogUtils.d(TAG, "nearLeft Location = " + location.toString()
                    + " , state = " + status.toString());
        }
        // The old location is only logged. Whatever edge the view was on, it is now docked left at
        // x = 0.
        location = Location.LEFT;
        mWparams.x = 0;

        // Shows only the left controller row. The state methods below decide which children and
        // timer box are visible.
        mLeftControllerLayout.setVisibility(View.VISIBLE);
        mRightControllerLayout.setVisibility(View.GONE);
        // Each case calls one left-side state method, and several of those post the timer that
        // moves to the next status.
        switch (status) {
            case RECORDING_INITIAL:
                leftInitial();
                break;
            case RECORDING_LOGO:
                leftLogo();
                break;
            case RECORDING_FOCUS: // 开启录制时的激活或操作状态已经开始录制的激活状态
                leftRecordFocus();
                break;
            case RECORDING_UNFOCUS: // 开启录制后的未激活或不在操作状态
                leftRecordUnfocus();
                break;
            case RECORDING_STOP: // 开始录制后的停止状态
                leftRecordStop();
                break;
            case RECORDING_FINISH:
                leftRecordFinish();
                break;
            case RECORDING_TIPS:
                leftRecordTimeTips();
                break;
            default:
                break;
        }
        // Before attachment only the params are changed, and onAttachedToWindow applies them.
        if (isAttched) {
            windowManager.updateViewLayout(this, mWparams);
        }
    }

    /**
     * 靠近屏幕右侧时，按当前状态切换右侧的布局
     */
    private void nearRight() {
        if (location != null) {
            System.out.println("nearRight Location = " + location.toString()
                    + " , state = " + status.toString());
        }
        location = Location.RIGHT;
        // The window x is set to the screen width in pixels for the right edge, mirroring x = 0 on
        // the left.
        mWparams.x = screenWidth;

        mLeftControllerLayout.setVisibility(View.GONE);
        mRightControllerLayout.setVisibility(View.VISIBLE);
        LogUtils.d(TAG, "status == " + status);

        switch (status) {
            case RECORDING_INITIAL:
                rightInitial();
                break;
            case RECORDING_LOGO:
                rightLogo();
                break;
            case RECORDING_FOCUS: // 开启录制时的激活或操作状态已经开始录制的激活状态
                rightRecordFocus();
                break;
            case RECORDING_UNFOCUS: // 开启录制后的未激活或不在操作状态
                rightRecordUnfocus();
                break;
            case RECORDING_STOP: // 开始录制后的停止状态
                rightRecordStop();
                break;
            case RECORDING_FINISH:
                rightRecordFinish();
                break;
            case RECORDING_TIPS:
                rightRecordTimeTips();
                break;
            default:
                break;
        }
        if (isAttched) {
            windowManager.updateViewLayout(this, mWparams);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, "onAttachedToWindow");
        // Applies params changed before attachment. This needs the view to have been added through
        // WindowManager with mWparams.
        windowManager.updateViewLayout(this, mWparams);
        isAttched = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow");
        // From now on, drags and state changes change only mWparams until the view is attached
        // again.
        isAttched = false;
    }

    @Override
    public void onClick(View v) {
        // Any button press cancels pending state timers, so no delayed transition overrides the
        // result of the press.
        mHandler.removeCallbacks(fiveSecondsRunnable);
        mHandler.removeCallbacks(twoSecondsRunnable);
        mHandler.removeCallbacks(threeSecondsRunnable);

        if (v == mRightStartRecordBtn || v == mLeftStartRecordBtn) {// 开始录制
            // Starts only when isSupported() is non-negative and nothing is recording. The UI
            // changes later, in the listener's onRecordingStarted.
            if (LYCore.Recorder.isSupported() >= 0) {
                if (!LYCore.Recorder.isRecording()) {
                    LYCore.Recorder.startRecording();
                }
            }
        } else if (v == mRightStopRecordBtn || v == mLeftStopRecordBtn) {// 停止录制
            System.out.println("LYCore.Recorder.isRecording() = "
                    + LYCore.Recorder.isRecording());

            // Stop is requested only while recording. The FINISH state comes from
            // onRecordingStopped or onRecordingFailed.
            if (LYCore.Recorder.isRecording()) {
                LYCore.Recorder.stopRecording();
            }
        } else if (v == mRightShareVideoBtn || v == mLeftShareVideoBtn) {// 打开分享页面
            Intent intent = new Intent();
            // When isUnity3d() is true the list activity is targeted directly. Otherwise
            // ProxyActivity is started with the target class name in "extra.class".
            if (AndroidUtils.isUnity3d()) {
                intent.setComponent(new ComponentName(mContext, UI_PACKAGE
                        + ".RecordVideoListActivity"));
            } else {
                intent.setComponent(new ComponentName(mContext,
                        "com.dordero.core.ui.ProxyActivity"));
                intent.putExtra("extra.class", UI_PACKAGE
                        + ".RecordVideoListActivity");
            }
            // Launch errors such as a missing activity are caught and logged, so a tap never
            // throws out of the click handler.
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                LogUtils.e(TAG, "startActivity failed. e = " + e.getMessage());
            }
        } else if (v == mLeftJoinForumBtn || v == mRightJoinForumBtn) {// 打开论坛页面
            Intent intent = new Intent();
            if (AndroidUtils.isUnity3d()) {
                intent.setComponent(new ComponentName(mContext, UI_PACKAGE
                        + ".ForumActivity"));
            } else {
                intent.setComponent(new ComponentName(mContext,
                        "com.dordero.core.ui.ProxyActivity"));
                intent.putExtra("extra.class", UI_PACKAGE
                        + ".ForumActivity");
            }
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                LogUtils.e(TAG, "startActivity failed. e = " + e.getMessage());
            }
        }
    }

    /**
     * 初始化录制界面
     */
    private void rightInitial() {
        // Idle state with the full control row and logo. After 3 seconds threeSecondsRunnable
        // collapses it to the logo alone.
        LogUtils.d(TAG, "right Initial");
        mRightStopRecordBtn.setVisibility(View.GONE);
        mRightOtherControlLayout.setVisibility(View.VISIBLE);
        mRightTipsImg.setVisibility(View.VISIBLE);
        mRightRecordTipsText.setVisibility(View.GONE);

        mRightRecordStatusLayout.setVisibility(View.GONE);

        mHandler.postDelayed(threeSecondsRunnable, 3000);
    }

    /**
     * 只显示Logo的状态
     */
    private void rightLogo() {
        LogUtils.d(TAG, "right Logo");
        mRightStopRecordBtn.setVisibility(View.GONE);
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightTipsImg.setVisibility(View.VISIBLE);
        mRightRecordTipsText.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
    }

    /**
     * 录制时的激活状态
     */
    private void rightRecordFocus() {
        // Timer box with the bright background. It also hides the left timer box in case the view
        // has just switched sides.
        LogUtils.d(TAG, "right Record Focus");
        mRightRecordStatusLayout.setBackgroundDrawable(rightFocusDrawable);
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightStopRecordBtn.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.VISIBLE);
        mRightTipsImg.setVisibility(View.GONE);
        mRightRecordTipsText.setVisibility(View.GONE);
        // After 5 seconds without interaction fiveSecondsRunnable dims the timer to UNFOCUS.
        mHandler.postDelayed(fiveSecondsRunnable, 5000);
    }

    /**
     * 录制过程中的未激活状态
     */
    private void rightRecordUnfocus() {
        LogUtils.d(TAG, "right Record UnFocus");
        // Same views as FOCUS but with the dim background. It posts no timer, so it stays dim
        // until a touch or a recorder callback.
        mRightRecordStatusLayout.setBackgroundDrawable(rightUnfocusDrawable);
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightStopRecordBtn.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.VISIBLE);
        mRightTipsImg.setVisibility(View.GONE);
        mRightRecordTipsText.setVisibility(View.GONE);
    }

    /**
     * 录制过程中的停止状态
     */
    private void rightRecordStop() {
        LogUtils.d(TAG, "right Record stop");
        // Only the stop button is visible. threeSecondsRunnable brings back the timer after 3
        // seconds if stop is not pressed.
        mRightStopRecordBtn.setVisibility(View.VISIBLE);
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightTipsImg.setVisibility(View.GONE);
        mRightRecordTipsText.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
        mHandler.postDelayed(threeSecondsRunnable, 3000);
    }

    /**
     * 录制结束状态
     */
    private void rightRecordFinish() {
        LogUtils.d(TAG, "right Record finish");
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightStopRecordBtn.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
        mRightTipsImg.setVisibility(View.VISIBLE);
        // Logo plus the result text set by the listener. After 2 seconds twoSecondsRunnable
        // returns to INITIAL.
        mRightRecordTipsText.setVisibility(View.VISIBLE);
        mHandler.postDelayed(twoSecondsRunnable, 2000);
    }

    /**
     * 录制时间太短的处理
     */
    private void rightRecordTimeTips() {
        LogUtils.d(TAG, "right Record minimum time tips");
        mRightOtherControlLayout.setVisibility(View.GONE);
        mRightStopRecordBtn.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
        mRightTipsImg.setVisibility(View.VISIBLE);
        // Logo plus the remaining-seconds text set in onRecordingWarning.
        mRightRecordTipsText.setVisibility(View.VISIBLE);
        // After 2000 ms this runs the runnable that sets UNFOCUS, which brings back the dim timer
        // box.
        mHandler.postDelayed(fiveSecondsRunnable, 2000);
    }

    /**
     * 初始化录制界面
     */
    private void leftInitial() {
        // Left mirror of rightInitial. It shows the control row and logo and collapses to the logo
        // after 3 seconds.
        LogUtils.d(TAG, "left Initial");
        // 录制按钮
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mLeftOtherControlLayout.setVisibility(View.VISIBLE);
        mLeftTipsImg.setVisibility(View.VISIBLE);
        mLeftRecordTipsText.setVisibility(View.GONE);

        mHandler.postDelayed(threeSecondsRunnable, 3000);
    }

    /**
     * 只显示Logo的状态
     */
    private void leftLogo() {
        LogUtils.d(TAG, "left Logo");
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mLeftOtherControlLayout.setVisibility(View.GONE);
        mLeftTipsImg.setVisibility(View.VISIBLE);
        mLeftRecordTipsText.setVisibility(View.GONE);
    }

    /**
     * 开始录制时获取焦点状态 包括开始录制获取焦点和操作发生时获取焦点
     */
    private void leftRecordFocus() {
        LogUtils.d(TAG, "left Record Focus");
        // Left mirror of rightRecordFocus. It hides the right timer box and dims after 5 seconds.
        mLeftRecordStatusLayout.setBackgroundDrawable(leftFocusDrawable);
        mLeftOtherControlLayout.setVisibility(View.GONE);
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
        mLeftTipsImg.setVisibility(View.GONE);
        mLeftRecordTipsText.setVisibility(View.GONE);

        mHandler.postDelayed(fiveSecondsRunnable, 5000);
    }

    /**
     * 开始录制时失去焦点状态
     */
    private void leftRecordUnfocus() {
        LogUtils.d(TAG, "left Record unFocus");
        // Left mirror of rightRecordUnfocus. It stays dim and posts no timer.
        mLeftRecordStatusLayout.setBackgroundDrawable(leftUnfocusDrawable);
        mLeftOtherControlLayout.setVisibility(View.GONE);
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mRightRecordStatusLayout.setVisibility(View.GONE);
        mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
        mLeftTipsImg.setVisibility(View.GONE);
        mLeftRecordTipsText.setVisibility(View.GONE);
    }

    /**
     * 开始录制时停止状态
     */
    private void leftRecordStop() {
        LogUtils.d(TAG, "left Record stop");
        mLeftOtherControlLayout.setVisibility(View.GONE);
        // Only the left stop button shows. It reverts to FOCUS after 3 seconds.
        mLeftStopRecordBtn.setVisibility(View.VISIBLE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        mLeftTipsImg.setVisibility(View.GONE);
        mLeftRecordTipsText.setVisibility(View.GONE);

        mHandler.postDelayed(threeSecondsRunnable, 3000);
    }

    /**
     * 录制结束时状态 录制成功或失败
     */
    private void leftRecordFinish() {
        LogUtils.d(TAG, "left Record Finish");
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mLeftOtherControlLayout.setVisibility(View.GONE);
        mLeftTipsImg.setVisibility(View.VISIBLE);
        mLeftRecordTipsText.setVisibility(View.VISIBLE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        // Shows the result text for 2 seconds, then INITIAL.
        mHandler.postDelayed(twoSecondsRunnable, 2000);
    }

    /**
     * 录制时间太短提示
     */
    private void leftRecordTimeTips() {
        LogUtils.d(TAG, "left Record minimum time tips");
        mLeftStopRecordBtn.setVisibility(View.GONE);
        mLeftOtherControlLayout.setVisibility(View.GONE);
        mLeftTipsImg.setVisibility(View.VISIBLE);
        mLeftRecordTipsText.setVisibility(View.VISIBLE);
        mLeftRecordStatusLayout.setVisibility(View.GONE);
        // Shows the remaining-time message, then UNFOCUS after 2000 ms.
        mHandler.postDelayed(fiveSecondsRunnable, 2000);
    }


    /**
     * 获取状态栏高度
     *
     * @return statusHeight 状态栏高度
     */
    private int getStatusBarHeight() {
        if (isFullScreen) {
            return 0;
        } else {
            // The lookup runs only while the cached value is 0. Once it succeeds, every instance
            // reuses the static result.
            if (statusBarHeight == 0) {
                try {
                    // Reads the platform's internal status_bar_height resource id by reflection
                    // and turns it into pixels. Any exception is printed and the method returns 0.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object o = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = (Integer) field.get(o);
                    statusBarHeight = getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return statusBarHeight;
        }
    }

    public void startRecordingUI() {
        // Recording shows the bright timer on the current edge. If location is still null, no side
        // is redrawn.
        status = FloatViewStatus.RECORDING_FOCUS;
        if (location == Location.RIGHT) {
            nearRight();
        } else if (location == Location.LEFT) {
            nearLeft();
        }
    }

    /**
     * Sets the status from the recording flag and always redraws, docking to the given side even
     * if location is null.
     */
    public void refreshStatus(boolean isRecording, boolean isLeft) {
        LogUtils.d(TAG, "isRecording = " + isRecording + ", isLeft = "
                + isLeft);
        if (isRecording) {
            status = FloatViewStatus.RECORDING_FOCUS;
        } else {
            status = FloatViewStatus.RECORDING_INITIAL;
        }
        if (isLeft) {
            nearLeft();
        } else {
            nearRight();
        }
    }

    public void stopRecordingUI() {
        // Shows the result on the current side, then resets both timer texts so the next recording
        // starts from "00:00".
        status = FloatViewStatus.RECORDING_FINISH;
        if (location == Location.RIGHT) {
            nearRight();
        } else if (location == Location.LEFT) {
            nearLeft();
        }
        mRightRecordStatusText.setText("00:00");
        mLeftRecordStatusText.setText("00:00");
    }

    /**
     * @return true 当前情况为左侧；false 当前情况为右侧
     */
    public boolean getLocation() {
        // Returns false when the view is on the right, and also while location is still null.
        return location == Location.LEFT;
    }

    public void destroyRecorder() {
        // Removes the listener registered in the constructor, after which recorder callbacks no
        // longer reach this view.
        LYCore.Recorder.unRegisterListener(recorderListener);
    }

}
