/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an outside library not served anywhere:
 * a small replacement written from the apps' calls. send() makes the real HTTP request with
 * HttpURLConnection on a background thread and calls the RequestCallBack back on the main thread.
 * GET replies are kept for the expiry set with configCurrentHttpCacheExpiry (none when not set).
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpUtils {

	private static final String CHARSET = "UTF-8";
	private static final Map<String, Object[]> sCache = new ConcurrentHashMap<String, Object[]>();

	private final int timeout;
	private long currentRequestExpiry = 0;

	public HttpUtils() {
		this(15 * 1000);
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		this.currentRequestExpiry = currRequestExpiry;
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Unlike xUtils 2, whose send gives back an HttpHandler the caller can use to cancel the
	 * request, this send returns nothing, so a request here cannot be cancelled once started;
	 * download below returns nothing for the same reason.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
						 final RequestCallBack<T> callBack) {
		final String fullUrl = withQuery(url, params);
		final long expiry = currentRequestExpiry;
		callBack.setRequestUrl(fullUrl);
		postStart(callBack);
		start(new Runnable() {
			@Override
			public void run() {
				String cacheKey = method == HttpRequest.HttpMethod.GET && expiry > 0 ? fullUrl : null;
				if (cacheKey != null) {
					Object[] hit = sCache.get(cacheKey);
					if (hit != null && (Long) hit[0] > System.currentTimeMillis()) {
						postSuccess(callBack, 200, "OK", hit[1]);
						return;
					}
				}
				HttpURLConnection conn = null;
				try {
					conn = open(fullUrl, method);
					writeBody(conn, method, params);
					int code = conn.getResponseCode();
					if (code >= 400) {
						postFailure(callBack, new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
						return;
					}
					String text = new String(readAll(conn.getInputStream(), null, 0), charsetOf(conn));
					if (cacheKey != null) {
						sCache.put(cacheKey, new Object[]{System.currentTimeMillis() + expiry, text});
					}
					postSuccess(callBack, code, conn.getResponseMessage(), text);
				} catch (IOException e) {
					postFailure(callBack, new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/** GET url into the file target, telling onLoading the progress; the result is the file. */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		postStart(callBack);
		start(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url, HttpRequest.HttpMethod.GET);
					int code = conn.getResponseCode();
					if (code >= 400) {
						postFailure(callBack, new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
						return;
					}
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(file);
					try {
						readAll(conn.getInputStream(), out, conn.getContentLength(), callBack);
					} finally {
						out.close();
					}
					postSuccess(callBack, code, conn.getResponseMessage(), file);
				} catch (IOException e) {
					postFailure(callBack, new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Each request gets its own new daemon thread here, whereas xUtils 2 runs its requests on a
	 * shared thread pool.
	 */
	private static void start(Runnable task) {
		Thread thread = new Thread(task, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private HttpURLConnection open(String url, HttpRequest.HttpMethod method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		conn.setRequestMethod(method.name());
		return conn;
	}

	private static String withQuery(String url, RequestParams params) {
		if (params == null || params.getQueryStringParams().isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		if (url.indexOf('?') < 0) {
			sb.append('?');
		} else if (url.indexOf('?') != url.length() - 1 && !url.endsWith("&")) {
			sb.append('&');
		}
		sb.append(encode(params.getQueryStringParams()));
		return sb.toString();
	}

	private static String encode(List<String[]> pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] pair : pairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair[0], CHARSET)).append('=')
						.append(pair[1] == null ? "" : URLEncoder.encode(pair[1], CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static void writeBody(HttpURLConnection conn, HttpRequest.HttpMethod method, RequestParams params)
			throws IOException {
		boolean hasFiles = params != null && !params.getFileParams().isEmpty();
		boolean hasBody = params != null && !params.getBodyParams().isEmpty();
		if (method == HttpRequest.HttpMethod.GET || method == HttpRequest.HttpMethod.HEAD
				|| (!hasFiles && !hasBody && method != HttpRequest.HttpMethod.POST)) {
			return;
		}
		conn.setDoOutput(true);
		byte[] body;
		if (hasFiles) {
			String boundary = "----xutils" + System.nanoTime();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (String[] pair : params.getBodyParams()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
						+ "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
				out.write((pair[1] == null ? "" : pair[1]).getBytes(CHARSET));
				out.write("\r\n".getBytes(CHARSET));
			}
			for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
				File file = entry.getValue();
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: " + contentTypeOf(file) + "\r\n\r\n").getBytes(CHARSET));
				readAll(new FileInputStream(file), out, 0);
				out.write("\r\n".getBytes(CHARSET));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			body = out.toByteArray();
		} else {
			body = hasBody ? encode(params.getBodyParams()).getBytes(CHARSET) : new byte[0];
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		}
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
	}

	private static String contentTypeOf(File file) {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return type == null ? "application/octet-stream" : type;
	}

	private static String charsetOf(HttpURLConnection conn) {
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return CHARSET;
	}

	private static byte[] readAll(InputStream in, OutputStream out, long total) throws IOException {
		return readAll(in, out, total, null);
	}

	/** Copies in to out (or to the returned bytes when out is null), telling callBack the progress. */
	private static byte[] readAll(InputStream in, OutputStream out, final long total,
								  final RequestCallBack<?> callBack) throws IOException {
		ByteArrayOutputStream bytes = out == null ? new ByteArrayOutputStream() : null;
		OutputStream target = out == null ? bytes : out;
		byte[] buf = new byte[8192];
		long current = 0;
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				target.write(buf, 0, n);
				current += n;
				if (callBack != null) {
					final long done = current;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, done, false);
						}
					});
				}
			}
		} finally {
			in.close();
		}
		return bytes == null ? null : bytes.toByteArray();
	}

	private static void postStart(final RequestCallBack<?> callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> void postSuccess(final RequestCallBack<T> callBack, int code, String reason, Object result) {
		final ResponseInfo<T> info = new ResponseInfo<T>(code, reason, (T) result);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
