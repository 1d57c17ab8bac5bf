/*
 * A sphere game object whose size, mass, colour and flags all come from the caller, so it can be
 * static with mass 0 or dynamic. createNew chooses between a freshly fetched "sphere" primitive
 * and the model shared by name. Both go to the base create with shape "MB_SPHERE", collision group
 * 64 and mask 8191. ccd turns on continuous collision detection, and animated plays "Take 001"
 * once and then loops it. It adds no extra properties and logs its projected position when
 * destroyed.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Vector3;

public class SphereObject extends GameObject {


    public SphereObject( SylvassGame game, float x, float y, float z, float w, float h, float d, float mass, boolean breakable, boolean animated, boolean ccd, boolean alpha, boolean createNew, boolean isGround, Color col ) {
        super( game, isGround, col );
        this.breakable = breakable;
        this.animated = animated;
        this.ccd = ccd;
        this.alpha = alpha;
        this.mass = mass;
        objectType = 11;
        newInstance = createNew;
        // Passes newInstance after it is stored, so create and the field agree on which model path
        // was taken.
        create( x, y, z, w, h, d, mass, newInstance );
    }


    public void create( float x, float y, float z, float w, float h, float d, float mass, boolean createNew ) {
        if( createNew ) {
            super.create( Assets.fetchNewPrimitiveModelFromList( "sphere" ), "MB_SPHERE", mass, x, y, z, w, h, d, ( short )64, ( short )8191 );
        } else {
            super.create( Assets.getPrimitiveModelByName( "sphere" ), "MB_SPHERE", mass, x, y, z, w, h, d, ( short )64, ( short )8191 );
        }
        if( ccd ) {
            // A threshold this small switches CCD on for almost any motion. Bullet then sweeps a
            // sphere of radius 0.1 along the path, which keeps a fast sphere from passing through
            // thin bodies between steps.
            bulletEntity.body.setCcdMotionThreshold( 0.00001f );
            bulletEntity.body.setCcdSweptSphereRadius( 0.1f );
        }
        if( animated ) {
            animationCtrl.setAnimation( "Take 001", 1, new AnimationController.AnimationListener() {
                @Override
                public void onEnd( AnimationController.AnimationDesc animationDesc ) {
                    animationCtrl.queue( "Take 001", -1, 1f, null, 0f ); //Sets animation looping -1 = Infinite
                }


                @Override
                public void onLoop( AnimationController.AnimationDesc animationDesc ) {
                    //Loop animation so do nothing here.
                }
            } );
        }
    }


    @Override
    public void initAssets() {

    }


    public void update( float delta ) {
        // Adds nothing to the base update; the body moves only under physics.
        super.update( delta );
    }


    @Override
    public void startContact() {

    }


    @Override
    public void endContact() {

    }


    @Override
    public void onDestroy() {
        Vector3 pos = new Vector3();
        bulletEntity.body.getWorldTransform().getTranslation( pos );
        game.gameWorldScreen.camera.project( pos );
        Gdx.app.log( "DBG", "> Cube DESTROYED x=" + pos.x + " y=" + pos.y + " z=" + pos.z );
    }

    @Override
    public String getExtraProperties() {
        return "";
    }
}
