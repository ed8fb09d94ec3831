package com.alnelia.huanzhuang;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Test helper: the game activity started on a SIM, with online parameters, and what the engine heard. */
public final class Games {

	/** Writes the online parameters' file, one key=value a line, and points the stand-in at it. */
	public static void params(String... lines) throws IOException {
		File file = File.createTempFile("online", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		System.setProperty("online.config", file.getPath());
	}

	public static void sim(String operator) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	public static NuanNuanAndroid start(String operator) {
		sim(operator);
		return Robolectric.buildActivity(NuanNuanAndroid.class).setup().get();
	}

	/** The engine stand-in's lines, once the main looper has run what was posted to it. */
	public static List<String> engine() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameEngine")) {
			lines.add(item.msg);
		}
		return lines;
	}
}
