package example.lycore;

import android.os.Bundle;

import com.dordero.core.Cocos2dxRecordActivity;
import com.dordero.core.LYCore;

/** A Cocos2d-x game's launcher Activity: records its screen with LYCore and shares the last recording. */
public class CocosGameActivity extends Cocos2dxRecordActivity implements LYCore.Recorder.RecorderListener, LYCore.Sharer.SharerListener {

	/**
	 * Passed to LYCore.appKey in onCreate, after LYCore.initialize.
	 */
	private static final String APP_KEY = "0d9e7f1e7c83e5c84054bfa015491191ed";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order: initialize, then the key, then both listeners, so this activity gets recorder and
		// sharer callbacks.
		LYCore.initialize(this);
		LYCore.appKey(APP_KEY);
		LYCore.Recorder.registerListener(this);
		LYCore.Sharer.registerListener(this);
	}

	/**
	 * Toggles recording: a press while recording stops it, otherwise a new recording starts.
	 */
	public void onRecordButton() {
		if (LYCore.Recorder.isRecording()) {
			LYCore.Recorder.stopRecording();
		} else {
			LYCore.Recorder.startRecording();
		}
	}

	public void onShareButton() {
		String video = LYCore.Recorder.getLastRecordingFile();
		// The first argument is the name after the last '/', e.g. "/sdcard/rec/a1.mp4" gives
		// "a1.mp4". A path without '/' is used whole, since lastIndexOf returns -1.
		LYCore.Sharer.publishVideo(video.substring(video.lastIndexOf('/') + 1), video, "精彩瞬间", "boss fight");
	}

	@Override
	protected void onDestroy() {
		// LYCore is released before the superclass teardown, the reverse of onCreate.
		LYCore.release(this);
		super.onDestroy();
	}

	/**
	 * The listener callbacks only print to standard output.
	 */
	@Override public void onRecordingStarted() { System.out.println("recording started"); }
	@Override public void onRecordingStopped() { System.out.println("recording stopped: " + LYCore.Recorder.getLastRecordingFile()); }
	@Override public void onRecordingFailed(int code, String msg) { System.out.println("recording failed " + code + " " + msg); }
	@Override public void onRecordingWarning(int code, String msg) { System.out.println("recording warning " + code + " " + msg); }
	@Override public void onRecordingTime(int seconds) { System.out.println("recording " + seconds + " s"); }
	@Override public void onUploadPreparing(String videoId) { System.out.println("upload preparing " + videoId); }
	@Override public void onUploadPrepared(String videoId, String shareUrl) { System.out.println("share url " + shareUrl); }
	@Override public void onUploadStarted(String videoId) { System.out.println("upload started " + videoId); }
	/**
	 * progress is truncated before printing, e.g. 42.9 prints "42%".
	 */
	@Override public void onUploadProgress(String videoId, float progress) { System.out.println("upload " + (int) progress + "%"); }
	@Override public void onUploadCompleted(String videoId) { System.out.println("upload completed " + videoId); }
	@Override public void onUploadFailed(String videoId, int code, String msg) { System.out.println("upload failed " + code + " " + msg); }
}
