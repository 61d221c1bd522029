/*
 * Shows one free-text question: the label, an edit box configured from the element's value, hint,
 * size, maximum length and format flags, and the Next button. Each edit is copied into the current
 * form element's value as it happens. Pressing Done, Next or an enter-like key on the keyboard
 * runs the same validate-and-advance path as the Next button, with this class itself serving as
 * the editor-action listener.
 */
package com.lannelix.survey.view.form;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lannelix.base.EMConstant;
import com.lannelix.model.EMTFormElement;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.EMActivityUtil;
import com.lannelix.survey.R;
import com.lannelix.survey.view.EMView;

public class EMFormTextView extends EMView implements TextView.OnEditorActionListener{

	private EMFormViewController controller;
	private EMTFormElement element;

	public EMFormTextView(EMActivity aActivity,
			EMFormViewController aController, EMTFormElement aElement) {
		super(aActivity, null);
		controller = aController;
		element = aElement;
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	public void doShow() {
		activity.setContentView(R.layout.form_text_layout);

		ViewGroup layout = (ViewGroup) activity
				.findViewById(R.id.form_element_layout);

		// Setup the question label
		controller.setupLabel(layout, element);

		// Setup the text box
		setupText(layout);

		// Setup the next button.
		controller.setupNextButton(layout);
	}

	private void setupText(ViewGroup aLayout) {
		EditText editTextView = (EditText) aLayout
				.findViewById(R.id.form_textBox);
		
		// A non-empty value takes precedence over the hint. If the element is also read-only, the
		// box is disabled, and that disabled state later decides whether edits are recorded.
		if(!TextUtils.isEmpty(element.value)){
			editTextView.setText(element.value);
			if(element.hasFlag(EMConstant.FORM_FLAG_READONLY)){
				editTextView.setEnabled(false);
				editTextView.setClickable(false);
			}
		}
		else if(!TextUtils.isEmpty(element.hint)){
			editTextView.setHint(element.hint);
		}
		
		// size and maxLength are strings parsed as integers: size sets the minimum width in ems,
		// and maxLength caps the input, so "10" allows at most ten characters.
		if (!TextUtils.isEmpty(element.size)) {
			editTextView.setMinEms(Integer.valueOf(element.size));
		}

		if (!TextUtils.isEmpty(element.maxLength)) {
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(Integer.valueOf(element.maxLength));
			editTextView.setFilters(filterArray);
		}

		// Only an enabled box records its edits, so a read-only prefilled value stays as it was
		// loaded.
		if(editTextView.isEnabled()){
			editTextView.addTextChangedListener(new TextWatcher() {

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					// store the entered text in the current question
					controller.getForm().elements.get(controller.getPosition()).value = s.toString();
				}
			});
		}

		editTextView.setPadding(10, 10, 10, 10);

		// Reloads the value stored on the form, as when the user returns to this element; setting
		// the text fires the watcher above, which stores the same string back.
		String value = controller.getForm().elements.get(controller.getPosition()).value;
		if (value != null) {
			editTextView.setText(value);
		}

		// The flags are checked in the order numeric, email, phone, and the first one present
		// picks the keyboard; with none of them, the plain text keyboard is used.
		if(element.hasFlag(EMConstant.FORM_FLAG_NUMERIC_FORMAT_REQUIRED)){
			editTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if(element.hasFlag(EMConstant.FORM_FLAG_EMAIL_FORMAT_REQUIRED)){
			editTextView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS|InputType.TYPE_CLASS_TEXT);
		}else if(element.hasFlag(EMConstant.FORM_FLAG_PHONE_NUMBER_FORMAT_REQUIRED)){
			editTextView.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		else{
			editTextView.setInputType(InputType.TYPE_CLASS_TEXT);	
		}
		
		EMActivityUtil.showKeyboard(activity, editTextView);
		
		editTextView.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true tells the edit box that this action was consumed.
		boolean handled = false;
		int keyCode = -1;
		if(event != null){
			keyCode = event.getKeyCode();
		}
		// Any of these actions or enter-like keys behaves like the Next button, including
		// validation. A key comes down and up; only the down presses Next.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			// Keyboard actions arrive with a null event and press Next once. Hardware enter keys
			// arrive as a down and then an up; only the down advances, though the up is still
			// consumed.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				controller.nextPressed();
			}
			handled = true;
		}

		return handled;		
	}
}
