/*
 * Static registry of the game's textures, fonts, UI skin, sounds and 3D models, built on one
 * shared libGDX AssetManager plus some atlases and sounds created directly. At startup loadAssets
 * builds the font and the game-world atlas before the skin that reads them, then queues the
 * viking, nymph, tile and prop models and the forest chapter; only editor mode waits for that
 * queue here. Each chapter has a load step that only queues files, and an add step that runs after
 * loading. The add step renames the first animation of each clip file, appends it to its base
 * character model, swaps in the chapter's parallax atlas and unloads the clip files. Screens such
 * as the shops and menus load their atlases synchronously and release them through paired unload
 * methods. The manager's reference counts decide when files shared between chapters are really
 * freed.
 */
package com.evvarel.game.platformer;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * All members are static, so one set of assets serves the whole process, and each load method
 * overwrites the fields it sets.
 */
public class Assets {
    /**
     * These music paths are kept only as constants; no method here loads, tracks or unloads them.
     */
    public static final String MUSIC_MAIN_MENU = "snd/menu.mp3";
    public static final String MUSIC_BOSS_BATTLE = "snd/boss.mp3";
    /**
     * Entries follow the chapter numbering used by loadChapterAssets (1 forest, 2 ice, 3 castle),
     * so chapter n sits at index n - 1; for example chapter 2 gives snd/ice.mp3.
     */
    public static final String[] MUSIC_CHAPTERS = {"snd/forest.mp3", "snd/ice.mp3", "snd/castle.mp3"};

    /**
     * Shared by every load and unload method below. The manager counts each load() of a path, and
     * unload() disposes the file only when that count drops to zero. This counting keeps clip
     * files that several chapters queue alive until the last chapter releases them.
     */
    public static AssetManager assetManager = new AssetManager();
    public static TextureAtlas gameWorldAtlas;
    public static Skin skin;

    /**
     * Three background layers, overwritten by whichever add...Animations method ran last. Slot 0
     * holds region layer1, slot 1 layer3 and slot 2 layer2. Entries stay null until one of those
     * methods runs.
     */
    public static TextureRegion[] backgroundParallax = new TextureRegion[3];

    public static BitmapFont smallTextFont;
    /**
     * Owns the texture that smallTextFont's glyph region points into, so it has to outlive the
     * font.
     */
    private static TextureAtlas fontAtlas;

    /**
     * Created by loadSFX straight through Gdx.audio, outside assetManager, so unloading chapters
     * or screens never frees these; each stays null until loadSFX runs.
     */
    public static Sound sfxCollect1;
    public static Sound sfxCollect2;
    public static Sound sfxCollect3;
    public static Sound sfxCollect4;
    public static Sound sfxCollect5;
    public static Sound sfxCollect6;
    public static Sound sfxChest;
    public static Sound sfxChop;
    public static Sound sfxJump1;
    public static Sound sfxJump2;
    public static Sound sfxFairy1;
    public static Sound sfxFairy2;
    public static Sound sfxLifeUp;
    public static Sound sfxLevel;
    public static Sound sfxTeleport;
    public static Sound sfxHit1;

    /**
     * The regions from here on are filled by loadPersistentTextures from gameWorldAtlas.
     * findRegion returns null for a name the atlas lacks, so a missing name shows up later as a
     * null field rather than failing at load time.
     */
    public static TextureAtlas.AtlasRegion flashTex;
    public static TextureAtlas.AtlasRegion livesTex;
    public static TextureAtlas.AtlasRegion gemTex;

    public static TextureAtlas.AtlasRegion attackTex;
    public static TextureAtlas.AtlasRegion leftTex;
    public static TextureAtlas.AtlasRegion rightTex;
    public static TextureAtlas.AtlasRegion giftTex;
    public static TextureAtlas.AtlasRegion potionDisTex;
    public static TextureAtlas.AtlasRegion questTex;

    public static TextureAtlas.AtlasRegion upTex;
    public static TextureAtlas.AtlasRegion restartTex;
    public static TextureAtlas.AtlasRegion mapTex;
    public static TextureAtlas.AtlasRegion nextTex;
    public static TextureAtlas.AtlasRegion cartTex;
    public static TextureAtlas.AtlasRegion gemshopTex;
    public static TextureAtlas.AtlasRegion prevTex;
    public static TextureAtlas.AtlasRegion buttonGreenTex;
    public static TextureAtlas.AtlasRegion buttonRedTex;
    public static TextureAtlas.AtlasRegion buttonGrayTex;
    public static TextureAtlas.AtlasRegion tableDarkTex;
    public static TextureAtlas.AtlasRegion tableLightTex;
    public static TextureAtlas.AtlasRegion potion1Tex;
    public static TextureAtlas.AtlasRegion potion2Tex;
    public static TextureAtlas.AtlasRegion potion3Tex;
    public static TextureAtlas.AtlasRegion potion4Tex;
    public static TextureAtlas.AtlasRegion potion5Tex;

    /**
     * A Sprite rather than a plain region, so it can be cut down to a sub-rectangle of the black
     * region; loadSkin tints it for window backdrops.
     */
    public static Sprite blackTex;
    public static TextureAtlas.AtlasRegion hearthTex;
    public static TextureAtlas.AtlasRegion hearthGrayTex;
    public static TextureAtlas.AtlasRegion coinTex;
    public static TextureAtlas.AtlasRegion tomeTex;
    public static TextureAtlas.AtlasRegion plusTex;
    public static TextureAtlas.AtlasRegion starsBgTex;
    public static TextureAtlas.AtlasRegion starSmallTex;
    public static TextureAtlas.AtlasRegion starBigTex;


    /**
     * Each of these is set by its screen's load method and set back to null by the matching unload
     * method, so it is non-null only between those two calls.
     */
    public static TextureAtlas menuAtlas;
    public static TextureAtlas shopAtlas;
    public static TextureAtlas gemShopAtlas;

    /**
     * Built directly from a file rather than through assetManager. Each add...Animations call
     * disposes the previous atlas before building its own, so this field holds one chapter's
     * parallax atlas at a time.
     */
    private static TextureAtlas parallaxAtlas;

    /**
     * Also filled by loadPersistentTextures. The skin, slider, window, on/off and level regions
     * here are read by loadSkin, so loadSkin must run after it.
     */
    public static TextureAtlas.AtlasRegion onIconTex;
    public static TextureAtlas.AtlasRegion offIconTex;
    public static TextureAtlas.AtlasRegion skinWindowTex;
    public static TextureAtlas.AtlasRegion skinLabelRedTex;
    public static TextureAtlas.AtlasRegion skinLabelBlueTex;
    public static TextureAtlas.AtlasRegion skinLabelBG2Tex;
    public static TextureAtlas.AtlasRegion skinKnobTex;
    public static TextureAtlas.AtlasRegion skinSliderTex;
    public static TextureAtlas.AtlasRegion skinLevel;
    public static TextureAtlas.AtlasRegion skinLocked;
    public static TextureAtlas.AtlasRegion closeTex;
    public static TextureAtlas.AtlasRegion potionTex;

    /**
     * Enemy and event sounds, also created only in loadSFX; they stay loaded whatever chapter is
     * active.
     */
    public static Sound sfxBeeDie;
    public static Sound sfxHurlerDie;
    public static Sound sfxMushroomDie;
    public static Sound sfxRatDie;
    public static Sound sfxBatDie;
    public static Sound sfxSpin;
    public static Sound sfxPlantSignal;
    public static Sound sfxPlantDie;
    public static Sound sfxLifeOver;
    public static Sound sfxGameOver;
    public static Sound sfxWolfDie;
    public static Sound sfxWolfSignal;
    public static Sound sfxBite;
    public static Sound sfxOuch;
    public static Sound sfxThud;
    public static Sound sfxGolemDie;
    public static Sound sfxTreeantSignal;
    public static Sound sfxIceDie;
    public static Sound sfxIceSignal;
    public static Sound sfxGoblinDie;
    public static Sound sfxGoblinSignal;
    public static Sound sfxGoblinFlee;
    public static Sound sfxGoblinIntro;
    public static Sound sfxGolemSignal;
    public static Sound sfxSlam;
    public static Sound sfxDragonSignal;
    public static Sound sfxDragonDie;
    public static Sound sfxDragonAttack;

