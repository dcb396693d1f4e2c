/*
 * Saves the user's profile fields under separate string keys in one SharedPreferences file and
 * rebuilds a User from them. keepUser writes every profile field and drops any stored password.
 * readUser fills a fresh User, using empty strings for missing keys. clearUser empties the file.
 * UserService writes here after a server login and reads here to skip the SNS lookup.
 */
package com.bririnex.keeper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririnex.FashionApplication;
import com.bririnex.model.User;

public class UserPreference
{

	private static final String PREF_NAME = "Pref_User";

	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	/**
	 * This key is only removed, never read, so a User built by readUser keeps the default password
	 * from User's field initializer.
	 */
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_CONNECT_SID = "connect_sid";
	private static final String KEY_SEX = "sex";
	private static final String KEY_ROLE = "role";
	private static final String KEY_PLATFORMNAME = "platformName"; 
	private static final String KEY_PLATFORMID = "platformId"; 
	private static final String KEY_AVATAR = "avatar"; 
	private static final String KEY_NICK = "nick"; 
	
	/**
	 * 持久化用户对象
	 */
	public static boolean keepUser(User user)
	{
		SharedPreferences pref = FashionApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor e = pref.edit();
		// On Android, putString with a null value removes the key, so any null field reads back as
		// "" in readUser.
		e.putString(KEY_ID, user._id);
		e.putString(KEY_NAME, user.name);
		e.putString(KEY_CONNECT_SID, user.connect_sid);
		e.putString(KEY_SEX, user.sex);
		e.putString(KEY_ROLE, user.role);
		e.putString(KEY_PLATFORMNAME, user.platformName);
		e.putString(KEY_PLATFORMID, user.platformId);
		e.putString(KEY_AVATAR, user.avatar);
		e.putString(KEY_NICK, user.nick);
		// Removes any password value left in the file, so the saved profile holds none after this
		// commit.
		e.remove(KEY_PASSWORD);
		return e.commit();
	}

	public static User readUser()
	{
		SharedPreferences pref = FashionApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
		User user = new User();

		// The "" defaults mean an empty or cleared file yields a User whose fields are all empty
		// strings, not null. loginFromSns tests name.isEmpty() to detect that case.
		user._id = pref.getString(KEY_ID, "");
		user.name = pref.getString(KEY_NAME, "");
		user.connect_sid = pref.getString(KEY_CONNECT_SID, "");
		user.sex = pref.getString(KEY_SEX, "");
		user.role = pref.getString(KEY_ROLE, "");
		user.platformName = pref.getString(KEY_PLATFORMNAME, "");
		user.platformId = pref.getString(KEY_PLATFORMID, "");
		user.avatar = pref.getString(KEY_AVATAR, "");
		user.nick = pref.getString(KEY_NICK, "");

		return user;
	}

	/**
	 * 清空持久化
	 */
	public static boolean clearUser()
	{
		SharedPreferences pref = FashionApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
		return pref.edit().clear().commit();
	}

}
