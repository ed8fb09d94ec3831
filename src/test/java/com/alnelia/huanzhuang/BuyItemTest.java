/*
 * Buys items through NuanNuanAndroid.callMethod after Games.start or Games.sim sets the operator.
 * The payment SDK classes decide success through setPaid flags, and the tests check the latest
 * toast and the lines the engine heard. Those flags, the current item index and the online.config
 * property are static, so reset puts them back after each test.
 */
package com.alnelia.huanzhuang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.fentavik.utils.PayCodeUtils;
import com.unicom.dcLoader.Utils;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyItemTest {

	/** getChanelID, then sendContent and setLottery at create and again at resume. */
	private static final int START_UP_LINES = 5;

	@After
	public void reset() {
		GameInterface.setPaid(false);
		Utils.setPaid(false);
		EgamePay.setPaid(false);
		PayCodeUtils.getInstance().setCurrentItemIdx(-1);
		System.clearProperty("online.config");
	}

	/**
	 * The item index travels as "buyItem,<idx>".
	 */
	private static String buy(String item) {
		NuanNuanAndroid.callMethod("buyItem," + item);
		Games.engine();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Drops the start-up lines so only what the buys caused remains.
	 */
	private static List<String> heard() {
		List<String> lines = Games.engine();
		return lines.subList(START_UP_LINES, lines.size());
	}

	@Test
	public void paidItemReachesEngine() {
		GameInterface.setPaid(true);
		Games.start("46000");
		assertEquals("购买道具：[008] 成功！", buy("1004"));
		assertEquals(Arrays.asList("onBuyItemOver2(11)"), heard());
		// A finished purchase clears the current item back to -1.
		assertEquals(-1, PayCodeUtils.getInstance().getCurrentItemIdx());
	}

	@Test
	public void operatorChoosesCarrierAndEachCarrierFailureStaysFromEngine() {
		Games.start("46000");
		// Each operator reports failure in its own toast format, and no failure reaches the
		// engine.
		assertEquals("购买道具：[008] 失败！", buy("1004"));
		Games.sim("46007");
		assertEquals("购买道具：[005] 失败！", buy("8"));
		Games.sim("46001");
		assertEquals("1004失败！", buy("1004"));
		Games.sim("46003");
		assertEquals("道具支付失败：错误代码：-1", buy("1004"));
		assertEquals(Arrays.asList(), heard());
	}

	@Test
	public void overPriceAndPayMethodTwoPayThroughDoPayAndUnknownOperatorMakesNoBilling() throws Exception {
		Games.start("46002");
		assertEquals("购买道具：[010] 失败！", buy("1001"));

		// Set before the following Games.start, which starts the game with paymethod 2.
		Games.params("paymethod=2");
		Games.start("46000");
		assertEquals("购买道具：[006] 失败！", buy("1000"));

		// With an unknown operator, neither 1004 nor 1001 shows any toast.
		Games.sim("99999");
		int shown = ShadowToast.shownToastCount();
		buy("1004");
		buy("1001");
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void unknownIndexShowsToastWithoutBilling() {
		GameInterface.setPaid(true);
		Games.start("46000");
		// Unknown indexes show the code as empty, bill nothing, and reach no engine line, even
		// with payment set to succeed.
		assertEquals("暂无此计费点，itemIdx ＝5,code=", buy("5"));
		assertEquals("暂无此计费点，itemIdx ＝905,code=", buy("905"));
		assertEquals(Arrays.asList(), heard());
	}

	@Test
	public void successTellsEngineItsCodeAndRecordsPrivateServerOnce() {
		GameInterface.setPaid(true);
		NuanNuanAndroid game = Games.start("46000");
		for (String item : new String[] { "1000", "1002", "1003", "1005", "8", "901" }) {
			buy(item);
		}
		// 1000 and 1002 both report 9, 1003 reports 10 and 1005 reports 12. Items 8 and 901 report
		// onBuyItemOver with no code.
		assertEquals(Arrays.asList("onBuyItemOver2(9)", "onBuyItemOver2(9)", "onBuyItemOver2(10)",
				"onBuyItemOver2(12)", "onBuyItemOver()", "onBuyItemOver()"), heard());

		assertEquals("false", NuanNuanAndroid.getbuyis("buyData", "SFbuy"));
		buy("1001");
		assertEquals("true", NuanNuanAndroid.getbuyis("buyData", "SFbuy"));
		// The first buy of 1001 sets SFbuy to "true" and is the seventh heard line, at index 6.
		assertEquals("onBuyItemOver2(7)", heard().get(6));

		int shown = ShadowToast.shownToastCount();
		// A repeat buy of 1001 shows only a dialog: no toast and no new engine line.
		buy("1001");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您已购买过暖暖私服！", shadowOf(dialog).getMessage());
		assertEquals(shown, ShadowToast.shownToastCount());
		assertEquals(7, heard().size());
	}

	@Test
	public void paidUnicomAndTelecomReachEngine() {
		Utils.setPaid(true);
		EgamePay.setPaid(true);
		// Paid purchases on 46001 and 46003 report the same codes as on 46000: 10 for 1003 and 12
		// for 1005.
		Games.start("46001");
		buy("1003");
		Games.sim("46003");
		buy("1005");
		assertEquals(Arrays.asList("onBuyItemOver2(10)", "onBuyItemOver2(12)"), heard());
	}
}