    /**
     * Order matters: loadFonts and loadPersistentTextures set smallTextFont and the regions that
     * loadSkin reads, so loadSkin has to follow them. Model loads are only queued here. Outside
     * editor mode nothing in this method waits for them, so getModel and the add...Animations
     * methods must not run until assetManager has finished, since AssetManager.get throws for an
     * asset that is not loaded yet.
     */
    public static void loadAssets(boolean editorMode) {
        loadFonts();
        loadPersistentTextures();
        loadSkin();

        loadPersistentModels();

        // The forest chapter is queued in both modes, so after startup its files are already
        // queued before any loadChapterAssets call.
        loadForestAssets();

        // Editor mode needs every chapter at once, so it also queues ice and castle and then
        // blocks on the queue.
        if (editorMode) {
            loadIceAssets();
            loadCastleAssets();

            // Blocks the calling thread until every queued file is loaded, including the
            // persistent and forest files queued above; the add calls below read models through
            // getModel and would throw without it.
            assetManager.finishLoading();

            // Both add steps rebuild parallaxAtlas, and the castle step runs second, so in editor
            // mode backgroundParallax ends up holding the castle layers. Forest and persistent
            // animations are not merged by this method.
            addIceAnimations();
            // Mushroom clip files were queued by the forest, ice and castle loads, giving each a
            // reference count of 3. addIceAnimations and addCastleAnimations each unload once,
            // leaving a count of 1, so the files stay loaded for the forest mushroom.
            addCastleAnimations();
        }

        // Sounds are created last and synchronously; they do not depend on the queue above.
        loadSFX();
    }

    /**
     * Returns the model the manager holds for that path, the same instance on every call. Changes
     * made to it, such as the clips appended by the add...Animations methods, are therefore seen
     * by every later caller. AssetManager.get throws if the path is not loaded.
     */
    public static Model getModel(String name) {
        return assetManager.get(name, Model.class);
    }

    /**
     * Only queues files; nothing loads until assetManager.update or finishLoading runs, and
     * addIceAnimations must wait for that. Clip files that another chapter also queues get one
     * extra reference per queue call: the mushroom and bee clips with forest, the mushroom clips
     * with castle, and the plant clips with forest.
     */
    private static void loadIceAssets() {
        // Queued through the manager even though addIceAnimations builds its own TextureAtlas from
        // the same file; unloadIceAssets releases this manager copy.
        assetManager.load("textures/parallax_snow_atlas.atlas", TextureAtlas.class);

        // The rat has only three clip files (walk, damage, die), and addIceAnimations merges
        // exactly those.
        assetManager.load("data/rat.g3db", Model.class);
        assetManager.load("data/rat_walk.g3db", Model.class);
        assetManager.load("data/rat_damage.g3db", Model.class);
        assetManager.load("data/rat_die.g3db", Model.class);
        assetManager.load("data/ice_mushroom.g3db", Model.class);
        assetManager.load("data/mushroom_walk.g3db", Model.class);
        assetManager.load("data/mushroom_die.g3db", Model.class);
        assetManager.load("data/mushroom_damage.g3db", Model.class);
        assetManager.load("data/mushroom_jump.g3db", Model.class);
        assetManager.load("data/ice_bee.g3db", Model.class);
        assetManager.load("data/bee_walk.g3db", Model.class);
        assetManager.load("data/bee_die.g3db", Model.class);
        assetManager.load("data/bee_damage.g3db", Model.class);
        assetManager.load("data/bee_jump.g3db", Model.class);
        // The ice guardian has seven separate clip files, all merged into ice_guardian.g3db and
        // then unloaded by addIceAnimations.
        assetManager.load("data/ice_guardian.g3db", Model.class);
        assetManager.load("data/ice_guardian_walk.g3db", Model.class);
        assetManager.load("data/ice_guardian_summon.g3db", Model.class);
        assetManager.load("data/ice_guardian_die.g3db", Model.class);
        assetManager.load("data/ice_guardian_defend.g3db", Model.class);
        assetManager.load("data/ice_guardian_damage.g3db", Model.class);
        assetManager.load("data/ice_guardian_cast.g3db", Model.class);
        assetManager.load("data/ice_guardian_attack.g3db", Model.class);
        // Goblin clips are queued only by this chapter, so the unloads in addIceAnimations free
        // them outright.
        assetManager.load("data/goblin.g3db", Model.class);
        assetManager.load("data/goblin_walk.g3db", Model.class);
        assetManager.load("data/goblin_jump.g3db", Model.class);
        assetManager.load("data/goblin_die.g3db", Model.class);
        assetManager.load("data/goblin_damage.g3db", Model.class);
        assetManager.load("data/goblin_cast.g3db", Model.class);
        assetManager.load("data/goblin_attack.g3db", Model.class);
        assetManager.load("data/ice_plant.g3db", Model.class);
        assetManager.load("data/plant_damage.g3db", Model.class);
        assetManager.load("data/plant_attack.g3db", Model.class);
        assetManager.load("data/plant_die.g3db", Model.class);
        assetManager.load("data/plant_idle.g3db", Model.class);
        assetManager.load("data/plant_cast.g3db", Model.class);
        // ice_rock has no clip files; addIceAnimations leaves it as loaded, and unloadIceAssets
        // releases it.
        assetManager.load("data/ice_rock.g3db", Model.class);
    }

    /**
     * Queues the viking and nymph models with their clip files, plus tile, trap and prop models.
     * addPersistentAnimations later merges and releases the clip files; no method here unloads the
     * other models.
     */
    private static void loadPersistentModels() {
        //set persistent models
        assetManager.load("data/viking.g3db", Model.class);
        // Clip files for the viking. addPersistentAnimations merges ten of them into
        // data/viking.g3db; viking_jump, viking_walk and viking_spin2 are not merged.
        assetManager.load("data/viking_jump.g3db", Model.class);
        assetManager.load("data/viking_walk.g3db", Model.class);
        assetManager.load("data/viking_chop.g3db", Model.class);
        assetManager.load("data/viking_spin.g3db", Model.class);
        assetManager.load("data/viking_stab.g3db", Model.class);
        assetManager.load("data/viking_hit_back.g3db", Model.class);
        assetManager.load("data/viking_death.g3db", Model.class);
        assetManager.load("data/viking_run.g3db", Model.class);
        assetManager.load("data/viking_spin2.g3db", Model.class);
        assetManager.load("data/viking_jump2.g3db", Model.class);
        assetManager.load("data/viking_jump_up.g3db", Model.class);
        assetManager.load("data/viking_jump_fall.g3db", Model.class);
        assetManager.load("data/viking_jump_land.g3db", Model.class);
        // Only two nymph clips (cast and blow) exist, both merged into the nymph model by
        // addPersistentAnimations.
        assetManager.load("data/nymph.g3db", Model.class);
        assetManager.load("data/nymph_cast.g3db", Model.class);
        assetManager.load("data/nymph_blow.g3db", Model.class);
        assetManager.load("data/shield.g3db", Model.class);
        assetManager.load("data/boulder.g3db", Model.class);
        //tiles
        assetManager.load("data/plat1_stone145.g3db", Model.class);
        assetManager.load("data/plat1_slate145.g3db", Model.class);
        assetManager.load("data/plat1_grass145.g3db", Model.class);
        assetManager.load("data/plat2_stone145.g3db", Model.class);
        assetManager.load("data/plat4_stone145.g3db", Model.class);
        assetManager.load("data/plat2_slate145.g3db", Model.class);
        assetManager.load("data/plat4_slate145.g3db", Model.class);
        assetManager.load("data/plat2_grass145.g3db", Model.class);
        assetManager.load("data/plat4_grass145.g3db", Model.class);

        assetManager.load("data/ground4_grass145.g3db", Model.class);
        assetManager.load("data/ground4_stone145.g3db", Model.class);
        assetManager.load("data/ground4_slate145.g3db", Model.class);
        assetManager.load("data/ground8_stone145.g3db", Model.class);
        assetManager.load("data/ground8_slate145.g3db", Model.class);
        assetManager.load("data/ground8_grass145.g3db", Model.class);
        assetManager.load("data/ground1_grass145.g3db", Model.class);
        assetManager.load("data/ground1_stone145.g3db", Model.class);
        assetManager.load("data/ground1_slate145.g3db", Model.class);
        assetManager.load("data/ground2_grass145.g3db", Model.class);
        assetManager.load("data/ground2_stone145.g3db", Model.class);
        assetManager.load("data/ground2_slate145.g3db", Model.class);
        // Each tilt angle is its own model file, and so its own manager entry with its own
        // reference count.
        assetManager.load("data/ground2_grass145_tilt15.g3db", Model.class);
        assetManager.load("data/ground2_grass145_tilt30.g3db", Model.class);
        assetManager.load("data/ground2_grass145_tilt85.g3db", Model.class);
        assetManager.load("data/ground2_grass145_tilt60.g3db", Model.class);
        assetManager.load("data/ground2_slate145_tilt15.g3db", Model.class);
        assetManager.load("data/ground2_slate145_tilt30.g3db", Model.class);
        assetManager.load("data/ground2_slate145_tilt85.g3db", Model.class);
        assetManager.load("data/ground2_slate145_tilt60.g3db", Model.class);
        assetManager.load("data/ground2_stone145_tilt15.g3db", Model.class);
        assetManager.load("data/ground2_stone145_tilt30.g3db", Model.class);
        assetManager.load("data/ground2_stone145_tilt85.g3db", Model.class);
        assetManager.load("data/ground2_stone145_tilt60.g3db", Model.class);
        assetManager.load("data/ground2_double_grass145.g3db", Model.class);
        assetManager.load("data/ground2_double_stone145.g3db", Model.class);
        assetManager.load("data/ground2_double_slate145.g3db", Model.class);

        assetManager.load("data/spike_9.g3db", Model.class);
        assetManager.load("data/trap_b.g3db", Model.class);
        assetManager.load("data/pendel_1.g3db", Model.class);
        assetManager.load("data/pendel_2.g3db", Model.class);
        assetManager.load("data/pendel_3.g3db", Model.class);
        assetManager.load("data/tele.g3db", Model.class);
        // Coin, gem, book and potion models are plain models with no clip files; they are used
        // exactly as loaded.
        assetManager.load("data/coin1.g3db", Model.class);
        assetManager.load("data/coin2.g3db", Model.class);
        assetManager.load("data/coin3.g3db", Model.class);
        assetManager.load("data/gem1.g3db", Model.class);
        assetManager.load("data/gem2.g3db", Model.class);
        assetManager.load("data/gem3.g3db", Model.class);
        assetManager.load("data/book1.g3db", Model.class);
        assetManager.load("data/book2.g3db", Model.class);
        assetManager.load("data/potion3.g3db", Model.class);
        assetManager.load("data/potion4.g3db", Model.class);
        assetManager.load("data/potion5.g3db", Model.class);
        assetManager.load("data/chest2.g3db", Model.class);
        assetManager.load("data/hearth.g3db", Model.class);
        assetManager.load("data/potion.g3db", Model.class);
        assetManager.load("data/potion2.g3db", Model.class);
        assetManager.load("data/crystal_ball.g3db", Model.class);
        assetManager.load("data/box_1.g3db", Model.class);
        assetManager.load("data/box_2.g3db", Model.class);
        assetManager.load("data/box_3.g3db", Model.class);

        // Scenery models with no clips, kept for the whole run like the rest of this method.
        assetManager.load("data/barrel_1.g3db", Model.class);
        assetManager.load("data/barrel_2.g3db", Model.class);
        assetManager.load("data/urn1.g3db", Model.class);
        assetManager.load("data/urn2.g3db", Model.class);
        assetManager.load("data/urn3.g3db", Model.class);
        assetManager.load("data/urn4.g3db", Model.class);
        assetManager.load("data/tree1.g3db", Model.class);
        assetManager.load("data/tree2.g3db", Model.class);
        assetManager.load("data/tree3.g3db", Model.class);
        assetManager.load("data/tree4.g3db", Model.class);
        assetManager.load("data/tree5.g3db", Model.class);
        assetManager.load("data/tree6.g3db", Model.class);
        assetManager.load("data/tree7.g3db", Model.class);
        assetManager.load("data/tree8.g3db", Model.class);
        assetManager.load("data/tree9.g3db", Model.class);
        assetManager.load("data/tree10.g3db", Model.class);
        assetManager.load("data/tree11.g3db", Model.class);
        assetManager.load("data/stone1.g3db", Model.class);
        assetManager.load("data/stone2.g3db", Model.class);
        assetManager.load("data/stone3.g3db", Model.class);
        assetManager.load("data/picket1.g3db", Model.class);
        assetManager.load("data/picket2.g3db", Model.class);
        assetManager.load("data/picket3.g3db", Model.class);
        assetManager.load("data/picket4.g3db", Model.class);
        assetManager.load("data/picket5.g3db", Model.class);
        assetManager.load("data/sword.g3db", Model.class);
        assetManager.load("data/axe.g3db", Model.class);
        assetManager.load("data/door2.g3db", Model.class);
        assetManager.load("data/fence_1.g3db", Model.class);
        assetManager.load("data/fence_2.g3db", Model.class);
        assetManager.load("data/fence_4.g3db", Model.class);
    }

