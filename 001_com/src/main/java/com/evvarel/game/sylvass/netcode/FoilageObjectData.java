/*
 * Holds one foliage object's model, texture, position, uvw values, animation and alpha flags and
 * type. The no-arg constructor leaves the defaults, and init fills everything.
 */
package com.evvarel.game.sylvass.netcode;

public class FoilageObjectData {

    public boolean anim, alpha;
    public String texName;
    public String modelName;
    public int type;
    public float x, y, z;
    public float u, v, w;

    public FoilageObjectData() {}

    /**
     * Maps uvwx, uvwy and uvwz to u, v and w, and animated to anim. It overwrites every field, so
     * a reused instance keeps nothing from before.
     */
    public void init(String modelName, String texture, float x, float y, float z, float uvwx, float uvwy, float uvwz, boolean animated, boolean alpha, int type){
        this.modelName = modelName;
        this.alpha = alpha;
        this.anim = animated;
        this.texName = texture;
        this.u = uvwx;
        this.v = uvwy;
        this.w = uvwz;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;

    }

}
