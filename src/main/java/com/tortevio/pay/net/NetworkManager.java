/*
 * Posts url-encoded forms to the pay server, whose base address comes from the pay_server_url
 * string resource with the action name appended. Each post opens and closes its own connection and
 * blocks until the whole reply is read, so it belongs off the main thread. Every failure,
 * including a non-200 status, is logged and returned as null instead of thrown.
 */
package com.tortevio.pay.net;

import android.content.Context;
import android.util.Log;

import com.tortevio.pay.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * @Description:支付服务器的HTTP客户端
 */
public class NetworkManager {
	private String serverUrl;
	private int timeout;

	public NetworkManager(Context context) {
		this(context, 30);
	}

	/** timeout：超时秒数 **/
	public NetworkManager(Context context, int timeout) {
		this.serverUrl = context.getString(R.string.pay_server_url);
		// Seconds become milliseconds, so the default of 30 gives 30000 ms for both connect and
		// read.
		this.timeout = timeout * 1000;
	}

	/**
	 * @Description: 以表单POST请求服务器
	 * @return 服务器应答，失败时为null
	 */
	public String post(String action, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Keys are appended as given and only values are encoded, with a null value sent as
			// empty, so {a=x, b=null} gives "a=x&b=".
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				String value = e.getValue() == null ? "" : e.getValue();
				body.append(e.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(serverUrl + action).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// Any status but 200 yields null, which callers cannot tell apart from a network
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Log.e("[http]", action + ":" + e);
			return null;
		} finally {
			// Runs on every path, including the early null return for a bad status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
