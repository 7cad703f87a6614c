/*
 * Tests ScreenShotProcess against a loopback HttpServer that each test starts on a free port and
 * stops afterwards, so every test gets its own service and temporary directory. Each run writes
 * images named from "shot" into the directory. The tests check the returned image-id-to-host map
 * and the files left behind: skipped mirror pages, failing pages, the name limit and an
 * unreachable service.
 */
package br.org.belrovik.screenshotServiceConnector.main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs ScreenShotProcess against a screenshot service played by a loopback HttpServer: 200 on "/",
 * a body made from the decoded page url on "/?url=...&delay=...", 500 for a page url holding "fail", 404 elsewhere.
 */
class ScreenShotProcessTest {
	@TempDir
	Path dir;
	private HttpServer server;
	private String serviceUrl;

	@BeforeEach
	void startService() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String page = query == null ? "" : URLDecoder.decode(query.split("&")[0].substring("url=".length()), "UTF-8");
			// A path other than "/" gives 404, which makes serviceUrl + "/down" fail with an
			// IOException.
			int status = !exchange.getRequestURI().getPath().equals("/") ? 404 : page.contains("fail") ? 500 : 200;
			byte[] body = ("image of " + page).getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		serviceUrl = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	@AfterEach
	void stopService() {
		server.stop(0);
	}

	private Map<String, String> process(String service, List<String> mirrors, List<String> urls) throws Exception {
		// The directory path ends in a separator, so the image name "shot" lands inside it. Each
		// call gets its own ArrayList copy of the urls.
		return new ScreenShotProcess(service, mirrors, dir + File.separator, "shot", new ArrayList<String>(urls)).process();
	}

	private String image(String name) throws IOException {
		return new String(Files.readAllBytes(dir.resolve(name)), "UTF-8");
	}

	@Test
	void shootsThePagesButTheMirrorsAndMapsImageIdToHost() throws Exception {
		// Of the five pages, the mirror.org page is skipped, fail.net gets a 500, and the other
		// three are shot. A scheme-less url and a port still yield the bare host.
		Map<String, String> ids = process(serviceUrl, Arrays.asList("http://www.mirror.org"), Arrays.asList(
				"http://www.example.com/a?b=1&c=2", "https://mirror.org/page", "https://b.org:8443/x", "www.c.net/page", "http://fail.net/"));

		// Ids take the name, then the name plus a, b, ... in url order. The TreeMap gives a fixed
		// order for the string compare.
		assertEquals("{shot=www.example.com, shota=b.org, shotb=www.c.net}", new TreeMap<String, String>(ids).toString());
		assertEquals("image of http://www.example.com/a?b=1&c=2", image("shot.png"));
		assertEquals("image of https://b.org:8443/x", image("shota.png"));
		assertEquals("image of www.c.net/page", image("shotb.png"));
		// The failed page still takes the next name, shotc, and leaves a one-byte file of zero,
		// but gets no map entry.
		assertArrayEquals(new byte[] { 0 }, Files.readAllBytes(dir.resolve("shotc.png")));
		assertEquals(4, dir.toFile().list().length);
	}

	@Test
	void returnsNullWhenNoImageIsSaved() throws Exception {
		assertNull(process(serviceUrl, Arrays.asList("mirror.org"), Arrays.asList("http://www.mirror.org/news")));
		assertEquals(0, dir.toFile().list().length);
		assertNull(process(serviceUrl, Collections.<String>emptyList(), Arrays.asList("http://fail.net/")));
		// A new process starts naming again at "shot", so the failed page leaves shot.png at one
		// byte even though null is returned.
		assertEquals(1, Files.size(dir.resolve("shot.png")));
	}

	@Test
	void shootsAtMostTwentySevenPages() throws Exception {
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			urls.add("http://page" + i + ".org/");
		}
		Map<String, String> ids = process(serviceUrl, Collections.<String>emptyList(), urls);

		// "shot" plus a to z gives 27 names, so pages 27 to 29 get no image and page26 ends up as
		// "shoty".
		assertEquals(27, ids.size());
		assertEquals("page26.org", ids.get("shoty"));
		assertEquals(27, dir.toFile().list().length);
	}

	@Test
	void failsWhenTheServiceIsNotOnline() {
		List<String> urls = Arrays.asList("http://www.example.com/");
		assertThrows(IOException.class, () -> process(serviceUrl + "/down", Collections.<String>emptyList(), urls));
		server.stop(0);
		// Once the server is stopped, the connect itself fails.
		assertThrows(ConnectException.class, () -> process(serviceUrl, Collections.<String>emptyList(), urls));
		assertEquals(0, dir.toFile().list().length);
	}
}
