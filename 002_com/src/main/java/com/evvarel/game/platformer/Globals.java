/*
 * Collects game-wide constants: platform codes, level ranges, facing values, potion, collectible
 * and power-up codes, collision type bit flags and their groups, entity IDs, AI modes, store
 * tables, timing and language codes. There are no methods; other classes read these values
 * directly.
 */
package com.evvarel.game.platformer;

public class Globals {
	
	public static final String[] SCREEN_RESOLUTIONS = {"Native","1280x720", "1360x768", "1600x900", "1920x1080"};
	public static final int PLATFORM_GOOGLE_PLAY = 0;
	public static final int PLATFORM_STEAM = 1;
	public static int PLATFORM_IOS = 2;
	public static final int PLATFORM_DESKTOP = 3;
	
	public static final String NAME = "Nine Worlds - A Viking saga";
	/**
	 * Last story level. ConversationController compares against it to loop the final animation and
	 * to keep the speaking entity alive.
	 */
	public static final int MAX_LEVEL = 37;
	
	public static final float FOV = 67f;
	
	/**
	 * Left and right are the signed unit values -1 and +1; front uses 2.
	 */
	public static final int FACING_LEFT = -1;
	public static final int FACING_RIGHT = 1;
	public static final int FACING_FRONT = 2;
	
	public static final int POTION_HP_1 = 0;
	public static final int POTION_HP_3 = 1;
	public static final int POTION_SPEED = 2;
	public static final int POTION_INVULN = 3;
	public static final int POTION_FLY = 4;
	
	public static final float DISTANCE = 1000f;

	/**
	 * Each TYPE_ value is a separate bit, from 1 up to 1024, so types combine with | and are
	 * tested with &.
	 */
	public static final int TYPE_PLAYER = 1<<0;
	public static final int TYPE_ENEMY = 1<<1;
 
	public static final int TYPE_DYMANIC = 1<<2;
	public static final int TYPE_STATIC = 1<<3;
	public static final int TYPE_MOVING_PLATFORM = 1<<4;
	public static final int TYPE_PROJECTILE = 1<<5;
	public static final int TYPE_DEAD = 1<<6;

	public static final int TYPE_COLLECTIBLE = 1<<7;
	public static final int TYPE_SENSOR = 1<<8;
	public static final int TYPE_FOILAGE = 1<<9;
	public static final int TYPE_SHIELD = 1<<10;
	
	/**
	 * PLAYER|ENEMY|DYMANIC|STATIC|MOVING_PLATFORM = 1+2+4+8+16 = 31; the projectile, dead,
	 * collectible, sensor, foliage and shield bits are left out.
	 */
	public static final int TYPE_GROUP_ALL = TYPE_PLAYER | TYPE_ENEMY | TYPE_DYMANIC | TYPE_STATIC | TYPE_MOVING_PLATFORM;
	/**
	 * 1+4+8+16 = 29 is the same as the ALL group without the ENEMY bit.
	 */
	public static final int TYPE_GROUP_ENEMY_COLLIDES = TYPE_PLAYER | TYPE_DYMANIC | TYPE_STATIC | TYPE_MOVING_PLATFORM;
	/**
	 * ENEMY|DYMANIC|STATIC = 2+4+8 = 14.
	 */
	public static final int TYPE_GROUP_DAMAGABLE = TYPE_ENEMY | TYPE_DYMANIC | TYPE_STATIC;
	public static final float DMG_FLASH_TIME = 0.48f;
	
	public static final int KNOCKBACK_IMPULSEf = 12;
	
	public static final int STATE_INACTIVE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_DEAD = 2;
	
	public static final int COLLECTIBLE_COIN = 1;
	public static final int COLLECTIBLE_POTION = 2;
	public static final int COLLECTIBLE_GEM = 3;
	public static final int COLLECTIBLE_TOME = 4;
	public static final int COLLECTIBLE_HEARTH = 5;
	public static final int COLLECTIBLE_WEAPON = 6;
	
	/**
	 * These codes differ from the POTION_ codes: POWER_UP_FLY is 1 while POTION_FLY is 4, and only
	 * the speed code is 2 in both sets.
	 */
	public static final int POWER_UP_NONE = 0;
	public static final int POWER_UP_SPEED = 2;
	public static final int POWER_UP_FLY = 1;
	
	/**
	 * Equal to pi/180 and 180/pi. Multiply an angle to convert it; for example 90 * DEGTORAD is
	 * about 1.5708.
	 */
	public static final float DEGTORAD = 0.0174532925199432957f;
	public static final float RADTODEG = 57.295779513082320876f;
	
 

	/**
	 * Reference size of 1920x1080, the same as the largest entry in SCREEN_RESOLUTIONS.
	 */
	public static final float DEFAULT_WIDTH  = 1920f;
	public static final float DEFAULT_HEIGHT = 1080f;
	 
