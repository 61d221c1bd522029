/*
 * Drives the whole UI. onCreate builds the view stack and a ResultReceiver on the main thread,
 * then shows registration for a device with no id or syncs a known one. View callbacks become
 * EMUserDevice calls, and their REST replies come back through the receiver to onRestResult.
 * onRestResult parses the JSON with Gson, keyed by method name, and picks the next screen.
 * formController is set only while a fetched form is open. currentRetailer, set by the views,
 * decides whether a submit leads to the email screen or to the root.
 */
package com.lannelix.survey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.lannelix.base.EMConstant;
import com.lannelix.model.EMTActionItem;
import com.lannelix.model.EMTForm;
import com.lannelix.model.EMTRetailer;
import com.lannelix.model.EMTSyncData;
import com.lannelix.model.EMTTransaction;
import com.lannelix.survey.view.EMEnterEmailView;
import com.lannelix.survey.view.EMNoThanksView;
import com.lannelix.survey.view.EMRegistrationView;
import com.lannelix.survey.view.EMRootView;
import com.lannelix.survey.view.EMStatusView;
import com.lannelix.survey.view.EMTOSView;
import com.lannelix.survey.view.EMView;
import com.lannelix.survey.view.EMViewStack;
import com.lannelix.survey.view.form.EMFormViewController;

