package net.qualeren.sdk.shareplus;

import android.content.Intent;
import android.os.Bundle;

import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.listener.ResultListener;

public class ResultForwarder extends ResultListener {
	private static final String TAG = ResultForwarder.class.getName();

	/*
	 * Callbacks and notifications.
	 */
	@Override
	public void onResult(Bundle result) {
		// wrap the result in an intent and hand it to the Invoker
		Intent message = new Intent();
		// Every key in the result becomes an extra on an intent that has no action or component
		// set.
		message.putExtras(result);
		Invoker.invoke(message, null);
	}
}
