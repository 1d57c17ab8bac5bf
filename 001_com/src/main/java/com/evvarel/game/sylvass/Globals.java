/*
 * Holds the game's shared tuning numbers and enumeration codes as static constants, with no
 * methods and no state that changes at run time. Most groups are plain int codes, and the one rule
 * they share is that values inside a group stay distinct. The CF_ group is different: it is a set
 * of single-bit short masks meant to be combined with bitwise OR. A few entries are computed from
 * earlier ones, such as the squared sight and engage radii, so their sources must be declared
 * above them. The arrays and the Color and Vector3 fields are shared objects whose contents any
 * reader can change.
 */
package com.evvarel.game.sylvass;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

/**
 * Every member is static, so fields are read as Globals.NAME and no instance is ever needed.
 */
public class Globals {
	
	public static final int VERSION = 33;
	
	// util stuff
	public static final float DEGTORAD = 0.017453292f;
	/**
	 * DEGTORAD is pi/180 and RADTODEG is its inverse, 180/pi, so 90 degrees times DEGTORAD gives
	 * about 1.5708 radians, and multiplying that by RADTODEG returns 90.
	 */
	public static final float RADTODEG = 57.29578f;
	
	// defaults
	public static final String DEFAULT_SKILL_RANK_STRING = "0=1,1=1,8=1,9=1,16=1,17=1";
	/**
	 * Each entry lists comma-separated skill ids. Across the three entries the six ids are exactly
	 * the ids given rank 1 in DEFAULT_SKILL_RANK_STRING above, which is written as id=rank pairs
	 * separated by commas, so editing one string without the other puts them out of step.
	 */
	public static final String[] DEFAULT_CLASS_SKILL_STRING = {"0,1", "8,9", "16,17"};
	
	/**
	 * Each default attribute array has four values summing to 135. The warrior and mage arrays
	 * swap both their first pair and their last pair, and the ranger values sit between them.
	 */
	public static final int[] DEFAULT_WARRIOR_ATTRIBUTES = {10, 5, 70, 50};
	public static final int[] DEFAULT_MAGE_ATTRIBUTES = {5, 10, 50, 70};
	public static final int[] DEFAULT_RANGER_ATTRIBUTES = {8, 7, 60, 60};
	
	// Sylvass
	public static final float MAX_VIEWPORT_WIDTH = 200f;
	public static final float MIN_VIEWPORT_WIDTH = 24f;
	public static final float MARKER_WIDTH = 48f;
	public static final float MARKER_HEIGHT = 48f;
	
	// prices
	public static final int COST_SKILL_RESET = 5;
	/**
	 * COST_GEM_STORE_ITEMS has five entries and COST_CASH_STORE_ITEMS has six, and both start with
	 * 0, so an index that is valid for one table is not automatically valid for the other.
	 */
	public static final int[] COST_GEM_STORE_ITEMS = {0, 150, 300, 200, 200};
	public static final int[] COST_CASH_STORE_ITEMS = {0, 1, 2, 3, 6, 15};
	/**
	 * The five gem amounts match, entry by entry, the numbers inside the STORE_ITEMS ids further
	 * down (100 with "g100", up to 2000 with "g2000"), so both arrays must keep the same order and
	 * length.
	 */
	public static final int[] GEM_ITEMS = {100, 250, 400, 800, 2000};
	
	// damagetype
	public static final int DMG_PHYSICAL = 0;
	/**
	 * Damage type codes are sparse (0, 1, 5, 10), so they work as identifiers but not as indexes
	 * into a dense array.
	 */
	public static final int DMG_MAGIC = 1;
	public static final int DMG_HEALING = 5;
	public static final int DMG_BUFF_ONLY = 10;
	
	// effects
	public static final int NUM_RAYS_EXPLODE = 36;
	
	// filter
	public static final short FILTER_COLLISION_SHRAPNEL = -101;
	
