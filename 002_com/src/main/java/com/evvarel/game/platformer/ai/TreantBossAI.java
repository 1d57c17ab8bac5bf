/*
 * Runs a boss fight that stays inert until activate, then loops PAUSE, CHASE, SIGNAL and BASH: it
 * waits pauseTime, walks toward the player for 3 s, casts a telegraph for 2.5 s, then plays a
 * four-loop attack with a DamageSensor that bash creates and update keeps in front of it. When
 * health first falls to half and then to a quarter of maxHealth, update breaks the loop with a
 * summon: the boss teleports to (teleX, teleY), becomes immune for 10 s, and spawn adds pairs of
 * patrolling mushroom enemies for 10 s before the chase resumes. onDestroy passes destruction on
 * to the last sensor.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.DamageSensor;
import com.evvarel.game.platformer.gameobjects.Enemy;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.badlogic.gdx.math.MathUtils;

public class TreantBossAI extends NPCAI {

    private float pauseTime;
    private float pauseTimer = 0;

    private static final int BASH = 10;
    private static final int SUMMON = 11;
    private static final int CHASE = 12;
    private static final int SIGNAL = 13;
    private static final int PAUSE = 1;

    private float dX;
    private float dY;

    private float biteTimer;
    private float biteTime = 3f;

    private float signalTimer;
    private float signalTime = 2.5f;

    private float chaseTimer;
    private float chaseTime = 3f;

    private float summonTimer;
    private float summonTime = 10f;

    /**
     * -1 means inactive: update returns at once until activate sets PAUSE.
     */
    private int state = -1;
    private float runX;

    private float projectileOffsetY;
    private float projectileOffsetX;

    private boolean firstSummon = false;
    private boolean secondSummon = false;

    /**
     * Each spawn call raises this, and the next pair appears once summonTimer passes spawnCount *
     * summonTime / maxSpawnCount, that is every 2.5 s.
     */
    private int spawnCount = 1;
    private int maxSpawnCount = 4;

    private float teleX;
    private float teleY;

    float dist2;

    private DamageSensor pt;

    private float maxHealth;
    private float signalDuration;
    private int bashCnt;
    private float signalDurationAcc;
    private float summonSoundTime;

    public TreantBossAI(PlatformerGame game, Entity entity, float dX, float dY, float pause,
                        int maxHealth, float teleX, float teleY) {
        super(game, entity, Globals.AI_IGNORE);
        this.params = dX + "," + dY + "," + pause;
        this.pauseTime = pause;
        this.dX = dX;
        this.dY = dY;
        this.teleX = teleX;
        this.teleY = teleY;
        this.maxHealth = maxHealth;

        projectileOffsetX = 2.75f;
        projectileOffsetY = 0f;
    }

    @Override
    public void activate() {
        state = PAUSE;
    }

    @Override
    public void update(float delta) {

        if (state == -1) {
            return;
        }

        // The else-if lets only one summon start per frame; both thresholds are fractions of
        // maxHealth, so with 100 they trigger at health 50 and 25.
        if (entity.getHealth() <= maxHealth * 0.5f && !firstSummon) {

            state = SUMMON;

            summonSoundTime = .9f;
            entity.setImmuneTimer(10f);
            entity.getRenderObject().animationCtrl.animate("cast", -1, .55f,
                    entity.getRenderObject().animListener, 0.3f);
            entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
            entity.setFacing(2);
            game.playSFX(Assets.sfxTeleport);
            // The poof is placed before the teleport, so it appears where the boss stood; the
            // position is scaled by worldFactor and shifted by half the world width and height.
            game.gameWorldScreen.showParticleEffect(entity.getBody().getPosition().x * game.worldFactor -
                            game.worldFactor * game.hWorldWidth,
                    entity.getBody().getPosition().y * game.worldFactor -
                            game.worldFactor * game.hWorldHeight,
                    0, "poof.ef");
            entity.getBody().setTransform(teleX, teleY, 0);

            firstSummon = true;
        } else if (entity.getHealth() <= maxHealth * 0.25f && !secondSummon) {
            state = SUMMON;

            summonSoundTime = .9f;
            entity.setImmuneTimer(10f);
            entity.getRenderObject().animationCtrl.animate("cast", -1, .55f,
                    entity.getRenderObject().animListener, 0.3f);
            entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
            entity.setFacing(2);
            game.playSFX(Assets.sfxTeleport);
            game.gameWorldScreen.showParticleEffect(entity.getBody().getPosition().x * game.worldFactor -
                            game.worldFactor * game.hWorldWidth,
                    entity.getBody().getPosition().y * game.worldFactor -
                            game.worldFactor * game.hWorldHeight,
                    0, "poof.ef");
            entity.getBody().setTransform(teleX, teleY, 0);

            secondSummon = true;
            // Restarting from 0 lets the second summon spawn a pair on its first frame, since
            // summonTimer > 0 passes at once.
            spawnCount = 0;
        }

        if (state == SUMMON) {
            summonTimer += delta;

            if (summonTimer >= summonTime) {
                // Resetting every phase timer here makes the boss start a fresh chase after the
                // summon.
                state = CHASE;
                summonTimer = 0;
                pauseTimer = 0;
                chaseTimer = 0;
                signalTimer = 0;
                biteTimer = 0;
            }

            // Setting summonSoundTime to 100 makes the sound play once per summon, and on that
            // frame the else skips spawning. In the first summon spawnCount starts at 1, so pairs
            // spawn after 2.5, 5 and 7.5 s; at 10 s the timer is reset above before this test, so
            // no fourth pair appears.
            if (summonTimer > summonSoundTime) {
                summonSoundTime = 100f;
                game.playSFX(Assets.sfxTreeantSignal);
            } else if (summonTimer > spawnCount * summonTime / maxSpawnCount) {
                spawn();
                spawnCount++;
            }

        } else {

            // Facing is frozen during SIGNAL and BASH so the sensor stays on the side where the
            // attack began. The 0.25 dead zone stops the boss flipping every frame when it stands
            // under the player; inside it runX and facing keep their last values. The body's angle
            // is set to PI or 0 to turn it.
            if (state != BASH && state != SIGNAL) {
                if (game.gameWorld.player.getBody().getPosition().x - .25f > entity.getBody().getPosition().x) {
                    entity.setFacing(1);
                    runX = dX;
                    entity.getBody().setTransform(entity.getBody().getPosition().x,
                            entity.getBody().getPosition().y, MathUtils.PI);
                } else if (game.gameWorld.player.getBody().getPosition().x + .25f < entity.getBody().getPosition().x) {
                    entity.setFacing(-1);
                    runX = -dX;
                    entity.getBody().setTransform(entity.getBody().getPosition().x,
                            entity.getBody().getPosition().y, 0);
                }
            }

            if (state == PAUSE) {

                pauseTimer += delta;
                if (pauseTimer > pauseTime) {
                    state = CHASE;
                    pauseTimer = 0;
                }

            } else if (state == CHASE) {
                chaseTimer += delta;
                dist2 = getDistanceToPlayer();

                // dist2 is squared, so the boss stops within about 1.41 units; the animation id
                // check avoids restarting a clip that is already playing.
                if (dist2 > 2f) {
                    entity.getBody().setLinearVelocity(runX, entity.getBody().getLinearVelocity().y);

                    if (!entity.getRenderObject().animationCtrl.current.animation.id.equalsIgnoreCase("walk")) {
                        entity.getRenderObject().animationCtrl.animate("walk", -1, 1f,
                                entity.getRenderObject().animListener, 0.3f);
                    }
                } else {
                    entity.getBody().setLinearVelocity(0, entity.getBody().getLinearVelocity().y);

                    if (!entity.getRenderObject().animationCtrl.current.animation.id.equalsIgnoreCase("Take 001")) {
                        entity.getRenderObject().animationCtrl.animate("Take 001", -1, 1f,
                                entity.getRenderObject().animListener, 0.3f);
                    }
                }

                if (chaseTimer > chaseTime) {
                    state = SIGNAL;
                    chaseTimer = 0;
                    entity.getRenderObject().animationCtrl.animate("cast", 1, .55f,
                            entity.getRenderObject().animListener, 0.3f);
                    game.playSFX(Assets.sfxTreeantSignal);
                    entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
                }
            } else if (state == SIGNAL) {
                signalTimer += delta;
                if (signalTimer > signalTime) {
                    state = BASH;
                    signalTimer = 0;
                    // The attack clip loops 4 times at speed 1.75, so dividing its duration by
                    // 1.75 gives the real time per loop; for a 0.7 s clip that is 0.4 s, and thuds
                    // sound at 0, 0.4, 0.8 and 1.2 s of the 3 s bash.
                    signalDuration = entity.getRenderObject().animationCtrl.animate("attack", 4, 1.75f,
                            entity.getRenderObject().animListener, 0.3f).duration;
                    signalDuration /= 1.75f;
                    signalDurationAcc = signalDuration;
                    bashCnt = 1;
                    game.playSFX(Assets.sfxThud);
                    bash();
                }
            } else if (state == BASH) {
                biteTimer += delta;

                if (biteTimer > biteTime) {
                    state = PAUSE;
                    biteTimer = 0;
                }

                if (biteTimer > signalDurationAcc && bashCnt < 4) {
                    game.playSFX(Assets.sfxThud);
                    signalDurationAcc += signalDuration;
                    bashCnt++;
                }

                // pt is always set here, because BASH is only entered through the bash call above;
                // while the sensor lives (maxTimeToLive 2.5 s) it is moved to stay in front of the
                // boss.
                if (!pt.destroyed) {
                    pt.getBody().setTransform(
                            entity.getBody().getPosition().x + projectileOffsetX * entity.getFacing(),
                            entity.getBody().getPosition().y + projectileOffsetY, 0);
                }
            }
        }
    }

    private void spawn() {
        // Mushrooms appear 18 units to each side of the summon point and 5 above it, each
        // patrolling toward the centre at speed 3 for 30 units with no pause.
        Enemy e = new Enemy(game, "mushroom", teleX - 18, teleY + 5, 1);
        PatrolAI ai = new PatrolAI(game, e, 3, 0, 30, 0f);
        e.addAI(ai);
        game.gameWorld.addEntity(e);

        e = new Enemy(game, "mushroom", teleX + 18, teleY + 5, 1);
        ai = new PatrolAI(game, e, -3, 0, 30, 0f);
        e.addAI(ai);
        game.gameWorld.addEntity(e);
    }

    private float getDistanceToPlayer() {
        return game.gameWorld.player.getBody().getPosition().dst2(entity.getBody().getPosition());
    }

    @Override
    public void onDestroy() {
        if (pt != null) {
            pt.onDestroy();
        }
    }

    private void bash() {
        pt = new DamageSensor(game,
                entity.getBody().getPosition().x + projectileOffsetX * entity.getFacing(),
                entity.getBody().getPosition().y + projectileOffsetY, .75f, .75f);
        pt.maxTimeToLive = 2.5f;
        game.gameWorld.enteties.add(pt);
    }

}
