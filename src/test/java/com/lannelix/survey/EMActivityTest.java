/*
 * Runs EMActivity end to end under Robolectric. EMDevice launches activities and replays text
 * steps such as "tap", "type", "pick", "back" and "menu", and the tests check what the screen
 * shows and what EMServer received. Two subclasses pin the reward mode to airtime and
 * multi-operator airtime. NATIVE_SURVEY is the click path from picking the first card through
 * answering every element of the native form, stopping on the confirmation screen. setUp boots a
 * new EMDevice and tearDown shuts it down.
 */
package com.lannelix.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;
import com.lannelix.base.EMConstant;
import com.lannelix.model.EMTRetailer;
import com.lannelix.stubs.EMDevice;
import com.lannelix.stubs.EMServer;
import com.lannelix.survey.view.EMEnterEmailView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// the jobs, as a user runs them from EMActivity against the server stand-in
@RunWith(RobolectricTestRunner.class)
public class EMActivityTest {

	public static class AirtimeActivity extends EMActivity {
		@Override
		public int getRewardMode() {
			return 1;
		}
	}

	public static class MultiAirtimeActivity extends EMActivity {
		@Override
		public int getRewardMode() {
			return 2;
		}
	}

	/**
	 * Index 0 picks the first real card, because the spinner keeps a prompt at 0. Index 3 is the
	 * first typed answer, so a test can replay from there after its own first attempt.
	 */
	static final String[] NATIVE_SURVEY = { "pick retailer_spinner 1", "tap buttonNext", "tap form_button",
			"type form_textBox 34", "tap form_button", "type form_textBox jo@example.com", "tap form_button",
			"type form_textBox 555 123 4567", "tap form_button", "type form_textBox 04/12/1990", "tap form_button",
			"type form_textBox 11/02/2026", "tap form_button", "pick form_spinner 2", "tap form_button",
			"tap form_checkBox", "tap form_button", "pick form_listView 0", "tap form_button", "pick form_rate 4",
			"tap form_button" };

	final EMDevice device = new EMDevice();
	EMServer server;
	Context app;

	@Before
	public void setUp() throws Exception {
		device.boot();
		server = device.server;
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		device.shutDown();
	}

	void play(String... steps) throws Exception {
		for (String step : steps) {
			device.step(step);
		}
	}

