/*
 * Reads text from a buffered byte stream one byte at a time and cuts pieces out of simple XML-like
 * tag strings. getLine peeks with EOF, then reads through getChar. Each tag helper stores its
 * result in the shared static objStr before returning it.
 */
package com.evvarel.game.utils;

import java.io.BufferedInputStream;
import java.io.IOException;

public class FileUtils {

	private static String objStr;

	// peeks one byte without consuming it
	public static boolean EOF(BufferedInputStream in) {
		// Stays 0 if read throws, so an I/O error reports not at end.
		int eof = 0;
		in.mark(1);
		try {
			eof = in.read();
			in.reset();
		} catch (IOException e) {
			System.err.println("Fel i EOF\n");
		}

		return (eof == -1);
	}

	public static String getTagContent(String str, String tag) {
		objStr = str.substring(
				str.indexOf("<" + tag + ">") + ("<" + tag + ">").length(), 
				str.indexOf("</" + tag + ">")).trim();
		return objStr;
	}

	public static String getTagContentAttrib(String str, String tag) {
		objStr = str.substring(
				str.indexOf(">") + (">").length(), 
				str.indexOf("</" + tag + ">")).trim();
		return objStr;
	}

	public static String getTagAttrib(String str, String tag, String attribName) {
		// The value runs to the first '>' and is only trimmed, so quotes around it are kept.
		objStr = str.substring(
				str.indexOf("<" + tag + " " + attribName + "=") + ("<" + tag + " " + attribName + "=").length(), 
				str.indexOf(">")).trim();
		return objStr;
	}


	public static String getLine(BufferedInputStream in) {
		StringBuffer word = new StringBuffer();
		if (EOF(in))
			return "";
		do {
			char tkn = getChar(in);
			// end of stream reads as (char) -1, which is not a defined character
			if (tkn == '\n')
				break;
			else if (!Character.isDefined(tkn))
				break;
			word.append(tkn);
		} while (true);

		return word.toString();
	}

	public static char getChar(BufferedInputStream in) {
		char tkn = 0;
		try {
			tkn = (char) in.read();
		} catch (IOException e) {
			System.err.println("Fel i getChar()");
		}
		return tkn;
	}
}
