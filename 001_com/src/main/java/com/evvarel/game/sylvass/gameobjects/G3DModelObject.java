/*
 * Builds a physics-backed game object from a named 3D model asset. The constructor copies its
 * flags onto the GameObject fields. Then create() has the base class build the model instance,
 * collision shape and Bullet body, and afterwards adjusts the visual model. Non-terrain models are
 * lowered by half their height and texture filtering follows the environment texture setting.
 * Alpha testing, continuous collision detection and a looping animation are applied only when
 * their flags are set. The contact and asset hooks are empty, and destruction only logs where the
 * object sits on screen.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Settings;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class G3DModelObject extends GameObject {
    public String name;

    public G3DModelObject(SylvassGame game, String name,  boolean shapeFromModel, float x, float y, float z, float w, float h, float d, float mass, boolean breakable, boolean animated, boolean ccd, boolean alpha, boolean newInstance, boolean isGround, Color color) {
        super(game, isGround, color);
        this.name = name;
        this.modelName = name;
        this.shapeFromModel = shapeFromModel;
        this.breakable = breakable;
        this.animated = animated;
        this.ccd = ccd;
        this.mass = mass;
        this.alpha = alpha;
        objectType = GameObject.G3DMODEL_OBJ;
        this.newInstance = newInstance;
        // create() reads alpha, ccd and animated, and the base create builds animationCtrl only
        // when animated is already true, so every field assignment above has to stay before this
        // call.
        create(x,y,z,w,h,d, mass, newInstance);
    }

    @Override
    public void initAssets() {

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
        bulletEntity.body.getWorldTransform().getTranslation(pos);
        // project() overwrites pos in place with screen coordinates, so the logged x and y are
        // screen positions, not world units.
        game.gameWorldScreen.camera.project(pos);

        Gdx.app.log("DBG", "> Cube DESTROYED x="+pos.x+" y="+pos.y+" z="+pos.z);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

    }

    @Override
    public String getExtraProperties() {
        return "";
    }

    public void create(float x, float y, float z, float w, float h, float d, float mass, boolean newInstance) {
        // The base class scales the nodes by w, h, d, builds the collision shape from name and
        // adds the body to the world with these fixed flag and filter values; every step below
        // needs the bulletEntity built by this call.
        super.create(Assets.getG3DBModelByName(name), name, mass, x, y, z, w, h, d, (short) 64, (short) 8191);

        // shift non-terrain models down by half their height
        if(name.toLowerCase().indexOf("terrain") < 0) {
            BoundingBox bBox = new BoundingBox();
            // The box is taken after the base class applied the w, h, d scale, so the shift
            // matches the scaled size.
            bulletEntity.modelInstance.calculateBoundingBox(bBox);
            for (int i = 0; i < bulletEntity.modelInstance.nodes.size; i++) {
                // This adds to each node's translation, so a model 4 units tall is shifted by
                // y = -2.
                bulletEntity.modelInstance.nodes.get(i).translation.add(0, -bBox.getHeight() / 2.0f, 0);
            }
            // Node translations changed, so the transforms must be recomputed before the shifted
            // pose is rendered.
            bulletEntity.modelInstance.calculateTransforms();
        }

        for (int i = 0; i < bulletEntity.modelInstance.materials.size; i++) {
            // Materials without a Diffuse texture attribute are skipped.
            TextureAttribute textureAttribute = (TextureAttribute) bulletEntity.modelInstance.materials.get(i).get(TextureAttribute.Diffuse);
            if (textureAttribute == null) continue;
            // Row 0 of TEXTURE_QUALITY_VALUES supplies the minification filter and row 1 the
            // magnification filter; the column is the user's environment texture filter setting.
            textureAttribute.textureDescription.minFilter = Settings.TEXTURE_QUALITY_VALUES[0][game.settings.envTexFilterValue];
            textureAttribute.textureDescription.magFilter = Settings.TEXTURE_QUALITY_VALUES[1][game.settings.envTexFilterValue];
            bulletEntity.modelInstance.materials.get(i).set(textureAttribute);
        }

        if(alpha) {

            // Fragments with alpha below 0.25 are discarded; the same attribute is set on every
            // material.
            FloatAttribute alphaTestAttr = new FloatAttribute(FloatAttribute.AlphaTest, 0.25f);
            for (int i = 0; i < bulletEntity.modelInstance.materials.size; i++) {
                bulletEntity.modelInstance.materials.get(i).set(alphaTestAttr);
            }
        }

        if(ccd) {
            // With a threshold this small, CCD applies whenever the body moves at all in a step,
            // using a swept sphere of radius 0.1.
            bulletEntity.body.setCcdMotionThreshold(0.00001f);

            bulletEntity.body.setCcdSweptSphereRadius(0.1f);
        }

        if(animated) {
            // The take plays once; its onEnd then queues the same take with loop count -1, so from
            // then on it repeats without end.
            animationCtrl.setAnimation("Take 001", 1, new AnimationController.AnimationListener() {
                @Override
                public void onEnd(AnimationController.AnimationDesc animation) {

                    animationCtrl.queue("Take 001", -1, 1f, null, 0);
                }

                @Override
                public void onLoop(AnimationController.AnimationDesc animation) {

                }
            });
        }



    }

}