	/**
	 * IDs fall into ranges: bosses 20-41, fairy and flybys 50-61, physics objects and triggers
	 * 200-331, ground tiles 400-510, moving platforms 700-780, platforms 800-880, foliage 900; the
	 * player is -1.
	 */
	public static final int ID_IGNORE				= 0;
	public static final int ID_MUSHROOM 			= 1;
	public static final int ID_ENEMY				= 10;
	
	 
	public static final int ID_BOSS_GOLEM			= 20 ;
	public static final int ID_BOSS_BLOOD_ORCHID	= 21;
	public static final int ID_BOSS_TREANT			= 22;
	public static final int ID_BOSS_ICE_GUARDIAN	= 23;
	public static final int ID_BOSS_ICE_ORCHID		= 24;
	public static final int ID_BOSS_ICE_GOBLIN		= 25;
	public static final int ID_BOSS_GIANT_GOLEM		= 26;
	
	public static final int ID_BOSS_WOLF			= 30;
	public static final int ID_BOSS_FAFNIR			= 40;
	public static final int ID_BOSS_FLYBY_FAFNIR	= 41;
	public static final int ID_FAIRY				= 50;
	public static final int ID_FLYBY    			= 60; 
	public static final int ID_FAFNIR_FLYBY			= 61; 
	
	public static final int ID_DYNAMIC_SQUARE		= 200;
	public static final int ID_DYNAMIC_CIRCLE		= 210;
	public static final int ID_DAMAGE_CIRCLE		= 211;
	public static final int ID_PENDULUM_1			= 212;
	public static final int ID_PENDULUM_2			= 213;
	public static final int ID_PENDULUM_3			= 214;
	public static final int ID_PLATFORM				= 220;
	public static final int ID_MOVING_PLATFORM		= 230;
	public static final int ID_GROUND				= 240;
	public static final int ID_CHEST				= 250;
	public static final int ID_COLLECTIBLE			= 260;
	public static final int ID_FENCE				= 270;
	public static final int ID_MOVING_SPIKE			= 280;
	public static final int ID_PROJECTILE			= 290;
	public static final int ID_STATIC_SQUARE		= 300;
	public static final int ID_STATIC_SQUARE_DAMAGE	= 301;
	public static final int ID_STATIC_CIRCLE		= 310;
	public static final int ID_TRIGGER				= 320;
	public static final int ID_TRAP_SPAWNER			= 321;
	public static final int ID_GATEWAY				= 330;
	public static final int ID_TELEPORTER			= 331;
	
	/**
	 * Each ground material has a base ID with fixed offsets: 1x1 +0, TILT_15 +1, TILT_30 +2,
	 * TILT_85 +3, TILT_60 +4, 0x1 +5, 1x2 +10, 2x1 +20, 3x1 +30. The bases are grass 400, slate
	 * 440 and stone 480.
	 */
	public static final int ID_GROUND_GRASS_1x1 = 400;
	public static final int ID_GROUND_GRASS_1x1_TILT_15 = 401;
	public static final int ID_GROUND_GRASS_1x1_TILT_30 = 402;
	public static final int ID_GROUND_GRASS_1x1_TILT_85 = 403;
	public static final int ID_GROUND_GRASS_1x1_TILT_60 = 404;
	public static final int ID_GROUND_GRASS_0x1 = 405;
	public static final int ID_GROUND_GRASS_1x2 = 410;
	public static final int ID_GROUND_GRASS_2x1 = 420;
	public static final int ID_GROUND_GRASS_3x1 = 430;
	
	public static final int ID_GROUND_SLATE_1x1 = 440;
	public static final int ID_GROUND_SLATE_0x1 = 445;
	public static final int ID_GROUND_SLATE_1x1_TILT_15 = 441;
	public static final int ID_GROUND_SLATE_1x1_TILT_30 = 442;
	public static final int ID_GROUND_SLATE_1x1_TILT_85 = 443;
	public static final int ID_GROUND_SLATE_1x1_TILT_60 = 444;
	public static final int ID_GROUND_SLATE_1x2 = 450;
	public static final int ID_GROUND_SLATE_2x1 = 460;
	public static final int ID_GROUND_SLATE_3x1 = 470;
	
	public static final int ID_GROUND_STONE_1x1 = 480;
	public static final int ID_GROUND_STONE_0x1 = 485;
	public static final int ID_GROUND_STONE_1x1_TILT_15 = 481;
	public static final int ID_GROUND_STONE_1x1_TILT_30 = 482;
	public static final int ID_GROUND_STONE_1x1_TILT_85 = 483;
	public static final int ID_GROUND_STONE_1x1_TILT_60 = 484;
	public static final int ID_GROUND_STONE_1x2 = 490;
	public static final int ID_GROUND_STONE_2x1 = 500;
	public static final int ID_GROUND_STONE_3x1 = 510;
	
