/*
 * Tracks what a character is aiming at: either another character, tinted in the target colour, or
 * a ground point marked by a cube. setTargetObject switches between the two. null clears the tint
 * and, with ground targeting on, adds the cube to the screen's model list; an object hides the
 * cube and tints that object. update follows a targeted character and writes its position into the
 * owner's targetPos. getTargetPosistion returns the character's position, the ground point, or a
 * point three units ahead of the owner.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

public class TargetPin {
    private SylvassGame game;
    /**
     * True while the cube is in the screen's model list; it keeps the cube from being added twice.
     */
    public boolean active = false;
    private ModelInstance mInstance;
    private ModelInstance pinInstance;
    private Vector3 position = new Vector3();
    public GameObject targetObject = null;
    private CharacterObject ownerObject;
    private Vector3 targetForward = new Vector3();
    public static final Color targetColor = new Color( 1.f, 0.4f, 0.4f, 1f );


    public TargetPin( SylvassGame game, CharacterObject ownerObject ) {
        this.game = game;
        this.ownerObject = ownerObject; //Parent owner of this pin
        pinInstance = new ModelInstance( Assets.getPrimitiveModelByName( "cube" ) );
        mInstance = pinInstance;
    }


    public void setTargetPosition( Vector3 pos ) {
        position.set( pos );
        if( game.settings.useGroundTargeting ) {
            mInstance.transform.setTranslation( position );
        } else {
            remove();
        }
    }


    public void remove() {
        // removeValue with identity true matches this exact instance. When the cube is absent it
        // changes nothing.
        game.gameWorldScreen.modelInstances.removeValue( mInstance, true );
        active = false;
    }


    public void update( float delta ) {
        if( targetObject != null ) {
            // Casts to CharacterObject, so any object passed to setTargetObject must be one.
            position.set( ( ( CharacterObject )targetObject ).ownPos );//Get the position of the other object
            mInstance.transform.setTranslation( position );
            ownerObject.targetPos.set( position );
        }
    }


    public void resetTargetObject() {
        if( targetObject != null ) {
            targetObject.bulletEntity.isTarget = false;
            targetObject.bulletEntity.setColor( targetObject.bulletEntity.getDefaultColor() );
        }
        targetObject = null;
    }


    public void setTargetObject( GameObject gameObject ) {
        if( gameObject == null ) {
            if( targetObject != null ) {
                targetObject.bulletEntity.isTarget = false;
                targetObject.bulletEntity.setColor( targetObject.bulletEntity.getDefaultColor() );
            }
            if( !active && game.settings.useGroundTargeting ) {
                // Only the ground-targeting mode shows the cube; otherwise it stays out of the
                // list and active stays false.
                game.gameWorldScreen.modelInstances.add( mInstance );
                active = true;
            }
        } else {
            if( targetObject != null ) { //Restore colour/texture
                targetObject.bulletEntity.isTarget = false;
                targetObject.bulletEntity.setColor( targetObject.bulletEntity.getDefaultColor() );
            }
            game.gameWorldScreen.modelInstances.removeValue( mInstance, true ); //Hide the targeting pin
            active = false;
            gameObject.bulletEntity.isTarget = true;
            gameObject.bulletEntity.setColor( targetColor ); //Make it shine :-)
        }
        targetObject = gameObject;
        // A null gameObject casts to null, which clears the owner's target too.
        ownerObject.targetObject = ( CharacterObject )gameObject;
    }


    public Vector3 getTargetPosistion() {
        if( targetObject != null ) {
            // Returns the target's ownPos object itself. The other branches return this pin's
            // reused position vector, so a held result changes on later calls.
            return ( ( CharacterObject )targetObject ).ownPos; //Get the position of the other object
        } else {
            if( game.settings.useGroundTargeting ) {
                return position;
            } else {
                //Aim a short distance ahead of the owner along its forward axis
                position.set( ownerObject.ownPos );
                // Elements 8, 9 and 10 of a libGDX Matrix4 are its third column, the local Z axis
                // in world terms. An identity transform gives (0,0,1), so the aim point lands 3
                // units along +Z at the owner's height, since Y is dropped.
                targetForward.set( ownerObject.worldTrans.val[8], ownerObject.worldTrans.val[9], ownerObject.worldTrans.val[10] );
                targetForward.nor().scl( 3f );
                position.add( targetForward.x, 0f, targetForward.z );
                return position;
            }
        }
    }


    public GameObject getTargetObject() {
        return targetObject;
    }
}
