/*
 * Each tap of the register button sends the two fields to register_url through AQuery and reads
 * the JSON reply. A non-200 status shows a network-error toast. An "err" of true toasts the
 * server's message. Any other reply toasts success.
 */
package com.bririnex.view.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bririnex.R;
import com.bririnex.utils.ConfigUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a name and password with the backend; closes once it has.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	EditText et_username;
	EditText et_password;
	TextView btn_register;
	AQuery aQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		aQuery = new AQuery(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Empty fields are sent as empty strings, and the backend's reply decides the outcome.
		Map<String, String> params = new HashMap<>();
		params.put("name", et_username.getText().toString());
		params.put("password", et_password.getText().toString());
		aQuery.ajax(ConfigUtils.register_url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Any status other than 200 stops here, before the reply body is read.
				if (status.getCode() != 200) {
					Toast.makeText(RegisterActivity.this, "网络出错！", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// AccountTest shows a taken name coming back this way, with its message
					// toasted and the activity left open. A reply lacking "err" or "message"
					// throws JSONException, which is only printed, so no toast shows and nothing
					// closes.
					if (json.getBoolean("err")) {
						Toast.makeText(RegisterActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
