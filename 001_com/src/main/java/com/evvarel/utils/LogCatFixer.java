/*
 * Copies a log dump into a shorter file. Each input line is read and echoed, and only lines
 * containing "PROF" are written out, cut to the text after their last colon. Both files come from
 * the optional arguments or default paths. Both streams are closed by try-with-resources.
 */
package com.evvarel.utils;

import com.evvarel.game.utils.FileUtils;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class LogCatFixer {
	
	public LogCatFixer(String[] args) {
		
		// Optional arguments replace the input and output files.
		File fileIn = new File(args.length > 0 ? args[0] : "c:/tmp/logcatdump.txt");
		File fileOut = new File(args.length > 1 ? args[1] : "c:/tmp/logcatdump_fixed.txt");
	    String line= "";
		
		try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileIn));
				FileWriter fw = new FileWriter(fileOut)) {

	    	while(!FileUtils.EOF(in)) {
	    		line = FileUtils.getLine(in);
	    		
	    		System.out.println("Line=" + line);

	    		if(line.indexOf("PROF")>=0) {
	    			// The +2 skips the colon and the character after it. For example, "I/x: PROF
	    			// 12" becomes "PROF 12".
	    			line = line.substring(line.lastIndexOf(":") + 2);
	    			// Output lines end with CR LF whatever the platform.
	    			fw.write(line + "\r\n");
	    			System.out.println("Write    =" + line);
	    		}
	    	}
		    
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	

	
	public static void main(String[] args) { 

		new LogCatFixer(args);

	}
	
	

}
