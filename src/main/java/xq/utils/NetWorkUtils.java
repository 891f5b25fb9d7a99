/*
 * Network state checks. isNetable reports whether the mobile or the Wi-Fi connection is connected.
 * isOpenSsl returns true either when an active tun0 or ppp0 interface exists while
 * AppUtils.Installed accepts one of two package names, or when a system HTTP proxy host and port
 * are set.
 */
package xq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;

public class NetWorkUtils {
	/**
     * 检查网络是否可用
	 */
	public static boolean isNetable(Context context)
	{
		ConnectivityManager mConnectivityManager= (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a mobile radio or Wi-Fi has no NetworkInfo for it, which counts as not connected.
		NetworkInfo mobileInfo=mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device without a mobile radio gets no NetworkInfo here, which counts as not connected;
		// the Wi-Fi line below does the same.
		State mobile=mobileInfo==null?null:mobileInfo.getState();
		//mobile 3G Data Network
		NetworkInfo wifiInfo=mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State wifi=wifiInfo==null?null:wifiInfo.getState();
		// wifi
		if (mobile == State.CONNECTED || wifi == State.CONNECTED) {
			return true;
		} 
		else
		{
			return false;
		}
	}

	public static boolean isOpenSsl(Context context){
			try
			{
	            
			Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
			if (intfs != null) {
				Collection<NetworkInterface> enNetI = Collections.list(intfs);
				for (NetworkInterface netI : enNetI) {
					// Only an interface that is up, has at least one address and is named tun0 or
					// ppp0 counts, and only together with one of the two packages.
					if (netI.isUp() &&
						(netI.getInterfaceAddresses().size() != 0) &&
						("tun0".equals(netI.getName()) ||
						"ppp0".equals(netI.getName())) && 
					(AppUtils.Installed(context, "app.greyshirts.sslcapture") || AppUtils.Installed(context, "com.cyb.net.capture"))) {
						return true;
					}
				}
			}
		} catch (Throwable throwable) {
			// Any error during the interface scan is printed, and the proxy check below still
			// runs.
			throwable.printStackTrace();
		}
		
		String portStr ;
			String host  ;
		int port ;

		// From API 14 the proxy is read from system properties; when http.proxyPort is unset, "-1"
		// is parsed and the port becomes -1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			host = System.getProperty("http.proxyHost");
			portStr = System.getProperty("http.proxyPort");
			port = Integer.parseInt(portStr != null ? portStr : "-1");
		} else {
			host = Proxy.getHost(context);
			port = Proxy.getPort(context);
		}

		// True only when both a host and a port other than -1 are set; a host with port -1 gives
		// false.
		return !(TextUtils.isEmpty(host) || (port == -1));
		
    }
	
}
