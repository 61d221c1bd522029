/*
 * Shows one help question and its answer, chosen by an index passed in the arguments and used to
 * read the same slot of the question and answer string arrays.
 */
package com.lannelix.survey.view;

import android.os.Bundle;
import android.widget.TextView;

import com.lannelix.base.EMConstant;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;

public class EMHelpTopicView extends EMView {

	public EMHelpTopicView(EMActivity activity, Bundle args) {
		super(activity, args);
	}

	@Override
	protected String getMenuAction() {
		return MENU_ACTION_BACK;
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.help_topic_layout);
		
		String[] helpQuestions = activity.getResources().getStringArray(R.array.help_questions);
		String[] helpAnswers = activity.getResources().getStringArray(R.array.help_answers);

		int position = 0;
		
		// With no arguments, or no index in them, the first topic shows; the index must fit both
		// arrays.
		if (args != null) {
			position = args.getInt(EMConstant.VIEW_PARAM_HELP_TOPIC_IDX);
		}
		
		TextView questionText = (TextView)activity.findViewById(R.id.help_question_text);

		questionText.setText(helpQuestions[position]);

		TextView answerText = (TextView)activity.findViewById(R.id.help_answer_text);
		answerText.setText(helpAnswers[position]);
		
	}

}
