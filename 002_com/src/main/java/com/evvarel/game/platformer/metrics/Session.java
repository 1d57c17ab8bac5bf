package com.evvarel.game.platformer.metrics;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Contains data about the Session, some session data will be sent to the game server.
 * 
 * The session is maintained during the current run of the game.
 */
public class Session {
	
	public String id;
	/**
	 * playtime and death times are derived from this, so it must not be reset mid-session.
	 */
	public long startTime;  // session start time in ms
	public int lastlevel;   // last level reached
	public int levelscomplete;  // levels complete in this session
	public int newlevels;  // new levels reached in this session
	
	public int gemshopvisits;       // nr of times entered the gem shop
	public int gemshopuses;         // nr of times gem shop was used i.e. something bought
	public int cashshopvisits;      // nr of times entered the real money shop
	public int cashshopuses;        // nr of times real money shop was used, i.e. something bought

	public int videosdenied;     	// nr of times advert refused
	public int videosaccepted;    // nr of times the advert was watched
	
  public Array<Death> deaths;
  
  public Reporter reporter;
  private PlatformerGame game;
	
	public Session(String _id, PlatformerGame _game) {
		game = _game;
		reporter = new Reporter( game);
		
		startTime = System.currentTimeMillis();
		lastlevel = 0;
		levelscomplete = 0;
		newlevels = 0;
    
    deaths = new Array<Death>();
	}
	
  public void updateDeaths(Vector2 coord, int id) {
		// The Death keeps the caller's Vector2 itself, not a copy, and its time in milliseconds;
		// the report sends seconds. Example: 90500 ms is stored as 90500 and sent as 90.
		deaths.add(new Death(coord, game.progress.level, System.currentTimeMillis()-startTime));
		// Returns at once; the report is sent on its own thread.
		reporter.sendDeathReport(game.settings.userid, coord.x, coord.y, game.progress.level, (System.currentTimeMillis()-startTime)/1000, id);
	}
	
	public void updateLastLevel(int level) {
		lastlevel = level;
	}

	public void updateNrOfLevelsComplete(boolean newLevel) {
		// Through this method newlevels grows only alongside levelscomplete, so it never exceeds
		// it.
		this.levelscomplete++;
		if ( newLevel ) {
			this.newlevels++;
		}
	}
	
	public void updateGemShopVisits() {
		gemshopvisits++;
	}
	
	public void updateCashShopVisits() {
		cashshopvisits++;
	}
	
	public void updateGemShopUses() {
		gemshopuses++;
	}
	
	public void updateCashShopUses() {
		cashshopuses++;
	}
	
	public void updateVideoMetric(boolean accept) {
		if ( accept ) {
			videosaccepted++;
		}
		else {
			videosdenied++;
		}
	}
	
	public void reportSession() {
		// Integer division truncates: 125999 ms gives 125 s.
		long playtime = (System.currentTimeMillis()-startTime)/1000;
		int nrOfDeaths = deaths.size;
		// Blocks the caller until the server answers or the request fails.
		reporter.sendSessionReport(game.settings.userid, (int) playtime, lastlevel, levelscomplete, newlevels, gemshopvisits, gemshopuses, 
				cashshopvisits, cashshopuses, videosdenied, videosaccepted, nrOfDeaths, game.progress.lives);
	}
	
	
	class Death {
		Vector2 pos;
		int level;
		long time;
		public Death( Vector2 p, int l, long t) {
			pos = p;
			level = l;
			time = t;
		}
	}

}
