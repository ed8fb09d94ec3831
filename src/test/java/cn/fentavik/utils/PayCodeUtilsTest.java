/*
 * Checks that PayCodeUtils turns an item index into the pay code for the SIM operator set by
 * Games.start or Games.sim, and checks the prices it derives for each index. All tests share the
 * one instance returned by getInstance.
 */
package cn.fentavik.utils;

import static org.junit.Assert.assertEquals;

import com.alnelia.huanzhuang.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayCodeUtilsTest {

	private final PayCodeUtils codes = PayCodeUtils.getInstance();

	@Test
	public void codesFollowOperator() {
		// Operator codes 46000 and 46001 both give the three-digit codes "008" and "005", but
		// report different android_operator values, 1 and 3.
		Games.start("46000");
		assertEquals(1, codes.android_operator());
		assertEquals("008", codes.idxToPayCode(1004));
		assertEquals("005", codes.idxToPayCode(8));
		Games.sim("46001");
		assertEquals(3, codes.android_operator());
		assertEquals("008", codes.idxToPayCode(1004));
		assertEquals("005", codes.idxToPayCode(8));
		Games.sim("46003");
		assertEquals(2, codes.android_operator());
		assertEquals("TOOL8", codes.idxToPayCode(1004));
		assertEquals("TOOL5", codes.idxToPayCode(8));
		// An unknown operator reports 0, and its codes match idxToSpecialPayCode.
		Games.sim("46009");
		assertEquals(0, codes.android_operator());
		assertEquals("com.digiwill.huanzhuang.iap08", codes.idxToPayCode(1004));
		assertEquals(codes.idxToSpecialPayCode(8), codes.idxToPayCode(8));
	}

	@Test
	public void onlyLastDigitCountsFrom900To976() {
		Games.start("46000");
		assertEquals("001", codes.idxToPayCode(971));
		assertEquals("002", codes.idxToPayCode(902));
		assertEquals("004", codes.idxToPayCode(966));
		assertEquals("", codes.idxToPayCode(905));
		assertEquals("", codes.idxToPayCode(977));
		assertEquals("", codes.idxToPayCode(981));
		assertEquals("6\u5143\u533a", codes.idxToPayItemName(914));
		assertEquals("com.digiwill.huanzhuang.iap03", codes.idxToSpecialPayCode(943));
	}

	@Test
	public void pricesAndUnicomPriceIsHundredTimesPrice() {
		assertEquals(20, codes.idxToPayPrice(1001));
		assertEquals(12, codes.idxToPayPrice(1004));
		assertEquals(12, codes.idxToPayPrice(8));
		assertEquals(6, codes.idxToPayPrice(946));
		assertEquals(0, codes.idxToPayPrice(905));
		assertEquals(0, codes.idxToPayPrice(5));
		// Holds for every index from 0 to 1010, including those priced 0, such as 905 and 5.
		for (int idx = 0; idx <= 1010; idx++) {
			assertEquals(100 * codes.idxToPayPrice(idx), codes.idxToUnicomPrice(idx));
		}
	}
}
