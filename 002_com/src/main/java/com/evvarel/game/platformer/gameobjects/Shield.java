/*
 * A temporary spinning shield that follows a parent entity until its duration runs out. The
 * constructor makes a kinematic circle body, stores itself as the body's user data, creates a
 * translucent "shield" RenderObject and adds it to the screen's render list. Each update moves the
 * body to the parent's position and spins it, then copies the position and angle to the model.
 * Once elapsed time reaches the duration, update calls onDestroy instead. Damage is taken only
 * while not immune and ACTIVE.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Shield extends Entity {

    private static final float WIDTH = 1.75f, HEIGHT = 1.75f;
    protected float offsetX, offsetY;
    private Entity parent;
    private float durationTimer, durationTime;

    public Shield(PlatformerGame game, Entity parent, float xPos, float yPos, float duration) {
        super(game, 1024, WIDTH, HEIGHT);
        this.health = 1;
        this.parent = parent;
        durationTime = duration;
        this.deathMaxTime = 0f;
        // 210 falls in the 200-299 projectile range of RenderObject's id scheme.
        this.objectType = 210;
        yOffsetCentre = 0.4f;

        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.KinematicBody;
        Body box = game.gameWorld.getWorld().createBody(def);
        CircleShape circle = new CircleShape();
        circle.setRadius(width);
        FixtureDef fd = new FixtureDef();
        fd.shape = circle;
        fd.density = 1.0f;
        fd.friction = 0.5f;
        fd.restitution = 0.5f;
        fd.filter.categoryBits = (short) filterType;
        // Mask 2: the body only collides with fixtures whose category includes bit 2.
        fd.filter.maskBits = 2;
        box.createFixture(fd);
        circle.dispose();
        setBody(box);
        getBody().setUserData(this);

        Matrix4 xForm = new Matrix4();
        offsetX = game.worldFactor * game.hWorldWidth;
        // Same mapping as elsewhere: render = body * worldFactor - offset. Here yOffsetCentre 0.4
        // shifts the model vertically.
        offsetY = game.worldFactor * game.hWorldHeight + (game.worldFactor * yOffsetCentre);
        xForm.setToTranslation(
                getBody().getPosition().x * game.worldFactor,
                (getBody().getPosition().y * game.worldFactor) - game.worldFactor * game.worldHeight * 0.5f,
                0);
        renderObject = new RenderObject(game, "shield", "shield", xForm, true, false, 0, "");
        game.gameWorldScreen.getRenderObjects().add(renderObject);
        // The body reaches its spawn point only after the render object exists; the model is then
        // placed from this position.
        getBody().setTransform(xPos, yPos, 0f);
        setOriginalPos(xPos,yPos);
        getBody().setAngularDamping(1.5f);

        // z is fixed at 10, as it is in update.
        renderObject.modelInstance.transform.setToTranslation(
                (getBody().getPosition().x * game.worldFactor) - offsetX,
                (getBody().getPosition().y * game.worldFactor) - offsetY,
                10);
        changeColor(1,1,1,0.5f);
    }

    @Override
    public void update(float delta){
        super.update(delta);
        // Time since creation, compared against the duration passed to the constructor.
        durationTimer+=delta;

        if(durationTimer >= durationTime){
            onDestroy();
        }else{
            // The angle is pi*t/2 radians, a quarter turn per second: at t=2 s it is pi, or 180
            // degrees. Setting the transform directly makes the body match the parent's position
            // exactly.
            getBody().setTransform(
                    parent.getBody().getTransform().getPosition(), // set to parent position
                    (float) (Math.PI*durationTimer*0.5)); // spin with elapsed time
            renderObject.modelInstance.transform.setToTranslation(
                    (getBody().getPosition().x * game.worldFactor) - offsetX,
                    (getBody().getPosition().y * game.worldFactor) - offsetY,
                    10);
            // The Box2D angle is in radians while Matrix4.rotate expects degrees, hence radDeg.
            // Rotation is applied after translation, so the model spins about its own Z axis.
            renderObject.modelInstance.transform.rotate(Vector3.Z,getBody().getAngle()*MathUtils.radDeg);
            renderObject.modelInstance.calculateTransforms();
        }

    }

    @Override
    public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
        // A negative immuneTimer means no recent hit. It is reset to immuneMaxTime below, which
        // blocks further damage until it goes negative again.
        if(immuneTimer < 0 && getState() == RenderObject.ACTIVE) {
            System.out.println("mass=" + getBody().getMass());
            // Pushes against the contact normal, scaled by 5 times the body mass. scl scales the
            // passed normal vector in place.
            getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 5), point, true);

            // Subtraction is done in float and then truncated to int. With health 1 and amount
            // 0.5, 0.5 becomes 0 and the shield is destroyed; with health 3 and amount 0.3, 2.7
            // becomes 2.
            health = (int) (health - amount);
            immuneTimer = immuneMaxTime;
            game.playSFX(Assets.sfxHit1);
            doDmgFlash();
            if (health <= 0) {
                onDestroy();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
