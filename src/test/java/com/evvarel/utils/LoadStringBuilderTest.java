/*
 * Runs LoadStringBuilder.main on a temporary root holding cementry/g3db with one model file and
 * one subfolder, captures what it prints, and checks the three generated lines for the model and
 * that the subfolder is not mentioned.
 */
package com.evvarel.utils;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadStringBuilderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsLoadAndAddLinesForEachModelFileOfTheFolder() throws Exception {
		File g3db = tmp.newFolder("cementry", "g3db");
		new File(g3db, "tomb.g3db").createNewFile();
		new File(g3db, "subfolder").mkdir();

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush and UTF-8 match the decoding below, so the buffer holds all the output.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			LoadStringBuilder.main(new String[] { tmp.getRoot().getPath() });
		} finally {
			System.setOut(out);
		}
		String text = buf.toString("UTF-8");
		assertTrue(text, text.contains("assetManager.load(\"data/tomb.g3db\", Model.class);"));
		assertTrue(text, text.contains("model = assetManager.get(\"data/tomb.g3db\", Model.class);"));
		// Two spaces and the name without .g3db are the exact text expected.
		assertTrue(text, text.contains("g3dEditorModels.add(new ModelObj(model,  \"tomb\"));"));
		assertFalse(text, text.contains("subfolder"));
	}
}
