/*
 * Defines a Binder interface for a game-center service with init, payment, order query, SMS
 * payoff, login, logout and activity-creation calls, each taking a Bundle, a PluginCallback or
 * both. Stub is the receiving side: onTransact checks the interface token, reads the arguments in
 * the order they were written and calls the matching method. Proxy is the sending side: each
 * method writes the token, a presence flag and the Bundle, then any callback binder, and waits in
 * transact until the reply's exception status is read. asInterface chooses between a local object
 * and a Proxy, so in-process callers skip parceling.
 */
package com.meizu.gameservice.offline;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PluginGameCenterPlatform extends IInterface {

    void init(Bundle bundle) throws RemoteException;

    /**
     * The callback travels as a binder after the Bundle, which lets the remote side call back into
     * the caller's process.
     */
    void singlePay(Bundle bundle, PluginCallback callback) throws RemoteException;

    void orderQueryConfirm(PluginCallback callback) throws RemoteException;

    void submitSMSPayoff(Bundle bundle) throws RemoteException;

    void login(Bundle bundle, PluginCallback callback) throws RemoteException;

    void logout(Bundle bundle, PluginCallback callback) throws RemoteException;

    void onActivityCreate(Bundle bundle) throws RemoteException;

    /**
     * Extend this and implement the seven methods to serve the interface; the constructor
     * registers the object under DESCRIPTOR so in-process lookups find it directly.
     */
    abstract class Stub extends Binder implements PluginGameCenterPlatform {
        /**
         * Interface token. Both sides must use the same one; a mismatch makes enforceInterface
         * throw a SecurityException on the receiving side.
         */
        private static final String DESCRIPTOR = "com.meizu.gameservice.offline.IPluginGameCenterPlatform";
        /**
         * Transaction codes that both sides must agree on; they start at 1, the value of
         * FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_singlePay = 2;
        static final int TRANSACTION_orderQueryConfirm = 3;
        static final int TRANSACTION_submitSMSPayoff = 4;
        static final int TRANSACTION_login = 5;
        static final int TRANSACTION_logout = 6;
        static final int TRANSACTION_onActivityCreate = 7;

        public Stub() {
            // Without this, queryLocalInterface on this binder finds nothing, and asInterface
            // would wrap a local object in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder lives in
         * this process and implements the interface, and otherwise a Proxy that parcels every
         * call.
         */
        public static PluginGameCenterPlatform asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                return localInterface instanceof PluginGameCenterPlatform ? (PluginGameCenterPlatform) localInterface : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            // The Stub is its own binder, so passing it to another process hands over this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle;
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; answering with
                // DESCRIPTOR tells callers which interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_init:
                    // Rejects a parcel written for another interface before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    bundle = null;
                    // Reads the flag the Proxy wrote: nonzero means a Bundle follows, zero means
                    // the caller passed null.
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    this.init(bundle);
                    // Marks the reply as exception-free, which the Proxy's readException then
                    // consumes.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_singlePay:
                    data.enforceInterface(DESCRIPTOR);
                    bundle = null;
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    // The callback binder is read after the Bundle because the Proxy writes it
                    // after the Bundle; changing the order on one side only would misread the
                    // parcel.
                    this.singlePay(bundle, PluginCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_orderQueryConfirm:
                    data.enforceInterface(DESCRIPTOR);
                    // This call has no Bundle, so the callback binder is the only argument after
                    // the token.
                    this.orderQueryConfirm(PluginCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_submitSMSPayoff:
                    data.enforceInterface(DESCRIPTOR);
                    bundle = null;
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    this.submitSMSPayoff(bundle);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_login:
                    data.enforceInterface(DESCRIPTOR);
                    bundle = null;
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    this.login(bundle, PluginCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_logout:
                    data.enforceInterface(DESCRIPTOR);
                    bundle = null;
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    this.logout(bundle, PluginCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onActivityCreate:
                    data.enforceInterface(DESCRIPTOR);
                    bundle = null;
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    this.onActivityCreate(bundle);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sends each call across the binder held in remote; every method mirrors one branch of
         * onTransact, so any change to an argument layout here needs the same change there.
         */
        static final class Proxy implements PluginGameCenterPlatform {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            public final IBinder asBinder() {
                return remote;
            }

            public final void init(Bundle bundle) throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 flag lets the receiver tell a null Bundle from a present one, since
                    // a null cannot be written through writeToParcel.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Flags 0 makes this a two-way call that waits for the reply.
                    remote.transact(TRANSACTION_init, data, reply, 0);
                    // Rethrows here any exception the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final void singlePay(Bundle bundle, PluginCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // A null callback is sent as a null binder rather than skipped, so the parcel
                    // layout stays the same for the reader.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_singlePay, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Writes only the token and the callback binder, matching the orderQueryConfirm branch
             * of onTransact.
             */
            public final void orderQueryConfirm(PluginCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_orderQueryConfirm, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Same Bundle-only layout as init; only the transaction code differs, so each code
             * must match the branch onTransact dispatches to.
             */
            public final void submitSMSPayoff(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    remote.transact(TRANSACTION_submitSMSPayoff, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Same Bundle-then-callback layout as singlePay, sent under TRANSACTION_login.
             */
            public final void login(Bundle bundle, PluginCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_login, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Same Bundle-then-callback layout as login, sent under TRANSACTION_logout.
             */
            public final void logout(Bundle bundle, PluginCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_logout, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Same Bundle-only layout as init, sent under TRANSACTION_onActivityCreate.
             */
            public final void onActivityCreate(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    remote.transact(TRANSACTION_onActivityCreate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
