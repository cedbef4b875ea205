package be.caldelin.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The response to an HttpRequest: toString() gives its body as text.
 */
public class HttpResponse {
	private final String body;

	HttpResponse(HttpURLConnection connection) throws IOException {
		// An error status makes getInputStream throw; the body is decoded as UTF-8 whatever
		// charset the server gives.
		try (InputStream in = connection.getInputStream()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Override
	public String toString() {
		return body;
	}
}
