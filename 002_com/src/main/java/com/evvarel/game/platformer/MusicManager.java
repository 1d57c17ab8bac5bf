/*
 * Plays a playlist of music files one after another, with fade-in, fade-out and a silent gap
 * between tracks, driven by a background control thread. The play methods load a track through
 * setCurrentMusic, set its volume or begin a fade, then call start(), which launches the control
 * thread when it is not already running. The thread in run() waits up to sleepTime milliseconds,
 * or until wakeEarly() notifies it, then acts on state: it counts silence and moves to the next
 * track, or steps the volume up or down. The fields state and sleepTime are shared between callers
 * and the control thread, and setPlayList must be called before any play method.
 */
package com.evvarel.game.platformer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class MusicManager implements Runnable {

	/* Manages a playlist of music files */
	private static final  int PLAY=0;
	private static final  int FADE_IN=1;
	private static final  int FADE_OUT=2;
	private static final  int STOPPED=3;

	private String[] playList;
	private Music currentMusic;
	private int currentIndex;
	private long pauseTimer; //total time expired in pause
	private long pauseTime; //Time to wait for playing next music
	
	private Thread ctrlThread;
	private volatile boolean running=false;
	/**
	 * Milliseconds passed to wait() in idle(); each tick adds this same amount to the timers,
	 * whether the wait ran out or was cut short by wakeEarly().
	 */
	private volatile long sleepTime;
	
	private PlatformerGame game;
	
	private float defaultVolumeLevel;
	
	private volatile int state;
	private long fadeinTimer;
	private long fadeinTime;
	private long fadeOutTimer;
	private long fadeOutTime;
	
	/**
	 * The thread built here is not started; start() builds and starts a fresh one only if this one
	 * is not alive.
	 */
	public MusicManager(PlatformerGame game, long pauseTime, long fadeinTime){
		
		this.game=game;
		
		this.pauseTime=pauseTime;
		this.fadeinTime=fadeinTime;
		
		currentIndex=0;
		pauseTimer=0;
		fadeinTimer=0;
		fadeOutTimer=0;
		sleepTime=3000;
		state=STOPPED;
		
		ctrlThread=new Thread(this);		
	}
	
	/**
	 * Builds a random permutation by drawing indexes in 0..tracks-1 and redrawing any already
	 * used, e.g. 3 tracks with draws 2, 2, 0, 1 give the order [c, a, b]; a null playList throws
	 * NullPointerException.
	 */
	public void randomizeCurrentPlaylist(){
		
		int tracks=playList.length;
		String[] newPlayList=new String[tracks];
		
		Array<Integer> used=new Array<Integer>();
		
		int index;
		for(int i=0; i<tracks; i++){
			
			do{
				index=MathUtils.random(tracks-1);
			}while(used.contains(index, true));
			used.add(index);
			newPlayList[i]=playList[index];
		}
		
		playList=newPlayList;
	}
	
	/**
	 * If a previous control thread is still alive, setting running back to true lets its loop
	 * carry on, so a second thread is not started.
	 */
	public void start(){
		
		if(running==false){
			running=true;
			if(ctrlThread.isAlive()==false){
				ctrlThread=new Thread(this);
				ctrlThread.start();
			}
		}
	}
	
	private void playNext(){
		
		pauseTimer=0;
		currentIndex++;
		if(currentIndex>=playList.length){
			currentIndex=0;
		}
		unLoad();
		// setCurrentMusic stops and disposes the previous track before storing the new one.
		setCurrentMusic(Gdx.audio.newMusic(Gdx.files.internal(playList[currentIndex])));
		getCurrentMusic().setVolume(game.settings.getMusicVolume());
		getCurrentMusic().play();
		start();
	}
	
	/**
	 * Called from the control thread in run(); advances the index with wrap-around, e.g. index 2
	 * of 3 tracks goes back to 0, and starts the new track silent for a fade-in.
	 */
	private void playNextFadeIn() throws Exception{
		
		pauseTimer=0;
		currentIndex++;
		if(currentIndex>=playList.length){
			currentIndex=0;
		}
		unLoad();
		setCurrentMusic(Gdx.audio.newMusic(Gdx.files.internal(playList[currentIndex])));
		this.startFadeIn();
		getCurrentMusic().play();
		start();
	}
	
	/**
	 * Applies the volume to the current track at once; fade steps in run() take their volume from
	 * game.settings, not from the value stored here.
	 */
	public void updateVolume(float vol){
		
		defaultVolumeLevel=vol;
			
		if(getCurrentMusic()!=null){
			getCurrentMusic().setVolume(vol);	
		}
	}
	
	/**
	 * reset() has set currentIndex to 0, so this plays the first track at full settings volume
	 * with no fade.
	 */
	public void playFirst(){
		
		reset();
		state=PLAY;
		setCurrentMusic(Gdx.audio.newMusic(Gdx.files.internal(playList[currentIndex])));
		getCurrentMusic().setVolume(game.settings.getMusicVolume());
		getCurrentMusic().play();
		start();
	}
	
	/**
	 * reset() sets currentIndex to 0 even though track i plays, so the next automatic advance goes
	 * to index 1 whatever i was.
	 */
	public void play(int i){
	
		reset();
		state=PLAY;
		setCurrentMusic(Gdx.audio.newMusic(Gdx.files.internal(playList[i])));
		getCurrentMusic().setVolume(game.settings.getMusicVolume());
		getCurrentMusic().play();
		start();
	}
	
	public void playFirstFadeIn(){
		
		System.out.println("Play first fade in");
		reset();
		setCurrentMusic(Gdx.audio.newMusic(Gdx.files.internal(playList[currentIndex])));
		startFadeIn();
		getCurrentMusic().play();
		start();
	}
	
	/**
	 * The shuffle runs after reset(), so index 0 of the new order plays first.
	 */
	public void playFirstRandomFadeIn(){
		
		reset();
		randomizeCurrentPlaylist();
		setCurrentMusic(Gdx.audio.newMusic(Gdx.files.internal(playList[currentIndex])));
		startFadeIn();
		getCurrentMusic().play();
		start();	
	}
	
	/**
	 * Only stops the track; setCurrentMusic disposes it when the next one is stored.
	 */
	private void unLoad(){
		
		System.out.println("Unload music");
		if(getCurrentMusic()!=null){
			getCurrentMusic().stop();
		}
	}
	
	/**
	 * Leaves state and the control thread as they are.
	 */
	public void reset(){
		
		System.out.println("Reset music");
		if(getCurrentMusic()!=null){
			System.out.println("Stopping music");
			getCurrentMusic().stop();
		}
		pauseTimer=0;
		currentIndex=0;
	}

	public String[] getPlayList() {
		return playList;
	}

	public void setPlayList(String[] playList) {
		this.playList = playList;
	}

	/**
	 * These accessors hold the same monitor that idle() waits on; wait() releases it, so they are
	 * not blocked during a wait.
	 */
	public synchronized Music getCurrentMusic() {
		return currentMusic;
	}

	public synchronized void setCurrentMusic(Music newMusic) {
		
		System.out.println("Set current music");
		if(currentMusic!=null){
			currentMusic.stop();
			currentMusic.dispose();	
		}
		currentMusic = newMusic;
	}

	public float getPauseTime() {
		return pauseTime;
	}

	public void setPauseTime(long pauseTime) {
		this.pauseTime = pauseTime;
	}
	
	/**
	 * Clears the track and sets running to false; the loop sees this only when its current wait
	 * ends, which can take up to sleepTime.
	 */
	public void dispose(){
		
		//shutdown the music
		
		if(getCurrentMusic()!=null){
			getCurrentMusic().stop();
			getCurrentMusic().dispose();	
			synchronized(this){
				currentMusic=null;
			}
		}
		
		running=false;
	}

	public synchronized void idle(){
		
		try {
			wait(sleepTime);
		} catch (InterruptedException e) { 
			e.printStackTrace();
		}
	}
	
	public synchronized void wakeEarly(){
		
		notifyAll();
	}
	
	@Override
	public void run() {
		
		// After idle() returns, running is checked again so a dispose() made during the wait ends
		// the loop before the cleared track is touched.
		while(running){
			
			idle();
			if(running==false) break;
			
			try {
				
				// When state is STOPPED the track is not queried, so a null track is not touched
				// in that case.
				if(state==STOPPED || getCurrentMusic().isPlaying()==false){
					
					pauseTimer+=sleepTime;
					
					// Example: with sleepTime 5000 and pauseTime 12000 the next track starts on
					// the third tick, at 15000.
					if(pauseTimer>=pauseTime){
						
						//Play next!
						playNextFadeIn();
					}
					
				}else if(state==FADE_IN){
					
					fadeinTimer+=sleepTime;
					// Volume is settings volume times elapsed/fadeinTime, capped at 1; with
					// fadeinTime 2000 and 100 ms ticks, after 5 ticks it is 0.25 of settings
					// volume.
					getCurrentMusic().setVolume(game.settings.getMusicVolume()*Math.min(1f,(float)fadeinTimer/fadeinTime));
					
					if(fadeinTimer>=fadeinTime){
						
						state=PLAY;
						// The fade is done, so the loop slows to 5-second ticks.
						sleepTime=5000;
						fadeinTimer=0;
					}
				
				}else if(state==FADE_OUT){
					
					fadeOutTimer+=sleepTime;
					// Volume falls linearly to 0; with fadeOutTime 1000, after 300 ms it is 0.7 of
					// settings volume.
					getCurrentMusic().setVolume(game.settings.getMusicVolume()*(1f-Math.min(1f,(float)fadeOutTimer/fadeOutTime)));
					
					if(fadeOutTimer>=fadeOutTime){
						
						getCurrentMusic().setVolume(0);
						// STOPPED sends the next ticks into the gap counter, which then plays the
						// next track with a fade-in.
						state=STOPPED;
						sleepTime=5000;
						fadeOutTimer=0;

					}
					
				}
								
			} catch (Exception e){
				// Errors in one tick, such as a null track, are printed and the loop continues.
				e.printStackTrace();
			}
		}		
	}
	
	private void startFadeIn(){
		
		state=FADE_IN;
		sleepTime=100;
		
		if(getCurrentMusic()!=null){
			// The track is silenced before play() is called, so it starts from zero volume.
			getCurrentMusic().setVolume(0);
		}
		// Wakes the loop so the 100 ms fade ticks begin now instead of after a pending 5-second
		// wait.
		wakeEarly();
	}

	public void fadeOutCurrent(long fadeOutTime) {
		
		System.out.println("FO current:"+fadeOutTime);
		// Already stopped: restarts the silent gap from zero instead of fading.
		if(state==STOPPED){
			
			pauseTimer=0;
		}else{
			
			System.out.println("FO current not stopped");
			state=FADE_OUT;
			sleepTime=100;
			fadeOutTimer=0;
			this.fadeOutTime=fadeOutTime;
			wakeEarly();
		}
	}
}