    /**
     * Edits the model in place. In its first animation, every translation keyframe of the node
     * whose id equals Character1_Hips, ignoring case, gets y set to 50.461422, so that node's
     * height no longer changes over the clip. Only y changes; x, z and the rotation and scale keys
     * stay as loaded. With no matching node nothing changes, and an empty animations array makes
     * first() throw.
     */
    private static void fixJumpAnimation( Model aniModel ) {
        for (int i = 0; i < aniModel.animations.first().nodeAnimations.size; i++) {
            if (aniModel.animations.first().nodeAnimations.get(i).node.id.equalsIgnoreCase("Character1_Hips")) {
                for (int j = 0; j < aniModel.animations.first().nodeAnimations.get(i).translation.size; j++) {
                    aniModel.animations.first().nodeAnimations.get(i).translation.get(j).value.y = 50.461422F;
                }
            }
        }
    }

    /**
     * Like fixJumpAnimation, but moves each hips y halfway toward 50.461422 instead of replacing
     * it. A key at y = 30 becomes (30 + 50.461422) * 0.5 = 40.230711, and a key already at
     * 50.461422 stays there. Because it writes into the loaded model, a second call on the same
     * model halves the remaining distance again.
     */
    private static void fixJump2Animation( Model aniModel ) {
        for (int i = 0; i < aniModel.animations.first().nodeAnimations.size; i++) {
            if (aniModel.animations.first().nodeAnimations.get(i).node.id.equalsIgnoreCase("Character1_Hips")) {
                for (int j = 0; j < aniModel.animations.first().nodeAnimations.get(i).translation.size; j++) {
                    aniModel.animations.first().nodeAnimations.get(i).translation.get(j).value.y = (aniModel.animations.first().nodeAnimations.get(i).translation.get(j).value.y + 50.461422F) * 0.5F;
                }
            }
        }
    }

