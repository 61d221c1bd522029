/*
 * Keeps the views in the order they were built, with helpers to read the top, step back one view,
 * return to a root view, or empty everything. Reads on an empty stack give null rather than
 * throwing.
 */
package com.lannelix.survey.view;

import com.lannelix.survey.EMActivity;

import java.util.EmptyStackException;
import java.util.Stack;

public class EMViewStack {
	
	Stack<EMView> stack = null;
	EMActivity activity = null;
	
	public EMViewStack(EMActivity activity) {
		stack = new Stack<EMView>();
		this.activity = activity;
	}

	public void push(EMView view) {
		stack.push(view);
	}
	
	public EMView getCurrentView() {
		EMView view = null;
		try {
			view = stack.peek();
		} catch (EmptyStackException e) {
		}
		return view;
	}
	
	/**
	 * With [root, help, topic] this removes topic and returns help; popping the last view returns
	 * null.
	 */
	public EMView popToBack() {
		EMView view = null;
		try {
			EMView popped = stack.pop();
			if (popped == null) {
				clearStack();
			} else {
				view = getCurrentView();
			}
		} catch (EmptyStackException e) {
		}
		return view;
	}
	
	public EMView popToRoot() {
		
		EMView view = null;
		
		try {
			
			if (stack.empty()) {
				return view;
			}
			
			// With [root, help, topic] this returns root; with [help, topic] the stack ends empty
			// and null is returned.
			while (stack.size() > 1) {
				stack.pop();
			}
			
			// Only a root view may remain at the bottom; anything else empties the stack
			view = getCurrentView();
			if (view == null) {
				clearStack();
			} else if (!(view instanceof EMRootView)) {
				clearStack();
				view = null;
			}
		
		} catch (EmptyStackException e) {}
		return view;
		
	}
	
	public void clearStack() {
		
		try {
			while (!stack.empty()) {
				stack.pop();
			}
		} catch (EmptyStackException e) {}

	}
	
}
