/*
 * Sends asynchronous GET requests on one shared OkHttp client. HttpCall gets OkHttp's callbacks on
 * a worker thread and passes the body or the error text through two main-looper handlers, so the
 * overridable onSuccess and onError run on the main thread. Both hooks do nothing by default.
 */
package xq.utils;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

/**
 * HTTP请求工具类
 */
public final class HttpUtil {
	private static OkHttpClient mOkHttpClient = new OkHttpClient();

	public static class HttpCall implements Callback {
		/**
		 * Both handlers are bound to the main looper when the HttpCall is constructed, so it can
		 * be created on any thread.
		 */
		Handler errorHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				onError(msg.what, msg.obj.toString());
			}
		};
		Handler successHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {

				try {
					onSuccess(msg.obj.toString());
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		};

		public void onError(int code, String msg) {

		}
		@Override
		public void onFailure(Request request, IOException e) {

			// Network failures reach onError with code 0 and the exception's text.
			errorHandler.sendMessage(errorHandler.obtainMessage(0, e.toString()));
		}

		@Override
		public void onResponse(Response response) throws IOException {
			// Only 200 counts as success; any other code, such as 204 or 301, goes to onError with
			// the code as what and the status message. The body is read here, on the worker
			// thread.
			if (response.code()==200) {
				successHandler.sendMessage(successHandler.obtainMessage(0, response.body().string()));
			} else {
				errorHandler.sendMessage(errorHandler.obtainMessage(response.code(), response.message()));}
		}
		public void onSuccess(String html) throws PackageManager.NameNotFoundException {
		}

	}

	public static void get(String url, HashMap<String, String> header, HttpCall caller) {

		Request.Builder builder = new Request.Builder();

		builder.url(url);

		// Each map entry becomes one request header.
		for (String key : header.keySet()) {
			builder.addHeader(key, header.get(key));
		}

		Request request= builder.build();

		mOkHttpClient.newCall(request).enqueue(caller);


	}


	public static void get(String url, HttpCall caller) {

		Request request = new Request.Builder()
			.url(url).build();
		mOkHttpClient.newCall(request).enqueue(caller);

	}

}
