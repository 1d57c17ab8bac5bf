/*
 * A flying enemy that crosses the screen back and forth and drops fire on the player. It flies at
 * the constant velocity dir. On each pass that comes within 16 units it fires one volley after a
 * 0.5 s wind-up, pauses 1 s, and resumes flying. Once it is 35 or more units away it reverses
 * toward the player, which re-arms the volley. The volley is a fixed downward fan aimed along the
 * flight direction rather than at the player. In the public FLEE state, which no branch of update
 * enters, it flies right at speed 30 for 5 s and then destroys its entity.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Projectile;

public class FafnirFlybyAI extends NPCAI {

    private static final int FLY = 0;
    private static final int PAUSE = 1;
    private static final int SHOOT = 11;
    public static final int FLEE = 12;
    /**
     * Cleared only when FLY reverses dir, so there is at most one volley per pass.
     */
    private boolean shotThisTurn = false;
    private float distToPly;
    /**
     * Squared distances, compared against dst2: 35 and 16 units.
     */
    private float maxDistToPly = 35 * 35;
    private float minShotDist = 16 * 16;
    private float projectileTimer;
    private float projectileTime;
    private float pauseTimer;
    private float pauseTime;
    private float projectileOffsetX;
    private float projectileOffsetY;
    private float shotDx;
    private float fleeTimer = 0;
    private float fleeTime = 5;

    public FafnirFlybyAI(PlatformerGame game, Entity entity, float dx, float dy) {
        super(game, entity, 8);
        dir.set(dx, dy);
        this.params = dx + "," + dy;

        // Unlike FafnirAI, the offsets are the plain width and half-height, with no extra scaling.
        projectileOffsetX = entity.getWidth();
        projectileOffsetY = -1f * entity.getHalfHeight();
        // Gravity is off so it can hover. Damping brings it to rest during SHOOT and PAUSE, where
        // no velocity is set.
        entity.getBody().setGravityScale(0f);
        entity.getBody().setLinearDamping(5f);
        entity.getRenderObject().animationCtrl.animate("walk", -1, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("walk");

        projectileTimer = 0f;
        projectileTime = 0.5f;
        pauseTimer = 0;
        pauseTime = 1f;

        state = FLY;

    }

    public void setAsDead() {
        // Gravity is restored and the body is woken so it falls even if the physics body was
        // asleep.
        entity.getBody().setGravityScale(1f);
        entity.getBody().setLinearDamping(5f);
        entity.getBody().setAwake(true);
    }

    @Override
    public void update(float delta) {
        if (entity.getImmuneTimer() < 0.0f) {
            if (state == FLY) {
                distToPly = game.gameWorld.player.getBody().getPosition().dst2(entity.getBody().getPosition());

                // The volley branch skips setting the velocity this frame, so the body starts
                // slowing down.
                if (!shotThisTurn && distToPly <= minShotDist) {
                    state = SHOOT;
                    shotThisTurn = true;
                    entity.getRenderObject().animationCtrl.animate("attack", 1, 1.4f, entity.getRenderObject().animListener, 0.2f);
                    game.playSFX(Assets.sfxDragonAttack);
                } else {
                    // The turn happens only at long range. Equal x positions leave dir unchanged.
                    if (distToPly >= maxDistToPly) {
                        if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
                            if (dir.x < 0) {
                                dir.scl(-1);
                                shotThisTurn = false;
                            }
                        } else if (game.gameWorld.player.getBody().getPosition().x < entity.getBody().getPosition().x) {
                            if (dir.x > 0) {
                                dir.scl(-1);
                                shotThisTurn = false;
                            }
                        }
                    }
                    if (dir.x > 0) {
                        entity.setFacing(1);
                    } else {
                        entity.setFacing(-1);
                    }
                    // Setting the velocity every FLY frame keeps the speed constant despite the
                    // damping.
                    entity.getBody().setLinearVelocity(dir);
                }
            } else if (state == SHOOT) {
                projectileTimer += delta;
                if (projectileTimer >= projectileTime) {
                    projectileTimer = 0;
                    this.shoot();
                    state = PAUSE;
                }
            } else if (state == PAUSE) {
                pauseTimer += delta;
                if (pauseTimer >= pauseTime) {
                    pauseTimer = 0;
                    state = FLY;
                }
            } else if (state == FLEE) {
                // dir.x is forced positive every frame, so the facing is always 1 and dir.y is
                // kept as it was.
                dir.x = 30f;
                fleeTimer += delta;
                if (dir.x > 0) {
                    entity.setFacing(1);
                } else {
                    entity.setFacing(-1);
                }
                entity.getBody().setLinearVelocity(dir);
                // After fleeTime seconds of fleeing, the entity is removed through onDestroy.
                if (fleeTimer >= fleeTime) {
                    fleeTimer = 0;
                    entity.onDestroy();
                }
            }

        }
    }

    private void shoot() {
        // The direction comes from dir rather than from the facing. The two agree after any FLY
        // frame, because FLY sets the facing from dir.
        if (dir.x < 0) {
            shotDx = -9f;
        } else {
            shotDx = 9f;
        }
        // Flying right, the three velocities are (9, -7.75), (10.62, -6.75) and (11.25, -5.25), so
        // the later shots land farther ahead.
        Projectile pt = new Projectile(game, entity.getBody().getPosition().x + (projectileOffsetX * entity.getFacing()),
                entity.getBody().getPosition().y + projectileOffsetY,
                shotDx, -7.75f, "trail_fire.ef");
        game.gameWorld.enteties.add(pt);

        pt = new Projectile(game, entity.getBody().getPosition().x + (projectileOffsetX * entity.getFacing()),
                entity.getBody().getPosition().y + projectileOffsetY,
                shotDx * 1.18f, -6.75f, "trail_fire.ef");
        game.gameWorld.enteties.add(pt);

        pt = new Projectile(game, entity.getBody().getPosition().x + (projectileOffsetX * entity.getFacing()),
                entity.getBody().getPosition().y + projectileOffsetY,
                shotDx * 1.25f, -5.25f, "trail_fire.ef");
        game.gameWorld.enteties.add(pt);
    }

}
