package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.EditorCameraController;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.gameobjects.PointLightObject;
import com.evvarel.game.sylvass.gameobjects.PulsePointLightObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Editor screen on top of the game world: the fields below are read on demand and copied onto the
 * game objects behind the bodies selected through editorCameraCtrl.
 */
public class MapEditorScreen extends GameWorldScreen {

    protected EditorCameraController editorCameraCtrl;

    /**
     * Its selected index is used directly as an index into Assets.modelTextures, so the list order
     * must match.
     */
    private SelectBox texturesSelect;
    /**
     * Index 0 adds a point light and index 2 asks for pulse-light settings; any other index adds
     * nothing.
     */
    private SelectBox lightsSelect;

    private TextField lightRedValueField;
    private TextField lightBlueValueField;
    private TextField lightGreenValueField;
    private TextField lightIntensityValueField;
    public SelectBox confCcdSelect;
    public SelectBox confAlphaSelect;
    public SelectBox confAnimatedSelect;
    public SelectBox confBreakableSelect;
    public SelectBox confIsGroundSelect;
    private TextField confMassValueField;
    private TextField uvXValueField;
    private TextField uvYValueField;
    private TextField uvZValueField;
    private TextField displayNameField;
    private SelectBox confSkillsSelect1;
    private TextField confLifeValueField;
    private TextField confLevelValueField;
    private TextField confRespawnValueField;
    private SelectBox confSkillsSelect2;
    private SelectBox confSkillsSelect3;
    private SelectBox confSkillsSelect4;
    private TextField m_powerValueField;
    private TextField p_powerValueField;
    private TextField armorValueField;
    private TextField auraValueField;
    private TextField critValueField;
    private TextField deflectValueField;
    private TextField focusValueField;
    private TextField speedValueField;
    /**
     * eventIdValueField goes to newly added lights; confEventIdValueField below goes to the
     * selected objects.
     */
    private TextField eventIdValueField;
    private TextField confEventIdValueField;

    private TextField confColorRedValueField;
    private TextField confColorGreenValueField;
    private TextField confColorBlueValueField;
    private TextField confColorAlphaValueField;


