/*
 * Starts the game through Games.start and checks the back-key exit dialog and its two buttons,
 * plus QudaoUse's network check against the shadow ConnectivityManager.
 */
package cn.fentavik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.alnelia.huanzhuang.Games;
import com.alnelia.huanzhuang.NuanNuanAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class QudaoUseTest {

	/**
	 * Sends only the DOWN of the back key, then runs the main looper so the exit dialog is shown
	 * before the latest AlertDialog is read.
	 */
	private static AlertDialog pressBack(NuanNuanAndroid game) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backAsksAndConfirmFinishesGame() {
		NuanNuanAndroid game = Games.start("46000");
		AlertDialog dialog = pressBack(game);
		assertTrue(dialog.isShowing());
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("您确定要离开了吗？", shadowOf(dialog).getMessage());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

		// Confirming both finishes the game activity and kills the app's own process, which
		// ShadowProcess records instead of really exiting.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backThenCancelKeepsGame() {
		NuanNuanAndroid game = Games.start("46000");
		AlertDialog dialog = pressBack(game);
		// Cancelling only closes the dialog; the activity stays unfinished.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void networkIsConnectedWhenConnectedOrConnecting() {
		NuanNuanAndroid game = Games.start("46000");
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(QudaoUse.isNetworkConnected(game));
		// A network that is still CONNECTING already counts as connected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(QudaoUse.isNetworkConnected(game));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(QudaoUse.isNetworkConnected(game));
	}
}
