// Stand-in for Google Play services' Api (the type of the API constants), which needs the Play services device service and is not
// served as a jar; only the members this app calls.
package com.google.android.gms.common.api;

public final class Api {
}
