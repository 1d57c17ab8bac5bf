/*
 * The locally controlled player character. It checks skill requests on the client and queues
 * CharacterSkill messages on the network UDP queue, and each frame it runs death fading, the
 * damage flash, regeneration, accessories and the target pin. Skill ranks arrive as a
 * comma-separated list of id=rank pairs and are stored in skillRanksMap. applyPassivesAndRunes
 * then sets derived stats by scaling the public base values with per-rank factors from the skill
 * handler. The body and ray callback are built in create, which execSelectedAction and
 * getWarpTargetPos rely on, and updateMovement here does nothing.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.DynamicCharCtrl;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.netcode.Network;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback;
import com.badlogic.gdx.physics.bullet.collision.LocalRayResult;

import java.util.HashMap;

public class OwnPlayerObject extends CharacterObject {

	// An extended dynamic char controller
	public DynamicCharCtrl characterControl;

	// Base attributes
	public int usedAttribPoints;
	public int usedSkillPoints;
	public int totalAttribPoints;
	public int totalSkillPoints;

	/**
	 * One message instance is refilled and queued for every skill request instead of allocating a
	 * new one.
	 */
	private Network.CharacterSkill csMsg = new Network.CharacterSkill();
	public TargetPin targetPin;

	/**
	 * Maps skill id to rank; a key being present is what marks a skill as learned for
	 * getNrOfPassiveSkills and applyPassivesAndRunes.
	 */
	public HashMap<Integer, Integer> skillRanksMap = new HashMap<Integer, Integer>();
	
	// Ray cast callback
	private ClosestNotCharacter rayCallback;

	private Vector3 raySource = new Vector3();
	private Vector3 rayTarget = new Vector3();

	/**
	 * Base stats that applyPassivesAndRunes scales into the live stats; baseHealing starts at 5
	 * and is added without scaling.
	 */
	public int baseLife;
	public int basePower;
	public int basePsyke;
	public int baseHealing = 5;
	public int baseFocus;
	public int baseArmor;
	public int baseAura;
	public int baseHp3;
	public int baseMp3;
	public float baseSpeedFactor;
	public float baseCrit;
	public float baseDeflect;
	public float baseThreat;

	/**
	 * Constructor
	 */
	public OwnPlayerObject(SylvassGame game, float positionX, float positionY, float positionZ,
			float width, float height, float depth, float mass, int playerId, String modelName,
			String displayName, String myRanksStr) {

		super(game, positionX, positionY, positionZ, width, height, depth, mass, playerId, (short) 512,
				(short) 7935, modelName, displayName, Color.WHITE);

		this.objectType = 101;
		this.respawn = true;
		this.interactable = 0;
		this.targetPin = new TargetPin(game, this);
		// Derived stats are computed from the base values current at this point; after changing
		// base values, call applyPassivesAndRunes again.
		setSkillRanks(myRanksStr);
	}


	// Ray callback that ignores characters and objects without contact response
	private class ClosestNotCharacter extends ClosestRayResultCallback {

		public ClosestNotCharacter() {
			super(Globals.ORIGO, Globals.ORIGO);
		}


		@Override
		public float addSingleResult(LocalRayResult rayResult, boolean normalInWorldSpace) {

			// Only hits on objects with contact response whose userData GameObject is not a
			// character are recorded. Returning 1 leaves the closest fraction unclipped. Every
			// object with contact response that the ray reaches must carry a GameObject in
			// userData, or the cast fails.
			if (rayResult.getCollisionObject().hasContactResponse() && !((GameObject)rayResult.getCollisionObject().userData).isCharacter) {
				return super.addSingleResult(rayResult, normalInWorldSpace);
			}
			else {
				return 1;
			}
		}
	}


	/**
	 * Create
	 */
	@Override
	public void create(String modelName, float positionX, float positionY, float positionZ, float width,
			float height, float depth, float mass, short collisionFlag, short collisionFilter) {

		// super.create must run first because it builds bulletEntity, which the controller setup
		// below needs.
		super.create(modelName, positionX, positionY, positionZ, width, height, depth, mass,
				collisionFlag, collisionFilter);

		// Remove name decal on top of player, player cant see his own name
		game.gameWorldScreen.activeNameDecals.removeValue(nameDecal, true);
		bulletEntity.ownPlayerObject = true;
		characterControl = new DynamicCharCtrl(game);
		characterControl.setup(bulletEntity, width, height, 0.25f);
		rayCallback = new ClosestNotCharacter();
	}


	@Override
	public void initAssets() {}


	@Override
	public void updateMovement(float delta) {}


	/**
	 * execSelectedAction
	 */
	public void execSelectedAction(int skillIndex) {

		// client side check that skill wind up is finished, server double checks
		if (activeSkills.size() > skillIndex && activeSkills.get(skillIndex).castTimer > 0) {
			return;
		}
		// client side check that the skill exists, server double checks
		if (activeSkills.size() <= skillIndex) {
			return;
		}
		// reason stays 0 when the focus branch is taken, or when isCasting or animationLock skips
		// getSkillExecStatus; in the second case the final else reports "not yet". Status 1
		// reports out of range, and any other non-zero status reports "not yet".
		int reason = 0;
		// client side check means that we can avoid sending invalid skill use requests to server
		if (activeSkills.get(skillIndex).skillInfo.focus > focus) {
			game.announcer.makeAnnounce("Not enough focus!", 1.5f, 0.3f, 0.3f);
		}
		else if (!isCasting() && !animationLock &&
				(reason = activeSkills.get(skillIndex).getSkillExecStatus(skillIndex, ownPos,
				targetPos)) == 0) {
			csMsg.id = id;
			csMsg.skillIndex = skillIndex;
			csMsg.ownPos = ownPos;
			// Skills of category 150 aim at a ray-cast point ahead of the player instead of the
			// target pin's position.
			if (activeSkills.get(skillIndex).skillInfo.category == 150)
				csMsg.targetPos = getWarpTargetPos();
			else
				csMsg.targetPos = targetPin.getTargetPosistion();
			csMsg.clientTime = game.netClient.getClientTime();
			csMsg.state = 6;
			if (targetPin.getTargetObject() != null) {
				csMsg.targetId = targetPin.getTargetObject().id;
			}
			else {
				// -1 is sent when no target object is selected.
				csMsg.targetId = -1;
			}
			// The request is only queued here; the network client sends it later.
			game.netClient.getUdpQueue().addLast(csMsg);
		}
		else if (reason == 1) {
			game.announcer.makeAnnounce("Out of range!", 1.5f, 0.3f, 0.3f);
		}
		else {
			game.announcer.makeAnnounce("You can not do that yet!", 1.5f, 0.3f, 0.3f);
		}
	}


	/**
	 * Casts a ray from 1 unit above the body's position, 15 units along the forward direction. On
	 * a hit it returns the point at 95 percent of the hit distance, so the target stops short of
	 * the obstacle: a hit fraction of 0.6 gives 15 * 0.6 * 0.95 = 8.55 units. The vector returned
	 * is the raySource or rayTarget field itself, so the next call overwrites it.
	 */
	private Vector3 getWarpTargetPos() {

		// get ray origo
		worldTrans.getTranslation(raySource);
		raySource.y += 1f;
		rayTarget.set(raySource);
		rayTarget.add(characterControl.getForwardDirection().cpy().scl(15f));
		// The callback is reused, so the previous hit object and fraction must be cleared before
		// each test.
		rayCallback.setCollisionObject(null);
		rayCallback.setClosestHitFraction(1f);
		game.gameWorldScreen.world.collisionWorld.rayTest(raySource, rayTarget, rayCallback);
		if (rayCallback.hasHit()) {
			return raySource.add(characterControl.getForwardDirection().cpy().scl(15f * rayCallback.getClosestHitFraction() * 0.95f));
		}
		else {
			return rayTarget;
		}
	}


	@Override
	public void updateAnimation(float delta) {
		animationCtrl.update(delta);
	}


	/**
	 * update
	 */
	@Override
	public void update(float delta) {

		// ownPos is refreshed from the body transform first, because the rest of the update reads
		// it.
		bulletEntity.transform.getTranslation(ownPos);

		// Death
		if (life <= 0) {
			// Set death animation
			if (characterState.state != 4) {
				deathDecayTimer = 5f;
				animationCtrl.animate(Globals.ANIMATIONS[4], 1, 1f, null, 0.3f);
				Gdx.app.log("DBG", "started death");
				characterState.state = 4;
			}
	
			deathDecayTimer -= delta;
			if (deathDecayTimer <= 0) {
				game.gameWorldScreen.addGameObjectForDestruction(this);
				targetPin.resetTargetObject();
				game.gameWorldScreen.activeNameDecals.removeValue(nameDecal, true);
				Gdx.app.log("DBG", ">>> ADD OWN DESTROY");
			}
			else if (deathDecayTimer <= 3) {
				changeColor(0.2f, 0.5f, 1f, deathDecayTimer / 3.0f);
			}
		}
		else {
			updateActiveSkills(delta);

			if (dmgFlashTimer >= 0) {
				dmgFlashTimer -= delta;
			}
			// The flash dips from white to half intensity and back. At 0.48 green and blue are 1,
			// at 0.24 they are 0.5, and below that 1 - t/0.48 climbs back to 1 at 0.
			if (dmgFlashTimer >= 0.24f) {
				changeColor(1f, dmgFlashTimer / 0.48f, dmgFlashTimer / 0.48f, 1f);
			}
			else if (dmgFlashTimer >= 0f) {
				changeColor(1f, 1f - (dmgFlashTimer / 0.48f), 1f - (dmgFlashTimer / 0.48f), 1f);
			}
	
			regenTimer += delta;
			// Subtracting 3 keeps the leftover time, so 3.2 leaves 0.2. At most one tick is
			// applied per frame, and life and focus are clamped to their maximums.
			if (regenTimer >= 3f) {
				life += hp3;
				if (life > maxLife)
					life = maxLife;
				focus += mp3;
				if (focus > max_focus)
					focus = max_focus;
				regenTimer -= 3f;
			}

			for (int i = 0; i < accessories.size(); i++) {
				accessories.get(i).update(delta);
			}
			targetPin.update(delta);
		}

		// Animation advances whether the player is alive or dead.
		updateAnimation(delta);
	}


	@Override
	public void dispose() {
		game.gameWorldScreen.activeNameDecals.removeValue(nameDecal, true);
		super.dispose();
	}


	@Override
	public void startContact() {}


	@Override
	public void endContact() {}


	@Override
	public void onDestroy() {}


	@Override
	public String getExtraProperties() {
		return "";
	}

	
	/**
	 * Returns 0 for a skill that has no rank entry.
	 */
	public int getSkillRank(int skillId) {

		if (skillRanksMap.containsKey(skillId)) {
			return skillRanksMap.get(skillId);
		}
		return 0;
	}


	/**
	 * Counts how many of the passive ids 32 to 44 have a rank entry, giving 0 to 13.
	 */
	public int getNrOfPassiveSkills() {

		int cnt = 0;
		if (skillRanksMap.containsKey(32)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(38)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(36)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(40)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(37)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(39)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(33)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(35)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(34)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(43)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(44)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(41)) {
			cnt++;
		}
		if (skillRanksMap.containsKey(42)) {
			cnt++;
		}
		return cnt;
	}


	/**
	 * setSkillRanks
	 */
	public void setSkillRanks(String myRanksStr) {

		// set passive skill ranks and passive rune ranks
		String[] tmp = myRanksStr.split(",");
		for (int i = 0; i < tmp.length; i++) {
			String[] tmp2 = tmp[i].split("=");
			skillRanksMap.put(new Integer(tmp2[0]), new Integer(tmp2[1]));
		}
		applyPassivesAndRunes();
	}


	/**
	 * Derived stats are not recomputed here.
	 */
	public void clearSkillRanks() {
		skillRanksMap.clear();
	}


	public void applyPassivesAndRunes() {

		// Each learned passive sets its stat to the base value times damage[rank], truncated for
		// int stats; baseArmor 100 with factor 1.2 gives armor 120. Stats without a learned
		// passive keep their current value, except healing.
		if (skillRanksMap.containsKey(32)) {
			armor = (int) (baseArmor * game.skillHandler.lookupSkill(32).damage[skillRanksMap.get(32)]);
		}
		if (skillRanksMap.containsKey(38)) {
			aura = (int) (baseAura * game.skillHandler.lookupSkill(38).damage[skillRanksMap.get(38)]);
		}
		if (skillRanksMap.containsKey(36)) {
			crit_chance = baseCrit * game.skillHandler.lookupSkill(36).damage[skillRanksMap.get(36)];
		}
		if (skillRanksMap.containsKey(40)) {
			deflect_chance = baseDeflect * game.skillHandler.lookupSkill(40).damage[skillRanksMap.get(40)];
		}
		if (skillRanksMap.containsKey(37)) {
			max_focus = (int) (baseFocus * game.skillHandler.lookupSkill(37).damage[skillRanksMap.get(37)]);
		}
		if (skillRanksMap.containsKey(33)) {
			maxLife = (int) (baseLife * game.skillHandler.lookupSkill(33).damage[skillRanksMap.get(33)]);
			Gdx.app.log("DBG", "Max Life=" + maxLife + ", base=" + baseLife + ", factor=" +
					game.skillHandler.lookupSkill(33).damage[skillRanksMap.get(33)]);
		}
		if (skillRanksMap.containsKey(35)) {
			p_power = (int) (basePower * game.skillHandler.lookupSkill(35).damage[skillRanksMap.get(35)]);
		}
		if (skillRanksMap.containsKey(34)) {
			m_power = (int) (basePsyke * game.skillHandler.lookupSkill(34).damage[skillRanksMap.get(34)]);
		}
		// Must run after the id 34 step, since it moves part of m_power into healing. With m_power
		// 100 and factor 0.3, healing becomes 5 + 30 = 35 and m_power becomes 70.
		if (skillRanksMap.containsKey(39)) {
			healing = baseHealing + (int) (m_power * game.skillHandler.lookupSkill(39).damage[skillRanksMap.get(39)]);
			m_power -= (int) (m_power * game.skillHandler.lookupSkill(39).damage[skillRanksMap.get(39)]);
		}
		else {
			healing = baseHealing;
		}
		if (skillRanksMap.containsKey(41)) {
			speedFactor = baseSpeedFactor * game.skillHandler.lookupSkill(41).damage[skillRanksMap.get(41)];
		}
		if (skillRanksMap.containsKey(42)) {
			threat = baseThreat * game.skillHandler.lookupSkill(42).damage[skillRanksMap.get(42)];
		}
		if (skillRanksMap.containsKey(43)) {
			mp3 = (int) (baseMp3 * game.skillHandler.lookupSkill(43).damage[skillRanksMap.get(43)]);
		}
		if (skillRanksMap.containsKey(44)) {
			hp3 = (int) (baseHp3 * game.skillHandler.lookupSkill(44).damage[skillRanksMap.get(44)]);
		}
	}

}
