/*
 * Runs a hovering enemy that fires a projectile in a fixed direction whenever the player comes
 * close. update cycles through PAUSE, START_SHOOT and FINISH_SHOOT. After the pause it waits until
 * the player is in range and plays the attack animation once. After a model-dependent delay it
 * spawns a Projectile and pauses again. The projectile gets dX and dY from the constructor, so the
 * shot is not aimed at the player.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Projectile;

public class FlyShootAI extends NPCAI {
    private static final int START_SHOOT = 10;
    private static final int FINISH_SHOOT = 11;

    private static final int PAUSE = 1;
    private static final float MAX_SHOT_DISTANCE_POW_2 = 324f;
    private float pause;
    private float pauseTimer = 0.0f;
    /**
     * Starting in PAUSE with pauseTimer at zero means the first update already moves to
     * START_SHOOT.
     */
    private int state = PAUSE;
    private float dX, dY;
    private float projectileOffsetX, projectileOffsetY;
    private float projectileTimer;
    private float projectileTime;

    public FlyShootAI(PlatformerGame game, Entity entity, float dX, float dY, float pause) {
        super(game, entity, Globals.AI_FLY_SHOOT);
        this.params = dX + "," + dY + "," + pause;
        this.pause = pause;
        this.dX = dX;
        this.dY = dY;
        entity.getBody().setGravityScale(0);
        entity.getBody().setLinearDamping(5.0f);
        setModelSpecifics(entity.getModelName());
        // AI based animation
        entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
    }

    /**
     * Bat models wait 0.65 s after the attack animation starts before firing and spawn the shot
     * 1.05 units ahead; other models use 0.5 s and 1 unit.
     */
    private void setModelSpecifics(String modelName) {
        if (modelName.contains("bat")) {
            projectileTime = 0.65f;
            projectileOffsetX = 1.05f;
            projectileOffsetY = 0;
        } else {
            projectileTime = 0.50f;
            projectileOffsetX = 1;
            projectileOffsetY = 0;
        }
    }

    @Override
    public void setAsDead() {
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
        if (pauseTimer < 0 && state == PAUSE) {
            state = START_SHOOT;
        }
        // MAX_SHOT_DISTANCE_POW_2 is compared with a squared distance, so 324 means the player
        // must be closer than 18 units; until then the AI stays in START_SHOOT.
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

    private float getDistanceToPlayer() {
        return game.gameWorld.player.getBody().getPosition().dst2(entity.getBody().getPosition());
    }

    private void shoot() {
        // The x offset is multiplied by facing so the shot spawns on the side the enemy faces.
        Projectile pt = new Projectile(game,
                entity.getBody().getPosition().x + (projectileOffsetX * entity.getFacing()),
                entity.getBody().getPosition().y + projectileOffsetY,
                dX, dY);
        game.gameWorld.enteties.add(pt);
    }

}
