/*
 * Captures screenshots of web pages through an HTTP screenshot service and saves each one as a PNG
 * file. process first checks that the service answers with HTTP 200. It then drops URLs that match
 * a mirror, trims the list to 27 and requests each remaining page with a delay parameter. Images
 * are named from imagePath, imageName and a letter suffix, and saved images are reported in a map
 * from image name to the page's host.
 */
package br.org.belrovik.screenshotServiceConnector.main;

import br.org.belrovik.screenshotServiceConnector.util.CustomLogger;
import br.org.belrovik.screenshotServiceConnector.util.URLUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ParseException;

public class ScreenShotProcess {
	private String serviceUrl;
	private List<String> mirrors;
	private String imagePath;
	private String imageName;
	private List<String> urls;

	public ScreenShotProcess(String serviceUrl, List<String> mirrors, String imagePath, String imageName, List<String> urls) {
		// The query prefix is added here so that a request URL is just this value, the encoded
		// target and the extra parameters; isOnline strips it again before its check.
		this.serviceUrl = serviceUrl+"/?url=";
		this.mirrors = mirrors;
		this.imagePath = imagePath;
		this.imageName = imageName;
		this.urls = urls;
	}

	/**
	 * 
	 * Make the ScreenShots through the screenshot service.
	 * */
	public Map<String, String> process() throws ConnectException, IOException, ParseException {
		Map<String, String> idHost = new HashMap<String, String>();
		
		List<String> parametersList = new ArrayList<String>();
		parametersList.add("&delay=1000");
		// Throws IOException unless the service root answers HTTP 200, so nothing is requested or
		// saved when the service is down.
		isOnline(this.serviceUrl);
		List<String> urlsNoMirrors = removeMirrors(this.urls, this.mirrors);
		// Holds the suffix for each URL index: index 0 gets no suffix and index 1 gets "a", so
		// with imageName "shot" the first two images become shot.png and shota.png.
		String[] alfa = new String[] { "", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "x", "z", "w", "y" };
		String file = this.imagePath + this.imageName;

		StringBuffer parameters = new StringBuffer();
		for (String param : parametersList) {
			parameters.append(param);
		}
		// Capped to the 27 entries that the suffix array can cover.
		urlsNoMirrors = limitSizeList(urlsNoMirrors);
		if (this.serviceUrl != null && (this.mirrors != null)) {
			if(urlsNoMirrors.size()>1){
			for (int i = 0; i < urlsNoMirrors.size(); i++) {
				if (i > 0)  file += alfa[i];
				if(saveImage(this.serviceUrl + URLEncoder.encode(urlsNoMirrors.get(i), "UTF-8") + parameters.toString(), file + ".png")){
				    idHost.put(this.imageName+alfa[i], URLUtil.getHost(urlsNoMirrors.get(i)));
				}
				file = this.imagePath + this.imageName;
			}
			}else if(urlsNoMirrors.size()==1){
				// A single URL keeps the bare image name with no suffix.
				if(saveImage(this.serviceUrl + URLEncoder.encode(urlsNoMirrors.get(0), "UTF-8") + parameters.toString(), this.imagePath + this.imageName + ".png")){
				    idHost.put(this.imageName, URLUtil.getHost(urlsNoMirrors.get(0)));
				}
			}
		}
		// Callers get null rather than an empty map when no image was saved.
		if(idHost.isEmpty()){
			return null;
		}else{
		return idHost;
		}
	}

	/**
	 * 
	 * This method is responsible for removed the urls that are mirrors.
	 * */
	private List<String> removeMirrors(List<String> urls, List<String> mirrors) {
		// removendo espelhos
		ArrayList<String> toRemove = new ArrayList<String>();
		for (String url : urls) {
			for (String mirror : mirrors) {
				if (clearUrl(url).startsWith(clearUrl(mirror) )|| clearUrl(url).contains(clearUrl(mirror))) {
					if (!toRemove.contains(url)) {
						CustomLogger.addInfoLog("IS A MIRROR - URL: " + url + " MIRROR " + mirror);
						toRemove.add(url);
					}
				}
			}
		}
		// The caller's list itself is changed and returned, so the urls field loses the mirrors
		// too.
		urls.removeAll(toRemove);
		return urls;
	}

	/**
	 * 
	 * This method is responsible for saving the images.
	 * */
	private boolean saveImage(String imageUrl, String destinationFile) throws ConnectException, IOException {
		
        FileOutputStream os = null;
        InputStream is = null;
        try {
            URL url = new URL(imageUrl);
            is = url.openStream();
            os = new FileOutputStream(destinationFile);

            // Copies the response body to the file in 2048-byte chunks until read returns -1.
            byte[] b = new byte[2048];
            int length;

            while ((length = is.read(b)) != -1) {
                os.write(b, 0, length);
            }

            is.close();
            os.close();
            CustomLogger.addInfoLog("\nImageUrl: " + imageUrl + "\nImageFileName: " + destinationFile);
            return true;
        } catch (ConnectException e) { 
        	// ConnectException is caught before its parent IOException, so a refused connection
        	// returns false without creating a file.
        	CustomLogger.addErrorLog("Service Offline " + e + " " + ScreenShotProcess.class.getName());
			
			return false;
		}catch (IOException e) {
			CustomLogger.addErrorLog("Error " + e + " " + ScreenShotProcess.class.getName());
			CustomLogger.addErrorLog("Maybe url doesn't exist or is a ddos attack.");
            if (is != null) is.close();
            if (os != null) os.close();
             // Other I/O failures still leave a file at the destination, replacing any partial
             // download.
             os = new FileOutputStream(destinationFile);
            os.write(0); //Leaves a single zero byte in the file.
            os.close();
			return false;
		}
	}

	/**
	 * 
	 * This method is responsible remove all types url tags(www,http,...).
	 * */
	private String clearUrl(String url) {

		if (url.startsWith("http://www.")) {
			return url.replace("http://www.", "");
		} else if (url.startsWith("https://www.")) {
			return url.replace("https://www.", "");
		} else if (url.startsWith("http://")) {
			return url.replace("http://", "");
		} else if (url.startsWith("https://")) {
			return url.replace("https://", "");
		} else if (url.startsWith("www.")) {
			return url.replace("www.", "");
		} else {
			return url;
		}

	}
	
	/**
	 * 
	 * This method is responsible for limited the size of the urls.
	 * Keeps at most 27 urls, one for each image name suffix.
	 * */
	 private List<String> limitSizeList(List<String> list) {
		 // Each call drops the element at index 27 and recurses, so a list of 30 loses its last
		 // three and keeps entries 0 to 26 in order.
		 if(list.size()>27){
		  list.remove(27);
		  limitSizeList(list);
		 }
		 return list;
	}

	public boolean isOnline(String url) throws IOException{
		 /*verifica se o endereço esta terminando com '/?url=' caso sim,  retira-se ele para efetuar a conexão HTTP.*/
		 if(url.endsWith("/?url=")) {
			// Removes the six characters of "/?url=" to reach the service root.
			url = url.substring(0, (url.length() - 6));
		 } 
		  
		        System.out.println("XXX "+url); 
		        URL serviceAddress = new URL(url);
		        HttpURLConnection httpConn = (HttpURLConnection) serviceAddress.openConnection();
		        httpConn.connect();
		        int responseCode = httpConn.getResponseCode();
		        httpConn.disconnect();
		        System.out.println("XXX "+responseCode);
		        // Any status other than 200 becomes an IOException, so the method never returns
		        // false.
		        if( responseCode == HttpURLConnection.HTTP_OK){
		          return true;
		        } else {
		          throw new IOException();
		        }
		    }
}
