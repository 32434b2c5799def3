/*
 * Records microphone audio to numbered files in the record folder under the SD card cache path and
 * plays them back, with all state kept in static fields. init must be given an Activity first,
 * because each call casts the context and posts its work to the UI thread. startRecord only
 * schedules the recording and returns at once. stopRecord blocks until the UI thread has stopped
 * and released the recorder, then returns the file name. playRecord accepts that name, and
 * getRecordSecond gives the whole-second length between the last start and stop.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SoundRecorderHelper {
	private static final String TAG = SoundRecorderHelper.class.getName();
	private static Context sContext = null;
	private static Calendar sDateTime=null;
	
	// temp file handler
	private static String sTempFilePath = null;
	private static String sTempFileName = null;
	
	private static MediaRecorder mRecorder = null;
	private static MediaPlayer mPlayer = null;
	
	private static String mCurPath="";
	private static File soundFile=null;
	
	private static int mLastStartSecond =0;
	private static int mLastStopSecond =0;
	/**
	 * Sequence number for file names, bumped on every startRecord, so the first file is
	 * record_android_0.arm and the next record_android_1.arm.
	 */
	private static int mRandomCount =0;
	
	/**
	 * Returns true when at least one activity can handle the action under MATCH_DEFAULT_ONLY; it
	 * also sets sDateTime to the current time.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		sDateTime = Calendar.getInstance();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static void init(Context context) {
		sContext = context;
		mCurPath="";
	}
	public static boolean startRecord(){
		((Activity) sContext).runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				try  
	 	      {   
				  	// Releases a recorder left from an earlier start that was never stopped,
				  	// before replacing it.
				  	if(mRecorder != null){
				  		mRecorder.release();
				  	}
				  	mRecorder = new MediaRecorder();
				  	// The counter advances before the directory check, so a failed start still
				  	// uses up a number.
				  	mCurPath=String.format("record_android_%s.arm",mRandomCount++);
					File sampleDir = new File(Cocos2dxHelper.getSdcardCachePath() + File.separator + "record");
					// mkdir creates only the last folder, so the cache path itself must already
					// exist; if the folder can't be made, no recording starts and mRecorder stays
					// null.
					if(!sampleDir.exists() && !sampleDir.mkdir()){
						mRecorder.release();
						mRecorder = null;
					}else
					{
						soundFile=new File(Cocos2dxHelper.getSdcardCachePath() + File.separator + "record" + File.separator + mCurPath);
						// MediaRecorder requires this order: source, output format, encoder,
						// output file, then prepare and start.
						mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
						mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						mRecorder.setOutputFile(soundFile.getAbsolutePath());
						mRecorder.prepare();                  
						mRecorder.start();   
						
						// Epoch time in whole seconds, paired with mLastStopSecond in
						// getRecordSecond.
						mLastStartSecond=(int)(System.currentTimeMillis()/1000);
					
					}
	 	      }   
	 	      catch(Exception ex)   
	 	      {   
	 			ex.printStackTrace();
	 			if(mRecorder != null){
	 				mRecorder.release();
	 				mRecorder = null;
	 			}
	 	      } 
			}
		});
		// The result is true whatever happens, since the start runs later on the UI thread.
		return true;
	}
	public static  String stopRecord(){
		final String[] path = { "" };
		// The latch lets the caller wait for the UI-thread work; called from the UI thread itself,
		// runOnUiThread runs the task at once, so await returns immediately.
		final CountDownLatch stopped = new CountDownLatch(1);
		((Activity) sContext).runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				try  
		 	      {   
		 	    	  if(mRecorder != null){
		 	    		 mRecorder.stop();
		 	    		 mLastStopSecond=(int)(System.currentTimeMillis()/1000);
		 	    		 // The path is set only after stop succeeds; with no recorder, or if stop
		 	    		 // throws, the result is the empty string.
		 	    		 path[0] = mCurPath;
		 	    	  }
		 	      }   
		 	      catch(Exception ex)   
		 	      {   
		 			ex.printStackTrace();
		 	      } 
		 	      finally
		 	      {
		 	    	  if(mRecorder != null){
		 	    		 mRecorder.release();
		 	    		 mRecorder = null;
		 	    	  }
		 	    	  // Counting down in finally releases the waiting thread even when stop
		 	    	  // throws.
		 	    	  stopped.countDown();
		 	      }
			}
		});
		try {
			// If this thread is interrupted, the wait ends early and the path may still be empty.
			stopped.await();
		} catch (InterruptedException e) {
		}
		return path[0];
	}
	
	public static int getRecordSecond(){
		// For example, a start at second 1000 and a stop at 1012 give 12; because both are
		// truncated to seconds, a short clip can read 0 or 1.
		return mLastStopSecond-mLastStartSecond;
	}
	public static void playRecord(final String recordName) {
		((Activity) sContext).runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				try  
		 	      {   
					// Any earlier player is released first, so only the newest playback keeps
					// running.
					if(mPlayer != null){
						mPlayer.release();
					}
					mPlayer=new MediaPlayer();
					// This is the same folder startRecord writes to, so names returned by
					// stopRecord resolve here.
					String strFullPath = Cocos2dxHelper.getSdcardCachePath() + File.separator + "record" + File.separator + recordName;
					mPlayer.setDataSource(strFullPath);
					mPlayer.prepare();
					mPlayer.start();
		 	      }   
		 	      catch(Exception ex)   
		 	      {
		 			ex.printStackTrace();
		 			if(mPlayer != null){
		 				mPlayer.release();
		 				mPlayer = null;
		 			}
		 	      } 
			}
		});
	}

}