	/**
	 * Returns null when the id is not in the current layout, which lets a test assert that a
	 * screen is not showing.
	 */
	String text(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		TextView view = (TextView) device.activity.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	void register() throws Exception {
		device.launch(EMActivity.class);
		play("tap buttonRegister");
	}

	/**
	 * Looks up the server's record by the id the app received on registration.
	 */
	EMServer.Device serverDevice() {
		return server.device(device.activity.getUserDevice().getUserDeviceId());
	}

	@Test
	public void firstLaunchShowsTheRegistrationOfTheRewardMode() throws Exception {
		device.launch(EMActivity.class);
		assertEquals(app.getString(R.string.register_offer), text("register_offer"));
		device.launch(AirtimeActivity.class);
		assertEquals(app.getString(R.string.register_offer_at), text("register_offer"));
		device.launch(MultiAirtimeActivity.class);
		assertEquals(app.getString(R.string.register_offer_at_multi), text("register_offer"));
	}

	@Test
	public void registerSendsTheDeviceAndShowsTheRoot() throws Exception {
		register();
		assertEquals("2 surveys available", text("textViewNumSurveys"));
		// Spinner entry 0 is the prompt, so the cards start at index 1.
		assertTrue(device.screen("").contains("retailer_spinner: [0=Choose a gift card, 1=10, 2=5, 3=25]"));
		JsonObject request = server.lastRequest("register");
		String gcmToken = PreferenceManager.getDefaultSharedPreferences(app).getString(EMConstant.GOOGLE_REGISTRATION_ID, null);
		assertNotNull(gcmToken);
		assertEquals(gcmToken, request.get("GoogleRegistrationId").getAsString());
		// In the default reward mode the request carries "GC".
		assertEquals("GC", request.get("reward_mode").getAsString());
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), serverDevice().advertisingId);
	}

	@Test
	public void declineThenExitFinishes() throws Exception {
		device.launch(EMActivity.class);
		play("tap buttonDecline");
		assertEquals(app.getString(R.string.no_thanks_text), text("no_thanks_text"));
		play("tap buttonExit");
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void termsOfServiceFromRegistrationAndBack() throws Exception {
		device.launch(EMActivity.class);
		play("tap buttonTos");
		assertEquals(app.getString(R.string.tos_text), text("tos_text"));
		play("back");
		assertNotNull(text("buttonRegister"));
	}

	@Test
	public void returningUserSyncsToTheRoot() throws Exception {
		register();
		// Clearing the requests means lastRequest("sync") can only come from the relaunch below.
		server.requests.clear();
		device.launch(EMActivity.class);
		// With no register button, the relaunch went to sync instead of registration.
		assertNull(text("buttonRegister"));
		assertEquals("2 surveys available", text("textViewNumSurveys"));
		assertEquals(serverDevice().token, server.lastRequest("sync").get("token").getAsString());
	}

	@Test
	public void rootNextNeedsACardThenFetchesTheForm() throws Exception {
		register();
		play("tap buttonNext");
		assertEquals(app.getString(R.string.choose_gift_card), ShadowToast.getTextOfLatestToast());
		// Without a card no get_form request is sent.
		assertNull(server.lastRequest("get_form"));
		play("pick retailer_spinner 2", "tap buttonNext");
		// The card picked at index 2 does not change which reward is fetched. The first action
		// item's id is sent.
		assertEquals("rw-native-1", server.lastRequest("get_form").get("reward_id").getAsString());
		assertEquals(app.getString(R.string.reward_what_we_already_know), text("form_element_label"));
	}

	@Test
	public void nativeFormKeepsAFailingFieldThenSubmits() throws Exception {
		register();
		// "3a" breaks the numeric rule. The toast shows the code and the form stays on the same
		// element.
		play("pick retailer_spinner 1", "tap buttonNext", "tap form_button", "type form_textBox 3a", "tap form_button");
		assertEquals(EMConstant.FORM_INVALID_FORMAT, ShadowToast.getTextOfLatestToast());
		assertEquals("How old are you?", text("form_element_label"));
		play(Arrays.copyOfRange(NATIVE_SURVEY, 3, NATIVE_SURVEY.length));
		String confirm = device.screen("");
		// The confirmation screen lists earlier answers before submitting.
		assertTrue(confirm.contains("Springfield") && confirm.contains("Books|") && confirm.contains("Monthly"));
		play("tap form_button");
		assertTrue(serverDevice().completed.contains("rw-native-1"));
		assertEquals(10.0, serverDevice().balance, 0.001);
		// An email field on screen means the submit led to the email view, because a card was
		// chosen.
		assertNotNull(text("email"));
	}

	@Test
	public void webSurveyCompleteIsCheckedAndSubmitted() throws Exception {
		register();
		// getForm is called without picking a card, so currentRetailer stays null and the submit
		// returns to the root.
		device.activity.getUserDevice().getForm("rw-web-1");
		device.settle();
		assertTrue(device.screen("").contains("webview: http://127.0.0.1:"));
		// The survey reports completion. The balance grows by 5 and the count of available surveys
		// drops by one.
		play("survey COMPLETE");
		assertEquals(app.getString(R.string.websurvey_complete), ShadowToast.getTextOfLatestToast());
		assertEquals(5.0, serverDevice().balance, 0.001);
		assertEquals("1 survey available", text("textViewNumSurveys"));
	}

	@Test
	public void redeemShowsTheNewTransaction() throws Exception {
		register();
		play(NATIVE_SURVEY);
		// The first tap submits the confirmed form. "jo@" then fails the email check and no redeem
		// is sent.
		play("tap form_button", "type email jo@", "tap buttonNext");
		assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
		play("type email jo@example.com", "tap buttonNext");
		assertEquals("PENDING", text("status_code"));
		assertEquals("$10 Acme Books Gift Card for jo@example.com", text("details_display_message"));
		// Redeeming the 10 earned leaves a zero balance.
		assertEquals(0.0, serverDevice().balance, 0.001);
		assertEquals("rp-101", serverDevice().history.get(0).get("xrefId").getAsString());
		// the answered form has left the view stack
		play("back", "back");
		// Two backs go from status to email and from email to root, with no form screen in
		// between.
		assertEquals("1 survey available", text("textViewNumSurveys"));
	}

	@Test
	public void airtimeRedeemSendsThePhoneAndShowsTheRefusal() throws Exception {
		device.launch(AirtimeActivity.class);
		play("tap buttonRegister", "pick retailer_spinner 3");
		EMTRetailer operator = device.activity.getCurrentRetailer();
		// The email view is opened directly, and it shows the chosen operator's calling code as a
		// prefix.
		new EMEnterEmailView(device.activity, null, device.activity).show();
		assertEquals("+" + operator.callingCode, text("calling_code"));
		// "12" makes the full number too short, so no redeem request is sent.
		play("type email jo@example.com", "type phone_number 12", "tap buttonNext");
		assertEquals(app.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest("redeem"));
		play("type phone_number 803 123 4567", "tap buttonNext");
		assertEquals("803 123 4567", server.lastRequest("redeem").get("phone_number").getAsString());
		// The new device has no balance, so the server refuses and its code is toasted as is.
		assertEquals(EMConstant.SERVER_ERROR_INSUFFICIENT_BALANCE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpMenuTopicsSupportAndTerms() throws Exception {
		register();
		// "menu" opens the help list. Picking a topic shows its answer, and back returns to the
		// list.
		play("menu", "pick help_items 1");
		assertEquals(app.getResources().getStringArray(R.array.help_answers)[1], text("help_answer_text"));
		play("back", "pick help_items 3");
		assertEquals(app.getString(R.string.email_support_text), text("email_support_text"));
		play("back", "pick help_items 4");
		assertEquals(app.getString(R.string.tos_text), text("tos_text"));
	}

	@Test
	public void backStepsThroughTheFormAndFinishesAtTheRoot() throws Exception {
		register();
		play(NATIVE_SURVEY);
		play("back");
		// Each back steps the form one element back instead of leaving it.
		assertEquals("How much do you like the app?", text("form_element_label"));
		play("back", "back");
		assertEquals("Do you agree to share your answers?", text("form_element_label"));
		// The remaining backs walk out of the form to the root. One more back after that finishes
		// the activity, since the stack is then empty.
		for (int i = 0; i < 8; i++) {
			play("back");
		}
		assertEquals("2 surveys available", text("textViewNumSurveys"));
		play("back");
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void googleServicesGiveTheEmailAndTheGcmToken() throws Exception {
		// With a Google account on the device, getEmail returns that account's name.
		shadowOf(AccountManager.get(app)).addAccount(new Account("jo@gmail.com", "com.google"));
		device.launch(EMActivity.class);
		assertEquals("jo@gmail.com", device.activity.getUserDevice().getEmail());
		// SENT_TOKEN_TO_SERVER is read as set after the launch.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(EMConstant.SENT_TOKEN_TO_SERVER, false));
	}

	@Test
	public void registerSendsTheReferrerAndTheNewestFix() throws Exception {
		Intent referral = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
		app.sendBroadcast(referral.putExtra("referrer", "utm_source=flyer"));
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The GPS location is older (time 1000) than the network one (time 5000). The request
		// carries 51.5, -0.1, so the most recent location is sent whatever its provider.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(40.7, -74.0, 1000));
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(51.5, -0.1, 5000));
		register();
		JsonObject request = server.lastRequest("register");
		assertEquals("utm_source=flyer", request.get("referrer").getAsString());
		assertEquals(51.5, request.get("latitude").getAsDouble(), 0.0001);
		assertEquals(-0.1, request.get("longitude").getAsDouble(), 0.0001);
	}

	/**
	 * Only latitude, longitude and time are set, as these are what the request check compares.
	 */
	static Location fix(double latitude, double longitude, long time) {
		Location l = new Location("test");
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(time);
		return l;
	}
}
