/*
 * Shows a screen whose exit button calls the exit handler passed to the constructor, with a back
 * action in the menu.
 */
package com.lannelix.survey.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;

public class EMNoThanksView extends EMView {

	public interface EMExitHandler {
		void onHandleExit();
	}

	private EMExitHandler exitHandler = null;
	
	public EMNoThanksView(EMActivity activity, Bundle args, EMExitHandler listener) {
		super(activity, args);
		this.exitHandler = listener;
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.no_thanks_layout);
		
		Button btn = (Button)activity.findViewById(R.id.buttonExit);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null handler leaves the button without effect.
				if (exitHandler != null) {
					exitHandler.onHandleExit();
				}
			}
			
		});
		
	}

}
