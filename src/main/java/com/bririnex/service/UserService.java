/*
 * Logs the user in two stages and sends collect requests to the server. login gets a User either
 * from the saved preferences or from the SNS platform through the Umeng social API, then posts
 * that profile to the login URL with AQuery. On success the connect.sid cookie goes into a static
 * field, and the user and collections are saved to preferences. updateCollect logs in first when
 * no session cookie is held, then posts the add or delete request with that cookie. Results arrive
 * through ICallback, with codes 101 to 104 marking the failing stage.
 */
package com.bririnex.service;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bririnex.Config;
import com.bririnex.keeper.CollectionPreference;
import com.bririnex.keeper.UserPreference;
import com.bririnex.model.User;
import com.bririnex.utils.ConfigUtils;
import com.bririnex.utils.MiscUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService {
	private AQuery mAQuery;
	/**
	 * These fields are static, so every UserService instance shares the session and user for the
	 * life of the process. isLogined depends only on sidCookie being non-null.
	 */
	public static String sidCookie = null;
	public static User user;
	private String loginUrl = ConfigUtils.login_url;
	private Activity mActivity;
	UMSocialService mController;
	
	/**
	 * The activity is the AQuery context, the toast context and the host for getPlatformInfo.
	 */
	public UserService(Activity activity){
		mActivity = activity;
		mAQuery = new AQuery(activity);
	    mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	}
	
	public boolean isLogined(){
        return sidCookie != null;
	}
	
	/**
	 * 是否已记录sns授权平台
	 */
	public boolean isAuthed(){
		// A non-empty "platform" preference means an SNS authorization was recorded.
		String platformName = Config.getPreference("platform");
		if(platformName != null && !platformName.equals("")){
			return true;
		}
		
		return false;
	}

	/**
	 * 执行登录逻辑：先从sns获取用户信息，再登录后台
	 * @param callback
	 */
	public void login(final ICallback<User> callback){
		// When a session already exists, the static user is returned without contacting SNS or the
		// server.
		if(isLogined()){
			callback.onSuccess(user);
		}else{
			// loginFromSns fills the static user field and loginFromSite reads it, so the server
			// stage can only run after the SNS stage succeeds.
			loginFromSns(new ICallback<User>(){
				@Override
				public void onSuccess(User data) {
					loginFromSite(callback);
				}
				@Override
				public void onError(int code, String message) {
					callback.onError(code, message);
				}
			});
		}
	}
	
	/**
	 * 从sns网站(友盟)中获取个人信息，并填充user对象
	 */
	private void loginFromSns(final ICallback<User> iCallback){
		final String platformName = Config.getPreference("platform");
		SHARE_MEDIA media = null;
		// A missing platform fails at once with code 102, before any lookup.
		if(platformName == null || "".equals(platformName)){
			iCallback.onError(102, "未登录");
			return;
		}else if(platformName.equals( ConfigUtils.QQSESSION)){
			 media = SHARE_MEDIA.QQ;
		}else if(platformName.equals( ConfigUtils.WBSESSION)){
			 media = SHARE_MEDIA.SINA;
		}
		
		User user2 = UserPreference.readUser();
		// A saved profile with a non-empty name comes from an earlier server login, so the SNS
		// lookup is skipped and the stored fields are reused.
		if(!user2.equals(null) && !user2.name.equals(null) &&!user2.name.isEmpty()){
			user = user2;
			try {
				// The password is never stored, so it is derived again the same way as in the SNS
				// branch. If the call throws, the User keeps the default password from its field
				// initializer.
				user.password = MiscUtil.HmacSHA1Encrypt(user.platformName + user.platformId);
			}catch (Exception e) {
				e.printStackTrace();
			}
			iCallback.onSuccess(user);
		}else{
		
			mController.getPlatformInfo(mActivity, media, new SocializeListeners.UMDataListener()
			{
				@Override
				public void onStart()
				{
				}											
					
				@Override
			    public void onComplete(int status, Map<String, Object> info) {
			        // Only status 200 with a non-null map builds a user. Any other result reports
			        // 101.
			        if(status == 200 && info != null){
			        	user = new User();
			        	user.platformName = platformName;
			        	if(platformName.equals(ConfigUtils.QQSESSION)){
			        		// For the QQ session the id comes from the stored "platformId"
			        		// preference. Other platforms take "uid" from the info map.
			        		user.platformId =  Config.getPreference("platformId");
			        	}else{
			        		user.platformId =  info.get("uid").toString();
			        	}
			        	user.sex = info.get("gender").toString();
			        	user.nick = info.get("screen_name").toString();
			        	user.avatar = info.get("profile_image_url").toString();
			        	// The account name joins the platform name and id with an underscore, so
			        	// platform P with id 42 gives "P_42".
			        	user.name = user.platformName +'_'+ user.platformId;
			        	try {
			        		user.password = MiscUtil.HmacSHA1Encrypt(user.platformName + user.platformId);
						}catch (Exception e) {
							e.printStackTrace();
						}
			            iCallback.onSuccess(user);
			        	}
			        else{
			        	iCallback.onError(101,"获取个人信息失败");
			            
			        }
				}
			});
		}
	}
	/**
	 * 登录服务器并获取用户信息与收藏
	 */
	protected void loginFromSite( final ICallback<User> callback){
		Map<String, String> params = new HashMap<String, String>();
		// The password is captured before the request because it replaces the password of the
		// parsed reply user.
		final String password = user.password;
		params.put("name", user.name);
		params.put("password", password);
		params.put("nick", user.nick);
		params.put("sex", user.sex);
		params.put("avatar", user.avatar);
		params.put("platformName", user.platformName);
		params.put("platformId", user.platformId);
 
		String url = loginUrl;
		mAQuery.ajax(url,params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Any non-200 status shows a toast and reports 101.
				if(status.getCode() != 200){
					Toast.makeText(mActivity, "网络出错！", Toast.LENGTH_SHORT).show();
					callback.onError(101, "网络出错");
		        } else{
		        	try {
						// err false means success. In that case the "message" object carries the
						// user JSON and the collections JSON string.
						boolean err = json.getBoolean("err");
						if(err == false) {
							JSONObject message = json.getJSONObject("message");
							
					        String user_json = message.getString("user");
				            String collections = message.getString("collections");
				            
				            // This local shadows the static user field, so the parsed user is
				            // saved and returned while the static user stays the SNS-derived one.
				            User user = JSON.parseObject(user_json, new TypeReference<User>(){});
				            //记录sidCookie
				            sidCookie = status.getCookies().get(0).getValue();
				            
				            //持久化
				            user.password = password;
				            // keepUser removes the password key, so the password set just before
				            // reaches only the callback, not storage.
				            UserPreference.keepUser(user); // 记录用户信息
				            // The server's collections replace the local list wholesale.
				            CollectionPreference.keep(collections);
				            
				            callback.onSuccess(user);
						} else {
							// When err is true, "message" is a plain string that is shown as a
							// toast before reporting 103.
							String message = json.getString("message");
							Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
							callback.onError(103, "远程登录失败");
						}
					} catch (JSONException e) {
						// A missing or mistyped field in the reply reports 104.
						e.printStackTrace();
						callback.onError(104, "远程登录请求失败");
					}
		        }
			}
		});
	}
	
	public void updateCollect(final boolean isAdd, final String open_iid,final ICallback<Boolean> callback){
		// Only sidCookie decides whether a login is needed. On login success the collect request
		// is sent, and login errors pass straight to the caller.
		if(sidCookie == null){
			login(new ICallback<User>(){
				@Override public void onSuccess(User data) {
					collect(isAdd, open_iid, callback);
				}
				@Override
				public void onError(int code, String message) {
					callback.onError(code, message);
				}
			});
		}else{
			collect(isAdd, open_iid, callback);
		}
	}

	protected void collect(boolean isAdd, String open_iid, final ICallback<Boolean> callback) {
		String url;
		// isAdd only chooses between the two endpoints. Both requests send just open_iid.
		if(isAdd){
			url = ConfigUtils.addCollect_url;
		}else{
			url = ConfigUtils.deteleCollect_url;
		}
  		Map<String, String> params = new HashMap<String, String>();
		params.put("open_iid", open_iid);
		// The connect.sid cookie carries the session from loginFromSite and is read when this
		// request is built.
		mAQuery.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if(status.getCode() != 200){
					Toast.makeText(mActivity, "网络出错！", Toast.LENGTH_SHORT).show();
					callback.onError(101, "网络出错");
					return;
		        }
				try {
					boolean err = json.getBoolean("err");
					// An err flag in the reply reports 102. Otherwise the callback gets true.
					if (err) callback.onError(102, "请求出错");
					else callback.onSuccess(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.cookie("connect.sid", sidCookie));
	}
}
