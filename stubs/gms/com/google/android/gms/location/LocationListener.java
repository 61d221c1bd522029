// Stand-in for Google Play services' LocationListener, which needs the Play services device service and is not
// served as a jar; only the members this app calls.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
