/*
 * Shows every element that is read-only and already has a value, one table row each with label and
 * value side by side, under a heading. The controller shows this screen once, before the first
 * writable element. Its Next button calls back into showView, which moves on from here.
 */
package com.lannelix.survey.view.form;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lannelix.model.EMTFormElement;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;
import com.lannelix.survey.view.EMView;

public class EMFormReadOnlyView extends EMView {

	private EMFormViewController controller;

	public EMFormReadOnlyView(EMActivity aActivity,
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
				.setText(activity.getResources().getString(R.string.reward_what_we_already_know));

		TableLayout table = (TableLayout) layout
				.findViewById(R.id.form_tableLayout);
		
		//Stretch the table to have equal columns.
		table.setStretchAllColumns(true);
		
		TableLayout.LayoutParams rowLp = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		TableRow.LayoutParams cellLp = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);

		for (EMTFormElement e : controller.getForm().elements) {

			// Uses the same test the controller used to build its read-only list. Unlike the
			// confirmation screen, labels and values here are set as plain text, not HTML.
			if (!EMFormViewController.isReadonly(e)) {
				continue;
			}

			TableRow row = new TableRow(activity);
			row.setPadding(10, 10, 0, 0);

			TextView label = new TextView(activity);
			label.setPadding(0, 0, 10, 10);
			label.setText(e.label);
			row.addView(label,cellLp);

			TextView value = new TextView(activity);
			value.setPadding(0, 0, 10, 10);
			value.setText(e.value);
			row.addView(value,cellLp);

			table.addView(row,rowLp);
		}

		Button button = (Button) layout.findViewById(R.id.form_button);
		button.setText(activity.getResources().getString(R.string.next));
		button.setVisibility(View.VISIBLE);
		// The controller has already marked the read-only summary as shown, so showView advances
		// to the first writable element instead of coming back here.
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				controller.showView();
			}
		});
	}
}
