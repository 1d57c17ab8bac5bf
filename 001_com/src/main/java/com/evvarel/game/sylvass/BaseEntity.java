package com.evvarel.game.sylvass;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

/**
 * An entity of a BaseWorld: a model instance, its transform and a colour tint.
 */
public abstract class BaseEntity implements Disposable {
	public Matrix4 transform;
	public ModelInstance modelInstance;
	private Color color = new Color(1f, 1f, 1f, 1f);

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		setColor(color.r, color.g, color.b, color.a);
	}

	/**
	 * Writes the diffuse colour of every material; a material without one gets it added.
	 */
	public void setColor(float r, float g, float b, float a) {
		color.set(r, g, b, a);
		if (modelInstance == null)
			return;
		for (Material m : modelInstance.materials) {
			ColorAttribute ca = (ColorAttribute) m.get(ColorAttribute.Diffuse);
			if (ca != null)
				ca.color.set(r, g, b, a);
			else
				m.set(ColorAttribute.createDiffuse(r, g, b, a));
		}
	}
}
