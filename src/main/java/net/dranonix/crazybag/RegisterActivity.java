/*
 * Registers a member by phone number. The screen checks the number, asks the server for an SMS or
 * voice captcha, then posts the phone and captcha to create the account. Each request goes through
 * Net.post with mHandler and a code: 101 for SMS, 102 for voice, 103 for register. MyHandler
 * branches on those codes in msg.arg1 when msg.what is 1, and shows msgInfo from msg.obj when
 * msg.what is 2. A captcha reply starts a ThreadShow thread that ticks mHandler once a second, and
 * restTime counts down from 60 on the pressed button's label.
 */
package net.dranonix.crazybag;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import net.dranonix.crazybag.splash.SplashActivity;
import net.dranonix.utils.BagConstants;
import net.dranonix.utils.MDUtils;
import net.dranonix.utils.Net;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The handler is created in onCreate on the UI thread, so ticks posted by the countdown thread
	 * are handled there and may update views.
	 */
	private MyHandler mHandler;
	
	private Thread clockThread;
	private EditText phone;
	/**
	 * Seconds left before another captcha may be requested. It is 0 when no countdown runs, and
	 * only then does onClick send a request.
	 */
	private int restTime;
	/**
	 * Set to 1 when the SMS button started the countdown and 2 for the voice button; it picks
	 * which label each tick rewrites.
	 */
	private int smsType;
	private EditText identy;
	private TextView getIdenty;
	private TextView getVoice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mHandler = new MyHandler();
		getIdenty = (TextView)findViewById(R.id.getIdenty);
		getIdenty.setOnClickListener(this);
		getVoice = (TextView)findViewById(R.id.getVoice);
		getVoice.setOnClickListener(this);
		
		phone = (EditText)findViewById(R.id.phone);
		identy = (EditText)findViewById(R.id.identy);
		// When launched with isSplash set, the splash screen is started on top of this one once
		// the layout is ready.
		boolean isSplash = this.getIntent().getBooleanExtra("isSplash", false);
    	if (isSplash) {
    		Intent splash = new Intent(RegisterActivity.this,SplashActivity.class);
    		startActivity(splash);
    	}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared flag lets ThreadShow leave its loop after its current one-second
		// sleep.
		if(clockThread != null && clockThread.isAlive()){
			clockThread = null;
			BagConstants.threadFlag = false;
		}
	}
	

	@Override
	public void onBackPressed() {
		BagConstants.NEED_TO_CHECK_REGISTER = true;
		// A missing formfirst extra falls back to 188, so only callers that pass 101 simply close
		// this screen; every other case opens LoginActivity.
		if(this.getIntent().getIntExtra("formfirst", 188)==101){
			this.finish();
		}else{
			startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
			this.finish();
		}
	}

	public void clickBack1(View view){
		BagConstants.NEED_TO_CHECK_REGISTER = true;
		startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
		this.finish();
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.getIdenty:
			// Taps during a countdown are ignored, because restTime stays above 0 until the
			// handler resets it.
			if(restTime == 0)
			ApplySMS();
			break;
		case R.id.getVoice:
			if(restTime == 0)
			ApplyVoice();
			break;
		}
		
	}
	//申请短信验证
		private void ApplySMS(){
			// Accepts only exactly 11 characters beginning with 1; a 10-digit entry, or one
			// starting with 2, is rejected before any request is sent.
			if(phone.getText().toString().length()==0 || !phone.getText().toString().startsWith("1") || phone.getText().length()!=11){
				alert("输入手机号格式有误");
			}else{
				// The phone number is escaped by JSONObject.quote, while memKey and cityID from
				// sutil go between literal quotes. The JSON text is passed through
				// MDUtils.MDEncodeDefault and sent as the SysInfo form field.
				String info = "{\"access_token\":\"YOUR_ACCESS_TOKEN" +
				"\",\"MobileType\":\"1\",\"memKey\":\""+sutil.getMemKey()+"\",\"cityID\":\""+sutil.getcityID()+"\",\"Phone\":"+JSONObject.quote(phone.getText().toString())+"}";
				RequestParams params2 = new RequestParams();
				params2.put("SysInfo", MDUtils.MDEncodeDefault(info));
				Net.post(true, this, "http://api.service-host.example:7789/Logistics/MEM/ApplySMS", params2, mHandler, 101);
			}
		}
		
		//申请语音验证
		private void ApplyVoice(){
			if(phone.getText().toString().length()==0 || !phone.getText().toString().startsWith("1") || phone.getText().length()!=11){
				alert("输入手机号格式有误");
			}else{
				String info = "{\"access_token\":\"YOUR_ACCESS_TOKEN" +
				"\",\"MobileType\":\"1\",\"memKey\":\""+sutil.getMemKey()+"\",\"cityID\":\""+sutil.getcityID()+"\",\"Phone\":"+JSONObject.quote(phone.getText().toString())+"}";
				RequestParams params2 = new RequestParams();
				params2.put("SysInfo", MDUtils.MDEncodeDefault(info));
				Net.post(true, this, "http://api.service-host.example:7789/Logistics/MEM/ApplyVoice", params2, mHandler, 102);
			}
		}
		
		//注册帐号
		public void MemRegister(View view){
			if(phone.getText().toString().length()==0 || !phone.getText().toString().startsWith("1") || phone.getText().length()!=11){
				alert("输入手机号格式有误");
			}else{
				// The captcha is only checked for being non-empty here; the server's reply under
				// code 103 decides the outcome.
				if(identy.getText().toString().length()==0){
					alert("请输入验证码");
				}else{
					String info = "{\"access_token\":\"YOUR_ACCESS_TOKEN" +
					"\",\"MobileType\":\"1\",\"memKey\":\""+sutil.getMemKey()+"\",\"cityID\":\""+sutil.getcityID()+"\"," +
					"\"Captcha\":"+JSONObject.quote(identy.getText().toString())+",\"Phone\":"+JSONObject.quote(phone.getText().toString())+"}";
					RequestParams params2 = new RequestParams();
					params2.put("SysInfo", MDUtils.MDEncodeDefault(info));
					Net.post(true, this, "http://api.service-host.example:7789/Logistics/MEM/MemRegister", params2, mHandler, 103);
				}
			}
		}
		
		public void alertSuccess(String msg){
    		AlertDialog alert = new AlertDialog.Builder(RegisterActivity.this).create();
    		alert.show();
    		alert.getWindow().setContentView(R.layout.warning_dialog);
    		TextView txt = (TextView)alert.findViewById(R.id.title);
    		txt.setText(msg);

    		View ok = alert.findViewById(R.id.ok);
    		ok.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
    			}
    		});
    	}
		
		class MyHandler extends Handler{
			public MyHandler(){}
			public MyHandler(Looper L){super(L);}
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 倒计时每秒一次的消息
				if(msg.what==10086){
					// With restTime at 60, the first tick shows 59 and the sixtieth tick reaches
					// 0. That tick restores the label and ends the countdown.
					restTime--;
					if(restTime>0){
						if(smsType == 1)
						getIdenty.setText(String.valueOf(restTime)+"秒后可重发");
						else
						getVoice.setText(String.valueOf(restTime)+"秒后可重发");
					}else{
						if(smsType == 1)
						getIdenty.setText("获取验证码");
						else
						getVoice.setText("点击获取语音验证码");
						restTime = 0;
						clockThread = null;
						BagConstants.threadFlag = false;
					}
				}
				if(msg.what==1){
					switch (msg.arg1) {
					case 101://短信验证
						try {
							smsType = 1;
							// The flag must be true before the thread starts, or its loop would
							// exit at once. restTime is set just after start, a second before the
							// first tick arrives.
							BagConstants.threadFlag = true;
							clockThread = new Thread(new ThreadShow());
							clockThread.start();
							restTime = 60;
						} catch (Exception e) {
						}
						break;
					case 102://语音验证
						try {
							smsType = 2;
							BagConstants.threadFlag = true;
							clockThread = new Thread(new ThreadShow());
							clockThread.start();
							restTime = 60;
						} catch (Exception e) {
						}
						break;
					case 103://注册
						try {
							JSONObject jo = new JSONObject(msg.obj.toString());
							// getString throws when UserKey is absent, which lands in the catch
							// and shows the generic error. An empty key shows the registration
							// error instead.
							String mkey = jo.getString("UserKey");
							if(mkey != null && mkey.length()!=0){
								// The returned key replaces the stored memKey, so later requests
								// built from sutil.getMemKey carry it.
								sutil.setMemKey(mkey);
								alertSuccess(jo.getString("msgInfo"));
							}else{
								alert("注册异常");
							}
						} catch (Exception e) {
							alert("异常");
						}
						break;
					}
				}else if(msg.what==2){
					try {
						// A reply without msgInfo throws JSONException and is reported as a
						// network problem.
						JSONObject js = (JSONObject) msg.obj;
						String str = String.valueOf(js.get("msgInfo"));
						alert(str,false);
					} catch (JSONException e) {
						alert("检查网络!",false);
						e.printStackTrace();
					}
				}
			}
		};
		
		class ThreadShow implements Runnable {
			public ThreadShow(){
			}
			@Override
			public void run() {
				// Reads the static flag shared by every ThreadShow, so clearing it from either
				// activity stops all running countdown threads.
				while (BagConstants.threadFlag) {
					try {
						Thread.sleep(1000);
						Message msg = new Message();
						msg.what = 10086;
						mHandler.sendMessage(msg);
						System.out.println("send...");
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("thread error...");
					}
				}
			}
		}

}
