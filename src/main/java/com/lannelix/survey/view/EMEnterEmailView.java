/*
 * Collects the user's email. For reward modes 1 and 2 it also collects a phone number, shown after
 * the current retailer's calling code. It validates the input and passes it to the handler given
 * at construction. doShow picks the layout and wires the editor action and the Next button; both
 * lead into doneHandler, so a keyboard submit and a tap go through the same validation. Fields are
 * prefilled from the user device when it holds values.
 */
package com.lannelix.survey.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannelix.survey.EMActivity;
import com.lannelix.survey.EMActivityUtil;
import com.lannelix.survey.R;

public class EMEnterEmailView extends EMView implements TextView.OnEditorActionListener {
	
	public interface EMEnterEmailHandler {
		void onHandleEnterEmail(String email, String phoneNumber);
	}

	private EMEnterEmailHandler listener = null;
	private EditText etEmail;
	/**
	 * Stays null in the gift card layout, which is how doneHandler knows to skip phone validation
	 * and pass a null number.
	 */
	private EditText etPhone;
	
	public EMEnterEmailView(EMActivity activity, Bundle args, EMEnterEmailHandler listener) {
		super(activity, args);
		this.listener = listener;
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		
		// Modes 1 and 2 share the phone-number layout; any other value, including 0, uses the
		// email-only layout.
		int rewardMode = activity.getRewardMode();
		if (rewardMode == 2) {
			
			setupAt();
			
		} else if (rewardMode == 1) {
			
			setupAt();
			
		} else {
						
			setupGc();
			
		}
		
	}
	
	private void setupGc() {
		
		activity.setContentView(R.layout.email_layout);
		
		etEmail = (EditText)activity.findViewById(R.id.email);

		if (activity.getUserDevice() != null && activity.getUserDevice().getEmail() != null) {
			etEmail.setText(activity.getUserDevice().getEmail());
		}
		
		etEmail.setOnEditorActionListener(this);
		
		Button btn = (Button)activity.findViewById(R.id.buttonNext);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doneHandler();
			}
			
		});
		
	}
	
	private void setupAt() {
		
		activity.setContentView(R.layout.email_layout_at);
		
		etEmail = (EditText)activity.findViewById(R.id.email);		
		etPhone = (EditText)activity.findViewById(R.id.phone_number);
		
		// A current retailer must be set before this view shows; a calling code of 44 displays as
		// +44.
		String callingCode = "+" + activity.getCurrentRetailer().callingCode;
		
		TextView tvCallingCode = (TextView)activity.findViewById(R.id.calling_code);
		
		tvCallingCode.setText(callingCode);

		if (activity.getUserDevice() != null && activity.getUserDevice().getEmail() != null) {
			etEmail.setText(activity.getUserDevice().getEmail());
		}
		
		if (activity.getUserDevice() != null && activity.getUserDevice().getPhoneNumber() != null) {
			etPhone.setText(activity.getUserDevice().getPhoneNumber());
		}
		
		// Only the email field submits from the keyboard; the phone field relies on the Next
		// button.
		etEmail.setOnEditorActionListener(this);
		
		Button btn = (Button)activity.findViewById(R.id.buttonNext);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doneHandler();
			}
			
		});
		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		int keyCode = -1;
		if (event != null)
			keyCode = event.getKeyCode();		
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_NULL
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			// A key comes down and up; only the down submits.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				doneHandler();
			}
			// Every matching action is consumed, including the key-up half, so the field does not
			// also run its default action.
			return true;
		} else {
			return false;
		}
		
	}
	
	private void doneHandler() {
	
		String email = null;
		String phoneNumber = null;
		
		if (etEmail != null) {
			
			email = etEmail.getText().toString();
			
			EMActivityUtil.hideKeyboard(activity, etEmail);
			
			// An invalid email stops here, so the handler is not called and the screen stays up
			// for correction.
			if (!EMActivityUtil.isValidEmail(activity, email)) {
				return;
			}
		
		}
		
		if (etPhone != null) {
			
			phoneNumber = etPhone.getText().toString();
			
			String callingCode = activity.getCurrentRetailer().callingCode;
			
			// Validation receives the calling code without the plus sign, as stored on the
			// retailer.
			if (!EMActivityUtil.isValidPhoneNumber(activity, phoneNumber, callingCode)) {
				return;
			}
		}
		
		// In the email-only layout, phoneNumber reaches the handler as null.
		if (listener != null && email != null) {
			listener.onHandleEnterEmail(email, phoneNumber);
		}

	}

}
