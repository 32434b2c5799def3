/*
 * Static facade over the SharePlus singleton: each method forwards one call to
 * SharePlus.getInstance() and returns its result unchanged. The nested listener interfaces are the
 * callbacks that RecorderEventDispatcher invokes when recorder events arrive. Listeners are
 * registered here and read back by the dispatcher through the matching getters on SharePlus.
 */
package net.qualeren.sdk.shareplus;

public class SharePlusInterface {

	// 视频质量选项, 流畅，标清，高清规格
	public static final int SP_FLUENCY_VIDEO_QUALITY = 1;  //流畅
    public static final int SP_STANDARD_VIDEO_QUALITY = 2; //标清
    public static final int SP_HIGH_VIDEO_QUALITY = 3;     //高清
    public static final int SP_SUPER_VIDEO_QUALITY = 4;    //超清

	// 录屏器状态监听器
	public static interface OnStartListener {
		/**
		 * The dispatcher fills width and height from the event's arg1 and arg2, and fileName from
		 * its ext string.
		 */
		public void onStart(int width, int height, String fileName);
	}
	public static interface OnStopListener {
		/**
		 * Receives the same three values as onStart, taken from the stop event.
		 */
		public void onStop(int width, int height, String fileName);
	}
	public static interface OnPauseListener {
        public void onPause();
    }
	public static interface OnResumeListener {
		public void onResume();
	}

	// 错误监听器
	public static interface OnErrorListener {
		/**
		 * error is the event's arg1, passed through unchanged.
		 */
		public void onError(int error);
	}

	// 截图成功监听器
	public static interface OnScreenshotListener {
		/**
		 * file is the ext string of the screenshot event, which is null if the bundle lacked that
		 * key.
		 */
		public void onScreenshot(String file);
	}

	// 整数值监听器
	public static interface IntListener {
		public void onValue(int value);
	}

	// 是否开启show
	public static boolean isEnabled() {
		return SharePlus.getInstance().isEnabled();
	}

	// 录屏相关接口
	public static void setVideoQuality(int quality) {
		// The value is passed through unchecked; the SP_*_VIDEO_QUALITY constants above are the
		// levels defined for it, from 1 up to 4.
		SharePlus.getInstance().setVideoQuality(quality);
	}

	// 获取录像路径
	public static String getVideoPath() {
		return SharePlus.getInstance().getVideoPath();
	}

	// 获取录像时常
	public static long getVideoTimesMs() {
		return SharePlus.getInstance().getVideoTimesMs();
	}

	// 开始录屏
	public static int startRecord() {
		return SharePlus.getInstance().startRecord();
	}

	// 结束录屏
	public static void stopRecord() {
		SharePlus.getInstance().stopRecord();
	}

    // 暂停录屏
    public static void pauseRecord() {
        SharePlus.getInstance().pauseRecord();
    }
    // 恢复录屏
    public static void resumeRecord() {
        SharePlus.getInstance().resumeRecord();
    }

	// 显示录屏视频商店
	public static void showVideoStore() {
		SharePlus.getInstance().showVideoStore();
	}

	// 打开工具栏
	public static void showToolbar() {
		SharePlus.getInstance().showToolbar();
	}
	// 关闭工具栏
	public static void hideToolbar() {
		SharePlus.getInstance().hideToolbar();
	}

	// 截屏
	public static void takeScreenshot() {
		SharePlus.getInstance().takeScreenshot();
	}

	// 删除录像
	public static void deleteVideo(String fileName) {
		SharePlus.getInstance().deleteVideo(fileName);
	}

	// 弹出录像分享页面
	public static void fastShare(String fileName) {
		SharePlus.getInstance().fastShare(fileName);
	}

	// 播放录像
	public static void playback(String fileName) {
		SharePlus.getInstance().playback(fileName);
	}

	// 打开录屏&视频社区
	public static void showPlayerClub() {
		SharePlus.getInstance().showPlayerClub();
	}

	// 监听录屏状态
	public static void setOnStartListener(OnStartListener listener) {
		// The dispatcher looks this listener up again on each start event (code 97), so setting a
		// new one takes effect from the next event.
		SharePlus.getInstance().setOnStartListener(listener);
	}
	public static void setOnStopListener(OnStopListener listener) {
		// Read back by the dispatcher on each stop event (code 98); the other setters below pair
		// with codes 99, 100, 101 and 113 in the same way.
		SharePlus.getInstance().setOnStopListener(listener);
	}
	public static void setOnPauseListener(OnPauseListener listener) {
        SharePlus.getInstance().setOnPauseListener(listener);
    }
	public static void setOnResumeListener(OnResumeListener listener) {
		SharePlus.getInstance().setOnResumeListener(listener);
	}

	// 监听错误信息
	public static void setOnErrorListener(OnErrorListener listener) {
		SharePlus.getInstance().setOnErrorListener(listener);
	}

	// 监听截图
	public static void setOnScreenshotListener(OnScreenshotListener listener) {
		SharePlus.getInstance().setOnScreenshotListener(listener);
	}
}
