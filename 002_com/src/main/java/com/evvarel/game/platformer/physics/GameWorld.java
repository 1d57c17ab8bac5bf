package com.evvarel.game.platformer.physics;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.Globals;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.AimShootAI;
import com.evvarel.game.platformer.ai.FlyAimShootAI;
import com.evvarel.game.platformer.ai.FlyPatrolAI;
import com.evvarel.game.platformer.ai.FlyShootAI;
import com.evvarel.game.platformer.ai.JumpAI;
import com.evvarel.game.platformer.ai.PatrolAI;
import com.evvarel.game.platformer.ai.PatrolAimShootAI;
import com.evvarel.game.platformer.ai.ShootAI;
import com.evvarel.game.platformer.ai.SleepShootAI;
import com.evvarel.game.platformer.gameobjects.BloodOrchid;
import com.evvarel.game.platformer.gameobjects.Chest;
import com.evvarel.game.platformer.gameobjects.Collectible;
import com.evvarel.game.platformer.gameobjects.DamageCylinder;
import com.evvarel.game.platformer.gameobjects.DamageSquare;
import com.evvarel.game.platformer.gameobjects.DynamicBox;
import com.evvarel.game.platformer.gameobjects.DynamicCylinder;
import com.evvarel.game.platformer.gameobjects.Enemy;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Fafnir;
import com.evvarel.game.platformer.gameobjects.FafnirFlybySensor;
import com.evvarel.game.platformer.gameobjects.Fairy;
import com.evvarel.game.platformer.gameobjects.Fence;
import com.evvarel.game.platformer.gameobjects.FlybySensor;
import com.evvarel.game.platformer.gameobjects.Foilage;
import com.evvarel.game.platformer.gameobjects.Gateway;
import com.evvarel.game.platformer.gameobjects.GiantGolem;
import com.evvarel.game.platformer.gameobjects.Golem;
import com.evvarel.game.platformer.gameobjects.GroundGrass0x1;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x1;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x1Tilt15;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x1Tilt30;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x1Tilt60;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x1Tilt85;
import com.evvarel.game.platformer.gameobjects.GroundGrass1x2;
import com.evvarel.game.platformer.gameobjects.GroundGrass2x1;
import com.evvarel.game.platformer.gameobjects.GroundGrass3x1;
import com.evvarel.game.platformer.gameobjects.GroundSlate0x1;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x1;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x1Tilt15;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x1Tilt30;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x1Tilt60;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x1Tilt85;
import com.evvarel.game.platformer.gameobjects.GroundSlate1x2;
import com.evvarel.game.platformer.gameobjects.GroundSlate2x1;
import com.evvarel.game.platformer.gameobjects.GroundSlate3x1;
import com.evvarel.game.platformer.gameobjects.GroundStone0x1;
import com.evvarel.game.platformer.gameobjects.GroundStone1x1;
import com.evvarel.game.platformer.gameobjects.GroundStone1x1Tilt15;
import com.evvarel.game.platformer.gameobjects.GroundStone1x1Tilt30;
import com.evvarel.game.platformer.gameobjects.GroundStone1x1Tilt60;
import com.evvarel.game.platformer.gameobjects.GroundStone1x1Tilt85;
import com.evvarel.game.platformer.gameobjects.GroundStone1x2;
import com.evvarel.game.platformer.gameobjects.GroundStone2x1;
import com.evvarel.game.platformer.gameobjects.GroundStone3x1;
import com.evvarel.game.platformer.gameobjects.IceGoblinBoss;
import com.evvarel.game.platformer.gameobjects.IceGuardianBoss;
import com.evvarel.game.platformer.gameobjects.IceOrchid;
import com.evvarel.game.platformer.gameobjects.MovingPlatformGrass1x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformGrass2x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformGrass3x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformSlate1x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformSlate2x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformSlate3x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformStone1x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformStone2x1;
import com.evvarel.game.platformer.gameobjects.MovingPlatformStone3x1;
import com.evvarel.game.platformer.gameobjects.Pendulum1;
import com.evvarel.game.platformer.gameobjects.Pendulum2;
import com.evvarel.game.platformer.gameobjects.Pendulum3;
import com.evvarel.game.platformer.gameobjects.PlatformGrass1x1;
import com.evvarel.game.platformer.gameobjects.PlatformGrass2x1;
import com.evvarel.game.platformer.gameobjects.PlatformGrass3x1;
import com.evvarel.game.platformer.gameobjects.PlatformSlate1x1;
import com.evvarel.game.platformer.gameobjects.PlatformSlate2x1;
import com.evvarel.game.platformer.gameobjects.PlatformSlate3x1;
import com.evvarel.game.platformer.gameobjects.PlatformStone1x1;
import com.evvarel.game.platformer.gameobjects.PlatformStone2x1;
import com.evvarel.game.platformer.gameobjects.PlatformStone3x1;
import com.evvarel.game.platformer.gameobjects.Player;
import com.evvarel.game.platformer.gameobjects.StaticBox;
import com.evvarel.game.platformer.gameobjects.Teleporter;
import com.evvarel.game.platformer.gameobjects.TrapSpawner;
import com.evvarel.game.platformer.gameobjects.TreantBoss;
import com.evvarel.game.platformer.gameobjects.Trigger;
import com.evvarel.game.platformer.gameobjects.WolfBoss;
import com.evvarel.game.utils.FileUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