    /**
     * Each body's userData is cast to GameObject. Most properties are written only when the field
     * differs from the current value. The event id and RGBA color are written on every call, and
     * the color is also pushed to the bullet entity.
     */
    protected void applyPropertiesToObject() {
        try {
            for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++) {
                // Null slots are skipped. The skill string stores each box's index minus one, so
                // the first entry becomes -1: selections 0,3,1,0 give "-1,2,0,-1".
                if (editorCameraCtrl.selectedBodies.get(i) != null) {
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).skillIndexes = (confSkillsSelect1.getSelectedIndex() - 1) + "," + (confSkillsSelect2.getSelectedIndex() - 1) + "," + (confSkillsSelect3.getSelectedIndex() - 1) + "," + (confSkillsSelect4.getSelectedIndex() - 1);
                    Gdx.app.log("DBG", "Skill indices selected:::" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).skillIndexes);
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).attachSkillsForEditor(((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).skillIndexes);

                    // Blending is touched only when the alpha choice changes. True puts SRC_ALPHA
                    // / ONE_MINUS_SRC_ALPHA blending at opacity 1 on every material.
                    if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).alpha != Boolean.parseBoolean(confAlphaSelect.getSelected().toString())) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).alpha = Boolean.parseBoolean(confAlphaSelect.getSelected().toString());
                        // Built on both paths; the false branch only needs its type to remove
                        // blending.
                        BlendingAttribute blendingAttribute = new BlendingAttribute(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA, 1f);
                        if (Boolean.parseBoolean(confAlphaSelect.getSelected().toString())) {
                            for (int j = 0; j < ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.size; j++) {
                                ((Material) ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.get(j)).set(blendingAttribute);
                            }
                        } else {
                            for (int j = 0; j < ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.size; j++) {
                                ((Material) ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.get(j)).remove(blendingAttribute.type);
                            }
                        }
                    }

                    if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).animated != Boolean.parseBoolean(confAnimatedSelect.getSelected().toString())) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).animated = Boolean.parseBoolean(confAnimatedSelect.getSelected().toString());
                    }

                    if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).breakable != Boolean.parseBoolean(confBreakableSelect.getSelected().toString())) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).breakable = Boolean.parseBoolean(confBreakableSelect.getSelected().toString());
                    }
                    if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).groundObject != Boolean.parseBoolean(confIsGroundSelect.getSelected().toString())) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).groundObject = Boolean.parseBoolean(confIsGroundSelect.getSelected().toString());
                        // While ground freeze is on, the body is added to frozenBodies whenever
                        // the ground flag changes, whichever way it changes.
                        if (editorCameraCtrl.isGroundFreeze) {
                            editorCameraCtrl.frozenBodies.add((btRigidBody) ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.body);
                        }
                    }

                    if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).ccd != Boolean.parseBoolean(confCcdSelect.getSelected().toString())) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).ccd = Boolean.parseBoolean(confCcdSelect.getSelected().toString());
                        // A nonzero motion threshold with a 0.1 swept sphere turns on Bullet
                        // continuous collision detection. Setting both back to zero turns it off.
                        if (Boolean.parseBoolean(confCcdSelect.getSelected().toString())) {
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.body.setCcdMotionThreshold(0.00001f);
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.body.setCcdSweptSphereRadius(0.1f);
                        } else {
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.body.setCcdMotionThreshold(0.0f);
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.body.setCcdSweptSphereRadius(0.0f);
                        }
                    }
                    // Values are compared as text against "" + field, so "2" against a stored 2.0
                    // counts as a change and is parsed again. Mass at or below zero makes the
                    // object static with zero mass. A positive mass only updates the field, and
                    // the body's mass properties stay as they are.
                    if (!confMassValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).mass)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).mass = Float.parseFloat(confMassValueField.getText());
                        if (((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).mass <= 0) {
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).setStaticObject(true);
                            editorCameraCtrl.selectedBodies.get(i).setMassProps(0.0f, Vector3.Zero);
                        }
                    }
                    if (!confLevelValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).level)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).level = Integer.parseInt(confLevelValueField.getText());
                    }

                    // The instanceof test comes first, so the CharacterObject cast runs only for
                    // characters. Power, armor, aura and focus parse as int. Crit, deflect and
                    // speed parse as float.
                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !p_powerValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).p_power)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).p_power = Integer.parseInt(p_powerValueField.getText());
                    }
                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !m_powerValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).m_power)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).m_power = Integer.parseInt(m_powerValueField.getText());
                    }
                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !armorValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).armor)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).armor = Integer.parseInt(armorValueField.getText());
                    }

                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !auraValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).aura)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).aura = Integer.parseInt(auraValueField.getText());
                    }

                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !focusValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).max_focus)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).max_focus = Integer.parseInt(focusValueField.getText());
                    }

                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !critValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).crit_chance)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).crit_chance = Float.parseFloat(critValueField.getText());
                    }

                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !deflectValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).deflect_chance)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).deflect_chance = Float.parseFloat(deflectValueField.getText());
                    }

                    if (editorCameraCtrl.selectedBodies.get(i).userData instanceof CharacterObject && !speedValueField.getText().equalsIgnoreCase("" + ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).speed)) {
                        ((CharacterObject) editorCameraCtrl.selectedBodies.get(i).userData).speed = Float.parseFloat(speedValueField.getText());
                    }

                    if (!confLifeValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).maxLife)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).maxLife = Integer.parseInt(confLifeValueField.getText());
                    }
                    // Because the comparison ignores case, an edit that only changes letter case
                    // is not applied here. applyDisplayNameToObject copies the text without a
                    // check.
                    if (!displayNameField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).displayName)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).displayName = displayNameField.getText();
                    }
                    if (!confRespawnValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).respawnTime)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).respawnTime = Float.parseFloat(confRespawnValueField.getText());
                    }

                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).eventId = Integer.parseInt(confEventIdValueField.getText());

                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.r = Float.parseFloat(confColorRedValueField.getText());
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.g = Float.parseFloat(confColorGreenValueField.getText());
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.b = Float.parseFloat(confColorBlueValueField.getText());
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.a = Float.parseFloat(confColorAlphaValueField.getText());
                    ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.setColor(((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.r,
                            ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.g, ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.b, ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).color.a);
                    // A change in any of the three fields rescales all three. Each field value is
                    // divided by the current u2/v2/w2, so setUVRange gets a ratio: u2 of 2 with a
                    // field of 4 passes 2.
                    if (!uvXValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).u2) ||
                            !uvYValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).v2) ||
                            !uvZValueField.getText().equalsIgnoreCase("" + ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).w2)) {
                        ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).setUVRange(Float.parseFloat(uvXValueField.getText()) / ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).u2,
                                Float.parseFloat(uvYValueField.getText()) / ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).v2,
                                Float.parseFloat(uvZValueField.getText()) / ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).w2);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or cast failure ends the whole loop. Bodies earlier in the list keep their
            // new values, and later ones are left unchanged.
            Gdx.app.log("ERR", e.getLocalizedMessage());
        }
    }

    protected void addLightToWorld() {
        if (lightsSelect.getSelectedIndex() == 0) {
            try {
                // Arguments are r, g, b, then position, then intensity. The light sits 5 units
                // above the camera target.
                PointLight p = new PointLight().set(Float.parseFloat(lightRedValueField.getText()), Float.parseFloat(lightGreenValueField.getText()),
                        Float.parseFloat(lightBlueValueField.getText()), editorCameraCtrl.target.x, editorCameraCtrl.target.y + 5f, editorCameraCtrl.target.z,
                        Float.parseFloat(lightIntensityValueField.getText()));
                GameObject go = new PointLightObject(this.game, editorCameraCtrl.target.x, editorCameraCtrl.target.y + 5f, editorCameraCtrl.target.z, p, true);
                // The local id is both the object's id and its key in gameObjects.
                go.id = this.game.getLocalId();
                go.eventId = Integer.parseInt(eventIdValueField.getText());
                gameObjects.put(go.id, go);
            } catch (Exception e) {
                Gdx.app.log("ERR", e.getLocalizedMessage());
            }
        } else if (lightsSelect.getSelectedIndex() == 2) {
            // This parsing is outside any try, so bad text in the color or intensity fields throws
            // to the caller.
            askUserInputPulseLight(Float.parseFloat(lightRedValueField.getText()), Float.parseFloat(lightGreenValueField.getText()),
                    Float.parseFloat(lightBlueValueField.getText()), Float.parseFloat(lightIntensityValueField.getText()));
        }
    }

    /**
     * Parameters come as all min values and then all max values. The constructor takes min colors,
     * max colors, then both intensities, then cycleTime, so keep that order when editing the call.
     */
    protected void addPulseLightToWorld(final float minLightR, final float minLightG, final float minLightB, final float minLightIntensity,
                                        final float maxLightR, final float maxLightG, final float maxLightB, final float maxLightIntensity, final float cycleTime) {
        try {
            GameObject go = new PulsePointLightObject(this.game, editorCameraCtrl.target.x, editorCameraCtrl.target.y + 5f, editorCameraCtrl.target.z, minLightR, minLightG, minLightB,
                    maxLightR, maxLightG, maxLightB, minLightIntensity, maxLightIntensity, cycleTime, true);
            go.id = this.game.getLocalId();
            go.eventId = Integer.parseInt(eventIdValueField.getText());
            gameObjects.put(go.id, go);
        } catch (Exception e) {
            Gdx.app.log("ERR", e.getLocalizedMessage());
        }
    }

    /**
     * Copies the name to every non-null selected body with no change check.
     */
    protected void applyDisplayNameToObject() {
        for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++) {
            if (editorCameraCtrl.selectedBodies.get(i) != null) {
                ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).displayName = displayNameField.getText();
            }
        }
    }

    /**
     * Replaces the diffuse texture on every material of each selected body and records the texture
     * name for the object.
     */
    protected void applyTextureToObject() {
        for (int i = 0; i < editorCameraCtrl.selectedBodies.size(); i++) {
            if (editorCameraCtrl.selectedBodies.get(i) != null) {
                for (int j = 0; j < ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.size; j++) {
                    ((Material) ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).bulletEntity.modelInstance.materials.get(j)).set(TextureAttribute.createDiffuse(Assets.modelTextures.get(texturesSelect.getSelectedIndex()).tex));
                }
                ((GameObject) editorCameraCtrl.selectedBodies.get(i).userData).appliedTextureName = Assets.modelTextures.get(texturesSelect.getSelectedIndex()).name;
            }
        }
    }

    /**
     * getDeployPoint returns this same instance, so a caller that changes it moves the deploy
     * point for every later call.
     */
    Vector3 deploy = new Vector3(0,5,0);
    private Vector3 getDeployPoint() {
        return deploy;
    }

}
