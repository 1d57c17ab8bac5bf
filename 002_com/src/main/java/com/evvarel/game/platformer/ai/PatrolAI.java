/*
 * Moves an entity back and forth along a line: each frame it walks with the stored direction
 * vector until the accumulated distance passes the limit, idles for the pause time, then reverses
 * the vector and walks again. All behaviour is frozen while the entity's immune timer is zero or
 * above.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;

/**
 * Patrols the Entity side to side ...
 */
public class PatrolAI extends NPCAI {

    private float pause;
    private float pauseTimer = 0;

    private static final int WALK = 0;
    private static final int PAUSE = 1;

    private int state = WALK;

    public PatrolAI(PlatformerGame game, Entity entity, float dx, float dy, float maxDist, float pause) {
        super(game, entity, Globals.AI_PATROL);
        this.params = dx + "," + dy + "," + maxDist + "," + pause;

        dir.set(dx, dy);
        maxDistWalk = maxDist;
        this.pause = pause;

        entity.getRenderObject().animationCtrl.animate("walk", -1, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("walk");
    }

    @Override
    public void update(float delta) {

        if (entity.getImmuneTimer() < 0) {

            // Counts down on every unfrozen frame, even while walking; only the value set on
            // entering PAUSE matters.
            pauseTimer -= delta;

            if (state == WALK) {
                // Distance uses the full vector length while only dir.x drives the body, so with
                // dx 3 and maxDist 30 a leg lasts about 10 seconds.
                dist += dir.len() * delta;
            }

            if (dist > maxDistWalk && state == WALK) {
                state = PAUSE;
                entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);//idle
                entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
                pauseTimer = pause;
                entity.setFacing(2);
            }

            // With pause 0 the timer is set to 0 above and 0 < 0 fails, so the turn waits for a
            // later frame, once the countdown goes negative.
            if (dist > maxDistWalk && pauseTimer < 0) {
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
                // Keeps the body's current vertical velocity so falling is left alone.
                entity.getBody().setLinearVelocity(dir.x, entity.getBody().getLinearVelocity().y);
            }
        }

    }

}