/**
 * Holds the Box2D world, the player and every entity of the current level. A level file is plain
 * tag text (written by levelText, read by parseLevel): an environment block with ambientcolor,
 * suncolor and sundirection, then a map block with one obj per entity holding type (objectType,
 * -1 = player start), id, pos, model, health, params (the entity's getParams), ai (-1 = none) and
 * aiparams. Desktop keeps them in ./bin/maps/<level>.map, where the editor saves; mobile in maps/.
 */
public class GameWorld {

	private static final float GRAVITY = -20f;

	private PlatformerGame game;
	private World world;

	public Player player;
	/**
	 * libGDX Arrays: entities add others while the screen iterates this list.
	 */
	public Array<Entity> enteties = new Array<Entity>();
	public Array<Entity> entetiesToRemove = new Array<Entity>();
	public int level;

	/**
	 * Next fresh id. It stays above every id handed to addEntity(e, id), so fresh ids never take
	 * the saved id of a level item.
	 */
	private int nextId = 1;

	private boolean loadPending = false;
	private int pendingLevel;

	private Vector2 normal = new Vector2();

	/**
	 * One entity record of a level file.
	 */
	static class MapObject {
		int type;
		int id;
		float x, y;
		String model;
		int health;
		String params;
		int aiType;
		String aiParams;
	}

	public GameWorld(PlatformerGame game) {
		this.game = game;
	}

	/**
	 * Builds the world and its contact listener only. The player needs the game world screen, so
	 * it is created by load.
	 */
	public void createWorld() {
		world = new World(new Vector2(0, GRAVITY), true);
		world.setContactListener(new ContactListener() {

			@Override
			public void beginContact(Contact contact) {
				Fixture fa = contact.getFixtureA();
				Fixture fb = contact.getFixtureB();
				if (!(fa.getBody().getUserData() instanceof Entity) || !(fb.getBody().getUserData() instanceof Entity))
					return;
				onContact(fa, (Entity) fa.getBody().getUserData(), fb, (Entity) fb.getBody().getUserData(), contact);
				onContact(fb, (Entity) fb.getBody().getUserData(), fa, (Entity) fa.getBody().getUserData(), contact);
			}

			@Override
			public void endContact(Contact contact) {
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}
		});
	}

