package com.lannelix.survey.view.form;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelix.base.EMConstant;
import com.lannelix.model.EMTFormElement;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;
import com.lannelix.survey.view.EMView;

/**
 * One screen for a CHECKBOX element: a single consent box or a multi-select list, chosen by the
 * element's token.
 */
public class EMFormCheckboxView extends EMView {

	private EMFormViewController controller;
	private EMTFormElement element;

	public EMFormCheckboxView(EMActivity aActivity,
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
		if (element.token.contains(EMConstant.TOKEN_CONSENT)) {
			setupOneCheckBox(element);
		} else {
			setupLstCheckBox(element);
		}
	}

	public void setupOneCheckBox(EMTFormElement aElement) {
		activity.setContentView(R.layout.form_checkbox_one_layout);

		ViewGroup layout = (ViewGroup) activity
				.findViewById(R.id.form_element_layout);

		// Setup the question label
		controller.setupLabel(layout, element);

		// where HTML may need to be added
		TextView textView = (TextView) layout.findViewById(R.id.form_checkTextBox);
		// All choices are joined with no separator into one block of text, so a consent element
		// normally carries its whole wording as its choices.
		String entireString = "";
		if ((aElement.choices != null) && (aElement.choices.size() > 0)) {

			for (String c : aElement.choices) {

				entireString += c;
			}
		}
		textView.setText(entireString);

		CheckBox checkBoxView = (CheckBox) layout.findViewById(R.id.form_checkBox);
		checkBoxView.setText(activity.getResources().getString(R.string.i_agree));
		checkBoxView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// if CheckBox is selected then create a String and set the user
				// choice
				CheckBox checkBoxView = (CheckBox) v.findViewById(R.id.form_checkBox);
				// The stored value is "YES" when checked and an empty string when unchecked, never
				// null after the first click.
				if (checkBoxView.isChecked()) {

					controller.getForm().elements.get(controller.getPosition()).value = "YES";
				} else {

					controller.getForm().elements.get(controller.getPosition()).value = "";
				}
			}
		});

		// Setup the next button.
		controller.setupNextButton(layout);
	}

	public void setupLstCheckBox(EMTFormElement aElement) {
		activity.setContentView(R.layout.form_checkbox_lst_layout);

		ViewGroup layout = (ViewGroup) activity
				.findViewById(R.id.form_element_layout);

		// Setup the question label
		controller.setupLabel(layout, element);

		// where an element may need to be added
		ListView listView = (ListView) layout.findViewById(R.id.form_listView);
		// The array is sized to the choice count, so the counter guard below never drops a choice
		// and list positions match choice indexes.
		String[] values = new String[aElement.choices != null ? aElement.choices.size() : 0];
		int counter = 0;
		if ((aElement.choices != null) && (aElement.choices.size() > 0)) {

			for (String c : aElement.choices) {

				if (counter < values.length) {

					values[counter] = c;
				}

				counter += 1;
			}
		}

		listView.setItemsCanFocus(false);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (position >= 0) {

					// get the user current chosen values
					String formvalue = controller.getForm().elements.get(controller.getPosition()).value;
					// Each selected choice is stored followed by "|". For example, tapping "Red"
					// then "Blue" gives "Red|Blue|", and tapping "Red" again gives "Blue|".
					String userChoice = controller.getForm().elements.get(controller.getPosition()).choices.get(position) + "|";

					// A null value or the literal string "null" both mean nothing is selected yet.
					if ((formvalue == null) || (formvalue.equals("null"))) {

						controller.getForm().elements.get(controller.getPosition()).value = userChoice;

					} else {

						// if we find it we remove it; a leading "|" keeps "Red|" from matching the end
						// of "Dark Red|"
						if (("|" + formvalue).contains("|" + userChoice)) {

							controller.getForm().elements.get(controller.getPosition()).value = ("|" + formvalue)
									.replace("|" + userChoice, "|").substring(1);

						} else {

							// append it to the value
							controller.getForm().elements.get(controller.getPosition()).value += userChoice;
						}
					}
				}
			}
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_multiple_choice, values);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);
		// Check the rows already chosen, as when the user comes back to this element.
		for (int i = 0; i < values.length; i++) {
			listView.setItemChecked(i, ("|" + aElement.value).contains("|" + values[i] + "|"));
		}

		// Setup the next button.
		controller.setupNextButton(layout);
	}
}