    /**
     * Builds a fresh Skin by hand, replacing any earlier one, from smallTextFont and regions set
     * by loadFonts and loadPersistentTextures; run before those, the fields it reads are null.
     * Entries are filed by name and type, so one name such as default can hold a separate style
     * for each class.
     */
    public static void loadSkin() {
        skin = new Skin();

        // Registered as default-font so styles defined later through the skin, such as those in
        // the JSON added by loadEditorSkin, can refer to the font by that name.
        skin.add("default-font", smallTextFont, BitmapFont.class);

        Label.LabelStyle defaulLabelStyle = new Label.LabelStyle(smallTextFont, Color.WHITE);
        skin.add("default", defaulLabelStyle, Label.LabelStyle.class);

        // The font color is white, as in the default style; what differs is the green button
        // region drawn behind the text.
        Label.LabelStyle greenLabelStyle = new Label.LabelStyle(smallTextFont, Color.WHITE);
        greenLabelStyle.background = new TextureRegionDrawable(buttonGreenTex);
        skin.add("green_button", greenLabelStyle, Label.LabelStyle.class);

        // NinePatch arguments are the left, right, top and bottom border sizes in pixels. A window
        // 400 pixels wide draws 65-pixel borders on each side and stretches only the middle, over
        // 270 pixels.
        NinePatch window9 = new NinePatch(skinWindowTex, 65, 65, 65, 65);
        Window.WindowStyle windowStyle = new Window.WindowStyle(smallTextFont, Color.WHITE, new NinePatchDrawable(window9));
        // stageBackground is drawn over the whole stage behind a modal window, and tinting the
        // black region to alpha 0.7 dims what lies beneath.
        windowStyle.stageBackground = new TextureRegionDrawable(blackTex).tint(new Color(0, 0, 0, 0.7f));
        // The same style object is registered as both default and dialog, so a change made through
        // one name shows under the other.
        skin.add("default", windowStyle, Window.WindowStyle.class);
        skin.add("dialog", windowStyle, Window.WindowStyle.class);
        // A frameless window: its background is the black region tinted to alpha 0.85.
        Window.WindowStyle windowEmptyStyle = new Window.WindowStyle(smallTextFont, Color.WHITE, new TextureRegionDrawable(blackTex).tint(new Color(0, 0, 0, 0.85f)));
        skin.add("empty", windowEmptyStyle, Window.WindowStyle.class);

        // Side borders are 48 pixels and top and bottom 44. Up, down and checked all use the same
        // patch, so a pressed or checked button looks the same as an idle one.
        NinePatch button_gray9 = new NinePatch(buttonGrayTex, 48, 48, 44, 44);
        TextButton.TextButtonStyle buttonGrayStyle = new TextButton.TextButtonStyle();
        buttonGrayStyle.checked = new NinePatchDrawable(button_gray9);
        buttonGrayStyle.up = new NinePatchDrawable(button_gray9);
        buttonGrayStyle.down = new NinePatchDrawable(button_gray9);
        buttonGrayStyle.font = smallTextFont;
        skin.add("default", buttonGrayStyle, TextButton.TextButtonStyle.class);

        // The icons are stored as regions; getDrawable below wraps each one into a drawable, so
        // they have to be added before they are looked up.
        skin.add("onButtonTex", onIconTex, TextureRegion.class);
        skin.add("offButtonTex", offIconTex, TextureRegion.class);
        // Up and down both show the off icon and checked shows the on icon, so what is drawn
        // follows only the button's checked flag. The skin.add call without a class argument files
        // the style under the object's own class, Button.ButtonStyle.
        Button.ButtonStyle onOffButtonStyle = new Button.ButtonStyle();
        onOffButtonStyle.up = skin.getDrawable("offButtonTex");
        onOffButtonStyle.down = skin.getDrawable("offButtonTex");
        onOffButtonStyle.checked = skin.getDrawable("onButtonTex");
        skin.add("onOffButtonStyle", onOffButtonStyle);

        // A single black pixel that the labelBG drawable stretches to any size. It is disposed
        // only after the Texture below has been made from it.
        Pixmap labelColor = new Pixmap(1, 1, Pixmap.Format.RGB888);
        labelColor.setColor(Color.BLACK);
        labelColor.fill();

        // Dark and light table backgrounds share the same borders: 52 pixels at the sides and 22
        // at top and bottom.
        skin.add("table_bg_dark", new NinePatchDrawable(new NinePatch(tableDarkTex, 52, 52, 22, 22)), Drawable.class);
        skin.add("table_bg_light", new NinePatchDrawable(new NinePatch(tableLightTex, 52, 52, 22, 22)), Drawable.class);
        // The Image is built only to get a drawable for the new texture; the Texture itself is not
        // stored in any field here.
        skin.add("labelBG", new Image(new Texture(labelColor)).getDrawable(), Drawable.class);
        labelColor.dispose();
        // The green button region is used twice: as a flat background in the green_button label
        // style, and here as a nine-patch with 82-pixel side borders and 70-pixel top and bottom
        // borders.
        skin.add("label-button-green", new NinePatchDrawable(new NinePatch(buttonGreenTex, 82, 82, 70, 70)), Drawable.class);
        skin.add("label-blue", new NinePatchDrawable(new NinePatch(skinLabelBlueTex, 29, 29, 20, 20)), Drawable.class);
        skin.add("label-red", new NinePatchDrawable(new NinePatch(skinLabelRedTex, 29, 29, 20, 20)), Drawable.class);
        skin.add("label-bg2", new NinePatchDrawable(new NinePatch(skinLabelBG2Tex, 35, 35, 28, 28)), Drawable.class);

        // Knob and track are added first because the slider style below fetches them back by name.
        skin.add("default-slider-knob", new TextureRegionDrawable(skinKnobTex), Drawable.class);
        skin.add("default-slider", new NinePatchDrawable(new NinePatch(skinSliderTex, 17, 17, 17, 17)), Drawable.class);

        // Filed as default-horizontal, the name that a horizontal Slider built from a skin without
        // a style name looks up.
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle(skin.getDrawable("default-slider"), skin.getDrawable("default-slider-knob"));
        skin.add("default-horizontal", sliderStyle, Slider.SliderStyle.class);

        // newDrawable makes tinted copies. star-filled and star-unfilled both use the small star
        // region and differ only by a white or dark gray tint.
        skin.add("level", skin.newDrawable(new TextureRegionDrawable(skinLevel), Color.WHITE), Drawable.class);
        skin.add("locked", skin.newDrawable(new TextureRegionDrawable(skinLocked), Color.WHITE), Drawable.class);
        skin.add("star-filled", skin.newDrawable(new TextureRegionDrawable(starSmallTex), Color.WHITE), Drawable.class);
        skin.add("star-unfilled", skin.newDrawable(new TextureRegionDrawable(starSmallTex), Color.DARK_GRAY), Drawable.class);
    }

    /**
     * Extends the skin built by loadSkin, which must have run first or skin is null. If the JSON
     * defines a style under a name and type that loadSkin already used, it replaces that entry.
     * The atlas made here is not kept in any field.
     */
    public static void loadEditorSkin() {
        // Regions go in before the JSON because the JSON refers to drawables by region name, and
        // those names must already resolve while it is read.
        skin.addRegions(new TextureAtlas(Gdx.files.internal("data/uiskin.atlas")));
        skin.load(Gdx.files.internal("data/uiskin.json"));
    }

    /**
     * Loads each sound synchronously from an internal file, one file per field, with no dependence
     * on assetManager. Field names do not always match file names: sfxChop plays sword2.mp3,
     * sfxHit1 plays hit2.mp3 and sfxDragonSignal plays dragon_roar.mp3.
     */
    public static void loadSFX() {
        sfxCollect1 = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/coin.mp3", Files.FileType.Internal));
        sfxCollect2 = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/potion.mp3", Files.FileType.Internal));
        sfxCollect3 = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/crystal.mp3", Files.FileType.Internal));
        sfxCollect4 = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/hearth.mp3", Files.FileType.Internal));
        sfxCollect5 = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/weapon.mp3", Files.FileType.Internal));
        sfxCollect6 = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/collect.mp3", Files.FileType.Internal));
        sfxChest = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/chest.mp3", Files.FileType.Internal));
        sfxJump1 = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/jump1.mp3", Files.FileType.Internal));
        sfxJump2 = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/jump2.mp3", Files.FileType.Internal));
        sfxFairy1 = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/fairy1.mp3", Files.FileType.Internal));
        sfxFairy2 = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/fairy2.mp3", Files.FileType.Internal));
        sfxChop = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/sword2.mp3", Files.FileType.Internal));
        sfxLifeUp = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/lifeup.mp3", Files.FileType.Internal));
        sfxLevel = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/level.mp3", Files.FileType.Internal));
        sfxTeleport = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/teleport.mp3", Files.FileType.Internal));
        sfxHit1 = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/hit2.mp3", Files.FileType.Internal));

        // Creature sounds are loaded at once for every chapter, unlike the chapter models, so they
        // stay available whichever chapter is loaded.
        sfxBeeDie = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/bee_die.mp3", Files.FileType.Internal));
        sfxHurlerDie = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/hurler_die.mp3", Files.FileType.Internal));
        sfxMushroomDie = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/mushroom_die.mp3", Files.FileType.Internal));
        sfxRatDie = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/rat_die.mp3", Files.FileType.Internal));
        sfxBatDie = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/bat_die.mp3", Files.FileType.Internal));
        sfxSpin = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/spin.mp3", Files.FileType.Internal));
        sfxPlantDie = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/plant_die.mp3", Files.FileType.Internal));
        sfxPlantSignal = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/plant_signal.mp3", Files.FileType.Internal));
        sfxLifeOver = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/life_over.mp3", Files.FileType.Internal));
        sfxGameOver = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/game_over.mp3", Files.FileType.Internal));
        sfxWolfSignal = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/wolf_signal.mp3", Files.FileType.Internal));
        sfxWolfDie = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/wolf_die.mp3", Files.FileType.Internal));
        sfxBite = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/bite.mp3", Files.FileType.Internal));
        sfxOuch = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/ouch.mp3", Files.FileType.Internal));
        sfxThud = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/thud.mp3", Files.FileType.Internal));
        sfxGolemDie = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/golem_die.mp3", Files.FileType.Internal));
        sfxTreeantSignal = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/treeant_signal.mp3", Files.FileType.Internal));
        sfxIceDie = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/ice_die.mp3", Files.FileType.Internal));
        sfxIceSignal = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/ice_signal.mp3", Files.FileType.Internal));
        sfxGoblinDie = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/goblin_die.mp3", Files.FileType.Internal));
        sfxGoblinSignal = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/goblin_signal.mp3", Files.FileType.Internal));
        sfxGoblinFlee = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/goblin_flee.mp3", Files.FileType.Internal));
        sfxGoblinIntro = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/goblin_intro.mp3", Files.FileType.Internal));
        sfxSlam = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/slam.mp3", Files.FileType.Internal));
        sfxGolemSignal = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/golem_signal.mp3", Files.FileType.Internal));
        sfxDragonSignal = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/dragon_roar.mp3", Files.FileType.Internal));
        sfxDragonDie = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/dragon_die.mp3", Files.FileType.Internal));
        sfxDragonAttack = Gdx.audio.newSound(Gdx.files.getFileHandle("snd/dragon_attack.mp3", Files.FileType.Internal));
    }

    /**
     * Builds smallTextFont from a .fnt file whose glyphs live in region roboto32bi of the font
     * atlas. The font data is read unflipped (false), and the final true makes the font place
     * glyphs at whole-pixel positions.
     */
    public static void loadFonts() {
        // The atlas is opened directly from the file, not through assetManager, so no manager
        // unload call releases it.
        fontAtlas = new TextureAtlas(Gdx.files.internal("fonts/font_atlas.atlas"));
        smallTextFont = new BitmapFont(new BitmapFont.BitmapFontData(Gdx.files.internal("fonts/roboto32bi.fnt"), false), fontAtlas.findRegion("roboto32bi"), true);
        // The filter is set on the whole atlas texture, so every region sharing that texture is
        // filtered the same way.
        smallTextFont.getRegion().getTexture().setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        // Sets the font's own color to pale yellow (red 1, green 1, blue 0.5); the label and
        // window styles in loadSkin give white as their color.
        smallTextFont.setColor(1, 1, 0.5f, 1);
    }

