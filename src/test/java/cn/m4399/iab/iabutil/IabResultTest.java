/*
 * Checks how IabResult reads its code and message out of a Bundle.
 */
package cn.m4399.iab.iabutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IabResultTest {

	@Test
	public void codeAndMessageComeFromBundle() {
		Bundle data = new Bundle();
		data.putInt(IabResult.RESPONSE_CODE, IabResult.IAB_PURCHASE_ERROR);
		data.putString(IabResult.RESPONSE_MESSAGE, "declined");
		IabResult result = new IabResult(data);
		assertEquals(IabResult.IAB_PURCHASE_ERROR, result.getCode());
		assertEquals("declined", result.getMessage());
	}

	@Test
	public void missingCodeIsOkAndCodeThatIsNoIntIsUnknownError() {
		// An empty bundle gives IAB_OK and a null message.
		IabResult none = new IabResult(new Bundle());
		assertEquals(IabResult.IAB_OK, none.getCode());
		assertNull(none.getMessage());

		Bundle data = new Bundle();
		// A code stored as the String "3" is not parsed; it yields IAB_UNKNOWN_ERROR.
		data.putString(IabResult.RESPONSE_CODE, "3");
		assertEquals(IabResult.IAB_UNKNOWN_ERROR, new IabResult(data).getCode());
	}
}
