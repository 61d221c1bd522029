/*
 * Tests EMUserDevice's public calls on a device registered through EMActivity. They cover
 * transaction labels and details, turning a three-letter SIM country into two letters, the store
 * and create round trip of saved fields, and crash reports reaching the server. They also check
 * the toasts shown when the server refuses a call or cannot be reached.
 */
package com.lannelix.survey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.lannelix.model.EMTSyncData;
import com.lannelix.model.EMTTransaction;
import com.lannelix.stubs.EMDevice;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// EMUserDevice's public calls, and EMRestService's failures as the user sees them
@RunWith(RobolectricTestRunner.class)
public class EMUserDeviceTest {

	final EMDevice device = new EMDevice();

	@Before
	public void setUp() throws Exception {
		device.boot();
	}

	@After
	public void tearDown() {
		device.shutDown();
	}

	/**
	 * Launching and tapping register leaves a device that holds the server's sync data.
	 */
	EMUserDevice registered() throws Exception {
		device.launch(EMActivity.class);
		device.step("tap buttonRegister");
		return device.activity.getUserDevice();
	}

	static EMTTransaction trans(String type, String xrefId) {
		EMTTransaction t = new EMTTransaction();
		t.transTypeName = type;
		t.xrefId = xrefId;
		return t;
	}

	@Test
	public void transTypeStrings() throws Exception {
		EMUserDevice userDevice = registered();
		// Matching ignores case. A known product id gives the denomination, retailer and "Gift
		// Card", while an unknown id such as rp-999 gives just "Gift Card".
		assertEquals("$25 Acme Books Gift Card", userDevice.getTransTypeString(trans("retail", "rp-102")));
		assertEquals("Gift Card", userDevice.getTransTypeString(trans("RETAIL", "rp-999")));
		// With more than one retailer in the catalog, PRODUCT gives the generic label.
		assertEquals("Mobile Reload", userDevice.getTransTypeString(trans("PRODUCT", "rp-101")));
		assertEquals("Special Bonus Reward", userDevice.getTransTypeString(trans("ADMIN REWARD", null)));
		// A type with no label of its own comes back as is, and a null type gives "".
		assertEquals("REFUND", userDevice.getTransTypeString(trans("REFUND", null)));
		assertEquals("", userDevice.getTransTypeString(trans(null, null)));
		// PRODUCT names the denomination only with a single retailer
		EMTSyncData one = new Gson().fromJson("{'userDeviceId':'1','catalog':[{'retailerName':'Op','retailerProducts':"
				+ "[{'retailerProductId':'p1','denominationInDollars':'5'}]}]}", EMTSyncData.class);
		// Processing this payload replaces the catalog with one retailer, so PRODUCT now yields
		// that product's denomination, "5".
		userDevice.processSyncData(one);
		assertEquals("5", userDevice.getTransTypeString(trans("PRODUCT", "p1")));

		EMTTransaction t = trans("RETAIL", "rp-101");
		// When detailsDisplay is missing, the default string resource is used.
		assertEquals(device.activity.getString(R.string.default_details_display), userDevice.getTransDetailsDisplay(t));
		t.detailsDisplay = "sent";
		assertEquals("sent", userDevice.getTransDetailsDisplay(t));
	}

	@Test
	public void threeLetterCountryCodesBecomeTwo() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// The SIM reports "deu". The test expects "DE" both from getCountryCode and stored under
		// COUNTRY_CODE in APP_DATA.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("deu");
		device.launch(EMActivity.class);
		assertEquals("DE", device.activity.getUserDevice().getCountryCode());
		assertEquals("DE", app.getSharedPreferences("APP_DATA", 0).getString("COUNTRY_CODE", null));
	}

	@Test
	public void storeAndLoadRoundTrip() throws Exception {
		EMUserDevice userDevice = registered();
		userDevice.setPhoneNumber("5550001111");
		userDevice.store();
		// create reads back what store() saved, so the loaded device matches field by field.
		EMUserDevice loaded = EMUserDevice.create(device.activity);
		assertEquals(userDevice.getUserDeviceId(), loaded.getUserDeviceId());
		assertEquals(userDevice.getToken(), loaded.getToken());
		assertEquals("5550001111", loaded.getPhoneNumber());
		assertEquals(userDevice.getCommonOperatorName(), loaded.getCommonOperatorName());
	}

	@Test
	public void logCrashReportReachesTheServer() throws Exception {
		EMUserDevice userDevice = registered();
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("stack", "NullPointerException at EMRootView"));
		userDevice.logCrashReport(parms);
		// settle lets the call finish before the server record is read.
		device.settle();
		assertEquals("NullPointerException at EMRootView",
				device.server.device(userDevice.getUserDeviceId()).crashLogs.get(0).get("stack").getAsString());
	}

	@Test
	public void refusedAndUnreachableRequestsShowAMessage() throws Exception {
		EMUserDevice userDevice = registered();
		userDevice.getForm("no-such-reward");
		device.settle();
		// A refused call shows the server's code as the toast text.
		assertEquals("REWARD_NOT_FOUND", ShadowToast.getTextOfLatestToast());
		// With the server stopped the call fails with no result, so the generic error message is
		// shown.
		device.server.stop();
		userDevice.sync();
		device.settle();
		assertEquals(device.activity.getString(R.string.we_have_encountered_an_error), ShadowToast.getTextOfLatestToast());
	}
}
