// Stand-in for Google Play services' Scopes, which needs the Play services device service and is not
// served as a jar; only the members this app calls.
package com.google.android.gms.common;

public final class Scopes {
	public static final String PROFILE = "profile";
}