	/**
	 * The material base steps by 30 and the size by 10. Moving platforms start at grass 700, slate
	 * 730 and stone 760; static platforms use the same pattern from 800.
	 */
	public static final int ID_MOVING_PLATFORM_GRASS_1x1 = 700;
	public static final int ID_MOVING_PLATFORM_GRASS_2x1 = 710;
	public static final int ID_MOVING_PLATFORM_GRASS_3x1 = 720;
	
	public static final int ID_MOVING_PLATFORM_SLATE_1x1 = 730;
	public static final int ID_MOVING_PLATFORM_SLATE_2x1 = 740;
	public static final int ID_MOVING_PLATFORM_SLATE_3x1 = 750;
	
	public static final int ID_MOVING_PLATFORM_STONE_1x1 = 760;
	public static final int ID_MOVING_PLATFORM_STONE_2x1 = 770;
	public static final int ID_MOVING_PLATFORM_STONE_3x1 = 780;
	
	public static final int ID_PLATFORM_GRASS_1x1 = 800;
	public static final int ID_PLATFORM_GRASS_2x1 = 810;
	public static final int ID_PLATFORM_GRASS_3x1 = 820;
	
	public static final int ID_PLATFORM_SLATE_1x1 = 830;
	public static final int ID_PLATFORM_SLATE_2x1 = 840;
	public static final int ID_PLATFORM_SLATE_3x1 = 850;
	
	public static final int ID_PLATFORM_STONE_1x1 = 860;
	public static final int ID_PLATFORM_STONE_2x1 = 870;
	public static final int ID_PLATFORM_STONE_3x1 = 880;
	
	public static final int ID_FOILAGE = 900;

	
	public static final int ID_PLAYER = -1;
	
	public static final int AI_PATROL =  1;
	public static final int AI_FLY = 2;
	public static final int AI_FLY_AIM_SHOOT = 3;
	public static final int AI_FLY_SHOOT = 4;
	public static final int AI_JUMP = 5;
	public static final int AI_SHOOT = 6;
	public static final int AI_AIM_SHOOT = 9;
	public static final int AI_PATROL_AIM_SHOOT = 10;
	public static final int AI_SLEEP_SHOOT = 7;
	
	public static final int  CAMERA_EDITOR= 0;
	public static final int CAMERA_GAME_PLAY = 1;
	public static final int AI_FLY_PATROL = 8;
	public static final int AI_FAFNIR_FLYBY = 9;
	public static final int AI_IGNORE = -1;
	
	/**
	 * Bonus maps run from 501 to MAX_BONUS_LEVEL 536, which is 36 maps. BossConversationController
	 * has dialogue for 505 and 510 inside this range.
	 */
	public static final int START_BONUS_MAPS = 501; 
	
	
	public static final int MAX_BONUS_LEVEL = 536; 
	
	public static final int MAX_HEARTHS = 7;
	/**
	 * 99 lies outside the 0-4 range of the other POTION_ codes.
	 */
	public static final int POTION_EXTRA_LIFE = 99;
	
	public static final int QUEST_LOGIN = 1;
	public static final int QUEST_VIDEO = 2;
	public static final int QUEST_DAILY = 3;
	
	 
	/**
	 * The store tables are parallel arrays read by index. For example, index 1 is "vs50", granting
	 * 50 for 2.49, and in the iOS tables index 1 is "vs55", granting 55 for 2.99.
	 */
	public static final String[] CASH_STORE_ITEMS = {"vs25","vs50", "vs100", "vs250"};
	public static final Integer[] CASH_STORE_ITEMS_VALUE = {25,50,100,250};
	public static final float[]   CASH_STORE_ITEMS_COST = {1.49f,2.49f,4.99f,9.99f};
	
	public static final String[] CASH_STORE_ITEMS_IOS = {"vs35","vs55", "vs100", "vs250"};
	public static final Integer[] CASH_STORE_ITEMS_VALUE_IOS = {25,55,100,250};
	public static final float[]   CASH_STORE_ITEMS_COST_IOS  = {1.99f,2.99f,4.99f,9.99f};
	
	public static final int ITEM_CATEGORY_CURRENCY = 1;
	
	/**
	 * 1000*60*5 = 300000, which is five minutes if read as milliseconds.
	 */
	public static final long AD_TIME_INTERVAL = 1000*60*5;
	
	/**
	 * This is the only language code defined, and loadFromXML loads en.xml only for this value.
	 */
	public static final int LANG_EN = 0;
	
	public static final int COINS_FOR_LIFE_UP = 200;
	
}
