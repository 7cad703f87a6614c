/*
 * Reads values, lists and maps out of one nested JSON string through key paths. Malformed input
 * gives null from getValue but a ParseException from getListValues.
 */
package br.org.belrovik.screenshotServiceConnector.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ParseException;
import org.junit.jupiter.api.Test;

class JsonReaderTest {
	private static final String CONFIG = "{\"name\": \"shooter\", \"screenshot\": {"
			+ "\"service\": {\"url\": \"http://localhost:8081\", \"blackListUrls\": [\"a.org\", \"b.org\"]},"
			+ "\"weights\": {\"high\": 3, \"highUrls\": [\"x.org\"], \"low\": 1}}}";

	@Test
	void readsValuesListsAndMaps() throws ParseException {
		assertEquals("shooter", JsonReader.getValue(CONFIG, "name"));
		assertNull(JsonReader.getValue("{\"name\": ", "name"));
		assertEquals("http://localhost:8081", JsonReader.getValue(CONFIG, "screenshot", "service", "url"));
		assertEquals(Arrays.asList("a.org", "b.org"), JsonReader.getListValues(CONFIG, "screenshot", "service", "blackListUrls"));

		Map<String, String> weights = new HashMap<String, String>();
		weights.put("high", "highUrls");
		weights.put("low", "lowUrls");
		// weights maps each weight key to the key of its url list. The result is keyed
		// "[key,value]", for example "[high,3]" gives ["x.org"].
		Map<String, List<String>> map = JsonReader.getMap(CONFIG, "screenshot", "weights", weights);
		assertEquals(2, map.size());
		assertEquals(Arrays.asList("x.org"), map.get("[high,3]"));
		// CONFIG has no "lowUrls", yet the entry still appears, holding one empty string.
		assertEquals(Arrays.asList(""), map.get("[low,1]"));

		assertThrows(ParseException.class, () -> JsonReader.getListValues("{", "screenshot", "service", "blackListUrls"));
	}
}
