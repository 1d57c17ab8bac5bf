/*
 * Builds and runs the inventory window, a hidden scene2d window holding a text line and a
 * three-column grid of item slot buttons that can be dragged onto each other. populateInventory
 * fills the slot list from an inventory string, then rebuilds the grid along with its
 * drag-and-drop sources and targets. store changes the list in memory. init and each opening of
 * the window queue an inventory request to the data client over TCP. init must run first, because
 * it creates the window, label and table that the other methods use.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.items.HidingClickListener;
import com.evvarel.game.sylvass.items.InventorySlot;
import com.evvarel.game.sylvass.items.Item;
import com.evvarel.game.sylvass.items.SlotActor;
import com.evvarel.game.sylvass.items.SlotSource;
import com.evvarel.game.sylvass.items.SlotTarget;
import com.evvarel.game.sylvass.netcode.DataNetwork;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.utils.Array;

public class UiInventoryWindow {

	public Window window;

	public Skin skin;
	public Stage stage;

	private TextButton closeButton;
	private Label info;
	private Table slotTable;

	private Array<InventorySlot> slots = new Array<InventorySlot>();

	private SylvassGame game;

	private DragAndDrop dragAndDrop;

	public boolean show = false;
	public int size = 10;

	public UiInventoryWindow(Stage stage, Skin skin, SylvassGame g) {
		this.dragAndDrop = new DragAndDrop();
		this.stage = stage;
		this.skin = skin;
		this.game = g;
	}

	public void init(String modalLabel, Rectangle rect) {
		window = new Window(modalLabel, skin);
		window.layout();
		window.setSize(rect.width, rect.height);
		window.setPosition(rect.x, rect.y);
		stage.addActor(window);
		window.setVisible(false);
		createGUI(modalLabel);
		requestInventory();
	}

	private void createGUI(String modalLabel) {
		window.getTitleLabel().setText(modalLabel);
		TextButton closeButton = new TextButton("x", skin);
		closeButton.addListener(new HidingClickListener(this.game, window));
		window.getTitleTable().add(closeButton).height(window.getPadTop());

		closeButton = new TextButton(modalLabel, skin);

		info = new Label("", skin);
		slotTable = new Table();

		info.setEllipsis(true);

		window.row();
		window.add(info).width(window.getWidth() - 20);
		window.row();
		window.add(slotTable);

		// Handle request for input events when focus is on the window.
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// B opens and closes the window; other keys go on to the game.
				if (keycode == Input.Keys.B) {
					toggleVisible();
					// resets the camera input processor
					game.gameWorldScreen.resetInputProcessor();
					return true;
				}
				return false;
			}
		});

		closeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				window.setVisible(false);
				// resets the camera input processor
				game.gameWorldScreen.resetInputProcessor();
			}
		});
	}

	private void addContent() {
		// Clearing both the table and the drag-and-drop registry first keeps old slot buttons from
		// lingering as sources or targets after a rebuild.
		slotTable.clearChildren();
		dragAndDrop.clear();
		int nr = 0;
		for (final InventorySlot slot : slots) {
			SlotActor button = new SlotActor(skin, slot);
			button.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Clicking a slot calls onUse on whatever item it holds, including the Item(0)
					// of an empty slot.
					slot.getItem().onUse();
				}
			});
			dragAndDrop.addSource(new SlotSource(button));
			dragAndDrop.addTarget(new SlotTarget(button));
			slotTable.add(button).size(100, 36).pad(2);
			nr++;
			// Starts a new row after every third button: 10 slots give rows of 3, 3, 3 and 1.
			if (nr % 3 == 0)
				slotTable.row();
		}
	}

	/**
	 * Expects entries of the form id:amount, each ended by ';'. For example, "5:3;7:1;" with size
	 * 10 gives item 5 with amount 3, item 7 with amount 1, then eight empty slots. Text without
	 * any ';' yields only empty slots. A part without ':' or with a non-numeric field throws. More
	 * entries than size get no padding.
	 */
	public void populateInventory(int size, String data) {
		slots.clear();
		int nr = 0;
		Gdx.app.log("DBG", "inv str ='" + data + "'");
		
		if (data.indexOf(";") >= 0) {
			String[] tmp = data.split(";");
			Gdx.app.log("DBG", " tmp len=" + tmp.length);
			for (int s = 0; s < tmp.length; s++) {
				String[] temp = tmp[s].split(":");
				InventorySlot item = new InventorySlot(new Item(Integer.parseInt(temp[0])), Integer.parseInt(temp[1]));
				slots.add(item);
				nr++;
			}
		}
		Gdx.app.log("DBG", "nr =" + nr + " size=" + size);
		for (int x = 0; x < size - nr; x++) {
			InventorySlot invSlot = new InventorySlot(new Item(0), 0);
			slots.add(invSlot);
		}

		addContent();

	}

	public void requestInventory() {
		DataNetwork.RequestInventory object = new DataNetwork.RequestInventory();
		object.userName = game.userName;
		object.passWord = game.passWord;
		object.characterId = game.characterDbId;
		game.dataClient.getTcpQueue().add(object);
	}

	/**
	 * Appends a slot without rebuilding the grid, so the new slot appears only after the next
	 * rebuild by populateInventory.
	 */
	public void add(int id, int amount) {
		InventorySlot slot = new InventorySlot(new Item(id), amount);
		slots.add(slot);
	}

	/**
	 * Stacks onto the first slot already holding itemId, otherwise fills the first empty slot (id
	 * 0), and returns false when neither exists. On success the info label lists every slot as
	 * "#index=id (amount); ", for example "#0=5 (3); #1=0 (0); ".
	 */
	public boolean store(int itemId, int amount) {
		// check inventory for same item and add to it
		InventorySlot itemSlot = firstSlotWithItem(itemId);
		if (itemSlot != null) { // add to slot
			itemSlot.add(new Item(itemId), amount);
			String str = "";
			for (int x = 0; x < slots.size; x++) {
				str += "#" + x + "=" + slots.get(x).getItem().id + " (" + slots.get(x).getAmount() + "); ";
				info.setText(str);
			}
			return true;
		}

		// if reach here then no slot found with the same item, so check for an empty one
		itemSlot = firstSlotWithItem(0);
		if (itemSlot != null) { // add to slot
			itemSlot.add(new Item(itemId), amount);
			String str = "";
			for (int x = 0; x < slots.size; x++) {
				str += "#" + x + "=" + slots.get(x).getItem().id + " (" + slots.get(x).getAmount() + "); ";
				info.setText(str);
			}
			return true;
		}
		return false;
	}

	public void remove() {
		// remove item
		DataNetwork.RemoveItem object = new DataNetwork.RemoveItem();

		// The data server keeps the inventory; the game server's network does not register this message.
		game.dataClient.getTcpQueue().add(object);
	}

	/** Opening asks the data server for the current inventory. */
	public void toggleVisible() {
		// Checked before flipping visibility, so the request goes out only when the window is
		// about to open.
		if (!window.isVisible())
			requestInventory();
		window.setVisible(!window.isVisible());
	}

	private InventorySlot firstSlotWithItem(int itemId) {
		for (InventorySlot slot : slots) {
			if (slot.getItem().id == itemId)
				return slot;
		}
		return null;
	}
	
}
