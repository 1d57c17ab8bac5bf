/*
 * Runs LogCatFixer.main on a three-line dump and expects only the two PROF lines, each cut to its
 * text after the last colon, with the line in between dropped.
 */
package com.evvarel.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogCatFixerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void keepsTheTextAfterTheLastColonOfProfLinesOnly() throws Exception {
		File in = tmp.newFile("logcatdump.txt");
		File out = new File(tmp.getRoot(), "logcatdump_fixed.txt");
		Files.write(in.toPath(), "D/game( 12): PROF: render 12ms\nI/game( 12): loaded: 3\nD/game( 12): PROF: update: 4ms".getBytes(StandardCharsets.US_ASCII));

		PrintStream stdout = System.out;
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try {
			LogCatFixer.main(new String[] { in.getPath(), out.getPath() });
		} finally {
			System.setOut(stdout);
		}
		// " render 12ms" and " 4ms" come out without the leading space, and each line ends in
		// CRLF.
		assertEquals("render 12ms\r\n4ms\r\n", new String(Files.readAllBytes(out.toPath()), StandardCharsets.US_ASCII));
	}
}