	/**
	 * Calls the entity callbacks for one side of a contact, chosen by the fixture categories. Dead
	 * entities (category 64 after onDestroy) match none of the rules.
	 */
	private void onContact(Fixture fixture, Entity entity, Fixture otherFixture, Entity other, Contact contact) {
		int category = fixture.getFilterData().categoryBits;
		int otherCategory = otherFixture.getFilterData().categoryBits;

		if (category == Globals.TYPE_PLAYER) {
			if (otherCategory == Globals.TYPE_ENEMY) {
				entity.onDamage(otherFixture, contactNormal(contact), other.getBody().getPosition(), 1);
				other.onCollide(fixture, contactNormal(contact), entity.getBody().getPosition());
				if (other.isProjectile())
					other.onDestroy();
			} else if (otherCategory == Globals.TYPE_SENSOR) {
				// The player's body alone touches sensors, so one crossing is one touch.
				if (fixture == player.playerPhysicsFixture)
					other.onTouch();
			} else if (otherCategory == Globals.TYPE_COLLECTIBLE) {
				other.onCollect();
			}
		} else if (category == Globals.TYPE_SHIELD && otherCategory == Globals.TYPE_ENEMY) {
			entity.onDamage(otherFixture, contactNormal(contact), other.getBody().getPosition(), 1);
			other.onCollide(fixture, contactNormal(contact), entity.getBody().getPosition());
		} else if (category == Globals.TYPE_ENEMY && entity.isProjectile()
				&& (otherCategory == Globals.TYPE_DYMANIC || otherCategory == Globals.TYPE_STATIC)) {
			entity.onDestroy();
		}
	}

	/**
	 * Set again for every call, since onDamage scales the vector it gets.
	 */
	private Vector2 contactNormal(Contact contact) {
		return normal.set(contact.getWorldManifold().getNormal());
	}

	public World getWorld() {
		return world;
	}

	public Player getPlayer() {
		return player;
	}

	public void addEntity(Entity entity) {
		entity.id = nextId++;
		enteties.add(entity);
	}

	/**
	 * Keeps the given id, e.g. a chest's drop reuses the chest's id so its collection is recorded
	 * under it.
	 */
	public void addEntity(Entity entity, int id) {
		entity.id = id;
		if (id >= nextId)
			nextId = id + 1;
		enteties.add(entity);
	}

	/**
	 * Only marks the level for loading. Callers include contact callbacks (a gateway to a bonus
	 * map), where the world is locked, so the level is built on the next update.
	 */
	public void load(int level) {
		pendingLevel = level;
		loadPending = true;
	}

	public boolean isLoadPending() {
		return loadPending;
	}

	/**
	 * Steps the world one fixed step, then removes the queued entities. A pending load runs first;
	 * a level of another chapter first goes through the loading screen, and is built when the game
	 * world screen updates again.
	 */
	public void update(float delta) {
		if (loadPending) {
			int chapter = game.progress.getChapterForLevel(pendingLevel);
			if (chapter != game.progress.chapter) {
				game.loadingScreen.init(game.progress.chapter, chapter);
				game.progress.chapter = chapter;
				game.setScreen(game.loadingScreen);
				return;
			}
			// Later steps of the same frame while the chapter assets are still loading.
			if (game.getScreen() == game.loadingScreen)
				return;
			buildLevel(pendingLevel);
			loadPending = false;
		}

		world.step(delta, 6, 2);
		removeEntities();
	}

	/**
	 * Entity.update queues a dead entity again every frame and Box2D crashes on a second
	 * destroyBody, so only entities still in the list are removed.
	 */
	private void removeEntities() {
		for (int i = 0; i < entetiesToRemove.size; i++) {
			Entity e = entetiesToRemove.get(i);
			if (!enteties.removeValue(e, true))
				continue;
			world.destroyBody(e.getBody());
			if (e.getRenderObject() != null)
				game.gameWorldScreen.getRenderObjects().removeValue(e.getRenderObject(), true);
		}
		entetiesToRemove.clear();
	}

	/**
	 * Destroys every body (joints go with them) and empties the level.
	 */
	public void reset() {
		Array<Body> bodies = new Array<Body>();
		world.getBodies(bodies);
		for (Body b : bodies)
			world.destroyBody(b);
		enteties.clear();
		entetiesToRemove.clear();
		player = null;
		nextId = 1;
		game.gameWorldScreen.reset();
	}

