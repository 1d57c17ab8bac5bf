/*
 * Builds a scene2d window that lists one class's skills and the shared passives, one row each with
 * an icon, a name, a rank and a "+" button, plus an info panel, a points line and Reset and Close
 * buttons. init must run first, since it creates the window that createGUI fills and the table
 * that reloadClassTable rebuilds. The rank labels and "+" buttons are refreshed from the player
 * object. Rank-ups and the active skill set are queued for the game client, and a reset goes to
 * the data client. The HUD's drag-and-drop tool receives the active skill icons as sources, so
 * dropping one changes the player's active skills, which toggleVisible compares and sends on
 * close.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.OwnPlayerObject;
import com.evvarel.game.sylvass.netcode.DataNetwork;
import com.evvarel.game.sylvass.netcode.Network;
import com.evvarel.game.sylvass.skills.Skill;
import com.evvarel.game.sylvass.skills.SkillInfo;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Map;
import java.util.Vector;

/**
 * Skill set window: the class skills and the passives with their ranks. Unspent skill points rank
 * a skill up on the game server, active skills are dragged onto the HUD skill buttons, and the
 * changed set is sent when the window closes. A full reset costs Skull Gems on the data server.
 */
public class UiSkillWindow {

	/**
	 * Class c owns skill ids c * 8 to c * 8 + 7; the passives are shared by all classes.
	 */
	private static final int SKILLS_PER_CLASS = 8;
	private static final int PAD = 4;

	public Window window;
	public Skin skin;
	public Stage stage;
	private SylvassGame game;

	private Table classTable;
	private Label pointsLabel;
	private Label skillNameLabel;
	private Label skillInfoLabel;
	/**
	 * classSkills, rankLabels and rankUpButtons are filled together, one entry per row, so index i
	 * in each refers to the same skill; updateProperties depends on that alignment.
	 */
	private Array<SkillInfo> classSkills = new Array<SkillInfo>();
	private Array<Label> rankLabels = new Array<Label>();
	private Array<TextButton> rankUpButtons = new Array<TextButton>();
	/**
	 * Kept so a rebuild can unregister the old icons from the HUD drag-and-drop tool; otherwise
	 * icons from the previous class would stay draggable.
	 */
	private Array<SkillSource> sources = new Array<SkillSource>();

	public UiSkillWindow(Stage stage, Skin skin, SylvassGame game) {
		this.stage = stage;
		this.skin = skin;
		this.game = game;
	}

	/**
	 * The window is created and added to the stage before createGUI, because createGUI adds its
	 * cells to it. reloadClassTable needs classTable, which createGUI makes. The window starts
	 * hidden.
	 */
	public void init(String title, Rectangle rect, int classId) {
		Window.WindowStyle style = new Window.WindowStyle();
		style.background = skin.getDrawable("window-round");
		style.titleFont = Assets.titleFont;
		window = new Window(title, style);
		window.layout();
		window.setSize(rect.width, rect.height);
		window.setPosition(rect.x, rect.y);
		stage.addActor(window);
		createGUI(rect);
		reloadClassTable(classId);
		window.setVisible(false);
	}

