/*
 * Base class of platform hooks that the game calls through PlatformerGame's static resolver; each
 * method here does nothing or returns a fixed default, so a subclass overrides only what its
 * platform supports.
 */
package com.evvarel.game.platformer;

import java.io.File;

public abstract class PlatformResolver {
	
	//Platform dependent tasks, overridden per platform
	
	public boolean initPlatform(){
		// Default of true, so create() records the platform as initialized.
		return true;
	}
	
	public void closePlatform(){
		
	}
	
	public void processPurchases(){
		
	}
	
	public void requestPurchaseRestore(){
		
	}
	
	public void openURL(String url){
		
	}
	
	public void dispose(){
		
	}
	
	public boolean verifyFile(File file, String algo){
		// By default no file is reported as verified.
		return false;
	}
	
	public void requestPurchase(int index, int promo){
		
	}
	
	public String getPlatformId(){
		return "-1";
	}
	
	public boolean isPlatformRunning(){
		return false;
	}
	
	public String getPlatformName(){
		return "";
	}
	
	//GPGS
	public boolean getSignedInGPGS(){
		return false;
	}
	
	public void loginGPGS(){
		
	}
	
	public void submitScoreGPGS(int hs){
		
	}
	
	public void unlockAchievement(int ach){
		
	}
	
	public void updateHighScore(String id, int ach){
		
	}
	
	public void showLeaderBoard(String id){
		
	}
	
	public void getLeaderboardGPGS(){
		
	}
	
	public void getAchievementsGPGS(){
		
	}
	
	public boolean isSignInResolved(){
		// Default of true, so sign-in counts as settled when a platform has none.
		return true;
	}
	
	public void setSignInResolved(boolean value){
		
	}
	
	public void setAutoSignIn(boolean value){
		
	}
	
	public void updatePlatform(){
		
	}
	
	public void restartPlatform(){
		
	}
}
