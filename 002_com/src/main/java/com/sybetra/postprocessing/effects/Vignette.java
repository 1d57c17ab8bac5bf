package com.sybetra.postprocessing.effects;

/**
 * Darkened screen edges; only switched on and off by its users.
 */
public class Vignette {

	private boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
