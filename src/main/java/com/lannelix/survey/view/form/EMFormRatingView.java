package com.lannelix.survey.view.form;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.lannelix.model.EMTFormElement;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;
import com.lannelix.survey.view.EMView;

/**
 * Star rating screen for a RATING element. The element's choices are the possible answers, lowest
 * first.
 */
public class EMFormRatingView extends EMView {

	private EMFormViewController controller;
	private EMTFormElement element;
	
	public EMFormRatingView(EMActivity aActivity, EMFormViewController aController, EMTFormElement aElement) {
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
		activity.setContentView(R.layout.form_text_layout);
		
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.form_element_layout);
		
		// Setup the question label
		controller.setupLabel(layout, element);
		
		// Setup the rating
		setupRating(layout);
		
		// Setup the next button.
		controller.setupNextButton(layout);
	}
	
	public void setupRating(ViewGroup aLayout)
	{
		RatingBar ratingBar = (RatingBar) aLayout.findViewById(R.id.form_rate);
		ratingBar.setVisibility(View.VISIBLE);
		// One star per choice.
		ratingBar.setMax(controller.getForm().elements.get(controller.getPosition()).choices.size());
		ratingBar.setNumStars(ratingBar.getMax());
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
		        {
					RatingBar ratingBar = (RatingBar) v.findViewById(R.id.form_rate);
					
					float touchPositionX = event.getX();
					float width = ratingBar.getWidth();
					// The tap's fraction of the bar width is scaled to the number of stars. For example,
					// with five stars a tap at 30% of the width gives 1.5, which becomes 2 stars and index 1.
					float starsf = (touchPositionX / width) * ratingBar.getNumStars();
					int stars = (int)starsf + 1;

					ratingBar.setRating(stars);
					v.setPressed(false);
					
					if (ratingBar != null)
					{
						int index = stars - 1;
						int max = controller.getForm().elements.get(controller.getPosition()).choices.size();
						// Clamp so a tap beyond the last choice picks the last one, and one before the
						// first picks the first.
						if (index >= max)
						{
							index = max - 1;
						}
						else if (index < 0)
						{
							index = 0;
						}
						
						controller.getForm().elements.get(controller.getPosition()).value = controller.getForm().elements.get(controller.getPosition()).choices.get(index);
					}
		        }  
		        else if (event.getAction() == MotionEvent.ACTION_DOWN)
		        {  
		            v.setPressed(true);  
		        }  
				
				// Consuming every touch stops the RatingBar's own handling, so the pressed state
				// is managed by hand above.
				return true;
			}});
	}
}