	public static final float SPAWN_WIDTH = 4f;
	public static final float SPAWN_HEIGHT = 4f;
	
	/**
	 * Each CF_ flag takes one bit of a short, so flags combine with |; for example, CF_STATIC |
	 * CF_GROUND is 2 + 4096 = 4098. Shifts up to 14 still fit a positive short, but 1 << 15 is
	 * 32768, which exceeds the short range and would not compile as a short constant here.
	 */
	public static final short CF_DEFAULT = 1 << 0;
	public static final short CF_STATIC = 1 << 1;
	public static final short CF_KINEMATIC = 1 << 2;
	public static final short CF_DEBRIS = 1 << 3;
	public static final short CF_SENSORTRIGGER = 1 << 4;
	public static final short CF_ENEMY_NPC = 1 << 5;
	public static final short CF_DYNAMIC_ENVIRONMENT = 1 << 6;
	public static final short CF_STATIC_ENVIRONMENT = 1 << 7;
	public static final short CF_OWN_PROJECTILE = 1 << 8;
	public static final short CF_OWN_PLAYER = 1 << 9;
	public static final short CF_ENEMY_NPC_PROJECTILE = 1 << 10;
	public static final short CF_OTHER_PROJECTILE = 1 << 11;
	public static final short CF_GROUND = 1 << 12;
	public static final short CF_ONLY_COL_GROUND = 1 << 13;
	/**
	 * (1 << 13) - 1 is 8191, which sets bits 0 through 12: every flag from CF_DEFAULT to
	 * CF_GROUND, but not CF_ONLY_COL_GROUND at bit 13.
	 */
	public static final short CF_ALL = (1 << 13) - 1;
	public static final short CF_NOTHING = 0;
	
	// camera modes (EDITOR4)
	public static final int CAMERA_MODE_FPS = 1;
	public static final int CAMERA_MODE_TDV = 2;
	public static final int CAMERA_MODE_FOCUS_OBJECT = 3;
	
	// camera zoom limits (TDV)
	public static final float CAMERA_ZOOM_MIN = 5f;
	public static final float CAMERA_ZOOM_MAX = 12f;
	
	// player stats
	public final static float CHARACTER_WALK_VELOCITY = 5f;
	
	// world specs
	public final static float METEOR_START_HEIGHT = 20f;
	
	// skybox
	public final static float SKY_ROT_PER_SECOND = 10f;
	
	// gui
	public final static float PLAYER_INFO_DECAL_WIDTH = 1.7f;
	public final static float PLAYER_INFO_DECAL_HEIGHT = 0.4f;
	
	//editor
	public final static int EDITOR_HUD_WIDTH = 680;
	public final static int EDITOR_HUD_HEIGHT = 1000;
	
	// NPC death fx
	public final static float DEATH_DECAY_TIME = 3f;
	public final static float DEATH_TOTAL_TIME = 5f;
	
	// NPC Actions
	public final static int NPC_ACTION_IDLE = 0;
	public final static int NPC_ACTION_PATROL = 1;
	public final static int NPC_ACTION_ATTACK_CLOSEST = 2;
	public final static int NPC_ACTION_ATTACK_WEAKEST = 3;
	public final static int NPC_ACTION_ATTACK_STRONGEST = 4;
	public final static int NPC_ACTION_MOVE = 5;
	public final static int NPC_ACTION_FLEE = 6;
	
	// AI States
	public final static int AI_STATE_IDLE = 0;
	/**
	 * AI state codes reuse the same small numbers as the NPC action codes with different meanings
	 * (5 is NPC_ACTION_MOVE but AI_STATE_FLEE), so a value must be read against the right group.
	 */
	public final static int AI_STATE_AWARE = 1;
	public final static int AI_STATE_HUNT = 2;
	public final static int AI_STATE_MOVE = 3;
	public final static int AI_STATE_ATTACK = 4;
	public final static int AI_STATE_FLEE = 5;
	
