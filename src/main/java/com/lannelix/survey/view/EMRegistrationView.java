/*
 * Shows the registration screen in one of three layouts picked by reward mode. Taps on its
 * register, decline and terms buttons go to three separately supplied handlers. Any handler may be
 * null, in which case its button does nothing. The menu shows no action, so this screen offers no
 * back or help item.
 */
package com.lannelix.survey.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;

public class EMRegistrationView extends EMView {

	public interface EMDeclineHandler {
		void onHandleDecline();
	}

	public interface EMRegisterHandler {
		void onHandleRegister();
	}

	public interface EMTosHandler {
		void onHandleTos();
	}

	private EMRegisterHandler registerListener;
	private EMDeclineHandler declineListener;
	private EMTosHandler tosListener;

	public EMRegistrationView(EMActivity activity, Bundle args, 
			EMRegisterHandler registerListener,
			EMDeclineHandler declineListener,
			EMTosHandler tosListener) {
		super(activity, args);
		this.registerListener = registerListener;
		this.declineListener = declineListener;
		this.tosListener = tosListener;
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_NONE;
	}

	@Override
	public void doShow() {
		
		// Mode 2 and mode 1 get their own layouts; every other value falls back to the standard
		// one. Each layout must define buttonRegister, buttonDecline and buttonTos, since all
		// three are looked up and wired below.
		int rewardMode = activity.getRewardMode();

		if (rewardMode == 2) {
			
			activity.setContentView(R.layout.register_layout_at_multi);
			
		} else if (rewardMode == 1) {
			
			activity.setContentView(R.layout.register_layout_at);
			
		} else {
			
			activity.setContentView(R.layout.register_layout);
			
		}
		
		Button btnRegister = (Button)activity.findViewById(R.id.buttonRegister);
		
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (registerListener != null) {
					registerListener.onHandleRegister();
				}
			}
			
		});
		
		Button btnDecline = (Button)activity.findViewById(R.id.buttonDecline);
		
		btnDecline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (declineListener != null) {
					declineListener.onHandleDecline();
				}
			}
			
		});
		
		Button btnTos = (Button)activity.findViewById(R.id.buttonTos);
		
		btnTos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (tosListener != null) {
					tosListener.onHandleTos();
				}
			}
			
		});
		
	}
	
}
