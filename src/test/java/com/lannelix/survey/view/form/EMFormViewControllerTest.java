/*
 * Drives EMFormViewController on the device that EMDevice emulates, with EMActivity launched
 * afresh before each test and the device's server stopped after it. Tests build a form from
 * elements made by element, show it, then tap, type, pick or press keys through the device and
 * check labels, widgets, toasts and element values. show settles the device after showView, so the
 * first screen is drawn before any check.
 */
package com.lannelix.survey.view.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannelix.model.EMTForm;
import com.lannelix.model.EMTFormElement;
import com.lannelix.stubs.EMDevice;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;
import com.lannelix.survey.view.EMWebSurvey;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// the order the controller walks a form in, going back, the element screens' input and the web survey's checks
@RunWith(RobolectricTestRunner.class)
public class EMFormViewControllerTest {

	/**
	 * JUnit builds a new test instance for each test, so every test gets its own device, booted in
	 * setUp and shut down in tearDown.
	 */
	final EMDevice device = new EMDevice();
	EMActivity activity;

	@Before
	public void setUp() throws Exception {
		device.boot();
		device.launch(EMActivity.class);
		activity = device.activity;
	}

	@After
	public void tearDown() {
		device.shutDown();
	}

	/**
	 * The label is set to the name so that label() tells which element is on screen, as with a or
	 * b below.
	 */
	static EMTFormElement element(String name, String type, String value, String... flags) {
		EMTFormElement e = new EMTFormElement();
		e.name = name;
		e.label = name;
		e.type = type;
		e.value = value;
		e.flags = Arrays.asList(flags);
		return e;
	}

	EMFormViewController show(EMTFormElement... elements) throws Exception {
		EMTForm form = new EMTForm();
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size.
		form.elements = new ArrayList<EMTFormElement>(Arrays.asList(elements));
		EMFormViewController controller = new EMFormViewController(activity);
		controller.setForm(form);
		controller.showView();
		device.settle();
		return controller;
	}

	String label() {
		return ((TextView) activity.findViewById(R.id.form_element_label)).getText().toString();
	}

	@Test
	public void readOnlySummaryFirstThenWritablesSkippingHidden() throws Exception {
		// Only a and b are asked, after a summary screen of the read-only known; h, being hidden,
		// gets no screen.
		EMFormViewController controller = show(element("a", "TEXT", null), element("h", "HIDDEN", "x"),
				element("known", "TEXT", "Springfield", "READONLY"), element("b", "TEXT", null));
		assertEquals(activity.getString(R.string.reward_what_we_already_know), label());
		assertTrue(device.screen("").contains("Springfield"));
		device.step("tap form_button");
		assertEquals("a", label());
		device.step("tap form_button");
		assertEquals("b", label());
		// The position counts elements, not screens: b is the third screen shown but sits at index
		// 3 (a 0, h 1, known 2).
		assertEquals(3, controller.getPosition());
		// Going back from b lands on a at index 0, passing over known and h, and the call answers
		// false.
		assertFalse(controller.goBack());
		assertEquals(0, controller.getPosition());
		device.step("tap form_button");
		device.step("tap form_button");
		assertEquals(activity.getString(R.string.finish), ((TextView) activity.findViewById(R.id.form_button)).getText());
	}

