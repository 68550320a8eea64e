/*
 * Changes the member's password. submitpassword checks that all three fields are filled and that
 * the two new entries match, then posts the request with code 101. On success MyHandler stores the
 * new password in preferences and closes the screen; on failure it shows the msgInfo text from the
 * reply.
 */
package net.dranonix.crazybag.mybag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;

import net.dranonix.crazybag.BaseActivity;
import net.dranonix.crazybag.R;
import net.dranonix.utils.MDUtils;
import net.dranonix.utils.Net;
import net.dranonix.utils.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPasswordActivity extends BaseActivity {
	private EditText pass;
	private EditText passnew;
	private EditText passrepeat;
	private MyHandler mHandler;
	private SharePreferenceUtil sutil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpass);
		mHandler = new MyHandler();
		sutil = new SharePreferenceUtil(EditPasswordActivity.this);

		pass = (EditText) findViewById(R.id.pass);
		passnew = (EditText) findViewById(R.id.passnew);
		passrepeat = (EditText) findViewById(R.id.passrepeat);

	}

	public void submitpassword(View v) {
		Log.e("app", "submitPass  click");
		// The checks run in order and stop at the first failure, so only one alert is shown per
		// attempt.
		if (pass.getText().toString().length() == 0) {
			alert("请输入原始密码");
			return;
		}
		if (passnew.getText().toString().length() == 0) {
			alert("请输入新密码");
			return;
		}
		if (passrepeat.getText().toString().length() == 0) {
			alert("请输入新密码");
			return;
		}
		// The comparison is exact, so entries that differ only in case or trailing spaces are
		// rejected.
		if (!passrepeat.getText().toString()
				.equals(passnew.getText().toString())) {
			alert("新密码前后输入不一致");
			return;
		}
		// JSONObject.quote escapes the typed passwords into JSON string literals; memKey and
		// cityID come from preferences.
		String info = "{\"access_token\":\"YOUR_ACCESS_TOKEN\","
				+ "\"MobileType\":\"1\","
				+ "\"memKey\":\""
				+ sutil.getMemKey()
				+ "\","
				+ "\"OldPassword\":"
				+ JSONObject.quote(pass.getText().toString())
				+ ","
				+ "\"NewPassword\":"
				+ JSONObject.quote(passnew.getText().toString())
				+ ","
				+ "\"ConfirmNewPassword\":"
				+ JSONObject.quote(passnew.getText().toString())
				+ ","
				+ "\"cityID\":\"" + sutil.getcityID() + "\"" + "}";

		RequestParams params = new RequestParams();
		params.put("SysInfo", MDUtils.MDEncodeDefault(info));
		Net.post(true,this, "http://api.laundry.example:7789/Logistics/MEM/ChangeMemPassword",
				params, mHandler, 101);
	}

	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 101:
					try {
						// The new password is read from the field when the reply arrives, so the
						// stored value is whatever the field holds at that moment.
						sutil.setPassword(passnew.getText().toString());
						finish();
					} catch (Exception e) {
					}
					break;
				}
				break;
			case 2:
				try {
					// A reply without msgInfo throws JSONException and falls back to the network
					// alert below.
					String alert = (((JSONObject) msg.obj).get("msgInfo") + "");
					alert(alert, false);
				} catch (JSONException e) {
					alert("检查网络!", false);
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
