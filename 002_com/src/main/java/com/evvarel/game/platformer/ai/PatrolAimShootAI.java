/*
 * Drives an enemy that patrols like a walker until the player comes within 12 units on x on the
 * side it faces, then turns toward the player and repeats a wind-up, fire and pause cycle. update
 * first picks the mode from shouldShoot, then runs either the shooting state machine, which calls
 * shoot to spawn a Projectile, or the patrol state machine. State numbers above 5 belong to
 * shooting and those below 5 to patrol, which is how a mode switch detects that the state must be
 * reset.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Projectile;

public class PatrolAimShootAI extends NPCAI {

    private static final int SHOOT_MODE = 1;
    private static final int PATROL_MODE = 0;

    private static final float MAX_SHOT_DISTANCE = 12f;

    private float pauseTime;
    private float pauseTimer = 0;

    /**
     * Starts in a shooting state so that the first patrol-mode update falls into the reset at the
     * mode switch and starts the walk animation.
     */
    private int state = PAUSE;

    private float projectileTime;
    private float projectileTimer;
    private float projectileOffsetY;
    private float projectileOffsetX;
    private float dX;
    private float shootX;

    private static final int START_SHOOT = 10;
    private static final int FINISH_SHOOT = 11;
    private static final int WALK = 0;
    private static final int IDLE = 2;
    private static final int PAUSE = 12;

    private int mode = PATROL_MODE;

    private float idle;
    private float idleTimer = 0;

    /**
     * @param dX       shoot speed left/right
     * @param walkX    walk speed left/right
     * @param maxDist  max distance to walk
     */
    public PatrolAimShootAI(PlatformerGame game, Entity entity, float dX, float pause,
                            float walkX, float maxDist, float idleTime) {
        super(game, entity, Globals.AI_PATROL_AIM_SHOOT);
        this.params = dX + "," + pause + "," + walkX + "," + maxDist + "," + idleTime;

        pauseTime = pause;
        this.dX = dX;
        maxDistWalk = maxDist;
        idle = idleTime;
        dir.set(walkX, 0);

        setModelSpecifics(entity.getModelName());

        entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
    }

    /**
     * Matched by substring in order, so a name containing both words gets the hurler values; any
     * other name gets a 0.5 s delay and a 1.0 forward offset.
     */
    private void setModelSpecifics(String modelName) {
        if (modelName.contains("hurler")) {
            projectileTime = 0.4f;
            projectileOffsetX = 1.55f;
            projectileOffsetY = 0.75f;
        } else if (modelName.contains("bat")) {
            projectileTime = 0.65f;
            projectileOffsetX = 1.05f;
            projectileOffsetY = 0.0f;
        } else {
            projectileTime = 0.5f;
            projectileOffsetX = 1.0f;
            projectileOffsetY = 0.0f;
        }
    }

    @Override
    public void update(float delta) {

        if (shouldShoot()) {
            mode = SHOOT_MODE;
            // Only a patrol state is replaced, so a shot already under way keeps its state from
            // frame to frame.
            if (state < 5) {
                state = START_SHOOT;
            }
        } else {
            mode = PATROL_MODE;
            if (state > 5) {
                state = WALK;
                projectileTimer = 0;
                entity.getRenderObject().animationCtrl.animate("walk", -1, null, 0.3f);
                entity.getRenderObject().animListener.setOnEndAnimation("walk");
            }
        }

        if (mode == SHOOT_MODE) {

            // Counts down even while the entity is immune, so the pause between shots can run out
            // during hit immunity.
            pauseTimer -= delta;

            if (entity.getImmuneTimer() < 0) {
                if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
                    entity.setFacing(1);
                    shootX = dX;
                } else {
                    entity.setFacing(-1);
                    shootX = -dX;
                }

                // The else-if chain spreads the cycle over frames: PAUSE becomes START_SHOOT, then
                // the attack animation starts, then FINISH_SHOOT waits projectileTime (0.4 s for a
                // hurler) so the projectile appears with the throw.
                if (pauseTimer < 0 && state == PAUSE) {
                    state = START_SHOOT;
                } else if (state == START_SHOOT) {
                    entity.getRenderObject().animationCtrl.animate("attack", 1,
                            entity.getRenderObject().animListener, 0.3f);
                    entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
                    state = FINISH_SHOOT;
                } else if (state == FINISH_SHOOT) {
                    projectileTimer += delta;
                    if (projectileTimer >= projectileTime) {
                        projectileTimer = 0;
                        shoot();
                        pauseTimer = pauseTime;
                        state = PAUSE;
                    }
                }
            }

        } else {
            idleTimer -= delta;

            if (state == WALK) {
                dist += dir.len() * delta;
            }

            // dist is kept through shooting spells, so a patrol resumes with the distance already
            // walked on that leg.
            if (dist > maxDistWalk && state == WALK) {
                state = IDLE;
                entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);//idle
                entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
                idleTimer = idle;
                entity.setFacing(2);
            }

            if (dist > maxDistWalk && idleTimer < 0) {
                state = WALK;
                entity.getRenderObject().animationCtrl.animate("walk", -1, null, 0.3f);
                entity.getRenderObject().animListener.setOnEndAnimation("walk");
                dir.scl(-1);
                dist = 0;
            }

            if (state == WALK) {
                if (dir.x > 0) {
                    entity.setFacing(1);
                } else {
                    entity.setFacing(-1);
                }
                entity.getBody().setLinearVelocity(dir.x, entity.getBody().getLinearVelocity().y);
            }
        }
    }

    private boolean shouldShoot() {
        float xDiff = entity.getBody().getPosition().x - game.gameWorld.player.getBody().getPosition().x;

        // xDiff is the entity's x minus the player's, so a positive value means the player is to
        // the left. Example: entity at 10 and player at 4 give 6, which passes unless the entity
        // faces right; facing 2 (idle) passes on both sides, and an exact x match never does.
        if (xDiff < MAX_SHOT_DISTANCE
                && xDiff > 0
                && entity.getFacing() != 1) {
            return true;
        }

        if (xDiff > -MAX_SHOT_DISTANCE
                && xDiff < 0
                && entity.getFacing() != -1) {
            return true;
        }

        return false;
    }

    /**
     * projectileOffsetX times facing puts the shot in front of the entity, because update has just
     * set facing to 1 or -1 toward the player.
     */
    private void shoot() {
        Projectile pt = new Projectile(game,
                entity.getBody().getPosition().x + projectileOffsetX * entity.getFacing(),
                entity.getBody().getPosition().y + projectileOffsetY,
                shootX, 0);
        game.gameWorld.enteties.add(pt);
    }

}
