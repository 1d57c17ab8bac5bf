package com.evvarel.game.sylvass.gameobjects;

import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;

public class NPCObject extends CharacterObject {

	private Vector3 distServer = new Vector3();
	private Vector3 distClient = new Vector3();

	/**
	 * Constructor
	 */
	public NPCObject(SylvassGame game, float positionX, float positionY, float positionZ, float width, float height,
			float depth, float mass, int playerId, short colFlag, short colFilter, String modelName,
			String displayName, Color tintColor) {

		super(game, positionX, positionY, positionZ, width, height, depth, mass, playerId, colFlag, colFilter,
				modelName, displayName, tintColor);
		this.objectType = 102;
		this.respawn = true;
	}


	/**
	 * create
	 */
	@Override
	public void create(String modelName, float positionX, float positionY, float positionZ,
			float width, float height, float depth, float mass, short collisionFlag, short collisionFilter) {
		
		super.create(modelName, positionX, positionY, positionZ, width, height, depth, mass, collisionFlag,
				collisionFilter);
	}


	/**
	 * Init assets
	 */
	@Override
	public void initAssets() {}

	
	/**
	 * Update
	 */
	@Override
	public void update(float delta) {
		super.update(delta);
	}


	/**
	 * Update NPC movement: head for the target or waypoint while out of skill range,
	 * then blend the local transform towards the server position.
	 */
	@Override
	public void updateMovement(float delta) {

		((btRigidBody)bulletEntity.body).getWorldTransform(worldTrans);
		linVelocity = ((btRigidBody)bulletEntity.body).getLinearVelocity();
		// Kept so the vertical speed from physics survives the horizontal overrides below and is
		// put back at the end.
		prevVelocityY = linVelocity.y;

		// Idle state: stand still
		if (characterState.state == 0) {
			autoMoveToPoint = false;
			linVelocity.set(Vector3.Zero);

		}

		// Move towards the target while it is out of skill range
		else if (targetObject != null && targetObject.ownPos.dst(ownPos) > activeSkills.get(desiredSkillIndex).skillInfo.maxRange) {

			if (!animationLock)
				autoMoveToPoint = true;
			else
				autoMoveToPoint = false;

			tmpVec3.set(targetObject.ownPos);
			tmpVec3.sub(ownPos);
			// y is zeroed before nor(), so a height difference does not shorten the vector.
			// For example, (0.6, 0.8, 0) becomes (1, 0, 0), keeping walk speed 5.
			tmpVec3.y = 0;
			tmpVec3.nor();
			walkDirection.set(tmpVec3);
			// setToRotation turns +Z to face the direction and clears the translation, so the
			// position is added back afterwards.
			worldTrans.setToRotation(Vector3.Z, tmpVec3);
			worldTrans.trn(ownPos);
		}
		// Move towards the waypoint while it is out of skill range
		else if (characterState.state == 1 || characterState.state == 2) {

			// desiredSkillIndex must index activeSkills whenever a target or waypoint distance is
			// checked.
			if (targetPos.dst(ownPos) > activeSkills.get(desiredSkillIndex).skillInfo.maxRange) {
				autoMoveToPoint = true;

				tmpVec3.set(targetPos);
				tmpVec3.sub(ownPos);
				tmpVec3.y = 0;
				tmpVec3.nor();
				walkDirection.set(tmpVec3);
				worldTrans.setToRotation(Vector3.Z, tmpVec3);
				worldTrans.trn(ownPos);
			}
			else {
				autoMoveToPoint = false;

				// Turn towards player if standing idle
				if (targetObject != null) {
					tmpVec3.set(targetObject.ownPos);
					tmpVec3.sub(ownPos);
					tmpVec3.y = 0;
					tmpVec3.nor();
					worldTrans.setToRotation(Vector3.Z, tmpVec3);
					worldTrans.trn(ownPos);
				}
			}
		}
		else {
			autoMoveToPoint = false;

			// Turn towards player if standing idle
			if (targetObject != null) {
				tmpVec3.set(targetObject.ownPos);
				tmpVec3.sub(ownPos);
				tmpVec3.y = 0;
				tmpVec3.nor();
				worldTrans.setToRotation(Vector3.Z, tmpVec3);
				worldTrans.trn(ownPos);
			}
		}

		// Compare server and client positions
		worldTrans.getRotation(quatClient);
		worldTrans.getTranslation(transClient);
		// Advances the server position by this frame's velocity before the two are compared.
		transServer.add(linVelocity.cpy().scl(delta));

		distServer.set(transServer);
		distServer.y = 0;
		distClient.set(transClient);
		distClient.y = 0;
		// Squared horizontal distance. Above 20 (about 4.5 units) the client snaps to the server.
		// Above 0.1 (about 0.32 units) it moves 10% of the way per update. Below that it stays
		// put. Snap and lerp move y as well.
		serverClientDist = distServer.sub(distClient).len2();
		if (serverClientDist > 20f) {
			transClient.set(transServer);
		}
		else if (serverClientDist > 0.1f) {
			transClient.lerp(transServer, 0.099999994f);
		}
		// Rotation always eases 10% towards the server rotation each update, whatever the
		// distance.
		quatClient.slerp(quatServer, 0.1f);
		worldTrans.set(transClient, quatClient, idtVec);

		if (autoMoveToPoint) {
			linVelocity.set(walkDirection).scl(5f);
			if (characterState.state == 0) {
				animationCtrl.animate(Globals.ANIMATIONS[1], -1, null, 0.3f);
				characterState.state = 1;
			}
		}

		linVelocity.y = prevVelocityY;
		((btRigidBody)bulletEntity.body).activate(true);
		((btRigidBody)bulletEntity.body).setWorldTransform(worldTrans);
		((btRigidBody)bulletEntity.body).setLinearVelocity(linVelocity);
	}


	/**
	 * onStartContact
	 */
	@Override
	public void startContact() {}


	/**
	 * onEndContact
	 */
	@Override
	public void endContact() {}

	
	/**
	 * onDelete
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * getExtraProperties
	 */
	@Override
	public String getExtraProperties() {
		return displayName;
	}
}
