/*
 * Builds the summary screen that comes after the last element. The screen is a table filled from
 * the controller's form: each non-hidden element gets a bold label row, followed by a row holding
 * its answer. A Finish button hands the whole form to the activity's user device for submission.
 * The controller reaches this screen in two cases: when there are only read-only elements, or when
 * its search for the next writable element runs past the end of the list.
 */
package com.lannelix.survey.view.form;

import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lannelix.base.EMConstant;
import com.lannelix.model.EMTFormElement;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.EMUserDevice;
import com.lannelix.survey.R;
import com.lannelix.survey.view.EMView;

public class EMFormConfirmView extends EMView {

	private EMFormViewController controller;

	public EMFormConfirmView(EMActivity aActivity,
			EMFormViewController aController) {
		super(aActivity, null);
		controller = aController;
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	public void doShow() {
		activity.setContentView(R.layout.form_table_layout);

		ViewGroup layout = (ViewGroup) activity
				.findViewById(R.id.form_element_layout);

		((TextView) layout.findViewById(R.id.form_element_label))
				.setText(Html.fromHtml(activity.getResources().getString(R.string.please_check_your_answers)));

		TableLayout table = (TableLayout) layout
				.findViewById(R.id.form_tableLayout);
		
		//Stretch the table to have equal columns.
		table.setStretchAllColumns(true);
		
		TableLayout.LayoutParams rowLp = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		TableRow.LayoutParams cellLp = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		
		// Each element adds two rows, label first and answer second, so every answer sits under
		// its question; all rows share the same layout params.
		for (EMTFormElement e : controller.getForm().elements) {
			
			TableRow row = new TableRow(activity);
			row.setPadding(10, 10, 0, 0);
			TableRow row2 = new TableRow(activity);
			row2.setPadding(10, 10, 0, 0);
	
			// Hidden elements skip the rest of the loop, so the two rows already created for them
			// are never added to the table.
			if(e.type.equals(EMConstant.FORM_TYPE_HIDDEN)){
				continue;
			}
			
			TextView label = new TextView(activity);
			label.setPadding(0, 0, 10, 10);
			label.setText(Html.fromHtml(e.label));
			label.setTypeface(null,Typeface.BOLD);
			row.addView(label,cellLp);

			TextView value = new TextView(activity);
			value.setPadding(0, 0, 10, 10);
			// The answer cell shows the element's value when it is non-empty, otherwise a
			// non-empty default value, both rendered as HTML. For example, a value of "" with a
			// default of "N/A" shows "N/A"; with neither, the cell stays blank.
			if(e.value != null){
				if(!e.value.isEmpty()){
					value.setText(Html.fromHtml(e.value));					
				}
				else if(e.defaultValue != null && !e.defaultValue.isEmpty()){
					value.setText(Html.fromHtml(e.defaultValue));
				}
			}
			else if(e.defaultValue != null && !e.defaultValue.isEmpty()){
				value.setText(Html.fromHtml(e.defaultValue));
			}
			row2.addView(value,cellLp);
			
			table.addView(row,rowLp);
			table.addView(row2,rowLp);
		}
	
		Button button = (Button) layout.findViewById(R.id.form_button);
		button.setText(activity.getResources().getString(R.string.finish));
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// With no user device the tap does nothing; otherwise the form, with every answer
				// the element views stored in it, is submitted.
				EMUserDevice userDevice = activity.getUserDevice();
				if (userDevice != null) {

					userDevice.submit(controller.getForm());
				}
			}
		});
	}
}
