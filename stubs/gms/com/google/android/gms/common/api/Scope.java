// Stand-in for Google Play services' Scope, which needs the Play services device service and is not
// served as a jar; only the members this app calls.
package com.google.android.gms.common.api;

public final class Scope {
	public final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}
}
