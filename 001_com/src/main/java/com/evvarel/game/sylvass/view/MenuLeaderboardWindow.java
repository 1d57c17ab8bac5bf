/*
 * Works in two server round trips. requestLeaderBoardInfo queues a request for the board list, and
 * setLeaderBoardInfo turns the answer into select box items. requestSelectedBoard asks for the
 * rows of the chosen board, and setLeaderBoardData rebuilds the table from the answer. boards and
 * the select box items share indexes, which is how a selection maps back to a board's name, mode
 * and team size.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.netcode.DataNetwork;
import com.evvarel.game.sylvass.netcode.LeaderBoardData;
import com.evvarel.game.sylvass.netcode.LeaderBoardInfo;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Main menu window listing the leaderboards the data server offers. Choosing a board asks for its
 * rows, which fill the table; the own character's row is highlighted.
 */
public class MenuLeaderboardWindow {
	public Window window;
	public Skin skin;
	public Stage stage;
	private SylvassGame game;
	private static final int PAD = 4;
	/**
	 * 14 headers, matching the 14 cells each data row adds in the same order; changing one list
	 * without the other shifts the columns.
	 */
	private static final String[] HEADERS = {"Rank", "Medal", "Name", "Class", "Games", "Won", "Kills", "Deaths",
			"Dmg Done", "Dmg Taken", "Heal Done", "Heal Taken", "Obj", "Score"};

	/**
	 * Replaced whole by setLeaderBoardInfo and empty until then, so requestSelectedBoard sends
	 * nothing before the list arrives.
	 */
	private Array<LeaderBoardInfo> boards = new Array<LeaderBoardInfo>();
	private SelectBox<String> boardSelect;
	private Table dataTable;
	private Label info;

	public MenuLeaderboardWindow(Stage stage, Skin skin, SylvassGame game) {
		this.stage = stage;
		this.skin = skin;
		this.game = game;
	}

	public void init(String title, Rectangle rect) {
		Window.WindowStyle style = new Window.WindowStyle();
		style.background = skin.getDrawable("window-round");
		style.titleFont = Assets.titleFont;
		window = new Window(title, style);
		window.layout();
		window.setSize(rect.width, rect.height);
		window.setPosition(rect.x, rect.y);
		stage.addActor(window);
		window.setVisible(false);
		createGUI();
	}

