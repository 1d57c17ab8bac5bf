/*
 * Drives a golem that walks a set distance, turns to the player, slams the ground, pauses, then
 * walks back the other way. activate starts it in INACTIVE, the walking state. Passing maxDistWalk
 * switches it to state 3 (SIGNAL), which becomes ATTACK after 1.5 s. After 2.05 s ATTACK releases
 * three reused GolemSpike objects and enters ACTIVE. When pauseTime runs out, ACTIVE reverses dir,
 * clears dist and walks again. While state is -1 or 2, update does nothing.
 */
package com.evvarel.game.platformer.ai;

import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.GolemSpike;
import com.badlogic.gdx.utils.Array;

public class GolemAI extends NPCAI {

    private static final int ATTACK = 4;
    private static final int SIGNAL = 3;
    private static final int ACTIVE = 1;
    private static final int INACTIVE = 0;

    private float pauseTime;
    private float pauseTimer = 0.0f;

    private float attackTime = 2.05f;
    private float attackTimer = 0.0f;

    private float signalTime = 1.5f;
    private float signalTimer = 0.0f;

    private int attackObjCnt = 0;
    private int attackState = 0;
    private float attackStateTimer;

    private Array<GolemSpike> attackObjects = new Array<>();

    public GolemAI(PlatformerGame game, Entity entity, float dX, float dY, float maxDistWalk, float pause) {
        super(game, entity, Globals.AI_IGNORE);
        // dX is negated, so a positive argument sends the first walk toward negative x.
        this.dir.set(-dX, dY);
        this.maxDistWalk = maxDistWalk;
        this.pauseTime = pause;

        // Spikes are created once and parked at y -20; each slam repositions them with init
        // instead of creating new ones.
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

    @Override
    public void update(float delta) {
        //-- AI specific: ---------------------------------------------
        if (state == -1 || state == 2) {
            return;
        }
        //--------------------------------------------------------------
        if (state == INACTIVE) {
            // dist grows by the length of dir times delta: with dir (-2, 0) and maxDistWalk 6, the
            // golem walks three seconds before signalling.
            dist += dir.len() * delta;
            // Only the horizontal velocity is set; the current vertical velocity is kept so
            // gravity still acts while walking.
            entity.getBody().setLinearVelocity(dir.x, entity.getBody().getLinearVelocity().y);
            if (dir.x > 0) {
                entity.setFacing(1);
            } else {
                entity.setFacing(-1);
            }
            if (dist > maxDistWalk) {
                state = 3;
                // AI specific ------------------------------------------------------------------------------------------------
                if (game.gameWorld.player.getBody().getPosition().x > entity.getBody().getPosition().x) {
                    entity.setFacing(1);
                    entity.getBody().setTransform(entity.getBody().getPosition().x, entity.getBody().getPosition().y, (float) Math.PI);
                } else {
                    entity.setFacing(-1);
                    entity.getBody().setTransform(entity.getBody().getPosition().x, entity.getBody().getPosition().y, 0);
                }
                //----------------------------------------------------------------------------------------------------------------
                entity.getRenderObject().animationCtrl.animate("cast", 2, 1.25f, null, 0.3f);
                entity.getRenderObject().animListener.setOnEndAnimation("Take 001");
                game.playSFX(Assets.sfxGolemSignal);
            }
        } else if (state == SIGNAL) {
            signalTimer += delta;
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
                state = 0;
                //-- AI specific: ------------------------------------------------------------------------------------------------
                entity.getRenderObject().animationCtrl.animate("walk", -1, null, 0.3f);
                entity.getRenderObject().animListener.setOnEndAnimation("walk");
                //--------------------------------------------------------------------------------------------------------------
                dir.scl(-1);
                dist = 0.0f;
                pauseTimer = 0.0f;
            }
        } else if (state == ATTACK) {
            attackTimer += delta;
            // The slam sound plays as the attack finishes, the same moment spike release begins.
            if (attackTimer > attackTime) {
                game.playSFX(Assets.sfxSlam);
                attackState = 1;
                state = ACTIVE;
                attackTimer = 0.0f;
            }
        }
        if (attackState == 1) {
            attackStateTimer += delta;
            // Spike i is placed once the timer passes i × 0.2 s, at most one per frame. The spikes
            // sit 3.5, 6.5 and 9.5 units ahead in the facing direction, at the body's bottom edge.
            if (attackStateTimer > attackObjCnt * 0.20f) {
                attackObjects.get(attackObjCnt).init(entity.getFacing(),
                        entity.getBody().getPosition().x + (3.5f + (3 * attackObjCnt)) * entity.getFacing(),
                        entity.getBody().getPosition().y - entity.getHalfHeight());
                attackObjCnt++;
            }
            // Resetting here lets the next slam reuse the spikes starting from index 0.
            if (attackObjCnt >= attackObjects.size) {
                attackObjCnt = 0;
                attackStateTimer = 0;
                attackState = 0;
            }
        }
    }

    @Override
    public void activate() {
        state = INACTIVE;
        //-- AI specific: ---------------------------------------------
        entity.getRenderObject().animationCtrl.animate("walk", -1, null, 0.3f);
        entity.getRenderObject().animListener.setOnEndAnimation("walk");
        //--------------------------------------------------------------
    }
}
