/*
 * Loads and saves user settings in the "platformer_settings" Preferences store; the constructor
 * opens it and calls load. On first start, load writes defaults, including a random user id and a
 * shadow setting chosen by platform. It then copies every stored value into the fields, replacing
 * their initializers.
 */
package com.evvarel.game.platformer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.UUID;

public class Settings {

	public float sfxVolume = 0.75f;
	private float musicVolume = 0.5f;
	public boolean useShadows = true;
	public float buttonSize = 230;
	public String userid = "";
	private Preferences prefs;
	
	private PlatformerGame game;
	public int rateState = 0;
	
	public Settings(PlatformerGame game) {
		this.game = game;
		prefs = Gdx.app.getPreferences("platformer_settings");
		load();
	}

	public void load(){
		String initValue = prefs.getString("init");
		if (initValue.equalsIgnoreCase("y")) {
			System.out.println("Settings already present on this system");
		}
		else {//set default values
			// A random UUID is made only on first start, and save never rewrites it, so userid
			// stays the same for this store.
			String token = UUID.randomUUID().toString();
			prefs.putString("init", "y");
			prefs.putString("userid", token);
			prefs.putInteger("ratestate", 0);
			prefs.putFloat("sfxVolume", 0.75f);
			prefs.putFloat("musicVolume", 0.5f);
			// Seeded as 240, and load reads it back over the 230 field initializer.
			prefs.putFloat("buttonSize", 240);
			prefs.putBoolean("borderless", false);
			prefs.putBoolean("fullscreen", false);
			// Shadows default on only when getPlatform() returns 1.
			if (game.getPlatform()==1){
				prefs.putBoolean("useShadows", true);
			}
			else {
				prefs.putBoolean("useShadows", false);
			}
			prefs.flush();
			System.out.println("Setting first start default values");
		}
		
		fullscreen = prefs.getBoolean("fullscreen");
		borderless = prefs.getBoolean("borderless");
		rateState = prefs.getInteger("ratestate");
		sfxVolume = prefs.getFloat("sfxVolume");
		buttonSize = prefs.getFloat("buttonSize");
		musicVolume = prefs.getFloat("musicVolume");
		useShadows = prefs.getBoolean("useShadows");
		userid = prefs.getString("userid");
		
	}
	
	/**
	 * Writes every setting except userid and init. Changes made through the fields or
	 * setMusicVolume are stored only after this call.
	 */
	public void save(){
		prefs.putInteger("ratestate", rateState);
		prefs.putFloat("buttonSize", buttonSize);
		prefs.putFloat("sfxVolume", sfxVolume);
		prefs.putFloat("musicVolume", musicVolume);
		prefs.putBoolean("useShadows", useShadows);
		prefs.putBoolean("borderless", borderless);
		prefs.putBoolean("fullscreen", fullscreen);
		prefs.flush();
	}
	
	public float getMusicVolume() {
    	return musicVolume;
    }
    
	public void setMusicVolume(float value){
    	musicVolume = value;
    }

	public boolean borderless;
	public boolean fullscreen;
}
