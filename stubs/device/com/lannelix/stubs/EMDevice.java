// Stand-in for the Android device, which isn't here: Robolectric plays it. It starts the server
// stand-in, grants the permissions the manifest asks for, launches EMActivity, runs the services
// the app starts and plays a steps file (-Dsteps=FILE), printing each screen.
// Steps, one a line: tap ID, type ID TEXT, pick ID N, back, menu, survey RESULT.
package com.lannelix.stubs;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.webkit.WebView;
import android.support.v4.content.LocalBroadcastManager;

import com.lannelix.survey.EMActivity;
import com.lannelix.survey.R;
import com.lannelix.survey.view.EMWebSurvey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EMDevice {

	public EMServer server;
	public EMActivity activity;
	private int toastsSeen = 0;

	////////////////////////////////////////////////////////////////
	// the start

	@Test
	public void play() throws Exception {
		launch(EMActivity.class);
		System.out.println(screen("launch"));
		String steps = System.getProperty("steps");
		if (steps == null || steps.isEmpty()) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(steps))) {
			line = line.trim();
			if (activity.isFinishing()) {
				break;
			}
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			step(line);
			System.out.println(screen(line));
		}
	}

	// a fresh device: the server stand-in, the permissions, and a new app process
	@Before
	public void boot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the support library's broadcast manager outlives Robolectric's application otherwise
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
		server = EMServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
		// the user allows what the manifest asks for
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
	}

	@After
	public void shutDown() {
		server.stop();
	}

	public void launch(Class<? extends EMActivity> activityClass) throws InterruptedException {
		activity = Robolectric.buildActivity(activityClass).setup().get();
		settle();
	}

	////////////////////////////////////////////////////////////////
	// steps

	public void step(String line) throws Exception {
		String[] words = line.split(" ", 3);
		switch (words[0]) {
			case "tap":
				view(words[1]).performClick();
				break;
			case "type":
				((EditText) view(words[1])).setText(words.length > 2 ? words[2] : "");
				break;
			case "pick":
				pick(view(words[1]), Integer.parseInt(words[2]));
				break;
			case "back":
				activity.onBackPressed();
				break;
			case "menu":
				// the one item of the current screen's menu, in the action bar
				menuItems(activity.getWindow().getDecorView(), null).get(0).performClick();
				break;
			case "survey":
				survey(words[1]);
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + line);
		}
		settle();
	}

	private View view(String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View v = id == 0 ? null : activity.findViewById(id);
		if (v == null) {
			throw new IllegalArgumentException("no view " + idName + " on this screen");
		}
		return v;
	}

	private void pick(View v, int position) {
		if (v instanceof RatingBar) {
			// a tap on the middle of star N
			touch(v, v.getWidth() * (position - 0.5f) / ((RatingBar) v).getNumStars());
		} else if (v instanceof android.widget.Spinner) {
			((AdapterView<?>) v).setSelection(position);
		} else {
			AdapterView<?> list = (AdapterView<?>) v;
			list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
					list.getItemIdAtPosition(position));
		}
	}

	public void touch(View v, float x) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
	}

	// the page's Android.surveyResult, called from the JavaScript thread as a WebView does
	private void survey(final String result) throws Exception {
		WebView webView = (WebView) view("webview");
		final Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
		final EMWebSurvey.EMWebAppInterface page = (EMWebSurvey.EMWebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				page.surveyResult(result, url.getQueryParameter("content_id"), url.getQueryParameter("token"));
			}
		});
		bridge.start();
		bridge.join();
	}

	////////////////////////////////////////////////////////////////
	// running what the app started

	// runs the services the app starts and the main looper until nothing new happens
	public void settle() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		int quiet = 0;
		while (quiet < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			// Services the app starts run only here, one at a time between idles of the main
			// looper, unlike Android, which runs a started service on its own without anything
			// polling for it.
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent != null) {
				runService(intent);
				quiet = 0;
			} else {
				quiet++;
				// real time for the app's own threads
				Thread.sleep(30);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		try {
			Class<? extends android.app.IntentService> service = (Class<? extends android.app.IntentService>) Class
					.forName(intent.getComponent().getClassName());
			// Each intent is handled on the calling thread and the service destroyed straight
			// after, unlike Android, where an IntentService handles its intents one by one on a
			// worker thread.
			Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	////////////////////////////////////////////////////////////////
	// what the user sees

	public String screen(String step) {
		StringBuilder out = new StringBuilder("== " + step + "\n");
		if (activity.isFinishing()) {
			out.append("  (the app has finished)\n");
		} else {
			describe(activity.findViewById(android.R.id.content), out);
			for (View item : menuItems(activity.getWindow().getDecorView(), null)) {
				out.append("  menu: ").append(((TextView) item).getText()).append("\n");
			}
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
		}
		return out.toString();
	}

	private List<View> menuItems(View v, List<View> items) {
		if (items == null) {
			items = new ArrayList<View>();
		}
		if (v instanceof ActionMenuView) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				items.add(((ViewGroup) v).getChildAt(i));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				menuItems(((ViewGroup) v).getChildAt(i), items);
			}
		}
		return items;
	}

	private void describe(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = v.getId() > 0 ? activity.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			List<String> items = new ArrayList<String>();
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				boolean checked = list instanceof ListView && ((ListView) list).isItemChecked(i);
				items.add(i + "=" + (checked ? "[x] " : "") + list.getAdapter().getItem(i));
			}
			out.append("  ").append(id).append(": ").append(items);
			if (list instanceof android.widget.Spinner) {
				out.append(" picked ").append(list.getSelectedItemPosition());
			}
			out.append("\n");
		} else if (v instanceof RatingBar) {
			out.append("  ").append(id).append(": ").append((int) ((RatingBar) v).getRating()).append(" of ")
					.append(((RatingBar) v).getMax()).append(" stars\n");
		} else if (v instanceof WebView) {
			out.append("  ").append(id).append(": ").append(shadowOf((WebView) v).getLastLoadedUrl()).append("\n");
		} else if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().length() > 0 ? t.getText().toString() : "(hint: " + t.getHint() + ")";
			if (t.getText().length() > 0 || t.getHint() != null) {
				String checked = v instanceof android.widget.CheckBox ? (((android.widget.CheckBox) v).isChecked() ? "[x] " : "[ ] ") : "";
				out.append("  ").append(id.isEmpty() ? "-" : id).append(": ").append(checked).append(text).append("\n");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				describe(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