	private void createGUI(Rectangle rect) {
		classTable = new Table(skin);
		classTable.align(Align.topLeft);
		ScrollPane scroll = new ScrollPane(classTable, skin);
		// Dragging an icon must not scroll the list.
		scroll.setFlickScroll(false);
		scroll.setFadeScrollBars(false);

		skillNameLabel = new Label("", skin);
		skillNameLabel.setColor(Color.ORANGE);
		skillInfoLabel = new Label("Drag a skill onto a skill button\nto make it active.", skin);
		skillInfoLabel.setWrap(true);
		Table infoTable = new Table(skin);
		infoTable.align(Align.topLeft);
		infoTable.add(skillNameLabel).align(Align.left);
		infoTable.row();
		// A wrapping Label needs a fixed cell width to break lines, so the info text gets 35% of
		// the window width.
		infoTable.add(skillInfoLabel).width(rect.width * 0.35f).align(Align.left);

		pointsLabel = new Label("", skin);
		TextButton resetButton = new TextButton("   Reset Skills   ", skin);
		TextButton closeButton = new TextButton("   Close   ", skin);

		window.row();
		// Both columns are 150 pixels shorter than the window, leaving room for the title, points
		// and button rows; e.g. a 600 high rect gives 450 high columns.
		window.add(scroll).width(rect.width * 0.55f).height(rect.height - 150).pad(PAD).align(Align.top);
		window.add(infoTable).width(rect.width * 0.38f).height(rect.height - 150).pad(PAD).align(Align.top);
		window.row();
		// Spans both columns so the points line sits under the list and the info panel.
		window.add(pointsLabel).colspan(2).pad(PAD);
		window.row();
		window.add(resetButton).size(200f, 56f).pad(PAD);
		window.add(closeButton).size(160f, 56f).pad(PAD);

		resetButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				resetSkills();
			}
		});
		closeButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				toggleVisible();
			}
		});
	}

	/**
	 * Inclusive range, so it holds only while the passive ids are contiguous between these two
	 * constants.
	 */
	private boolean isPassive(int skillId) {
		return skillId >= Globals.PASSIVES_ARMOR && skillId <= Globals.PASSIVES_REGEN_LIFE;
	}

	/**
	 * Rebuilds the rows for the class. Active skills become drag sources for the HUD skill
	 * buttons; every icon shows its details when touched.
	 */
	public void reloadClassTable(int classId) {
		for (int i = 0; i < sources.size; i++) {
			game.gameWorldScreen.uiHUD.skillsDragAndDrop.removeSource(sources.get(i));
		}
		sources.clear();
		classSkills.clear();
		rankLabels.clear();
		rankUpButtons.clear();
		classTable.clear();

		Vector<SkillInfo> all = game.skillHandler.getAllSkills();
		for (int i = 0; i < all.size(); i++) {
			final SkillInfo info = all.get(i);
			// Integer division gives the owning class, e.g. class 2 keeps ids 16 to 23 (19 / 8 =
			// 2); passives are kept for every class.
			if (info.id / SKILLS_PER_CLASS != classId && !isPassive(info.id)) continue;
			classSkills.add(info);

			Image icon = new Image(info.iconTexture);
			icon.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					updateSkillInfo(info);
				}
			});
			// Passives are never drag sources, so only active skills can be dropped on HUD
			// buttons.
			if (!isPassive(info.id)) {
				SkillSource source = new SkillSource(icon, info, game);
				game.gameWorldScreen.uiHUD.skillsDragAndDrop.addSource(source);
				sources.add(source);
			}
			Label name = new Label(info.name + (isPassive(info.id) ? " (passive)" : ""), skin);
			Label rank = new Label("", skin);
			TextButton rankUp = new TextButton("+", skin, "plain");
			rankUp.addListener(new ChangeListener() {
				public void changed(ChangeEvent event, Actor actor) {
					requestRankUp(info);
				}
			});
			rankLabels.add(rank);
			rankUpButtons.add(rankUp);

			classTable.row();
			classTable.add(icon).size(48, 48).pad(PAD);
			classTable.add(name).align(Align.left).expandX().pad(PAD);
			classTable.add(rank).width(40).pad(PAD);
			classTable.add(rankUp).width(32).pad(PAD);
		}
		// Rank labels are created empty and the "+" buttons visible; this fills them from the
		// player.
		updateProperties();
	}

	/**
	 * Damage values are per rank, index 0 being rank 0. Passives multiply the base stat.
	 */
	public void updateSkillInfo(SkillInfo skill) {
		// Without a player every skill is shown at rank 0.
		int rank = 0;
		if (game.gameWorldScreen.ownPlayer != null) {
			rank = ((OwnPlayerObject) game.gameWorldScreen.ownPlayer).getSkillRank(skill.id);
		}
		skillNameLabel.setText(skill.name);
		String text = "Rank: " + rank + " / " + Globals.MAX_SKILL_RANK + "\n";
		if (isPassive(skill.id)) {
			text += "Passive, at most " + Globals.MAX_PASSIVE_SKILLS + " can be learnt.\n";
			// The index is clamped to the last entry, e.g. with four values and rank 5 the value
			// at index 3 is shown.
			text += "Bonus: x" + skill.damage[Math.min(rank, skill.damage.length - 1)] + "\n";
		} else {
			text += "Focus: " + skill.focus + "\n";
			text += "Range: " + (int) skill.maxRange + "\n";
			text += "Cooldown: " + skill.cooldown + " s\n";
			text += "Power: " + skill.damage[Math.min(rank, skill.damage.length - 1)] + "\n";
		}
		// The next rank line is left out once the skill is at the highest rank.
		if (rank < Globals.MAX_SKILL_RANK) {
			text += "Next rank: " + skill.damage[Math.min(rank + 1, skill.damage.length - 1)] + "\n";
		}
		skillInfoLabel.setText(text);
	}

	/**
	 * A "+" shows while points are unspent and the skill is below the highest rank. A new passive
	 * also needs a free passive place.
	 */
	public void updateProperties() {
		// Before the player exists, labels and buttons keep their previous state.
		if (game.gameWorldScreen.ownPlayer == null) {
			return;
		}
		OwnPlayerObject player = (OwnPlayerObject) game.gameWorldScreen.ownPlayer;
		boolean pointsLeft = player.usedSkillPoints < player.totalSkillPoints;
		pointsLabel.setText("Skill Points: " + (player.totalSkillPoints - player.usedSkillPoints));
		for (int i = 0; i < classSkills.size; i++) {
			int id = classSkills.get(i).id;
			int rank = player.getSkillRank(id);
			rankLabels.get(i).setText(rank + "/" + Globals.MAX_SKILL_RANK);
			boolean canRank = pointsLeft && rank < Globals.MAX_SKILL_RANK;
			// A passive at rank 0 would be a new passive, so it is blocked once the limit is
			// reached; passives already learnt can still rank up.
			if (isPassive(id) && rank == 0 && player.getNrOfPassiveSkills() >= Globals.MAX_PASSIVE_SKILLS) {
				canRank = false;
			}
			rankUpButtons.get(i).setVisible(canRank);
		}
	}

	public void updateGlow() {
		if (game.gameWorldScreen.ownPlayer == null) {
			return;
		}
		OwnPlayerObject player = (OwnPlayerObject) game.gameWorldScreen.ownPlayer;
		// The HUD skills button glows while points are unspent.
		game.gameWorldScreen.uiHUD.setSkillsButtonGlow(player.usedSkillPoints < player.totalSkillPoints);
	}

	/**
	 * Sends every rank with this skill one higher. The server answers with the same message, which
	 * SylvassClient applies.
	 */
	protected void requestRankUp(SkillInfo skill) {
		// ownPlayer must be set when the "+" button is pressed.
		OwnPlayerObject player = (OwnPlayerObject) game.gameWorldScreen.ownPlayer;
		// The rank string lists the raised skill first, then every other map entry in map order,
		// e.g. skill 17 at rank 2 with map {3=1, 17=2} gives "17=3,3=1".
		String ranks = skill.id + "=" + (player.getSkillRank(skill.id) + 1);
		for (Map.Entry<Integer, Integer> e : player.skillRanksMap.entrySet()) {
			// The Integer key is unboxed, so values are compared; the skill's old entry is
			// skipped, so it appears once with its raised rank.
			if (e.getKey() != skill.id) {
				ranks += "," + e.getKey() + "=" + e.getValue();
			}
		}
		Network.RequestSkillRankUp msg = new Network.RequestSkillRankUp();
		msg.characterDbId = game.characterDbId;
		msg.characterSimId = player.id;
		msg.userName = game.userName;
		msg.passWord = game.passWord;
		msg.skillRanksStr = ranks;
		// The message is only queued on the game client's TCP queue.
		game.netClient.getTcpQueue().addLast(msg);
	}

	private String getActiveSkillString() {
		String skills = "";
		// Comma-separated ids in activeSkills order, e.g. "3,17,5"; empty when there are no active
		// skills.
		for (int i = 0; i < game.gameWorldScreen.ownPlayer.activeSkills.size(); i++) {
			skills += (i > 0 ? "," : "") + game.gameWorldScreen.ownPlayer.activeSkills.get(i).skillInfo.id;
		}
		return skills;
	}

	/**
	 * The answer reaches GameWorldScreen.changeSkillsForPC.
	 */
	private void requestSkillsChange(String skills) {
		Network.RequestSkillsChange msg = new Network.RequestSkillsChange();
		msg.characterDbId = game.characterDbId;
		msg.characterSimId = game.gameWorldScreen.ownPlayer.id;
		msg.userName = game.userName;
		msg.passWord = game.passWord;
		msg.skillIdices = skills;
		game.netClient.getTcpQueue().addLast(msg);
	}

	/**
	 * Closing sends the active skill set when dragging changed it. The window opens on the side
	 * away from the HUD skill buttons, so icons can be dropped on them.
	 */
	public void toggleVisible() {
		// Runs on both opening and closing, so the points and "+" buttons reflect the latest
		// ranks.
		updateProperties();
		if (window.isVisible()) {
			window.setVisible(false);
			if (game.gameWorldScreen.ownPlayer != null) {
				String skills = getActiveSkillString();
				// Plain string comparison, so the same skills in another order still count as a
				// change and are sent.
				if (!skills.equals(game.gameWorldScreen.ownPlayer.skillIndexes)) {
					requestSkillsChange(skills);
				}
			}
		} else {
			// With gamePadRight the window is placed against the right edge, e.g. a 1280 wide
			// world and a 500 wide window give x = 780; otherwise x = 0.
			window.setX(game.settings.gamePadRight ? stage.getViewport().getWorldWidth() - window.getWidth() : 0);
			window.setVisible(true);
		}
	}

	protected void resetSkills() {
		Dialog confirm = new Dialog("Reset Skills", skin, "dialog") {
			public void result(Object obj) {
				// Yes passes true, No passes false, so only Yes queues a request.
				if ((Boolean) obj == true) {
					DataNetwork.RequestSkillReset msg = new DataNetwork.RequestSkillReset();
					msg.userName = game.userName;
					msg.passWord = game.passWord;
					msg.characterDbId = game.characterDbId;
					// The request leaves with success false; skillResetResult reads success from
					// the reply it is given.
					msg.success = false;
					game.dataClient.getTcpQueue().addLast(msg);
				}
			}
		};
		confirm.text(" Are you sure you want to Reset all your Skill Points?\n A full Skill Point Reset cost " + Globals.COST_SKILL_RESET
				+ " Skull Gems.");
		confirm.button("  Yes  ", true);
		confirm.button("  No  ", false);
		confirm.show(stage);
	}

	/**
	 * On success the ranks and the skill set go back to the defaults: stats return to their bases
	 * before the default passives are applied, and the game server gets the default set.
	 */
	public void skillResetResult(DataNetwork.RequestSkillReset msg) {
		// The OK button has nothing to do beyond closing the dialog.
		Dialog dialog = new Dialog("Reset Skills Result", skin, "dialog") {
			public void result(Object obj) {
			}
		};
		if (msg.success) {
			OwnPlayerObject player = (OwnPlayerObject) game.gameWorldScreen.ownPlayer;
			// Spent points go to zero, so every skill point is free again.
			player.usedSkillPoints = 0;
			player.clearSkillRanks();
			player.armor = player.baseArmor;
			player.aura = player.baseAura;
			player.crit_chance = player.baseCrit;
			player.deflect_chance = player.baseDeflect;
			player.max_focus = player.baseFocus;
			player.maxLife = player.baseLife;
			player.p_power = player.basePower;
			player.m_power = player.basePsyke;
			player.speedFactor = player.baseSpeedFactor;
			player.threat = player.baseThreat;
			player.mp3 = player.baseMp3;
			player.hp3 = player.baseHp3;
			player.setSkillRanks(Globals.DEFAULT_SKILL_RANK_STRING);

			// currentClass indexes the default skill string for the player's class.
			String skills = Globals.DEFAULT_CLASS_SKILL_STRING[game.currentClass];
			player.attachSkills(skills);
			// The HUD skill buttons are rebuilt from the new active skills.
			game.gameWorldScreen.uiHUD.updateSKills(player.activeSkills.toArray(new Skill[player.activeSkills.size()]));
			// The default set is sent without comparing it to skillIndexes.
			requestSkillsChange(skills);

			// Refreshes the rank rows, the HUD glow and the character window's stats after the
			// reset.
			updateProperties();
			updateGlow();
			game.gameWorldScreen.uiHUD.uiCharacterWindow.updateProperties();
			dialog.text(" All your Skills have been reset!");
		} else {
			dialog.text(" You do not have enough Skull Gems!\n A full Skill Point Reset cost " + Globals.COST_SKILL_RESET + " Skull Gems.");
		}
		dialog.button("  OK  ", true);
		dialog.show(stage);
	}
}
