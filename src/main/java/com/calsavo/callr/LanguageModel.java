/*
 * Holds one language's short and long name, and also serves as a container whose languageModels
 * list is filled from a string-array resource. createListLanguage parses the languagelist array
 * into that list. getLanguageName and getShortNameList then turn it into two lists of long names
 * and short names, one entry per language at the same index.
 */
package com.calsavo.callr;

import android.content.Context;

import com.vertice.autocallrecorder.R;

import java.util.ArrayList;

public class LanguageModel {
	String shortName;
	String longName;
	ArrayList<LanguageModel> languageModels = new ArrayList<LanguageModel>();
	
	public LanguageModel(){};
	
	public LanguageModel(String shortName, String longName) {
		this.shortName = shortName;
		this.longName = longName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getLongName() {
		return longName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}
	
	

	public ArrayList<LanguageModel>getLanguageModels() {
		return languageModels;
	}

	public void setLanguageModels(ArrayList<LanguageModel> languageModels) {
		this.languageModels = languageModels;
	}

	/**
	 * Appends to the list without clearing it, so each call adds the array's entries again.
	 */
	public void parseStringArray(Context context,int arrayResId) {
	   String[] stringArray = context.getResources().getStringArray(arrayResId);

	    // Parse string arrays from resources
	    for (String s : stringArray) {
	        // Each entry contains the short and long name separated with a vertical bar |
	        String[] splitResult = s.split("\\|", 2);
	       
	        languageModels.add(new LanguageModel(splitResult[0], splitResult[1]));
	    }
	}
	
	public ArrayList<String> getLanguageName(){
		ArrayList<String>languageNameList = new ArrayList<String>();
		for (int i = 0; i < languageModels.size(); i++) {
			languageNameList.add(languageModels.get(i).getLongName());
		}
		return languageNameList;
	}
	
	public ArrayList<String> getShortNameList(){
		ArrayList<String>languageNameList = new ArrayList<String>();
		for (int i = 0; i < languageModels.size(); i++) {
			languageNameList.add(languageModels.get(i).getShortName());
		}
		return languageNameList;
	}
	
	public void createListLanguage(Context context){
		parseStringArray(context, R.array.languagelist);
	}
}
