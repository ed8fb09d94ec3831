/*
 * Sends calls through the generated proxies of the two AIDL interfaces and checks that the stubs
 * receive the same values in the same order. remote makes a binder that looks like another
 * process's, so the calls are marshalled through Parcels. The received list is shared by both
 * stubs and records every argument in call order.
 */
package cn.m4399.iab.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderTest {

	private final List<Object> received = new ArrayList<Object>();

	/** A binder of another process: it answers no local interface and hands each call on. */
	private static IBinder remote(final Binder stub) {
		// A plain Binder has no attached local interface, so asInterface cannot find the stub and
		// has to build a proxy around it.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
					throws RemoteException {
				// The proxy's Parcel reaches the stub's transact, which unmarshals it and calls
				// the method.
				return stub.transact(code, data, reply, flags);
			}
		};
	}

	private final Im4399InAppBillingCallback.Stub callback = new Im4399InAppBillingCallback.Stub() {
		@Override
		public void onIabFinished(Bundle result) {
			received.add(result);
		}
	};

	private final Im4399InAppBillingService.Stub service = new Im4399InAppBillingService.Stub() {
		@Override
		public void registerIabCallback(Im4399InAppBillingCallback c) {
			received.add(c);
		}

		@Override
		public void unregisterIabCallback(Im4399InAppBillingCallback c) {
			received.add(c);
		}

		@Override
		public int isIabSupported(String productType, String skuName, String context) {
			received.addAll(Arrays.asList(productType, skuName, context));
			return 42;
		}

		@Override
		public void sendIabRequest(String context, Bundle params) {
			received.add(context);
			received.add(params);
		}
	};

	@Test
	public void serviceProxyReachesStubWithSameArguments() throws RemoteException {
		Im4399InAppBillingService proxy = Im4399InAppBillingService.Stub.asInterface(remote(service));
		assertNotSame(service, proxy);
		// Given the stub itself, asInterface finds the local interface and returns the stub with
		// no proxy.
		assertSame(service, Im4399InAppBillingService.Stub.asInterface(service));

		assertEquals(42, proxy.isIabSupported("inapp", "sku1", "ctx"));
		Bundle params = new Bundle();
		params.putString("order", "1");
		proxy.sendIabRequest("ctx2", params);
		proxy.sendIabRequest("ctx3", null);
		proxy.registerIabCallback(callback);
		proxy.unregisterIabCallback(null);

		// Indexes 0 to 2 are the isIabSupported arguments and index 3 is "ctx2". Index 4 is the
		// bundle, so it is compared by content.
		assertEquals(Arrays.asList("inapp", "sku1", "ctx", "ctx2"), received.subList(0, 4));
		assertEquals("1", ((Bundle) received.get(4)).getString("order"));
		// The null bundle stays null. The callback's binder comes back as the callback object
		// itself, because it lives in this process, and the null callback arrives as null.
		assertEquals(Arrays.asList("ctx3", null, callback, null), received.subList(5, 9));
	}

	@Test
	public void callbackProxyReachesStubWithSameBundle() throws RemoteException {
		Im4399InAppBillingCallback proxy = Im4399InAppBillingCallback.Stub.asInterface(remote(callback));
		assertNotSame(callback, proxy);
		Bundle result = new Bundle();
		result.putInt("response_code", 3);
		proxy.onIabFinished(result);
		proxy.onIabFinished(null);
		assertEquals(3, ((Bundle) received.get(0)).getInt("response_code"));
		assertNull(received.get(1));
		// asInterface returns null for a null binder.
		assertNull(Im4399InAppBillingCallback.Stub.asInterface(null));
	}
}