	// AI types (EDITOR4)
	public final static int AI_TYPE_GUARD = 0;
	public final static int AI_TYPE_PATROL = 1;
	public final static int AI_TYPE_HUNT = 2;
	
	// Factions
	public final static int FACTION_0 = 0;
	public final static int FACTION_1 = 1;
	public final static int FACTION_2 = 2;
	
	// AI awareness
	public final static float NPC_DEFAULT_SIGHT_RADIUS = 30f;
	/**
	 * Squared radii let a distance check compare against a squared distance and skip the square
	 * root: 30 * 30 = 900 for sight and 15 * 15 = 225 for engaging. A target 20 units away (400)
	 * is therefore seen but not engaged. Both values follow their radius automatically when it
	 * changes.
	 */
	public final static float NPC_DEFAULT_SIGHT_RADIUS_POW2 = NPC_DEFAULT_SIGHT_RADIUS * NPC_DEFAULT_SIGHT_RADIUS;
	public final static float NPC_DEFAULT_ENGAGE_RADIUS = 15f;
	public final static float NPC_DEFAULT_ENGAGE_RADIUS_POW2 = NPC_DEFAULT_ENGAGE_RADIUS * NPC_DEFAULT_ENGAGE_RADIUS;
	
	// Post processor
	public final static int BLUR_PASSES = 5;
	
	// Skills
	public final static int MAX_PASSIVE_SKILLS = 3;
	
	// Rendering
	public final static float CAMERA_NEAR = 0.1f;
	
	// Other
	public final static float DEFAULT_SLIDE_ACC = 0.75f;
	
	// Networking
	public final static float MAX_TURN_ANGLE = 6f;
	public final static long SERVER_CLIENT_REFRESH_INTERVAL = 200L;
	
	// Sensor types
	public final static int SENSOR_SINGLE_TARGET = 0; // AKA projectile/hitSensor
	/**
	 * Sensor codes fall into separate ranges: 0 to 6 for primary sensors, 70 for the buff sensor,
	 * 100 for the post-hit sensor, and 150 to 151 for movement effects. A new code should not
	 * reuse a number from another range.
	 */
	public final static int SENSOR_TARGET_CENTERED_AOE = 1; // AOE around player
	public final static int SENSOR_GROUND_CENTERED_AOE = 2; // AOE on ground around player
	public final static int SENSOR_DIRECTIONAL_AOE = 3;	// AOE cone, pointing during x-seconds in facing direction
	public final static int SENSOR_SELF_CENTERED_AOE = 4; // AOE around PC for x-seconds
	public final static int SENSOR_ON_HIT_PROJECTILE = 5; // projectiles with randomized point
	public final static int SENSOR_DOT_PROJECTILE = 6; // projectiles with randomized point
	// secondary sensors (post hit)
	public final static int SENSOR_ON_HIT_NO_NEUTRAL = 100;
	// movement effect
	public final static int SENSOR_WARP = 150;
	public final static int SENSOR_CHARGE = 151;
	// buffs
	public final static int SENSOR_ON_SKILL_HIT = 70;
	
	// Sensor shapes
	public final static int SENSOR_SHAPE_SPHERE = 0;
	public final static int SENSOR_SHAPE_CONE = 1;
	public final static int SENSOR_SHAPE_BOX = 2;
	public final static int SENSOR_SHAPE_CYLINDER = 3;
	
	// PC respawn
	public final static float PC_RESPAWN_TIME = 5f;
	
	// faction
	public final static short FACTION_ENEMY_NPC_1 = 0;
	/**
	 * These short faction codes reuse 0 to 2, which the int FACTION_0 to FACTION_2 above already
	 * use under other names, so a bare number does not show which set it came from.
	 */
	public final static short FACTION_NEUTRAL = 1;
	public final static short FACTION_PC_1 = 2;
	public final static short FACTION_PC_2 = 3;
	public final static short FACTION_PC_3 = 4;
	public final static short FACTION_PC_4 = 5;
	
