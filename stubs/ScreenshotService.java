/**
 * A stand-in for the screenshot service, which these machines lack: it shoots no web page, it writes the
 * page url on a plain PNG image. JDK alone, listening on loopback: java stubs/ScreenshotService.java PORT
 * GET / with no url: 200, the service is up.
 * GET /?url=U&delay=N: waits N ms, then 200 with a PNG image with U written on it.
 * A url with no host (empty, http://): 400.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScreenshotService {

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", ScreenshotService::shoot);
		server.start();
		System.out.println("Screenshot service stand-in listening on " + server.getAddress());
	}

	private static void shoot(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		if (query == null || !query.startsWith("url=")) {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			return;
		}
		int delayAt = query.lastIndexOf("&delay=");
		String url = query.substring("url=".length(), delayAt < 0 ? query.length() : delayAt);
		if (url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "").split("[/?#:]", 2)[0].isEmpty()) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		try {
			Thread.sleep(delayAt < 0 ? 0 : Long.parseLong(query.substring(delayAt + "&delay=".length())));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		BufferedImage image = new BufferedImage(1024, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);
		graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 24));
		graphics.drawString(url, 20, 90);
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		exchange.getResponseBody().write(png.toByteArray());
		exchange.close();
	}
}
