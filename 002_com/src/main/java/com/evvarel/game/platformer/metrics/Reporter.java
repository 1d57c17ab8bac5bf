package com.evvarel.game.platformer.metrics;

import com.evvarel.game.platformer.PlatformerGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/* Sends game metrics to a web server */
public class Reporter implements Runnable {

	/**
	 * Each report is a single HTTP GET with all values in the query string; only userid is
	 * URL-encoded.
	 */
	private PlatformerGame game;
	// The property "platformer.metrics" points the reports at another server, e.g. a local stand-in.
	private String server = System.getProperty("platformer.metrics", "http://stats.example/viking/");
	
	public Reporter(PlatformerGame _game) {
		game = _game;
	}
	
	protected String userid;
	private float x;
	private float y;
	private int level;
	private long time;
  
	private int id;

	/**
	 * Send data about a death to a web server on a separate thread
	 * 
	 * @param userid  - anonymous id unique to this user
	 * @param x       - position coord
	 * @param y       - position coord
	 * @param level   - the current level on death
	 * @param time    - the time of death
	 * @param id      - death id
	 */
	public void sendDeathReport(String userid, float x, float y, int level, long time, int id) {
		// These fields feed run() only; the thread below reads the method parameters, which shadow
		// them, so each report keeps its own values even if a later call overwrites the fields.
		this.userid = userid;
		this.x = x;
		this.y = y;
		this.level = level;
		this.time = time;
		this.id = id;
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url;
				try {
	        String urlString = server + "death.php?userid=";
	        // String.valueOf turns a null userid into the text "null" rather than throwing.
	        urlString += URLEncoder.encode(String.valueOf(userid), "UTF-8");
	        // Floats use Java's default formatting, so large values can appear as, for example,
	        // 1.0E7.
	        urlString += "&x="+ x;
	        urlString += "&y="+ y;
	        urlString += "&level="+ level;
	        urlString += "&timeofdeath="+ time;
	        urlString += "&deathid="+ id;
	        url = new URL(urlString);
	        System.out.println("<i> Connecting "+urlString);
	        // openConnection does not contact the server; the request goes out in getInputStream
	        // below, where network failures surface as IOException.
	        URLConnection connection = url.openConnection();
	        connection.setRequestProperty("Accept-Charset", "UTF-8");
	        connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705; .NET CLR 1.1.4322; .NET CLR 1.2.30703)");
	        System.out.println("<i> Connected");
	        InputStream is = connection.getInputStream();
	        BufferedReader in = new BufferedReader(new InputStreamReader(is));
	        String answer = "";
	        String inputLine;
	        try {
	        	while ((inputLine = in.readLine()) != null) {
	        		// Lines are joined without separators.
	        		answer += inputLine;
	        	}
	        } finally {
	        	in.close();
	        }
	        System.out.println("<i> Server answer= "+answer);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Send game session metrics to a webserver
	 * 
	 * @param userid           - anonymous id of the player
	 * @param playtime         - playtime of session in seconds
	 * @param lastlevel        - last level reached
	 * @param levelscomplete   - nr of levels completed
	 * @param newlevels        - nr of new levels completed
	 * @param gemshopvisits    - nr of gemshop visits
	 * @param gemshopuses      - nr of gemshop purchases
	 * @param cashshopvisits   - nr of cashshop visits
	 * @param cashshopuses     - nr of cashshop purchases
	 * @param videosdenied     - nr of videos denied
	 * @param videosaccepted   - nr of videos accepted
	 * @param deaths           - nr of deaths
	 * @param lives            - lives left
	 */
	public void sendSessionReport(String userid, int playtime, int lastlevel, int levelscomplete, int newlevels,
			int gemshopvisits, int gemshopuses, int cashshopvisits, int cashshopuses, int videosdenied, int videosaccepted,
			int deaths, int lives) {
		// Unlike sendDeathReport, this runs on the calling thread and blocks until the whole
		// response is read or an IOException ends it.
		URL url;
		try {
		    String urlString = server + "session.php?userid=";
		    urlString += URLEncoder.encode(String.valueOf(userid), "UTF-8");
		    urlString += "&playtime="+ playtime;
		    urlString += "&lastlevel="+ lastlevel;
		    urlString += "&levelscomplete="+ levelscomplete;
		    urlString += "&newlevels="+ newlevels;
		    urlString += "&gemshopvisits="+ gemshopvisits;
		    urlString += "&gemshopuses="+ gemshopuses;
		    urlString += "&cashshopvisits="+ cashshopvisits;
		    urlString += "&cashshopuses="+ cashshopuses;
		    urlString += "&videosdenied="+ videosdenied;
		    urlString += "&videosaccepted="+ videosaccepted;
		    urlString += "&deaths="+ deaths;
		    urlString += "&lives="+ lives;
		    url = new URL(urlString);
		    System.out.println("<i> Connecting "+urlString);
		    URLConnection connection = url.openConnection();
		    connection.setRequestProperty("Accept-Charset", "UTF-8");
		    connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705; .NET CLR 1.1.4322; .NET CLR 1.2.30703)");
		    System.out.println("<i> Connected");
		    InputStream is = connection.getInputStream();
		    BufferedReader in = new BufferedReader(new InputStreamReader(is));
		    String answer = "";
		    String inputLine;
		    try {
		    	while ((inputLine = in.readLine()) != null) {
		    		answer += inputLine;
		    	}
		    } finally {
		    	in.close();
		    }
				System.out.println("<i> Server answer= "+answer);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Sends the values last stored by sendDeathReport, without deathid; before any such call
		// userid is sent as "null" and the numbers as 0.
		URL url;
		try {
        String urlString = server + "death.php?userid=";
        urlString += URLEncoder.encode(String.valueOf(userid), "UTF-8");
        urlString += "&x="+ x;
        urlString += "&y="+ y;
        urlString += "&level="+ level;
        urlString += "&timeofdeath="+ time;
        url = new URL(urlString);
        System.out.println("<i> Connecting "+urlString);
        URLConnection connection = url.openConnection();
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705; .NET CLR 1.1.4322; .NET CLR 1.2.30703)");
        System.out.println("<i> Connected");
        InputStream is = connection.getInputStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        String answer = "";
        String inputLine;
        try {
        	while ((inputLine = in.readLine()) != null) {
        		answer += inputLine;
        	}
        } finally {
        	in.close();
        }
        System.out.println("<i> Server answer= "+answer);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
}
