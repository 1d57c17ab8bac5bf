/*
 * A hovering shooter that turns toward the player every frame and fires one projectile per cycle.
 * When the pause runs out it waits until the player is within 18 units, then starts the attack
 * animation. After a model-specific wind-up it spawns a Projectile beside the body and starts the
 * pause again. Gravity is off while it is alive, and setAsDead turns gravity back on. Unlike
 * AimShootAI, the pause only counts down while the immune timer is negative.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Projectile;

public class FlyAimShootAI extends NPCAI {

    private static final int START_SHOOT = 10;
    private static final int FINISH_SHOOT = 11;
    private static final int PAUSE = 1;
    /**
     * A squared distance, matched against dst2, so the range is 18 units.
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

    public FlyAimShootAI(PlatformerGame game, Entity entity, float dX, float dY, float pause) {
        super(game, entity, Globals.AI_FLY_AIM_SHOOT);
        // Stored as "dX,dY,pause".
        this.params = dX + "," + dY + "," + pause;

        this.pause = pause;
        this.dX = dX;
        this.dY = dY;
        // Gravity is off so the body hovers. Damping slows any push it receives, since this AI
        // never sets a velocity.
        entity.getBody().setGravityScale(0f);
        entity.getBody().setLinearDamping(5f);

        setModelSpecifics(entity.getModelName());

        entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("Take 001");

    }

    @Override
    public void setAsDead() {
        // Gravity is restored and the body is woken so it falls even if the physics body was
        // asleep.
        entity.getBody().setGravityScale(1f);
        entity.getBody().setLinearDamping(5f);
        entity.getBody().setAwake(true);
    }

    /**
     * Substring match where the first hit wins. Models matching neither name get a 0.5 s wind-up
     * and a 1-unit forward offset.
     */
    private void setModelSpecifics(String modelName) {
        if (modelName.contains("bee")) {
            projectileTime = 0.6f;
            projectileOffsetX = 1.1f;
            projectileOffsetY = -0.25f;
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
        if (entity.getImmuneTimer() < 0.0f) {
            // Placed inside the immunity check, so the pause is frozen while the entity is immune.
            pauseTimer -= delta;

            if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
                entity.setFacing(1);
                shootX = dX;
            } else {
                entity.setFacing(-1);
                shootX = -dX;
            }
            // pauseTimer starts at 0, so the first non-immune frame already allows an attack.
            if (pauseTimer < 0 && state == PAUSE) {
                state = START_SHOOT;
            }
            // If the player is too far, the state stays START_SHOOT and the range is checked again
            // every frame.
            if (state == START_SHOOT && getDistanceToPlayer() < MAX_SHOT_DISTANCE_POW_2) {
                entity.getRenderObject().animationCtrl.animate("attack", 1, entity.getRenderObject().animListener, 0.3f);
                state = FINISH_SHOOT;
            } else if (state == FINISH_SHOOT) {
                projectileTimer += delta;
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
        // The offset is multiplied by the facing (±1). For example, a bee at x = 5 facing 1 spawns
        // its shot at x = 6.1 and 0.25 below its center.
        Projectile pt = new Projectile(game, entity.getBody().getPosition().x + (projectileOffsetX * entity.getFacing()),
                entity.getBody().getPosition().y + projectileOffsetY, shootX, dY);
        game.gameWorld.enteties.add(pt);
    }

}
