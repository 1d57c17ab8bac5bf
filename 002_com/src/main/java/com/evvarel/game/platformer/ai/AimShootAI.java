/*
 * A stationary shooter that turns toward the player every frame and fires one projectile per
 * cycle. When the pause runs out it waits until the player is within range, then starts the attack
 * animation. After a wind-up time that depends on the model it spawns a Projectile beside the body
 * and starts the pause again. The whole cycle is frozen while the entity's immune timer is zero or
 * above, though the pause keeps counting down during that time.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Projectile;

public class AimShootAI extends NPCAI {

    private static final int START_SHOOT = 10;
    private static final int FINISH_SHOOT = 11;
    private static final int PAUSE = 1;
    /**
     * Compared against a squared distance from dst2, so the real range is 18 units and no square
     * root is needed.
     */
    private static final float MAX_SHOT_DISTANCE_POW_2 = 18 * 18;
    private float pause;
    private float pauseTimer = 0;
    private int state = PAUSE;
    private float dX;
    private float dY;
    private float projectileOffsetX;
    private float projectileOffsetY;
    private float projectileTimer;
    private float projectileTime;
    private float shootX;

    public AimShootAI(PlatformerGame game, Entity entity, float dX, float dY, float pause) {
        super(game, entity, Globals.AI_AIM_SHOOT);
        // Stored as "dX,dY,pause", for example "6.0,2.0,1.5".
        this.params = dX + "," + dY + "," + pause;

        this.pause = pause;
        this.dX = dX;
        this.dY = dY;
        setModelSpecifics(entity.getModelName());

        entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("Take 001");

    }

    /**
     * Matches a substring of the model name, and the first match wins, so a name containing both
     * "hurler" and "bat" gets the hurler values.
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
            projectileOffsetX = 1f;
            projectileOffsetY = 0.0f;
        }
    }

    @Override
    public void update(float delta) {
        // Counted down before the immunity check, so a pause can run out while the entity is
        // immune.
        pauseTimer -= delta;

        if (entity.getImmuneTimer() < 0.0f) {
            if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
                entity.setFacing(1);
                // Only the horizontal speed is mirrored toward the player; dY is used unchanged in
                // both directions.
                shootX = dX;
            } else {
                entity.setFacing(-1);
                shootX = -dX;
            }
            // pauseTimer starts at 0, so the first frame drives it negative and the first attack
            // can begin at once.
            if (pauseTimer < 0 && state == PAUSE) {
                state = START_SHOOT;
            }
            // If the player is out of range, the state stays START_SHOOT and the range is checked
            // again every frame until the player comes close.
            if (state == START_SHOOT && getDistanceToPlayer() < MAX_SHOT_DISTANCE_POW_2) {
                entity.getRenderObject().animationCtrl.animate("attack", 1, entity.getRenderObject().animListener, 0.3f);
                state = FINISH_SHOOT;
            } else if (state == FINISH_SHOOT) {
                projectileTimer += delta;
                // The projectile waits for the wind-up. For example, a hurler with projectileTime
                // 0.4 at a delta of about 0.0167 fires on roughly the 24th frame after the attack
                // starts.
                if (projectileTimer >= projectileTime) {
                    projectileTimer = 0;
                    shoot();
                    pauseTimer = pause;
                    state = PAUSE;
                }
            }
        }
    }

    private float getDistanceToPlayer() {
        return game.gameWorld.player.getBody().getPosition().dst2(entity.getBody().getPosition());
    }

    private void shoot() {
        // The horizontal offset is multiplied by the facing (±1), so the spawn point is on the
        // player's side. For example, a hurler at x = 10 facing -1 spawns at x = 8.45 and y +
        // 0.75.
        Projectile pt = new Projectile(game, entity.getBody().getPosition().x + (projectileOffsetX * entity.getFacing()),
                entity.getBody().getPosition().y + projectileOffsetY, shootX, dY);
        game.gameWorld.enteties.add(pt);
    }

}
