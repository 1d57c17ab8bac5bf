/*
 * Drives a stationary boss that slams the ground three times and then summons two hurler enemies,
 * repeating for as long as it is active. Three GolemSpike objects are created once at construction
 * and reused: each slam calls init on them in turn so they appear one after another in front of
 * the boss. activate starts the loop in SIGNAL, which leads to ATTACK and then ACTIVE. ACTIVE
 * picks SIGNAL again until attackCnt reaches 3, and SUMMON after that. SUMMON returns to ACTIVE.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Enemy;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.GolemSpike;
import com.badlogic.gdx.utils.Array;

public class GiantGolemAI extends NPCAI {

    private static final int ATTACK = 4;
    private static final int SIGNAL = 3;
    private static final int SUMMON = 5;
    private static final int ACTIVE = 1;
    private static final int INACTIVE = 0;

    private float pauseTime;
    private float pauseTimer = 0.0f;

    private float attackTime = 1.6f;
    private float attackTimer = 0.0f;

    private float signalTime = 0.6f;
    private float signalTimer = 0.0f;

    private float summonTime = 4.5f;
    private float summonTimer = 0.0f;

    private int attackObjCnt = 0;
    private int attackState = 0;
    private float attackStateTimer;
    private int attackCnt = 0;

    /**
     * A fixed pool of three spikes; the release step below walks its size, so adding spikes here
     * adds them to every slam.
     */
    private Array<GolemSpike> attackObjects = new Array<>();

    private float spawnX, spawnY;
    private float spawnCount = 0;
    private float maxSpawnCount = 2;

    public GiantGolemAI(PlatformerGame game, Entity entity, float dX, float dY, float maxDistWalk, float pause) {
        super(game, entity, Globals.AI_IGNORE);
        this.dir.set(-dX, dY);
        this.maxDistWalk = maxDistWalk;
        this.pauseTime = 1.0f;

        // Spikes start at the boss's x and at y -20 until init places them during a slam.
        GolemSpike ms = new GolemSpike(game, entity.getBody().getPosition().x, -20.0f);
        attackObjects.add(ms);
        game.gameWorld.enteties.add(ms);

        ms = new GolemSpike(game, entity.getBody().getPosition().x, -20.0f);
        attackObjects.add(ms);
        game.gameWorld.enteties.add(ms);

        ms = new GolemSpike(game, entity.getBody().getPosition().x, -20.0f);
        attackObjects.add(ms);
        game.gameWorld.enteties.add(ms);

        //-- AI specific: ---------------------------------------------
        entity.getRenderObject().animationCtrl.animate("Take 001", -1, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
        //--------------------------------------------------------------
        this.state = -1;
    }

    private void spawn() {
        // Each hurler appears 40 units to the left of the boss and 2 units above its position.
        spawnX = entity.getBody().getPosition().x - 40.0f;
        spawnY = entity.getBody().getPosition().y + 2.0f;

        Enemy e = new Enemy(game, "hurler", spawnX, spawnY, 1);
        PatrolAimShootAI ai = new PatrolAimShootAI(game, e, 6f, 2.5f, 3f, 40f, 0f);
        e.addAI(ai);
        game.gameWorld.addEntity(e);
    }

    @Override
    public void update(float delta) {
        //-- AI specific: ---------------------------------------------
        if (state == -1 || state == 2) {
            return;
        }
        //--------------------------------------------------------------
        if (state == SIGNAL) {
            signalTimer += delta;
            // With signalTime 0.6, the cast plays for 0.6 s before the attack animation is queued
            // and ATTACK begins.
            if (signalTimer > signalTime) {
                state = ATTACK;
                signalTimer = 0;
                //-- AI specific: ------------------------------------------------------------------------------------------------
                entity.getRenderObject().animationCtrl.queue("attack", 1, 1f, entity.getRenderObject().animListener, 0.3f);
                entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
                //--------------------------------------------------------------------------------------------------------------
            }
        } else if (state == ACTIVE) {
            pauseTimer += delta;
            if (pauseTimer > pauseTime) {
                // attackCnt counts finished slams, and each slam cycle of pause, signal and attack
                // takes about 1.0 + 0.6 + 1.6 = 3.2 s, so the summon follows the third slam.
                if (attackCnt < 3) {
                    state = SIGNAL;
                    //-- AI specific: ------------------------------------------------------------------------------------------------
                    entity.getRenderObject().animationCtrl.animate("cast", 1, 1.4f, null, 0.3f);
                    entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
                    //--------------------------------------------------------------------------------------------------------------
                } else {
                    state = SUMMON;
                    //-- AI specific: ------------------------------------------------------------------------------------------------
                    entity.getRenderObject().animationCtrl.animate("cast", 2, 0.65f, entity.getRenderObject().animListener, 0.3f);
                    entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
                    game.playSFX(Assets.sfxGolemSignal);
                    //--------------------------------------------------------------------------------------------------------------
                    attackCnt = 0;
                    spawnCount = 0;
                }
                pauseTimer = 0.0f;
            }
        } else if (state == SUMMON) {
            summonTimer += delta;
            if (summonTimer > summonTime) {
                state = ACTIVE;
                summonTimer = 0.0f;
            } else if (summonTimer > 0.15f*summonTime && spawnCount < 1) {
                spawn();
                spawnCount++;
            } else if (summonTimer > 0.85f*summonTime && spawnCount < 2) {
                spawn();
                spawnCount++;
            }
        } else if (state == ATTACK) {
            attackTimer += delta;
            if (attackTimer > attackTime) {
                // Raising attackState starts the spike release below, which runs alongside
                // whatever state comes next.
                attackState = 1;
                state = ACTIVE;
                attackTimer = 0.0f;
                attackCnt++;
                game.playSFX(Assets.sfxSlam);
            }
        }
        if (attackState == 1) {
            attackStateTimer += delta;
            // Spike i is placed once the timer passes i × 0.2 s, at most one per frame: spike 0 on
            // the first frame, spike 1 after 0.2 s, spike 2 after 0.4 s. Their x offsets are 4.25,
            // 7.25 and 10.25 units in the facing direction, at the boss's bottom edge.
            if (attackStateTimer > attackObjCnt * 0.20f) {
                attackObjects.get(attackObjCnt).init(entity.getFacing(),
                        entity.getBody().getPosition().x + (4.25f + (3 * attackObjCnt)) * entity.getFacing(),
                        entity.getBody().getPosition().y - entity.getHalfHeight());
                attackObjCnt++;
            }
            // After the last spike the release resets, so the next slam starts again at spike 0.
            if (attackObjCnt >= attackObjects.size) {
                attackObjCnt = 0;
                attackStateTimer = 0;
                attackState = 0;
            }
        }
    }

    @Override
    public void activate() {
        // 3 is SIGNAL, so activation goes straight into the first cast with no opening pause.
        state = 3;
        //-- GiantGolem specific: ---------------------------------------------
        entity.getRenderObject().animationCtrl.animate("cast", 1, 1.25f, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
        //--------------------------------------------------------------
    }
}
