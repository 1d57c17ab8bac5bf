/*
 * A dormant turret AI that does nothing until activate() is called. After that it cycles through
 * PAUSE, SIGNAL, START_SHOOT, FINISH_SHOOT and back to PAUSE while the player is within a squared
 * range of 133 (about 11.5 units). SIGNAL plays the cast animation and a warning sound for
 * signalTime seconds. FINISH_SHOOT waits out the wind-up and spawns one projectile aimed
 * horizontally at the player. If the player moves out of range while it is paused, it drops into
 * SLEEP with the idle animation, and it returns to PAUSE when the player comes back. Unlike the
 * other shooters, it runs regardless of the immune timer.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Projectile;

public class BloodOrchidAI extends NPCAI {

    private static final int START_SHOOT = 10;
    private static final int FINISH_SHOOT = 11;
    private static final int PAUSE = 1;
    private float pause;
    private float pauseTimer = 0;
    private float projectileTimer;
    private float projectileTime;
    private int state = PAUSE;
    private float dX;
    private float dY;
    private float shootX;
    private float projectileOffsetY;
    private float projectileOffsetX;
    /**
     * Recomputed at the start of every active update and read by all the range checks that follow.
     */
    float dist2;
    private float signalTimer;
    private float signalTime;
    private float signalDuration;
    private static final float MAX_SHOT_DISTANCE_POW_2 = 133f;
    private static final int SLEEP = 5;
    private static final int SIGNAL = 0;

    public BloodOrchidAI(PlatformerGame game, Entity entity, float dX, float dY, float pause) {
        super(game, entity, Globals.AI_IGNORE);
        this.params = dX + "," + dY + "," + pause;

        this.pause = pause;
        this.dX = dX;
        this.dY = dY;
        // -1 is the dormant state that makes update return immediately; only activate() leaves it.
        state = -1;
        setModelSpecifics(entity.getModelName());

    }

    /**
     * Models matching neither name keep 0 for every value here, so the projectile fires on the
     * first FINISH_SHOOT frame. A "bee" keeps signalTime at 0, so its SIGNAL phase ends on its
     * first frame.
     */
    private void setModelSpecifics(String modelName) {
        if (modelName.contains("bee")) {
            projectileTime = 0.6f;
            projectileOffsetX = 1.1f;
            projectileOffsetY = -0.25f;
        } else if (modelName.contains("plant")) {
            projectileTime = 0.5f;
            projectileOffsetX = 1.5f;
            projectileOffsetY = 0.8f;
            signalTime = 2.5f;
        }
    }

    @Override
    public void activate() {
        state = PAUSE;
    }

    @Override
    public void update(float delta) {
        if (state == -1) {
            return;
        }
        pauseTimer -= delta;
        dist2 = getDistanceToPlayer();

        if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
            entity.setFacing(1);
            shootX = dX;
        } else {
            entity.setFacing(-1);
            shootX = -dX;
        }

        // The pause must have expired and the player must be in range. The animation call returns
        // an object whose duration sets when the warning sound is repeated.
        if (pauseTimer < 0 && state == PAUSE && dist2 < MAX_SHOT_DISTANCE_POW_2 ) {
            state = SIGNAL;
            signalDuration = entity.getRenderObject().animationCtrl.animate("cast", 2, 1.1f, entity.getRenderObject().animListener, 0.3f).duration;
            game.playSFX(Assets.sfxPlantSignal);
        } else if (state == SIGNAL) {
            signalTimer += delta;
            // Each time the signal timer passes the threshold, the sound plays again and the
            // threshold triples. For example, with a duration of 1.0 the sound repeats at 1.0 and
            // the next threshold is 3.0, which a plant's 2.5 s signal never reaches.
            if (signalTimer > signalDuration) {
                game.playSFX(Assets.sfxPlantSignal);
                signalDuration *= 3f;
            }

            if (signalTimer > signalTime) {
                state = START_SHOOT;
                // Reset here so the next signal phase starts counting from zero.
                signalTimer = 0;
            }
        } else if (state == START_SHOOT) {
            entity.getRenderObject().animationCtrl.animate("attack", 1, entity.getRenderObject().animListener, 0.3f);
            entity.getRenderObject().animListener.setOnEndAnimation("idle");
            state = FINISH_SHOOT;
        } else if (state == FINISH_SHOOT) {
            projectileTimer += delta;
            if (projectileTimer >= projectileTime) {
                projectileTimer = 0;
                shoot();
                // The next signal cannot start until this pause has counted back below zero.
                pauseTimer = pause;
                state = PAUSE;
            }
        } else if (dist2 > MAX_SHOT_DISTANCE_POW_2 && state != SLEEP) {
            // The literal 5 is the same value as SLEEP.
            state = 5;
            entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);
        } else if (dist2 < MAX_SHOT_DISTANCE_POW_2 && state != PAUSE) {
            state = PAUSE;
            entity.getRenderObject().animationCtrl.animate("idle", -1, null, 0.3f);
            entity.getRenderObject().animListener.setOnEndAnimation("idle");
        }
    }

    private float getDistanceToPlayer() {
        return game.gameWorld.player.getBody().getPosition().dst2(entity.getBody().getPosition());
    }

    private void shoot() {
        Projectile pt = new Projectile(game, entity.getBody().getPosition().x + (projectileOffsetX * entity.getFacing()),
                entity.getBody().getPosition().y + projectileOffsetY, shootX, dY);
        game.gameWorld.enteties.add(pt);
    }

}
