/*
 * Abstract base for game objects: it holds gameplay state (life, level, skills, faction, scripts),
 * a libGDX model instance and a Bullet collision object wrapped in a BulletEntity. A subclass
 * calls one of the create methods after construction. The model variant scales the model, derives
 * a collision shape from the model name and bounding box, picks a kinematic, static or dynamic
 * body from the mass, and registers it with the game world screen. Each frame, update() queues the
 * object for destruction at zero life, drives the damage flash and runs update scripts, while
 * updateAnimation() advances the animation controller. dispose() releases the body and shape and
 * hands the model to the screen's disposables list.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.BulletEntity;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.interactionscripts.InteractionScript;
import com.evvarel.game.sylvass.skills.Skill;
import com.evvarel.game.sylvass.updatescripts.UpdateScript;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.physics.bullet.collision.Collision;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.collision.btConeShape;
import com.badlogic.gdx.physics.bullet.collision.btCylinderShape;
import com.badlogic.gdx.physics.bullet.collision.btSphereShape;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.linearmath.btDefaultMotionState;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public abstract class GameObject {
    public int id = -1;
    public int eventId = -1;
    public BulletEntity bulletEntity;
    public AnimationController animationCtrl;
    /**
     * onInteract() starts each entry, passing its position in this array.
     */
    public Array<InteractionScript> interactionScripts = new Array<InteractionScript>();
    /**
     * update() calls each entry's updateAction in array order.
     */
    public Array<UpdateScript> updateScripts = new Array<UpdateScript>();
    public btCollisionShape shape;
    public Texture appliedTexture;
    /**
     * When false, dispose() hands the model to the screen's disposables list.
     */
    public boolean newInstance = false;
    protected Model model;
    protected ModelInstance modelInstance;
    public boolean groundObject = false;
    /**
     * Filled by attachSkills or attachSkillsForEditor; changeSkill addresses skills by their
     * position in this list.
     */
    public ArrayList<Skill> activeSkills;
    public float stateTime;
    public float startTime;
    public float density;
    public float friction;
    public int life;
    public int maxLife;
    public float damageThreshold;
    private float blastRadius;
    public float respawnTime;
    protected float respawnTimer;
    public boolean respawn;
    /**
     * Comma-separated skill indexes in the format attachSkills parses.
     */
    public String skillIndexes = "6,7";
    public String modelName = "";
    public String displayName = "";
    public int state;
    public int faction = 1;
    public int score;
    public int objectType;
    public SylvassGame game;
    public boolean breakable;
    public boolean animated;
    public boolean ccd;
    public boolean alpha;
    public boolean staticObject;
    public int interactable;
    public float mass;
    public short collisionFlag;
    public short collisionFilter;
    /**
     * Scratch vector that createShape reuses for the MB_ primitive half extents.
     */
    Vector3 tmpV3 = new Vector3();
    /**
     * Per-axis scale w, h, d set by create(); applied to every top-level node and read by
     * createShape for MB_ sizes and the tree and hill insets.
     */
    public Vector3 axisScale = new Vector3();
    /**
     * The create methods build local matrices of the same name and leave this field as a new
     * identity matrix.
     */
    public Matrix4 startTransform = new Matrix4();
    /**
     * Current UV scale per axis, starting at 1; setUVRange divides each new value by these to get
     * a relative factor.
     */
    public float u2, v2, w2;
    public String appliedTextureName = "";
    public int level;
    public int xp = 0;
    /**
     * Seconds left in the damage flash; applyDamageFlash sets it to 0.48 and update() counts it
     * down.
     */
    public float dmgFlashTimer = 0;
    private Vector3 tmpVec3 = new Vector3();
    public boolean shapeFromModel = false;

    public int gold = 0;
    public Color color;
    public boolean isCharacter = false;


    public boolean isStaticObject() {
        return staticObject;
    }

    public void setStaticObject(boolean staticObject) {
        this.staticObject = staticObject;
    }


    //states
    public static final int INACTIVE = -1;
    public static final int WAITING = -2;
    public static final int DISCARDED = -3;
    public static final int DESTROYED = 2;
    public static final int INVULNERABLE = 3;
    public static final int ACTIVE = 1;


    //object types
    public static final int SENSOR_OBJ = 700;
    public static final int CUBE_OBJ = 10;
    public static final int CHARACTER_OBJ = 100;
    public static final int PLAYER_OBJ = 101;
    public static final int NPC_OBJ = 102;
    public static final int PROJECTILE_OBJ = 200;
    public static final int GROUND_OBJ = 900;
    public static final int SKY_OBJ = 901;
    public static final int SHIELD_OBJ = 300;
    public static final int SPHERE_OBJ = 11;
    public static final int RAMP_OBJ = 12;
    public static final int CUBE_SCALABLE_OBJ = 50;
    public static final int SPHERE_SCALABLE_OBJ = 51;
    public static final int STATIC_OBJ = 950;
    public static final int FOILAGE_OBJ = 951;
    public static final int LUMINOUS_OBJ = 400;
    public static final int LIGHT_OBJ = 600;
    public static final int POINT_LIGHT_OBJ = 601;
    public static final int DIRECTIONAL_LIGHT_OBJ = 602;
    public static final int PULSE_POINT_LIGHT_OBJ = 603;
    public static final int CYLINDER_OBJ = 13;
    public static final int CONE_OBJ = 14;
    public static final int G3DMODEL_OBJ = 500;
    public static final int SPAWN_POINT_OBJ = 610;
    public static final int ITEM_OBJ = 800;
    public static final int WATER_OBJ = 952;

    /**
     * objectType stays INACTIVE until a subclass sets its own type; the other assignments are
     * defaults that a subclass can overwrite before calling create.
     */
    public GameObject(SylvassGame game, boolean ground, Color color) {
        this.color = color;
        this.game = game;
        groundObject = ground;
        activeSkills = new ArrayList<Skill>();
        objectType = GameObject.INACTIVE;
        density = 1.0f;
        friction = 0.5f;

        score = 50;

        breakable = false;
        animated = false;
        ccd = false;
        alpha = false;
        staticObject = false;
        interactable = 0;
        mass = 1;
        life = 50;
        maxLife = 50;
        level = 1;
        appliedTexture = null;
        u2 = 1;
        v2 = 1;
        w2 = 1;
        respawnTime = 30;
        respawnTimer = 0;
        respawn = false;
    }

    /**
     * Builds a static rigid body (mass 0, zero inertia) at x, y, z with the given sphere shape and
     * adds it to the world with the flag and filter from the arguments.
     */
    public void create(Model model, btSphereShape shape, float x, float y, float z, short cFlag, short cFilter) {
        this.shape = shape;
        this.collisionFlag = cFlag;
        this.collisionFilter = cFilter;


        Matrix4 startTransform = new Matrix4();
        startTransform.idt();
        startTransform.setToTranslation(x, y, z);

        btDefaultMotionState myMotionState = new btDefaultMotionState(startTransform);
        btRigidBody.btRigidBodyConstructionInfo cInfo = new btRigidBody.btRigidBodyConstructionInfo(0f, myMotionState, shape, Vector3.Zero);
        cInfo.setFriction(1f);
        cInfo.setLinearDamping(0.7f);
        cInfo.setAngularDamping(0.9f);

        bulletEntity = new BulletEntity(model, cInfo, startTransform);
        game.gameWorldScreen.world.add(bulletEntity, cFlag, cFilter);

        // userData points back to this object, so code that holds only the Bullet body can reach
        // the GameObject.
        bulletEntity.body.userData = this;
        cInfo.dispose();
        myMotionState.dispose();

        // animated must be set before this call, or animationCtrl stays null.
        if(animated) {
            animationCtrl = new AnimationController(bulletEntity.modelInstance);
        }
    }

    /**
     * Tests modelName against substrings in a fixed order, so the first match wins: "tree_cluster"
     * takes the inset box, never the tree cylinder. Sizes come from modelInstance's bounding box,
     * so modelInstance and axisScale must be set first, as create does. The section, cluster,
     * wall, fence, spikes and MB_ tests are case-sensitive; the others lower-case the name first.
     */
    public btCollisionShape createShape(String modelName) {
        btCollisionShape shp;
        BoundingBox qB = new BoundingBox();
        modelInstance.calculateBoundingBox(qB);

        if((modelName.contains("section") || modelName.contains("cluster")) && modelName.toLowerCase().indexOf("tree") >= 0) {
            // Half extents on x and z shrink by 120 units per scale step: width 400 at axisScale.x
            // 1 gives 200 - 120 = 80.
            shp = new btBoxShape(new Vector3((qB.getWidth() / 2.0f) - (40 * 3.0f * axisScale.x), qB.getHeight() / 2.0f, (qB.getDepth() / 2.0f) - (40 * 3.0f * axisScale.z)));
        } else
        if (modelName.contains("wood_wall")) {
            // A half height of 0.4 covers 80% of the box height, and the half width never falls
            // below 0.6.
            shp = new btBoxShape(new Vector3(Math.max(qB.getWidth() * 0.5f, 0.6f),
                    qB.getHeight() * 0.4f,
                    qB.getDepth() * 0.5f));
        } else if (modelName.contains("brick_wall") ||
                modelName.contains("rock_wall")) {
            shp = new btBoxShape(new Vector3(qB.getWidth() * 0.5f,
                    qB.getHeight() * 0.4f,
                    qB.getDepth() * 0.5f));
        } else if(modelName.contains("_fence") ||
                modelName.contains("_spikes")) {

            // Thin fences keep a half depth of at least 0.6.
            shp = new btBoxShape(new Vector3(qB.getWidth() * 0.5f,
                    qB.getHeight() * 0.5f,
                    Math.max(qB.getDepth() * 0.5f, 0.6f)));
        }else if (modelName.toLowerCase().indexOf("tree") >= 0 || modelName.toLowerCase().indexOf("bush") >= 0) {
            // The cylinder is a quarter of the box width and depth: for width 8 the x half extent
            // is 8 / 8 = 1.
            shp = new btCylinderShape(new Vector3(qB.getWidth() / (2.0f * 4), qB.getHeight() / 2.0f,
                    qB.getDepth() / (2.0f * 4)));

        } else if (modelName.toLowerCase().indexOf("plinth") >= 0) {
            // The radius is width / 2.5, which is 0.8 of the half width, and the height is 70% of
            // the box.
            shp = new btCylinderShape(new Vector3(qB.getWidth() / 2.5f, (qB.getHeight() / 2.0f) * 0.7f,
                    qB.getDepth() / 2.5f));

        } else if(modelName.indexOf("MB_CUBE") >= 0) {
            // MB_ primitives are sized from axisScale instead of the bounding box: a scale of (2,
            // 4, 2) gives half extents 1, 2, 1.
            shp = new btBoxShape(tmpV3.set(axisScale.x * 0.5f, axisScale.y * 0.5f, axisScale.z * 0.5f));
        } else if(modelName.indexOf("MB_CYLINDER") >= 0) {
            shp = new btCylinderShape(tmpV3.set(axisScale.x * 0.5f, axisScale.y * 0.5f, axisScale.z * 0.5f));
        } else if(modelName.indexOf("MB_SPHERE") >= 0) {
            shp = new btSphereShape(axisScale.x * 0.5f);
        } else if(modelName.indexOf("MB_CONE") >= 0) {
            // The cone's radius is half of axisScale.x and its height is axisScale.y; the sphere
            // above uses only x.
            shp = new btConeShape(axisScale.x * 0.5f, axisScale.y * 1.0f);
        }

        else if(modelName.toLowerCase().indexOf("plane") >= 0) {
            Gdx.app.log("DBG", "plane:"+qB.getWidth()+", "+qB.getHeight()+", "+qB.getDepth());
            // Planes get a box 1 unit thick (half extent 0.5), whatever the mesh height.
            shp = new btBoxShape(new Vector3(qB.getWidth() / (2.0f), 0.5f,
                    qB.getDepth() / (2.0f)));
        } else if(modelName.toLowerCase().indexOf("terrain") >= 0) {
            // Terrain uses a static shape built from the model's nodes instead of a box.
            shp = Bullet.obtainStaticNodeShape(model.nodes);
        }
        else if(modelName.toLowerCase().indexOf("hill") >= 0) {
            // Half extents on x and z are inset by 95 units per scale step: width 300 at scale 1
            // gives 150 - 95 = 55.
            shp = new btBoxShape(new Vector3((qB.getWidth() / 2.0f) - (95 * axisScale.x), qB.getHeight() / 2.0f, (qB.getDepth() / 2.0f) - (95 * axisScale.z)));
        }
        else {
            shp = new btBoxShape(new Vector3(qB.getWidth() / 2.0f, qB.getHeight() / 2.0f,
                    qB.getDepth() / 2.0f));
        }
        return shp;
    }

    /**
     * Sets the scale on the children of nod, logging each child's current x scale before
     * overwriting it.
     */
    private void scaleChildrenNodes(Node nod, Vector3 scale) {
        for(Node child : nod.getChildren()) {
            Gdx.app.log("DBG", "Node id="+child.id+", scale="+child.scale.x);
            child.scale.set(scale);
            for(Node grand : child.getChildren()) {
                scaleChildrenNodes(grand, scale);
            }

        }
    }

    public void create(Model model, String modelName, float mass, float x, float y, float z, float w, float h, float d, short cFlag, short cFilter) {
        this.model = model;
        this.axisScale.set(w, h, d);
            collisionFlag = cFlag;
            collisionFilter = cFilter;
            Matrix4 startTransform = new Matrix4();
            startTransform.idt();
            startTransform.setToTranslation(x, y, z);
        modelInstance = new ModelInstance(model, startTransform);

        for(int i =0; i < modelInstance.nodes.size; i++) {
            modelInstance.nodes.get(i).scale.set(axisScale);
        }
        // Recomputing transforms here lets the bounding box read in createShape reflect the new
        // node scale.
        modelInstance.calculateTransforms();

        shape = createShape(modelName);


            // negative mass: kinematic body, zero mass: static object, otherwise dynamic body
            if(mass < 0 && !game.editorMode) {
                setStaticObject(false);
                btDefaultMotionState myMotionState = new btDefaultMotionState(startTransform);
                Vector3 localInertia = new Vector3(0, 0, 0);


                btRigidBody.btRigidBodyConstructionInfo cInfo = new btRigidBody.btRigidBodyConstructionInfo(0f, myMotionState, shape, localInertia);
                cInfo.setFriction(1f);
                cInfo.setLinearDamping(0.7f);
                cInfo.setAngularDamping(0.9f);

                bulletEntity = new BulletEntity(modelInstance, new btRigidBody(cInfo));

                // The kinematic flag is OR'd into the existing flags, and deactivation is disabled
                // so Bullet keeps the body awake.
                bulletEntity.body.setCollisionFlags(bulletEntity.body.getCollisionFlags() | btCollisionObject.CollisionFlags.CF_KINEMATIC_OBJECT);
                bulletEntity.body.setActivationState(Collision.DISABLE_DEACTIVATION);

                cInfo.dispose();
                myMotionState.dispose();
                Gdx.app.log("DBG", "Creating Kinematic, flags="+bulletEntity.body.getCollisionFlags());
            } else if(mass == 0 && !game.editorMode) {
                setStaticObject(true);
                // Static objects get a plain collision object with no mass or motion state; the
                // stored collisionFlag and collisionFilter become 2 and -3, while world.add below
                // still uses cFlag and cFilter.
                btCollisionObject col = new btCollisionObject();
                col.setCollisionFlags(btCollisionObject.CollisionFlags.CF_STATIC_OBJECT);
                collisionFlag = 2;
                collisionFilter = -3;
                col.setCollisionShape(shape);
                col.setActivationState(Collision.ISLAND_SLEEPING);
                bulletEntity = new BulletEntity(modelInstance, col);
            } else {
                setStaticObject(false);
                btDefaultMotionState myMotionState = new btDefaultMotionState(startTransform);
                Vector3 localInertia = new Vector3();
                // Inertia is derived from the shape and the mass before the body is built.
                shape.calculateLocalInertia(mass, localInertia);
                btRigidBody.btRigidBodyConstructionInfo cInfo = new btRigidBody.btRigidBodyConstructionInfo(mass, myMotionState, shape, localInertia);
                cInfo.setFriction(1f);
                cInfo.setLinearDamping(0.7f);
                cInfo.setAngularDamping(0.9f);

                bulletEntity = new BulletEntity(modelInstance, new btRigidBody(cInfo));

                cInfo.dispose();
                myMotionState.dispose();
            }

        bulletEntity.setColor(color);
        bulletEntity.setDefaultColor(color);

            bulletEntity.body.setFriction(1);
            // The body is registered with the argument flags whichever branch was taken.
            game.gameWorldScreen.world.add(bulletEntity, cFlag, cFilter);
            bulletEntity.body.userData = this;
        if(alpha) {
            // Standard source-alpha blending plus an alpha test at 0.25 on every material, for
            // objects with alpha set before create.
            BlendingAttribute blendAttr = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1);
            for (int i = 0; i < bulletEntity.modelInstance.materials.size; i++) {
                bulletEntity.modelInstance.materials.get(i).set(blendAttr);
                bulletEntity.modelInstance.materials.get(i).set(new FloatAttribute(FloatAttribute.AlphaTest, 0.25f));
            }
        }

        if(animated) {
            // animationCtrl exists only when animated was true here; updateAnimation relies on
            // that.
            animationCtrl = new AnimationController(bulletEntity.modelInstance);
        }
    }

    public float getBlastRadius() {
        return blastRadius;
    }

    public void setBlastRadius(float blastRadius) {
        this.blastRadius = blastRadius;
    }

    /**
     * Releases the entity and the shape. The model is only queued for later disposal, once
     * (contains(model, false) compares with equals), and only when newInstance is false.
     */
    public void dispose() {
        bulletEntity.dispose();
        if(shape != null)
        {
            shape.dispose();
        }
        if(!newInstance && !game.gameWorldScreen.disposables.contains(model, false))
            game.gameWorldScreen.disposables.add(model);
    }

    /**
     * Returns false when there are no scripts; otherwise starts every script with its index and
     * returns true.
     */
    public boolean onInteract() {
        Gdx.app.log("DBG", "Trying interact: "+interactionScripts.size);
        if(interactionScripts.size <= 0) return false;
        for(int i = 0; i < interactionScripts.size; i++) {
            interactionScripts.get(i).startAction(i);
        }
        return true;
    }



    public abstract void initAssets();
    public abstract String getExtraProperties();
    public abstract void startContact();
    public abstract void onDestroy();
    public abstract void endContact();

    public void updateAnimation(float deltaTime) {
        // The guard matters because animationCtrl is null for objects created while animated was
        // false.
        if(animated)
            animationCtrl.update(deltaTime);
    }

    public void update(float deltaTime) {
        // While life is 0 or below, each call queues this object for destruction again.
        if(life <= 0) {
            game.gameWorldScreen.addGameObjectForDestruction(this);
            Gdx.app.log("DBG", ">>> CLIENT ADD DESTROY" );
        }
        // damage flash: fade towards red during the first half, back to white during the second
        if(dmgFlashTimer >=0 ) dmgFlashTimer -= deltaTime;
        // Trace from 0.48: at 0.36 green and blue are 0.75, at 0.24 they reach 0.5, at 0.12 they
        // are 1 - 0.25 = 0.75, and at 0 they are back to 1. The timer stops falling once below 0,
        // which ends the flash.
        if(dmgFlashTimer >= 0.24f ) {
            changeColor(1, dmgFlashTimer/0.48f, dmgFlashTimer/0.48f, 1f);
        }
        else if(dmgFlashTimer >= 0) {
            changeColor(1, 1-dmgFlashTimer/0.48f, 1-dmgFlashTimer/0.48f, 1f);
        }

        // Scripts run after the life check and the flash, in array order.
        for(int i = 0; i < updateScripts.size; i++) {
            updateScripts.get(i).updateAction(deltaTime);
        }

    }

    /**
     * The list is cleared, then each comma-separated integer becomes a skill: "6,-1,7" yields
     * skills 6 and 7 because negative indexes are skipped. Integer.parseInt throws
     * NumberFormatException on any other token, including one with spaces such as " 7".
     */
    public void attachSkillsForEditor(String forEditor) {
        String[] tmp = forEditor.split(",");
        activeSkills.clear();
        for (int i = 0; i < tmp.length; i++) {
            int index = Integer.parseInt(tmp[i]);
            if(index >= 0) activeSkills.add(new Skill(game.skillHandler, index));
        }
    }

    /**
     * Same parsing as attachSkillsForEditor: replaces activeSkills with one Skill per non-negative
     * index.
     */
    public void attachSkills(String skills) {
        String[] tmp = skills.split(",");
        activeSkills.clear();
        for (int i = 0; i < tmp.length; i++) {
            int index = Integer.parseInt(tmp[i]);
            if(index >= 0) activeSkills.add(new Skill(game.skillHandler, index));
        }
    }

    /**
     * Removes and reinserts at the same position, so other skills keep their slots; a slot outside
     * the list throws IndexOutOfBoundsException.
     */
    public void changeSkill(int activeSkillSlot, int skillIndex) {
        activeSkills.remove(activeSkillSlot);
        activeSkills.add(activeSkillSlot, new Skill(game.skillHandler, skillIndex));
    }

    public void makeGhost() {
        // Tints the whole entity translucent blue (alpha 0.3).
        changeColor(0.2f, 0.5f, 1f, 0.3f);
    }

    public void changeColor(float r, float g, float b, float a) {
        bulletEntity.setColor(r, g, b, a);
    }

    public void applyTexture(Texture tex) {
        appliedTexture = tex;
        // Only the first material gets the diffuse texture.
        bulletEntity.modelInstance.materials.first().set(TextureAttribute.createDiffuse(tex));
    }

    /**
     * UVs are scaled relative to the current values: going from u2 = 1 to 2 multiplies U by 2, and
     * a later call with 4 multiplies by 2 again, reaching 4 overall.
     */
    public void setUVRange(float u2, float v2, float w2) {
        float scaleU = u2 / this.u2;
        float scaleV = v2 / this.v2;
        float scaleW = w2 / this.w2;
        Gdx.app.log("DBG", "Setting UV to:"+u2+", scaleU="+scaleU);
        this.u2 = u2;
        this.v2 = v2;
        this.w2 = w2;
        // A new Matrix3 is identity, so only the diagonal needs setting and no offset is added.
        Matrix3 tmpMat = new Matrix3();
        tmpMat.val[Matrix3.M00] = scaleU;
        tmpMat.val[Matrix3.M11] = scaleV;
        tmpMat.val[Matrix3.M22] = scaleW;
        for(int i = 0; i < bulletEntity.modelInstance.model.meshes.size; i++) {
            // transformUV rewrites the mesh data of the instance's Model directly.
            bulletEntity.modelInstance.model.meshes.get(i).transformUV(tmpMat);
        }
    }

    public int getXpValue() {
        // Integer division: level 1 with maxLife 50 gives (500 + 150) / 20 = 650 / 20 = 32.
        return ((500 * level) + (3 * maxLife)) / 20;
    }

    public int getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
    }

    public int getMaxLife() {
        return maxLife;
    }

    public void setMaxLife(int maxLife) {
        this.maxLife = maxLife;
    }

    public boolean isBreakable() {
        return breakable;
    }

    public void setBreakable(boolean breakable) {
        this.breakable = breakable;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isCcd() {
        return ccd;
    }

    public void setCcd(boolean ccd) {
        this.ccd = ccd;
    }

    public boolean isAlpha() {
        return alpha;
    }

    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
    }

    public boolean isNewInstance() {
        return newInstance;
    }

    public void setNewInstance(boolean newInstance) {
        this.newInstance = newInstance;
    }

    public void applyDamageFlash() {
        // Restarts the 0.48 s flash even if one is already running; update() animates it.
        dmgFlashTimer = 0.48f;
    }

}
