package com.evvarel.game.sylvass.sound;

import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/**
 * Plays a playlist of music files one after another, with a pause between tracks and a fade-in
 * at the start of each track. A control thread wakes every few seconds (every 100 ms while
 * fading) to move to the next track.
 */
public class MusicManager implements Runnable {

	private static final int PLAY = 0;
	private static final int FADE_IN = 1;
	private static final int STOPPED = 3;

	private String[] playList;
	private Music currentMusic;
	private int currentIndex;
	private long pauseTimer; // total time expired in pause
	private long pauseTime; // time to wait before playing the next track

	private Thread ctrlThread;
	private volatile boolean running = false;
	private volatile long sleepTime;

	private SylvassGame game;

	private volatile int state;
	private long fadeinTimer;
	private long fadeinTime;

	public MusicManager(SylvassGame game, long pauseTime, long fadeinTime) {
		this.game = game;
		this.pauseTime = pauseTime;
		this.fadeinTime = fadeinTime;

		currentIndex = 0;
		pauseTimer = 0;
		fadeinTimer = 0;
		sleepTime = 3000;
		state = STOPPED;

		ctrlThread = new Thread(this);
		// nothing stops the thread at exit
		ctrlThread.setDaemon(true);
	}

	private void start() {
		if (!running) {
			running = true;
			ctrlThread.start();
		}
	}

	private void playNextFadeIn() {
		pauseTimer = 0;
		currentIndex++;
		if (currentIndex >= playList.length) {
			currentIndex = 0;
		}
		setCurrentMusic(Gdx.audio.newMusic(Gdx.files.internal(playList[currentIndex])));
		startFadeIn();
		getCurrentMusic().play();
	}

	public void playFirstFadeIn() {
		reset();
		setCurrentMusic(Gdx.audio.newMusic(Gdx.files.internal(playList[currentIndex])));
		startFadeIn();
		getCurrentMusic().play();
		start();
	}

	private void reset() {
		if (getCurrentMusic() != null) {
			getCurrentMusic().stop();
		}
		pauseTimer = 0;
		currentIndex = 0;
	}

	public void setPlayList(String[] playList) {
		this.playList = playList;
	}

	private synchronized Music getCurrentMusic() {
		return currentMusic;
	}

	private synchronized void setCurrentMusic(Music newMusic) {
		if (currentMusic != null) {
			currentMusic.stop();
			currentMusic.dispose();
		}
		currentMusic = newMusic;
	}

	private synchronized void idle() {
		try {
			wait(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private synchronized void wakeEarly() {
		notifyAll();
	}

	@Override
	public void run() {
		while (running) {
			idle();
			try {
				if (state == STOPPED || !getCurrentMusic().isPlaying()) {
					pauseTimer += sleepTime;
					if (pauseTimer >= pauseTime) {
						playNextFadeIn();
					}
				} else if (state == FADE_IN) {
					fadeinTimer += sleepTime;
					// The volume rises with the elapsed share of the fade-in time up to the
					// music volume of the settings.
					getCurrentMusic().setVolume(game.settings.musicVolume * Math.min(1f, (float) fadeinTimer / fadeinTime));
					if (fadeinTimer >= fadeinTime) {
						state = PLAY;
						sleepTime = 5000;
						fadeinTimer = 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startFadeIn() {
		state = FADE_IN;
		sleepTime = 100;
		fadeinTimer = 0;
		if (getCurrentMusic() != null) {
			getCurrentMusic().setVolume(0);
		}
		wakeEarly();
	}
}
