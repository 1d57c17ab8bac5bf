/*
 * Starts a desktop LWJGL application that runs ExampleMain in a resizable window 1280 pixels wide
 * and 800 pixels high.
 */
package com.evvarel.utils.smartfont.example;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Example {
	public static void main (String[] argv) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.height = 800;
		cfg.width = 1280;
		cfg.resizable = true;
		new LwjglApplication(new ExampleMain(), cfg);
	}
}
