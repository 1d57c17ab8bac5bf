package com.evvarel.game.sylvass.interactionscripts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The three forms its last argument arrives in (editor, map file, network) give one saved text. */
public class UpdateScriptStarterTest {

	@Test
	public void savedParametersAreTheSameWhicheverFormTheScriptParamsCameIn() {
		String fromEditor = new UpdateScriptStarter(null, null, 1, 0f, 1, -1, false, "Y;45").parameters;
		assertEquals("1;0.0;1;-1;false;#Y;45", fromEditor);
		// the map reader passes the text after '#', the network reader the whole entry
		assertEquals(fromEditor, new UpdateScriptStarter(null, null, 1, 0f, 1, -1, false, fromEditor.split("#")[1]).parameters);
		assertEquals(fromEditor, new UpdateScriptStarter(null, null, 1, 0f, 1, -1, false, fromEditor).parameters);
	}
}
