/*
 * Reads example/config.json as UTF-8 and, through JsonReader key paths, fills a
 * ScreenshotConfiguration with the service url, the embbeded flag and the black-listed urls, then
 * prints it. It hands the service url and black list, with args[0] as image path, args[1] as image
 * name and the remaining arguments as page urls, to ScreenShotProcess and prints the returned
 * id-to-host map, or a message when it is null.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import br.org.belrovik.screenshotServiceConnector.entity.ScreenshotConfiguration;
import br.org.belrovik.screenshotServiceConnector.main.ScreenShotProcess;
import br.org.belrovik.screenshotServiceConnector.util.JsonReader;

/**
 * The library's example: reads the screenshot settings of example/config.json into a ScreenshotConfiguration,
 * then has the screenshot service shoot the page urls.
 * Arguments: imagePath imageName pageUrl...
 */
public class ScreenshotExample {

	public static void main(String[] args) throws Exception {
		String config = new String(Files.readAllBytes(Paths.get("example/config.json")), "UTF-8");
		ScreenshotConfiguration configuration = new ScreenshotConfiguration();
		configuration.setUrl((String) JsonReader.getValue(config, "screenshot", "service", "url"));
		configuration.setEmbbeded((Boolean) JsonReader.getValue(config, "screenshot", "service", "embbeded"));
		configuration.setBlackListUrls(JsonReader.getListValues(config, "screenshot", "service", "blackListUrls"));
		System.out.println(configuration);

		// subList(2, ...) needs at least two arguments; with fewer it throws before any page is
		// shot.
		List<String> urls = new ArrayList<String>(Arrays.asList(args).subList(2, args.length));
		Map<String, String> idHost = new ScreenShotProcess(configuration.getUrl(), configuration.getBlackListUrls(), args[0], args[1], urls).process();
		System.out.println(idHost == null ? "No image was saved." : "Image id -> host: " + idHost);
	}
}
