/*
 * Groups a scene's ambient and sun colours, sun direction and ambiance path. The colour and vector
 * fields are never null at construction.
 */
package com.evvarel.game.sylvass.netcode;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

public class EnvironmentInfo {

    public Color ambientColor = new Color();
    public Color sunColor = new Color();
    public Vector3 sunDirection = new Vector3();
    public String ambiancePath;

}
