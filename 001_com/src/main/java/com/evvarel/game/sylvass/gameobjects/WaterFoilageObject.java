/*
 * Builds a foliage-style object from a fresh cube primitive, lowered by half its scaled height.
 * create replaces the parent's version: it loads the optional texture, places the cube, scales
 * every node by u, v and w, and recomputes the bounds, centre, dimensions and radius. alpha adds
 * blending with an alpha test, and animated adds an animation controller. update does nothing, so
 * the cube stays where create put it.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.collision.BoundingBox;

public class WaterFoilageObject extends FoilageObject {

    public WaterFoilageObject( final SylvassGame game, final String modelName, final String texName, float x, float y, float z, float u, float v, float w, final boolean anim, final boolean alpha ) {
        super( game, modelName, texName, x, y, z, u, v, w, anim, alpha );
    }


    @Override
    public void create( String modelName, String texName, float x, float y, float z, float u, float v, float w ) {
        // An empty name leaves the cube's own material texture unchanged.
        if( texName.length() > 0 ) {
            appliedTexture = Assets.loadModelTexture( texName );
        } else {
            appliedTexture = null;
        }
        model = Assets.fetchNewPrimitiveModelFromList( "cube" );
        modelInstance = new ModelInstance( model );

        Gdx.app.log( "DBG", "Pos before=" + pos );
        BoundingBox box = new BoundingBox();
        modelInstance.calculateBoundingBox( box );
        // The box is measured before scaling, hence the factor v: a cube of height 2 with v = 3
        // moves down 2 * 3 / 2 = 3 units.
        pos.y -= box.getHeight() * v / 2; //Move Y. as a factor of its dimension times the scale applied

        startTransform = new Matrix4();
        startTransform.idt();
        // setToTranslation resets the whole matrix, so only this position and no earlier rotation
        // or scale ends up in the transform.
        startTransform.setToTranslation( pos );
        modelInstance.transform.set( startTransform );

        if( appliedTexture != null ) {
            for( int i = 0; i < modelInstance.materials.size; i++ ) {
                modelInstance.materials.get( i ).set( TextureAttribute.createDiffuse( appliedTexture ) );
            }
        }
        for( int i = 0; i < modelInstance.nodes.size; i++ ) {
            modelInstance.nodes.get( i ).scale.set( u, v, w );
        }
        // Applies the node scale, so the bounding box taken next reflects the scaled size.
        modelInstance.calculateTransforms();
        modelInstance.calculateBoundingBox( bounds );
        bounds.getCenter(center);
        bounds.getDimensions(dimensions);
        // Example: a 2 x 6 x 2 box has a diagonal of sqrt(4 + 36 + 4) ≈ 6.63, giving a radius of
        // about 3.32.
        radius = dimensions.len() / 2f; //From middle center to a corner

        if( alpha ) {
            BlendingAttribute blendingAttribute = new BlendingAttribute( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f );
            for( int i = 0; i < modelInstance.materials.size; i++ ) {
                modelInstance.materials.get( i ).set( blendingAttribute );
                // Fragments with alpha below 0.2 are discarded instead of blended.
                modelInstance.materials.get( i ).set( new FloatAttribute( FloatAttribute.AlphaTest, 0.2f ) );
            }
        }
        Gdx.app.log( "DBG", "> Created Water Foilage" );
        if( animated ) { //Uses AnimController!
            animationCtrl = new AnimationController( modelInstance );
        }
    }


    /**
     * Left empty, so the parent foliage update never runs for this type.
     */
    @Override
    public void update( float delta ) {

    }
}
