package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.EditorCameraController;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.gameobjects.NPCObject;
import com.evvarel.game.sylvass.view.EditorHUD;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MapEditorScreen extends GameWorldScreen {

    public ArrayList<Integer> eventExclusiveObjects = new ArrayList<>();

    protected EditorCameraController editorCameraCtrl;

    public SelectBox confCcdSelect;
    public SelectBox confAlphaSelect;
    public SelectBox confAnimatedSelect;
    public SelectBox confBreakableSelect;
    public SelectBox confIsGroundSelect;


    private TextField confMassValueField;

    private TextField uvXValueField;
    private TextField uvYValueField;
    private TextField uvZValueField;

    private SelectBox gameModeSelect;
    private SelectBox nrOfPlayersMinSelect;
    private SelectBox nrOfPlayersMaxSelect;
    private TextField gameModeParamsValueField;
    private TextField displayNameField;

    private SelectBox confSkillsSelect1;
    private TextField confLifeValueField;
    private TextField confLevelValueField;
    private TextField confRespawnValueField;
    private SelectBox confSkillsSelect2;
    private SelectBox confSkillsSelect3;
    private SelectBox confSkillsSelect4;
    private SelectBox interactSelect;
    private SelectBox updateSelect;

    // NPC attribs
    private TextField m_powerValueField;
    private TextField p_powerValueField;
    private TextField armorValueField;
    private TextField auraValueField;
    private TextField critValueField;
    private TextField deflectValueField;
    private TextField focusValueField;
    private TextField speedValueField;

    private TextField confEventIdValueField;

    private TextField confColorRedValueField;
    private TextField confColorGreenValueField;
    private TextField confColorBlueValueField;
    private TextField confColorAlphaValueField;

    // Game Mode params selection
    private int gameModeType;
    private int minNrOfPlayers;
    private int maxNrOfPlayers;
    private String gameModeParams = "";

    public void update(float delta) {

        world.update();

        // No selection leaves the fields showing whatever they last held.
        if (editorCameraCtrl.selectedBodies.size() <= 0) return;

        // The fields are refilled from the most recently selected body once per selection. After
        // that, isGuiUpdated stops the refill, so values typed by the user are not overwritten
        // every frame.
        if (editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1) != null && !editorCameraCtrl.isGuiUpdated) {
            gameModeSelect.setSelectedIndex(gameModeType);
            nrOfPlayersMinSelect.setSelected("" + minNrOfPlayers);
            nrOfPlayersMaxSelect.setSelected("" + maxNrOfPlayers);
            gameModeParamsValueField.setText(gameModeParams);
            // Objects whose id is in eventExclusiveObjects are tinted magenta when selected.
            if (eventExclusiveObjects.contains(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).id))
                ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).bulletEntity.setColor(Color.MAGENTA);



            confColorRedValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).color.r);
            confColorGreenValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).color.g);
            confColorBlueValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).color.b);
            confColorAlphaValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).color.a);

            confEventIdValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).eventId);
            confAlphaSelect.setSelected("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).isAlpha());
            confAnimatedSelect.setSelected("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).isAnimated());
            confBreakableSelect.setSelected("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).isBreakable());
            confCcdSelect.setSelected("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).isCcd());
            confIsGroundSelect.setSelected("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).groundObject);
            confMassValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).mass);
            uvXValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).u2);
            uvYValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).v2);
            uvZValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).w2);
            confLifeValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).maxLife);
            displayNameField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).displayName);
            confLevelValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).level);

            confRespawnValueField.setText("" + ((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).respawnTime);

            // The cast to CharacterObject relies on NPCObject being one. Other object types get
            // the fixed defaults below in the NPC fields instead.
            if (editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData instanceof NPCObject) {
                p_powerValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).p_power);
                m_powerValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).m_power);
                armorValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).armor);
                auraValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).aura);
                focusValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).max_focus);
                critValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).crit_chance);
                deflectValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).deflect_chance);
                speedValueField.setText("" + ((CharacterObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).speed);

            } else {
                p_powerValueField.setText("50");
                m_powerValueField.setText("50");
                armorValueField.setText("50");
                auraValueField.setText("50");
                focusValueField.setText("50");
                critValueField.setText("5.0");
                deflectValueField.setText("5.0");
                speedValueField.setText("1.0");
            }

            // Skill ids are shown at select index id + 1, so a skill with id 0 appears at index 1.
            // Only the first four active skills are shown.
            if (((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.size() > 0) {
                confSkillsSelect1.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.get(0).skillInfo.id + 1);
            }
            if (((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.size() > 1) {
                confSkillsSelect2.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.get(1).skillInfo.id + 1);
            }
            if (((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.size() > 2) {
                confSkillsSelect3.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.get(2).skillInfo.id + 1);
            }
            if (((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.size() > 3) {
                confSkillsSelect4.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).activeSkills.get(3).skillInfo.id + 1);
            }
            // The interact and update selects are indexed directly by the stored value. Objects
            // with no update script show index 0.
            interactSelect.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).interactable);
            if (((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).updateScripts.size > 0)
                updateSelect.setSelectedIndex(((GameObject)editorCameraCtrl.selectedBodies.get(editorCameraCtrl.selectedBodies.size()-1).userData).updateScripts.get(0).type);
            else
                updateSelect.setSelectedIndex(0);

            editorCameraCtrl.isGuiUpdated = true;
        }
    }

    public Window objectListWindow;
    private Window editorControlWindow;

    Matrix4 xform = new Matrix4();

    Vector3 tmpV3b = new Vector3();
    DecimalFormat df = new DecimalFormat("#0.00");
    private String statusString;

    @Override
    public void render(float delta) {


        // The flags are read before update runs, so they show this frame's state before any
        // selection sync.
        statusString = "Ignore =" + editorCameraCtrl.isObjectIgnored + ", All =" + editorCameraCtrl.isAllFreeze + ", Ground =" + editorCameraCtrl.isGroundFreeze + ", ";

        update(delta);

        removeDestroyedObjects();

        // The status shows the position of the first selected body, while the property fields
        // follow the last one. With #0.00, an x of 3.14159 appears as "3.14".
        if (editorCameraCtrl.selectedBodies.size() >= 1) {
            if (editorCameraCtrl.selectedBodies.get(0) != null) {
                editorCameraCtrl.selectedBodies.get(0).getWorldTransform().getTranslation(tmpV3b);
                statusString += df.format(tmpV3b.x) + "; " + df.format(tmpV3b.y) + "; " + df.format(tmpV3b.z);
            }
        }

        beginRender(true);

        // Animations and update scripts advance before the visible set is built, so the frame
        // draws post-update positions.
        for (int i = 0; i < gameObjects.values().toArray().length; i++) {
            GameObject go = (GameObject) gameObjects.values().toArray()[i];

            if (go.animated) {
                go.animationCtrl.update(delta);
            }
            for (int j = 0; j < go.updateScripts.size; j++) {
                go.updateScripts.get(j).updateAction(delta);
            }
        }

        obtainVisibleEntities();

        renderWorld(delta);

        // Depth testing is off while debug shapes are drawn, so they stay visible through
        // geometry.
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        if (debugMode != 0)
            world.setDebugMode(debugMode, camera.combined);

        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);

        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_BLEND);

        camera.update();

        // The projection is reset every frame to the current window size, so the status text and
        // HUD are placed in pixels from the bottom-left corner.
        spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        spriteBatch.begin();

        Assets.textFont.draw(spriteBatch, statusString, 5, 25);

        hud.render(spriteBatch, delta);

        stage.act(delta);
        stage.draw();

        spriteBatch.end();

        if (game.useGLProfiler) {
            Gdx.app.log(">", "Calls: " + GLProfiler.calls);
            Gdx.app.log(">", "Draw calls: " + GLProfiler.drawCalls);
            Gdx.app.log(">", "Shader switches: " + GLProfiler.shaderSwitches);
            Gdx.app.log(">", "Texture binds: " + GLProfiler.textureBindings);
            Gdx.app.log(">", "Vertex count: " + GLProfiler.vertexCount.count);
            Gdx.app.log(">", "Vertex min/max/avg/mean: " + GLProfiler.vertexCount.min + "/" + GLProfiler.vertexCount.max + "/" + GLProfiler.vertexCount.average + "/" + GLProfiler.vertexCount.mean);
            Gdx.app.log(">", "Vertex latest: " + GLProfiler.vertexCount.latest);
            Gdx.app.log(">", "Vertex value: " + GLProfiler.vertexCount.value);
            Gdx.app.log("-----------------", "----------");
            // Counters are cleared after logging, so each logged block covers one frame.
            GLProfiler.reset();
        }
    }

    private EditorHUD hud;
    private Stage stage;

    public void toggleSettingsWindow() {
        if (objectListWindow.isVisible())
            objectListWindow.setVisible(false);
        else {
            // The list is rebuilt only when the window opens, so objects added while it is open do
            // not appear until it is reopened.
            updateObjectList();
            objectListWindow.setVisible(true);
        }
    }

    @Override
    public void resize(int width, int height) {
        // Only the editor control window follows the HUD rectangle. The other windows keep their
        // size on resize.
        editorControlWindow.setSize(hud.rect.width, hud.rect.height);
    }

    private ClosestRayResultCallback closestRayCallback;

    /**
     * Does nothing when nothing is selected. Only the first selected body is moved, even when
     * several are selected.
     */
    public void dropToGround() {
        if (editorCameraCtrl.selectedBodies.size() <= 0) return;

        Vector3 raySource = new Vector3();
        editorCameraCtrl.selectedBodies.get(0).getWorldTransform().getTranslation(raySource);
        Vector3 rayTarget = new Vector3();
        rayTarget.set(raySource.cpy().add(0, -50, 0));

        Gdx.app.log("DBG", "Ray Source =" + raySource);
        Gdx.app.log("DBG", "Ray Target =" + rayTarget);

        if (closestRayCallback == null) {
            closestRayCallback = new ClosestRayResultCallback(raySource, rayTarget);
        }

        // The callback is reused across calls, so its hit fraction and hit object are reset first.
        // Without this, a hit from an earlier drop could be reported again.
        closestRayCallback.setClosestHitFraction(1f);
        closestRayCallback.setCollisionObject(null);
        closestRayCallback.setRayFromWorld(raySource);
        closestRayCallback.setRayToWorld(rayTarget);

        game.gameWorldScreen.world.collisionWorld.rayTest(raySource, rayTarget, closestRayCallback);

        // With no hit within 50 units, the selection is left where it is.
        if (closestRayCallback.hasHit()) {
            Gdx.app.log("DBG", "Hit fraction =" + closestRayCallback.getClosestHitFraction());

            // The ray runs 50 units straight down from the first selected body, so a hit at
            // fraction f lies f * 50 below it. The body is moved down by that distance and then
            // raised by half its model height, so its center sits half a height above the hit
            // point. For example, f = 0.2 and a height of 2 give a shift of -10 + 1 = -9. The
            // model instance gets the same shift below, so that mesh and body stay together.
            BoundingBox out = new BoundingBox();

            ((GameObject)editorCameraCtrl.selectedBodies.get(0).userData).bulletEntity.modelInstance.calculateBoundingBox(out);

            // Wakes the body so the physics world takes the new transform instead of leaving it
            // asleep at the old place.
            editorCameraCtrl.selectedBodies.get(0).activate(true);

            Matrix4 xform = new Matrix4();
            editorCameraCtrl.selectedBodies.get(0).getWorldTransform(xform);
            xform.translate(0, closestRayCallback.getClosestHitFraction() * -50f + out.getDimensions().y / 2f, 0);
            editorCameraCtrl.selectedBodies.get(0).setWorldTransform(xform);

            // Update the model too
            ((GameObject)editorCameraCtrl.selectedBodies.get(0).userData).bulletEntity.modelInstance.transform.translate(0, closestRayCallback.getClosestHitFraction() * -50f + out.getDimensions().y / 2f, 0);
            ((GameObject)editorCameraCtrl.selectedBodies.get(0).userData).bulletEntity.modelInstance.calculateTransforms();
        }
    }

    public Window legendWindow;

    public void toggleLegendWindow() {
        if (legendWindow.isVisible())
            legendWindow.setVisible(false);
        else {
            legendWindow.setVisible(true);
            // The legend text is also written to the log each time the window opens.
            Gdx.app.log("LEGEND", "\n" + getLegendCol1() + getLegendCol2());
        }
    }

}
