/*
 * A breakable chest that releases a collectible. Damage plays the opening animation, sets the
 * state from CLOSED to OPEN and calls onDestroy. update waits maxOpenTime before spawning the item
 * and marking the chest LOOTABLE, then lifts the item with a falling velocity. Once deathTimer
 * passes deathMaxTime, update marks the chest COMPLETE, queues it for removal, stops the item and
 * makes it non-kinematic. update does not call the base update, so it keeps the death, immunity
 * and flash timers itself.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Chest extends Entity {

	private static final float WIDTH = 1.1f;
	private static final float HEIGHT = 0.95f;
	private static final int CLOSED = 0;
	private static final int OPEN = 1;
	private static final int LOOTABLE = 2;
	private static final int COMPLETE = 3;

	protected float offsetX, offsetY;
	private int collectibleAmount;
	private int collectibleCategory;
	private float openTimer;
	private float lootTimer;
	private float maxOpenTime = 0.5f; // in seconds
	private int chestState;
	private Collectible collectible;
	
	public Chest(PlatformerGame game, float xPos, float yPos, int collectibleCategory, int collectibleAmount) {
		super(game, 8, WIDTH, HEIGHT);		
		objectType = 250;
		chestState = CLOSED;
		this.collectibleAmount = collectibleAmount;
		this.collectibleCategory = collectibleCategory;
		deathMaxTime = 1.5f;
		openTimer = 0f;
		lootTimer = 0f;
		yOffsetCentre = HEIGHT;
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;

		Body box = game.gameWorld.getWorld().createBody(def);

		PolygonShape poly = new PolygonShape();
		poly.setAsBox(WIDTH, HEIGHT);

		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.density = 1f;
		fd.friction = 0.6f;
		fd.restitution = 0.15f;
		fd.filter.categoryBits = (short) filterType;
		fd.filter.maskBits = 31;
		box.createFixture(fd);

		poly.dispose();

		setBody(box);
		getBody().setUserData(this);
		// set renderable component
		Matrix4 xForm = new Matrix4();
		offsetX = game.worldFactor * game.hWorldWidth;
		offsetY = game.worldFactor * game.hWorldHeight + game.worldFactor * yOffsetCentre;

		xForm.setToTranslation(getBody().getPosition().x * game.worldFactor, game.worldFactor * getBody().getPosition().y - game.worldFactor * game.worldHeight * 0.5f, 0);
		renderObject = new RenderObject(game, "chest2", "chest2", xForm, true, true, 0, "");
		System.out.println("Anim id=" + renderObject.modelInstance.animations.size);
		
		game.gameWorldScreen.getRenderObjects().add(renderObject);
		getBody().setTransform(xPos, yPos, 0f);
		setOriginalPos(xPos, yPos);
		
		renderObject.modelInstance.transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
	}

	@Override
	public void update(float delta) {
		if (destroyed) {
			deathTimer += delta;
		}		
		// The item exists by now: it spawns 0.5 seconds after opening, well before deathMaxTime of
		// 1.5 seconds.
		if (deathTimer > deathMaxTime) {
			chestState = COMPLETE;
			game.gameWorld.entetiesToRemove.add(this);
			collectible.getBody().setLinearVelocity(0, 0);
			collectible.setKinematic(false);
		}			

		immuneTimer -= delta;
		if (dmgFlashTimer >= 0) {
			dmgFlashTimer -= delta;
		}
		// Green and blue dip and recover while red stays full. For example, at 0.36 both are 0.75,
		// at 0.24 they reach 0.5, and at 0.12 they are back at 0.75.
		if (dmgFlashTimer >= 0.24f) {
			changeColor(1f, dmgFlashTimer  / 0.48f, dmgFlashTimer / 0.48f, 1);
		} else if (dmgFlashTimer >= 0f) {
			changeColor(1f, 1f - (dmgFlashTimer  / 0.48f), 1f - (dmgFlashTimer / 0.48f), 1);
		}
		if (chestState == OPEN) {
			openTimer += delta;
			if (openTimer > maxOpenTime) {
				addLinkedObject();
				chestState = LOOTABLE;
			}
		} else if (chestState == LOOTABLE) {
			lootTimer += delta;
			// The item rises at 12, stops at about 0.63 seconds and then falls. Near a lootTimer
			// of 1.0, when the death timer ends, its speed is -7 before it is zeroed.
			collectible.getBody().setLinearVelocity(0, 12f - 19.0f * lootTimer);
		}
	}

	@Override
	public void updateRenderObject() {
		getRenderObject().transform.setToTranslation(getBody().getPosition().x * game.worldFactor - offsetX, getBody().getPosition().y * game.worldFactor - offsetY, 0);
	}

	@Override
	public void onDamage(Fixture fixture, Vector2 normal, Vector2 enemyPos, float amount) {
		// The opening animation plays once at 0.75 speed with no blend.
		renderObject.animationCtrl.animate("Take 001", 1, 0.75f, null, 0.0f);
		game.playSFX(Assets.sfxChest);
		chestState = OPEN;
		onDestroy();
	}
	
	@Override
	public String getParams() {
		// Category then amount, for example "3,10".
		return "" + collectibleCategory + "," + collectibleAmount;
	}

	// an already collected chest item is replaced by coins
	private void addLinkedObject() {
		// If this chest's id is already among the level's collected items, it releases 10 of
		// category 1 and adds 10 to levelMaxCoins. In both cases the item spawns kinematic, 1 unit
		// above the chest centre, and takes the chest's id.
		if (game.progress.getCollectedItems(game.gameWorld.level).contains(id, true)) {
			collectible = new Collectible(game, 1, 10,
					getBody().getPosition().x, getBody().getPosition().y + 1,
					true);
			collectible.id = id;
			game.gameWorld.addEntity(collectible,
					collectible.id);
			game.progress.levelMaxCoins += 10;
		} else {
			collectible = new Collectible(game, collectibleCategory,
					collectibleAmount, getBody().getPosition().x,
					getBody().getPosition().y + 1, true);
			collectible.id = id;
			game.gameWorld.addEntity(collectible,
					collectible.id);
		}
	}

}
