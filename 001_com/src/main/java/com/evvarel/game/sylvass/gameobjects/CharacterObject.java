/*
 * Client-side game character built on a Bullet rigid body. The constructor sets rendering flags
 * and calls create, which does several things: it builds a two-sphere capsule from per-model
 * offsets, adds the body to the physics world, registers a name label, sets texture filtering and
 * blending, and renames the model's clips by position. Each call to update does one of two things.
 * For a dead character it counts down the death fade. Otherwise it runs skills, scripts, damage
 * flash, regeneration and accessories, then updateMovement, which steers the locally simulated
 * transform toward the server-reported one. startSkillAnimation plays a skill's clips and locks
 * movement, and startSkillEffect places a pooled effect once the skill's update reports it is due.
 * characterState.state is shared by these paths and by the animation listener, which returns the
 * character to idle.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.BulletEntity;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.Settings;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.animations.CullingCharacterAnimationController;
import com.evvarel.game.sylvass.animations.QueuedAnimationListener;
import com.evvarel.game.sylvass.skills.Skill;
import com.evvarel.game.sylvass.skills.SkillEffect;
import com.evvarel.game.sylvass.skills.SkillInfo;
import com.evvarel.game.sylvass.view.NameDecal;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.Collision;
import com.badlogic.gdx.physics.bullet.collision.btMultiSphereShape;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.linearmath.btDefaultMotionState;

import java.util.ArrayList;

public class CharacterObject extends GameObject {

    /**
     * Float constants used by getRelativeAngle to wrap angles into the range -PI (inclusive) to PI
     * (exclusive).
     */
    protected static float TWO_PI = (float) Math.PI * 2f;
    protected static float PI = (float) Math.PI;
    /**
     * Counts down in update; when it reaches zero animationLock is cleared. startSkillAnimation
     * sets it to the clip length divided by haste, so it bounds how long a skill blocks walking
     * and position interpolation.
     */
    private float animationLockTimer = 0f;
    public boolean freezeColor = false;
    public boolean animationLock = false;
    public CharacterState characterState;
    public boolean left, right, forward, back;

    /**
     * Yaw applied to the transform in updateMovement, in degrees as Matrix4.rotate takes them. It
     * builds up while left or right is held, is capped at plus or minus 6, and returns to 0 when
     * neither or both are held.
     */
    private float turnAngle = 0;
    public int hp3 = 0;// hp regen every 3 seconds
    public int mp3 = 0;// mp regen every 3 seconds
    /**
     * Squared distance between the dead-reckoned server position and the client position,
     * recomputed on every updateMovement call.
     */
    protected float serverClientDist = 0;

    public Matrix4 worldTrans = new Matrix4();
    public Vector3 linVelocity = new Vector3();

    protected Vector3 forwardDir = new Vector3();
    protected Vector3 walkDirection = new Vector3();

    /**
     * Scratch vectors and matrix reused by startSkillEffect to build an effect's orientation
     * without allocating.
     */
    Vector3 vx = new Vector3();
    Vector3 vy = new Vector3();
    Vector3 vz = new Vector3();
    Matrix4 m = new Matrix4();

    public Vector3 targetPos = new Vector3();
    public CharacterObject targetObject = null;
    public boolean autoMoveToPoint = false;
    public Vector3 ownPos = new Vector3();

    /**
     * Server-reported position and rotation that updateMovement blends the client transform
     * toward; transServer is also advanced by linVelServer between updates.
     */
    public Vector3 transServer = new Vector3();
    public Quaternion quatServer = new Quaternion();
    public Quaternion quatClient = new Quaternion();
    public Vector3 transClient = new Vector3();

    public Vector3 linVelServer = new Vector3();
    public Vector3 angVelServer = new Vector3();

    public ArrayList<CharacterAccessory> accessories = new ArrayList<CharacterAccessory>();

    public int playerId;// id of the server client(player)
    public Vector3 spawnPoint;
    public Vector3 warpPos;
    public Vector3 velocity;
    public Vector3 tmpVec3;
    public float height;
    public QueuedAnimationListener queuedAnimListener;

    protected float deathDecayTimer = 0;
    protected float prevVelocityY = 0;

    /**
     * -1 means no skill is in progress. startSkillAnimation sets it and resetSkillFlags clears it.
     * updateActiveSkills tells each Skill whether it is the current one by comparing its index
     * with this.
     */
    public int currentSkillIndex = -1;
    public int desiredSkillIndex = 0;

    //skill modification values
    public int max_focus = 75;
    public int focus;
    public int armor = 50;
    public int aura = 50;
    public int p_power;
    public int m_power;
    public int healing;
    public float speed = 1.0f;
    public float crit_chance = 5.0f;
    public float deflect_chance = 5.0f;
    public float threat;

    public float speedFactor = 1.0f;
    protected float regenTimer = 0f;
    /**
     * Unit scale passed to worldTrans.set(translation, rotation, scale), so the rebuilt transform
     * carries no scaling.
     */
    protected Vector3 idtVec = new Vector3(1, 1, 1);

    public NameDecal nameDecal;

    private AnimationController.AnimationListener animListener;

    /**
     * Frame time gathered by update while the body is not visible. The next visible frame passes
     * the whole sum to updateAnimation, so the clips catch up.
     */
    public float deltaAcc = 0;

    /**
     * animated and alpha are set before create because create reads them. w, h and d affect only
     * the node scale of zombie models. displayName falls back to modelName when name is null or
     * empty.
     */
    public CharacterObject(SylvassGame game, float x, float y, float z, float w, float h, float d, float mass, int playerId, short cfFlag, short cfFilter, String modelName, String name, Color color) {
        super(game, false, color);
        isCharacter = true;
        this.objectType = 100;
        this.playerId = playerId;
        characterState = new CharacterState(this);

        if (name != null && name.length() > 0) {
            displayName = name;
        } else {
            displayName = modelName;
        }
        this.modelName = modelName;

        breakable = true;
        animated = true;
        alpha = true;
        spawnPoint = new Vector3(10, 0, 0);
        warpPos = new Vector3(0, 5, 0);
        velocity = new Vector3(0, 0, 0);
        tmpVec3 = new Vector3(0, 0, 0);

        create(modelName, x, y, z, w, h, d, mass, cfFlag, cfFilter);
    }


    /**
     * If modelName has no entry in Assets.modelShapeOffsets, this logs and returns before the
     * shape, body, name label or animation controller are made.
     */
    public void create(String modelName, float x, float y, float z, float w, float h, float d, float mass, short cfFlag, short cfFilter) {

        collisionFlag = cfFlag;
        collisionFilter = cfFilter;
        model = Assets.getCharaterModelByName(modelName);

        Vector3[] spherePositions = new Vector3[2];
        float[] sphereRadii = new float[2];

        if (!Assets.modelShapeOffsets.containsKey(modelName)) {
            Gdx.app.log("ERR", "Model Info not found for [" + modelName + "]");
            return;
        }
        ModelInfo mi = Assets.modelShapeOffsets.get(modelName);
        float xOffset = mi.x;
        float yOffset = mi.y;
        float zOffset = mi.z;
        float radius = mi.r;

        height = mi.h;
        sphereRadii[0] = radius;
        sphereRadii[1] = radius;
        // The two spheres sit so the capsule spans the model height exactly. For example, with
        // height 2, radius 0.5 and yOffset 0, the centres are at y=0.5 and y=-0.5, so the surfaces
        // reach +1 and -1.
        spherePositions[0] = new Vector3(0 + xOffset, height / 2f - radius + yOffset, 0 + zOffset);
        spherePositions[1] = new Vector3(0 + xOffset, -height / 2f + radius + yOffset, 0 + zOffset);

        this.mass = mass;
        shape = new btMultiSphereShape(spherePositions, sphereRadii, 2);

        nameDecal = new NameDecal();
        // The label sits 0.3 units above the top of the capsule and is listed in the screen's
        // active labels, from which update removes it on death.
        nameDecal.init(this, game.gameWorldScreen.camera, displayName, 0, height + 0.3f);
        game.gameWorldScreen.activeNameDecals.add(nameDecal);

        Matrix4 startTransform = new Matrix4();
        startTransform.idt();
        startTransform.setToTranslation(x, y, z);
        btDefaultMotionState myMotionState = new btDefaultMotionState(startTransform);
        Vector3 inertia = new Vector3();
        // Local inertia comes from the shape and mass. Angular motion is blocked further down
        // anyway.
        shape.calculateLocalInertia(mass, inertia);
        btRigidBody.btRigidBodyConstructionInfo cInfo = new btRigidBody.btRigidBodyConstructionInfo(mass, myMotionState, shape, inertia);
        cInfo.setFriction(1f);
        cInfo.setLinearDamping(0.7f);
        cInfo.setAngularDamping(0.9f);
        bulletEntity = new BulletEntity(model, cInfo, startTransform);
        bulletEntity.characterObject = true;

        cInfo.dispose();
        myMotionState.dispose();

        bulletEntity.setColor(color);
        bulletEntity.setDefaultColor(color);
        ((btRigidBody) bulletEntity.body).setAngularFactor(Vector3.Zero);

        game.gameWorldScreen.world.add(bulletEntity, cfFlag, cfFilter);
        // Lets code that holds only the physics body reach this CharacterObject.
        bulletEntity.body.userData = this;

        // Only models whose name contains "zombie" are scaled, to 1.6 times the w, h and d
        // arguments. Other models ignore those arguments.
        if (modelName.toLowerCase().contains("zombie")) {
            for (int i = 0; i < bulletEntity.modelInstance.nodes.size; i++) {
                bulletEntity.modelInstance.nodes.get(i).scale.set(w * 1.6f, h * 1.6f, d * 1.6f);
            }
        }

        // Node transforms are recalculated after the scaling so initDimensions measures the scaled
        // model.
        bulletEntity.modelInstance.calculateTransforms();

        bulletEntity.initDimensions();

        ((btRigidBody) bulletEntity.body).forceActivationState(Collision.DISABLE_DEACTIVATION);
        ((btRigidBody) bulletEntity.body).setActivationState(Collision.DISABLE_DEACTIVATION);

        // Materials without a diffuse TextureAttribute are skipped.
        for (int i = 0; i < bulletEntity.modelInstance.materials.size; i++) {
            TextureAttribute textureAttribute = (TextureAttribute) bulletEntity.modelInstance.materials.get(i).get(TextureAttribute.Diffuse);
            if (textureAttribute == null) continue;
            // Row 0 of TEXTURE_QUALITY_VALUES holds minification filters and row 1 magnification
            // filters, picked by the character texture setting.
            textureAttribute.textureDescription.minFilter = Settings.TEXTURE_QUALITY_VALUES[0][game.settings.charTexFilterValue];
            textureAttribute.textureDescription.magFilter = Settings.TEXTURE_QUALITY_VALUES[1][game.settings.charTexFilterValue];
            bulletEntity.modelInstance.materials.get(i).set(textureAttribute);
        }

        if (animated) {
            animationCtrl = new CullingCharacterAnimationController(bulletEntity.modelInstance, this);
        }
        // Every material gets standard alpha blending. Models whose name contains "Mage" also get
        // an alpha test at 0.25, so nearly transparent texels are discarded.
        if (alpha) {
            if (modelName.contains("Mage")) {
                FloatAttribute floatAttribute = new FloatAttribute(FloatAttribute.AlphaTest, 0.25f);
                BlendingAttribute blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA,
                        GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f);
                for (int i = 0; i < bulletEntity.modelInstance.materials.size; i++) {
                    bulletEntity.modelInstance.materials.get(i).set(blendingAttribute);
                    bulletEntity.modelInstance.materials.get(i).set(floatAttribute);
                }
            } else {
                BlendingAttribute blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA,
                        GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f);
                for (int i = 0; i < bulletEntity.modelInstance.materials.size; i++) {
                    bulletEntity.modelInstance.materials.get(i).set(blendingAttribute);
                }
            }

        }

        // Clips are renamed by their position in the model, so the model's clip order must match
        // Globals.ANIMATIONS. Clip 0 is the idle loop (-1 loops forever). CharacterState constants
        // such as DEATH and JUMP are also used as indexes into that array.
        if (bulletEntity.modelInstance.animations.size > 0) {
            for (int i = 0; i < bulletEntity.modelInstance.animations.size; i++) {
                bulletEntity.modelInstance.animations.get(i).id = Globals.ANIMATIONS[i];
            }
            animationCtrl.setAnimation(Globals.ANIMATIONS[0], -1);
        }

        queuedAnimListener = new QueuedAnimationListener(this);

        // Listener for skill clips played once and for the warp jump. At a clip's end it blends
        // back to the idle loop, sets IDLE and releases the animation lock. onLoop also returns to
        // idle but leaves the lock alone.
        animListener = new AnimationController.AnimationListener() {
            @Override
            public void onEnd(AnimationController.AnimationDesc animationDesc) {
                animationCtrl.animate(Globals.ANIMATIONS[0], -1, 1f, null, 0.3f);
                characterState.state = CharacterState.IDLE;
                animationLock = false;
            }

            @Override
            public void onLoop(AnimationController.AnimationDesc animationDesc) {
                Gdx.app.log("DBG", "OnLoop");
                animationCtrl.animate(Globals.ANIMATIONS[0], -1, 1f, null, 0.3f);
                characterState.state = CharacterState.IDLE;
            }
        };
    }


    @Override
    public void initAssets() {
    }

    public void updateMovement(float delta) {
        if (left) {
            // Turns 30 degrees per second of held input. At 60 fps that is 0.5 per frame, reaching
            // the cap of 6 after 12 frames.
            turnAngle -= 5 * delta * 6;
        }
        if (right) {
            turnAngle += 5 * delta * 6;
        }
        if ((!left && !right) || (left && right)) {
            turnAngle = 0;
            ((btRigidBody) bulletEntity.body).setAngularVelocity(Vector3.Zero);
        }
        if (Math.abs(turnAngle) > 6) {
            turnAngle = Math.signum(turnAngle) * 6;
        }

        ((btRigidBody) bulletEntity.body).getWorldTransform(worldTrans);
        worldTrans.rotate(Vector3.Y, turnAngle);

        linVelocity.set(((btRigidBody) bulletEntity.body).getLinearVelocity());
        // The vertical velocity is saved here and restored near the end of this method, so falling
        // and gravity survive replacing the horizontal velocity.
        prevVelocityY = linVelocity.y;

        // The third column of the rotation is the body's local Z axis, which serves as the facing
        // direction. faceTarget also aligns Z with the heading.
        forwardDir.set(worldTrans.val[Matrix4.M02],
                worldTrans.val[Matrix4.M12],
                worldTrans.val[Matrix4.M22]);
        forwardDir.nor();

        // execute movement orders for forward/backward movement
        if (forward && back && !autoMoveToPoint) {
            walkDirection.set(0, 0, 0);
        } else if (forward) {
            walkDirection.set(forwardDir);
            autoMoveToPoint = false;
        } else if (back) {
            walkDirection.set(forwardDir.scl(-1));
            autoMoveToPoint = false;
        }

        worldTrans.getRotation(quatClient);
        worldTrans.getTranslation(transClient);

        // Dead reckoning: between server updates the expected position moves by the server
        // velocity times delta.
        transServer.add(linVelServer.cpy().scl(delta));// this is the position the avatar should be without server updates

        serverClientDist = transServer.cpy().sub(transClient).len2();

        // A squared distance above 20 (about 4.47 units) or a height gap above 1.25 snaps straight
        // to the server position. Between 0.1 (about 0.32 units) and 20 the client moves 2% of the
        // gap per frame, unless a skill animation is locking it. Below 0.1 there is no correction.
        if (serverClientDist > 20 || (Math.abs(transServer.y - transClient.y) > 1.25f)) {// ignore interpolation it's too far or server placed it too high/low to interpolate
            transClient.set(transServer);
        } else if (serverClientDist > 0.1f) {
            if (!animationLock) {
                transClient.lerp(transServer, 0.02f);
            }
        }

        // Each call moves rotation 90% of the way to the server value. Only about a tenth of the
        // local turn applied above remains each frame.
        quatClient.slerp(quatServer, 0.9f);
        worldTrans.set(transClient, quatClient, idtVec);

        // The walk clip starts only when the current clip is clip 0 (idle), so a running skill or
        // death clip is not replaced by walking.
        if (forward || back || autoMoveToPoint) {
            if (!animationLock) {
                linVelocity.set(walkDirection).scl(speed);

                if (animationCtrl.current.animation.equals(bulletEntity.modelInstance.animations.get(0))) {
                    animationCtrl.animate(Globals.ANIMATIONS[1], -1, null, 0.3f);
                    characterState.state = CharacterState.WALK;
                }
            }
        } else {
            // The character returns to idle only from WALK, so ATTACK and other states keep their
            // clip when movement input stops.
            if (characterState.state == CharacterState.WALK) {
                animationCtrl.animate(Globals.ANIMATIONS[0], -1, null, 0.3f);
                characterState.state = CharacterState.IDLE;
            }
        }

        linVelocity.y = prevVelocityY;

        ((btRigidBody) bulletEntity.body).setWorldTransform(worldTrans);
        ((btRigidBody) bulletEntity.body).setLinearVelocity(linVelocity);

    }

    @Override
    public void updateAnimation(float delta) {
        // animationDistance is compared with a squared distance (dst2), so the setting is in
        // squared units. Setting the label visible here pairs with update hiding it first, so a
        // label shows only when this runs.
        if (game.gameWorldScreen.camera.position.dst2(ownPos) <= game.settings.animationDistance) {
            animationCtrl.update(delta);
        } else {
            deltaAcc = delta;
        }
        nameDecal.visible = true;
    }

    @Override
    public void update(float delta) {
        // The lock also ends when the timer expires, not just when the listener's onEnd fires.
        animationLockTimer -= delta;
        if (animationLockTimer <= 0) {
            animationLock = false;
        }

        nameDecal.visible = false;

        // On the first frame with life at or below zero, this starts a 5-second decay and plays
        // the death clip once. It also removes the label unless objectType is 102, clears the
        // player's target pin if this was targeted, and sets DEATH so the block does not run
        // again.
        if (life <= 0) {
            if (characterState.state != CharacterState.DEATH) {
                deathDecayTimer = 5;
                animationCtrl.animate(Globals.ANIMATIONS[CharacterState.DEATH], 1, 1f, null, 0.3f);
                Gdx.app.log("DBG", "started death");
                nameDecal.visible = false;
                if (objectType != 102) {
                    game.gameWorldScreen.activeNameDecals.removeValue(nameDecal, true);
                }
                if (bulletEntity.isTarget && game.gameWorldScreen.ownPlayer != null) {
                    ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).targetPin.resetTargetObject();
                }
                targetObject = null;
                characterState.state = CharacterState.DEATH;
            }

            // For the first 2 seconds nothing changes. From 3 down to 0 the fade factor falls from
            // 1 to 0 on red, green and alpha while blue stays 1. At 0 the object is queued for
            // destruction.
            deathDecayTimer -= delta;
            if (deathDecayTimer <= 0) {
                game.gameWorldScreen.addGameObjectForDestruction(this);
                Gdx.app.log("DBG", ">>> CLIENT ADD DESTROY");
            } else if (deathDecayTimer <= 3) {
                float fac = deathDecayTimer / 3;
                changeColor(fac, fac, 1, fac);
                // ownPos is refreshed here because updateMovement no longer runs for a dead
                // character.
                bulletEntity.transform.getTranslation(ownPos);
            }
        } else {
            updateActiveSkills(delta);

            for (int i = 0; i < updateScripts.size; i++) {
                updateScripts.get(i).updateAction(delta);
            }

            // The flash is continuous. With a timer of 0.48, green and blue start at 1, dip to 0.5
            // at 0.24, then climb back toward 1 as the timer nears 0. Once the timer runs out, the
            // target highlight colour is restored if this character is targeted.
            if (dmgFlashTimer >= 0) dmgFlashTimer -= delta;
            if (dmgFlashTimer >= 0.24f) {
                changeColor(1, dmgFlashTimer / 0.48f, dmgFlashTimer / 0.48f, 1);
            } else if (dmgFlashTimer > 0) {
                changeColor(1, 1 - (dmgFlashTimer / 0.48f), 1 - (dmgFlashTimer / 0.48f), 1);
            } else if (dmgFlashTimer <= 0) {
                if (bulletEntity.isTarget) {
                    bulletEntity.setColor(bulletEntity.targetColor);
                }
            }

            // Subtracting 3 rather than resetting keeps the leftover time, so regeneration stays
            // on a 3-second cadence. life is capped at maxLife and focus at max_focus.
            regenTimer += delta;
            if (regenTimer >= 3) {
                life += hp3;
                if (life > maxLife) {
                    life = maxLife;
                }

                focus += mp3;
                if (focus > max_focus) {
                    focus = max_focus;
                }
                regenTimer -= 3;
            }

            for (int i = 0; i < accessories.size(); i++) {
                accessories.get(i).update(delta);
            }

            // ownPos is taken before movement. faceTarget, skill effect placement, positional
            // sound and the animation culling distance all read it.
            bulletEntity.transform.getTranslation(ownPos);


            updateMovement(delta);
        }

        // Time accumulates while invisible and is spent on the first visible frame. The reset to 0
        // follows every updateAnimation call.
        deltaAcc += delta;
        if (bulletEntity.isVisible) {
            updateAnimation(deltaAcc);
            deltaAcc = 0;
        }
    }

    /**
     * Each skill learns whether it is the current one. A true return starts its effect, and
     * startSkillEffect clears currentSkillIndex.
     */
    protected void updateActiveSkills(float delta) {
        for (int i = 0; i < activeSkills.size(); i++) {
            if (activeSkills.get(i).update((currentSkillIndex == i), delta)) {
                startSkillEffect(i);
            }
        }
    }

    /**
     * Java's % keeps the sign of the dividend, so each sign gets its own branch. For example, 4
     * becomes 4 - 2PI ≈ -2.28, -4 becomes ≈ 2.28, and PI maps to -PI.
     */
    public float getRelativeAngle(float angle) {
        angle %= TWO_PI;
        if (angle >= 0) {
            if (angle < PI) {
                return angle;
            } else {
                return angle - TWO_PI;
            }
        } else {
            if (angle >= -PI) {
                return angle;
            } else {
                return angle + TWO_PI;
            }
        }
    }

    @Override
    public void startContact() {
    }

    @Override
    public void endContact() {
    }

    @Override
    public void onDestroy() {
        // Death only resets the respawn countdown to the configured respawn time.
        respawnTimer = respawnTime;
    }

    @Override
    public String getExtraProperties() {
        return "";
    }


    /**
     * A castTimer of zero or more on any skill counts as casting. Negative values mean idle.
     */
    protected boolean isCasting() {
        for (int i = 0; i < activeSkills.size(); i++) {
            if (activeSkills.get(i).castTimer >= 0) {
                return true;
            }
        }

        return false;
    }

    public ArrayList<Skill> getActiveSkills() {
        return activeSkills;
    }

    /**
     * Category 150 skips turning to face the target. Other categories face it before the clip
     * starts.
     */
    public void startSkillAnimation(int index) {
        animationLock = true;

        if (activeSkills.get(index).skillInfo.category != 150) {
            faceTarget();
        }

        // Multi-clip skills play the first clip looped while the queued listener chains the rest.
        // The lock lasts the first clip's length divided by haste plus the queue's total. For
        // example, a 1.2 s clip at haste 1.5 locks for 0.8 s before the queue is added.
        if (activeSkills.get(index).skillInfo.animationIndexOffset.length > 1) {
            queuedAnimListener.setHaste(activeSkills.get(index).skillInfo.haste);
            queuedAnimListener.resetQueue();

            for (int i = 1; i < activeSkills.get(index).skillInfo.animationIndexOffset.length; i++) {
                queuedAnimListener.queue(activeSkills.get(index).skillInfo.animationIndexOffset[i]);
            }

            animationLockTimer = animationCtrl.animate(Globals.ANIMATIONS[activeSkills.get(index).skillInfo.animationIndexOffset[0]], -1, activeSkills.get(index).skillInfo.haste, queuedAnimListener, 0.3f).duration / activeSkills.get(index).skillInfo.haste;
            animationLockTimer += queuedAnimListener.getTotalAnimationDuration();
        } else {
            // Single-clip skills play once with animListener, which returns to idle and unlocks at
            // the end.
            animationLockTimer = animationCtrl.animate(Globals.ANIMATIONS[activeSkills.get(index).skillInfo.animationIndexOffset[0]], 1, activeSkills.get(index).skillInfo.haste, animListener, 0.3f).duration / activeSkills.get(index).skillInfo.haste;
        }

        characterState.state = CharacterState.ATTACK;
        currentSkillIndex = index;

        activeSkills.get(index).startCooldownAndTimers();

        // The player's own skills play sound without a position. Other characters' sounds are
        // placed at their ownPos.
        if (this == game.gameWorldScreen.ownPlayer) {
            game.playSFX(activeSkills.get(index).skillInfo.sfx);
        } else {
            game.playSFX(this.ownPos, activeSkills.get(index).skillInfo.sfx);
        }
    }

    /**
     * Returns without turning when the character targets itself.
     */
    private void faceTarget() {
        if (targetObject == this) {
            return;
        }
        this.tmpVec3.set(targetPos);
        this.tmpVec3.sub(this.ownPos);
        // The vertical part is dropped before normalising, so a target above or below gives the
        // same heading as one level with it.
        this.tmpVec3.y = 0;
        this.tmpVec3.nor();
        // The rotation maps local Z onto the flattened heading, matching the Z column that
        // updateMovement reads as forward. trn then puts the position back.
        this.worldTrans.setToRotation(Vector3.Z, this.tmpVec3);
        this.worldTrans.trn(ownPos);
        ((btRigidBody) this.bulletEntity.body).setWorldTransform(this.worldTrans);
    }

    /**
     * A pooled effect is taken first. If the pool is empty, this logs and returns without an
     * effect, but currentSkillIndex has already been cleared.
     */
    public void startSkillEffect(int index) {
        resetSkillFlags(index);// currentSkillIndex = -1
        SkillInfo skillInfo = activeSkills.get(index).skillInfo;

        SkillEffect skillEffect = game.gameWorldScreen.obtainSkillEffect();
        if (skillEffect == null) {
            Gdx.app.log("WARN", ">>> No more effects in pool can not start effect for attack:" + (6 + index) + " index=" + index + " skill ID=" + activeSkills.get(index).skillInfo.id);
            return;
        }

        // Categories 3, 4, 5, 6, 151 and 100 start at the caster, 2 at the target point, and 0 and
        // 1 at the target object or else the target point. 150 warps the caster. Any other
        // category keeps the pool's transform.
        if (skillInfo.category == 4 ||
                skillInfo.category == 5 ||
                skillInfo.category == 3 ||
                skillInfo.category == 6 ||
                skillInfo.category == 151 ||
                skillInfo.category == 100) {
            skillEffect.worldTrans.setToTranslation(ownPos);
        } else if (skillInfo.category == 2) {
            skillEffect.worldTrans.setToTranslation(targetPos);
        } else if (skillInfo.category == 150) {
            // The current rotation is saved so the warp moves the caster to warpPos without
            // changing its facing. The jump clip then plays at 1.5x speed through animListener.
            Quaternion q = new Quaternion();
            worldTrans.getRotation(q);
            skillEffect.worldTrans.setToTranslation(warpPos);
            worldTrans.setToTranslation(warpPos);
            worldTrans.rotate(q);
            bulletEntity.body.setWorldTransform(worldTrans);
            animationCtrl.animate(Globals.ANIMATIONS[CharacterState.JUMP], 1, 1.5f, animListener, 0.3f);
        } else if (skillInfo.category == 1 || skillInfo.category == 0) {
            if (targetObject != null) {
                skillEffect.worldTrans.set(targetObject.worldTrans);
            } else {
                skillEffect.worldTrans.setToTranslation(targetPos);
            }
        }

        // Moving effects and categories 3 and 100 aim from the caster toward the target object's
        // position, or else toward targetPos.
        if (skillInfo.velocity != 0f ||
                skillInfo.category == 3 ||
                skillInfo.category == 100) {
            if (targetObject != null) {
                skillEffect.direction.set(targetObject.ownPos.cpy().sub(ownPos)).nor();
            } else {
                skillEffect.direction.set(targetPos.cpy().sub(ownPos)).nor();
            }
        }

        // Category 3 builds a basis whose Z row follows the aim direction, with X from crossing
        // with world up. It places the effect skillInfo.height ahead. For example, from the origin
        // aiming along +X with height 2, the effect lands at (2,0,0).
        if (skillInfo.category == 3) {
            vz.set(skillEffect.direction).nor();
            vx.set(vz).crs(0, 1, 0).nor();
            vy.set(vz).crs(vx).nor();
            m.idt();
            m.val[Matrix4.M00] = vx.x;
            m.val[Matrix4.M01] = vx.y;
            m.val[Matrix4.M02] = vx.z;
            m.val[Matrix4.M10] = vy.x;
            m.val[Matrix4.M11] = vy.y;
            m.val[Matrix4.M12] = vy.z;
            m.val[Matrix4.M20] = vz.x;
            m.val[Matrix4.M21] = vz.y;
            m.val[Matrix4.M22] = vz.z;


            m.trn(ownPos.cpy().add(skillEffect.direction.cpy().scl(skillInfo.height)));
            skillEffect.worldTrans.set(m);
        } else if (skillInfo.category == 100) {
            vz.set(skillEffect.direction).nor();
            vx.set(vz).crs(0, 1, 0).nor();
            vy.set(vz).crs(vx).nor();
            m.idt();
            m.val[Matrix4.M00] = vx.x;
            m.val[Matrix4.M01] = vx.y;
            m.val[Matrix4.M02] = vx.z;
            m.val[Matrix4.M10] = vy.x;
            m.val[Matrix4.M11] = vy.y;
            m.val[Matrix4.M12] = vy.z;
            m.val[Matrix4.M20] = vz.x;
            m.val[Matrix4.M21] = vz.y;
            m.val[Matrix4.M22] = vz.z;

            Vector3 t = new Vector3();
            t.set(ownPos.cpy().add(skillEffect.direction.cpy().scl(skillInfo.width)));
            t.y += 2 * skillInfo.yOffset;
            m.trn(t);

            skillEffect.worldTrans.set(m);
        }

        // The effect is initialised with this caster and skill before it joins the active list.
        skillEffect.init(this, skillInfo);

        game.gameWorldScreen.activeSkillEffects.add(skillEffect);
    }


    /**
     * Clears the current skill whatever the index, so the next updateActiveSkills pass marks no
     * skill as current.
     */
    public void resetSkillFlags(int index) {
        currentSkillIndex = -1;
    }
}
