/*
 * Builds a boss with a dynamic, rotation-locked body and an animated model, plus a BossSensor to
 * its left and a Fence to its right. Control goes to a TreantBossAI that also receives the teleX,
 * teleY pair. Each update runs the AI until getState() reports 2, then only tells the AI it is
 * dead, and redraws the model turned ±90 degrees to match facing. Only hits on physicsFixture
 * lower health. Reaching zero calls onDestroy, which plays the death animation and sound, triggers
 * the fence and switches to the chapter music.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.NPCAI;
import com.evvarel.game.platformer.ai.TreantBossAI;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class TreantBoss extends Entity {

    public Fixture physicsFixture;
    public Fixture frontFixture;
    private float offsetX;
    private float offsetY;
    private BossSensor sensor;
    private FixtureDef attackFixtureDef;
    private Fence fence;
    private float   teleX; 
    private float   teleY;

    public TreantBoss(final PlatformerGame game, final String modelName, final float xPos, final float yPos, final int hp, final float   teleX, final float   teleY) {
        super(game, 2, 1f, 1.5f);
        objectType = 22;
        health = hp;
        deathMaxTime = 6.0f;
        
        this.teleX = teleX;
        this.teleY = teleY;

        // Because setAsBox uses height as the half-extent, putting yOffsetCentre into offsetY
        // draws the model with its origin at the bottom edge of the box rather than at its centre.
        yOffsetCentre = height;

        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;

        Body box = game.gameWorld.getWorld().createBody(def);

        PolygonShape poly = new PolygonShape();
        // The zero offset vector and zero angle keep the box centred on the body and unrotated.
        poly.setAsBox(width, height, new Vector2(-0.0f, 0.0f), 0f);

        FixtureDef fd = new FixtureDef();

        fd.shape = poly;
        fd.density = 2f;
        fd.friction = 0.7f;

        fd.filter.categoryBits = 2;
        fd.filter.maskBits = 31;
        
        physicsFixture = box.createFixture(fd);
        poly.dispose();
        
        // Narrower screens get the boss sensor placed closer to the boss
        float sensorX = 12.5f;
        // For example, a 4:3 screen has a ratio of about 1.33, so its sensor sits 8.5 units left
        // of the boss instead of 12.5.
        if (game.gameWorldScreen.getUiStage().actualRatio < 1.5f) sensorX = 8.5f;
        
        sensor = new BossSensor(game, this, xPos-sensorX, yPos);
        // The sensor and fence go straight into gameWorld.enteties rather than through addEntity.
        game.gameWorld.enteties.add(sensor);
        
        // The fence sits 14 units right of and 1 unit below the spawn point; onDestroy calls its
        // onTrigger.
        fence = new Fence(game, "fence_4", -1, xPos + 14f, yPos-1f);
    	fence.objectType = 0;
    	
    	game.gameWorld.enteties.add(fence);
        
        box.setFixedRotation(true);

        // Link the body back to this entity through its user data
        setBody(box);
        getBody().setUserData(this);

        Matrix4 xForm = new Matrix4();
        offsetX = game.worldFactor * game.hWorldWidth;
        offsetY = game.worldFactor * game.hWorldHeight + game.worldFactor * yOffsetCentre;

        xForm.setToTranslation(getBody().getPosition().x * game.worldFactor,   game.worldFactor * getBody().getPosition().y - game.worldFactor * game.worldHeight * 0.5f, 0f);

        renderObject = new RenderObject(game, modelName, modelName, xForm, true, true, 0, "");
        // A loop count of -1 repeats "Take 001" until another animation replaces it, blending in
        // over 0.3 seconds.
        renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);
        game.gameWorldScreen.getRenderObjects().add(renderObject);

        // update rewrites the model transform every frame, so the xForm built from the body's
        // default position only lasts until the first update.
        getBody().setTransform(xPos, yPos, 0);
        setOriginalPos(xPos, yPos);

        // addAI is overridden below to just store the AI, so this call is what makes ai non-null
        // for update, onDestroy and setActive.
        addAI(new TreantBossAI(game, this, 3f, 0, 3f, hp, teleX, teleY));
    }
    
    @Override
    public String getParams() {
    	return "" + teleX + "," + teleY;
    }

    public AnimationController getAnimationCtrl() {
        return renderObject.animationCtrl;
    }

    public AnimationController.AnimationListener getAnimationListener() {
        return renderObject.animListener;
    }

    @Override
    public void update(final float delta) {
        super.update(delta);

        if (ai != null && getState() != 2) {
            ai.update(delta);
        }
        
        // This runs on every frame while getState() is 2, so setAsDead is called repeatedly rather
        // than once.
        if (ai != null && getState() == 2) {
            ai.setAsDead();
        }
        
        renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0.0f);

        // A facing other than 1 or -1 leaves the model unrotated.
        if (facing == 1) {
            renderObject.modelInstance.transform.rotate(Vector3.Y, 90);
        } else if (facing == -1) {
            renderObject.modelInstance.transform.rotate(Vector3.Y, -90);
        }
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	ai.onDestroy();
    	// Plays the death clip once at double speed with no listener, blending in over 0.1
    	// seconds.
    	getAnimationCtrl().animate("death", 1, 2f, null, 0.1f);
    	game.playSFX(Assets.sfxGolemDie);
    	
    	fence.onTrigger();
    	
    	// Chapters count from 1 here: chapter 1 selects MUSIC_CHAPTERS[0].
    	game.playMusic(Assets.MUSIC_CHAPTERS[game.progress.chapter-1]);
    }

    @Override
    public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {
        if (immuneTimer < 0 && getState() == 1) {
            System.out.println("mass=" + getBody().getMass());
            // Knockback and the immunity window apply whichever fixture was hit, but health drops
            // only for physicsFixture, so other hits still start immunity without doing damage.
            getBody().applyLinearImpulse(normal.scl(-getBody().getMass() * 5f), point, true);

            if (fixture == physicsFixture) {
                health -= amount;
            }

            System.out.println("Health=" + health);
            immuneTimer = immuneMaxTime;

            // The damage clip plays once at double speed unless attack or cast is running, so
            // those are not cut short; the render object's listener is passed so it is notified
            // about the clip.
            if (!getAnimationCtrl().current.animation.id.equalsIgnoreCase("attack") && !getAnimationCtrl().current.animation.id.equalsIgnoreCase("cast")) {
                getAnimationCtrl().animate("damage", 1, 2.0f, getAnimationListener(), 0.1f);
            }

            game.playSFX(Assets.sfxHit1);
            doDmgFlash();
            if (health <= 0) {
                onDestroy();
            }
        }
    }
    
    /**
     * Relies on ai being set, which the constructor does through addAI.
     */
    public void setActive(){
    	
    	ai.setState(0);
    	
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }
	
	@Override
    public void addAI(final NPCAI ai) {
		this.ai = ai;
    }
    
}
