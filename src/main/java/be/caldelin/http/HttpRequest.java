/*
 * Sends form-encoded values by HTTP POST and returns the response body. The constructor opens the
 * connection, setPostValues replaces the map to send, post writes the body and reads the response,
 * and close disconnects.
 */
package be.caldelin.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP POST request to a URL, with form-encoded values.
 */
public class HttpRequest {
	private final HttpURLConnection connection;
	private Map<String, String> postValues = new HashMap<String, String>();

	public HttpRequest(URL url) throws IOException {
		connection = (HttpURLConnection) url.openConnection();
		// Timeouts are in milliseconds: 5 seconds to connect and 30 seconds to read.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(30000);
	}

	/** The values sent in the body of the request. */
	public void setPostValues(Map<String, String> postValues) {
		this.postValues = postValues;
	}

	/** Sends the request and reads the response. */
	public HttpResponse post() throws IOException {
		StringBuilder body = new StringBuilder();
		// Joins the entries as key=value with &, with each side URL-encoded in UTF-8, so {a: "x
		// y"} gives a=x+y. A null value is sent as the text null, and the order follows the map's
		// iteration.
		for (Map.Entry<String, String> e : postValues.entrySet())
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(bytes);
		}
		return new HttpResponse(connection);
	}

	public void close() {
		connection.disconnect();
	}
}
