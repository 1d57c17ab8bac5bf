/*
 * Holds the state shared by every game object: its Box2D body, render object, health, facing, AI
 * and timers, plus hooks that subclasses override. update advances the immunity, damage-flash and
 * death-fade timers, recolours the model through changeColor, and queues the entity for removal
 * once the fade ends. onDestroy moves the entity to state 2 and swaps its fixtures to the dead
 * collision filter. doDmgFlash starts the red flash that the subclasses' damage handlers use.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.ai.NPCAI;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

public class Entity {
	
	public int objectType;
	public int id;

	protected int filterType;		// Filter category bit
	protected Body body;
	protected TextureRegion texture;	
	protected float width, height;
	protected float yOffsetCentre;
	protected Vector2 originalPos = new Vector2();
	
	/**
	 * Starts at 1. onDestroy sets it to 2, and the subclasses' damage and AI code test for these
	 * two values.
	 */
	protected int state = 1;
	protected int facing = -1;	// Facing left or right

	protected float frameTime = 0.033333335f;
	
	protected int health = 0;
	protected float immuneTimer = 0f;
	/**
	 * Seconds that a hit blocks further damage. The timer starts at 0 and goes negative on the
	 * first update, so damage is accepted from then on.
	 */
	protected float immuneMaxTime = 0.35f;
	
	protected float deathTimer = 0;
	protected float deathMaxTime = 3;
	
	protected float dmgFlashTimer = 0;

	public boolean destroyed = false;
	protected boolean projectile = false;
	
	protected RenderObject renderObject;
	protected PlatformerGame game;
	public Vector2 position_previous = new Vector2();
	
	// Constructors
	
	public Entity(PlatformerGame game, int type, float width, float height) {
		this.game = game;
		this.filterType = type;
		this.width = width;
		this.height = height;
		// The render drop defaults to the half-height. The second constructor leaves width, height
		// and yOffsetCentre at zero for subclasses to set.
		yOffsetCentre = height;
	}
	
	public Entity(PlatformerGame game, int type) {
		this.game = game;
		this.filterType = type;
	}
	
	protected NPCAI ai;
	
	
	public void update(float delta) {
		if(destroyed) {
			deathTimer += delta;
			// The fade starts halfway through deathMaxTime. With 3 seconds, alpha jumps to 0.5 at
			// 1.5 s and falls to 0 at 3 s.
			if(deathTimer > 0.5f * deathMaxTime)
				changeColor(1, 1, 1, 1 - (deathTimer / deathMaxTime));
		}
		
		// Once deathMaxTime has passed, the entity is added to the removal list on each update
		// until the world removes it.
		if(deathTimer > deathMaxTime) { 
			game.gameWorld.entetiesToRemove.add(this);
		}
		
		immuneTimer -= delta;
		
		// The flash counts down from 0.48. Green and blue go from 1 down to 0.5 while the timer is
		// above 0.24, then climb back toward 1. For example, 0.36 gives (1, 0.75, 0.75), and 0.12
		// gives the same.
		if(dmgFlashTimer >= 0)
			dmgFlashTimer -= delta;
		
		// Damage flash, duration 0.48 seconds
		if(dmgFlashTimer >= 0.24f)
			changeColor(1, dmgFlashTimer / 0.48f, dmgFlashTimer / 0.48f, 1);
		else if(dmgFlashTimer >= 0)
			changeColor(1, 1 - (dmgFlashTimer / 0.48f), 1 - (dmgFlashTimer / 0.48f), 1);
		
		// Anything that falls below y = -25 is destroyed, which starts its death timer.
		if(getBody().getPosition().y < -25)
			onDestroy();
	}
	
	public void interpolate(float alpha) {
		// NOOP
	}
	
	public void changeColor(float r, float g, float b, float a) {
		if(renderObject == null) return;
		
		Material mat;
		for(int m=0; m<renderObject.modelInstance.materials.size; m++) {
			mat = renderObject.modelInstance.materials.get(m);
			// Only the diffuse colour is changed, and materials without one are skipped. With no
			// render object, nothing happens.
			ColorAttribute ca = (ColorAttribute)mat.get(ColorAttribute.Diffuse);
			if(ca == null)
				continue;
			ca.color.set(r, g, b, a);
		}
	}
	
	public void render(SpriteBatch batch, float delta) {
		// Do nothing. Override.
	}
	
	public void onDamage(Fixture fixture, Vector2 normal, Vector2 point, float amount) {	// Override
	}
	
	public void onCollide(Fixture fixture, Vector2 normal, Vector2 point) {	// Override
	}

	public void onDestroy() {	// Override
		// Only the first call changes the state and filters, but destroyed is set on every call.
		if(!destroyed) {
			setState(2);
			updateFixtureFiltersToDead();
		}
		destroyed = true;
	}
	
	public void onTouch() {	// Override
	}
	
	public void updateFixtureFiltersToDead() {		
		for(Fixture f : getBody().getFixtureList()) {
			Filter filter = new Filter();
			// Dead fixtures take category 64 and, with mask 24, collide only with categories 8 and
			// 16.
			filter.categoryBits = 64;
			filter.maskBits = 24;
			f.setFilterData(filter);
		}
	}
	
	protected void doDmgFlash() {
		dmgFlashTimer = 0.48f;
		game.gameWorldScreen.screenShake.shake(45, 0.25f, 0.1f);
	}

	// Getters and Setters
	
	public int getType() {
		return filterType;
	}

	public void setType(int type) {
		this.filterType = type;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public float getX() {
		return body.getPosition().x;
	}

	public void setX(float x) {
		body.setTransform(x, body.getPosition().y, body.getAngle());
	}

	public float getY() {
		return body.getPosition().y;
	}

	public void setY(float y) {
		body.setTransform(body.getPosition().x, y, body.getAngle());
	}

	public float getWidth() {
		return width;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int life) {
		this.health = life;
	}

	public TextureRegion getTexture() {
		return texture;
	}

	public void setTexture(TextureRegion texture) {
		this.texture = texture;
	}
	
	public RenderObject getRenderObject() {
		return renderObject;
	}

	public int getFacing() {
		return facing;
	}

	public void setFacing(int facing) {
		this.facing = facing;
	}

	public float getImmuneTimer() {
		return immuneTimer;
	}

	public void setImmuneTimer(float immuneTimer) {
		this.immuneTimer = immuneTimer;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isProjectile() {
		return projectile;
	}

	public void onCollect() {	// Override
	}
	
	public void onTrigger() {	// Override
	}

	public float getHalfHeight() {
		// Returns height unchanged. Enemy and Fafnir pass this value to setAsBox as a half-extent.
		return height;
	}

	public NPCAI getAI() {
		return ai;
	}

	public void addAI(NPCAI ai) {
		this.ai = ai;
	}
	
	public String getModelName() {
		return renderObject.getModelName();
	}

	public Vector2 getOriginalPos() {
		return originalPos;
	}

	public void setOriginalPos(Vector2 originalPos) {
		// Copies the values into the existing vector, so later changes to the argument do not move
		// the stored origin.
		this.originalPos.set(originalPos.cpy());
	}
	
	public void setOriginalPos(float x, float y) {
		this.originalPos.set(x, y);
	}
	
	public String getParams() {
		return "";
	}

	public void updateRenderObject() {
	}
}
