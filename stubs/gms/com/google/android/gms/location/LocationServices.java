// Stand-in for Google Play services' LocationServices (the fused location API), handing on to Android's LocationManager, which needs the Play services device service and is not
// served as a jar; only the members this app calls.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
	public static final Api API = new Api();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static final class FusedLocationProviderApi {
		// the newest last-known fix of all providers, null when none has one
		public Location getLastLocation(GoogleApiClient client) {
			LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
			Location newest = null;
			for (String provider : manager.getAllProviders()) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (newest == null || l.getTime() > newest.getTime())) {
					newest = l;
				}
			}
			return newest;
		}

		// no updates are ever requested through the stand-in, so none are left to remove
		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		}
	}
}
