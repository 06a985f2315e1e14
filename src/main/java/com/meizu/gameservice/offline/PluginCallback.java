/*
 * Follows the Binder interface pattern. Stub attaches itself under a descriptor, so asInterface
 * can hand back the object itself when the binder lives in this process. Otherwise it wraps the
 * remote binder in a Proxy. The interface declares no calls beyond asBinder, so Proxy only holds
 * the binder.
 */
package com.meizu.gameservice.offline;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The callback binder that PluginGameCenterPlatform's calls carry.
 */
public interface PluginCallback extends IInterface {

    abstract class Stub extends Binder implements PluginCallback {
        private static final String DESCRIPTOR = "com.meizu.gameservice.offline.PluginCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for null, the local object in this process, else a Proxy around the remote binder.
         */
        public static PluginCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the object attached in Stub's constructor only when the
            // binder is local to this process.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PluginCallback ? (PluginCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements PluginCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
