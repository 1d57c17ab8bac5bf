package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.evvarel.game.sylvass.gameobjects.ConeObject;
import com.evvarel.game.sylvass.gameobjects.CubeObject;
import com.evvarel.game.sylvass.gameobjects.CylinderObject;
import com.evvarel.game.sylvass.gameobjects.EditorFoilageObject;
import com.evvarel.game.sylvass.gameobjects.EditorWaterFoilageObject;
import com.evvarel.game.sylvass.gameobjects.FoilageObject;
import com.evvarel.game.sylvass.gameobjects.G3DModelObject;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.gameobjects.GroundObject;
import com.evvarel.game.sylvass.gameobjects.NPCObject;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;
import com.evvarel.game.sylvass.gameobjects.PointLightObject;
import com.evvarel.game.sylvass.gameobjects.PulsePointLightObject;
import com.evvarel.game.sylvass.gameobjects.SphereObject;
import com.evvarel.game.sylvass.gameobjects.WaterFoilageObject;
import com.evvarel.game.sylvass.interactionscripts.Animate;
import com.evvarel.game.sylvass.interactionscripts.Conversation;
import com.evvarel.game.sylvass.interactionscripts.DropLoot;
import com.evvarel.game.sylvass.interactionscripts.GameObjective;
import com.evvarel.game.sylvass.interactionscripts.Instance;
import com.evvarel.game.sylvass.interactionscripts.Lootable;
import com.evvarel.game.sylvass.interactionscripts.PvEMatchQueue;
import com.evvarel.game.sylvass.interactionscripts.PvPMatchQueue;
import com.evvarel.game.sylvass.interactionscripts.Teleport;
import com.evvarel.game.sylvass.interactionscripts.UpdateScriptStarter;
import com.evvarel.game.sylvass.interactionscripts.ZoneChange;
import com.evvarel.game.sylvass.updatescripts.BlinkColor;
import com.evvarel.game.sylvass.updatescripts.Effect;
import com.evvarel.game.sylvass.updatescripts.OnDeathSpawn;
import com.evvarel.game.sylvass.updatescripts.OnHealthPercentSpawn;
import com.evvarel.game.sylvass.updatescripts.Rotate;
import com.evvarel.game.sylvass.updatescripts.Scale;
import com.evvarel.game.sylvass.updatescripts.ScriptedSkill;
import com.evvarel.game.sylvass.updatescripts.Spawn;
import com.evvarel.game.sylvass.updatescripts.Translate;
import com.evvarel.utils.FileUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;

/**
 * This is the map editor screen. It turns saved map text back into world objects.
 */
public class MapEditorScreen extends GameWorldScreen {

    /**
     * These are scratch fields shared by every call. Each parse overwrites them, and the object
     * keeps its own copies via set and setWorldTransform, so parseObject must not run for two
     * objects at once.
     */
    Matrix4 transform = new Matrix4();
    Vector3 tmpVec3 = new Vector3();

