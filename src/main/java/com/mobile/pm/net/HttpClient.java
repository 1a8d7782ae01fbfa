/*
 * Sends form-encoded requests and returns the answer as text. Both methods share encode for the
 * parameters and readAnswer for the result. A GET puts the parameters in the address and can add
 * the B2B session cookie held by MyActivityManager; a POST writes them as the body. Each
 * connection gets 15-second connect and read timeouts and is disconnected when the call ends.
 */
package com.mobile.pm.net;

import com.erp.app.MyActivityManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encoded (UTF-8) GET and POST over HttpURLConnection. A 200 answer gives its body; any
 * other status gives the status code as text ("500", "401"); a network failure throws.
 */
public class HttpClient {
	private static final int TIMEOUT = 15000;

	public String sendGetRequest(String url, Map<String, String> params) throws Exception {
		return sendGetRequest(url, params, false);
	}

	/**
	 * @param withCookie also send the B2B session as the JSESSIONID cookie
	 */
	public String sendGetRequest(String url, Map<String, String> params, boolean withCookie) throws Exception {
		String query = encode(params);
		if (query.length() > 0) {
			// Joins an existing query when the address has one: "a?x=1" with {b:"c d"} becomes
			// "a?x=1&b=c+d".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (withCookie) {
				conn.setRequestProperty("Cookie", "JSESSIONID=" + MyActivityManager.getInstance().getJSESSION_B2B());
			}
			return readAnswer(conn);
		} finally {
			// disconnect runs even when readAnswer throws.
			conn.disconnect();
		}
	}

	public String sendPostRequest(String url, Map<String, String> params) throws Exception {
		// The body is encoded before connecting so its byte length can set the fixed
		// Content-Length.
		byte[] body = encode(params).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return readAnswer(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** name=value pairs joined by "&"; a null value is sent empty. */
	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Pairs follow the map's iteration order, which a HashMap does not fix.
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String readAnswer(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// The body of a non-200 answer is not read; only the code text is returned.
		if (code != HttpURLConnection.HTTP_OK) {
			return String.valueOf(code);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			// The body is decoded as UTF-8 whatever charset the server names.
			return buffer.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
