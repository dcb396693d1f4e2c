/*
 * Keeps a newest-first search history of at most 30 entries, each a string map, as one JSON array
 * in its own SharedPreferences file. keep parses the stored array, moves or inserts the new entry
 * at the front, trims the list and commits. read returns the raw string and clear empties the
 * file.
 */
package com.bririnex.keeper;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bririnex.FashionApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryPreference
{
    private static final String PREF_NAME = "Pref_History";
    private static final String KEY_HISTORY = "history";

    public static boolean keep(HashMap<String, String> new_search)
    {
        SharedPreferences pref = FashionApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);

        String all_history = read();

        ArrayList<HashMap<String,String>> items = JSON.parseObject(all_history, new TypeReference<ArrayList<HashMap<String,String>>>(){});
        
        // remove relies on HashMap.equals, so an earlier entry with the same key-value pairs is
        // dropped and the search moves to the front instead of appearing twice.
        items.remove(new_search);
        // Trimming runs after duplicate removal and before insertion, so the list never exceeds
        // 30. For example, 30 distinct entries plus a new one drop the last and then insert, which
        // gives 30. A repeated search drops 30 to 29, so no trim is needed.
        if(items.size() >= 30) // 满三十条时移除最旧的一条
        	items.remove(items.size()-1);
        
        items.add(0, new_search);
        
        String json_all_history = JSON.toJSONString(items);
        
        SharedPreferences.Editor e = pref.edit();
        e.putString(KEY_HISTORY, json_all_history);
        return e.commit();
    }

    public static String read()
    {
        SharedPreferences pref = FashionApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        // The "[]" default lets keep parse an empty or cleared file as an empty list.
        String history = pref.getString(KEY_HISTORY, "[]");

        return history;
    }

    public static boolean clear()
    {
        SharedPreferences pref = FashionApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        return pref.edit().clear().commit();
    }

  
}