	private void buildLevel(int level) {
		reset();
		this.level = level;
		game.progress.level = level;

		float[] environment = new float[11];
		Array<MapObject> objects = parseLevel(mapFile(level).readString(), environment);

		// Before any entity adds a light, since updateEnvironment clears the environment.
		game.gameWorldScreen.updateEnvironment(environment[0], environment[1], environment[2], environment[3], environment[4],
				environment[5], environment[6], environment[7], environment[8], environment[9], environment[10]);

		// Entities made by other entities (boss fences, pendulum anchors) take fresh ids, which
		// must lie above the saved ones.
		for (MapObject o : objects)
			if (o.id >= nextId)
				nextId = o.id + 1;

		player = new Player(game, Globals.TYPE_PLAYER, 0.75f, 0.9f);
		for (MapObject o : objects) {
			if (o.type == Globals.ID_PLAYER) {
				player.getBody().setTransform(o.x, o.y, 0);
				player.setOriginalPos(o.x, o.y);
			}
		}
		addEntity(player, Globals.ID_PLAYER);

		Array<Integer> collected = game.progress.getCollectedItems(level);
		int totalCoins = 0;
		for (MapObject o : objects) {
			if (o.type == Globals.ID_COLLECTIBLE && collected.contains(o.id, false))
				continue;
			Entity e = createEntity(o);
			if (e == null)
				continue;
			addEntity(e, o.id);
			createAI(e, o.aiType, o.aiParams);
			totalCoins += getCoins(o);
		}

		// Triggers last, when the entity they link to exists.
		for (MapObject o : objects) {
			if (o.type == Globals.ID_TRIGGER) {
				Entity linked = null;
				for (Entity e : enteties) {
					if (e.id == Integer.parseInt(o.params)) {
						linked = e;
						break;
					}
				}
				addEntity(new Trigger(game, o.model, o.x, o.y, linked), o.id);
			}
		}

		game.progress.resetNewLevel(totalCoins);
		game.playMusic(Assets.MUSIC_CHAPTERS[game.progress.chapter - 1]);
		game.session.updateLastLevel(level);
		if (game.gameWorldScreen.getUiStage().inited)
			game.gameWorldScreen.getUiStage().updateAllCollectibles();
	}

	/**
	 * Coins a record can give: coin pickups, and chests or boxes that drop coins. All four keep
	 * "category,amount" first in their params.
	 */
	private int getCoins(MapObject o) {
		if (o.type == Globals.ID_COLLECTIBLE || o.type == Globals.ID_CHEST || o.type == Globals.ID_DYNAMIC_SQUARE
				|| o.type == Globals.ID_STATIC_SQUARE) {
			String[] p = o.params.split(",");
			if (Integer.parseInt(p[0]) == Globals.COLLECTIBLE_COIN)
				return Integer.parseInt(p[1]);
		}
		return 0;
	}

