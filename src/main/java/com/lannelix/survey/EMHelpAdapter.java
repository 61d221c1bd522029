/*
 * Lists the help_questions string array, one per row, in the platform's single-line list item
 * layout.
 */
package com.lannelix.survey;

import android.widget.ArrayAdapter;

// the help topics list
public class EMHelpAdapter extends ArrayAdapter<String> {

	public EMHelpAdapter(EMActivity activity) {
		super(activity, android.R.layout.simple_list_item_1,
				activity.getResources().getStringArray(R.array.help_questions));
	}
}
