/*
 * Queues integer results onto a looper thread and hands each one to every registered listener as a
 * Bundle tagged with this receiver's result type. onReceiver creates the handler on its first
 * call, bound to the calling thread's looper or else the main looper, then posts a message.
 * ResultHandler later unpacks what, arg1, arg2 and obj into the Bundle and calls the listeners in
 * registration order.
 */
package net.qualeren.sdk.shareplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.qualeren.sdk.listener.ResultListener;

public class ResultReceiver {
    /**
     * Written into every outgoing Bundle under "__function_code__" so a listener can tell which
     * receiver produced the result.
     */
    private int mResultType = 0;
    private List<ResultListener> mListeners = new ArrayList<>();
    /**
     * Created on the first onReceiver call, so the thread that makes that call decides which
     * looper delivers all later results.
     */
    private ResultHandler mEventHandler;

    private class ResultHandler extends Handler {
        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what  = msg.what;
            int arg1  = msg.arg1;
            int arg2  = msg.arg2;
            // The cast requires obj to be a String or null; any other type throws
            // ClassCastException here on the handler thread.
            String ext = (String)msg.obj;

            Bundle info = new Bundle();
            info.putInt("__function_code__", mResultType);
            info.putInt("what", what);
            info.putInt("arg1", arg1);
            info.putInt("arg2", arg2);
            info.putString("ext", ext);

            for (Iterator<ResultListener> iterator = mListeners.iterator(); iterator.hasNext();) {
                ResultListener listener = iterator.next();
                listener.onResult(info);
            }
        }
    }

    public ResultReceiver(int resultType) {
        mResultType = resultType;
    }

    public void registerResultListener(ResultListener l) {
        mListeners.add(l);
    }

    public void unregisterResultListener(ResultListener l) {
        mListeners.remove(l);
    }

    /**
     * If neither a current-thread looper nor a main looper exists, the handler stays null and the
     * result is dropped.
     */
    public void onReceiver(int what, int arg1, int arg2, Object obj) {
        if ( mEventHandler == null ) {
            Looper looper = Looper.myLooper();
            if (looper != null) {
                mEventHandler = new ResultHandler(looper);
            } else {
                Looper mainLooper = Looper.getMainLooper();
                if (mainLooper != null) {
                    mEventHandler = new ResultHandler(mainLooper);
                } else {
                    mEventHandler = null;
                }
            }
        }


        if ( mEventHandler != null ) {
            Message message = mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mEventHandler.sendMessage(message);
        }
    }
}
