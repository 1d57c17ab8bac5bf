/*
 * Wraps a point light in a static, mass-zero sphere body so it can be placed and moved like other
 * game objects. In editor mode the body shows a translucent "Light" marker and uses collision
 * group 2 with mask 8191. Otherwise it gets an empty model with group and mask 0. The light joins
 * the shared environment in create, follows the body's translation on each update and leaves the
 * environment on dispose. Its colour and intensity are kept as a semicolon string that is returned
 * as extra properties.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.PointLightsAttribute;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btSphereShape;

public class PointLightObject extends GameObject {

    /**
     * Held as the caller's object, so later changes to its colour or intensity reach the scene but
     * not the property string, which create builds once.
     */
    public PointLight light;
    private Vector3 position = new Vector3();
    private boolean editorMode;
    private String customProperties = "";


    public PointLightObject( SylvassGame game, float x, float y, float z, PointLight light, boolean editorMode ) {
        super( game, false, Color.WHITE );
        // Type code 601 marks this plain light; the pulsing variant uses 603.
        this.objectType = 601;
        this.editorMode = editorMode;
        mass = 0;
        create( x, y, z, light, editorMode );

    }


    public void create( float x, float y, float z, PointLight light, boolean editorMode ) {
        if( editorMode ) {
            super.create( Assets.getPrimitiveModelByName( "Light" ), new btSphereShape( 0.5f ), x, y, z, ( short )2, ( short )8191 );
        } else {
            super.create( new Model(), new btSphereShape( 0.5f ), x, y, z, ( short )0, ( short )0 );
        }

        this.light = light;
        // Example: a white light of intensity 10 gives "1.0;1.0;1.0;10.0".
        customProperties += "" + light.color.r + ";" + light.color.g + ";" + light.color.b + ";" + light.intensity;//Required light properties

        // Tints the marker with the light's colour; TargetPin restores this default colour when a
        // target is cleared.
        bulletEntity.setDefaultColor( light.color );
        if( editorMode ) {
            BlendingAttribute blendingAttribute = new BlendingAttribute( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f );
            bulletEntity.modelInstance.materials.first().set( blendingAttribute );
        }
        game.envManager.environment.add( light );
        // Reading the lights array after the add shows how many point lights the environment now
        // holds.
        Gdx.app.log( "DBG", "Added point light: " + light.position + ", " + light.intensity + ", nr in env:" + ((PointLightsAttribute)game.envManager.environment.get(PointLightsAttribute.Type)).lights.size );
    }


    @Override
    public void initAssets() {

    }


    @Override
    public void dispose() {
        super.dispose();
        // Removes the first light with equal values, which lights the scene the same as this one.
        game.envManager.environment.remove( light );
    }


    public void update( float delta ) {
        super.update( delta );
        // The marker and the light follow the physics body, which the editor moves.
        bulletEntity.body.getWorldTransform().getTranslation( position );
        light.position.set( position );
        if( editorMode ) {
            bulletEntity.modelInstance.transform.setTranslation( position );
        }
    }


    @Override
    public void startContact() {

    }


    @Override
    public void endContact() {

    }


    @Override
    public void onDestroy() {
    }


    @Override
    public String getExtraProperties() {
        return customProperties;
    }
}
