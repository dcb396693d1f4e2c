package com.bririnex.utils;

/**
 * Backend addresses and the sign-in platform names. Each URL ends where its caller appends the
 * text, page or id.
 */
public class ConfigUtils {
	/** The backend; here the replacement in stubs/ on this machine. */
	public static final String HOST_URL = "http://127.0.0.1:8360";

	/**
	 * URLs ending in "=" get their value concatenated, so text with spaces or "&" has to be
	 * encoded first.
	 */
	public static final String main_url = HOST_URL + "/product?t=json";
	public static final String search_url = HOST_URL + "/search?t=json&q=";
	public static final String searchKw_url = HOST_URL + "/keyword?t=json&q=";
	public static final String theme_url = HOST_URL + "/theme?t=json&p=";
	public static final String themeDetail_url = HOST_URL + "/theme/detail?t=json&id=";
	/**
	 * No query part. RegisterActivity sends register_url its fields as a form body through AQuery.
	 */
	public static final String login_url = HOST_URL + "/user/login";
	public static final String loading_url = HOST_URL + "/user/loading";
	public static final String register_url = HOST_URL + "/user/register";
	public static final String addCollect_url = HOST_URL + "/collect/add";
	public static final String deteleCollect_url = HOST_URL + "/collect/delete";

	public static final String QQSESSION = "qq";
	public static final String WBSESSION = "weibo";
	public static final String WXSESSION = "weixin";
}
