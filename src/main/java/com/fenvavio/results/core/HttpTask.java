package com.fenvavio.results.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the results server. The server's base address is the system property
 * "results.server", this machine by default.
 */
public class HttpTask {
	public static final String SERVER_PROPERTY = "results.server";
	public static final String DEFAULT_SERVER = "http://localhost:8080";

	/**
	 * GETs the server's base address + path and returns the body.
	 * @param path the server path, e.g. "/rest/v1/results/event/42"
	 * @param json whether to ask the server for JSON
	 * @throws IOException when the server can't be reached or answers with an error
	 */
	public static String loadFromNetwork(String path, boolean json) throws IOException {
		URL url = new URL(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if (json) {
			connection.setRequestProperty("Accept", "application/json");
		}
		try {
			int status = connection.getResponseCode();
			if (status >= 400) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			StringBuilder body = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					body.append(line).append('\n');
				}
			} finally {
				reader.close();
			}
			return body.toString();
		} finally {
			connection.disconnect();
		}
	}
}
