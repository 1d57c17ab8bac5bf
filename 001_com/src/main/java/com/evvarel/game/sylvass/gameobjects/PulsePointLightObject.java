/*
 * A point light whose colour and intensity swing back and forth between a start set and an end
 * set, placed as a static, mass-zero sphere body. The constructor stores both sets and the cycle
 * time, then create builds the body. In editor mode that body is a translucent "Light" marker;
 * otherwise it is an empty model that does not collide. create also makes the light at the start
 * values and adds it to the shared environment. Each update moves the light to the body's
 * translation and counts a timer down to drive linear interpolation. dispose takes the light out
 * again.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btSphereShape;

public class PulsePointLightObject extends GameObject {

    PointLight light;
    private Vector3 position = new Vector3();
    private String customProperties = "";

    protected float startR, startG, startB;
    protected float endR, endG, endB;
    protected float startIntencity, endIntencity;
    /**
     * Used as a divisor in every interpolation step, so it must be non-zero or colour and
     * intensity become infinite or NaN.
     */
    protected float cycleTime;
    /**
     * Counts down from cycleTime toward zero within each half of the pulse; it starts full.
     */
    private float timer;
    /**
     * While true, values run from the end set toward the start set as the timer falls. While
     * false, they run from the start set toward the end set.
     */
    private boolean inc = true;
    private boolean editorMode;

    public PulsePointLightObject( SylvassGame game, float x, float y, float z, float startR, float startG, float startB, float endR, float endG, float endB, float startIntencity, float endIntencity, float cycleTime, boolean editorMode ) {
        super( game, false, Color.WHITE );
        this.objectType = 603;
        mass = 0;
        this.startB = startB;
        this.startG = startG;
        this.startR = startR;
        this.startIntencity = startIntencity;
        this.cycleTime = cycleTime;
        this.endB = endB;
        this.endG = endG;
        this.endR = endR;
        this.endIntencity = endIntencity;

        position.set( x, y, z );

        // A full timer with inc true makes the first update produce values close to the end set.
        timer = cycleTime;
        this.editorMode = editorMode;
        create( x, y, z, editorMode );
    }


    public void create( float x, float y, float z, boolean editorMode ) {
        if( editorMode ) {
            super.create( Assets.getPrimitiveModelByName( "Light" ), new btSphereShape( 0.5f ), x, y, z, ( short )2, ( short )8191 );
        } else {
            super.create( new Model(), new btSphereShape( 0.5f ), x, y, z, ( short )0, ( short )0 );
        }

        light = new PointLight();
        // Starts at the start colour and intensity at the spawn point; the first update overwrites
        // both with interpolated values.
        light.set( startR, startG, startB, x, y, z, startIntencity );
        // Nine fields in the constructor's order, as the map and network readers pass them on:
        // startR;startG;startB;endR;endG;endB;startIntencity;endIntencity;cycleTime.
        customProperties += "" + startR + ";" + startG + ";" + startB + ";" + endR + ";" + endG + ";" + endB + ";" + startIntencity + ";" + endIntencity + ";" + cycleTime;//Required light properties
        bulletEntity.setDefaultColor( light.color );
        if( editorMode ) {
            BlendingAttribute blendingAttribute = new BlendingAttribute( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f );
            bulletEntity.modelInstance.materials.first().set( blendingAttribute );
        }
        game.envManager.environment.add( light );
        Gdx.app.log( "DBG", "Added light2: " + light );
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

        bulletEntity.body.getWorldTransform().getTranslation( position );
        light.position.set( position );
        if( editorMode ) {
            bulletEntity.modelInstance.transform.setTranslation( position );
        }

        //Each cycle flips the direction of the colour/intensity interpolation
        if( timer <= 0 ) {
            // The countdown refills only here, after it has reached zero, and the direction flips
            // at the same moment.
            timer = cycleTime;
            inc = !inc;
        }
        if( inc ) {
            timer -= delta;
            // Alpha is forced to 1 because only the colour channels are interpolated.
            light.color.set( startR + ( ( endR - startR ) / cycleTime * timer ), startG + ( ( endG - startG ) / cycleTime * timer ), startB + ( ( endB - startB ) / cycleTime * timer ), 1f );
            // Example: startIntencity 0, endIntencity 10 and cycleTime 2 with a timer of 1.5 give
            // 0 + 10 / 2 * 1.5 = 7.5 here. The other branch gives 10 - 5 * 1.5 = 2.5.
            light.intensity = startIntencity + ( ( endIntencity - startIntencity ) / cycleTime * timer );
        } else {
            timer -= delta;
            light.color.set( endR - ( ( endR - startR ) / cycleTime * timer ), endG - ( ( endG - startG ) / cycleTime * timer ), endB - ( ( endB - startB ) / cycleTime * timer ), 1f );
            // When the timer reaches 0 this branch ends on the end values and the one above ends
            // on the start values, so each half meets the next without a jump.
            light.intensity = endIntencity - ( ( endIntencity - startIntencity ) / cycleTime * timer );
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
