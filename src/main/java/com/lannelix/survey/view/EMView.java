/*
 * Base for the screens. A view registers itself on the activity's view stack when constructed.
 * show() resets the action bar navigation mode, lets the subclass set its content through doShow,
 * and then invalidates the options menu. Subclasses choose a menu action, which setMenu turns into
 * an inflated back or help menu and handleMenuSelect turns into going back or opening help.
 */
package com.lannelix.survey.view;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;

public abstract class EMView {
	
	protected EMActivity activity = null;
	protected Bundle args = null;
	
	public EMView(EMActivity activity, Bundle args) {
		this.activity = activity;
		this.args = args;
		// Pushed at construction rather than at show(), so building a view changes the stack even
		// if it is never shown.
		this.activity.getViewStack().push(this);
	}

	@SuppressLint("NewApi")
	public final void show() {
		
		if (hideActionBar()) {
			activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}

		doShow();
		
		activity.invalidateOptionsMenu();
	}
	
	// Expecting one of these values to be returned from getMenuAction()...
	protected final static String MENU_ACTION_NONE = "MENU_ACTION_NONE";
	protected final static String MENU_ACTION_BACK = "MENU_ACTION_BACK";
	protected final static String MENU_ACTION_HELP = "MENU_ACTION_HELP";
	
	protected boolean hideActionBar() {
		return true;
	}
	
	protected abstract String getMenuAction();

	public boolean setMenu(Menu menu, MenuInflater inflater) {

		menu.clear();

		if (getMenuAction().equals(MENU_ACTION_BACK)) {

			inflater.inflate(R.layout.back_menu, menu);
			return true;
		}

		if (getMenuAction().equals(MENU_ACTION_HELP)) {

			inflater.inflate(R.layout.help_menu, menu);
			return true;
		}

		return false;
	}

	public boolean handleMenuSelect() {
		
		if (getMenuAction().equals(MENU_ACTION_BACK)) {
			activity.onBackPressed();
		}

		if (getMenuAction().equals(MENU_ACTION_HELP)) {
			new EMHelpTopicsView(activity, null).show();
		}

		// Any selection counts as handled, whichever item was chosen.
		return true;
		
	}
	
	public abstract void doShow();

}
