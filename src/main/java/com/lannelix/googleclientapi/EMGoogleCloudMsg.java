package com.lannelix.googleclientapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.lannelix.base.EMConstant;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

////////////////////////////////////////////////////////////////
// class to manage CloudMsgAPI on Google Play Services. need a registration id to connect to google and receive message
public class EMGoogleCloudMsg {
	
	// members
	private static final int 	PLAY_SERVICES_RESOLUTION_REQUEST = 9000;	// request code of the error dialog
	private static final String TAG = "GoogleCloudMessaging";
	private BroadcastReceiver 	mRegistrationBroadcastReceiver;
	private Activity			mAct;
	
	////////////////////////////////////////////////////////////////
	// ctr
	
	public EMGoogleCloudMsg(Activity aAct) {
		mAct = aAct;
	}

	// check user registration. return true if the token was sent to the server
	public boolean isUserRegistered() {
		// Reads the flag that the receiver in onCreate writes.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAct);
		return sharedPreferences.getBoolean(EMConstant.SENT_TOKEN_TO_SERVER, false);
	}
	
	public void onCreate() {
        
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAct);
        // Read before the receiver exists, so this launch decides from the stored state alone.
        boolean sentToken = sharedPreferences.getBoolean(EMConstant.SENT_TOKEN_TO_SERVER, false);

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Any REGISTRATION_COMPLETE broadcast marks the token as sent, regardless of its
                // extras. After that, onCreate no longer starts the registration service.
                editor.putBoolean(EMConstant.SENT_TOKEN_TO_SERVER, true);
                // commit writes synchronously on the calling thread.
                editor.commit();
            }
        };

        // checkPlayServices runs first. It may show a dialog or finish the activity even when the
        // token was already sent.
        if (checkPlayServices() && !sentToken) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(mAct, RegistrationIntentService.class);
            mAct.startService(intent);
        }
	}
	
    ////////////////////////////////////////////////////////////////
	// record broadcast
	
    public void onResume() {
        // Needs onCreate first, which builds the receiver. A broadcast that arrives while paused
        // is missed, so the flag stays false and the service starts again on a later onCreate.
        LocalBroadcastManager.getInstance(mAct).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(EMConstant.REGISTRATION_COMPLETE));
    }

    public void onPause() {
        LocalBroadcastManager.getInstance(mAct).unregisterReceiver(mRegistrationBroadcastReceiver);
    }
    
    // clean and destroy element
    public void onDestroy() {
    }

    ////////////////////////////////////////////////////////////////
    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mAct);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Recoverable errors show a dialog with request code 9000. Others finish the
                // activity. Either way the method returns false.
                GooglePlayServicesUtil.getErrorDialog(resultCode, mAct, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                mAct.finish();
            }
            return false;
        }
        return true;
    }
     
	////////////////////////////////////////////////////////////////
}