    /**
     * Opens gameWorldAtlas directly, outside assetManager, so the manager's unload calls never
     * release it. Every region field set here points into that atlas's textures and is only valid
     * while the atlas is not disposed.
     */
    public static void loadPersistentTextures() {
        //set textures
        gameWorldAtlas = new TextureAtlas(Gdx.files.internal("textures/gameworld_atlas.atlas"));

        // The skin regions come first only for grouping; loadSkin reads them after this whole
        // method has run.
        skinWindowTex = gameWorldAtlas.findRegion("skin_window");
        skinLabelRedTex = gameWorldAtlas.findRegion("skin_label_red");
        skinLabelBlueTex = gameWorldAtlas.findRegion("skin_label_blue");
        skinLabelBG2Tex = gameWorldAtlas.findRegion("skin_label_bg2");
        skinSliderTex = gameWorldAtlas.findRegion("skin_slider_bg");
        skinKnobTex = gameWorldAtlas.findRegion("skin_slider_knob");
        skinLevel = gameWorldAtlas.findRegion("level");
        skinLocked = gameWorldAtlas.findRegion("locked");

        onIconTex = gameWorldAtlas.findRegion("skin_on");
        offIconTex = gameWorldAtlas.findRegion("skin_off");

        closeTex = gameWorldAtlas.findRegion("close");

        potionTex = gameWorldAtlas.findRegion("potion");

        potionDisTex = gameWorldAtlas.findRegion("potion_dis");
        // The gray button is the default TextButton background in loadSkin; the green one backs
        // the green label style and the label-button-green patch.
        buttonGreenTex = gameWorldAtlas.findRegion("green_button");
        buttonRedTex = gameWorldAtlas.findRegion("red_button");
        buttonGrayTex = gameWorldAtlas.findRegion("gray_button");
        tableDarkTex = gameWorldAtlas.findRegion("table_d");
        tableLightTex = gameWorldAtlas.findRegion("table_l");
        potion1Tex = gameWorldAtlas.findRegion("potion1");
        potion2Tex = gameWorldAtlas.findRegion("potion2");
        potion3Tex = gameWorldAtlas.findRegion("potion3");
        potion4Tex = gameWorldAtlas.findRegion("potion4");
        potion5Tex = gameWorldAtlas.findRegion("potion5");

        // Sprite(region, 5, 5, 6, 6) keeps only the 6 by 6 pixel area starting 5 pixels in from
        // the region's top-left corner.
        blackTex = new Sprite(gameWorldAtlas.findRegion("black"), 5, 5, 6, 6);
        flashTex = gameWorldAtlas.findRegion("screenflash");

        attackTex = gameWorldAtlas.findRegion("attack");
        upTex = gameWorldAtlas.findRegion("up");
        leftTex = gameWorldAtlas.findRegion("left");
        rightTex = gameWorldAtlas.findRegion("right");
        giftTex = gameWorldAtlas.findRegion("gift");
        questTex = gameWorldAtlas.findRegion("question");

        restartTex = gameWorldAtlas.findRegion("restart");
        mapTex = gameWorldAtlas.findRegion("map");
        nextTex = gameWorldAtlas.findRegion("next");
        cartTex = gameWorldAtlas.findRegion("cart");
        // The field prevTex reads the region named prev2, not prev.
        prevTex = gameWorldAtlas.findRegion("prev2");
        gemshopTex = gameWorldAtlas.findRegion("gemshop");
        plusTex = gameWorldAtlas.findRegion("plus");
        starsBgTex = gameWorldAtlas.findRegion("starsbg");
        starBigTex = gameWorldAtlas.findRegion("starbig");
        starSmallTex = gameWorldAtlas.findRegion("starsmall");


        // The HUD regions fetched here are never replaced by any chapter method, so they stay
        // valid for as long as gameWorldAtlas does.
        livesTex = gameWorldAtlas.findRegion("lives");
        gemTex = gameWorldAtlas.findRegion("gem");
        hearthTex = gameWorldAtlas.findRegion("hearth");
        hearthGrayTex = gameWorldAtlas.findRegion("hearth_gray");
        coinTex = gameWorldAtlas.findRegion("coin");
        tomeTex = gameWorldAtlas.findRegion("tome");

    }

    /**
     * Blocks until the shop atlas, and anything else already queued, is loaded, then keeps the
     * manager's atlas in shopAtlas. Each call adds one reference, so each call needs one matching
     * unLoadShopAssets.
     */
    public static void loadShopAssets() {
        System.out.println("Shop LOAD");
        assetManager.load("textures/shop_atlas.atlas", TextureAtlas.class);
        // finishLoading also completes any chapter files still queued, so this call can take
        // longer than loading the shop atlas alone.
        assetManager.finishLoading();
        shopAtlas = assetManager.get("textures/shop_atlas.atlas", TextureAtlas.class);
    }

    /**
     * Must follow loadShopAssets, since shopAtlas is null otherwise and dispose throws a
     * NullPointerException. Clearing the field stops later code from reading the disposed atlas
     * through it.
     */
    public static void unLoadShopAssets() {
        System.out.println("Shop UNLOAD");
        shopAtlas.dispose();
        shopAtlas = null;
        assetManager.unload("textures/shop_atlas.atlas");
    }

    /**
     * Same pattern as the shop pair, for the gem shop atlas; the two atlases load and unload
     * independently.
     */
    public static void loadGemShopAssets() {
        System.out.println("Gem Shop LOAD");
        assetManager.load("textures/gemshop_atlas.atlas", TextureAtlas.class);
        assetManager.finishLoading();
        gemShopAtlas = assetManager.get("textures/gemshop_atlas.atlas", TextureAtlas.class);
    }

    /**
     * Needs a prior loadGemShopAssets, or gemShopAtlas is null and dispose throws a
     * NullPointerException.
     */
    public static void unLoadGemShopAssets() {
        System.out.println("Gem Shop UNLOAD");
        gemShopAtlas.dispose();
        gemShopAtlas = null;
        assetManager.unload("textures/gemshop_atlas.atlas");
    }

    /**
     * Loads the menu atlas and, when it is not already loaded, the loading atlas, then blocks
     * until both are ready.
     */
    public static void loadMainMenuAssets() {
        System.out.println("Main LOAD");
        assetManager.load("textures/menu_atlas.atlas", TextureAtlas.class);
        // With this check, a loading atlas that is already loaded gets no extra reference from
        // this call.
        if (!assetManager.isLoaded("textures/loading_atlas.atlas")) {
            assetManager.load("textures/loading_atlas.atlas", TextureAtlas.class);
        }
        assetManager.finishLoading();
        // Only the menu atlas is kept in a field; the loading atlas is reachable only through
        // assetManager by its path.
        menuAtlas = assetManager.get("textures/menu_atlas.atlas", TextureAtlas.class);
    }

    /**
     * Needs a prior loadMainMenuAssets, since menuAtlas is null otherwise and dispose throws.
     */
    public static void unLoadMainMenuAssets() {
        System.out.println("Main UNLOAD");
        menuAtlas.dispose();
        menuAtlas = null;
        assetManager.unload("textures/menu_atlas.atlas");
        assetManager.unload("textures/loading_atlas.atlas");
    }

    /**
     * The level atlas is not kept in a field; it is reachable only by asking assetManager for
     * textures/level_atlas.atlas.
     */
    public static void loadLevelSelectAssets() {
        System.out.println("Level LOAD");
        assetManager.load("textures/level_atlas.atlas", TextureAtlas.class);
        assetManager.finishLoading();
    }

    /**
     * Drops one reference to the level atlas; the manager disposes it when its count reaches zero.
     */
    public static void unLoadLevelSelectAssets() {
        System.out.println("Level UNLOAD");
        assetManager.unload("textures/level_atlas.atlas");
    }

