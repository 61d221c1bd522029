/*
 * Lists help topics through an adapter and, on a tap, builds and shows the matching next view: the
 * email support screen, the terms of service, or a single topic. Each created view pushes itself
 * onto the activity's view stack in its constructor.
 */
package com.lannelix.survey.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannelix.base.EMConstant;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.EMHelpAdapter;
import com.lannelix.survey.R;

public class EMHelpTopicsView extends EMView {

	public EMHelpTopicsView(EMActivity activity, Bundle args) {
		super(activity, args);
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.help_layout);
		
		ListView helpTopics = (ListView)activity.findViewById(R.id.help_items);
			
		EMHelpAdapter adapter = new EMHelpAdapter(activity);

		helpTopics.setAdapter(adapter);
		
		helpTopics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				handleItemClick(position);
			}
			
		});
	}

	private void handleItemClick(int position) {
		
		EMView view = null;
		String[] helpQuestions = activity.getResources().getStringArray(R.array.help_questions);
		String[] helpAnswers = activity.getResources().getStringArray(R.array.help_answers);
		
		// Routing matches the question text exactly, so these two entries must keep this wording
		// in the string array.
		if (helpQuestions[position].equals("Email Customer Support")) {
			
			view = new EMEmailSupportView(activity, null);
			
		} else if (helpQuestions[position].equals("Terms of Service")) {
			
			Bundle bundle = new Bundle();
			bundle.putInt(EMConstant.VIEW_PARAM_LAYOUT, R.layout.tos_layout);
			view = new EMTOSView(activity, bundle);
			
		} else if (position < helpAnswers.length) {
			
			Bundle bundle = new Bundle();
			bundle.putInt(EMConstant.VIEW_PARAM_HELP_TOPIC_IDX, position);
			// Reached only when an answer exists at this index; a row matching nothing creates no
			// view, and the tap does nothing.
			view = new EMHelpTopicView(activity, bundle);
			
		}
		
		if (view != null) {
			view.show();
		}
		
	}
	
}