    /**
     * Reads the tagged text of a map object and builds the matching game object,
     * with its appearance, physics, scripts and character stats applied.
     * Foilage outside the editor world is added to the foilage list and null is returned.
     */
    public GameObject parseObject(String objStr, boolean editorWorld, Vector3 pos) {
        GameObject go = null;
        FoilageObject fo = null;
        float[] values = new float[16];
        String valuesStr = "", texName = "", modelName = "", displayName = "", skillIndexes = "", _interactParameters = "";
        float w, h, d, mass, x2 = 1, y2 = 1, z2 = 1, _respawnTime = 10f;
        String[] tmp;
        int _faction, _level, _maxLife, _cFlag, _cFilter, _maxfocus, _armor, _aura, _p_power, _m_power, _interactable, _eventId;
        boolean _shapefrommodel = false;
        boolean _respawn = false;
        Color col;
        String _updateParameters;

        int objectType = Integer.parseInt(FileUtils.getTagContent(objStr, "type"));
        Gdx.app.log("DBG", "Type Tag content:" + objectType);
        valuesStr = FileUtils.getTagContent(objStr, "transform");
        Gdx.app.log("DBG", "Transform Tag content:" + valuesStr);
        tmp = valuesStr.split(";");
        // The transform tag needs at least 16 ';'-separated floats, which libGDX reads in
        // column-major order. Fewer fields throw here.
        for (int i = 0; i < 16; i++) {
            values[i] = Float.parseFloat(tmp[i]);
        }
        transform.set(values);
        // Matrix4.translate post-multiplies, so pos is applied in the object's local frame. A
        // rotated transform therefore turns the offset with it.
        if (pos != null) {
            transform.translate(pos);
        }
        // This is the world position after the offset. Only the foilage constructors use it. Other
        // types are built at a fixed point and moved into place later by setWorldTransform.
        transform.getTranslation(tmpVec3);
        valuesStr = FileUtils.getTagContent(objStr, "scale");
        Gdx.app.log("DBG", "Scale Tag content:" + valuesStr);
        tmp = valuesStr.split(";");
        w = Float.parseFloat(tmp[0]);
        h = Float.parseFloat(tmp[1]);
        d = Float.parseFloat(tmp[2]);

        valuesStr = FileUtils.getTagContent(objStr, "texture");
        texName = valuesStr;
        // The texture is loaded here but applied only if the result is non-null, after the object
        // is built.
        Texture tex = Assets.loadModelTexture(texName);
        Gdx.app.log("DBG", "Texture Tag content:" + valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "shapefrommodel");
        System.out.println("DBG:ShapeFromModel Tag content:" + valuesStr);
        _shapefrommodel = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "isground");
        System.out.println("DBG:IsGround Tag content:" + valuesStr);
        boolean isGround = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "alpha");
        Gdx.app.log("DBG", "Alpha Tag content:" + valuesStr);
        boolean alpha = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "ccd");
        Gdx.app.log("DBG", "Ccd Tag content:" + valuesStr);
        boolean ccd = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "breakable");
        Gdx.app.log("DBG", "Breakable Tag content:" + valuesStr);
        boolean breakable = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "animated");
        Gdx.app.log("DBG", "Animated Tag content:" + valuesStr);
        boolean animated = Boolean.parseBoolean(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "newobj");
        Gdx.app.log("DBG", "New Obj Tag content:" + valuesStr);
        boolean createNew = Boolean.parseBoolean(valuesStr);

        // Mass and every stat tag below are parsed for all types, so each tag must be present and
        // numeric even when the type ignores it.
        valuesStr = FileUtils.getTagContent(objStr, "mass");
        Gdx.app.log("DBG", "Mass Tag content:" + valuesStr);
        mass = Float.parseFloat(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "uvw");
        tmp = valuesStr.split(";");
        Gdx.app.log("DBG", "UVW Tag content:" + valuesStr);
        x2 = Float.parseFloat(tmp[0]);
        y2 = Float.parseFloat(tmp[1]);
        z2 = Float.parseFloat(tmp[2]);


        valuesStr = FileUtils.getTagContent(objStr, "modelname");
        Gdx.app.log("DBG", "Model Name Tag content:" + valuesStr);
        modelName = valuesStr;

        valuesStr = FileUtils.getTagContent(objStr, "displayname");
        Gdx.app.log("DBG", "displayName Tag content:" + valuesStr);
        displayName = valuesStr;

        valuesStr = FileUtils.getTagContent(objStr, "animationindexes");
        Gdx.app.log("DBG", "Animation Indexes Tag content:" + valuesStr);
        skillIndexes = valuesStr;

        valuesStr = FileUtils.getTagContent(objStr, "faction");
        Gdx.app.log("DBG", "Faction Tag content:" + valuesStr);
        _faction = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "level");
        Gdx.app.log("DBG", "Level Tag content:" + valuesStr);
        _level = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "armor");
        Gdx.app.log("DBG", "Armor Tag content:" + valuesStr);
        _armor = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "aura");
        Gdx.app.log("DBG", "Aura Tag content:" + valuesStr);
        _aura = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "might");
        Gdx.app.log("DBG", "Might Tag content:" + valuesStr);
        _p_power = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "psyke");
        Gdx.app.log("DBG", "Psyke Tag content:" + valuesStr);
        _m_power = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "maxfocus");
        Gdx.app.log("DBG", "Maxfocus Tag content:" + valuesStr);
        _maxfocus = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "crit");
        Gdx.app.log("DBG", "Crit Tag content:" + valuesStr);
        float _crit = Float.parseFloat(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "deflect");
        Gdx.app.log("DBG", "Deflect Tag content:" + valuesStr);
        float _deflect = Float.parseFloat(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "speed");
        Gdx.app.log("DBG", "Speed Tag content:" + valuesStr);
        float _speed = Float.parseFloat(valuesStr);


        valuesStr = FileUtils.getTagContent(objStr, "maxlife");
        Gdx.app.log("DBG", "maxlife Tag content:" + valuesStr);
        _maxLife = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "interactable");
        Gdx.app.log("DBG", "interactable Tag content:" + valuesStr);
        _interactable = Integer.parseInt(valuesStr);
        valuesStr = FileUtils.getTagContent(objStr, "interactionparameters");
        Gdx.app.log("DBG", "interactionparameters Tag content:" + valuesStr);
        _interactParameters = valuesStr;

        valuesStr = FileUtils.getTagContent(objStr, "eventid");
        Gdx.app.log("DBG", "EventId Tag content:" + valuesStr);
        _eventId = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "updateaction");
        Gdx.app.log("DBG", "updateaction Tag content:" + valuesStr);
        _updateParameters = valuesStr;

        valuesStr = FileUtils.getTagContent(objStr, "respawn");
        Gdx.app.log("DBG", "respawn Tag content:" + valuesStr);
        _respawn = Boolean.parseBoolean(valuesStr);

        // The respawn flag is decided by respawntime alone and the respawn tag's value does not
        // survive: 10 gives true, while 0 or -1 gives false.
        valuesStr = FileUtils.getTagContent(objStr, "respawntime");
        Gdx.app.log("DBG", "respawntime Tag content:" + valuesStr);
        _respawnTime = Float.parseFloat(valuesStr);
        if (_respawnTime > 0) {
            _respawn = true;
        } else _respawn = false;

        valuesStr = FileUtils.getTagContent(objStr, "colflag");
        Gdx.app.log("DBG", "colflag Tag content:" + valuesStr);
        _cFlag = Integer.parseInt(valuesStr);

        valuesStr = FileUtils.getTagContent(objStr, "colfilter");
        Gdx.app.log("DBG", "colfilter Tag content:" + valuesStr);
        _cFilter = Integer.parseInt(valuesStr);

        //Color -----------
        valuesStr = FileUtils.getTagContent(objStr, "color");
        tmp = valuesStr.split(";");
        Gdx.app.log("DBG", "Color Tag content:" + valuesStr);
        // The color tag needs four ';'-separated floats: r, g, b and a.
        col = new Color(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]), Float.parseFloat(tmp[3]));

        // The custom fields depend on the type. NPCs pass the first field through, a point light
        // needs four, and a pulse light needs nine.
        valuesStr = FileUtils.getTagContent(objStr, "custom");
        tmp = valuesStr.split(";");
        Gdx.app.log("DBG", "Custom Tag content:" + valuesStr);

        if (objectType == 10) {
            go = new CubeObject(game, 0, 10, 0, w, h, d, mass, breakable, animated, ccd, alpha, createNew, isGround, col);
        } else if (objectType == 900) {
            go = new GroundObject(game, modelName,texName, 0, 0, 0, w, h, d, col);
        } else if (objectType == 11) {
            go = new SphereObject(game, 0, 10, 0, w, h, d, mass, breakable, animated, ccd, alpha, createNew, isGround, col);
        } else if (objectType == 14) {
            go = new ConeObject(game, 0, 10, 0, w, h, d, mass, breakable, animated, ccd, alpha, createNew, isGround, col);
        } else if (objectType == 13) {
            go = new CylinderObject(game, 0, 10, 0, w, h, d, mass, breakable, animated, ccd, alpha, createNew, isGround, col);
        } else if (objectType == 951) {
            if (editorWorld) {
                if (!Assets.assetManager.isLoaded(modelName)) {
                    Assets.assetManager.load("data/" + modelName.toLowerCase() + ".g3db", Model.class);
                    // finishLoading blocks until queued assets are in, so the foilage constructor
                    // below can use the model.
                    Assets.assetManager.finishLoading();
                }
                go = new EditorFoilageObject(game, modelName, tmpVec3.x, tmpVec3.y, tmpVec3.z, w, h, d, animated, alpha, col);
            } else {
                if (!Assets.assetManager.isLoaded(modelName)) {
                    Assets.assetManager.load("data/" + modelName.toLowerCase() + ".g3db", Model.class);
                    Assets.assetManager.finishLoading();
                }
                // Outside the editor, foilage is kept in the foilage list instead of becoming a
                // GameObject. Callers must accept null for types 951 and 952.
                fo = new FoilageObject(game, modelName, texName, tmpVec3.x, tmpVec3.y, tmpVec3.z, w, h, d, animated, alpha);
                game.gameWorldScreen.foilageObjects.add(fo);
                return null;
            }
        } else if (objectType == 952) {
            if (editorWorld) {
                go = new EditorWaterFoilageObject(game, modelName, tmpVec3.x, tmpVec3.y, tmpVec3.z, w, h, d, animated, alpha, col);
            } else {
                fo = new WaterFoilageObject(game, modelName, texName, tmpVec3.x, tmpVec3.y, tmpVec3.z, w, h, d, animated, alpha);
                game.gameWorldScreen.foilageObjects.add(fo);
                return null;
            }
        } else if (objectType == 500) {
            if (!Assets.isAnimatedModelLoaded(modelName)) {
                Assets.loadG3DBModel(modelName);
            }
            go = new G3DModelObject(game, modelName, _shapefrommodel, 0, 10, 0, w, h, d, mass, breakable, animated, ccd, alpha, createNew, isGround, col);
        } else if (objectType == 101) {
            if (!Assets.isAnimatedModelLoaded(modelName)) {
                Assets.loadCharacterModel(modelName, getAnimationIndexes(skillIndexes));
            }
            // The player ignores the scale, mass and stat tags for its size and uses its own fixed
            // dimensions.
            go = new OwnPlayerObject(game, 0, 5, 0, 0.45f, 1.75f, 0.45f, 40f, 0, "Skeleton", "Skelly", "");
            popupMenu.reset();

        } else if (objectType == 102) {
            if (!Assets.isAnimatedModelLoaded(modelName)) {
                Assets.loadCharacterModel(modelName, getAnimationIndexes(skillIndexes));
            }
            // The NPC does not use w, h or d. Its collision group and mask are passed as fixed
            // shorts.
            go = new NPCObject(game, 0, 5, 0, 0.01f, 0.01f, 0.01f, mass, -1,
                    (short) 32, (short) 6655, modelName, tmp[0], col);
            go.skillIndexes = skillIndexes;
            // The editor gets the editor variant of the skills. Only the game world attaches the
            // real ones.
            if (game.editorMode) {
                go.attachSkillsForEditor(go.skillIndexes);
            } else {
                go.attachSkills(go.skillIndexes);
            }
        } else if (objectType == 601) {
            // PointLight.set takes r, g, b, x, y, z and intensity, so the custom tag gives
            // r;g;b;intensity. The light starts at 0,5,0 and is moved with the object afterwards.
            PointLight p = new PointLight().set(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]), 0, 5, 0,
                    Float.parseFloat(tmp[3]));
            go = new PointLightObject(game, 0, 10, 0, p, editorWorld);
        } else if (objectType == 603) {
            // All nine custom fields must be present and numeric or this line throws.
            go = new PulsePointLightObject(game, 0, 5, 0, Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]),
                    Float.parseFloat(tmp[3]), Float.parseFloat(tmp[4]), Float.parseFloat(tmp[5]), Float.parseFloat(tmp[6]), Float.parseFloat(tmp[7]), Float.parseFloat(tmp[8]), true);
        }

        // Blending with an opacity of 1 goes on every material. It only takes effect through
        // texture or colour alpha.
        if (alpha) {
            BlendingAttribute blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1f);
            for (int i = 0; i < go.bulletEntity.modelInstance.materials.size; ++i) {
                go.bulletEntity.modelInstance.materials.get(i).set(blendingAttribute);
            }
        }

        // The default uvw of 1;1;1 leaves the UVs untouched, and any component that differs
        // triggers setUVRange.
        if (x2 != 1 | y2 != 1 | z2 != 1) {
            go.setUVRange(x2, y2, z2);
        }

        // The diffuse texture replaces any earlier one on every material. The blending set above
        // stays in place.
        if (tex != null) {
            go.appliedTexture = tex;
            go.appliedTextureName = texName;
            for (int i = 0; i < go.bulletEntity.modelInstance.materials.size; i++) {
                go.bulletEntity.modelInstance.materials.get(i).set(TextureAttribute.createDiffuse(tex));
            }
        }


        go.eventId = _eventId;

        go.faction = _faction;
        go.shapeFromModel = _shapefrommodel;
        go.level = _level;
        go.maxLife = _maxLife;
        // The casts to short keep the low 16 bits, so 65536 becomes 0 and 32768 becomes -32768.
        go.collisionFlag = (short) _cFlag;
        go.collisionFilter = (short) _cFilter;
        go.respawn = _respawn;
        go.respawnTime = _respawnTime;
        go.interactable = _interactable;


        //Interaction Scripts------------------
        if (_interactParameters.indexOf("%") >= 0) {

            String[] tmp2 = _interactParameters.split("%");
            String[] tmp3, tmp4, tmp5;
            int _updateType;
            int len = tmp2.length;
            for (int k = 0; k < len; k++) {


                // Every entry needs an '&' or tmp4[1] throws. The params are split two ways: on
                // ';' for numeric fields and on '#' for the text that type 5 reads from tmp5[1].
                // Type codes not listed here add nothing.
                tmp4 = tmp2[k].split("&");
                tmp3 = tmp4[1].split(";");
                tmp5 = tmp4[1].split("#");

                _updateType = Integer.parseInt(tmp4[0]);

                System.out.println("len=" + tmp2.length + "_interactParameters=" + _interactParameters + " tmp2[k]=" + tmp2[k] + ", tmp4[0]=" + tmp4[0] + ", tmp4[1]=" + tmp4[1]);

                if (_updateType == 11) {
                    go.interactionScripts.add(new Animate(game, go, tmp4[1]));
                } else if (_updateType == 2) {
                    go.interactionScripts.add(new Conversation(game, go, tmp4[1]));
                } else if (_updateType == 101) {
                    go.interactionScripts.add(new DropLoot(game, go, Integer.parseInt(tmp3[1])));
                } else if (_updateType == 7) {
                    go.interactionScripts.add(new GameObjective(game, go));
                } else if (_updateType == 4) {
                    go.interactionScripts.add(new Instance(game, go, tmp4[1]));
                } else if (_updateType == 1) {
                    go.interactionScripts.add(new Lootable(game, go, Integer.parseInt(tmp3[0]), Integer.parseInt(tmp3[1]), Boolean.parseBoolean(tmp3[2])));
                } else if (_updateType == 10) {
                    go.interactionScripts.add(new PvEMatchQueue(game, go, tmp4[1]));
                } else if (_updateType == 9) {
                    go.interactionScripts.add(new PvPMatchQueue(game, go, tmp4[1]));
                } else if (_updateType == 3) {
                    go.interactionScripts.add(new Teleport(game, go, tmp4[1]));
                } else if (_updateType == 5) {
                    go.interactionScripts.add(new UpdateScriptStarter(game, go, Integer.parseInt(tmp3[0]), Float.parseFloat(tmp3[1]), Integer.parseInt(tmp3[2]), Integer.parseInt(tmp3[3]), Boolean.parseBoolean(tmp3[4]), tmp5[1]));
                } else if (_updateType == 8) {
                    go.interactionScripts.add(new ZoneChange(game, go, tmp4[1]));
                }

            }


        }


        // Update entries are separated by '#', and each is a ';' list whose first field is the
        // type. As with interactions, one entry needs a trailing '#' to be parsed at all.
        if (_updateParameters.indexOf("#") >= 0) {

            String[] tmp2 = _updateParameters.split("#");
            String[] tmp3;
            int _updateType;
            int len = tmp2.length;
            for (int k = 0; k < len; k++) {

                System.out.println("_updateParameters=" + _updateParameters + " tmp2[k]=" + tmp2[k]);


                tmp3 = tmp2[k].split(";");

                _updateType = Integer.parseInt(tmp3[0]);

                if (_updateType == 1) {

                    // Rotate receives a string rebuilt from the type and the next two fields, so
                    // any fields after the third are dropped. The other scripts receive the whole
                    // entry.
                    go.updateScripts.add(new Rotate(1, game, go, _updateType + ";" + tmp3[1] + ";" + tmp3[2]));
                } else if (_updateType == 5) {
                    go.updateScripts.add(new BlinkColor(5, game, go, tmp2[k]));
                } else if (_updateType == 2) {

                    go.updateScripts.add(new Scale(5, game, go, tmp2[k]));
                } else if (_updateType == 3) {
                    go.updateScripts.add(new Translate(3, game, go, tmp2[k]));
                } else if (_updateType == 6) {
                    go.updateScripts.add(new Effect(6, game, go, tmp2[k]));
                } else if (_updateType == 10) {
                    go.updateScripts.add(new ScriptedSkill(10, game, go, tmp2[k]));
                } else if (_updateType == 7) {
                    go.updateScripts.add(new Spawn(7, game, go, tmp2[k]));
                } else if (_updateType == 8) {
                    go.updateScripts.add(new OnHealthPercentSpawn(8, game, go, tmp2[k]));
                } else if (_updateType == 9) {
                    go.updateScripts.add(new OnDeathSpawn(9, game, go, tmp2[k]));
                }
            }


        }

        // Focus starts full, equal to max focus.
        if (go instanceof CharacterObject) {
            ((CharacterObject) go).max_focus = _maxfocus;
            ((CharacterObject) go).focus = _maxfocus;
            ((CharacterObject) go).p_power = _p_power;
            ((CharacterObject) go).m_power = _m_power;
            ((CharacterObject) go).armor = _armor;
            ((CharacterObject) go).aura = _aura;
            ((CharacterObject) go).crit_chance = _crit;
            ((CharacterObject) go).deflect_chance = _deflect;
            ((CharacterObject) go).speed = _speed;
        }

        // The physics body, the saved start transform and the model must all receive the same
        // matrix. Moving one without the others leaves the body and its drawing apart.
        go.bulletEntity.body.setWorldTransform(transform);
        // activate(true) wakes a sleeping body so the new transform takes effect.
        go.bulletEntity.body.activate(true);
        // This is a copy of the placement, kept apart from the shared transform field, which the
        // next parse overwrites.
        go.startTransform.set(transform);
        if (go instanceof CharacterObject) {
            // The spawn point for characters is the translation part of the placement.
            transform.getTranslation(((CharacterObject) go).spawnPoint);
        }


        go.bulletEntity.modelInstance.transform.set(transform);
        // The node transforms are recalculated after the instance transform is set, so the model
        // draws at the new placement.
        go.bulletEntity.modelInstance.calculateTransforms();

        if (editorWorld) {
            // A zero angular factor stops physics from rotating bodies in the editor, so they keep
            // the orientation they were placed with.
            if (go.bulletEntity.body instanceof btRigidBody) {
                ((btRigidBody) go.bulletEntity.body).setAngularFactor(Vector3.Zero);
            }

        }
        return go;
    }
    
}
