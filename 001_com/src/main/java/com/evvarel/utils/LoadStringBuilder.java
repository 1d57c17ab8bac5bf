/*
 * Prints Java source lines for every file in a folder of .g3db models. The first block has one
 * assetManager.load call per file. The second block fetches each model and adds a ModelObj named
 * after the file without its extension. Subfolders are skipped.
 */
package com.evvarel.utils;

import java.io.File;

public class LoadStringBuilder {
	
	public LoadStringBuilder(String[] args) {
		
		// An optional first argument replaces the converter folder.
		String path = args.length > 0 ? args[0] : "z:/FBX-Conv/win64";
		
		File folder = new File(path + "/cementry/g3db");
		File[] listOfFiles = folder.listFiles(); 
		// listFiles returns null when the path is not a readable directory.
		if (listOfFiles == null) {
			System.err.println("Folder not found: " + folder.getPath());
			return;
		}

		for (int i = 0; i < listOfFiles.length; i++) 
		{
		 if (listOfFiles[i].isFile()) 
		 {
		 System.out.println("assetManager.load(\"data/" + listOfFiles[i].getName() + "\", Model.class);");
		 }
		 else if (listOfFiles[i].isDirectory()) 
		 {
		 }
		}

		System.out.println("\n\n\n");
		
		// The same array is walked again, so both blocks list files in the same order.
		for (int i = 0; i < listOfFiles.length; i++) 
		{
		 if (listOfFiles[i].isFile()) 
		 {
		 System.out.println("model = assetManager.get(\"data/" + listOfFiles[i].getName() + "\", Model.class);");
		 // The name is cut at ".g3db", so "tree.g3db" becomes "tree". A name without ".g3db" makes
		 // indexOf return -1 and substring throw.
		 System.out.println("g3dEditorModels.add(new ModelObj(model,  \"" + listOfFiles[i].getName().substring(0, listOfFiles[i].getName().indexOf(".g3db")) + "\"));\n");
		 }
		}
		
		
	}
	
	
	
	public static void main(String[] args) {
		
		new LoadStringBuilder(args);
		
	}
	

}
