package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.utils.PlayerInfoDecalManager;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Vector3;

/**
 * Name and life bar floating above a character, turned towards the camera. The owner sets
 * visible each frame; the screen calls update and draws getDecal() while it is visible.
 */
public class NameDecal {

	public boolean visible = false;
	public int type;

	private GameObject owner;
	private PerspectiveCamera cam;
	private float yOffset;
	private PlayerInfoDecalManager infoDecal;
	private float lifePercent;
	private Vector3 position = new Vector3();

	public void init(GameObject owner, PerspectiveCamera cam, String text, int type, float yOffset) {
		this.owner = owner;
		this.cam = cam;
		this.type = type;
		this.yOffset = yOffset;
		lifePercent = getLifePercent();
		infoDecal = new PlayerInfoDecalManager(Assets.textFont, Assets.decalFontPixmap, Assets.decalFontData,
				PlayerInfoDecalManager.MARGIN_X, PlayerInfoDecalManager.MARGIN_Y, text,
				Globals.PLAYER_INFO_DECAL_WIDTH, Globals.PLAYER_INFO_DECAL_HEIGHT, lifePercent);
	}

	private float getLifePercent() {
		if (owner.maxLife <= 0) return 1f;
		return Math.max(0f, Math.min(1f, (float) owner.life / owner.maxLife));
	}

	/**
	 * The bar texture is redrawn only when the life fraction changed.
	 */
	public void update(float delta) {
		float percent = getLifePercent();
		if (percent != lifePercent) {
			lifePercent = percent;
			infoDecal.updatePlayerInfoDecal(lifePercent);
		}
		owner.bulletEntity.transform.getTranslation(position);
		position.y += yOffset;
		Decal decal = infoDecal.getDecal();
		decal.setPosition(position);
		decal.lookAt(cam.position, cam.up);
	}

	public Decal getDecal() {
		return infoDecal.getDecal();
	}

	public void dispose() {
		infoDecal.dispose();
	}
}
