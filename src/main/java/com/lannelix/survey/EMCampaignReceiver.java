/*
 * Saves the referrer extra of an incoming broadcast in the APP_DATA preferences. getReferrer reads
 * it back, defaulting to EMConstant.EMPTY_STRING when nothing was stored.
 */
package com.lannelix.survey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannelix.base.EMConstant;

////////////////////////////////////////////////////////////////
// keeps the install referrer that register() sends
public class EMCampaignReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		// A broadcast without the extra leaves any earlier referrer in place.
		if (referrer != null) {
			context.getSharedPreferences(EMConstant.APP_DATA, Context.MODE_PRIVATE).edit().putString(EMConstant.REFERRER, referrer).commit();
		}
	}

	public static String getReferrer(Context context) {
		return context.getSharedPreferences(EMConstant.APP_DATA, Context.MODE_PRIVATE).getString(EMConstant.REFERRER, EMConstant.EMPTY_STRING);
	}
}
