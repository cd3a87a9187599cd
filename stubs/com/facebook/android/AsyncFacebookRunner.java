/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner, which can't be had here. It does the Graph
 * API's work for real: on a background thread it reads base + graphPath + "?" + the parameters,
 * URL-encoded, where base is the system property "facebook.graph.url" (Facebook's Graph address by
 * default; a run points it at a folder, as a file: URL, or at a server on this machine).
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class AsyncFacebookRunner {

	public static final String GRAPH_URL = "facebook.graph.url";

	private final Facebook facebook;

	public interface RequestListener {
		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onFileNotFoundException(FileNotFoundException e, Object state);

		public void onMalformedURLException(MalformedURLException e, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), listener);
	}

	public void request(final String graphPath, final Bundle parameters, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					String url = System.getProperty(GRAPH_URL, "https://graph.facebook.com/") + graphPath + "?"
							+ encodeUrl(parameters);
					InputStream in = new URL(url).openStream();
					byte[] body = in.readAllBytes();
					in.close();
					listener.onComplete(new String(body, "UTF-8"), null);
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e, null);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e, null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		}.start();
	}

	private static String encodeUrl(Bundle parameters) throws IOException {
		StringBuilder query = new StringBuilder();
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			}
		}
		return query.toString();
	}

	public void logout(Context context, final RequestListener listener) {
		facebook.endSession();
		new Thread() {
			@Override
			public void run() {
				listener.onComplete("true", null);
			}
		}.start();
	}
}
