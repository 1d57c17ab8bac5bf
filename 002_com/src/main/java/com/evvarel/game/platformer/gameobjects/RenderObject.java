/*
 * Wraps a libGDX Model in a ModelInstance for drawing and prepares it once, at construction: both
 * constructors store their arguments and then call create. create builds the instance, removes
 * listed nodes, rescales it by model name, measures a radius from its bounding box, turns on alpha
 * blending for alpha objects and sets up an animation controller. Owners then drive it each frame
 * through updateAnimation, and may recolor it, rescale its texture coordinates, or read and write
 * its forward and target positions. It also holds the state codes and object type ids that game
 * objects share.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Pool;

public class RenderObject implements Pool.Poolable{

    public int simId=-1;
    public AnimationController animationCtrl;

    protected Model model;
    public ModelInstance modelInstance;
    public String modelName ="";
    public String displayName = "";

    /**
     * Node ids parsed from the comma-separated hideNode argument, for example "a,b" gives ids a
     * and b; null means nothing is removed.
     */
    private String[] nodesToHide;
    public int state;
    public int objectType;
    public PlatformerGame game;
    public boolean animated;
    Vector3 tmpV3 = new Vector3();
    public Matrix4 transform = new Matrix4();
    public Vector3 forwardPos;
    public Vector3 targetPos;
    public Vector3 position;
    public Vector3 fwdDir = new Vector3(0,0,1);
    public float dmgFlashTimer=0;
    public Color color = Color.WHITE;
    private boolean alpha;

    /**
     * The model is fetched from Assets.assetManager as "data/<modelName>.g3db", so it must already
     * be loaded there. create is called last because it reads every field set above.
     */
    public RenderObject(PlatformerGame game, String name, String modelName, Matrix4 xform, boolean alpha, boolean animated, int type, String hideNode){
        model = Assets.assetManager.get("data/"+modelName+".g3db", Model.class);
        this.game = game;
        this.alpha = alpha;
        this.displayName = name;
        this.transform = xform;
        this.modelName = modelName;
        this.objectType = type;
        this.animated = animated;

        forwardPos  = new Vector3();
        targetPos   = new Vector3();
        position    = new Vector3();

        if(hideNode==null){
            nodesToHide=null;
        }else {
            nodesToHide = hideNode.split(",");
        }
        create();
    }

    /**
     * Same setup for a Model that is already loaded. modelName keeps its empty default, so none of
     * the name-based scaling or the tree alpha in create apply here.
     */
    public RenderObject(PlatformerGame game, Model model, Matrix4 xForm, boolean alpha, boolean animated, int type, String hideNode){
        this.model = model;
        this.game = game;
        this.alpha = alpha;
        transform = xForm;
        this.objectType = type;
        this.animated = animated;
        forwardPos  = new Vector3();
        targetPos   = new Vector3();
        position    = new Vector3();

        if(hideNode==null){
            nodesToHide=null;
        }else {
            nodesToHide = hideNode.split(",");
        }
        create();
    }

    public void addAttribute(int id){

    }

    /**
     * Recursively removes every descendant of node whose id equals idToRemove. A removed child's
     * subtree goes with it and is not searched.
     */
    private void searchChildrenAndRemove(Node node, String idToRemove){
        for (int j = 0; j < node.getChildCount(); j++) {
            if(node.getChild(j).id.equals(idToRemove)){
                Gdx.app.log("MODEL", "found sword");
                node.removeChild(node.getChild(j));
                // Steps back after a removal because the next sibling shifts into index j; without
                // this it would be skipped.
                j--;
            }else{
                if(node.getChild(j).getChildCount()>0){
                    searchChildrenAndRemove(node.getChild(j), idToRemove);
                }
            }
        }
    }

    /**
     * Order matters: transforms are computed before the translation is read, and
     * calculateTransforms runs again after node scaling so the bounding box and radius reflect the
     * final size.
     */
    public void create(){
        modelInstance = new ModelInstance(model, transform);
        modelInstance.calculateTransforms();
        transform.getTranslation(forwardPos);
        transform.getTranslation(position);

        // Puts the forward point 100 units along x on the far side of the origin: x=-5 gives
        // forward x=95, and x=5 gives -95. add changes forwardPos in place, and setForwardPos then
        // copies it onto itself.
        if(position.x < 0){
            setForwardPos(forwardPos.add(100,0,0));
        }else{
            setForwardPos(forwardPos.add(-100,0,0));
        }
        setTargetPos(forwardPos);

        // Each id is first matched against top-level nodes, which are removed outright; otherwise
        // that node's descendants are searched. i-- keeps the node that slides into the freed slot
        // from being skipped.
        if(nodesToHide!=null) {
            for(int h=0; h < nodesToHide.length; h++) {
                for (int i = 0; i < modelInstance.nodes.size; i++) {
                    if (modelInstance.nodes.get(i).id.equals(nodesToHide[h])) {
                        modelInstance.nodes.removeIndex(i);
                        i--;
                    } else {
                        searchChildrenAndRemove(modelInstance.nodes.get(i), nodesToHide[h]);
                    }
                }
            }
        }

        // These are substring tests and the first matching branch wins, so "blue_golem" must stay
        // ahead of the general "golem" branch or it would get 1.4 instead of 2.0. Scale is set,
        // not multiplied.
        if(modelName.contains("blue_golem")){
            for (int j = 0; j < modelInstance.nodes.size; j++) {
                modelInstance.nodes.get(j).scale.set(2.0f,2.0f,2.0f );
            }
            modelInstance.calculateTransforms();
        }else if(modelName.contains("mushroom")||modelName.contains("bee")||modelName.contains("barrel_")||modelName.contains("box_")||
                modelName.contains("nymph")||modelName.contains("golem")||modelName.contains("ice_guardian")||modelName.contains("hurler")){
            for (int j = 0; j < modelInstance.nodes.size; j++) {
                modelInstance.nodes.get(j).scale.set(1.4f,1.4f, 1.4f);
            }
            modelInstance.calculateTransforms();
        }else if(modelName.contains("bug") || modelName.contains("dragon")){
            for (int j = 0; j < modelInstance.nodes.size; j++) {
                modelInstance.nodes.get(j).scale.set(1.25f,1.25f, 1.25f);
            }
            modelInstance.calculateTransforms();
        }else if(modelName.contains("rat")||modelName.contains("goblin")){
            for (int j = 0; j < modelInstance.nodes.size; j++) {
                modelInstance.nodes.get(j).scale.set(1.55f,1.55f,1.55f );
            }
            modelInstance.calculateTransforms();
        }else if(modelName.contains("wolf")||modelName.contains("bat")){
            for (int j = 0; j < modelInstance.nodes.size; j++) {
                modelInstance.nodes.get(j).scale.set(2f,2f,2f );
            }
            modelInstance.calculateTransforms();
        }

        // These checks are independent of the chain above. Because scale is set rather than
        // multiplied, a match here replaces whatever scale the chain gave.
        if(modelName.equalsIgnoreCase("chest2")){
            for (int j = 0; j < modelInstance.nodes.size; j++) {
                modelInstance.nodes.get(j).scale.set(4f,4f,4f );
            }
            modelInstance.calculateTransforms();
        }

        if(modelName.equalsIgnoreCase("zombie_common")||modelName.equalsIgnoreCase("zombie_snapper")||modelName.equalsIgnoreCase("zombie_murderer")){
            for (int j = 0; j < modelInstance.nodes.size; j++) {
                modelInstance.nodes.get(j).scale.set(1.25f,1.25f,1.25f );
            }
            modelInstance.calculateTransforms();
        }
        BoundingBox out = new BoundingBox();
        modelInstance.calculateBoundingBox(out);
        // Depth is ignored: a box 1.2 wide and 3 tall gives radius 3.
        radius = Math.max(out.getWidth(), out.getHeight());

        // Alpha-test threshold: fragments with lower alpha are discarded. Trees use 0.65;
        // everything else uses 0.15.
        float alphaValue = 0.15f;
        if(modelName.contains("tree")){
            alphaValue = 0.65f;
        }
        if(modelName.contains("shield")){
            alphaValue = 0.15f;
        }
        // Only alpha objects get standard source-alpha blending at full opacity plus the alpha
        // test, on every material.
        if(isAlpha()) {
            BlendingAttribute blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f);
            for (int i = 0; i < modelInstance.materials.size; i++) {
                modelInstance.materials.get(i).set(blendingAttribute);
                modelInstance.materials.get(i).set(new FloatAttribute(FloatAttribute.AlphaTest, alphaValue));
            }
        }
        if(animated) {
            animationCtrl = new AnimationController(modelInstance);
            // Lets the same animation id be restarted while it plays. The single step update that
            // follows poses the model right away.
            animationCtrl.allowSameAnimation = true;
            animationCtrl.update(ANIMATION_TIME);
        }
        // Built for every object; when not animated, the controller passed in is null.
        animListener = new MyAnimationListener(animationCtrl,"Take 001","");
    }

    public void dispose(){

    }

    /**
     * Call this after node scales or hidden nodes change so getRadius matches the current bounds.
     */
    public void reCalculateRadius(){
        BoundingBox out = new BoundingBox();
        modelInstance.calculateBoundingBox(out);
        radius = Math.max(out.getWidth(), out.getHeight());
    }

    //Animation
    float deltaAcc = 0f;
    public MyAnimationListener animListener;
    private Vector3 tmpVec3 = new Vector3();
    private float radius;
    private static final float ANIMATION_TIME =   .032f; // seconds per frame
    /**
     * Fixed-step playback: delta accumulates, and once a full step has built up the controller
     * advances by exactly that step while the remainder carries over. For example, 0.05 advances
     * one step and leaves 0.018; a following 0.016 makes 0.034, which advances again and leaves
     * 0.002. At most one step runs per call.
     */
    public void updateAnimation(float delta) {
        if(animated) {
            deltaAcc += delta;
            if (deltaAcc >= ANIMATION_TIME) {
                animationCtrl.update(ANIMATION_TIME);
                deltaAcc -= ANIMATION_TIME;
            }
        }
    }

    public void update(float delta){

    }

    public void makeGhost(){
        // Light blue at alpha 0.3, written into each diffuse color.
        changeColor(0.2f,0.5f,1.0f,0.3f);
    }

    /**
     * Only materials that carry a Diffuse ColorAttribute change; their color object is modified in
     * place. Nothing happens before create has built the instance.
     */
    public void changeColor(float r, float g, float b, float a) {
        if (modelInstance == null) return;
        for (Material m : modelInstance.materials) {
            ColorAttribute ca = (ColorAttribute)m.get(ColorAttribute.Diffuse);
            if (ca != null) {
                ca.color.set(r, g, b, a);
            }
        }
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isAlpha() {
        return alpha;
    }

    /**
     * Builds a diagonal matrix (identity elsewhere) and applies it to the texture coordinates of
     * the Model's meshes. That Model is shared, so every instance using it changes too, and
     * repeated calls compound. u=2 doubles the u coordinates, so the texture repeats twice across.
     */
    public void setUVW(float u, float v, float w){
        Matrix3 matrix = new Matrix3();
        matrix.val[0]=u;
        matrix.val[4]=v;
        matrix.val[8]=w;
        for(int i=0; i<modelInstance.model.meshes.size; i++) {
            modelInstance.model.meshes.get(i).transformUV(matrix);
        }
    }
    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
    }

    public void applyDamageFlash(){
        dmgFlashTimer=100;
    }

    /**
     * Negative codes mark objects that are out of play; positive codes are live states.
     */
    public static final int INACTIVE = -1;
    public static final int WAITING = -2;
    public static final int DISCARDED = -3;
    public static final int DESTROYED = 2;
    public static final int INVULNERABLE = 3;
    public static final int ACTIVE = 1;

    // Ids 0-99 are blocks/objects
    // Ids 100-199 are characters
    // Ids 200-299 are projectiles
    // Ids 300-399 are support items like shield
    // Ids 400-499 are luminous/glowing items
    // Ids 500-599 are 3D Model objects
    // Ids 600-699 are lights
    // Ids 700-799 are invisible physics objects like sensors
    // Ids 900-999 are large scene items like ground and sky
    public static final int SENSOR_OBJ = 700;// transparent sensor object with physics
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
    /**
     * Static scenery and foliage sit in the 900 range alongside ground and sky.
     */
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

    // POOLED -----------------------------
    @Override
    public void reset(){
    }

    /**
     * Returns the live vector, so changes made by the caller affect this object.
     */
    public synchronized Vector3 getForwardPos() {
        return forwardPos;
    }

    /**
     * Copies the components, so the caller's vector is not kept.
     */
    public synchronized void setForwardPos(Vector3 forwardPos) {
        this.forwardPos.set(forwardPos.x, forwardPos.y, forwardPos.z);
    }

    public synchronized Vector3 getTargetPos() {
        return targetPos;
    }

    public synchronized void setTargetPos(Vector3 targetPos) {
        this.targetPos.set(targetPos.x, targetPos.y, targetPos.z);
    }

    /**
     * Set by create and by reCalculateRadius.
     */
    public float getRadius() {
        return radius;
    }

    public String getModelName() {
        return modelName;
    }

}
