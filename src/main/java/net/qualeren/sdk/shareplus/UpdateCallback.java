/*
 * Handles the result of an update check: when directly3g is true it asks SharePlus to reinitialize
 * by posting ACTION_REINITIALIZE with zero arguments and no extra, otherwise it only logs.
 */
package net.qualeren.sdk.shareplus;

import android.util.Log;

import qualeren.sharep.update.UpdateChecker;

class UpdateCallback implements UpdateChecker.OnUpdateListener {
	final SharePlus owner;
	UpdateCallback(SharePlus owner) {
		this.owner = owner;
	}

	@Override
	public void onUpdateOk(boolean directly3g) {
		Log.d(SharePlus.TAG, "update ok is direct download " + directly3g);
		if (directly3g) {
			SharePlus.postEventFromNative(SharePlus.ACTION_REINITIALIZE,
					0, 0, null);
		}
	}

}