	// Player experience
	public final static int MAX_LEVEL = 20;
	/**
	 * Thirty values that rise with every entry, from 500 to 400000, grouped five per row with
	 * level labels 1 to 30. Index 0 carries the label for level 1, and MAX_LEVEL above is 20.
	 */
	public final static int[] XP_VECTOR = {
		500, 1000, 2000, 3500, 5000, // 1-5
		7000, 9000, 11500, 14000, 17000, // 6-10
		20000, 24000, 28000, 35000, 40000, // 11-15
		47500, 55000, 65000, 75000, 100000, // 16-20
		125000, 150000, 175000, 200000, 230000, // 21-25
		260000, 290000, 325000, 360000, 400000// 26-30
	};
	
	// GFX
	public final static float DMG_FLASH_TIME = 0.48f;
	
	// Culling distances
	public static final float CULLING_DISTANCE_POW2 = 2500f;
	
	// Timeouts
	public final static int TIMEOUT_DATA_CONNECTION = 10000;
	
	// Interactions
	public final static int INTERACTION_NONE = 0;
	public final static int INTERACTION_LOOTABLE = 1;
	public final static int INTERACTION_CONVERSATION = 2;
	public final static int INTERACTION_TELEPORT = 3;
	public final static int INTERACTION_INSTANCE = 4;
	public final static int INTERACTION_UPDATE_SCRIPT = 5;
	public final static int INTERACTION_QUEST_OBJECTIVE = 6;
	public final static int INTERACTION_GAME_OBJECTIVE = 7;
	public final static int INTERACTION_ZONE_CHANGE = 8;
	public final static int INTERACTION_PVP_MATCH_QUEUE = 9;
	public final static int INTERACTION_PVE_MATCH_QUEUE = 10;
	public final static int INTERACTION_ANIMATE = 11;
	
	/**
	 * Kept at 101, apart from the contiguous 0 to 11 interaction codes above, so new interaction
	 * codes from 12 upward do not collide with it.
	 */
	public final static int INTERACTION_DROP_LOOT = 101; // enemy drops
	
	// Updates
	public final static int UPDATEACTION_ROTATE = 1;
	public final static int UPDATEACTION_SCALE = 2;
	public final static int UPDATEACTION_TRANSLATE = 3;
	public final static int UPDATEACTION_FOLLOW = 4;
	public final static int UPDATEACTION_BLINK = 5;
	/**
	 * UPDATEACTION_NONE is 0 even though it is declared among the others. Taken together, the
	 * update codes run 0 through 10 with no gaps and no repeats.
	 */
	public final static int UPDATEACTION_NONE = 0;
	public final static int UPDATEACTION_EFFECT = 6;
	public final static int UPDATEACTION_SPAWN = 7;
	public final static int UPDATEACTION_ON_HEALTH_PERCENT_SPAWN = 8;
	public final static int UPDATEACTION_ON_DEATH_SPAWN = 9;
	public final static int UPDATEACTION_SKILL = 10;
	
	// OnDestroy actions
	public final static int ONDESTROY_ACTION_NONE = 0;
	public final static int ONDESTROY_ACTION_SPAWN = 1;
	public final static int ONDESTROY_ACTION_LOOT = 2;
	public final static int ONDESTROY_ACTION_EFFECT = 3;
	
	// Event types
	public final static int EVENT_TIMED_SPAWN = 0;
	public final static int EVENT_TIMED_UPDATE_SCRIPT = 1;
	
	// Interaction
	public final static float MAX_INTERACT_DIST_POW2 = 42f;
	/**
	 * Both limits are squared distances: 42 allows about 6.48 units for interacting, and 100
	 * allows 10 units for a conversation.
	 */
	public final static float MAX_CONVERSATION_DIST_POW2 = 100f;
	
	// Item constants
	public static final int BASE_ARMOR_VALUE = 40;
	
	// Display settings
	public static final float FOV = 67f;
	
