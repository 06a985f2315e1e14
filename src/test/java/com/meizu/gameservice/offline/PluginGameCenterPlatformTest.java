/*
 * Checks the binder plumbing of PluginGameCenterPlatform and PluginCallback. A Recorder stub logs
 * every call that reaches it, and remote() wraps that stub in a binder with no local interface, so
 * asInterface returns a Proxy whose calls travel as Binder transactions back to the stub. The
 * first test sends seven calls mixing null and non-null bundles and callbacks, then compares the
 * recorded order and values. The second test checks each outcome of asInterface: the same local
 * object, a Proxy, or null.
 */
package com.meizu.gameservice.offline;

import android.os.Bundle;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginGameCenterPlatformTest {
    /** Records each call that reaches it: the method, the bundle's "k" value and the callback. */
    static class Recorder extends PluginGameCenterPlatform.Stub {
        /**
         * One entry per call, in arrival order, as {method name, the bundle's "k" string or null,
         * callback}.
         */
        final List<Object[]> calls = new ArrayList<Object[]>();

        private void record(String method, Bundle bundle, PluginCallback callback) {
            // A null bundle is recorded as null, so the test can tell a missing bundle from one
            // that lacks "k".
            calls.add(new Object[] {method, bundle == null ? null : bundle.getString("k"), callback});
        }

        public void init(Bundle b) { record("init", b, null); }
        public void singlePay(Bundle b, PluginCallback c) { record("singlePay", b, c); }
        public void orderQueryConfirm(PluginCallback c) { record("orderQueryConfirm", null, c); }
        public void submitSMSPayoff(Bundle b) { record("submitSMSPayoff", b, null); }
        public void login(Bundle b, PluginCallback c) { record("login", b, c); }
        public void logout(Bundle b, PluginCallback c) { record("logout", b, c); }
        public void onActivityCreate(Bundle b) { record("onActivityCreate", b, null); }
    }

    /** A binder that is not local, so asInterface must wrap it in a Proxy. */
    static IBinder remote(final IBinder target) {
        // This anonymous Binder never attaches an interface, so its queryLocalInterface gives null
        // and asInterface has to build a Proxy instead of returning the stub itself.
        return new android.os.Binder() {
            @Override
            protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
                // Code, data, reply and flags are passed through unchanged, so the Recorder's own
                // onTransact decodes the call and fills the reply.
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void proxyCallsReachTheStubWithBundleAndCallback() throws Exception {
        Recorder stub = new Recorder();
        PluginGameCenterPlatform proxy = PluginGameCenterPlatform.Stub.asInterface(remote(stub));
        assertTrue(proxy instanceof PluginGameCenterPlatform.Stub.Proxy);
        // No methods are overridden; only the identity of this callback matters to the assertions.
        PluginCallback callback = new PluginCallback.Stub() {
        };
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");

        proxy.init(bundle);
        proxy.singlePay(bundle, callback);
        proxy.orderQueryConfirm(callback);
        // These calls pass null for the bundle or the callback, so the Proxy's null handling on
        // each parameter is exercised.
        proxy.submitSMSPayoff(null);
        proxy.login(bundle, null);
        proxy.logout(null, callback);
        proxy.onActivityCreate(bundle);

        // The middle column is "v" wherever the bundle was passed and null where null was passed
        // or the method takes no bundle.
        Object[][] expected = {
            {"init", "v", null}, {"singlePay", "v", callback}, {"orderQueryConfirm", null, callback},
            {"submitSMSPayoff", null, null}, {"login", "v", null}, {"logout", null, callback},
            {"onActivityCreate", "v", null},
        };
        assertEquals(expected.length, stub.calls.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], stub.calls.get(i)[0]);
            assertEquals(expected[i][1], stub.calls.get(i)[1]);
            // assertSame requires that the callback reaching the stub is the very object passed to
            // the Proxy, not an equal copy or a wrapper.
            assertSame(expected[i][2], stub.calls.get(i)[2]);
        }
    }

    @Test
    public void asInterfaceGivesLocalObjectProxyOrNull() {
        Recorder stub = new Recorder();
        // A local stub passed to asInterface must come back unchanged, and a null binder must give
        // null.
        assertSame(stub, PluginGameCenterPlatform.Stub.asInterface(stub));
        assertNull(PluginGameCenterPlatform.Stub.asInterface(null));
        PluginCallback callback = new PluginCallback.Stub() {
        };
        assertSame(callback, PluginCallback.Stub.asInterface(callback.asBinder()));
        assertNull(PluginCallback.Stub.asInterface(null));
        assertTrue(PluginCallback.Stub.asInterface(remote(stub)) instanceof PluginCallback.Stub.Proxy);
    }
}
