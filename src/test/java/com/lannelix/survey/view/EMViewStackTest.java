/*
 * Checks popToBack and popToRoot on the activity's view stack, which views built against the
 * activity are expected to join in the order they are built.
 */
package com.lannelix.survey.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lannelix.stubs.EMDevice;
import com.lannelix.survey.EMActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EMViewStackTest {

	final EMDevice device = new EMDevice();

	@Before
	public void setUp() throws Exception {
		device.boot();
		device.launch(EMActivity.class);
	}

	@After
	public void tearDown() {
		device.shutDown();
	}

	@Test
	public void popToBackAndPopToRoot() {
		EMActivity activity = device.activity;
		EMViewStack stack = activity.getViewStack();
		// Emptied first so the stack holds only the views built here, with root at the bottom.
		stack.clearStack();
		EMRootView root = new EMRootView(activity, null, activity);
		EMTOSView tos = new EMTOSView(activity, null);
		new EMHelpTopicsView(activity, null);
		assertSame(tos, stack.popToBack());
		new EMEmailSupportView(activity, null);
		assertSame(root, stack.popToRoot());
		assertSame(root, stack.getCurrentView());
		assertNull(stack.popToBack());
		assertNull(stack.popToBack());

		// only a root view may stay at the bottom
		new EMTOSView(activity, null);
		new EMHelpTopicsView(activity, null);
		// With an EMTOSView at the bottom and no root beneath it, popToRoot has nothing to return
		// to and the stack is left with no current view.
		assertNull(stack.popToRoot());
		assertNull(stack.getCurrentView());
	}
}