	// Physics
	public static final float CCD_THRESHOLD = 0.00001f;
	public static final float CCD_SPHERE_RADIUS = 0.1f;

	// Languages
	public static final int LANG_ENGLISH = 0;

	// Character classes
	public static final int CLASS_WARRIOR = 0;
	/**
	 * CLASS_WARRIOR to CLASS_RANGER are 0 to 2, the same count as the three
	 * DEFAULT_CLASS_SKILL_STRING entries and the three default attribute arrays. The NPC, monster
	 * and object codes follow at 3 to 5.
	 */
	public static final int CLASS_MAGE = 1;
	public static final int CLASS_RANGER = 2;
	public static final int CLASS_NPC = 3;
	public static final int CLASS_MONSTER = 4;
	public static final int CLASS_OBJECT = 5;
	
	// Window
	public static final float WINDOW_AUTO_CLOSE_TIME = 2f;
	
	// Screens (resolution settings)
	public static final float DEFAULT_SCREEN_WIDTH = 1000f;
	/**
	 * 1000 by 625 is a 16:10 ratio.
	 */
	public static final float DEFAULT_SCREEN_HEIGHT = 625f;
	
	public static final float CAMERA_FAR = 128f;
	
	// default effect colors
	public static final Color TARGET_COLOR = new Color(1f, 0.3f,0.3f, 0.9f);
	
	// Secondary effects
	public static final int SECONDARY_NONE = 0;
	/**
	 * Secondary effect codes run 0 to 21 with no gaps. The up and down pairs for power, psyke,
	 * armor and aura sit next to each other at 6 to 13.
	 */
	public static final int SECONDARY_LIFE_LEECH = 1;
	public static final int SECONDARY_PUSH_BACK = 2;
	public static final int SECONDARY_SLOW = 3;
	public static final int SECONDARY_STUN = 4;
	public static final int SECONDARY_ROOT = 5;
	public static final int SECONDARY_POWER_UP = 6;
	public static final int SECONDARY_POWER_DOWN = 7;
	public static final int SECONDARY_PSYKE_UP = 8;
	public static final int SECONDARY_PSYKE_DOWN = 9;
	public static final int SECONDARY_ARMOR_UP = 10;
	public static final int SECONDARY_ARMOR_DOWN = 11;
	public static final int SECONDARY_AURA_UP = 12;
	public static final int SECONDARY_AURA_DOWN = 13;
	public static final int SECONDARY_SELF_HIT_DEFENCE_UP = 14;
	public static final int SECONDARY_FOCUS_LEECH = 15;
	public static final int SECONDARY_FOCUS_GAIN_ALL = 16;
	public static final int SECONDARY_LIFE_GAIN_ALL = 17;
	public static final int SECONDARY_BOLSTER_DEFENCE = 18;
	public static final int SECONDARY_WEAKEN_OFFENCE = 19;
	public static final int SECONDARY_WEAKEN_DEFENCE = 20;
	public static final int SECONDARY_BOLSTER_OFFENCE = 21;
	
	// Damage over time
	public static final int DOT_NONE = 0;
	public static final int DOT_BURNING = 1;
	public static final int DOT_BLEEDING = 2;
	public static final int DOT_POISON = 3;
	/**
	 * HOT is 100, outside the 0 to 3 range of the DOT codes, so it is distinct from every one of
	 * them.
	 */
	public static final int HOT = 100;
	
	// Buff types
	public static final int BUFF_SPEED = 0;
	public static final int BUFF_POWER = 1;
	public static final int BUFF_PSYKE = 2;
	public static final int BUFF_ARMOR = 3;
	public static final int BUFF_AURA = 4;
	public static final int BUFF_HEALING = 5;
	/**
	 * NUM_BUFF_TYPES is one more than the highest buff code (BUFF_HEALING = 5), so it must be
	 * raised when a buff type is added if it is to keep counting all of them.
	 */
	public static final int NUM_BUFF_TYPES = 6;
	
