/*
 * Sign-in screen with two routes: name and password sent to a configured URL, or third-party OAuth
 * for WeChat, QQ and Weibo through the Umeng social SDK. onClick dispatches each tap: the login
 * button posts the credentials, the register link opens RegisterActivity, and a platform button
 * records platformName and then starts authorization. Authorization success chains into
 * getPlatformInfo, which fills the shared user field from the platform profile and keeps it. A
 * successful password login stores the parsed user with its session cookie and the collections
 * string, then finishes. onActivityResult forwards SSO results to the SDK handler so the OAuth
 * flow can complete.
 */
package com.bririnex.view.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bririnex.Config;
import com.bririnex.R;
import com.bririnex.keeper.CollectionPreference;
import com.bririnex.keeper.UserPreference;
import com.bririnex.model.User;
import com.bririnex.service.UserService;
import com.bririnex.utils.ConfigUtils;
import com.bririnex.utils.MiscUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity implements View.OnClickListener{
	ImageButton ib_weixin;
	ImageButton ib_qq;
	ImageButton ib_weibo;
	TextView btn_loading;
	TextView tv_register;
	EditText et_username;
	EditText et_password;
	ProgressBar pb_loading;
	
	/**
	 * Set in onClick before authorization starts; the later auth and profile callbacks read it.
	 */
	String platformName;
	AQuery aQuery;
	UMSocialService mController;
	/**
	 * Set only on the QQ path, from the authorization bundle.
	 */
	String openId;
	String platformId;
	/**
	 * Created in onCreate and filled by getPlatformInfo; the password login builds its own User
	 * instead.
	 */
	User user;
	
	String loading_url = ConfigUtils.loading_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		aQuery = new AQuery(this);
		// The controller must exist before any tap, since every platform button goes through it.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		user = new User();
		initView();
	}

	/**
	 * 初始话控件
	 */
	private void initView() {
		ib_weixin = (ImageButton) findViewById(R.id.ib_weixin);
		ib_qq = (ImageButton) findViewById(R.id.ib_qq);
		ib_weibo = (ImageButton) findViewById(R.id.ib_weibo);
		btn_loading = (TextView) findViewById(R.id.btn_loading);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		tv_register = (TextView) findViewById(R.id.tv_register);
		
		ib_weixin.setOnClickListener(this);
		ib_qq.setOnClickListener(this);
		ib_weibo.setOnClickListener(this);
		btn_loading.setOnClickListener(this);
		tv_register.setOnClickListener(this);
	}

	/**
	 * Posts name and password as form parameters and expects JSON with a boolean err and a
	 * message, for example {"err":false,"message":{"user":…,"collections":…}}.
	 */
	protected void registerAndLoading() {
		Map<String, String> params = new HashMap<>();
		params.put("name", et_username.getText().toString());
		params.put("password", et_password.getText().toString());
		aQuery.ajax(loading_url, params, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Any status other than 200 only shows a toast; the response body is not read.
				if(status.getCode() != 200) {
					Toast.makeText(LoadingActivity.this, "网络出错！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						boolean err = json.getBoolean("err");
						if(!err) {
							JSONObject message = json.getJSONObject("message");
							String user_json = message.getString("user");
							String collections = message.getString("collections");
							// The user text is parsed with fastjson, while the envelope is read
							// with org.json.
							User user = JSON.parseObject(user_json, new TypeReference<User>() {});
							// The value of the first cookie in the response becomes the session
							// id, stored both on the user and in the static UserService.sidCookie.
							user.connect_sid = status.getCookies().get(0).getValue();
							UserService.sidCookie = user.connect_sid;
							
							//保持用户数据和收藏数据
							UserPreference.keepUser(user);
							// Kept for CollectionFragment, which reads this string through
							// CollectionPreference.read.
							CollectionPreference.keep(collections);
							// Closes only after both the user and the collections are stored.
							finish();
						} else {
							// When err is true, message holds text to show rather than an object.
							String message = json.getString("message");
							Toast.makeText(LoadingActivity.this, message, Toast.LENGTH_SHORT).show();
							pb_loading.setVisibility(View.GONE);
						}
					} catch (JSONException e1) {
						// A missing key or wrong type is only logged; no toast appears and the
						// progress bar keeps its state.
						e1.printStackTrace();
					}
				}
			}
		
		});
	}

	/**
	 * 授权
	 * @param share_media
	 */
	private void doOauthVerify(final SHARE_MEDIA share_media) {
		// The SDK runs authorization for the chosen platform; onComplete hands the same
		// share_media on to getPlatformInfo.
		mController.doOauthVerify(this, share_media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(LoadingActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(LoadingActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				Toast.makeText(LoadingActivity.this, "授权完成", Toast.LENGTH_SHORT).show();
				// QQ's identity comes from the openid in the authorization bundle; other platforms
				// take uid from the profile map later.
				if(platformName == ConfigUtils.QQSESSION) {
					openId = value.getString("openid");
				}

				getPlatformInfo(share_media);
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LoadingActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取授权平台的用户信息
	 */
	private void getPlatformInfo(SHARE_MEDIA share_media) {
		
		mController.getPlatformInfo(this, share_media, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				Toast.makeText(LoadingActivity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Both a 200 status and a non-null map are required before any profile key is
				// read.
				if(status == 200 && info != null) {
					
					user.platformName = platformName;
					if(platformName == ConfigUtils.QQSESSION){
						user.platformId = openId;
					} else {
						user.platformId = info.get("uid").toString();
					}
					// Maps the profile keys gender, screen_name and profile_image_url onto the
					// user.
					user.sex = info.get("gender").toString();
					user.nick = info.get("screen_name").toString();
					user.avatar = info.get("profile_image_url").toString();
					// The account name joins platform and id with an underscore, so a platform
					// name P with id 42 gives P_42.
					user.name = user.platformName + '_' + user.platformId;
					try {
						// The password is derived from the platform name and id joined with no
						// separator, so the same platform account always gives the same password;
						// on an exception the field keeps its old value.
						user.password = MiscUtil.HmacSHA1Encrypt(user.platformName + user.platformId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// UserService signs this user in to the backend from what is kept here.
					Config.savePreference("platform", user.platformName);
					Config.savePreference("platformId", user.platformId);
					UserPreference.keepUser(user);
				} else{
					Log.e("xkz_er", "发生错误：" + status);
				}
			}
		
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK finds a handler by request code; it is null for results that did not come from
		// an SSO flow.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_loading:
			registerAndLoading();
			break;
		case R.id.tv_register:
			Intent intent = new Intent(LoadingActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.ib_weixin:
			//微信登录
			platformName = ConfigUtils.WXSESSION;
			doOauthVerify(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.ib_qq:
			//QQ登录
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LoadingActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqSsoHandler.addToSocialSDK();
			platformName = ConfigUtils.QQSESSION;
			doOauthVerify(SHARE_MEDIA.QQ);
			break;
		case R.id.ib_weibo:
			//微博登录
			platformName = ConfigUtils.WBSESSION;
			doOauthVerify(SHARE_MEDIA.SINA);
			break;

		default:
			break;
		}
	}
}
