/*
 * Handles each REST call on the IntentService worker thread. It reads the receiver, method name
 * and JSON params from the intent and posts the params to server_url. The receiver first gets
 * STATUS_RUNNING, then STATUS_SUCCESS with the body or STATUS_FAIL. Every bundle carries the
 * method, so the caller can tell the replies apart.
 */
package com.lannelix.survey;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.lannelix.base.EMConstant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

////////////////////////////////////////////////////////////////
// posts one API call to the server and answers through the caller's receiver
public class EMRestService extends IntentService {

	public EMRestService() {
		super("EMRestService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra(EMConstant.KEY_RECEIVER);
		Bundle bundle = new Bundle();
		bundle.putString(EMConstant.KEY_METHOD, intent.getStringExtra(EMConstant.KEY_METHOD));
		receiver.send(EMConstant.STATUS_RUNNING, bundle);
		try {
			String result = post(intent.getStringExtra(EMConstant.KEY_PARAMS));
			// the server refuses with {"error": CODE}
			String error = new JSONObject(result).optString("error", null);
			if (error != null) {
				// The same bundle is reused, so the method name set earlier travels with the
				// result.
				bundle.putString(EMConstant.KEY_RESULT, error);
				receiver.send(EMConstant.STATUS_FAIL, bundle);
			} else {
				bundle.putString(EMConstant.KEY_RESULT, result);
				receiver.send(EMConstant.STATUS_SUCCESS, bundle);
			}
		} catch (Exception e) {
			// no code: the server could not be reached or answered no JSON
			receiver.send(EMConstant.STATUS_FAIL, bundle);
		}
	}

	private String post(String params) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.server_url)).openConnection();
		try {
			connection.setConnectTimeout(EMConstant.CONNECTION_TIMEOUT);
			connection.setReadTimeout(EMConstant.CONNECTION_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			// For 4xx and 5xx responses the body is read from the error stream, so a JSON error
			// body still reaches the error check.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// The connection is released even when writing or reading throws.
			connection.disconnect();
		}
	}
}