	// Water
	public static final float WATER_TILE_SIZE = 32f;
	
	// HP bar
	public static final int HP_BAR_WIDTH = 116;
	public static final int HP_BAR_HEIGHT = 12;
	
	// Optimization
	public static final int NO_RENDER_GROUP = 0;
	public static final int MERGED_RENDER_GROUP = 1;
	
	public static final int BORDER_MARGIN = 20;
	
	// Animations
	public static final String[] ANIMATIONS = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k"};
	
	// Shadows
	public static final float DEFAULT_SHADOW_VIEW_WIDTH = 64f;
	public static final float DEFAULT_SHADOW_CAM_FAR = 228f;
	
	// Game synch
	public static final float MAX_SERVER_CLIENT_DIST2 = 0.1f;
	/**
	 * MAX_SERVER_CLIENT_DIST2 above is a squared distance, so 0.1 corresponds to about 0.316
	 * units.
	 */
	public static final float CLIENT_LERP_FACTOR = 0.02f;
	
	// MULTIPLAYER
	public static final String GAME_SERVER_TO_DATA_SERVER_IP = "localhost";
	public static final String CLIENT_TO_DATA_SERVER_IP = "203.0.113.10";
	public static final String CLIENT_TO_GAME_SERVER_IP = "203.0.113.10";
	
	// focus
	public static final float GLOBAL_COOLDOWN = 2.2f;
	public static final int RUN_FOCUS_COST = 2;
	
	// Server states
	public static final int SERVER_STATE_LOADING = 0;
	public static final int SERVER_STATE_WAITING_FOR_PLAYERS = 1;
	public static final int SERVER_STATE_GAME_PLAY = 2;
	public static final int SERVER_STATE_GAME_COMPLETE = 3;
	public static final int SERVER_STATE_GAME_END = 4;
	
	// Game modes
	public static final int GAME_MODE_ANY = -1;
	/**
	 * GAME_MODE_ANY is -1, below every real mode code (0 to 9), so it never equals a specific
	 * mode.
	 */
	public static final int GAME_MODE_PVE = 0; // story mode
	public static final int GAME_MODE_PVE_BOSS_RUSH = 1; // queue bosses
	public static final int GAME_MODE_PVP_TEAM_KILLS = 2; // team kill limit
	public static final int GAME_MODE_PVP_TEAM_TIMER = 3; // team timer
	public static final int GAME_MODE_PVP_FFA_KILLS = 4; // ffa kill limit
	public static final int GAME_MODE_PVP_FFA_TIMER = 5; // ffa timer
	public static final int GAME_MODE_PVP_BOSS_RUSH = 6; // lives instead (points?)
	public static final int GAME_MODE_PVP_TEAM_OBJECTIVES = 7; // destroy points
	public static final int GAME_MODE_PVP_TEAM_CAPTURE = 8;
	public static final int GAME_MODE_PVE_ARENA = 9; // waves of mobs
	
	// game objective
	public static final int OBJECTIVE_DESTROY = 0;
	public static final int OBJECTIVE_INTERACT = 1;
	public static final int OBJECTIVE_CAPTURE = 2;
	
	// zones
	public static final int MAX_PLAYERS_ZONE = 20;
	
	// Camera settings Editor
	public static final float DEFAULT_FRICTION = 1.0f;
	public static final float DEFAULT_LIN_DAMPING = 0.7f;
	public static final float DEFAULT_ANG_DAMPING = 0.9f;
	public static final float DEFAULT_GRAVITY = -15f;
	/**
	 * JUMP_VECTOR, ORIGO and TARGET_COLOR are single shared instances, and final only fixes the
	 * reference. A caller that changes their components with an in-place method changes them for
	 * every other reader, so code that needs a modified vector should call cpy() first.
	 */
	public static final Vector3 JUMP_VECTOR = new Vector3(0, 500f, 0);
	public static final float CAMERA_FOCUS_UP_DIST = 2.0f;
	public static final float CAMERA_FOCUS_BACK_DIST = 4.0f;
	public static final float CAMERA_FOCUS_SIDE_DIST = -1.5f;
	public static final float CAMERA_FOCUS_LOOK_AT_UP_DIST = 1.0f;
	
