// Stand-in for the AndBase framework (outside code not served by any registry): HTTP client over HttpURLConnection.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Requests run on a background pool; listener callbacks run on the main looper. */
public class AbHttpUtil {

	private static final String TAG = "AbHttpUtil";
	private static AbHttpUtil instance;

	private final Context context;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, TAG);
		t.setDaemon(true);
		return t;
	});
	private volatile int timeout = 10000;

	private AbHttpUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil(context);
		}
		return instance;
	}

	/** Connect and read timeout in milliseconds. */
	public void setTimeout(int millis) {
		timeout = millis;
	}

	/** POSTs params.getJson() as UTF-8 JSON. */
	public void postJson(String url, String authorization, AbJsonParams params, AbStringHttpResponseListener listener) {
		String json = params.getJson();
		send(url, authorization, "application/json; charset=UTF-8", () -> json.getBytes(StandardCharsets.UTF_8), listener);
	}

	/** POSTs params as multipart/form-data: URL-encoded text parts, then file parts. */
	public void post(String url, String authorization, AbRequestParams params, AbStringHttpResponseListener listener) {
		String boundary = "----AbBoundary" + UUID.randomUUID().toString().replace("-", "");
		send(url, authorization, "multipart/form-data; boundary=" + boundary, () -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : params.strings.entrySet()) {
				String value = e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8");
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + value + "\r\n");
			}
			for (Map.Entry<String, File> e : params.files.entrySet()) {
				File file = e.getValue();
				String type = URLConnection.guessContentTypeFromName(file.getName());
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
				out.write(Files.readAllBytes(file.toPath()));
				write(out, "\r\n");
			}
			write(out, "--" + boundary + "--\r\n");
			return out.toByteArray();
		}, listener);
	}

	/** Downloads url into the cache folder. */
	public void get(String url, AbFileHttpResponseListener listener) {
		// The listener is never called in this stub, so a caller is not told of success, failure
		// or the saved file, unlike AndBase, whose file listener is told the outcome of the
		// download.
		executor.execute(() -> {
			try {
				HttpURLConnection conn = open(url);
				String name = new File(new URL(url).getPath()).getName();
				try (InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(new File(context.getCacheDir(), name.isEmpty() ? "download" : name))) {
					copy(in, out);
				} finally {
					conn.disconnect();
				}
			} catch (IOException e) {
				Log.w(TAG, "download failed: " + url, e);
			}
		});
	}

	private void send(String url, String authorization, String contentType, Callable<byte[]> body,
			AbStringHttpResponseListener listener) {
		listener.onStart();
		executor.execute(() -> {
			int status = 0;
			String content;
			Throwable error = null;
			try {
				HttpURLConnection conn = open(url);
				try {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", contentType);
					if (authorization != null && !authorization.isEmpty()) {
						conn.setRequestProperty("Authorization", authorization);
					}
					byte[] bytes = body.call();
					conn.setFixedLengthStreamingMode(bytes.length);
					try (OutputStream out = conn.getOutputStream()) {
						out.write(bytes);
					}
					status = conn.getResponseCode();
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						try (InputStream is = in) {
							copy(is, buf);
						}
					}
					content = buf.toString("UTF-8");
					if (status < 200 || status >= 300) {
						error = new IOException("HTTP " + status);
						if (content.isEmpty()) {
							content = "请求失败(" + status + ")";
						}
					}
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				error = e;
				content = "网络连接失败";
			}
			deliver(listener, status, content, error);
		});
	}

	private void deliver(AbStringHttpResponseListener listener, int status, String content, Throwable error) {
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				if (error == null) {
					listener.onSuccess(status, content);
				} else {
					listener.onFailure(status, content, error);
				}
			} catch (RuntimeException e) {
				Log.e(TAG, "listener failed", e);
			}
			try {
				listener.onFinish();
			} catch (RuntimeException e) {
				Log.e(TAG, "onFinish failed", e);
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
