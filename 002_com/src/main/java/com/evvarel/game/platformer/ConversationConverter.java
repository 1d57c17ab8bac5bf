/*
 * Converts between the map of level number to line list and a small XML form. convertToXML prints
 * levels 0 to 37 found in the map to standard output, turning each "#END#"-terminated run into a
 * <conv> block of <p> lines. loadFromXML reads conv/en.xml, under ./bin outside Android and iOS,
 * and takes the <conversations> body. Each <level index=...> is then split into <conv> blocks and
 * <p> paragraphs, with "#END#" appended after every block. The result has the same shape the
 * controllers index by stage.
 */
package com.evvarel.game.platformer;

import com.evvarel.game.utils.FileUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class ConversationConverter {

	public void convertToXML(HashMap<Integer, Array<String>> conversations)
	{
		System.out.println("<conversations>");
		
		for(int i = 0; i <= 37; i++)
		{ 
			if(conversations.containsKey(i))
			{
				Array<String> conv = conversations.get(i);
				System.out.println("<level index="+i+">");
				System.out.println("<conv>");
				
				int cnt = 0;
				for (String str : conv)
				{ 
					cnt++;
					
					// Any line containing "#END" counts as a marker here.
					if(str.contains("#END"))
					{ 
						System.out.println("</conv>");
						
						// Opens another <conv> only if more entries follow. Example: level 25 has
						// 8 entries, and its last marker has cnt 8, which is not below 8, so no
						// empty block is printed.
						if(cnt < conv.size)
							System.out.println("<conv>");
						
						continue;
					}
					
					System.out.println("<p>");
					System.out.println(str);
					System.out.println("</p>");
					
				}
			
				System.out.println("</level>\n");
			}
		} 
		
		System.out.println("</conversations>");
		
	}
	public HashMap<Integer, Array<String>> loadFromXML(int lang)
	{ 
		HashMap<Integer, Array<String>> conversations = new HashMap<Integer, Array<String>>();  
		
		// Any other language code returns an empty map.
		if(lang==Globals.LANG_EN)
			parseXML(conversations, "en.xml");
		
		return conversations;
		
	}
	private void parseXML(HashMap<Integer, Array<String>> conversations,
			String lang) {
		
		try {
			
			FileHandle fh;
			
			// Desktop builds read from ./bin/conv/, while mobile builds read conv/ from internal
			// assets.
			if(Gdx.app.getType() != Application.ApplicationType.Android && Gdx.app.getType() != Application.ApplicationType.iOS)
				fh = Gdx.files.internal("./bin/conv/"+lang); 
			else
				fh = Gdx.files.internal("conv/"+lang); 
			
			
			String str = fh.readString();
			String parseStr = FileUtils.getTagContent(str, "conversations");
			parseConversations(parseStr, conversations);
		
		}catch(Exception e){
				e.printStackTrace();
		}
	}
	private void parseConversations(String str, HashMap<Integer, Array<String>> conversations) {
		
		String levelStr = "";
		int cnt = 0;
		// Parsing is plain substring search. Each pass reads the first level's index attribute and
		// body, then cuts past its closing tag, and the loop ends when no "</level>" remains.
		while(str.indexOf("</level>") >= 0)
		{
			cnt++; 
			
			levelStr = FileUtils.getTagContentAttrib(str, "level");
			
			int index = Integer.parseInt((FileUtils.getTagAttrib(str, "level", "index") ));
			Array<String> level = parseLevel(levelStr);
			conversations.put(index, level);
			
			str = str.substring(str.indexOf("</level>")+"</level>".length());
				
			
		}  
		
	}
	private Array<String> parseLevel(String str) {
		
		Array<String> level = new Array<String>();
		
		String convStr = "";
		int cnt = 0;
		while(str.indexOf("</conv>") >= 0)
		{
			cnt++; 
			
			convStr = FileUtils.getTagContent(str, "conv");
			parseParagraph(convStr, level);
		
			str = str.substring(str.indexOf("</conv>")+"</conv>".length());
			
		}  
		
		return level;
	}
	private void parseParagraph(String str, Array<String> level) {
		
		String pStr = "";
		int cnt = 0;
		while(str.indexOf("</p>") >= 0)
		{
			cnt++; 
			
			pStr = FileUtils.getTagContent(str, "p");
			level.add(pStr);
		
			str = str.substring(str.indexOf("</p>")+"</p>".length());
			
		}  
		
		// Appended once per <conv> block, which restores the marker that advance looks for to end
		// a conversation.
		level.add("#END#");
	}
	
	
}
