/*
 * Builds the home screen. It shows how many surveys are available, fills a spinner with a prompt
 * followed by one entry per catalog retailer, and records the chosen retailer on the activity as
 * its current retailer. The Next button only notifies the gift card handler. Its menu opens the
 * help screens.
 */
package com.lannelix.survey.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannelix.model.EMTRetailer;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.EMUserDevice;
import com.lannelix.survey.R;

import java.util.List;

public class EMRootView extends EMView {

	public interface EMChooseGiftCardHandler {
		void onHandleChooseGiftCard();
	}

	private EMChooseGiftCardHandler giftCardListener = null;

	public EMRootView(EMActivity activity, Bundle args, EMChooseGiftCardHandler giftCardListener) {
		super(activity, args);
		this.giftCardListener = giftCardListener;
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_HELP;
	}

	@Override
	public void doShow() {
		showGiftCardView();
	}

	private void showGiftCardView() {
		
		int rewardMode = activity.getRewardMode();
		
		// Mode 0 uses the gift card layout and prompt; any other mode uses the alternative ones.
		if (rewardMode == 0) {
		
			activity.setContentView(R.layout.gift_card_layout); // GC
		
		} else {

			activity.setContentView(R.layout.gift_card_layout_at);
		
		}
		
		setNumSurveysText();

		Button btn = (Button)activity.findViewById(R.id.buttonNext);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (giftCardListener != null) {
					giftCardListener.onHandleChooseGiftCard();
				}
			}

		});

		// Cleared on every show, so a retailer picked earlier does not carry over; the prompt row
		// keeps it null.
		activity.setCurrentRetailer(null);
		
		Spinner retailerSpinner = (Spinner)activity.findViewById(R.id.retailer_spinner);
		
		final ArrayAdapter<String> retailerSpinnerAdapter = new ArrayAdapter<String>(
				activity, android.R.layout.simple_spinner_item);
	
		retailerSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
		retailerSpinner.setAdapter(retailerSpinnerAdapter);
	
		EMUserDevice userDevice = activity.getUserDevice();
	
		List<EMTRetailer> catalog = userDevice.getCatalog();
	
		if (rewardMode == 0) {
			
			retailerSpinnerAdapter.add(activity.getResources().getString(R.string.choose_gift_card));
					
		} else {
			
			retailerSpinnerAdapter.add(activity.getResources().getString(R.string.choose_gift_card_at));
					
		}
	
		if ((catalog != null) && (catalog.size() > 0)) {
			for (int i = 0; i < catalog.size(); i++) {
				
				EMTRetailer retailer = catalog.get(i);
				// Each row is labelled with the denomination of the retailer's first product, so
				// every retailer needs at least one product.
				String str = retailer.retailerProducts.get(0).denominationInDollars;
				
				retailerSpinnerAdapter.add(str);
			}
		}
		
		retailerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (pos == 0) {
					activity.setCurrentRetailer(null);
				} else {
					// Row 0 is the prompt, so row n maps to catalog entry n - 1; picking row 3
					// selects catalog.get(2). The catalog is read again here and must keep the
					// order used to fill the adapter.
					pos -= 1;
					List<EMTRetailer> catalog = activity.getUserDevice().getCatalog();
					activity.setCurrentRetailer(catalog.get(pos));
				}			
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing...
			}
			
		});
	
	}

	private void setNumSurveysText() {
		int numSurveys = activity.getUserDevice().getActionItems().size();
		TextView tvNumSurveys = (TextView)activity.findViewById(R.id.textViewNumSurveys);
		String text;
		
		// Exactly one survey uses the singular text; any other count, 0 included, uses the plural
		// text formatted with the number, as with 3.
		if (numSurveys == 1) {
			text = activity.getString(R.string.num_surveys_available_singular);
		} else {
			text = activity.getString(R.string.num_surveys_available_plural, numSurveys);
		}
		
		tvNumSurveys.setText(text);
	}
	
}
