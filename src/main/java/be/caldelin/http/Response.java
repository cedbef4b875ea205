package be.caldelin.http;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Sends a POST request to the database server and stores the response text.
 * 
 */
public class Response {

	/**
	 * Store the response of a given URL (POST), or null if the webpage is
	 * unreachable (see error)
	 */
	protected String response;

	/**
	 * True unless the response string from the server is longer than 3
	 * characters
	 */
	protected boolean empty = true;

	/**
	 * Set to 1 if the website could not be accessed, 0 otherwise
	 */
	public int error = 0;

	/**
	 * Send a url. The url should contain everything after the base-part of the
	 * url (see ToolBoxDB.BASE_url)
	 * 
	 * @param url
	 */
	public Response(String url) {
		try {

			HttpRequest r = new HttpRequest(new URL(ToolBoxDB.BASE_url
					+ url));

			HttpResponse response1 = r.post();
			this.response = response1.toString();

			// A body of three characters or fewer counts as empty, so callers that test empty
			// never parse it; response itself still holds that short text.
			if ((this.response != null ) && (this.response.length() > 3)) this.empty = false;
			// close is skipped when post throws, since the catch only records the error.
			r.close();

		} catch (IOException e) {
			// On failure response stays null and empty stays true, so callers see the same result
			// as an empty reply.
			this.error = 1;
			System.err.println("Error in accessing website " + ToolBoxDB.BASE_url + url
					+ ": " + e);
		}
	}

	/**
	 * Send the request with post values.
	 * 
	 * @param url
	 * @param postVal
	 */
	public Response(String url, Map<String, String> postVal) {
		try {
			HttpRequest r = new HttpRequest(new URL(ToolBoxDB.BASE_url + url));

			r.setPostValues(postVal);

			HttpResponse response1 = r.post();

			this.response = response1.toString();

			// Same rule as the single-argument constructor: more than three characters are needed
			// before the body is treated as data.
			if ((this.response != null ) && (this.response.length() > 3)) this.empty = false;

			r.close();

		} catch (IOException e) {
			this.error = 1;
			System.err.println("Error in accessing website " + ToolBoxDB.BASE_url + url
					+ ": " + e);
		}

	}

}
