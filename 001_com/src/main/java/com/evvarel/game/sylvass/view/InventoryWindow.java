/*
 * Shows a character's inventory as a grid of slot actors in an InGameWindow that owns its own
 * stage. Its parent screen must be a GameWorldScreen, which supplies the game, the credentials and
 * the data client. init builds the title bar, info label and B-key handler, hides the window, and
 * queues a RequestInventory. populateInventory turns an "id:amount;" string into slots padded with
 * empty id-0 slots, then adds one draggable SlotActor per slot in rows of three. store places
 * items into the first matching or empty slot and writes a slot summary to the info label.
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
import com.evvarel.game.sylvass.screen.GameWorldScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.utils.Array;

public class InventoryWindow extends InGameWindow
{
	private SylvassGame game;
	private Label info;
	private TextButton closeButton;
	private Array<InventorySlot> slots = new Array<InventorySlot>();
	public boolean show = false;
	public int size = 10;
	/**
	 * Shared by all slot actors, each registered as both source and target, so an item can be
	 * dragged from any slot to any other.
	 */
	private DragAndDrop dragAndDrop = new DragAndDrop();

	public InventoryWindow(Screen scr) 
	{
		super(scr, null);
		// Casts parent, so a screen that is not a GameWorldScreen throws ClassCastException here.
		game = ((GameWorldScreen)parent).game;
	}
	
	@Override
	public void init(boolean modal, String title, Rectangle rect, String skinFileName)
	{
		super.init(modal, title, rect, skinFileName);
		createContainer("Inventory");
		window.setVisible(false);
		requestInventory();
	}
	
	private void createContainer(final String text)
	{
		window.getTitleLabel().setText(text);
		TextButton closeButton = new TextButton("x", skin);
		closeButton.addListener(new HidingClickListener(game, window));
		// The button's height equals the window's top pad, which fits it within the title bar.
		window.getTitleTable().add(closeButton).height(window.getPadTop());
		
		closeButton = new TextButton(text, skin);
		info = new Label("", skin);
		window.row();
		window.add(info);
		window.row();
		
		// Attached to the whole stage, so B closes the inventory wherever focus is. It returns
		// true for every key, which marks all key-down events on this stage as handled.
		stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.B) 
                	{
                		window.setVisible(false);
                		game.gameWorldScreen.resetInputProcessor();
                	}
                return true;
            }
        });
		
		closeButton.addListener(new ChangeListener() 
		{
			public void changed (ChangeEvent event, Actor actor) {
				window.setVisible(false);
				game.gameWorldScreen.resetInputProcessor();
			}
		});
	}
	
	/**
	 * i counts the slots added, and a new row starts after every third, so the grid is three wide.
	 * For example, 10 slots give rows of 3, 3, 3 and 1.
	 */
	private void addContent()
	{
		int i = 0;
		
		// add all items
		for(final InventorySlot slot:slots)
		{
			SlotActor slotActor = new SlotActor(skin, slot);
			slotActor.addListener(new ChangeListener() 
			{
				public void changed (ChangeEvent event, Actor actor) 
				{
					// The slot's item is read when the click happens, not when the listener is
					// created.
					slot.getItem().onUse();
				}
			});
			
			dragAndDrop.addSource(new SlotSource(slotActor));
			dragAndDrop.addTarget(new SlotTarget(slotActor));
			window.add(slotActor);
			i += 1;
			// wrap
			if((i % 3) == 0)
			{
				window.row();
			}
		}
	}
	
	/**
	 * Expects entries such as "3:1;7:4;". split drops the trailing empty string, so that example
	 * yields two slots, and with size 10 eight empty slots follow. A string with no semicolon
	 * parses nothing. A non-numeric part throws NumberFormatException, and an entry without ":"
	 * throws ArrayIndexOutOfBoundsException. If nr exceeds size, no empty slots are added.
	 */
	public void populateInventory(int size, String str)
	{
		slots.clear();
		int nr = 0;
		{
			Gdx.app.log("DBG", "inv str ='"+str+"'");
			if(str.indexOf(";") >= 0)
			{
				String tmp[] = str.split(";");
				Gdx.app.log("DBG", " tmp len=" + tmp.length);
				for(int i = 0; i < tmp.length; i++)
				{
					String[] tmp2 = tmp[i].split(":");
					InventorySlot item = new InventorySlot(new Item(Integer.parseInt(tmp2[0])), Integer.parseInt(tmp2[1]));
					slots.add(item);
					nr += 1;
				}
			}
		
		}
			Gdx.app.log("DBG", "nr ="+nr+" size="+size);
			// fill the rest with empty slots
			for(int i = 0; i < size - nr; i++)
			{
				InventorySlot invSlot = new InventorySlot(new Item(0), 0);
				slots.add(invSlot);
			}
		addContent();
	}
	
	/**
	 * Sends the stored credentials and the current character's database id over the data client's
	 * TCP queue.
	 */
	public void requestInventory()
	{
		DataNetwork.RequestInventory requestInventory = new DataNetwork.RequestInventory();
		requestInventory.userName = game.userName;
		requestInventory.passWord = game.passWord;
		requestInventory.characterId = game.characterDbId;
		((GameWorldScreen)parent).game.dataClient.getTcpQueue().add(requestInventory);
	}
	
	/**
	 * Appends to the slot list only. No actor is created, so the window does not show the slot.
	 */
	public void add(int id, int amount)
	{
		InventorySlot slot = new InventorySlot(new Item(id), amount);
		slots.add(slot);
	}
	
	/**
	 * Stacks onto the first slot already holding the item, or else onto the first empty slot (id 0).
	 * Returns false when neither exists. The info label then lists every slot as "#i=id (amount);
	 * ".
	 */
	public boolean store(int itemId, int amount)
	{
		InventorySlot itemSlot = firstSlotWithItem(itemId);
		if(itemSlot != null)
		{
			itemSlot.add(new Item(itemId), amount);
			String str = "";
			for(int i = 0; i < slots.size; i++)
			{
				str += "#" + i + "=" + slots.get(i).getItem().id + " (" + slots.get(i).getAmount()+"); ";
				// Runs on every pass, so the last call leaves the full list, for example "#0=3
				// (5); #1=0 (0); ".
				info.setText(str);
			}
			return true;
		}
		// find first empty slot
		else
		{
			// Empty slots are the id-0 fillers created by populateInventory.
			InventorySlot emptySlot = firstSlotWithItem(0);
			if(emptySlot != null)
			{
				emptySlot.add(new Item(itemId), amount);
				String str = "";
				for(int i = 0; i < slots.size; i++)
				{
					str += "#" + i + "=" + slots.get(i).getItem().id + " (" + slots.get(i).getAmount()+"); ";
					info.setText(str);
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Queues a RemoveItem with no fields set, through the data connection that registers it.
	 */
	public void remove()
	{
		DataNetwork.RemoveItem removeItem = new DataNetwork.RemoveItem();
		((GameWorldScreen)parent).game.dataClient.getTcpQueue().add(removeItem);
	}
	
	/**
	 * Linear scan in slot order, so the lowest-index match wins. Returns null when no slot
	 * matches.
	 */
	private InventorySlot firstSlotWithItem(int itemId)
	{
		for(InventorySlot slot:slots)
		{
			if(slot.getItem().id == itemId)
				return slot;
		}
		return null;
	}
}
