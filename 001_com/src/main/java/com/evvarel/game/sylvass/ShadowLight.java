/*
 * Extends libGDX's DirectionalShadowLight, passing the shadow map size, viewport size and near/far
 * planes straight to the parent and adding a way to choose the depth texture's filters.
 */
package com.evvarel.game.sylvass;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;

public class ShadowLight extends DirectionalShadowLight {
    /**
     * Create a {@link ShadowLight} instance with a depth map and viewport size
     */
    public ShadowLight (final int shadowMapWidth, final int shadowMapHeight, final float shadowViewportWidth, final float shadowViewportHeight,
            final float shadowNear, final float shadowFar) {
    	super(shadowMapWidth, shadowMapHeight, shadowViewportWidth, shadowViewportHeight, shadowNear, shadowFar);
    	
        
    }
    
    /**
     * For min and mag separately, 0 picks Nearest and any other value picks Linear. For example,
     * (0, 1) gives Nearest minification with Linear magnification.
     */
    public void setTextureFilter(int min, int mag){
    	if(min == 0){
    		textureDesc.minFilter = Texture.TextureFilter.Nearest;
    	} else {
    		textureDesc.minFilter = Texture.TextureFilter.Linear;
    	}
    	if(mag == 0){
    		textureDesc.magFilter = Texture.TextureFilter.Nearest;
    	} else {
    		textureDesc.magFilter = Texture.TextureFilter.Linear;
    	}
    }
    
    
}
