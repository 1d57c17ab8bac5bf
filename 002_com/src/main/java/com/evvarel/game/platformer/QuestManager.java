/*
 * Tracks the login bonus (category 1), daily video (2) and daily quest (3) as Quest objects and
 * stores them in Preferences as one serialized string. The constructor loads stored quests and
 * then adds any missing one whose cooldown has passed. Login and daily quests wait one day and the
 * video waits one hour, counted from the last collect. A quest goes from AVAILABLE to CURRENT when
 * accepted, game events move it forward to COMPLETE, and collecting grants gems, stamps the time
 * and removes it. dailyQuest caches the category 3 entry that the event hooks update.
 */
package com.evvarel.game.platformer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class QuestManager {

	public static final int AVAILABLE = 0;
	public static final int CURRENT = 1;
	public static final int COMPLETE = 2;
	
	public static final int MAX_QUEST_CAT = 5;
	public static final int CAT_THREE_STARS_1 = 0;
	public static final int CAT_TWO_STARS_3 = 1;
	public static final int CAT_MUSHROOMS_35 = 2;
	public static final int CAT_BEES_15 = 3;
	public static final int CAT_ANY_75 = 4;
	
	private Preferences prefs;
	
	/**
	 * Milliseconds: one day gates the login bonus and the daily quest, and one hour gates the
	 * daily video.
	 */
	private long oneDay = 86400000;
	private long oneHour = 3600000;//1000*60*60;
	
	/**
	 * Time of the last collect for each reward, in epoch milliseconds.
	 */
	private long lastLogin = 0;
	private long lastDaily = 0;
	private long lastVideo = 0;
	
	private Array<Quest> quests;
    
	/**
	 * The category 3 quest that enemy and level events update. It is set on parse and on accept
	 * and cleared on collect.
	 */
	private Quest dailyQuest = null;
	
	private PlatformerGame game;
	
	/**
	 * load must fill quests before checkForNewQuests looks for existing categories; otherwise a
	 * duplicate of each would be added.
	 */
	public QuestManager(PlatformerGame game) {
		this.game = game;
		quests = new Array<Quest>();
		load();
		checkForNewQuests();
	}
	
	public void load(){

		prefs = Gdx.app.getPreferences("platformer_quests");
		String initValue = prefs.getString("init");
		if (initValue.equalsIgnoreCase("y")) {
			System.out.println("Quest prefs already present on this system");
		}
		else {//set default values
			prefs.putString("init", "y");
			// Back-dating by one day makes all three checks true on first start, so every reward
			// is offered at once.
			prefs.putLong("lastlogin", System.currentTimeMillis()-oneDay);
			prefs.putLong("lastdaily", System.currentTimeMillis()-oneDay);
			prefs.putLong("lastvideo", System.currentTimeMillis()-oneDay);
			prefs.putString("quests", "");
			prefs.flush();
			System.out.println("Setting first quest default values");
		}
		
		lastLogin = prefs.getLong("lastlogin");
		lastDaily = prefs.getLong("lastdaily");
		lastVideo = prefs.getLong("lastvideo");
		parseQuestString(prefs.getString("quests"));
	}
	
	public void saveQuests(){
		prefs.putString("quests", getSerializedQuests());
		prefs.flush();
		game.mainMenuScreen.updateButtonGlow();
	}
	
	/**
	 * Each quest becomes "category,goal,progress,state,subCategory;", so a current bees quest with
	 * 4 kills is "3,15,4,1,3;".
	 */
	private String getSerializedQuests(){
		String ret = "";
		for (int i=0;i<quests.size;i++){
			ret+=""+quests.get(i).category;
			ret+=","+quests.get(i).goal;
			ret+=","+quests.get(i).progress;
			ret+=","+quests.get(i).state;
			ret+=","+quests.get(i).subCategory+";";
		}
		
		return ret;
	}
	
	private void parseQuestString(String questString){
		String[] tmp = questString.split(";");
		for (int i=0;i<tmp.length;i++){
			Quest q = new Quest();
			String[] quest = tmp[i].split(",");
			// Fragments with fewer than five fields are skipped, such as the single empty piece
			// that an empty stored string splits into.
			if (quest.length>=5){
				q.category = Integer.parseInt(quest[0]);
				q.goal = Integer.parseInt(quest[1]);
				q.progress = Integer.parseInt(quest[2]);
				q.state = Integer.parseInt(quest[3]);
				q.subCategory = Integer.parseInt(quest[4]);
				quests.add(q);
				if (q.category==3){
					dailyQuest = q;
				}
			}
		}
	}
	
	public boolean checkLoginBonus(){
		// True once a full day has passed since the last collect. If lastLogin is 09:00, it turns
		// true at 09:00 the next day.
		if (lastLogin<=System.currentTimeMillis()-oneDay){
			return true;
		}
		return false;
	}
	public boolean checkDailyQuest(){
		if (lastDaily<=System.currentTimeMillis()-oneDay){
			return true;
		}
		return false;
	}
	public boolean checkDailyVideo(){
		if (lastVideo<=System.currentTimeMillis()-oneHour){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Marks each category 3 quest complete and saves once for each match.
	 */
	public void completeDailyQuest(){
		for (Quest q: quests){
			if (q.category==3){
				q.state = COMPLETE;
				saveQuests();
			}
		}
	}
	
	public void completeLoginBonus(){
		for (Quest q: quests){
			if (q.category==1){
				q.state = COMPLETE;
				saveQuests();
			}
		}
	}
	
	public void completeDailyVideo(){
		for (Quest q: quests){
			if (q.category==2){
				q.state = COMPLETE;
				saveQuests();
			}
		}
	}
	/**
	 * Stamps the collect time, adds 15 gems and saves progress. It then removes only the first
	 * daily quest found, so checkDailyQuest stays false for a day.
	 */
	public void collectDailyQuest(){
		prefs.putLong("lastdaily", System.currentTimeMillis());
		prefs.flush();
		lastDaily = prefs.getLong("lastdaily");
		game.progress.gems += 15;
		game.progress.saveProgress();
		for (int i=0;i<quests.size;i++){
			if (quests.get(i).category==3){
				quests.removeIndex(i);
				saveQuests();
				dailyQuest = null;
				return;
			}
		}
	}
	
	public void collectLoginBonus(){
		prefs.putLong("lastlogin", System.currentTimeMillis());
		prefs.flush();
		lastLogin = prefs.getLong("lastlogin");
		game.progress.gems += 10;
		game.progress.saveProgress();
		for (int i=0;i<quests.size;i++){
			if (quests.get(i).category==1){
				quests.removeIndex(i);
				saveQuests();
				return;
			}
		}
	}
	
	public void collectDailyVideo(){
		prefs.putLong("lastvideo", System.currentTimeMillis());
		prefs.flush();
		lastVideo = prefs.getLong("lastvideo");
		game.progress.gems += 15;
		game.progress.saveProgress();
		for (int i=0;i<quests.size;i++){
			if (quests.get(i).category==2){
				quests.removeIndex(i);
				saveQuests();
				return;
			}
		}
	}
	
	public void acceptLoginBonus(){
		for (Quest q: quests){
			if (q.category==1){
				q.state = COMPLETE;
				saveQuests();
			}
		}
	}
	
	public void acceptDailyQuest(){
		for (Quest q: quests){
			if (q.category==3){
				q.state = CURRENT;
				saveQuests();
				dailyQuest = q;
			}
		}
	}
	
	public void acceptDailyVideo(){
		for (Quest q: quests){
			if (q.category==2){
				q.state = CURRENT;
				saveQuests();
			}
		}
	}
	
	/**
	 * Counts kills for the current daily quest by matching a substring of the model name. Reaching
	 * the goal, for example 35 mushrooms, marks it complete and saves. CAT_ANY_75 counts every
	 * defeat.
	 */
	public void updateEnemyDefeated(String modelName){
		if (dailyQuest==null) return;
		if (dailyQuest.subCategory==CAT_MUSHROOMS_35 && dailyQuest.state==CURRENT && modelName.contains("mushroom")){
			dailyQuest.progress++;
			if (dailyQuest.progress>=dailyQuest.goal){
				dailyQuest.state = COMPLETE;
				saveQuests();
			}
		}
		else if (dailyQuest.subCategory==CAT_BEES_15 && dailyQuest.state==CURRENT && modelName.contains("bee")){
			dailyQuest.progress++;
			if (dailyQuest.progress>=dailyQuest.goal){
				dailyQuest.state = COMPLETE;
				saveQuests();
			}
		}
		else if (dailyQuest.subCategory==CAT_ANY_75 && dailyQuest.state==CURRENT){
			dailyQuest.progress++;
			if (dailyQuest.progress>=dailyQuest.goal){
				dailyQuest.state = COMPLETE;
				saveQuests();
			}
		}
	}
	
	/**
	 * Three stars completes CAT_THREE_STARS_1 at once, and two or more stars adds one toward the
	 * goal of 3 for CAT_TWO_STARS_3. These changes stay in memory until the next saveQuests.
	 */
	public void updateLevelComplete(int level, int stars){
		if (dailyQuest==null) return;
		if (stars == 3 && dailyQuest.subCategory == CAT_THREE_STARS_1){
			dailyQuest.state = COMPLETE;
		}
		else if (stars>=2 && dailyQuest.subCategory == CAT_TWO_STARS_3){
			dailyQuest.progress++;
			if (dailyQuest.progress>=dailyQuest.goal){
				dailyQuest.state = COMPLETE;
			}
		}
	}
	
	//only create one of each, create daily if plus 1 day
	public void checkForNewQuests(){
		// An existing matching quest skips only its own category; later categories are still
		// checked in that call. New quests stay in memory until saveQuests.
		loginCheck:
		if (checkLoginBonus()){
			for (Quest quest: quests){
				if (quest.category==1) break loginCheck;
			}
			Quest q = new Quest();
			q.category = 1;
			q.goal = 0;
			q.progress = 0;
			q.state = AVAILABLE;
			q.subCategory = 0;
			
			quests.add(q);
		}
		
		videoCheck:
		if (game.getPlatform()!=1 && checkDailyVideo()){
			for (Quest quest: quests){
				if (quest.category==2) break videoCheck;
			}
			Quest q = new Quest();
			q.category = 2;
			q.goal = 1;
			q.progress = 0;
			q.state = AVAILABLE;
			q.subCategory = 0;
			quests.add(q);
		}
		
		if (checkDailyQuest()){
			for (Quest quest: quests){
				// This return leaves the method, which is the same as skipping, because the daily
				// check comes last.
				if (quest.category==3) return;
			}
			
			//pick random daily cat
			Quest q = getNewDailyQuest();
				
			quests.add(q);
		}
	}

	private Quest getNewDailyQuest() {
		Quest q = new Quest();	
		// nextInt(5) gives 0 to 4, one value per CAT_ constant; a result of 3 selects bees with
		// goal 15.
		q.subCategory = MathUtils.random.nextInt(MAX_QUEST_CAT);
		q.goal = getGoalForCat(q.subCategory);
		q.category = 3;
		q.progress = 0;
		q.state = AVAILABLE;
		return q;
	}
	
	private int getGoalForCat(int id) {
		if (id==CAT_MUSHROOMS_35) return 35;
		if (id==CAT_BEES_15) return 15;
		if (id==CAT_ANY_75) return 75;
		if (id==CAT_THREE_STARS_1) return 1;
		if (id==CAT_TWO_STARS_3) return 3;
		return 0;
	}
	
	public String getDescForCat(int id) {
		if (id==CAT_MUSHROOMS_35) return "Defeat 35 Mushrooms";
		if (id==CAT_BEES_15) return "Defeat 15 Bees";
		if (id==CAT_ANY_75) return "Defeat 75 Enemies";
		if (id==CAT_THREE_STARS_1) return "Get 3 Stars on a level";
		if (id==CAT_TWO_STARS_3) return "Get at least 2 Stars on 3 levels";
		return "";
	}
	
	public Array<Quest> getQuests(){
		return quests;
	}
	
	/**
	 * Counts over all quests in the list, whatever their category.
	 */
	public int getNrCompleted(){
		int nr = 0;
		for (Quest q: quests){
			if (q.state==QuestManager.COMPLETE){
				nr++;
			}
		}
		return nr;
	}
	
	public int getNrAvailable(){
		int nr = 0;
		for (Quest q: quests){
			if (q.state==QuestManager.AVAILABLE){
				nr++;
			}
		}
		return nr;
	}
}
