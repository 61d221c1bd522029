/*
 * Shows one dropdown question: the label, a spinner, and the Next button. The spinner's first row
 * is a "choose" prompt and the element's choices follow it. Picking a real choice writes it into
 * the current element's value, so spinner row pos maps to choices index pos-1.
 */
package com.lannelix.survey.view.form;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lannelix.base.EMConstant;
import com.lannelix.model.EMTFormElement;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;
import com.lannelix.survey.view.EMView;

public class EMFormDropdownView extends EMView {

	private EMFormViewController controller;
	private EMTFormElement element;
	
	public EMFormDropdownView(EMActivity aActivity, EMFormViewController aController, EMTFormElement aElement) {
		super(aActivity, null);
		controller = aController;
		element = aElement;
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	public void doShow()
	{
		activity.setContentView(R.layout.form_dropdown_layout);
		
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.form_element_layout);
		
		// Setup the question label
		controller.setupLabel(layout, element);
		
		// Setup the drop down
		setupDropdownView(layout);
		
		// Setup the next button.
		controller.setupNextButton(layout);
	}

	private void setupDropdownView(ViewGroup layout) 
	{
		Spinner spinner = (Spinner) layout.findViewById(R.id.form_spinner);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// The prompt takes adapter index 0 and shifts every choice down by one, so choices A, B
		// give the rows prompt, A, B.
		adapter.add(activity.getResources().getString(R.string.choose));
		if ((element.choices != null) && (element.choices.size() > 0))
		{
			for (String c : element.choices) {
				adapter.add(c);
			}
		}
		
		// A prefilled value on a read-only element disables the spinner. Because the listener
		// below is attached only when the spinner is enabled, that stored value can't be changed.
		if(!TextUtils.isEmpty(element.value)){
			spinner.setSelection(adapter.getPosition(element.value));
			if(element.hasFlag(EMConstant.FORM_FLAG_READONLY)){
				spinner.setEnabled(false);
				spinner.setClickable(false);
			}
		}
		
		spinner.setAdapter(adapter);

		if(spinner.isEnabled()){		
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// Row 0 is the prompt, so picking it leaves the stored value as it was;
					// picking B at pos 2 stores choices.get(1).
					if(pos > 0){
						controller.getForm().elements.get(controller.getPosition()).value = controller.getForm().elements.get(controller.getPosition()).choices.get(pos-1);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
				 
				}
			});
		}
		
		spinner.setPadding(10, 10, 10, 10);
		
		// Restores the selection from the value stored on the form, as when the user returns to
		// this element; ArrayAdapter.getPosition gives -1 for a value not among the rows.
		String value = controller.getForm().elements.get(controller.getPosition()).value;
		if (value != null)
		{
			int position = adapter.getPosition(value);
			spinner.setSelection(position);
		}
	}
}
