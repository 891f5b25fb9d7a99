/*
 * Tests HttpUtil.get against a MockWebServer. A body with status 200 must reach onSuccess, a 404
 * must reach onError with its status, and a refused connection must reach onError with code 0. The
 * callback records whether it ran on the main looper, so these tests also prove results arrive on
 * the main thread. await idles that looper until a result appears.
 */
package xq.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private final MockWebServer server = new MockWebServer();

    /** What reached the caller, on the main thread. */
    private String result;

    private final HttpUtil.HttpCall call = new HttpUtil.HttpCall() {
        @Override
        public void onSuccess(String html) {
            // Records an off-main delivery as a value instead of asserting here, because an
            // assertion thrown on another thread would not fail the test.
            result = Looper.myLooper() == Looper.getMainLooper() ? "success:" + html : "off main";
        }

        @Override
        public void onError(int code, String msg) {
            result = Looper.myLooper() == Looper.getMainLooper() ? "error:" + code : "off main";
        }
    };

    private String await() throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, idling the main looper so posted callbacks can run.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void getReportsBodyOrStatus() throws Exception {
        server.enqueue(new MockResponse().setBody("body"));
        // Queued responses are served in order: the first request gets the body, the second the
        // 404.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();

        HashMap<String, String> header = new HashMap<>();
        header.put("X-Test", "yes");
        HttpUtil.get(server.url("/a").toString(), header, call);
        assertEquals("success:body", await());
        // The header passed in the map must arrive with the request.
        assertEquals("yes", server.takeRequest().getHeader("X-Test"));

        result = null;
        HttpUtil.get(server.url("/b").toString(), call);
        assertEquals("error:404", await());
    }

    @Test
    public void getReportsNetworkFailureAsZero() throws Exception {
        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        HttpUtil.get("http://localhost:" + port + "/", call);
        assertEquals("error:0", await());
    }
}
