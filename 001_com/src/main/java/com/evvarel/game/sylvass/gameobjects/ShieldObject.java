/*
 * Draws a translucent, spinning sphere around the player's own character as an accessory. create
 * fetches the "sphere" primitive and scales its nodes by 3.5. It also scales the texture
 * coordinates by 3 and gives every material alpha blending and the honey texture. While the base
 * update returns true, each update reads the player body's motion-state transform, puts the sphere
 * just above that point and turns it further. Otherwise the sphere is left where it was and false
 * is returned.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;

public class ShieldObject extends CharacterAccessory {

    public ShieldObject( SylvassGame game ) {
        super( game );
    }


    /**
     * Builds a diagonal matrix and applies it to the UVs of every mesh, so with 3 a coordinate
     * (0.5, 1) becomes (1.5, 3). This changes the mesh data itself, so a second call scales again
     * (3 then 3 gives 9), and every instance of the model sees the result.
     */
    public void setUVRange( float u, float v, float w ) {
        Matrix3 transformMatrix = new Matrix3();
        transformMatrix.val[Matrix3.M00] = u;
        transformMatrix.val[Matrix3.M11] = v;
        transformMatrix.val[Matrix3.M22] = w;
        for( int i = 0; i < modelInstance.model.meshes.size; i++ ) {
            modelInstance.model.meshes.get( i ).transformUV( transformMatrix );
        }
    }


    public void create() {
        super.create();
        model = Assets.fetchNewPrimitiveModelFromList( "sphere" );
        modelInstance = new ModelInstance( model );
        for( int i = 0; i < modelInstance.nodes.size; i++ ) {
            modelInstance.nodes.get( i ).scale.set( 3.5f, 3.5f, 3.5f );
        }
        // Applies the node scale to the instance's transforms before the materials are set.
        modelInstance.calculateTransforms();
        setUVRange( 3f, 3f, 3f ); //Scales the texture coordinates of the latest modelInstance
        BlendingAttribute blendingAttribute = new BlendingAttribute( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f );
        for( int i = 0; i < modelInstance.materials.size; i++ ) {
            modelInstance.materials.get( i ).set( blendingAttribute );
            modelInstance.materials.get( i ).set( TextureAttribute.createDiffuse( Assets.honeyTex ) );
        }
    }


    public boolean update( float delta ) {
        if( super.update( delta ) ) {
            ((btRigidBody)game.gameWorldScreen.ownPlayer.bulletEntity.body).getMotionState().getWorldTransform( ownPlayerTransform );

            ownPlayerTransform.getTranslation( characterPosition );
            position.set( characterPosition );
            position.y += 0.1f;
            modelInstance.transform.setTranslation( position );

            // The rotations build up frame by frame at -36 and 18 degrees per second about Y and
            // Z. setTranslation above replaces only the position, so the turned orientation is
            // kept.
            modelInstance.transform.rotate( Vector3.Y, -36 * delta );
            modelInstance.transform.rotate( Vector3.Z, 18 * delta );
            return true;
        }
        return false;
    }


}
