/*
 * Sends one death report through Reporter to a MetricsStandIn listening on loopback and compares
 * the request line it writes to a temp log. The platformer.metrics system property is pointed at
 * that server for the test and afterwards restored, or cleared if it was unset.
 */
package com.evvarel.game.platformer.metrics;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.evvarel.stubs.metrics.MetricsStandIn;

/** Reporter's reports go to the server the setting names: here the stand-in on a free loopback port. */
public class ReporterTest {

	@Test
	public void deathReportReachesTheStandIn() throws Exception {
		File log = File.createTempFile("metrics", ".log");
		log.deleteOnExit();
		// Port 0 lets the server choose a free port, which getPort reads back for the URL.
		MetricsStandIn standIn = new MetricsStandIn(0, log);
		String setting = System.getProperty("platformer.metrics");
		System.setProperty("platformer.metrics", "http://127.0.0.1:" + standIn.getPort() + "/viking/");
		try {
			new Reporter(null).sendDeathReport("player one", 12.5f, 3f, 4, 90, 17);
			String text = "";
			// Rereads the log every 50 ms, at most 200 times (about 10 s), until a whole line
			// ending in a newline has been written.
			for (int i = 0; i < 200 && !text.endsWith("\n"); i++) {
				Thread.sleep(50);
				text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			}
			// The space in "player one" must arrive form-encoded as "+", and the floats print as
			// 12.5 and 3.0.
			assertEquals("/viking/death.php?userid=player+one&x=12.5&y=3.0&level=4&timeofdeath=90&deathid=17\n", text);
		} finally {
			if (setting != null)
				System.setProperty("platformer.metrics", setting);
			else
				System.clearProperty("platformer.metrics");
			standIn.stop();
		}
	}
}
