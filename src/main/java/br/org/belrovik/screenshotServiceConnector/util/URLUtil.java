package br.org.belrovik.screenshotServiceConnector.util;

import java.net.MalformedURLException;
import java.net.URL;

public class URLUtil {

	/**
	 * Method responsible for getting the host name of a page url; a url without a scheme is read as http.
	 * */
	public static String getHost(String url) throws MalformedURLException {
		if (!url.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
			url = "http://" + url;
		}
		return new URL(url).getHost();
	}
}
