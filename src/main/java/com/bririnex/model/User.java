/*
 * Mutable account record shared by UserService, UserPreference and fastjson parsing of the login
 * reply.
 */
package com.bririnex.model;

public class User
{

	public String _id;
	public String name;
	public String password = "default_password";
	public String connect_sid;
	public String sex;
	public String role;
	public String platformName;
	public String platformId;
	public String avatar;
	public String nick;

}
