/*
 * Moves a flying enemy back and forth along one direction, hovering between legs. In FLY, update
 * sets the body's velocity to dir and adds the distance travelled to dist. Once dist passes
 * maxDistWalk it switches to PAUSE, where no velocity is set and the damping slows the body. When
 * the pause runs out, dir is reversed and dist is cleared, so each leg has the same length.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;

public class FlyPatrolAI extends NPCAI {

    private static final int FLY = 0;
    private static final int PAUSE = 1;

    private float pause;
    private float pauseTimer = 0.0f;
    private int state = FLY;

    public FlyPatrolAI(PlatformerGame game, Entity entity, float dX, float dY, float maxDistWalk, float pause) {
        super(game, entity, Globals.AI_FLY_PATROL);
        this.dir.set(dX, dY);
        this.maxDistWalk = maxDistWalk;
        this.pause = pause;
        // Keeps the constructor arguments as a comma-separated string in the inherited params
        // field.
        this.params = dX + "," + dY + "," + maxDistWalk + "," + pause;
        // Without gravity the body holds its height, and the damping stops it once velocity is no
        // longer set during PAUSE.
        entity.getBody().setGravityScale(0);
        entity.getBody().setLinearDamping(5.0f);
        entity.getRenderObject().animationCtrl.animate("walk", -1, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("walk");
    }

    @Override
    public void setAsDead() {
        // Restores gravity so the dead body falls; setAwake makes the physics world simulate it
        // again even if it had gone to sleep.
        entity.getBody().setGravityScale(1.0f);
        entity.getBody().setLinearDamping(5.0f);
        entity.getBody().setAwake(true);
    }

    @Override
    public void update(float delta) {
        if (entity.getImmuneTimer() >= 0) {
            return;
        }
        pauseTimer -= delta;
        if (state == FLY) {
            // Distance grows by speed times time: with dir (3, 0) and maxDistWalk 6, a leg lasts
            // two seconds.
            dist += dir.len() * delta;
        }
        if (dist > maxDistWalk && state == FLY) {
            state = PAUSE;
            // AI specific -------------------------------------------------------------------------------------------------
            if (entity.getModelName().contains("bat")) {
                entity.getRenderObject().animationCtrl.animate("walk", -1, null, 0.3f);
                entity.getRenderObject().animListener.setOnEndAnimation("walk");
            } else {
                entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);
                entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
            }
            // -------------------------------------------------------------------------------------------------------------
            pauseTimer = pause;

            entity.setFacing(2);
        }
        // Only reached after a PAUSE has begun, because dist stays above maxDistWalk until this
        // branch resets it.
        if (dist > maxDistWalk && pauseTimer < 0.0f) {
            state = FLY;
            //-- AI specific: ---------------------------------------------
            entity.getRenderObject().animationCtrl.animate("walk", -1, null, 0.3f);
            entity.getRenderObject().animListener.setOnEndAnimation("walk");
            //--------------------------------------------------------------
            dir.scl(-1);
            dist = 0.0f;
        }
        if (state == FLY) {
            if (dir.x > 0) {
                entity.setFacing(1);
            } else {
                entity.setFacing(-1);
            }
            entity.getBody().setLinearVelocity(dir);
        }
    }

}