////////////////////////////////////////////////////////////////
// the app's one activity: owns the view stack and the user device, turns REST results into screens
public class EMActivity extends SherlockActivity implements EMRestResultHandler,
								EMRegistrationView.EMRegisterHandler,
								EMRegistrationView.EMDeclineHandler,
								EMRegistrationView.EMTosHandler,
								EMNoThanksView.EMExitHandler,
								EMRootView.EMChooseGiftCardHandler,
								EMEnterEmailView.EMEnterEmailHandler {

	private EMViewStack viewStack = null;
	private EMUserDevice userDevice = null;
	private EMFormViewController formController = null;
	private EMTRetailer currentRetailer = null;
	private ResultReceiver resultReceiver = null;

	////////////////////////////////////////////////////////////////
	// life cycle

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewStack = new EMViewStack(this);
		// A Handler created in onCreate is bound to the main looper. Replies sent from
		// EMRestService's worker thread therefore reach onRestResult on the UI thread, where views
		// may be touched.
		resultReceiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				onRestResult(resultCode, resultData);
			}
		};
		userDevice = EMUserDevice.create(this);
		userDevice.connectToGooglesAPI(this);
		// An empty id means this install has never registered.
		if (TextUtils.isEmpty(userDevice.getUserDeviceId())) {
			new EMRegistrationView(this, null, this, this, this).show();
		} else {
			userDevice.sync();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		userDevice.GoogleClientApi_onResume();
	}

	@Override
	protected void onPause() {
		userDevice.GoogleClientApi_onPause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		userDevice.GoogleClientApi_onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		userDevice.stopLocationHandler();
		super.onDestroy();
	}

	////////////////////////////////////////////////////////////////
	// accessors

	public EMUserDevice getUserDevice() {
		return userDevice;
	}

	public EMViewStack getViewStack() {
		return viewStack;
	}

	public EMTRetailer getCurrentRetailer() {
		return currentRetailer;
	}

	public void setCurrentRetailer(EMTRetailer retailer) {
		currentRetailer = retailer;
	}

	// 0 gift card, 1 airtime, 2 airtime with several operators
	public int getRewardMode() {
		return getResources().getInteger(R.integer.reward_mode);
	}

	@Override
	public ResultReceiver getResultReceiver() {
		return resultReceiver;
	}

	public static void facebookLog(Context context, String event) {
		Log.i("facebookLog", event);
	}

	////////////////////////////////////////////////////////////////
	// navigation

	public void showRootView() {
		// Clearing the controller stops later back presses from being routed into a closed form.
		formController = null;
		// popToRoot gives null when the stack holds no root yet, so a new root view is built.
		EMView root = viewStack.popToRoot();
		if (root == null) {
			root = new EMRootView(this, null, this);
		}
		root.show();
	}

	@Override
	public void onBackPressed() {
		// an open web survey goes back to the root screen; a form steps back one element
		if (formController != null && formController.goBack()) {
			showRootView();
			return;
		}
		// When popToBack returns null nothing is left to show, so the activity finishes.
		EMView view = viewStack.popToBack();
		if (view == null) {
			finish();
		} else {
			view.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		EMView view = viewStack.getCurrentView();
		// A menu appears only when the current view supplies one.
		return view != null && view.setMenu(menu, getSupportMenuInflater());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		EMView view = viewStack.getCurrentView();
		return view != null && view.handleMenuSelect();
	}

	////////////////////////////////////////////////////////////////
	// view handlers

	@Override
	public void onHandleRegister() {
		// This is the token RegistrationIntentService stored. It is null if that service has not
		// finished yet.
		userDevice.setRegistrationGoogleId(PreferenceManager.getDefaultSharedPreferences(this)
				.getString(EMConstant.GOOGLE_REGISTRATION_ID, null));
		userDevice.register();
	}

	@Override
	public void onHandleDecline() {
		new EMNoThanksView(this, null, this).show();
	}

	@Override
	public void onHandleTos() {
		new EMTOSView(this, null).show();
	}

	@Override
	public void onHandleExit() {
		finish();
	}

	@Override
	public void onHandleChooseGiftCard() {
		// A card must be chosen before anything else. Without one the user only gets a toast and
		// no request is made.
		if (currentRetailer == null) {
			EMActivityUtil.showMessage(this, getString(R.string.choose_gift_card));
			return;
		}
		// When no action item is left there is nothing to answer, so the flow goes straight to the
		// email screen.
		EMTActionItem actionItem = userDevice.getActionItem(0);
		if (actionItem == null) {
			new EMEnterEmailView(this, null, this).show();
		} else {
			userDevice.getForm(actionItem.rewardId);
		}
	}

	@Override
	public void onHandleEnterEmail(String email, String phoneNumber) {
		// The flow relies on currentRetailer being set, as both paths here that open the email
		// screen check it, and it redeems that retailer's first product.
		userDevice.redeem(currentRetailer.retailerProducts.get(0).retailerProductId, email, phoneNumber);
	}

	////////////////////////////////////////////////////////////////
	// REST results

	private void onRestResult(int resultCode, Bundle resultData) {
		// RUNNING updates carry no result and are ignored.
		if (resultCode == EMConstant.STATUS_RUNNING) {
			return;
		}
		String method = resultData.getString(EMConstant.KEY_METHOD);
		String result = resultData.getString(EMConstant.KEY_RESULT);
		if (resultCode == EMConstant.STATUS_FAIL) {
			// The server's error code is shown as is. An empty result, as when the server could
			// not be reached, gets the generic message.
			EMActivityUtil.showMessage(this, TextUtils.isEmpty(result) ? getString(R.string.we_have_encountered_an_error) : result);
			return;
		}
		Gson gson = new Gson();
		if (EMConstant.METHOD_REGISTER.equals(method) || EMConstant.METHOD_SYNC.equals(method)) {
			// Register and sync return the same payload shape.
			userDevice.processSyncData(gson.fromJson(result, EMTSyncData.class));
			if (EMConstant.METHOD_REGISTER.equals(method)) {
				// The advertising id is set only after a fresh registration, not on sync.
				userDevice.setAdvertisingId();
			}
			showRootView();
		} else if (EMConstant.METHOD_GET_FORM.equals(method)) {
			// A new controller is created for each fetched form.
			formController = new EMFormViewController(this);
			formController.setForm(gson.fromJson(result, EMTForm.class));
			formController.showView();
		} else if (EMConstant.METHOD_SUBMIT.equals(method)) {
			userDevice.processSyncData(gson.fromJson(result, EMTSyncData.class));
			// the answered form leaves the view stack; after a web survey, which has already gone
			// back to the root screen, the card is picked again
			formController = null;
			if (currentRetailer == null) {
				showRootView();
			} else {
				// The form screens are dropped before the email view is pushed. Back from the
				// email screen therefore lands on the root.
				viewStack.popToRoot();
				new EMEnterEmailView(this, null, this).show();
			}
		} else if (EMConstant.METHOD_REDEEM.equals(method)) {
			// Redeem returns the new transaction, which the status view shows.
			EMStatusView.showStatusView(this, gson.fromJson(result, EMTTransaction.class));
		}
	}
}
