/*
 * Robolectric tests of startup: the launcher intent opens QudaoActivity, which later starts
 * NuanNuanAndroid and finishes. Starting the game hands the engine a channel id, the content
 * parameter and the lottery flag. These are checked through the "GameEngine" log lines that
 * Games.engine collects after idling the main looper.
 */
package com.alnelia.huanzhuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@After
	public void clearParams() {
		// This clears the parameter file so it can't leak into the next test.
		System.clearProperty("online.config");
	}

	@Test
	public void launcherOpensSplashWhichOpensGameAfterItsWaitAndFinishes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(QudaoActivity.class.getName(), launch.getComponent().getClassName());

		Activity splash = Robolectric.buildActivity(QudaoActivity.class, launch).setup().get();
		// Nothing is started right after setup, so the switch to the game is delayed.
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertFalse(splash.isFinishing());

		Intent next = null;
		// This polls 60 times at 100 ms, about six seconds at most, in wall-clock time, and stops
		// at the first started activity.
		for (int i = 0; next == null && i < 60; i++) {
			Thread.sleep(100);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(NuanNuanAndroid.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void gameStartHandsEngineChannelContentAndLottery() throws Exception {
		// The content value goes to sendContent, and "on" gives setLottery(true); after channel id
		// 7, the content and lottery pair is expected twice.
		Games.params("yys_huanzhuang_1.0=hello", "lottery=on");
		Games.start("46000");
		assertEquals(Arrays.asList("getChanelID(7)", "sendContent(hello)", "setLottery(true)",
				"sendContent(hello)", "setLottery(true)"), Games.engine());
	}

	@Test
	public void lotteryIsOffUnlessItsParameterIsOn() throws Exception {
		// Any value but "on" leaves the lottery off, and the absent content key reaches the engine
		// as "".
		Games.params("lottery=yes");
		Games.start("46000");
		assertEquals(Arrays.asList("getChanelID(7)", "sendContent()", "setLottery(false)",
				"sendContent()", "setLottery(false)"), Games.engine());
	}
}
