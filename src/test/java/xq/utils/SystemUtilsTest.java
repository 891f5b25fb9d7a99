/*
 * Tests the system helpers: network availability from the Wi-Fi and mobile entries of the
 * connectivity manager, proxy detection from the JVM proxy properties, the installed-package
 * check, and the toast helper. Network states are set through Robolectric's shadow of the manager.
 * The proxy properties are cleared afterwards so later tests see no proxy.
 */
package xq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs an available NetworkInfo of the given type, either connected or disconnected.
     */
    private void network(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    @Test
    public void isNetableFollowsWifiAndMobile() {
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, true);
        // Connected Wi-Fi alone counts as a network; with both entries disconnected there is none.
        assertTrue(NetWorkUtils.isNetable(app));
        network(ConnectivityManager.TYPE_WIFI, false);
        assertFalse(NetWorkUtils.isNetable(app));

        // a Wi-Fi-only device has no mobile NetworkInfo
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile entry the check must still answer instead of failing: false, then true
        // once Wi-Fi connects.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(NetWorkUtils.isNetable(app));
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(NetWorkUtils.isNetable(app));
    }

    @Test
    public void isOpenSslSeesSystemProxy() {
        // Clears both properties first, so a proxy set elsewhere in the test run cannot make the
        // first assertion pass or fail.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        assertFalse(NetWorkUtils.isOpenSsl(app));
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "8888");
        // The finally block clears the proxy even when the assertion fails, so it cannot leak into
        // other tests.
        try {
            assertTrue(NetWorkUtils.isOpenSsl(app));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void installedAndToast() {
        // The app's own package counts as installed; an unknown package name does not.
        assertTrue(AppUtils.Installed(app, app.getPackageName()));
        assertFalse(AppUtils.Installed(app, "com.cyb.net.capture"));
        ToastUtil.show(app, "text");
        assertEquals("text", ShadowToast.getTextOfLatestToast());
    }
}
