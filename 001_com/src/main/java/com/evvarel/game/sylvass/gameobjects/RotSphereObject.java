/*
 * A static, mass-zero game object built from the "cylinder" primitive that spins about the world Y
 * axis. The constructor sets its flags before calling create. create builds the body through the
 * base class at a size of 2.2 x 0.2 x 2.2, with collision group 128 and mask 8191. When animated,
 * it plays "Take 001" once and, when that run ends, queues it to loop forever. It adds no extra
 * properties and logs its projected position when destroyed.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Vector3;

public class RotSphereObject extends GameObject {

    public int id;


    public RotSphereObject( SylvassGame game, float x, float y, float z, boolean breakable, boolean animated, boolean alpha ) {
        super( game, false, Color.WHITE );
        this.breakable = breakable;
        this.animated = animated;
        this.ccd = false;
        this.id = 0;
        this.mass = 0f;
        this.alpha = alpha;
        objectType = 610;
        newInstance = false;
        create( x, y, z );
    }


    public void create( float x, float y, float z ) {
        // Uses the model shared by name rather than a fresh copy, since newInstance is false.
        super.create( Assets.getPrimitiveModelByName( "cylinder" ), "MB_CYLINDER", 0f, x, y, z, 2.2f, 0.2f, 2.2f, ( short )128, ( short )8191 );
        if( ccd ) {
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
        super.update( delta );
        // libGDX rotate takes degrees, so 18 per second gives one full turn every 20 seconds at
        // any frame rate.
        bulletEntity.transform.rotate( Vector3.Y, 18 * delta );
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
        // project turns the world position into screen coordinates, so the logged x and y are
        // pixels and z is depth.
        game.gameWorldScreen.camera.project( pos );
        Gdx.app.log( "DBG", "> Cube DESTROYED x=" + pos.x + " y=" + pos.y + " z=" + pos.z );
    }

    @Override
    public String getExtraProperties() {
        return "";
    }
}
