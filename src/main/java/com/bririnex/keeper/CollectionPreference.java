/*
 * Stores the user's collected products as one JSON array string in a single SharedPreferences
 * file. Every operation reads the whole list, changes it in memory with fastjson and writes it
 * back with a synchronous commit. keep replaces the stored array wholesale, add and delect are
 * read-modify-write cycles built on read, and clear empties the file.
 */
package com.bririnex.keeper;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bririnex.FashionApplication;
import com.bririnex.model.Product;

import java.util.ArrayList;

public class CollectionPreference
{

    private static final String PREF_NAME = "Pref_Collection";
    private static final String KEY_COLLECTIONS = "collections";

    /**
     * 持久化收藏夹
     */
    public static boolean keep(String collections)
    {
        // Writes the caller's string as given, without parsing it, so a malformed value only fails
        // later when add or delect parse it. The result is commit's success flag.
        SharedPreferences pref = FashionApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor e = pref.edit();
        e.putString(KEY_COLLECTIONS, collections);
        return e.commit();
    }

    public static String read()
    {
        SharedPreferences pref = FashionApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        // The "[]" default makes a file that was never written, or was cleared, read as an empty
        // list, which lets add and delect parse it without a null check.
        String collections = pref.getString(KEY_COLLECTIONS, "[]");

        return collections;
    }
    
    public static boolean add(Product new_collections)
    {
    	SharedPreferences pref = FashionApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        String collections = read();
        ArrayList<Product> items = JSON.parseObject(collections, new TypeReference<ArrayList<Product>>(){});
        // Index 0 keeps the stored order newest first. There is no duplicate check, so adding the
        // same product twice stores it twice.
        items.add(0, new_collections);
        String collections_json = JSON.toJSONString(items);
        
        SharedPreferences.Editor e = pref.edit();
        e.putString(KEY_COLLECTIONS, collections_json);
        return e.commit();
    }
    
   public static boolean delect(Product delect_collections)
    {
    	SharedPreferences pref = FashionApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        String collections = read();
        ArrayList<Product> items = JSON.parseObject(collections, new TypeReference<ArrayList<Product>>(){});
     
        // Only the first product whose open_iid matches is removed. If none matches, the list is
        // written back unchanged.
        for(int i=0;i<items.size();i++){
        	if(items.get(i).open_iid.equals(delect_collections.open_iid)){
        		items.remove(i);
        		break;
        	}
        }
        
        String collections_json = JSON.toJSONString(items);
        
        SharedPreferences.Editor e = pref.edit();
        e.putString(KEY_COLLECTIONS, collections_json);
        return e.commit();
    }
    
    /**
     * 清空持久化
     */
    public static boolean clear()
    {
        SharedPreferences pref = FashionApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        // Clearing removes the key, so read reports "[]" afterwards.
        return pref.edit().clear().commit();
    }

  
}
