/*
 * Lets lights and the ambient color be recoloured after the scene is built. Directional and point
 * lights have separate id spaces, so one id can name one of each. apply must run after an ambient
 * light attribute is set and before changeAmbientColor, since it caches the attribute that method
 * edits. The color-change methods throw if the id has no stored light.
 */
package com.evvarel.game.sylvass;

import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.BaseLight;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;

/**
 * Lights are added to the environment and kept by id in one map per type, so their colors can be
 * changed later. Adding again with the same id replaces the earlier light.
 */
public class DynamicEnvironment extends Environment {

	private HashMap<Integer, PointLight> pointLightsMap = new HashMap<Integer, PointLight>();
	
	private HashMap<Integer, DirectionalLight> directionalLightsMap = new HashMap<Integer, DirectionalLight>();

	private ColorAttribute ambientLightAttrib;

	public Environment add(int lightId, BaseLight light) {
		BaseLight replaced;
		if (light instanceof DirectionalLight) {
			replaced = directionalLightsMap.put(lightId, (DirectionalLight) light);
		} else if (light instanceof PointLight) {
			replaced = pointLightsMap.put(lightId, (PointLight) light);
		} else {
			throw new GdxRuntimeException("Unknown light type");
		}
		// The light an id held before is taken out of the environment so both are not lit.
		if (replaced != null) remove(replaced);
		return add(light);
	}

	public void update(float deltaTime) {
	}

	public void apply() {
		// Left null if no ambient attribute is set, which makes changeAmbientColor fail.
		ambientLightAttrib = (ColorAttribute) this
				.get(ColorAttribute.AmbientLight);
	}

	public void changeAmbientColor(float r, float g, float b, float a) {
		ambientLightAttrib.color.set(r, g, b, a);
		// Sets the edited attribute on the environment again.
		this.set(ambientLightAttrib);
	}

	public void changePointLightColor(int pointLightId, float r, float g, float b, float a) {
		PointLight light = pointLightsMap.get(pointLightId);
		light.color.set(r, g, b, a);
	}

	/**
	 * Despite the parameter's name, the id is looked up among directional lights only.
	 */
	public void changeDirectionalLightColor(int pointLightId, float r, float g, float b, float a) {
		DirectionalLight light = directionalLightsMap.get(pointLightId);
		light.color.set(r, g, b, a);
	}
}
