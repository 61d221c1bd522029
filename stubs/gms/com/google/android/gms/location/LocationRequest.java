// Stand-in for Google Play services' LocationRequest, which needs the Play services device service and is not
// served as a jar; only the members this app calls.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_NO_POWER = 105;

	public long interval;
	public long fastestInterval;
	public int priority;

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
