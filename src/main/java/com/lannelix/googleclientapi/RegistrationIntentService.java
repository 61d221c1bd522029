/*
 * Fetches a GCM token on the IntentService worker thread, passing
 * EMConstant.GOOGLE_TOKEN_REGISTRATION as the authorized entity with the Instance ID scope. It
 * saves the token under GOOGLE_REGISTRATION_ID in the default shared preferences and then posts a
 * local REGISTRATION_COMPLETE broadcast.
 */
package com.lannelix.googleclientapi;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lannelix.base.EMConstant;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

////////////////////////////////////////////////////////////////
// gets this install's GCM token, keeps it and tells EMGoogleCloudMsg
public class RegistrationIntentService extends IntentService {

	private static final String TAG = "RegistrationIntentService";

	public RegistrationIntentService() {
		// The name given to super is used for the worker thread.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String token = InstanceID.getInstance(this).getToken(EMConstant.GOOGLE_TOKEN_REGISTRATION,
					GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			// commit() writes synchronously, so the token is on disk before the broadcast goes
			// out. EMActivity.onHandleRegister later reads it from the same preferences.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString(EMConstant.GOOGLE_REGISTRATION_ID, token).commit();
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(EMConstant.REGISTRATION_COMPLETE));
		} catch (Exception e) {
			// no broadcast: the next launch starts the service again
			Log.d(TAG, "token refresh failed", e);
		}
	}
}