	/**
	 * Builds an entity from its record with the constructors the editor uses. Types with no
	 * branch (player, triggers, projectiles) give null.
	 */
	private Entity createEntity(MapObject o) {
		String[] p = o.params.split(",");
		float x = o.x;
		float y = o.y;
		switch (o.type) {
		case 405: return new GroundGrass0x1(game, x, y);
		case 400: return new GroundGrass1x1(game, x, y);
		case 401: return new GroundGrass1x1Tilt15(game, x, y);
		case 402: return new GroundGrass1x1Tilt30(game, x, y);
		case 404: return new GroundGrass1x1Tilt60(game, x, y);
		case 403: return new GroundGrass1x1Tilt85(game, x, y);
		case 410: return new GroundGrass1x2(game, x, y);
		case 420: return new GroundGrass2x1(game, x, y);
		case 430: return new GroundGrass3x1(game, x, y);
		case 445: return new GroundSlate0x1(game, x, y);
		case 440: return new GroundSlate1x1(game, x, y);
		case 441: return new GroundSlate1x1Tilt15(game, x, y);
		case 442: return new GroundSlate1x1Tilt30(game, x, y);
		case 444: return new GroundSlate1x1Tilt60(game, x, y);
		case 443: return new GroundSlate1x1Tilt85(game, x, y);
		case 450: return new GroundSlate1x2(game, x, y);
		case 460: return new GroundSlate2x1(game, x, y);
		case 470: return new GroundSlate3x1(game, x, y);
		case 485: return new GroundStone0x1(game, x, y);
		case 480: return new GroundStone1x1(game, x, y);
		case 481: return new GroundStone1x1Tilt15(game, x, y);
		case 482: return new GroundStone1x1Tilt30(game, x, y);
		case 484: return new GroundStone1x1Tilt60(game, x, y);
		case 483: return new GroundStone1x1Tilt85(game, x, y);
		case 490: return new GroundStone1x2(game, x, y);
		case 500: return new GroundStone2x1(game, x, y);
		case 510: return new GroundStone3x1(game, x, y);
		case 700: return new MovingPlatformGrass1x1(game, x, y, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
		case 710: return new MovingPlatformGrass2x1(game, x, y, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
		case 720: return new MovingPlatformGrass3x1(game, x, y, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
		case 730: return new MovingPlatformSlate1x1(game, x, y, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
		case 740: return new MovingPlatformSlate2x1(game, x, y, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
		case 750: return new MovingPlatformSlate3x1(game, x, y, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
		case 760: return new MovingPlatformStone1x1(game, x, y, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
		case 770: return new MovingPlatformStone2x1(game, x, y, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
		case 780: return new MovingPlatformStone3x1(game, x, y, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
		case 800: return new PlatformGrass1x1(game, x, y);
		case 810: return new PlatformGrass2x1(game, x, y);
		case 820: return new PlatformGrass3x1(game, x, y);
		case 830: return new PlatformSlate1x1(game, x, y);
		case 840: return new PlatformSlate2x1(game, x, y);
		case 850: return new PlatformSlate3x1(game, x, y);
		case 860: return new PlatformStone1x1(game, x, y);
		case 870: return new PlatformStone2x1(game, x, y);
		case 880: return new PlatformStone3x1(game, x, y);
		case Globals.ID_CHEST: return new Chest(game, x, y, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
		case Globals.ID_COLLECTIBLE: return new Collectible(game, Integer.parseInt(p[0]), Integer.parseInt(p[1]), x, y, false);
		case Globals.ID_DYNAMIC_CIRCLE: return new DynamicCylinder(game, o.model, x, y, o.health);
		case Globals.ID_DYNAMIC_SQUARE: return new DynamicBox(game, o.model, x, y, o.health, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
		case Globals.ID_STATIC_SQUARE: return new StaticBox(game, o.model, x, y, o.health, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
		case Globals.ID_FAIRY: return new Fairy(game, x, y, Integer.parseInt(p[0]));
		case Globals.ID_FENCE: return new Fence(game, o.model, Integer.parseInt(p[0]), x, y);
		case Globals.ID_GATEWAY: return new Gateway(game, x, y, new Color(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3])), p[4]);
		case Globals.ID_TELEPORTER: return new Teleporter(game, x, y, Float.parseFloat(p[0]), Float.parseFloat(p[1]));
		case Globals.ID_STATIC_SQUARE_DAMAGE: return new DamageSquare(game, o.model, x, y);
		case Globals.ID_DAMAGE_CIRCLE: return new DamageCylinder(game, o.model, x, y, o.health);
		case Globals.ID_TRAP_SPAWNER: return new TrapSpawner(game, p[0], Float.parseFloat(p[1]), Integer.parseInt(p[2]), x, y);
		case Globals.ID_PENDULUM_1: return new Pendulum1(game, x, y);
		case Globals.ID_PENDULUM_2: return new Pendulum2(game, x, y);
		case Globals.ID_PENDULUM_3: return new Pendulum3(game, x, y);
		case Globals.ID_FOILAGE: return new Foilage(game, o.model, x, y, Integer.parseInt(p[0]));
		case Globals.ID_ENEMY: return new Enemy(game, o.model, x, y, o.health);
		case Globals.ID_BOSS_GOLEM: return new Golem(game, o.model, x, y, o.health);
		case Globals.ID_BOSS_GIANT_GOLEM: return new GiantGolem(game, o.model, x, y, o.health);
		case Globals.ID_BOSS_BLOOD_ORCHID: return new BloodOrchid(game, o.model, x, y, o.health);
		case Globals.ID_BOSS_ICE_ORCHID: return new IceOrchid(game, o.model, x, y, o.health);
		case Globals.ID_BOSS_WOLF: return new WolfBoss(game, o.model, x, y, o.health);
		case Globals.ID_BOSS_TREANT: return new TreantBoss(game, o.model, x, y, o.health, Float.parseFloat(p[0]), Float.parseFloat(p[1]));
		case Globals.ID_BOSS_ICE_GUARDIAN: return new IceGuardianBoss(game, o.model, x, y, o.health);
		case Globals.ID_BOSS_ICE_GOBLIN: return new IceGoblinBoss(game, x, y, o.health, Integer.parseInt(p[0]));
		case Globals.ID_BOSS_FAFNIR: return new Fafnir(game, o.model, x, y, o.health);
		case Globals.ID_FLYBY: return new FlybySensor(game, x, y, o.health, o.params);
		case Globals.ID_FAFNIR_FLYBY: return new FafnirFlybySensor(game, x, y, o.health, o.params);
		default: return null;
		}
	}

	/**
	 * The editor's AI ids and parameter orders (aiType 2 and 8 are both FlyPatrolAI). Bosses make
	 * their own AI and save aiType -1, which adds nothing here.
	 */
	private void createAI(Entity e, int aiType, String params) {
		String[] p = params.split(",");
		if (aiType == Globals.AI_PATROL) {
			e.addAI(new PatrolAI(game, e, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3])));
		} else if (aiType == Globals.AI_FLY || aiType == Globals.AI_FLY_PATROL) {
			e.addAI(new FlyPatrolAI(game, e, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3])));
		} else if (aiType == Globals.AI_FLY_AIM_SHOOT) {
			e.addAI(new FlyAimShootAI(game, e, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2])));
		} else if (aiType == Globals.AI_AIM_SHOOT) {
			e.addAI(new AimShootAI(game, e, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2])));
		} else if (aiType == Globals.AI_PATROL_AIM_SHOOT) {
			e.addAI(new PatrolAimShootAI(game, e, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]),
					Float.parseFloat(p[3]), Float.parseFloat(p[4])));
		} else if (aiType == Globals.AI_FLY_SHOOT) {
			e.addAI(new FlyShootAI(game, e, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2])));
		} else if (aiType == Globals.AI_JUMP) {
			e.addAI(new JumpAI(game, e, Float.parseFloat(p[0]), Float.parseFloat(p[1])));
		} else if (aiType == Globals.AI_SHOOT) {
			e.addAI(new ShootAI(game, e, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2])));
		} else if (aiType == Globals.AI_SLEEP_SHOOT) {
			e.addAI(new SleepShootAI(game, e, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2])));
		}
	}

	/**
	 * Reads a level file's text into its records; environment receives ambient rgba, sun rgba and
	 * sun direction xyz.
	 */
	static Array<MapObject> parseLevel(String str, float[] environment) {
		String env = FileUtils.getTagContent(str, "environment");
		String[] values = (FileUtils.getTagContent(env, "ambientcolor") + "," + FileUtils.getTagContent(env, "suncolor") + ","
				+ FileUtils.getTagContent(env, "sundirection")).split(",");
		for (int i = 0; i < environment.length; i++)
			environment[i] = Float.parseFloat(values[i]);

		Array<MapObject> objects = new Array<MapObject>();
		String content = FileUtils.getTagContent(str, "map");
		while (content.indexOf("</obj>") >= 0) {
			String objStr = FileUtils.getTagContent(content, "obj");
			MapObject o = new MapObject();
			o.type = Integer.parseInt(FileUtils.getTagContent(objStr, "type"));
			o.id = Integer.parseInt(FileUtils.getTagContent(objStr, "id"));
			String[] pos = FileUtils.getTagContent(objStr, "pos").split(",");
			o.x = Float.parseFloat(pos[0]);
			o.y = Float.parseFloat(pos[1]);
			o.model = FileUtils.getTagContent(objStr, "model");
			o.health = Integer.parseInt(FileUtils.getTagContent(objStr, "health"));
			o.params = FileUtils.getTagContent(objStr, "params");
			o.aiType = Integer.parseInt(FileUtils.getTagContent(objStr, "ai"));
			o.aiParams = FileUtils.getTagContent(objStr, "aiparams");
			objects.add(o);
			content = content.substring(content.indexOf("</obj>") + "</obj>".length());
		}
		return objects;
	}

	/**
	 * The level file text of the current entities. objectType 0 marks entities made by other
	 * entities (boss fences and sensors, flyby enemies), which their makers build again.
	 */
	String levelText(Color ambient, Color sun, Vector3 sunDirection) {
		StringBuilder sb = new StringBuilder();
		sb.append("<environment>\r\n");
		sb.append("\t<ambientcolor>" + ambient.r + "," + ambient.g + "," + ambient.b + "," + ambient.a + "</ambientcolor>\r\n");
		sb.append("\t<suncolor>" + sun.r + "," + sun.g + "," + sun.b + "," + sun.a + "</suncolor>\r\n");
		sb.append("\t<sundirection>" + sunDirection.x + "," + sunDirection.y + "," + sunDirection.z + "</sundirection>\r\n");
		sb.append("</environment>\r\n");
		sb.append("<map>\r\n");
		for (Entity e : enteties) {
			if (e.objectType == 0)
				continue;
			String model = e.getRenderObject() == null || e.getModelName() == null ? "" : e.getModelName();
			sb.append("\t<obj>\r\n");
			sb.append("\t\t<type>" + e.objectType + "</type>\r\n");
			sb.append("\t\t<id>" + e.id + "</id>\r\n");
			sb.append("\t\t<pos>" + e.getOriginalPos().x + "," + e.getOriginalPos().y + "</pos>\r\n");
			sb.append("\t\t<model>" + model + "</model>\r\n");
			sb.append("\t\t<health>" + e.getHealth() + "</health>\r\n");
			sb.append("\t\t<params>" + e.getParams() + "</params>\r\n");
			sb.append("\t\t<ai>" + (e.getAI() == null ? Globals.AI_IGNORE : e.getAI().getAIType()) + "</ai>\r\n");
			sb.append("\t\t<aiparams>" + (e.getAI() == null ? "" : e.getAI().getParams()) + "</aiparams>\r\n");
			sb.append("\t</obj>\r\n");
		}
		sb.append("</map>\r\n");
		return sb.toString();
	}

	private FileHandle mapFile(int level) {
		if (Gdx.app.getType() != Application.ApplicationType.Android && Gdx.app.getType() != Application.ApplicationType.iOS)
			return Gdx.files.internal("./bin/maps/" + level + ".map");
		return Gdx.files.internal("maps/" + level + ".map");
	}

	/**
	 * Editor F1: writes the entities to the level's file, which load reads back.
	 */
	public void quickSaveWorld(int level) {
		Gdx.files.local("./bin/maps/" + level + ".map").writeString(
				levelText(game.gameWorldScreen.getAmbientColor(), game.gameWorldScreen.getSunColor(), game.gameWorldScreen.getSunDirection()), false);
		Gdx.app.log("INF", "Saved map " + level);
	}

	/**
	 * Editor F2 "Save Map As..": the map becomes that level, so later quick saves go to it.
	 */
	public void saveWorld(int level) {
		this.level = level;
		quickSaveWorld(level);
	}
}