    /**
     * Releases one reference to each forest base model, to lava_rock and acid_rock, and to the
     * manager's forest parallax atlas, printing counts before and after. Clip files are not listed
     * because addForestAnimations already unloaded them. lava_rock is also queued by
     * loadCastleAssets, so with both chapters loaded its count goes from 2 to 1 here and the file
     * stays loaded.
     */
    @SuppressWarnings("deprecation")
    private static void unloadForestAssets() {
        //get forest enemies reference count
        System.out.println("Before UNLOAD:\n");
        // getLoadedAssets gives how many assets the manager currently holds, so the before and
        // after printouts show how many this unload freed.
        System.out.println("Loaded assets count = " + assetManager.getLoadedAssets());

        assetManager.unload("data/mushroom.g3db");
        assetManager.unload("data/bee.g3db");
        assetManager.unload("data/treant.g3db");
        assetManager.unload("data/forest_hurler.g3db");
        assetManager.unload("data/wolf.g3db");
        assetManager.unload("data/plant.g3db");
        assetManager.unload("data/bug_green.g3db");
        assetManager.unload("data/lava_rock.g3db");
        assetManager.unload("data/acid_rock.g3db");
        // This is the manager's copy of the atlas. parallaxAtlas and backgroundParallax come from
        // a separately built TextureAtlas, so those regions stay usable after this line.
        assetManager.unload("textures/parallax_forest_atlas.atlas");

        System.out.println("\nAfter UNLOAD:\n");
        System.out.println("Loaded assets count = " + assetManager.getLoadedAssets());

        // isLoaded is checked first because getReferenceCount throws for a path that is not
        // loaded; an absent file is printed as count 0.
        if (assetManager.isLoaded("data/forest_characters.png"))
            System.out.println("Forest Reference count = " + assetManager.getReferenceCount("data/forest_characters.png"));
        else
            System.out.println("Forest Reference count = 0");

        if (assetManager.isLoaded("data/ice_characters.png"))
            System.out.println("ice_characters Reference count = " + assetManager.getReferenceCount("data/ice_characters.png"));
        else
            System.out.println("ice_characters Reference count = 0");

        if (assetManager.isLoaded("data/castle_characters.png"))
            System.out.println("castle_characters Reference count = " + assetManager.getReferenceCount("data/castle_characters.png"));
        else
            System.out.println("castle_characters Reference count = 0");
    }

    @SuppressWarnings("deprecation")
    private static void unloadIceAssets() {
        // Same pattern as unloadForestAssets for the ice models, the goblin and the snow parallax
        // atlas; addIceAnimations has already released the ice clip files.
        System.out.println("Before UNLOAD:\n");
        System.out.println("Loaded assets count = " + assetManager.getLoadedAssets());
        System.out.println("Reference count = " + assetManager.getReferenceCount("data/ice_characters.png"));

        // The unloads release only the base models and ice_rock; shared clip files are not touched
        // here.
        assetManager.unload("data/rat.g3db");
        assetManager.unload("data/ice_mushroom.g3db");
        assetManager.unload("data/ice_bee.g3db");
        assetManager.unload("data/ice_plant.g3db");
        assetManager.unload("data/ice_rock.g3db");
        assetManager.unload("data/ice_guardian.g3db");
        assetManager.unload("data/goblin.g3db");
        assetManager.unload("textures/parallax_snow_atlas.atlas");

        System.out.println("\nAfter UNLOAD:\n");
        System.out.println("Loaded assets count = " + assetManager.getLoadedAssets());

        if (assetManager.isLoaded("data/forest_characters.png"))
            System.out.println("Forest Reference count = " + assetManager.getReferenceCount("data/forest_characters.png"));
        else
            System.out.println("Forest Reference count = 0");

        if (assetManager.isLoaded("data/ice_characters.png"))
            System.out.println("ice_characters Reference count = " + assetManager.getReferenceCount("data/ice_characters.png"));
        else
            System.out.println("ice_characters Reference count = 0");

        if (assetManager.isLoaded("data/castle_characters.png"))
            System.out.println("castle_characters Reference count = " + assetManager.getReferenceCount("data/castle_characters.png"));
        else
            System.out.println("castle_characters Reference count = 0");
    }

    /**
     * Castle counterpart of the other unload methods. lava_rock is released here as well as in
     * unloadForestAssets, each call dropping one of its references.
     */
    @SuppressWarnings("deprecation")
    private static void unloadCastleAssets() {
        System.out.println("Before UNLOAD:\n");
        System.out.println("Loaded assets count = " + assetManager.getLoadedAssets());
        System.out.println("Reference count = " + assetManager.getReferenceCount("data/castle_characters.png"));

        // Each unload drops one reference; a file still queued by another loaded chapter stays in
        // memory.
        assetManager.unload("data/lava_rock.g3db");
        assetManager.unload("data/bat.g3db");
        assetManager.unload("data/dragon.g3db");
        assetManager.unload("data/castle_mushroom.g3db");
        assetManager.unload("data/hurler.g3db");
        assetManager.unload("data/golem.g3db");
        assetManager.unload("data/blue_golem.g3db");
        assetManager.unload("data/stone_spike2.g3db");
        assetManager.unload("data/pillar.g3db");
        assetManager.unload("textures/parallax_castle_atlas.atlas");

        System.out.println("\nAfter UNLOAD:\n");
        System.out.println("Loaded assets count = " + assetManager.getLoadedAssets());

        if (assetManager.isLoaded("data/forest_characters.png"))
            System.out.println("Forest Reference count = " + assetManager.getReferenceCount("data/forest_characters.png"));
        else
            System.out.println("Forest Reference count = 0");

        if (assetManager.isLoaded("data/ice_characters.png"))
            System.out.println("ice_characters Reference count = " + assetManager.getReferenceCount("data/ice_characters.png"));
        else
            System.out.println("ice_characters Reference count = 0");

        if (assetManager.isLoaded("data/castle_characters.png"))
            System.out.println("castle_characters Reference count = " + assetManager.getReferenceCount("data/castle_characters.png"));
        else
            System.out.println("castle_characters Reference count = 0");
    }

    /**
     * Maps chapter 1 to forest, 2 to ice and 3 to castle; any other value does nothing and raises
     * no error.
     */
    public static void unloadChapterAssets(int chapter) {
        if (chapter == 1) {
            unloadForestAssets();
        } else if (chapter == 2) {
            unloadIceAssets();
        } else if (chapter == 3) {
            unloadCastleAssets();
        }
    }

    /**
     * Only queues the chapter's files. The caller has to let assetManager finish, through
     * finishLoading or repeated update calls, before calling addChapterAnimations, since getModel
     * throws for files not yet loaded.
     */
    public static void loadChapterAssets(int chapter) {
        if (chapter == 1) {
            loadForestAssets();
        } else if (chapter == 2) {
            loadIceAssets();
        } else if (chapter == 3) {
            loadCastleAssets();
        }
    }

    /**
     * Must run once per load of a chapter: it unloads the clip files it reads, so a second call
     * without reloading them fails inside getModel.
     */
    public static void addChapterAnimations(int chapter) {
        if (chapter == 1) {
            addForestAnimations();
        } else if (chapter == 2) {
            addIceAnimations();
        } else if (chapter == 3) {
            addCastleAnimations();
        }
    }

