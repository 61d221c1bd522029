// Stand-in for Google Play services' GoogleCloudMessaging, which needs the Play services device service and is not
// served as a jar; only the members this app calls.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
	public static final String INSTANCE_ID_SCOPE = "GCM";
}
