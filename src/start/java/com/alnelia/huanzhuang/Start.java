/*
 * Sets the fake device values first, then launches the app, because the app can read them as soon
 * as it starts. After launch it polls until the launch activity starts another activity, which it
 * takes as the game, and then runs the calls against that game. The fields are shared by every
 * step. activities and dialogs track what is open. The three counters mark how far each of
 * Robolectric's recorded lists has already been printed, so that report, which runs after every
 * step, prints only what is new.
 */
package com.alnelia.huanzhuang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.fentavik.utils.QudaoUse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, not a test: launches the app under Robolectric as Android's launcher does, then makes
 * the game engine's calls given in the system property "calls" (separated by ';') and prints what
 * the app showed after each. A call is BACK (the back key), click:TEXT (a shown dialog's button),
 * or a static method of NuanNuanAndroid or QudaoUse with its arguments after ':', as
 * callMethod:buyItem,1004 or getParam:phoneImei; a Context argument is the game activity. The
 * device's values come from the system properties sim, imei, mac, line1 and imsi.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * The application whose shadow records started activities, shown toasts and sent broadcasts;
	 * report reads all three from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Activities built by show that report has not yet printed as finished; report removes each
	 * one once it is finishing.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Dialogs already printed by report and still showing; click searches only these, so a dialog
	 * can be clicked only after a report has picked it up.
	 */
	private final List<Dialog> dialogs = new ArrayList<Dialog>();
	/**
	 * The number of toasts, broadcasts and GameEngine log lines printed so far; each report
	 * resumes from these indexes in the growing lists.
	 */
	private int toasts, broadcasts, engineLines;

	@Test
	public void start() throws Exception {
		// With sim "46000" and no imsi property, the subscriber id becomes "460000000000001", so
		// it always starts with the operator code.
		String sim = System.getProperty("sim", "");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(sim);
		shadowOf(tm).setDeviceId(System.getProperty("imei", "860000000000001"));
		shadowOf(tm).setLine1Number(System.getProperty("line1", "13800000000"));
		shadowOf(tm).setSubscriberId(System.getProperty("imsi", sim + "0000000001"));
		// The MAC address is reachable only through the Wi-Fi connection info, so the shadow
		// WifiInfo is installed as the current connection.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(System.getProperty("mac", "02:00:00:00:00:01"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		show(launch);
		Intent next = null;
		// Waits up to 100 × 100 ms while running the main looper. peek leaves the intent queued,
		// so the report below still prints it as "activity started".
		for (int i = 0; next == null && i < 100; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).peekNextStartedActivity();
		}
		report();
		// The started intent is only recorded, not run, so show builds that activity itself.
		Activity game = show(next);

		String calls = System.getProperty("calls", "");
		// "".split(";") yields one empty string, which would be run as a call, so an empty
		// property gives no calls instead.
		for (String call : calls.isEmpty() ? new String[0] : calls.split(";")) {
			System.out.println("> " + call);
			if (call.equals("BACK")) {
				// Dispatches both DOWN and UP so the activity gets a whole key press.
				game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (call.startsWith("click:")) {
				// Drops the 6 characters of "click:", so "click:OK" searches for the text "OK".
				click(call.substring(6));
			} else {
				// "callMethod:buyItem,1004" splits into the name "callMethod" and the single
				// string argument "buyItem,1004"; commas stay inside the argument.
				invoke(game, call.split(":"));
			}
			report();
		}
	}

	private Activity show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start, resume and visible, so whatever it shows
		// on start is already there for report.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		activities.add(activity);
		System.out.println("activity shown: " + cls.getName());
		report();
		return activity;
	}

	private void invoke(Activity game, String[] call) throws Exception {
		for (Class<?> cls : new Class<?>[] { NuanNuanAndroid.class, QudaoUse.class }) {
			// Takes the first public method in NuanNuanAndroid, then in QudaoUse, whose name
			// matches and whose non-Context parameter count equals the number of arguments after
			// the name.
			for (Method m : cls.getMethods()) {
				Class<?>[] types = m.getParameterTypes();
				int strings = 0;
				for (Class<?> type : types) {
					// Context parameters are filled with the game activity, so they take no
					// argument from the call.
					strings += type == Context.class ? 0 : 1;
				}
				if (!m.getName().equals(call[0]) || strings != call.length - 1) {
					continue;
				}
				Object[] args = new Object[types.length];
				// next walks the call's arguments from index 1 and advances only for non-Context
				// parameters. An int parameter is parsed with Integer.valueOf, and any other
				// parameter gets the raw string.
				for (int i = 0, next = 1; i < types.length; i++) {
					args[i] = types[i] == Context.class ? game
							: types[i] == int.class ? (Object) Integer.valueOf(call[next++]) : call[next++];
				}
				// The receiver is null, as for a static method.
				Object result = m.invoke(null, args);
				// A null return value still prints, as "returned: null".
				if (m.getReturnType() != void.class) {
					System.out.println("returned: " + result);
				}
				return;
			}
		}
		// Reached when no method in either class has that name and argument count.
		System.out.println("no such call");
	}

	private void click(String text) {
		// Only the first showing dialog that contains a matching button is clicked; what the click
		// causes is printed by the report after the call.
		for (Dialog dialog : dialogs) {
			if (dialog.isShowing()) {
				Button button = find(dialog.getWindow().getDecorView(), text);
				if (button != null) {
					button.performClick();
					return;
				}
			}
		}
		System.out.println("no such button");
	}

	/**
	 * Depth-first search for a shown Button whose text equals the given text exactly; isShown also
	 * requires every ancestor to be visible.
	 */
	private static Button find(View view, String text) {
		if (view instanceof Button && view.isShown() && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Hidden subtrees are skipped. Buttons print in brackets and other texts in quotes, as in:
	 * dialog: "Title" [OK].
	 */
	private static void texts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(view instanceof Button ? " [" : " \"").append(((TextView) view).getText())
					.append(view instanceof Button ? "]" : "\"");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Prints what the app showed since the last report. */
	private void report() {
		// Runs pending main-looper work first, so toasts and dialogs posted by the last step are
		// there to be read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Toast> shownToasts = shadowOf(app).getShownToasts();
		for (; toasts < shownToasts.size(); toasts++) {
			// The toast's text is read from the shadow's "text" field by reflection.
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text"));
		}
		// Prints one "dialog closed" per tracked dialog that stopped showing, then drops those
		// dialogs so each close is printed once.
		for (Dialog dialog : dialogs) {
			if (!dialog.isShowing()) {
				System.out.println("dialog closed");
			}
		}
		dialogs.removeIf(dialog -> !dialog.isShowing());
		// Every dialog ever shown is listed here, so the contains check keeps a dialog from
		// printing again at later reports.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && !dialogs.contains(dialog)) {
				StringBuilder out = new StringBuilder("dialog:");
				texts(dialog.getWindow().getDecorView(), out);
				System.out.println(out);
				dialogs.add(dialog);
			}
		}
		// getNextStartedActivity removes each intent as it reads it, so every start is printed
		// once. An intent with no component prints whole.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			System.out.println("activity started: " + (started.getComponent() != null
					? started.getComponent().getClassName() : started));
		}
		// Iterates over a copy because finished activities are removed from the list inside the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.isFinishing()) {
				System.out.println("activity finished: " + activity.getClass().getName());
				activities.remove(activity);
			}
		}
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++) {
			System.out.println("broadcast: " + sent.get(broadcasts).getAction() + " " + sent.get(broadcasts).getData());
		}
		// Only log lines with the tag "GameEngine" are echoed.
		List<ShadowLog.LogItem> engine = ShadowLog.getLogsForTag("GameEngine");
		for (; engineLines < engine.size(); engineLines++) {
			System.out.println("engine: " + engine.get(engineLines).msg);
		}
	}
}
