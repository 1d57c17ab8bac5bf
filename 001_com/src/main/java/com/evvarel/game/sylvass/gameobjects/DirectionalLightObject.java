/*
 * Adds a directional light to the game environment and wraps it in a sphere-shaped body. In editor
 * mode it uses a visible, blended "Light" model; otherwise it uses an empty model with zero
 * collision flags. create also records the light's color and direction as a semicolon-separated
 * string, which getExtraProperties returns. dispose removes the light from the environment.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btSphereShape;

public class DirectionalLightObject extends GameObject
{
	private Vector3 position = new Vector3();
	DirectionalLight light;
	private boolean editorMode;
	/**
	 * Starts empty and is filled only by appending in create. After the constructor's one call it
	 * holds exactly six values.
	 */
	private String customProperties = "";
	
	public DirectionalLightObject(SylvassGame game, float x, float y, float z, DirectionalLight light, boolean _editorMode)
	{
		super(game, false, Color.WHITE);
		
		this.objectType = 602;
		this.editorMode = _editorMode;
		this.mass = 0f;
		
		create(x, y, z, light, editorMode);
	}	

	public void create(float x, float y, float z, DirectionalLight light, boolean editorMode)
	{
		// Editor mode gives the sphere flag 2 and filter 8191 so it can be picked. Play mode
		// passes 0 and 0 and renders an empty Model.
		if(editorMode)
			super.create(Assets.getPrimitiveModelByName("Light"), new btSphereShape(0.5f), x, y, z, (short)2, (short)8191);
		else
			super.create(new Model(), new btSphereShape(0.5f), x, y, z, (short)0, (short)0);
		
		this.light = light;
		
		// For color (1, 0.5, 0) and direction (-1, -0.8, -0.2), this yields
		// "1.0;0.5;0.0;-1.0;-0.8;-0.2".
		customProperties += light.color.r + ";"+ light.color.g +";" +light.color.b +";" +  light.direction.x + ";" +  light.direction.y +";"+ light.direction.z; 
		
		bulletEntity.setDefaultColor(light.color);
		if(editorMode)
		{
			// Standard alpha blending at full opacity, applied only to the first material of the
			// editor marker.
			BlendingAttribute blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f);
			bulletEntity.modelInstance.materials.first().set(blendingAttribute);
		}
		
		// The same light reference is added here and later passed to remove in dispose.
		game.envManager.environment.add(light);
		Gdx.app.log("DBG", "Added light2: "+light);
	}

	@Override
	public void initAssets()
	{}

	@Override
	public void dispose()
	{
		super.dispose();
		
		// Removes the first light with equal values, which lights the scene the same as this one.
		game.envManager.environment.remove(light);
	}

	@Override
	public void update(float delta)
	{
		super.update(delta);
	}

	@Override
	public void startContact()
	{
	}

	@Override
	public void endContact()
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public String getExtraProperties()
	{
		return customProperties;
	}
}
