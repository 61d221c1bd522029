// Stand-in for Google Play services' Plus (the account API), handing on to Android's AccountManager, which needs the Play services device service and is not
// served as a jar; only the members this app calls.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
	public static final Api API = new Api();
	public static final AccountApiImpl AccountApi = new AccountApiImpl();

	public static final class AccountApiImpl {
		// the device's first Google account, null when there is none
		public String getAccountName(GoogleApiClient client) {
			Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType("com.google");
			return accounts.length > 0 ? accounts[0].name : null;
		}
	}
}
