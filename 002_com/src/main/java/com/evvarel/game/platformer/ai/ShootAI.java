/*
 * Fires projectiles with a fixed velocity: while the entity is not immune it counts down the pause
 * and, once the pause has run out and the player is within 18 units, plays the attack animation
 * once and spawns a Projectile at the body centre moving at (dX, dY).
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Projectile;

/**
 * Shoots projectiles in a fixed direction while the player is near
 */
public class ShootAI extends NPCAI {

    private float pause;
    private float pauseTimer = 0;

    private static final int SHOOT = 0;
    private static final int PAUSE = 1;

    private int state = PAUSE;

    private float dX;
    private float dY;

    /**
     * Compared with the squared distance from dst2, which avoids a square root; 18 * 18 = 324
     * gives a range of 18 units.
     */
    private static final float MAX_SHOT_DISTANCE_POW_2 = 18f * 18f;

    /**
     * @param dX    shoot speed left/right
     * @param dY    shoot speed up/down
     * @param pause time between shots
     */
    public ShootAI(PlatformerGame game, Entity entity, float dX, float dY, float pause) {
        super(game, entity, Globals.AI_SHOOT);
        this.params = dX + "," + dY + "," + pause;
        this.pause = pause;
        this.dX = dX;
        this.dY = dY;

        entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
    }

    @Override
    public void update(float delta) {

        if (entity.getImmuneTimer() < 0) {
            pauseTimer -= delta;

            // While the player is out of range the state stays SHOOT, so the shot goes off on the
            // first frame the player comes within range; the timer starts at 0, so that can be the
            // very first update.
            if (pauseTimer < 0) {
                state = SHOOT;
            }

            if (state == SHOOT &&
                    getDistanceToPlayer() < MAX_SHOT_DISTANCE_POW_2) {
                entity.getRenderObject().animationCtrl.animate("attack", 1,
                        entity.getRenderObject().animListener, 0.2f);
                shoot();
                pauseTimer = pause;
                state = PAUSE;
            }
        }

    }

    private float getDistanceToPlayer() {
        return game.gameWorld.player.getBody().getPosition().dst2(entity.getBody().getPosition());
    }

    private void shoot() {
        Projectile pt = new Projectile(
                game,
                entity.getBody().getPosition().x,
                entity.getBody().getPosition().y,
                dX,
                dY);
        game.gameWorld.enteties.add(pt);
    }

}
