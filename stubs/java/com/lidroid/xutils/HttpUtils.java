/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: sends a form request
 * through HttpURLConnection on its own thread and hands the body back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	/**
	 * Unlike xUtils, whose send returns an HttpHandler that can cancel the request, this stub
	 * returns nothing, so a request once started cannot be cancelled.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = request(method, url, params);
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final Exception e) {
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e),
									e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.getBodyParams()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			if (entry.getValue() != null) {
				body.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method.name());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + connection.getResponseMessage());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
