/*
 * Walks the user through a form one element at a time and holds the state every element view
 * reads: the form, the current position in its element list, and flags for the one-time read-only
 * summary. showView is the single dispatcher. On its first call it sorts the elements into
 * read-only and writable, then shows the read-only summary once, then each writable element in
 * order, then the confirmation screen. A form with neither kind but a url entry goes to a web
 * survey instead. Element views write answers into form.elements.get(position) and call
 * nextPressed, which validates the current element before advancing; goBack moves position
 * backwards.
 */
package com.lannelix.survey.view.form;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannelix.base.EMConstant;
import com.lannelix.base.EMException;
import com.lannelix.model.EMTForm;
import com.lannelix.model.EMTFormElement;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.EMActivityUtil;
import com.lannelix.survey.R;
import com.lannelix.survey.view.EMWebSurvey;

import java.util.ArrayList;
import java.util.List;

public class EMFormViewController {

	private EMActivity activity;
	private EMTForm form;
	/**
	 * -1 means before the first element: showView increments before looking, so its first search
	 * starts at index 0. The value form.elements.size() marks the confirmation screen.
	 */
	private int position= -1;
	
	private EMWebSurvey webSurvey;
	
	private boolean started = false;
	List<EMTFormElement> readonlyElements;
	private boolean readonlyElementsShown = false;
	private boolean hasWritable = false;
	
	public EMFormViewController(EMActivity aActivity) {
		 activity = aActivity;
	}

	/**
	 * Read-only means a non-hidden element that is flagged read-only and already has a value.
	 * isWritable covers every other non-hidden element, so a read-only flag with an empty value
	 * still asks the user; hidden elements are neither.
	 */
	public static boolean isReadonly(EMTFormElement e){
		return !e.type.equals(EMConstant.FORM_TYPE_HIDDEN) && e.hasFlag(EMConstant.FORM_FLAG_READONLY) && !TextUtils.isEmpty(e.value);
	}

	public static boolean isWritable(EMTFormElement e){
		return !e.type.equals(EMConstant.FORM_TYPE_HIDDEN) && (!e.hasFlag(EMConstant.FORM_FLAG_READONLY) || TextUtils.isEmpty(e.value));
	}

	public void showView(){

		if(form == null){
			EMActivityUtil.showMessage(activity, activity.getResources().getString(R.string.we_have_encountered_an_error));
			return;
		}

		// The sorting runs only on the first showView, so later changes to values never move an
		// element between the two groups.
		if(!started){
			started = true;
			for (EMTFormElement e : form.elements) {

				if(isReadonly(e)){
					if(readonlyElements == null){
						readonlyElements = new ArrayList<EMTFormElement>();
					}
					readonlyElements.add(e);
				}else if(isWritable(e)){
					hasWritable = true;
				}
			}
		}

		if(readonlyElements != null && !readonlyElementsShown){
			readonlyElementsShown = true;

			// With only read-only elements, the confirmation screen is shown instead of the
			// summary, since it lists those elements too.
			if(!hasWritable){
				showFormConfirmation();
			}else{
				showReadOnlyElements();
			}
			
		} else if (hasWritable){
			
			EMTFormElement element = null;
			// Skips past elements that aren't writable; for example, with [hidden, text] and
			// position -1, the loop stops at index 1.
			while(position < form.elements.size()-1){
				position++;
				EMTFormElement e = form.elements.get(position);
				if(isWritable(e)){
					element = e;
					break;
				}
			}

			if(element == null){
				// the confirmation sits past the last element, so going back lands on the last writable one
				position = form.elements.size();
				showFormConfirmation();
			}else{
				showNextElement();
			}
		} else {
			if(form.find("url") != null){
				showWebSurvey();//Web Survey
			}else {				
				EMActivityUtil.showMessage(activity, activity.getResources().getString(R.string.we_have_encountered_an_error));
			}
		}
	}

	public EMTForm getForm() {
		return form;
	}

	public void setForm(EMTForm aForm) {
		form = aForm;
	}

	public int getPosition()
	{
		return position;
	}

	/**
	 * Returns true when a web survey is showing, so the caller can handle back there. Otherwise it
	 * steps position back to the previous writable element (or before the first) without
	 * redisplaying.
	 */
	public boolean goBack(){

		boolean webSurveyActive = false;
		if(webSurvey != null){
			 webSurveyActive = true;
		}else{
			// Steps back over elements that aren't writable, stopping at the previous writable one
			// or at -1. From the confirmation screen's position of size, this lands on the last
			// writable element.
			do {
				position-=1;
			} while (position >= 0 && !isWritable(form.elements.get(position)));
			EMActivityUtil.hideKeyboard(activity);
		}
		return webSurveyActive;
	}

	public void showReadOnlyElements(){
		EMFormReadOnlyView roView = new EMFormReadOnlyView(activity, this);
		roView.show();
	}

	private void showWebSurvey() {
		webSurvey = new EMWebSurvey(activity, form);
		webSurvey.show();
	}


	public void showNextElement()
	{
		// A form typed as url goes to the web survey instead of an element view; an element of any
		// other type than the four checked leaves the current screen as it is.
		if(form.type != null && form.type.equals(EMConstant.FORM_TYPE_URL)){
			showWebSurvey();//Web Survey
		} else {
			EMTFormElement element = form.elements.get(position);
			if (element.type.equals(EMConstant.FORM_TYPE_CHECKBOX))
			{
				EMFormCheckboxView v = new EMFormCheckboxView(activity, this, element);
				v.show();
			}
			else if (element.type.equals(EMConstant.FORM_TYPE_RATING))
			{
				EMFormRatingView v = new EMFormRatingView(activity, this, element);
				v.show();
			}
			else if (element.type.equals(EMConstant.FORM_TYPE_DROPDOWN))
			{
				EMFormDropdownView v = new EMFormDropdownView(activity, this, element);
				v.show();
			}
			else if (element.type.equals(EMConstant.FORM_TYPE_TEXT))
			{
				EMFormTextView v = new EMFormTextView(activity, this, element);
				v.show();
			}
		}
	}

	public void setupLabel(ViewGroup layout, EMTFormElement element) {
		((TextView) layout.findViewById(R.id.form_element_label)).setText(Html.fromHtml(element.label));
	}

	public void setupNextButton(ViewGroup layout) {
		Button button = (Button) layout.findViewById(R.id.form_button);
		button.setText(activity.getResources().getString(R.string.next));
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				nextPressed();
			}
		});	
	}

	public void nextPressed(){
		try{
			// If validation throws, the user stays on the current element and sees the exception's
			// message, or a generic error when it has none; only a valid element hides the
			// keyboard and advances.
			form.elements.get(position).validate();
			EMActivityUtil.hideKeyboard(activity);
			showView();
		}catch(EMException ex){
			if(ex.getMessage() == null){
				EMActivityUtil.showMessage(activity, activity.getResources().getString(R.string.we_have_encountered_an_error));
			} else{
				EMActivityUtil.showMessage(activity, ex.getMessage());
			}
		}
	}

	public void showFormConfirmation() {
		EMFormConfirmView confirmView = new EMFormConfirmView(activity, this);
		confirmView.show();
	}
}
