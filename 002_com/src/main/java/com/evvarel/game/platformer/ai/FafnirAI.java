/*
 * A flying boss AI that holds still in INTRO until activate() turns it toward the player and
 * starts a 1.5 s cast before its first volley. In FLY it moves at the constant velocity dir. On a
 * pass that comes within 16 units of the player it fires once: an attack animation, then three
 * fire projectiles aimed at the player after 0.5 s, then a 1 s pause before flying again. Once it
 * is 35 or more units away it reverses toward the player, which re-arms the shot. If its health is
 * below 10 and setCanSummon(true) was called, it instead spawns four damage traps around stageX
 * and waits 5 s. Everything is frozen while the immune timer is zero or above, and setAsDead gives
 * the body its gravity back.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.DamageCylinder;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Projectile;
import com.badlogic.gdx.math.Vector2;

public class FafnirAI extends NPCAI {

    private static final int INTRO = -1;
    private static final int FLY = 0;
    private static final int PAUSE = 1;
    private static final int SHOOT = 11;
    public static final int SIGNAL = 12;
    private static final int SUMMON_HEALTH = 10;
    private static final int SUMMON = 13;
    /**
     * Allows one volley per pass. It is cleared only when FLY reverses dir, and it is set by the
     * SIGNAL volley too.
     */
    private boolean shotThisTurn = false;
    private float distToPly;
    /**
     * Both limits are squared distances, because they are compared against dst2: 35 and 16 units.
     */
    private float maxDistToPly = 35 * 35;
    private float minShotDist = 16 * 16;
    private float projectileTimer;
    private float projectileTime;
    private float pauseTimer;
    private float pauseTime;
    private float projectileOffsetX;
    private float projectileOffsetY;
    private float signalTimer = 0;
    private float signalTime = 1.5f;
    private Vector2 aimVector = new Vector2();
    private float summonTimer = 0;
    private float summonTime = 5;
    private boolean canSummon = false;
    /**
     * The x reference that the summoned traps are placed around.
     */
    private float stageX;

    public FafnirAI(PlatformerGame game, Entity entity, float dx, float dy, float stageX) {
        super(game, entity, INTRO);
        // dir is used directly as the body's velocity in FLY; params keeps only dx and dy.
        dir.set(dx, dy);
        this.params = dx + "," + dy;
        this.stageX = stageX;

        // Offsets scale with the body's size. For example, width 2 and half-height 1 give a spawn
        // point 2.5 ahead of the body and 1.25 below it.
        projectileOffsetX = entity.getWidth() * 1.25f;
        projectileOffsetY = -1f * entity.getHalfHeight() * 1.25f;
        // Gravity is off so it can hover. Damping lets it coast to a stop in the states that do
        // not set the velocity.
        entity.getBody().setGravityScale(0f);
        entity.getBody().setLinearDamping(5f);
        entity.getRenderObject().animationCtrl.animate("walk", -1, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("walk");

        projectileTimer = 0f;
        projectileTime = 0.5f;
        pauseTimer = 0;
        pauseTime = 1f;

        state = INTRO;

    }

    public void activate() {
        // Only the sign of dir.x is flipped to point at the player. If both x positions are equal,
        // dir is left as it is.
        if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
            if (dir.x < 0) {
                dir.scl(-1);
            }
        } else if (game.gameWorld.player.getBody().getPosition().x < entity.getBody().getPosition().x) {
            if (dir.x > 0) {
                dir.scl(-1);
            }
        }
        state = SIGNAL;
        entity.getRenderObject().animationCtrl.animate("cast", 1, 1.25f, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("walk");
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
        if (state == INTRO) {
            return;
        }

        if (entity.getImmuneTimer() < 0.0f) {
            if (state == FLY) {
                distToPly = game.gameWorld.player.getBody().getPosition().dst2(entity.getBody().getPosition());

                // The shooting branch skips setting the velocity, so the boss slows under damping
                // during SHOOT and PAUSE.
                if (!shotThisTurn && distToPly <= minShotDist) {
                    state = SHOOT;
                    shotThisTurn = true;
                    entity.getRenderObject().animationCtrl.animate("attack", 1, 1.4f, entity.getRenderObject().animListener, 0.2f);
                    game.playSFX(Assets.sfxDragonAttack);
                } else {
                    if (distToPly >= maxDistToPly) {
                        // Checked before turning, so on a frame that summons, the direction is not
                        // reversed. canSummon is cleared, so each setCanSummon(true) allows only
                        // one summon.
                        if (entity.getHealth() < SUMMON_HEALTH && canSummon) {
                            summon();
                            state = SUMMON;
                            canSummon = false;
                        } else if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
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
                    // linear damping.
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
            } else if (state == SUMMON) {
                // The velocity is not set while waiting, so the boss drifts to rest for summonTime
                // seconds.
                summonTimer += delta;
                if (summonTimer >= summonTime) {
                    summonTimer = 0;
                    state = FLY;
                }
            } else if (state == SIGNAL) {
                signalTimer += delta;
                if (dir.x > 0) {
                    entity.setFacing(1);
                } else {
                    entity.setFacing(-1);
                }
                // After the signal it goes straight into an attack without needing the range
                // check; shotThisTurn stops FLY from firing a second time on the same pass.
                if (signalTimer >= signalTime) {
                    signalTimer = 0;
                    state = SHOOT;
                    shotThisTurn = true;
                    entity.getRenderObject().animationCtrl.animate("attack", 1, 1.4f, entity.getRenderObject().animListener, 0.2f);
                    game.playSFX(Assets.sfxDragonAttack);
                }
            }

        }
    }

    /**
     * Places four traps at fixed x offsets from stageX and 5 to 10 units above the boss's current
     * y. For example, with stageX 100 and boss y 4 they appear at (94, 9), (108, 14), (116, 12)
     * and (130, 14).
     */
    private void summon() {

        Entity e = new DamageCylinder(game, "trap_b", stageX - 6, entity.getBody().getPosition().y + 5, 1);
        game.gameWorld.addEntity(e);

        e = new DamageCylinder(game, "trap_b", stageX + 8, entity.getBody().getPosition().y + 10, 1);
        game.gameWorld.addEntity(e);

        e = new DamageCylinder(game, "trap_b", stageX + 16, entity.getBody().getPosition().y + 8, 1);
        game.gameWorld.addEntity(e);

        e = new DamageCylinder(game, "trap_b", stageX + 30, entity.getBody().getPosition().y + 10, 1);
        game.gameWorld.addEntity(e);
    }

    public void setCanSummon(boolean canSummon) {
        this.canSummon = canSummon;
    }

    private void shoot() {
        // Called for its effect on aimVector; the returned reference is not used.
        getNormalizedAim();
        // Three projectiles leave the same point. The middle one follows the aim exactly, and the
        // other two scale its components (x 0.9 and y 1.2, or y 0.8) to fan the volley.
        Projectile pt = new Projectile(game, entity.getBody().getPosition().x + (projectileOffsetX * entity.getFacing()),
                entity.getBody().getPosition().y + projectileOffsetY,
                aimVector.x * 0.9f, aimVector.y * 1.2f, "trail_fire.ef");
        game.gameWorld.enteties.add(pt);

        pt = new Projectile(game, entity.getBody().getPosition().x + (projectileOffsetX * entity.getFacing()),
                entity.getBody().getPosition().y + projectileOffsetY,
                aimVector.x, aimVector.y, "trail_fire.ef");
        game.gameWorld.enteties.add(pt);

        pt = new Projectile(game, entity.getBody().getPosition().x + (projectileOffsetX * entity.getFacing()),
                entity.getBody().getPosition().y + projectileOffsetY,
                aimVector.x, aimVector.y * 0.8f, "trail_fire.ef");
        game.gameWorld.enteties.add(pt);
    }

    private Vector2 getNormalizedAim() {
        // The aim runs from the spawn point to the player, not from the body's center.
        aimVector.set(entity.getBody().getPosition().x + (projectileOffsetX * entity.getFacing()),
                entity.getBody().getPosition().y + projectileOffsetY);
        aimVector.sub(game.gameWorld.player.getBody().getPosition().x, game.gameWorld.player.getBody().getPosition().y);
        // The difference is spawn minus player, so after normalizing, scaling by -12 turns it back
        // toward the player with length 12. For example, a spawn at (10, 5) and the player at (4,
        // 5) give (6, 0), then (1, 0), then (-12, 0).
        aimVector.nor();
        aimVector.scl(-12);
        return aimVector;
    }

}
