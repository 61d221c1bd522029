/*
 * Displays a transaction's submission date, status name and detail message. Callers use the static
 * showStatusView, which packs the transaction into a Bundle as a Serializable, then constructs and
 * shows the view, since the constructor is private.
 */
package com.lannelix.survey.view;

import android.os.Bundle;
import android.widget.TextView;

import com.lannelix.model.EMTTransaction;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;

public class EMStatusView extends EMView {
	
	public static final String KEY_TRANSACTION = "transaction";
	
	public static void showStatusView(EMActivity activity, EMTTransaction trans) {
		
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_TRANSACTION, trans);
		
		new EMStatusView(activity, bundle).show();
	}

	private EMStatusView(EMActivity activity, Bundle args) {
		super(activity, args);
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_HELP;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.status_layout);
		showStatusView();		
	}

	private void showStatusView() {
		// Without arguments or a transaction, the layout keeps its default text.
		if (args != null) {
			EMTTransaction trans = (EMTTransaction) args.getSerializable(KEY_TRANSACTION);
			if (trans != null) {
				((TextView)activity.findViewById(R.id.date_submitted)).setText(trans.transDate);
				((TextView)activity.findViewById(R.id.status_code)).setText(trans.transStatusTypeName);
				((TextView)activity.findViewById(R.id.details_display_message)).setText(trans.detailsDisplay);
			}
		}
	}

}
