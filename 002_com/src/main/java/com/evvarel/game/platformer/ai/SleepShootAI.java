/*
 * Makes an entity that dozes while the player is farther than about 11.4 units (squared distance
 * 130) and, once awake, turns toward the player and runs an attack cycle: wind-up animation, a
 * projectileTime delay, a Projectile fired at (±dX, dY) from a model-specific offset, then a
 * pause. update runs one branch of an else-if chain per frame, so sleep, wake and attack steps
 * happen on separate frames.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Projectile;

/**
 * projectileTime  time spent in the attack state before the projectile is fired
 * projectileOffsetX projectile x offset from entity.center
 * projectileOffsetY projectile y offset from entity.center
 */
public class SleepShootAI extends NPCAI {

    private float pause;
    private float pauseTimer = 0;

    private float projectileTimer;

    private float projectileTime;

    private static final int START_SHOOT = 10;
    private static final int FINISH_SHOOT = 11;
    private static final int PAUSE = 1;

    private int state = PAUSE;

    private float dX;
    private float dY;
    private float shootX;

    private float projectileOffsetY;
    private float projectileOffsetX;

    private static final float MAX_SHOT_DISTANCE_POW_2 = 130f;
    private static final int SLEEP = 5;

    /**
     * @param dX    shoot speed left/right
     * @param dY    shoot speed up/down
     * @param pause time between shots
     */
    public SleepShootAI(PlatformerGame game, Entity entity, float dX, float dY, float pause) {
        super(game, entity, Globals.AI_SLEEP_SHOOT);
        this.params = dX + "," + dY + "," + pause;
        this.pause = pause;
        this.dX = dX;
        this.dY = dY;

        setModelSpecifics(entity.getModelName());
    }

    /**
     * Only bee and plant models are set up; for any other name the three fields keep their default
     * zero, so the shot leaves from the body centre on the first FINISH_SHOOT frame.
     */
    private void setModelSpecifics(String modelName) {
        if (modelName.contains("bee")) {
            projectileTime = 0.6f;
            projectileOffsetX = 1.1f;
            projectileOffsetY = -.25f;
        } else if (modelName.contains("plant")) {
            projectileTime = 0.5f;
            projectileOffsetX = 1.5f;
            projectileOffsetY = .8f;
        }
    }

    /**
     * Squared distance to the player, refreshed on each unfrozen update.
     */
    float dist2;

    @Override
    public void update(float delta) {

        if (entity.getImmuneTimer() < 0) {

            pauseTimer -= delta;
            dist2 = getDistanceToPlayer();

            // Facing is updated on every unfrozen frame, even while asleep, and it also picks the
            // sign of the shot's x speed.
            if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
                entity.setFacing(1);
                shootX = dX;
            } else {
                entity.setFacing(-1);
                shootX = -dX;
            }

            if (pauseTimer < 0 && state == PAUSE) {
                state = START_SHOOT;
            }

            if (state == START_SHOOT && dist2 < MAX_SHOT_DISTANCE_POW_2) {
                entity.getRenderObject().animationCtrl.animate("attack", 1,
                        entity.getRenderObject().animListener, 0.3f);
                entity.getRenderObject().animListener.setOnEndAnimation("idle");
                state = FINISH_SHOOT;
            } else if (state == FINISH_SHOOT) {
                projectileTimer += delta;
                if (projectileTimer >= projectileTime) {
                    projectileTimer = 0;
                    shoot();
                    pauseTimer = pause;
                    state = PAUSE;
                }
            } else if (dist2 > MAX_SHOT_DISTANCE_POW_2 && state != SLEEP) {
                state = SLEEP;
                entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);
            } else if (dist2 < MAX_SHOT_DISTANCE_POW_2 && state != PAUSE) {
                state = PAUSE;
                entity.getRenderObject().animationCtrl.animate("idle", -1, null, 0.3f);
                entity.getRenderObject().animListener.setOnEndAnimation("idle");
            }
        }
    }

    private float getDistanceToPlayer() {
        return game.gameWorld.player.getBody().getPosition().dst2(entity.getBody().getPosition());
    }

    private void shoot() {
        Projectile pt = new Projectile(game,
                entity.getBody().getPosition().x + projectileOffsetX * entity.getFacing(),
                entity.getBody().getPosition().y + projectileOffsetY, shootX, dY);
        game.gameWorld.enteties.add(pt);
    }

}