	public static final float JUMP_COOLDOWN = 1.35f;
	
	// Damage sources
	public static final int DAMAGE_SOURCE_KNIFE = 0;
	public static final int DAMAGE_SOURCE_SWORD = 1;
	public static final int DAMAGE_SOURCE_AXE = 2;
	public static final int DAMAGE_SOURCE_MACE = 3;
	public static final int DAMAGE_SOURCE_FIST = 4;
	public static final int DAMAGE_SOURCE_BITE = 5;
	public static final int DAMAGE_SOURCE_FIRE = 6;
	public static final int DAMAGE_SOURCE_ICE = 7;
	public static final int DAMAGE_SOURCE_POISON = 8;
	public static final int DAMAGE_SOURCE_ARROW = 9;
	
	// NPC
	public static final float NPC_DEFAULT_SCAN_INTERVAL = 1.0f;
	
	/**
	 * Starts as the zero vector and stays zero only as long as no caller writes to this shared
	 * instance.
	 */
	public static final Vector3 ORIGO = new Vector3(0,0,0);
	
	/**
	 * 30 squared is 900, the same value as NPC_DEFAULT_SIGHT_RADIUS_POW2, but it is written as a
	 * separate literal, so changing one does not change the other.
	 */
	public static final float MAX_TARGETING_DIST2 = 30f * 30f;
	
	// skills
	public static final int MAX_SKILL_RANK = 5;
	
	// Warp
	public static final float WARP_DISTANCE = 15f;
	public static final float WARP_HEIGHT = 1.0f;
	
	// Passives (focus requirement)
	public static final int PASSIVES_ARMOR = 32;
	/**
	 * Passive codes run 32 to 44 with no gaps, thirteen codes in all.
	 */
	public static final int PASSIVES_LIFE = 33;
	public static final int PASSIVES_PSYKE = 34;
	public static final int PASSIVES_POWER = 35;
	public static final int PASSIVES_CRITICAL = 36;
	public static final int PASSIVES_FOCUS = 37;
	public static final int PASSIVES_AURA = 38; // extra radius
	public static final int PASSIVES_HEALING = 39;
	public static final int PASSIVES_DEFLECT = 40;
	public static final int PASSIVES_SPEED = 41;
	public static final int PASSIVES_THREAT = 42;
	public static final int PASSIVES_REGEN_FOCUS = 43;
	public static final int PASSIVES_REGEN_LIFE = 44;
	
	//player
	public static final float MAX_DISTANCE_SOUND_POW2 = 25*25;
	
	// focus
	public static final int FOCUS_PER_POINT = 3;
	public static final int LIFE_PER_POINT = 10;

	// store gems
	public static final String[] STORE_ITEMS = {"g100","g250","g400","g800","g2000"};
	
	// medals (rank)
	public static final int MEDAL_NONE = 0;
	public static final int MEDAL_BRONZE = 1;
	public static final int MEDAL_SILVER = 2;
	public static final int MEDAL_GOLD = 3;
	
	// Leaderboards ids
	public static final int LEADERBOARD_BOSS_RUSH = 2; // time
	/**
	 * Leaderboard ids are declared out of numeric order; each value from 1 to 6 is used exactly
	 * once.
	 */
	public static final int LEADERBOARD_ARENA_PIT =  1;
	public static final int LEADERBOARD_PVP_ARENA = 3; // queued rank
	public static final int LEADERBOARD_PVP_DEATH_MATCH = 4;
	public static final int LEADERBOARD_PVP_CAPTURE = 5;
	public static final int LEADERBOARD_PVP_OBJECTIVES = 6;

}
