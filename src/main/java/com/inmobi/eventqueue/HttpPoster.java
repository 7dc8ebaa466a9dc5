package com.inmobi.eventqueue;

import com.inmobi.commons.CommonUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This is the class that performs the actual upload to the server
 */
public class HttpPoster {
	/**
	 * Post data to a server endpoint
	 * 
	 * @param endpoint
	 *            The endpoint to send the information to
	 * @param data
	 *            The data to send to the endpoint
	 */
	public static void post(String endpoint, String data) throws IOException {
		URL url = new URL(endpoint);
		HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

		// Set request headers
		httpConnection.setRequestProperty("User-Agent", CommonUtils.getUserAgent());

		// Set data
		httpConnection.setDoOutput(true);
		httpConnection.setDoInput(true);
		OutputStreamWriter writer = new OutputStreamWriter(httpConnection.getOutputStream());
		writer.write(data);
		writer.flush();
		writer.close();

		// Send request
		httpConnection.getResponseCode();
	}

}
