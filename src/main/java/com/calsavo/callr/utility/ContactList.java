/*
 * Process-wide singleton holding one in-memory list of phone numbers, saved in the default
 * SharedPreferences as a comma-joined string under all_contact_list, together with a stored
 * recording-type string. getinstance replaces the shared context on every call, and all preference
 * access uses the latest one. loadlists reads the saved list at most once per instance. addtolist
 * and removefromlist change only memory until savelist writes the whole list back. Only type 0 is
 * acted on, and other types are ignored.
 */
package com.calsavo.callr.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class ContactList  {
    public static ContactList cl = null;
    public static Context m_context;
    /**
     * One list per type, indexed by type; only index 0 exists.
     */
    public ArrayList<String>[] selected_list = new ArrayList[1];
    public boolean listloaded = false;

    static final String rec_type_key = "rec_type";

    static final String[] Prefs={"all_contact_list"};

    ContactList(){
        selected_list[0] = new ArrayList<String>();  // only 1 list
    }

    public static ContactList getinstance(Context c){
        m_context = c;
        if(cl == null)
            cl = new ContactList();
        return cl;
    }

    public void addtolist(String number,int type){
        if(type ==0 && !isinlist(number,type))  // only list 0 is used
            selected_list[type].add(number);
    }
    public boolean isinlist(String number,int type){
        boolean ret = false;
        if(type ==0 && selected_list[type].indexOf(number)>=0)
            ret = true;
        return ret;
    }

    public void loadlists(){
        if(!listloaded) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(m_context);
            String temp = pref.getString(Prefs[0], "");
            if(temp.length()>0){
                // String.split drops the trailing empty piece, so "111,222," from savelist yields
                // two numbers.
                String []numbers  = temp.split("\\,");
                for(int i=0;i<numbers.length;i++)
                    selected_list[0].add(numbers[i]);
            }
            // Set even when nothing was stored, so later calls never reread preferences.
            listloaded = true;
        }
    }

    public void removefromlist(String number,int type){
        if(type ==0)
            selected_list[type].remove(number);
    }

    public String loadrectype(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        // "999" when no type has been saved.
        return prefs.getString(rec_type_key, "999");
    }

    public void savelist(){
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        String temp = "";
        for(int i=0;i<selected_list[0].size();i++){
            // Each number gets a trailing comma, for example "111,222,".
            temp+=selected_list[0].get(i)+",";
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        editor = prefs.edit();
        editor.putString(Prefs[0], temp);
        SharedPreferencesCompat.apply(editor);
    }

    public void saverectype(String type){
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        editor = prefs.edit();
        editor.putString(rec_type_key, type);
        SharedPreferencesCompat.apply(editor);
    }
}
