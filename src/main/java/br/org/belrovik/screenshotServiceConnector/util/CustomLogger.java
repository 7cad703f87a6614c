/*
 * Static wrappers that send messages at error, info or debug level to one shared Commons Logging
 * log named after this class.
 */
package br.org.belrovik.screenshotServiceConnector.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustomLogger {
	private static Log log = LogFactory.getLog(CustomLogger.class);

	public static void addErrorLog(String message) {
		log.error(message);
	}

	public static void addInfoLog(String message) {
		log.info(message);
	}
	
	public static void addDebugLog(String message) {
		log.debug(message);
	}
}
