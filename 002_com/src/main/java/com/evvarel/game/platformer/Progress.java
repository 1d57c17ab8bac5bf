/*
 * Holds one save slot's player state in public fields, backed by a libGDX Preferences store named
 * per slot. loadSlot binds the slot, writes first-start defaults when the "init" flag is missing,
 * loads the per-level collected-item strings, and then copies the stored values into the fields.
 * Game code changes the fields, and saveSlot or saveProgress writes them back and flushes.
 * Per-level stars and scores are never kept in fields; they are read and written directly in
 * prefs. setProgressToFull, clearProgress and resetProgress rewrite the store and then reload
 * through loadSlot, so they rely on an earlier loadSlot having set prefs and slot.
 */
package com.evvarel.game.platformer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class Progress {

	/**
	 * Bound by loadSlot or saveSlot to the store named platformer_slot_<slot>. Every later read or
	 * write of stars, scores, the selected potion or reset values goes to whichever store was
	 * bound last.
	 */
	private Preferences prefs;
	/**
	 * Collected item ids per level id, kept as comma-separated strings such as level 4 ->
	 * "3,7,12". loadSlot fills it from prefs and updateItems appends to it. saveSlot writes back
	 * only the current level's entry.
	 */
	private HashMap<Integer, String> itemsMap = new HashMap<Integer, String>();
	private int slot;

	public int weaponLevel;
	public int level;	
	public int maxLevel;
	public int lives;	
	public int health;
	public int maxHealth;
	public int gems;
	public int tomes;
	public int coins;	
	public int totalScore;
	public int livesUsed;
	/**
	 * Potion counts by index: 0 hp1, 1 hp3, 2 speed, 3 invuln, 4 fly, matching the prefs keys used
	 * in saveSlot and loadSlot. selectedPotion indexes into this array.
	 */
	public int[] pots = {0,0,0,0,0};
	
	/**
	 * Per-level counters that resetNewLevel clears; they are never written to prefs.
	 */
	public int levelCoins;
	public float levelTime;
	public int levelMaxCoins;
	
	public int chapter;
	
	public Progress() {
		chapter = 1;
	}
	
	/**
	 * Call at the start of each level so coins and time count from zero against that level's
	 * total.
	 */
	public void resetNewLevel(int maxCoins){
		System.out.println("Max coins = "+maxCoins);
		levelCoins = 0;
		levelTime = 0;
		levelMaxCoins = maxCoins;
		
	}
	
	/**
	 * Only the current level's item string is stored, so item strings for other levels keep
	 * whatever was saved earlier.
	 */
	public void saveSlot(int slot){
		prefs = Gdx.app.getPreferences("platformer_slot_"+slot);
		
		prefs.putInteger("weaponlevel", weaponLevel);
		prefs.putInteger("level", level);
		prefs.putInteger("lives", lives);
		prefs.putInteger("health", health);
		prefs.putInteger("maxhealth", maxHealth);
		prefs.putInteger("gems", gems);
		prefs.putInteger("tomes", tomes);
		prefs.putInteger("speedpots", pots[2]);
		prefs.putInteger("invulnpots", pots[3]);
		prefs.putInteger("flypots", pots[4]);
		prefs.putInteger("hp1pots", pots[0]);
		prefs.putInteger("hp3pots", pots[1]);
		prefs.putInteger("coins", coins);
		prefs.putInteger("maxlevel", maxLevel);
		// The entry is null only for level ids outside the ranges initItemsMap loads, such as 0,
		// and then nothing is written for it.
		if (itemsMap.get(level) != null) prefs.putString("items_"+level, itemsMap.get(level));
		prefs.putInteger("selectedpotion", selectedPotion);
		prefs.putInteger("totalscore", totalScore);
		prefs.putInteger("livesused", livesUsed);
		
		System.out.println("ITEMS= "+itemsMap.get(level));
		
		prefs.flush();
	}
	
	/**
	 * Writes a fixed late-game state (level 36, weapon level 2, two of each potion) and then
	 * reloads the fields from it. It uses prefs and slot from a prior loadSlot.
	 */
	public void setProgressToFull(){
		prefs.putString("init", "y");
		
		prefs.putInteger("weaponlevel", 2);
		prefs.putInteger("level", 36);
		prefs.putInteger("lives", 3);
		prefs.putInteger("health", 4);
		prefs.putInteger("maxhealth", 4);
		prefs.putInteger("gems", 0);
		prefs.putInteger("tomes", 0);
		prefs.putInteger("speedpots", 2);
		prefs.putInteger("invulnpots", 2);	
		prefs.putInteger("flypots", 2);	
		prefs.putInteger("hp1pots", 2);
		prefs.putInteger("hp3pots", 2);
		prefs.putInteger("coins", 0);
		prefs.putInteger("maxlevel", 36);

		prefs.flush();
		
		loadSlot(slot);
	}
	
	/*Loads values from chosen slot*/
	public void loadSlot(int slot){
		// Kept so that saveProgress and the reset methods later target the same slot.
		this.slot = slot;
		prefs = Gdx.app.getPreferences("platformer_slot_"+slot);
		
		// libGDX returns an empty string for a missing key, so a new slot takes the default
		// branch.
		String initValue = prefs.getString("init");
		if (initValue.equalsIgnoreCase("y")) {
			System.out.println("Settings for slot "+slot+" already present on this system");
		}
		else {//set default values
			prefs.putString("init", "y");
					
			prefs.putInteger("weaponlevel", 0);
			prefs.putInteger("level", 0);
			prefs.putInteger("lives", 3);
			prefs.putInteger("health", 2);
			prefs.putInteger("maxhealth", 2);
			prefs.putInteger("gems", 0);
			prefs.putInteger("tomes", 0);
			prefs.putInteger("speedpots", 0);
			prefs.putInteger("invulnpots", 0);	
			prefs.putInteger("flypots", 0);	
			prefs.putInteger("hp1pots", 0);
			prefs.putInteger("hp3pots", 0);
			prefs.putInteger("coins", 0);
			prefs.putInteger("maxlevel", 0);
			prefs.putInteger("selectedpotion", 0);
			prefs.putInteger("totalscore", 0);
			prefs.putInteger("livesused", 0);
			
			// Stars start at -1 and scores at 0 for every level id, so the first result recorded
			// is never lower than the stored one.
			initStars();
			initScore();
			prefs.flush();
			System.out.println("Setting first start default values for slot "+slot);
		}
		
		// Runs after any defaults are flushed and replaces each level's in-memory entry with the
		// stored string.
		initItemsMap();
				 
		weaponLevel = prefs.getInteger("weaponlevel");
		level = prefs.getInteger("level");
		maxLevel = prefs.getInteger("maxlevel");
		lives = prefs.getInteger("lives");
		health = prefs.getInteger("health");
		maxHealth = prefs.getInteger("maxhealth");
		gems = prefs.getInteger("gems");
		tomes = prefs.getInteger("tomes");
		pots[2] = prefs.getInteger("speedpots");
		pots[3] = prefs.getInteger("invulnpots");
		pots[4] = prefs.getInteger("flypots");
		pots[0] = prefs.getInteger("hp1pots");
		pots[1] = prefs.getInteger("hp3pots");
		selectedPotion =  prefs.getInteger("selectedpotion");
		coins = prefs.getInteger("coins");
		totalScore = prefs.getInteger("totalscore");
		livesUsed =  prefs.getInteger("livesused");
	}
	
	private void initItemsMap(){
		// Covers level ids 1 to 37 and 501 to 536; initStars, initScore and the reset methods loop
		// over the same ranges.
		for (int i=1;i<=37;i++){
			itemsMap.put(i, prefs.getString("items_"+i));
		}
		for (int i=501;i<=536;i++){
			itemsMap.put(i, prefs.getString("items_"+i));
		}
	}
	
	private void initStars(){
		for (int i=1;i<=37;i++){
			prefs.putInteger("stars_"+i, -1);
		}
		
		for (int i=501;i<=536;i++){
			prefs.putInteger("stars_"+i, -1);
		}
		
		prefs.flush();
	}
	
	private void initScore(){
		for (int i=1;i<=37;i++){
			prefs.putInteger("score_"+i, 0);
		}
		
		for (int i=501;i<=536;i++){
			prefs.putInteger("score_"+i, 0);
		}
		
		prefs.flush();
	}
	
	/**
	 * Appends id to the current level's list: a null or empty entry becomes "5", and a later id 9
	 * makes it "5,9". A repeated id is appended again.
	 */
	public void updateItems(int id){
		String itemsStr = itemsMap.get(level);
		if (itemsStr==null || itemsStr.length()<1){
			itemsStr = ""+id;
		}
		else {
			itemsStr+=","+id;
		}
		itemsMap.put(level, itemsStr);
	}
	
	public void updateStarsForLevel(int stars, int level){
		// Keeps the best result. With 2 stored and stars 1, the stored 2 stays; with -1 stored and
		// stars 0, it writes 0.
		if (prefs.getInteger("stars_"+level)<=stars){
			prefs.putInteger("stars_"+level, stars);
			prefs.flush();
		}
	}
	
	/**
	 * Unlocks achievement 0 to 8 for level 1, 5, 9, 13, 21, 25, 29, 33 or 37 on every call. It
	 * then stores the score only if it beats the stored best.
	 */
	public void updateScoreAndAchivForLevel(int score, int level){
		if (level==1){
			PlatformerGame.getPlatformResolver().unlockAchievement(0);
		}
		else if (level==5){
			PlatformerGame.getPlatformResolver().unlockAchievement(1);
		}
		else if (level==9){
			PlatformerGame.getPlatformResolver().unlockAchievement(2);
		}
		else if (level==13){
			PlatformerGame.getPlatformResolver().unlockAchievement(3);
		}
		else if (level==21){
			PlatformerGame.getPlatformResolver().unlockAchievement(4);
		}
		else if (level==25){
			PlatformerGame.getPlatformResolver().unlockAchievement(5);
		}
		else if (level==29){
			PlatformerGame.getPlatformResolver().unlockAchievement(6);
		}
		else if (level==33){
			PlatformerGame.getPlatformResolver().unlockAchievement(7);
		}
		else if (level==37){
			PlatformerGame.getPlatformResolver().unlockAchievement(8);
		}
		
		int oldScore = prefs.getInteger("score_"+level);
		if (oldScore<score){
			prefs.putInteger("score_"+level, score);
			// totalScore grows only by the improvement: old 120 and new 200 add 80, so replaying a
			// level never counts it twice.
			totalScore += score-oldScore;
			prefs.putInteger("totalscore", totalScore);
			prefs.flush();
			PlatformerGame.getPlatformResolver().updateHighScore("LEADERBOARD_ID_PLACEHOLDER", totalScore);
		}
		
	}
	
	/**
	 * Parses the comma list back into ids, so "5,9" gives [5, 9], and a missing or empty entry
	 * gives an empty array. Integer.parseInt throws on a piece that is not a number.
	 */
	public Array<Integer> getCollectedItems(int level){
		Array<Integer> ret = new Array<Integer>();
		String itemStr = itemsMap.get(level);
		if (itemStr!=null && itemStr.length()>0){
			String[] tmp = itemStr.split(",");
			for (int i=0;i<tmp.length;i++){
				ret.add(Integer.parseInt(tmp[i]));
			}
		}
		
		return ret;
	}
	
	public void saveProgress(){
		saveSlot(slot);
	}
	
	/**
	 * Writes the first-start defaults and empty item strings while leaving stars and per-level
	 * scores stored, then reloads the fields through loadSlot.
	 */
	public void clearProgress(){
		prefs.putString("init", "y");
				
		prefs.putInteger("weaponlevel", 0);
		prefs.putInteger("level", 0);
		prefs.putInteger("lives", 3);
		prefs.putInteger("health", 2);
		prefs.putInteger("maxhealth", 2);
		prefs.putInteger("gems", 0);
		prefs.putInteger("tomes", 0);
		prefs.putInteger("speedpots", 0);
		prefs.putInteger("invulnpots", 0);
		prefs.putInteger("flypots", 0);
		prefs.putInteger("hp1pots", 0);
		prefs.putInteger("hp3pots", 0);
		prefs.putInteger("coins", 0);
		prefs.putInteger("maxlevel", 0);
		prefs.putInteger("selectedpotion", 0);
		prefs.putInteger("totalscore", 0);
		prefs.putInteger("livesused", 0);
		
		for (int i=1;i<=37;i++){
			prefs.putString("items_"+i, "");
		}
		
		for (int i=501;i<=536;i++){
			prefs.putString("items_"+i, "");
		}
		
		prefs.flush();
		
		loadSlot(slot);
	}

	public void updateMaxLevel() {
		// Level ids above 37, such as 501 and up, never raise maxLevel.
		if (level>37) return;
		if (level>maxLevel){
			maxLevel = level;
		}	
	}
	
	public int getChapterForLevel(int level){
		// Traced examples: 10 gives 1, 20 gives 2, 30 gives 3 and 40 gives 1. 501 to 503 give 1,
		// 504 to 506 and 510 give 2, 507 to 509 give 3, and other ids above 510 give 1.
		if (level>13 && level!=501 && level!=502 && level!=503){
			if (level>25 && level!=504 && level!=505 && level!=506 && level!=510){
				if (level>37 && level!=507 && level!=508 && level!=509){
					return 1;
				}
				return 3;
			}
			return 2;
		}
		return 1;
	}

	public int getStarsForLevel(int j) {
		// j is zero-based, so j=0 reads stars_1.
		return prefs.getInteger("stars_"+(j+1));
	}
	
	public int getScoreForLevel(int j) {
		System.out.println("Gets score for level "+j+" ="+prefs.getInteger("score_"+(j+1)));
		return prefs.getInteger("score_"+(j+1));
	}
	
	//current
	public int getPots() {
		// Count of the selected potion; selectedPotion must lie in 0 to 4.
		return pots[selectedPotion];
	}
	
	public int getPots(int i) {
		return pots[i];
	}
	
	public void addPot(int id, int amount){
		pots[id] += amount;
	}
	
	public void removePot(int id){
		pots[id]--;
	}
	
	public void removePot(){
		pots[selectedPotion]--;
	}
	
	public int getSelectedPotion() {
		return selectedPotion;
	}

	/**
	 * Written and flushed at once, while the other fields wait for saveSlot.
	 */
	public void setSelectedPotion(int selectedPotion) {
		this.selectedPotion = selectedPotion;
		prefs.putInteger("selectedpotion", selectedPotion);
		prefs.flush();
		System.out.println("Selected potion = "+selectedPotion);
	}
	
	private int selectedPotion = 0;
	
	//potions

	protected float immuneTime = 7.0f;
	public float speedTime = 7.0f;
	public float flyTime = 7.0f;
	
	public void updateLivesUsed() {
		livesUsed++;
	}

	/**
	 * Like clearProgress, but it also sets stars back to -1 and per-level scores to 0. Gems are
	 * not written here, so loadSlot reads back the stored count.
	 */
	public void resetProgress() {
		prefs.putString("init", "y");
		
		prefs.putInteger("weaponlevel", 0);
		prefs.putInteger("level", 0);
		prefs.putInteger("lives", 3);
		prefs.putInteger("health", 2);
		prefs.putInteger("maxhealth", 2);
		prefs.putInteger("tomes", 0);
		prefs.putInteger("speedpots", 0);
		prefs.putInteger("invulnpots", 0);
		prefs.putInteger("flypots", 0);
		prefs.putInteger("hp1pots", 0);
		prefs.putInteger("hp3pots", 0);
		prefs.putInteger("coins", 0);
		prefs.putInteger("maxlevel", 0);
		prefs.putInteger("selectedpotion", 0);
		prefs.putInteger("totalscore", 0);
		prefs.putInteger("livesused", 0);
		
		for (int i=1;i<=37;i++){
			prefs.putString("items_"+i, "");
		}
		
		for (int i=501;i<=536;i++){
			prefs.putString("items_"+i, "");
		}
		
		initStars();
		initScore();
		prefs.flush();
		
		loadSlot(slot);
	}
}
