/*
 * Carries a callback that delivers one result Bundle across processes over Binder. The caller's
 * Proxy.onIabFinished writes the interface token, a presence flag and the Bundle into a Parcel,
 * then transacts. The receiving Stub checks the token, rebuilds the Bundle and calls the
 * implementing onIabFinished. A null Bundle travels as flag 0 and arrives as null.
 */
package cn.m4399.iab.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 内购相关回调，目前仅有 onIabFinished 一种情况。
 *
 */
public interface Im4399InAppBillingCallback extends IInterface {

    void onIabFinished(Bundle result) throws RemoteException;

    public static abstract class Stub extends Binder implements
            Im4399InAppBillingCallback {

        private static final String DESCRIPTOR = "cn.m4399.iab.aidl.Im4399InAppBillingCallback";
        /**
         * The only call code; the sending and receiving sides must agree on it.
         */
        static final int TRANSACTION_onIabFinished = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object itself when the binder is a local one, and otherwise wraps the binder
         * in a Proxy; a null binder gives null.
         */
        public static Im4399InAppBillingCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof Im4399InAppBillingCallback) {
                return (Im4399InAppBillingCallback) iin;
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
            // INTERFACE_TRANSACTION answers a descriptor query, and any code not handled here goes
            // to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onIabFinished:
                    // Rejects a Parcel written for a different interface before anything is read
                    // from it.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = null;
                    if (0 != data.readInt()) {
                        result = Bundle.CREATOR.createFromParcel(data);
                    }
                    onIabFinished(result);
                    // Marks success in the reply, which the caller's readException checks.
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements Im4399InAppBillingCallback {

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
            public void onIabFinished(Bundle result) throws RemoteException {
                // Both parcels are taken from a pool and are returned in the finally block even if
                // the call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make this a blocking call; readException then rethrows any
                    // exception the other side reported.
                    mRemote.transact(Stub.TRANSACTION_onIabFinished, data,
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
