/*
 * Reads values out of JSON configuration text with json-simple, parsing the whole text again on
 * every call. Each method walks from the root object down through named section and key objects to
 * one value, a list of strings or a map of lists. Intermediate results live in static fields that
 * every call overwrites.
 */
package br.org.belrovik.screenshotServiceConnector.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JsonReader {
	
	private static List<String> list;
	private static JSONParser parser;
	private static Object obj;
	private static JSONObject jsonObject;
	private static JSONObject section;
	private static JSONObject key;
	private static JSONObject subSection;
	private static JSONArray subKey;
	private static Iterator<String> iterator;
	
	/**
	 * Method responsible for getting the value in a section of the JSON file
	 * */
	public static Object getValue(String config, String keyParam) {
		parser = new JSONParser();

		// A parse error is logged and turned into null, the same result as an absent key.
		try {
			obj = parser.parse(config);
		} catch (ParseException e) {
			CustomLogger.addErrorLog("Error to parse JSON");
			return null;
		}
		jsonObject = (JSONObject) obj;
		return jsonObject.get(keyParam);
	}
	
	/**
	 * Method responsible for getting objects in JSON files
	 * */
	public static Object getValue(String config,String sectionParam,String keyParam,String subkeyParam) throws ParseException {
   
		parser = new JSONParser();
		obj = parser.parse(config);
		jsonObject = (JSONObject) obj;
		// Each level must be a JSON object; a missing section or key leaves null, and the next get
		// throws NullPointerException.
		section = (JSONObject) jsonObject.get(sectionParam);
		key = (JSONObject) section.get(keyParam);
		return key.get(subkeyParam);
	}
	
	/**
	 * Method responsible for getting String List in JSON files
	 * */
	public static List<String> getListValues(String config,String sectionParam,String keyParam,String subkeyParam) throws ParseException {
	    
		list = new ArrayList<String>();
		parser = new JSONParser();
		obj = parser.parse(config);
		jsonObject = (JSONObject) obj;
		section = (JSONObject) jsonObject.get(sectionParam);
		key = (JSONObject) section.get(keyParam);
		subKey = (JSONArray) key.get(subkeyParam);
		// Array elements are added in array order as strings.
		iterator = subKey.iterator();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}
	
	/**
	  * Method responsible for getting Maps (String ,List<String>) in JSON files
	  * */
	public static Map<String, List<String>> getMap(String config,String sectionParam,String subSectionParam,Map<String, String> mapWeight) throws ParseException {
        
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		parser = new JSONParser();
		obj = parser.parse(config);
		jsonObject = (JSONObject) obj;
		section = (JSONObject) jsonObject.get(sectionParam);
		subSection = (JSONObject) section.get(subSectionParam);
		
		// For each entry, the key names a number in the subsection and the value names an array
		// there; entry (alpha, alphaList) with {"alpha":3,"alphaList":["x"]} gives "[alpha,3]"
		// mapped to ["x"].
		for(Map.Entry<String, String> mapList : mapWeight.entrySet()){
			list = new ArrayList<String>();
			Long keyLong = (Long) subSection.get(mapList.getKey()); 
			subKey = (JSONArray) subSection.get(mapList.getValue());
		    if(subKey != null){
			iterator = subKey.iterator();
			while (iterator.hasNext()) {
				list.add(iterator.next());
			       }
		   }else{
			// An absent array yields a list holding one empty string rather than an empty list.
			list.add("");
		   }
		   map.put("["+mapList.getKey()+","+keyLong+"]", list);
		 }
		return map;
	}
}