    /**
     * Replaces parallaxAtlas with the castle atlas. For each castle enemy it then renames the
     * first animation of each clip file, appends it to the base model and unloads the clip file.
     * Needs loadCastleAssets to have finished loading.
     */
    private static void addCastleAnimations() {
        if (parallaxAtlas != null) parallaxAtlas.dispose();
        parallaxAtlas = new TextureAtlas(Gdx.files.internal("textures/parallax_castle_atlas.atlas"));
        // Slot order is layer1, layer3, layer2, the same in all three chapter methods.
        backgroundParallax[0] = parallaxAtlas.findRegion("layer1");
        backgroundParallax[1] = parallaxAtlas.findRegion("layer3");
        backgroundParallax[2] = parallaxAtlas.findRegion("layer2");

        Model model = getModel("data/bat.g3db");
        Model aniModel = getModel("data/bat_walk.g3db");
        // The rename sets the id under which the clip is found on the base model. The Animation
        // object is appended by reference, so the base model keeps holding it after the clip file
        // is unloaded below.
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/bat_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/bat_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        // The bat's attack clip comes from the bat_cast file.
        aniModel = getModel("data/bat_cast.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/bat_walk.g3db");
        assetManager.unload("data/bat_damage.g3db");
        assetManager.unload("data/bat_die.g3db");
        assetManager.unload("data/bat_cast.g3db");

        // The castle hurler uses the same generic hurler clip files as the forest hurler, so these
        // unloads only lower the count when the forest chapter also queued them.
        model = getModel("data/hurler.g3db");
        aniModel = getModel("data/hurler_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/hurler_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/hurler_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/hurler_attack.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/hurler_damage.g3db");
        assetManager.unload("data/hurler_die.g3db");
        assetManager.unload("data/hurler_walk.g3db");
        assetManager.unload("data/hurler_attack.g3db");

        // The castle mushroom shares the mushroom clip files with the forest and ice mushrooms, so
        // the unloads below only lower their counts if another chapter also queued them.
        model = getModel("data/castle_mushroom.g3db");
        aniModel = getModel("data/mushroom_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/mushroom_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/mushroom_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/mushroom_jump.g3db");
        aniModel.animations.first().id = "jump";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/mushroom_walk.g3db");
        assetManager.unload("data/mushroom_damage.g3db");
        assetManager.unload("data/mushroom_die.g3db");
        assetManager.unload("data/mushroom_jump.g3db");

        // golem and blue_golem take the same five golem clip files, so the same Animation objects
        // are appended to both models. The clip files are unloaded once, after both models have
        // been built.
        model = getModel("data/golem.g3db");
        aniModel = getModel("data/golem_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/golem_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/golem_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/golem_cast.g3db");
        aniModel.animations.first().id = "cast";
        model.animations.add(aniModel.animations.first());
        // The attack clip is read from golem_attack3.
        aniModel = getModel("data/golem_attack3.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());

        // Renaming again here sets the same ids on the same Animation objects, so the golem
        // model's clips keep their names.
        model = getModel("data/blue_golem.g3db");
        aniModel = getModel("data/golem_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/golem_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/golem_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/golem_cast.g3db");
        aniModel.animations.first().id = "cast";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/golem_attack3.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/golem_damage.g3db");
        assetManager.unload("data/golem_die.g3db");
        assetManager.unload("data/golem_walk.g3db");
        assetManager.unload("data/golem_cast.g3db");
        assetManager.unload("data/golem_attack3.g3db");

        // Only loadCastleAssets queues the dragon clip files, so the unloads below free them.
        model = getModel("data/dragon.g3db");
        aniModel = getModel("data/dragon_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/dragon_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/dragon_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/dragon_cast.g3db");
        aniModel.animations.first().id = "cast";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/dragon_attack.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/dragon_damage.g3db");
        assetManager.unload("data/dragon_die.g3db");
        assetManager.unload("data/dragon_walk.g3db");
        assetManager.unload("data/dragon_cast.g3db");
        assetManager.unload("data/dragon_attack.g3db");
    }

    /**
     * Ice counterpart of addCastleAnimations, covering rat, ice bee, ice mushroom, ice guardian,
     * goblin and ice plant; ice_rock gets no clips. Needs loadIceAssets to have finished loading.
     */
    private static void addIceAnimations() {
        if (parallaxAtlas != null) parallaxAtlas.dispose();
        parallaxAtlas = new TextureAtlas(Gdx.files.internal("textures/parallax_snow_atlas.atlas"));
        backgroundParallax[0] = parallaxAtlas.findRegion("layer1");
        backgroundParallax[1] = parallaxAtlas.findRegion("layer3");
        backgroundParallax[2] = parallaxAtlas.findRegion("layer2");

        // The rat gets only walk, damage and death clips.
        Model model = getModel("data/rat.g3db");
        Model aniModel = getModel("data/rat_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/rat_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/rat_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/rat_walk.g3db");
        assetManager.unload("data/rat_damage.g3db");
        assetManager.unload("data/rat_die.g3db");

        model = getModel("data/ice_bee.g3db");
        // When forest is also loaded, these bee clip models are the same instances
        // addForestAnimations uses. Renaming here touches the Animation already appended to the
        // forest bee, but the ids are identical, so both bees keep the same clip names.
        aniModel = getModel("data/bee_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/bee_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/bee_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        // bee_jump supplies the attack clip.
        aniModel = getModel("data/bee_jump.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/bee_walk.g3db");
        assetManager.unload("data/bee_damage.g3db");
        assetManager.unload("data/bee_die.g3db");
        assetManager.unload("data/bee_jump.g3db");

        model = getModel("data/ice_mushroom.g3db");
        aniModel = getModel("data/mushroom_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/mushroom_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/mushroom_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/mushroom_jump.g3db");
        aniModel.animations.first().id = "jump";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/mushroom_walk.g3db");
        assetManager.unload("data/mushroom_damage.g3db");
        assetManager.unload("data/mushroom_die.g3db");
        assetManager.unload("data/mushroom_jump.g3db");

        // The guardian gets seven clips, including summon and defend ids that no other model here
        // receives.
        model = getModel("data/ice_guardian.g3db");
        aniModel = getModel("data/ice_guardian_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/ice_guardian_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/ice_guardian_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/ice_guardian_attack.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/ice_guardian_summon.g3db");
        aniModel.animations.first().id = "summon";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/ice_guardian_cast.g3db");
        aniModel.animations.first().id = "cast";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/ice_guardian_defend.g3db");
        aniModel.animations.first().id = "defend";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/ice_guardian_walk.g3db");
        assetManager.unload("data/ice_guardian_damage.g3db");
        assetManager.unload("data/ice_guardian_die.g3db");
        assetManager.unload("data/ice_guardian_attack.g3db");
        assetManager.unload("data/ice_guardian_defend.g3db");
        assetManager.unload("data/ice_guardian_summon.g3db");
        assetManager.unload("data/ice_guardian_cast.g3db");

        // The goblin gets six clips, among them jump and cast, matching the files queued in
        // loadIceAssets.
        model = getModel("data/goblin.g3db");
        aniModel = getModel("data/goblin_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/goblin_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/goblin_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/goblin_attack.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/goblin_jump.g3db");
        aniModel.animations.first().id = "jump";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/goblin_cast.g3db");
        aniModel.animations.first().id = "cast";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/goblin_walk.g3db");
        assetManager.unload("data/goblin_damage.g3db");
        assetManager.unload("data/goblin_die.g3db");
        assetManager.unload("data/goblin_attack.g3db");
        assetManager.unload("data/goblin_jump.g3db");
        assetManager.unload("data/goblin_cast.g3db");

        // The ice plant reuses the plant clip files that the forest plant also uses, with the same
        // ids.
        model = getModel("data/ice_plant.g3db");
        aniModel = getModel("data/plant_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/plant_attack.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/plant_idle.g3db");
        aniModel.animations.first().id = "idle";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/plant_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/plant_cast.g3db");
        aniModel.animations.first().id = "cast";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/plant_idle.g3db");
        assetManager.unload("data/plant_attack.g3db");
        assetManager.unload("data/plant_damage.g3db");
        assetManager.unload("data/plant_die.g3db");
        assetManager.unload("data/plant_cast.g3db");
    }

    /**
     * Only queues castle files; addCastleAnimations uses the clip files once they are loaded.
     * Mushroom and hurler clips overlap with other chapters, and lava_rock with the forest, each
     * overlap adding one reference.
     */
    private static void loadCastleAssets() {
        //set chapter specific textures
        assetManager.load("textures/parallax_castle_atlas.atlas", TextureAtlas.class);
        //set chapter specific models
        assetManager.load("data/bat.g3db", Model.class);
        assetManager.load("data/bat_walk.g3db", Model.class);
        assetManager.load("data/bat_damage.g3db", Model.class);
        assetManager.load("data/bat_die.g3db", Model.class);
        assetManager.load("data/bat_cast.g3db", Model.class);
        // Six dragon files: the base model and its five clips.
        assetManager.load("data/dragon.g3db", Model.class);
        assetManager.load("data/dragon_walk.g3db", Model.class);
        assetManager.load("data/dragon_damage.g3db", Model.class);
        assetManager.load("data/dragon_die.g3db", Model.class);
        assetManager.load("data/dragon_cast.g3db", Model.class);
        assetManager.load("data/dragon_attack.g3db", Model.class);
        assetManager.load("data/castle_mushroom.g3db", Model.class);
        assetManager.load("data/mushroom_walk.g3db", Model.class);
        assetManager.load("data/mushroom_die.g3db", Model.class);
        assetManager.load("data/mushroom_damage.g3db", Model.class);
        assetManager.load("data/mushroom_jump.g3db", Model.class);
        // Hurler clip names match those queued by loadForestAssets, so both chapters count against
        // the same entries.
        assetManager.load("data/hurler.g3db", Model.class);
        assetManager.load("data/hurler_walk.g3db", Model.class);
        assetManager.load("data/hurler_attack.g3db", Model.class);
        assetManager.load("data/hurler_die.g3db", Model.class);
        assetManager.load("data/hurler_damage.g3db", Model.class);
        assetManager.load("data/golem.g3db", Model.class);
        assetManager.load("data/golem_cast.g3db", Model.class);
        assetManager.load("data/golem_attack3.g3db", Model.class);
        assetManager.load("data/golem_damage.g3db", Model.class);
        assetManager.load("data/golem_die.g3db", Model.class);
        assetManager.load("data/golem_walk.g3db", Model.class);
        // stone_spike2, lava_rock and pillar have no clip files and stay loaded until
        // unloadCastleAssets.
        assetManager.load("data/stone_spike2.g3db", Model.class);
        assetManager.load("data/blue_golem.g3db", Model.class);

        assetManager.load("data/lava_rock.g3db", Model.class);
        assetManager.load("data/pillar.g3db", Model.class);
    }

    private static void loadForestAssets() {
        //set chapter specific textures
        assetManager.load("textures/parallax_forest_atlas.atlas", TextureAtlas.class);
        //set chapter specific models
        assetManager.load("data/mushroom.g3db", Model.class);
        // Queues the forest chapter. loadAssets calls this at every start, so chapter 1 files are
        // already queued before any loadChapterAssets call.
        assetManager.load("data/mushroom_walk.g3db", Model.class);
        assetManager.load("data/mushroom_die.g3db", Model.class);
        assetManager.load("data/mushroom_damage.g3db", Model.class);
        assetManager.load("data/mushroom_jump.g3db", Model.class);
        assetManager.load("data/bee.g3db", Model.class);
        assetManager.load("data/bee_walk.g3db", Model.class);
        assetManager.load("data/bee_die.g3db", Model.class);
        assetManager.load("data/bee_damage.g3db", Model.class);
        assetManager.load("data/bee_jump.g3db", Model.class);
        assetManager.load("data/treant.g3db", Model.class);
        assetManager.load("data/treant_damage.g3db", Model.class);
        assetManager.load("data/treant_die.g3db", Model.class);
        assetManager.load("data/treant_attack.g3db", Model.class);
        assetManager.load("data/treant_cast.g3db", Model.class);
        assetManager.load("data/treant_walk.g3db", Model.class);
        // The forest hurler uses the generic hurler clip files, also queued by loadCastleAssets.
        assetManager.load("data/forest_hurler.g3db", Model.class);
        assetManager.load("data/hurler_walk.g3db", Model.class);
        assetManager.load("data/hurler_attack.g3db", Model.class);
        assetManager.load("data/hurler_die.g3db", Model.class);
        assetManager.load("data/hurler_damage.g3db", Model.class);
        assetManager.load("data/wolf.g3db", Model.class);
        assetManager.load("data/wolf_cast.g3db", Model.class);
        assetManager.load("data/wolf_attack.g3db", Model.class);
        assetManager.load("data/wolf_damage.g3db", Model.class);
        assetManager.load("data/wolf_die.g3db", Model.class);
        assetManager.load("data/wolf_walk.g3db", Model.class);
        assetManager.load("data/plant.g3db", Model.class);
        assetManager.load("data/plant_damage.g3db", Model.class);
        assetManager.load("data/plant_attack.g3db", Model.class);
        assetManager.load("data/plant_die.g3db", Model.class);
        assetManager.load("data/plant_idle.g3db", Model.class);
        assetManager.load("data/plant_cast.g3db", Model.class);
        assetManager.load("data/bug_green.g3db", Model.class);
        // lava_rock and acid_rock have no clip files and stay loaded until unloadForestAssets.
        assetManager.load("data/lava_rock.g3db", Model.class);
        assetManager.load("data/acid_rock.g3db", Model.class);
    }

    public static void addPersistentAnimations() {
        //set persistent animations
        Model model = getModel("data/viking.g3db");
        // Merges the viking and nymph clips into their base models and releases the clip files.
        // Must run once, after the files from loadPersistentModels have finished loading, since
        // getModel throws otherwise and the clip files are gone afterward. jump2 is pulled halfway
        // toward the fixed hips height before it is appended.
        Model aniModel = getModel("data/viking_jump2.g3db");
        aniModel.animations.first().id = "jump2";
        fixJump2Animation(aniModel);
        model.animations.add(aniModel.animations.first());
        // The walk id comes from viking_run; viking_walk is unloaded below without being merged.
        aniModel = getModel("data/viking_run.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/viking_chop.g3db");
        aniModel.animations.first().id = "chop";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/viking_spin.g3db");
        aniModel.animations.first().id = "spin";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/viking_hit_back.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/viking_stab.g3db");
        aniModel.animations.first().id = "stab";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/viking_death.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/viking_jump_up.g3db");
        aniModel.animations.first().id = "jump_up";
        // jump_up, jump_fall and jump_land all get the same fixed hips height, so the hips stay at
        // one height when play moves from one phase to the next.
        fixJumpAnimation(aniModel);
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/viking_jump_fall.g3db");
        aniModel.animations.first().id = "jump_fall";
        fixJumpAnimation(aniModel);
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/viking_jump_land.g3db");
        aniModel.animations.first().id = "jump_land";
        fixJumpAnimation(aniModel);
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/viking_jump_up.g3db");
        assetManager.unload("data/viking_jump_fall.g3db");
        assetManager.unload("data/viking_jump_land.g3db");
        assetManager.unload("data/viking_walk.g3db");
        assetManager.unload("data/viking_chop.g3db");
        assetManager.unload("data/viking_spin.g3db");
        assetManager.unload("data/viking_stab.g3db");
        assetManager.unload("data/viking_hit_back.g3db");
        assetManager.unload("data/viking_death.g3db");
        assetManager.unload("data/viking_run.g3db");
        assetManager.unload("data/viking_spin2.g3db");
        assetManager.unload("data/viking_jump2.g3db");

        // Only cast and blow are added to the nymph; both files are unloaded right after.
        model = getModel("data/nymph.g3db");
        aniModel = getModel("data/nymph_cast.g3db");
        aniModel.animations.first().id = "cast";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/nymph_blow.g3db");
        aniModel.animations.first().id = "blow";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/nymph_cast.g3db");
        assetManager.unload("data/nymph_blow.g3db");
    }


    public static void addForestAnimations() {
        //set chapter related textures
        if (parallaxAtlas != null) parallaxAtlas.dispose();
        // Forest counterpart of addCastleAnimations, covering plant, treant, wolf, forest hurler,
        // mushroom and bee. It first disposes whatever chapter atlas parallaxAtlas held, so
        // regions taken from the old atlas must no longer be drawn.
        parallaxAtlas = new TextureAtlas(Gdx.files.internal("textures/parallax_forest_atlas.atlas"));
        backgroundParallax[0] = parallaxAtlas.findRegion("layer1");
        backgroundParallax[1] = parallaxAtlas.findRegion("layer3");
        backgroundParallax[2] = parallaxAtlas.findRegion("layer2");

        // The plant clip files are shared with the ice plant, and both chapters give the first
        // animations the same ids.
        Model model = getModel("data/plant.g3db");
        Model aniModel = getModel("data/plant_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/plant_attack.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/plant_idle.g3db");
        aniModel.animations.first().id = "idle";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/plant_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/plant_cast.g3db");
        aniModel.animations.first().id = "cast";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/plant_idle.g3db");
        assetManager.unload("data/plant_attack.g3db");
        assetManager.unload("data/plant_damage.g3db");
        assetManager.unload("data/plant_die.g3db");
        assetManager.unload("data/plant_cast.g3db");

        // Treant clips are queued only by the forest chapter, so the unloads below free them.
        model = getModel("data/treant.g3db");
        aniModel = getModel("data/treant_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/treant_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/treant_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/treant_cast.g3db");
        aniModel.animations.first().id = "cast";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/treant_attack.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/treant_damage.g3db");
        assetManager.unload("data/treant_die.g3db");
        assetManager.unload("data/treant_walk.g3db");
        assetManager.unload("data/treant_cast.g3db");
        assetManager.unload("data/treant_attack.g3db");

        // The wolf gets damage, death, walk, cast and attack clips, all taken from wolf-only
        // files.
        model = getModel("data/wolf.g3db");
        aniModel = getModel("data/wolf_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/wolf_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/wolf_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/wolf_cast.g3db");
        aniModel.animations.first().id = "cast";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/wolf_attack.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/wolf_damage.g3db");
        assetManager.unload("data/wolf_die.g3db");
        assetManager.unload("data/wolf_walk.g3db");
        assetManager.unload("data/wolf_cast.g3db");
        assetManager.unload("data/wolf_attack.g3db");

        // Uses the generic hurler clips, also merged into the castle hurler when that chapter is
        // loaded.
        model = getModel("data/forest_hurler.g3db");
        aniModel = getModel("data/hurler_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/hurler_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/hurler_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/hurler_attack.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/hurler_damage.g3db");
        assetManager.unload("data/hurler_die.g3db");
        assetManager.unload("data/hurler_walk.g3db");
        assetManager.unload("data/hurler_attack.g3db");

        // The mushroom clip files may also be queued by ice and castle; when they are, the unloads
        // here only lower the count.
        model = getModel("data/mushroom.g3db");
        aniModel = getModel("data/mushroom_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/mushroom_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/mushroom_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/mushroom_jump.g3db");
        aniModel.animations.first().id = "jump";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/mushroom_walk.g3db");
        assetManager.unload("data/mushroom_damage.g3db");
        assetManager.unload("data/mushroom_die.g3db");
        assetManager.unload("data/mushroom_jump.g3db");

        model = getModel("data/bee.g3db");
        aniModel = getModel("data/bee_walk.g3db");
        aniModel.animations.first().id = "walk";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/bee_damage.g3db");
        aniModel.animations.first().id = "damage";
        model.animations.add(aniModel.animations.first());
        aniModel = getModel("data/bee_die.g3db");
        aniModel.animations.first().id = "death";
        model.animations.add(aniModel.animations.first());
        // As for the ice bee, bee_jump supplies the attack clip.
        aniModel = getModel("data/bee_jump.g3db");
        aniModel.animations.first().id = "attack";
        model.animations.add(aniModel.animations.first());
        //unload
        assetManager.unload("data/bee_walk.g3db");
        assetManager.unload("data/bee_damage.g3db");
        assetManager.unload("data/bee_die.g3db");
        assetManager.unload("data/bee_jump.g3db");
    }
}
