/*
 * Runs a web survey inside a WebView. The form supplies the start URL, and the page reports its
 * outcome through a JavaScript bridge. A completed survey is checked against the form's content id
 * and the device token before the form is submitted. Whatever the outcome, a message is shown and
 * the activity returns to its root view.
 */
package com.lannelix.survey.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannelix.base.EMConstant;
import com.lannelix.model.EMTForm;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.EMActivityUtil;
import com.lannelix.survey.EMUserDevice;
import com.lannelix.survey.R;

public class EMWebSurvey extends EMView {

	private EMTForm form;
	private WebView webView;

	public EMWebSurvey(EMActivity activity, EMTForm form) {
		super(activity, null);
		this.form = form;
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_NONE;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.webview);
		webView = (WebView)activity.findViewById(R.id.webview);

		// The form must contain a url field; when its value is null, nothing is loaded.
		String url = form.find("url").value;

		if (url != null) {
			initWebView(webView, url);
		}		
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView webView, String url) {
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setAppCachePath(activity.getCacheDir().getAbsolutePath());
		// JavaScript must be on for the page to reach the bridge registered below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.loadUrl(url);
		webView.setWebViewClient(new EMWebViewClient());
		// Page scripts reach surveyResult through the global object named Android.
		webView.addJavascriptInterface(new EMWebAppInterface(), "Android");
	}

	public class EMWebAppInterface {
        
        /**
         * WebView calls bridge methods off the UI thread, which is why the return to the root view
         * is posted with runOnUiThread.
         */
        @JavascriptInterface
		public void surveyResult(String resultValue, String id, String token) {
        	
        	// A missing field gives the error message and skips submission.
        	boolean badIntegrity = TextUtils.isEmpty(resultValue) || TextUtils.isEmpty(id) || TextUtils.isEmpty(token);
        	
        	String message = null;
        	if (badIntegrity) {
        		message = activity.getResources().getString(R.string.websurvey_error);
        	} else if (resultValue.equals(EMConstant.WEB_SURVEY_RESULT_COMPLETE)) {
        		boolean contentIdMatches = idMatches(id);
        		boolean tokenMatches = tokenMatches(token);
        		// Both checks must pass for result 1. Otherwise result is 0 and errorMsg records
        		// both flags, for example contentIdMatches: true; tokenMatches: false. The form is
        		// submitted in both cases.
        		if (contentIdMatches && tokenMatches) {
        			form.find("result").value = "1";
	        		message = activity.getResources().getString(R.string.websurvey_complete);
        		} else {
        			form.find("result").value = "0";
        			form.errorMsg = "contentIdMatches: " + contentIdMatches + "; tokenMatches: " + tokenMatches;
        			message = activity.getResources().getString(R.string.websurvey_error);
        		}
        		submit();
        	} else if (resultValue.equals(EMConstant.WEB_SURVEY_RESULT_INCOMPLETE)) {
            	// Incomplete and screen-out results only show a message; the form is not
            	// submitted.
            	message = activity.getResources().getString(R.string.websurvey_incomplete);
            } else if (resultValue.equals(EMConstant.WEB_SURVEY_RESULT_SCREENOUT)) {
	        	message = activity.getResources().getString(R.string.websurvey_screenout);
            } else {
            	message = activity.getResources().getString(R.string.websurvey_error);
            }
        	
        	EMActivityUtil.showMessage(activity, message);
        	
            activity.runOnUiThread(new Runnable() {
                public void run() {
                	activity.showRootView();
                }
            });
            
        }
		
    }
	
	private boolean idMatches(String id) {
		return id.equals(form.find("content_id").value);
	}

	private boolean tokenMatches(String token) {
		boolean matches = false;
		EMUserDevice userDevice = activity.getUserDevice();
		if (userDevice != null) {
			// Without a user device, the token cannot match.
			matches = token.equals(userDevice.getToken());
		}
		return matches;
	}

	private void submit() {
		EMUserDevice userDevice = activity.getUserDevice();
		// Submission is skipped when there is no user device.
		if (userDevice != null) {
			userDevice.submit(form);
		}
	}

	private class EMWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the survey's own site gets the app bridge; other sites open in the browser.
			if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(form.find("url").value).getHost())) {
				view.loadUrl(url);
			} else {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			// Returning true stops the WebView from loading the URL itself, since each branch has
			// already handled it.
			return true;
		}
	}

}
