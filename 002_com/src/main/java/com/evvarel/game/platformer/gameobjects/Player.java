/*
 * Builds the player's Box2D body from a bevelled polygon plus three circles at its base, loads the
 * "viking" model, and keeps the two in step. The constructor creates the body, pulls the weapon
 * nodes out of the model and re-adds those the saved weapon level allows. update advances the
 * death, immunity and damage-flash timers and handles respawning and falling off the level;
 * interpolate then blends the stored position toward the body and places the model facing left or
 * right. onDamage applies knockback, health loss and the hurt animation, and calls onDestroy once
 * health is zero or less.
 */
package com.evvarel.game.platformer.gameobjects;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Player extends Entity {

	public Fixture playerPhysicsFixture;
	public Fixture playerHeadFixture;
	public Fixture stuckRightFixture;
	public Fixture stuckLeftFixture;
	public Fixture playerSensorFixture;
	
	/**
	 * World-to-render shift computed once in the constructor and subtracted from the scaled body
	 * position in interpolate.
	 */
	private float offsetX;
	private float offsetY;
	private Vector2 impulseDir = new Vector2();

	private Matrix4 xForm;
	/**
	 * Last rendered position in world units: update copies the body position into it, and
	 * interpolate blends it toward the body.
	 */
	private Vector2 position = new Vector2();
	private float bodyWidth;
	private float bodyHeight;

	/**
	 * Cleared together with the platform's isCarryPlayer flag by clearPlattformCarrying.
	 */
	public MovingPlatform currentPlatform = null;	
	private String[] weaponNodes = {"viking_axe_left", "viking_axe_right", "viking_sword"};
	
	private Node leftAxeParent;
	private Node rightAxeParent;
	private Node swordParent;
	
	private Node leftAxe;
	private Node rightAxe;
	private Node sword;

	private float respawnTimer;
	/**
	 * Set once the first respawn has run; reset does not clear it, so the lives decrement in
	 * update happens at most once per Player instance.
	 */
	private boolean respawn;
	
	private boolean teleporting = false;
	
	
	/**
	 * Size of the corner cut taken off both upper corners of the body polygon.
	 */
	private float drop = 0.5f;
	
	public Player(PlatformerGame game, int type, float width, float height) {
		super(game, type, width, height);		
		health = game.progress.health;
		objectType = -1;
		respawn = false;
		teleporting = false;
		
		immuneMaxTime = 0.5f;
		bodyHeight = 0.9f;
		bodyWidth = 0.75f;

		// Distance from the body origin to the bottom of the feet circle: 0.9 + 0.75 = 1.65.
		yOffsetCentre = (bodyHeight+bodyWidth);
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.linearDamping = 1f;
		
		Body plyBody = game.gameWorld.getWorld().createBody(def);

		PolygonShape poly = new PolygonShape();

		// Counter-clockwise convex hexagon, as Box2D requires. With width 0.75, height 0.9 and
		// drop 0.5, the sides rise to y 0.4 and the top edge runs from x -0.25 to 0.25 at y 0.9,
		// so both upper corners are bevelled.
		float[] verts = {	-bodyWidth, bodyHeight-drop, 
				-bodyWidth, -bodyHeight, 
				+bodyWidth, -bodyHeight, 
				+bodyWidth, +bodyHeight-drop, 
				+bodyWidth-drop, +bodyHeight,
				-bodyWidth+drop, +bodyHeight};
		
		
		poly.set(verts);
		
		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.density = 1.1f;
		fd.restitution = 0.0f;
		fd.friction= 0.3f;

		fd.filter.categoryBits = (short)type;
		// 415 sets bits 0–4, 7 and 8. The feet circle's 31 sets bits 0–4 only, so it ignores
		// categories 7 and 8.
		fd.filter.maskBits = 415;
		
		playerPhysicsFixture = plyBody.createFixture(fd);
		poly.dispose();

		
		// Radius 0.75 centred at y -0.9, so it reaches down to -1.65, the same depth as
		// yOffsetCentre.
		CircleShape circle = new CircleShape();
		circle.setRadius(bodyWidth);
		circle.setPosition(new Vector2(0,-bodyHeight+0.0f));
		
		FixtureDef fdFeet = new FixtureDef();
		fdFeet.shape = circle;
		fdFeet.density = 1f;
		fdFeet.restitution = 0.0f;
		fdFeet.friction= 0.3f;
		fdFeet.filter.categoryBits = (short)type;
		fdFeet.filter.maskBits = 31;

		playerSensorFixture = plyBody.createFixture(fdFeet);	
		
		circle.dispose();
		
		// Radius 0.6 circle shifted right by 0.1875. Its density of 0 adds shape but no mass; c2
		// below is its mirror image on the left.
		CircleShape c1 = new CircleShape();
		c1.setRadius(bodyWidth*0.8f);
		c1.setPosition(new Vector2(bodyWidth - bodyWidth*0.75f, -bodyHeight));
		
		
		FixtureDef fdC1 = new FixtureDef();
		fdC1.shape = c1;
		fdC1.density = 0f;
		fdC1.restitution = 0.0f;
		fdC1.friction= 0.3f;
		fdC1.filter.categoryBits = (short)type;
		fdC1.filter.maskBits =  415;

		stuckRightFixture = plyBody.createFixture(fdC1);	
		c1.dispose();
		
		
		System.out.println("1");
		CircleShape c2 = new CircleShape();
		c2.setRadius(bodyWidth*0.8f);
		c2.setPosition(new Vector2(-1*(bodyWidth - bodyWidth*0.75f), -bodyHeight));
		FixtureDef fdC2 = new FixtureDef();
		fdC2.shape = c2;
		fdC2.density = 0f;
		fdC2.restitution = 0.0f;
		fdC2.friction= 0.3f;
		fdC2.filter.categoryBits = (short)type;
		fdC2.filter.maskBits =  415;
		stuckLeftFixture = plyBody.createFixture(fdC2);	
		c2.dispose();
		
		
		// Bullet mode gives continuous collision, and fixed rotation keeps the player upright. The
		// body starts at (20, 5).
		plyBody.setBullet(true);
		plyBody.setTransform(20f, 5, 0);
		plyBody.setFixedRotation(true);
		
		setBody(plyBody);
		getBody().setUserData(this);				
		
		
		xForm = new Matrix4();

		offsetX = (game.worldFactor*game.hWorldWidth);
		// Lowers the model by slightly more than yOffsetCentre, scaled to render units.
		offsetY = (game.worldFactor*game.hWorldHeight)+(game.worldFactor*yOffsetCentre*1.02f);
		
		// Initial placement only; interpolate rebuilds the model transform every frame.
		xForm.setToTranslation(getBody().getPosition().x*game.worldFactor, (game.worldFactor*getBody().getPosition().y)-(game.worldFactor*game.worldHeight*0.5f), 0);
		xForm.rotate(Vector3.Y, 75);

		renderObject = new RenderObject(game,"viking", "viking", xForm, true, true, 0, "");

		// Must run after renderObject exists. Each weapon node is taken out of the model and kept,
		// so updateWeaponLevel can add it back later.
		sword = hideWeaponNodes("viking_sword");
		leftAxe = hideWeaponNodes("viking_axe_left");
		rightAxe = hideWeaponNodes("viking_axe_right");
		
		updateWeaponLevel(game.progress.weaponLevel);

		renderObject.animationCtrl.animate("Take 001", -1, null, 0.3f);

		game.gameWorldScreen.getRenderObjects().add(renderObject);	
		
		setFacing(1);
		
		
		System.out.println("lin dmap="+plyBody.getLinearDamping());
		System.out.println("Player mass="+getBody().getMass()+", old mass=4.467146");
	}

	
	/**
	 * Level 1 adds the right axe, 2 ensures the right axe and adds the left, and 3 removes the
	 * right axe by id, adds the sword and ensures the left axe. Other levels add nothing, and
	 * nodes are only added, never taken away for a lower level. Unlike levels 2 and 3, level 1
	 * adds without a contains check.
	 */
	public void updateWeaponLevel(int level) {
		game.progress.weaponLevel = level;
		
		if (level==1) {
			renderObject.modelInstance.nodes.add(rightAxe);
		} else if (level ==2){
			if (!renderObject.modelInstance.nodes.contains(rightAxe, true)) {
				renderObject.modelInstance.nodes.add(rightAxe);
			}
			renderObject.modelInstance.nodes.add(leftAxe);
		} else if (level ==3) {
			hideWeaponNodes("viking_axe_right");
			renderObject.modelInstance.nodes.add(sword);
			if (!renderObject.modelInstance.nodes.contains(leftAxe, true)) {
				renderObject.modelInstance.nodes.add(leftAxe);
			}
		}
		// Node transforms must be recomputed after the node list changes.
		renderObject.modelInstance.calculateTransforms();
	}
	
	
	/**
	 * Linear scan of the top-level nodes that logs each id. It removes and returns the first node
	 * whose id matches, or null if none does.
	 */
	private Node hideWeaponNodes(String idToRemove) {		
		for (int i=0; i<renderObject.modelInstance.nodes.size; ++i) {
			Gdx.app.log("NODE", renderObject.modelInstance.nodes.get(i).id);
			
				if (renderObject.modelInstance.nodes.get(i).id.equals(idToRemove)) {
					Node n =renderObject.modelInstance.nodes.removeIndex(i);
					return n;
				} 
		}
		return null;
	}	
		
	/**
	 * Clears the death state and timers; health and the respawn flag are left as they are.
	 */
	public void reset() {
		destroyed = false;
		respawnTimer = 0;
		immuneTimer = 0;
		deathTimer = 0;
	}
	
	@Override
	public void update(float delta) {
		if (destroyed) {
			deathTimer +=delta;
			
			// Fades out during the second half of the death time: at 75% of deathMaxTime, alpha is
			// 0.25.
			if (deathTimer>deathMaxTime*0.5f) {
				changeColor(1,1,1,1-deathTimer/deathMaxTime);	
			}			
		} 

		immuneTimer -=delta;
		
		if (dmgFlashTimer >=0) {
			dmgFlashTimer -=delta;
		}

		// Assuming the timer starts at 0.48, green and blue fall from 1 to 0.5 at 0.24, then climb
		// back to 1 at 0, so the tint peaks red at the midpoint. The screen flash alpha follows
		// the same shape: 0 at the start, 0.5 at the midpoint, 0 at the end.
		if (dmgFlashTimer >=0.24f) {
			changeColor(1,dmgFlashTimer/0.48f, dmgFlashTimer/0.48f, 1f);					
			game.gameWorldScreen.getUiStage().screenFlash.setColor(1,1,1,1-dmgFlashTimer/0.48f);
		} else if (dmgFlashTimer >=0) {
			changeColor(1,1-dmgFlashTimer/0.48f,1-dmgFlashTimer/0.48f, 1f);	
			game.gameWorldScreen.getUiStage().screenFlash.setColor(1,1,1,dmgFlashTimer/0.48f);
		}
	
		
		if (destroyed) {			
			respawnTimer +=delta;
		} 

		// Fires once respawnTimer has run past the full death time.
		if (respawnTimer > deathMaxTime && !respawn) {
			System.out.println("RESPAWN");

			respawn = true;
			game.progress.lives--;
			game.gameWorldScreen.getUiStage().updateLives(game.progress.lives);

			reset();
			game.gameWorldScreen.getUiStage().onDeath();
		}
		

		// Ending immunity clears the controller's damage flag, which lets setFacing change the
		// facing again.
		if (immuneTimer < 0) {			
			game.gameWorldScreen.getController().setDamage(false);
		}
		
		position.set(getBody().getPosition());
		getBody().setAwake(true);

		// Falling below y -2.5 counts as a death.
		if (position.y<-2.5f) {
			onDestroy();
		}
	}

	@Override
	public void interpolate(float alpha) {
		// Linear blend: alpha 0 keeps the previous position and alpha 1 snaps to the body.
		position.x = position.x * ( 1f - alpha ) + getBody().getPosition().x * alpha;
		position.y = position.y * ( 1f - alpha ) + getBody().getPosition().y * alpha;

		renderObject.modelInstance.transform.setToTranslation(position.x*game.worldFactor-offsetX, position.y*game.worldFactor-offsetY,0);
		// The rotation is applied after the translation, turning the model ±90° about Y to face
		// the move direction.
		if (facing==1) {
			renderObject.modelInstance.transform.rotate(Vector3.Y, 90);
		} else {
			renderObject.modelInstance.transform.rotate(Vector3.Y, -90);
		}
	}

	public AnimationController getAnimationCtrl() {
		return renderObject.animationCtrl;
	}

	public AnimationController.AnimationListener getAnimationListener() {
		return renderObject.animListener;
	}

	public void clearPlattformCarrying() {
		if (currentPlatform!=null) {
			currentPlatform.isCarryPlayer = false;
			currentPlatform = null; 			
		}
	}

	
	@Override
	public void onDamage(Fixture fixture, Vector2 normal, Vector2 enemyPos, float amount) {
		// Hits are ignored while immuneTimer is still at or above zero; each hit restarts it at
		// immuneMaxTime (0.5 s).
		if (immuneTimer < 0) {
			
			//if an enemy is hitting we do some nice screenshaking and jump/hurt animation
			
			game.playSFX(Assets.sfxOuch);			
			
			game.gameWorldScreen.screenShake.shake(85f, 0.65f, 0.1f);
			game.gameWorldScreen.getController().setDamage(true);
			
			// The direction first points toward the enemy; the negative mass scale below turns it
			// into a push away from the enemy.
			if (enemyPos.x>body.getPosition().x) {
				impulseDir.set(1,0);
			} else {
				impulseDir.set(-1,0);				
			}
			
			
			// When the player is more than 0.9 above the enemy, as when landing on it, the result
			// is a diagonal. With the enemy to the right, (0.75, -0.75) × (-12·mass) gives
			// (-9·mass, 9·mass), which is up and to the left.
			if ((enemyPos.y+0.9f < body.getPosition().y)) {
				impulseDir.scl(0.75f);
				impulseDir.y = -0.75f;
			}
			System.out.println("Apply impulse"+impulseDir);			
			// Zeroing the velocity keeps the knockback from adding to the player's existing
			// motion.
			getBody().setLinearVelocity(0, 0);
			getBody().applyLinearImpulse(impulseDir.scl(getBody().getMass()*-12f), body.getPosition(), true);		
			System.out.println("       Apply impulse"+impulseDir);	
						
			health -=amount;
			game.gameWorldScreen.getUiStage().updateHealth(health);
			immuneTimer = immuneMaxTime;

			// The hurt animation plays only if no chop, spin, stab or jump2 animation is running,
			// so it never cuts off an attack or that jump.
			if (getAnimationCtrl().current == null
				|| (!"chop".equals(getAnimationCtrl().current.animation.id) 
				&& !"spin".equals(getAnimationCtrl().current.animation.id)
				&& !"stab".equals(getAnimationCtrl().current.animation.id)
				&& !"jump2".equals(getAnimationCtrl().current.animation.id))) {			
					getAnimationCtrl().animate("damage", 1, 1.4f, game.gameWorld.player.getAnimationListener(), 0.1f);
					getAnimationCtrl().queue(null, -1, 0.1f, null, 0);
			}
			
			game.gameWorldScreen.getUiStage().screenFlash.setVisible(true);
			
			
			doDmgFlash();
			if (health <=0) {
				onDestroy();

				// Assumes the user data of the hitting fixture's body is an Entity; its id is
				// recorded with the death position.
				game.session.updateDeaths(new Vector2().set(getBody().getPosition().x, getBody().getPosition().y), ((Entity)fixture.getBody().getUserData()).id);				
				
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Setting the damage flag freezes the facing through setFacing. immuneTimer is set to the
		// death time, which blocks onDamage while the player is dead.
		getAnimationCtrl().animate("death", 1, 2f, null, 0.1f);
		getAnimationCtrl().queue(null, -1, 0.1f, null, 0);
		
		game.gameWorldScreen.getController().setDamage(true);
		immuneTimer = deathMaxTime;
	}

	@Override
	public void changeColor(float r, float g, float b, float a) {
		// Only materials that carry a diffuse colour attribute are tinted; all others are skipped.
		for (Material m: renderObject.modelInstance.materials) {
			ColorAttribute ca = (ColorAttribute)m.get(ColorAttribute.Diffuse);
			
			if (ca !=null) {
				ca.color.set(r,g,b,a);
			}
		}
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	@Override
	public void setFacing(int face) {
		// Facing requests are dropped while the controller's damage flag is set, as during
		// knockback or death.
		if (!game.gameWorldScreen.getController().isDamage()) {
			facing = face;
		}
	}

	@Override
	public int getFacing() {
		return facing;
	}

	public boolean isTeleporting() {
		return teleporting;
	}

	public void setTeleporting(boolean teleporting) {
		this.teleporting = teleporting;
	}

	
	
}
