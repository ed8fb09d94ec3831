/*
 * Binder interface through which a client talks to a billing service in another process. The
 * client can register and unregister a callback, ask whether a product type and SKU are supported,
 * and send a request with a Bundle of parameters. For each call, Proxy writes the interface token
 * and the arguments in a fixed order into a Parcel, then blocks on transact with the method's
 * code. Stub.onTransact reads the arguments back in the same order and calls the implementation,
 * then writes a no-exception marker and any result. Callbacks cross the process boundary as
 * binders, and only isIabSupported returns a value.
 */
package cn.m4399.iab.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 内购SDK接口。
 *
 */
public interface Im4399InAppBillingService extends IInterface {

    void registerIabCallback(Im4399InAppBillingCallback callback) throws RemoteException;

    void unregisterIabCallback(Im4399InAppBillingCallback callback) throws RemoteException;

    int isIabSupported(String productType, String skuName, String context) throws RemoteException;

    void sendIabRequest(String context, Bundle params) throws RemoteException;

    public static abstract class Stub extends Binder implements
            Im4399InAppBillingService {

        private static final String DESCRIPTOR = "cn.m4399.iab.aidl.Im4399InAppBillingService";

        /**
         * These codes are part of the wire protocol. Both processes must number the four methods
         * the same way, starting at FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_registerIabCallback = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterIabCallback = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isIabSupported = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendIabRequest = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local implementation when the binder lives in this process, which avoids the
         * Parcel round trip, and a Proxy otherwise; a null binder gives null.
         */
        public static Im4399InAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof Im4399InAppBillingService) {
                return (Im4399InAppBillingService) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // Each case first checks the interface token, then reads the arguments in exactly the
            // order the matching Proxy method wrote them; changing one side without the other
            // misreads the data.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerIabCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is turned back into a typed object,
                    // either the local object or a Proxy to the client; a null sent by the client
                    // arrives as null.
                    Im4399InAppBillingCallback callback = Im4399InAppBillingCallback.Stub
                            .asInterface(data.readStrongBinder());
                    registerIabCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterIabCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the same binder-to-callback conversion as registration.
                    Im4399InAppBillingCallback callback = Im4399InAppBillingCallback.Stub
                            .asInterface(data.readStrongBinder());
                    unregisterIabCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isIabSupported: {
                    data.enforceInterface(DESCRIPTOR);
                    String productType = data.readString();
                    String skuName = data.readString();
                    String context = data.readString();
                    // The no-exception marker must be written before the result, because the proxy
                    // calls readException before readInt.
                    int result = isIabSupported(productType, skuName, context);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendIabRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    String context = data.readString();
                    Bundle params = null;
                    // A flag of 0 means the caller passed no Bundle, so params stays null.
                    if (0 != data.readInt()) {
                        params = Bundle.CREATOR.createFromParcel(data);
                    }
                    sendIabRequest(context, params);
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements Im4399InAppBillingService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerIabCallback(Im4399InAppBillingCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder rather than the object, so the service can call
                    // back into this process; a null callback is sent as a null binder.
                    data.writeStrongBinder((callback != null ? callback
                            .asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_registerIabCallback,
                            data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterIabCallback(Im4399InAppBillingCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((callback != null ? callback
                            .asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_unregisterIabCallback,
                            data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int isIabSupported(String productType, String skuName,
                                      String context) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The method returns this only after transact and readException succeed; any
                // exception leaves the method before the return.
                int result = -1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(productType);
                    data.writeString(skuName);
                    data.writeString(context);
                    mRemote.transact(Stub.TRANSACTION_isIabSupported, data,
                            reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void sendIabRequest(String context, Bundle params)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(context);
                    // The 1/0 flag written before the Bundle lets the Stub tell an absent Bundle
                    // from a present one, including an empty one, which is sent with flag 1.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Blocks until the service's onTransact for sendIabRequest has finished,
                    // because the flags are 0.
                    mRemote.transact(Stub.TRANSACTION_sendIabRequest, data,
                            reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

    }

}