	@Test
	public void noWritableElementGoesToTheWebSurveyOrAnError() throws Exception {
		// A form whose only element is hidden and named h has no screen to show and ends in the
		// error toast; in the next form a hidden element named url instead opens its value in the
		// web view.
		show(element("h", "HIDDEN", "x"));
		assertEquals(activity.getString(R.string.we_have_encountered_an_error), ShadowToast.getTextOfLatestToast());
		EMFormViewController controller = show(element("url", "HIDDEN", "http://127.0.0.1/survey"));
		assertEquals("http://127.0.0.1/survey", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(controller.goBack());
	}

	@Test
	public void webSurveyOpensOtherSitesInTheBrowser() throws Exception {
		show(element("url", "HIDDEN", "http://127.0.0.1/survey"));
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// A link on the survey's own host loads in the web view, while one to another host goes to
		// the browser as an ACTION_VIEW intent and is not loaded, so page 2 stays the last loaded
		// URL.
		client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/survey?page=2");
		client.shouldOverrideUrlLoading(webView, "http://example.com/");
		assertEquals("http://127.0.0.1/survey?page=2", shadowOf(webView).getLastLoadedUrl());
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/", browser.getDataString());
	}

	@Test
	public void ratingPicksTheStarUnderTheTapForAnyChoiceCount() throws Exception {
		EMTFormElement rating = element("r", "RATING", null);
		rating.choices = Arrays.asList("low", "mid", "high");
		show(rating);
		RatingBar bar = (RatingBar) activity.findViewById(R.id.form_rate);
		// Half the width lies in the middle third of a three-choice bar, so the second choice,
		// mid, is picked and the bar shows 2.
		device.touch(bar, bar.getWidth() / 2f);
		assertEquals("mid", rating.value);
		assertEquals(2, bar.getRating(), 0);
		// released past the left edge
		device.touch(bar, -bar.getWidth());
		// Even there the first choice, low, is picked rather than no choice.
		assertEquals("low", rating.value);
	}

	void pressEnter() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void enterKeyPressesNextOnce() throws Exception {
		show(element("a", "TEXT", null, "MANDATORY"), element("b", "TEXT", null));
		pressEnter();
		device.settle();
		// One toast for the down-and-up pair: the empty mandatory a refuses next once, not once
		// per key event.
		assertEquals(1, ShadowToast.shownToastCount());
		device.step("type form_textBox x");
		pressEnter();
		assertEquals("b", label());
	}

	@Test
	public void listShowsItsChoicesCheckedWhenSeenAgain() throws Exception {
		EMTFormElement list = element("l", "CHECKBOX", null);
		list.token = "LIST";
		list.choices = Arrays.asList("Red", "Blue");
		EMFormViewController controller = show(list, element("b", "TEXT", null));
		device.step("pick form_listView 1");
		device.step("tap form_button");
		// what the activity's back does with its own controller
		controller.goBack();
		device.step("back");
		ListView listView = (ListView) activity.findViewById(R.id.form_listView);
		assertTrue(listView.isItemChecked(1));
		device.step("pick form_listView 1");
		assertFalse(listView.isItemChecked(1));
		// Unchecking the only picked choice leaves an empty string, not the null the element
		// started with.
		assertEquals("", list.value);
	}

	@Test
	public void webSurveyRefusesWhatDoesNotMatch() throws Exception {
		// Registering first gives the user device the token that the survey result is checked
		// against.
		device.step("tap buttonRegister");
		activity.getUserDevice().getForm("rw-web-1");
		device.settle();
		EMWebSurvey.EMWebAppInterface page = (EMWebSurvey.EMWebAppInterface) shadowOf(
				(WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("Android");
		String token = activity.getUserDevice().getToken();

		// An empty content id is turned down on the device: an error toast, and no submit request
		// reaches the server.
		page.surveyResult("COMPLETE", "", token);
		device.settle();
		assertEquals(activity.getString(R.string.websurvey_error), ShadowToast.getTextOfLatestToast());
		assertNull(device.server.lastRequest("submit"));

		// A matching content id with a wrong token is still submitted, with result 0 and an
		// errorMsg giving both checks, and the user device's balance on the server stays 0.
		page.surveyResult("COMPLETE", "ws-1001", "not-the-token");
		device.settle();
		EMTForm submitted = new Gson().fromJson(
				device.server.lastRequest("submit").get("form_json").getAsString(), EMTForm.class);
		assertEquals("0", submitted.find("result").value);
		assertEquals("contentIdMatches: true; tokenMatches: false", submitted.errorMsg);
		assertEquals("FORM_SUBMIT_ERROR", ShadowToast.getTextOfLatestToast());
		assertEquals(0.0, device.server.device(activity.getUserDevice().getUserDeviceId()).balance, 0.001);
	}
}
