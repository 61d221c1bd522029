/*
 * Static helpers the views call with the activity: long toasts, showing and hiding the soft
 * keyboard, and input checks. Each check shows its own error toast and returns false, so a caller
 * only has to stop on false.
 */
package com.lannelix.survey;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

////////////////////////////////////////////////////////////////
// messages, keyboard and input checks shared by the views
public class EMActivityUtil {

	// callable from any thread: the toast is posted to the UI thread
	public static void showMessage(final EMActivity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void hideKeyboard(EMActivity activity) {
		// The decor view's window token hides the keyboard whichever field has focus.
		hideKeyboard(activity, activity.getWindow().getDecorView());
	}

	public static void hideKeyboard(EMActivity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(EMActivity activity, EditText editText) {
		// Focus comes first because the input method shows for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static boolean isValidEmail(EMActivity activity, String email) {
		if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			return true;
		}
		showMessage(activity, activity.getString(R.string.invalid_email));
		return false;
	}

	// the full international number, calling code first: + and 7 to 15 digits
	public static boolean isValidPhoneNumber(EMActivity activity, String phoneNumber, String callingCode) {
		// For example, calling code 1 and "803 123 4567" give "+18031234567", which has 11 digits
		// and passes. "12" gives "+112", which is too short.
		String digits = PhoneNumberUtils.stripSeparators("+" + callingCode + phoneNumber);
		// The isEmpty check stops a calling code alone from passing as a number.
		if (!TextUtils.isEmpty(phoneNumber) && digits.matches("\\+\\d{7,15}")) {
			return true;
		}
		showMessage(activity, activity.getString(R.string.invalid_phone_number));
		return false;
	}
}