	private void createGUI() {
		boardSelect = new SelectBox<String>(skin);
		info = new Label("", skin);
		dataTable = new Table(skin);
		dataTable.align(Align.top);
		// The rows scroll inside a fixed 940 by 460 area, so a long board stays within the window.
		ScrollPane scroll = new ScrollPane(dataTable, skin);
		scroll.setFadeScrollBars(false);
		TextButton closeButton = new TextButton("Close", skin);

		window.row();
		window.add(new Label("Leaderboard: ", skin)).align(Align.left).pad(PAD);
		window.add(boardSelect).width(320).align(Align.left).pad(PAD);
		window.add(info).expandX().align(Align.left).pad(PAD);
		window.row();
		window.add(scroll).colspan(3).width(940).height(460).pad(PAD);
		window.row();
		window.add(closeButton).colspan(3).align(Align.right).width(160).height(48).pad(PAD);

		boardSelect.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				// Changes made while the window is hidden send nothing; opening the window
				// requests the current selection instead.
				if (window.isVisible()) requestSelectedBoard();
			}
		});
		closeButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				toggleVisible();
			}
		});
	}

	/**
	 * The board list is asked for once at start; the answer arrives in setLeaderBoardInfo.
	 */
	public void requestLeaderBoardInfo() {
		game.dataClient.getTcpQueue().addLast(new DataNetwork.RequestLeaderBoardInfo());
	}

	public void setLeaderBoardInfo(Array<LeaderBoardInfo> info) {
		// The given array itself is kept, and its indexes must line up with the names built below.
		boards = info;
		String[] names = new String[info.size];
		for (int i = 0; i < info.size; i++) {
			names[i] = info.get(i).displayName;
		}
		boardSelect.setItems(names);
	}

	/**
	 * cId is the selected character, so the server can include that character's own row.
	 */
	private void requestSelectedBoard() {
		int index = boardSelect.getSelectedIndex();
		// Returns without a request when nothing is selected (index -1) or the index has no board.
		if (index < 0 || index >= boards.size) return;
		LeaderBoardInfo board = boards.get(index);
		DataNetwork.RequestLeaderBoardData msg = new DataNetwork.RequestLeaderBoardData();
		msg.map = board.name;
		msg.mode = board.mode;
		msg.teamSize = board.teamSize;
		msg.cId = game.characterDbId;
		// Stays until setLeaderBoardData clears it or reports that there are no entries.
		info.setText("Loading...");
		game.dataClient.getTcpQueue().addLast(msg);
	}

	/**
	 * Boss rush boards are ranked by completion time, so their score column shows the time.
	 */
	public void setLeaderBoardData(DataNetwork.LeaderboardDataResponse msg) {
		// Cleared and rebuilt whole, header row included, so the table always shows the last reply
		// received.
		dataTable.clear();
		for (int i = 0; i < HEADERS.length; i++) {
			// Only the last header changes: on a boss rush board, index 13 reads Time instead of
			// Score.
			String header = (i == HEADERS.length - 1 && msg.mode == Globals.LEADERBOARD_BOSS_RUSH) ? "Time" : HEADERS[i];
			Label l = new Label(header, skin);
			l.setColor(Color.ORANGE);
			dataTable.add(l).pad(PAD);
		}
		for (int i = 0; i < msg.data.size; i++) {
			LeaderBoardData d = msg.data.get(i);
			Label medal = new Label(getMedalString(d.medal), skin);
			medal.setColor(getMedalColor(d.medal));
			// A boss rush row shows completeTime with one decimal, e.g. 83.27 as 83.3, with the
			// default locale choosing the decimal mark; other modes show the integer score.
			String score = msg.mode == Globals.LEADERBOARD_BOSS_RUSH ? String.format("%.1f", d.completeTime) : "" + d.score;
			dataTable.row();
			dataTable.add("" + d.rank).pad(PAD);
			dataTable.add(medal).pad(PAD);
			Label name = new Label(d.name, skin);
			// Compared by database id, so another character with the same name is not highlighted.
			if (d.cId == game.characterDbId) name.setColor(Color.YELLOW);
			dataTable.add(name).align(Align.left).pad(PAD);
			dataTable.add(getClassString(d.classId)).pad(PAD);
			dataTable.add("" + d.games).pad(PAD);
			dataTable.add("" + d.won).pad(PAD);
			dataTable.add("" + d.kills).pad(PAD);
			dataTable.add("" + d.deaths).pad(PAD);
			dataTable.add("" + d.dmgDone).pad(PAD);
			dataTable.add("" + d.dmgTaken).pad(PAD);
			dataTable.add("" + d.healDone).pad(PAD);
			dataTable.add("" + d.healTaken).pad(PAD);
			dataTable.add("" + d.objectives).pad(PAD);
			dataTable.add(score).pad(PAD);
		}
		info.setText(msg.data.size == 0 ? "No entries yet" : "");
	}

	private String getMedalString(int medal) {
		if (medal == Globals.MEDAL_GOLD) return "Gold";
		if (medal == Globals.MEDAL_SILVER) return "Silver";
		if (medal == Globals.MEDAL_BRONZE) return "Bronze";
		// Any value other than the three medals leaves the cell empty.
		return "";
	}

	private Color getMedalColor(int medal) {
		if (medal == Globals.MEDAL_GOLD) return Color.GOLD;
		if (medal == Globals.MEDAL_SILVER) return Color.LIGHT_GRAY;
		// Bronze and every non-medal value get orange, which on an empty cell shows nothing.
		return Color.ORANGE;
	}

	private String getClassString(int classId) {
		if (classId == Globals.CLASS_WARRIOR) return "Warrior";
		if (classId == Globals.CLASS_MAGE) return "Mage";
		if (classId == Globals.CLASS_RANGER) return "Ranger";
		// An unknown class id leaves the Class cell empty.
		return "";
	}

	/**
	 * Opening the window fetches the selected board again, so it shows current rows.
	 */
	public void toggleVisible() {
		window.setVisible(!window.isVisible());
		// Checked after the flip, so only opening sends a request.
		if (window.isVisible()) {
			requestSelectedBoard();
		}
	}
}
