/*
 * Shows the terms-of-service screen from the fixed tos_layout, with a back action in the menu.
 */
package com.lannelix.survey.view;

import android.os.Bundle;

import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;

public class EMTOSView extends EMView {

	public EMTOSView(EMActivity activity, Bundle args) {
		super(activity, args);
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.tos_layout);
	}

}
