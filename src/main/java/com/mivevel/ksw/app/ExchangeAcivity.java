/*
 * Shows an exchange page in a web view, with the title bar's left button and the exchange button
 * hidden. On creation it loads a fixed page when a network type is reported, and otherwise shows a
 * toast. It then builds a request from function code 301001, the saved token and a device hash,
 * and sends it on a background thread. That thread stores the raw reply in return_info and signals
 * mHandler with 258 on success or 257 on an exception. On 258 the reply's "Body" field becomes the
 * URL loaded into the same web view, replacing the fixed page.
 */
package com.mivevel.ksw.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevel.ksw.R;
import com.mivevel.ksw.common.MD5;
import com.mivevel.ksw.common.ProgressWebView;
import com.mivevel.ksw.interfaces.NetInterface;
import com.mivevel.ksw.net.JsonMerge;
import com.mivevel.ksw.net.RealizationNetInterface;
import com.mivevel.ksw.utils.DeviceUtil;
import com.mivevel.ksw.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeAcivity extends BaseActivity implements  android.view.View.OnClickListener{
	private LinearLayout linear_top_left_button;
	private TextView text_title;
	private Button button_exchange;
	private ProgressWebView web_exchange;
	/**
	 * Starts empty and is only assigned from the "Body" field of the server reply in returninfo.
	 */
	private String lock_exchange_url = "";
	/**
	 * Written by the background thread before message 258 is sent, and read on the main thread in
	 * returninfo.
	 */
	private String return_info;

	private NetInterface net = new RealizationNetInterface();
	private SharedPreferences sp_UserInfo=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		initView();

	}

	private void initView() {
		text_title = findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.exchange));

		linear_top_left_button = findViewById(R.id.linear_top_left_button);
		linear_top_left_button.setVisibility(View.GONE);

		button_exchange=findViewById(R.id.button_exchange);
		button_exchange.setVisibility(View.GONE);

		web_exchange=findViewById(R.id.web_exchange);
        web_exchange.getSettings().setDefaultTextEncodingName("UTF-8");
        web_exchange.getSettings().setJavaScriptEnabled(true);
        if(DeviceUtil.getNetWorkType(this)!=""){
        	web_exchange.loadUrl("http://host.example/mobile/index.php/Home/Index/toDuiHuan");
		}else{
			Toast.makeText(this, "请链接网络", Toast.LENGTH_LONG).show();
		}
        
        // Must be assigned before getData runs, because getData reads the saved Token from these
        // preferences.
        sp_UserInfo=getSharedPreferences("UserInfo", MODE_PRIVATE);

		button_exchange.setOnClickListener(this);

		getData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		web_exchange.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		web_exchange.onResume();
	}

	private void getData() {
		// _PARAM and _VALUES are paired by index: FUNC=301001, Token=saved token or empty,
		// PARAM=empty, Verify=MD5 of IMEI, IMSI and device id joined together.
		String[] _PARAM = { "FUNC", "Token", "PARAM", "Verify" };
		String md5id = MD5.get32MD5Str(DeviceUtil.getIMEI(getApplicationContext())+DeviceUtil.getIMSI(getApplicationContext())+DeviceUtil.getId(getApplicationContext()));
		Object[] _VALUES = { "301001", sp_UserInfo.getString("Token", ""), "", md5id};
		final String PARAM = JsonMerge.createJsonObjString1(_PARAM, _VALUES);
		Thread registrthread = new Thread(new Runnable() {
			public void run() {
				try {
					return_info = net.getLoginData("MSG", PARAM);
					// 258 is sent only after return_info is assigned, so the handler always sees
					// the reply.
					mHandler.sendEmptyMessage(258);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(257);
				}
			}

		});
		registrthread.start();
	}

	// 257: 网络不可用, 258: 请求成功
	public Handler mHandler = new Handler() {
		// Runs on the thread that created the handler; 257 only shows a no-network toast, and any
		// other code is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 257:
				ToastUtil.showGlobalToast(ExchangeAcivity.this, getResources().getString(R.string.not_net), Toast.LENGTH_LONG);
				break;
			case 258:
				returninfo();
				break;
			default:
				break;
			}
		}
	};

	private void returninfo() {
		// If the decoded reply is not JSON or lacks a "Body" string, the JSONException is caught
		// and the fixed page from initView stays loaded.
		String returninfo=JsonMerge.analysisJsonObjString(this, return_info);
		try {
			lock_exchange_url=new JSONObject(returninfo).getString("Body");
			web_exchange.loadUrl(lock_exchange_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_exchange:
			if (!lock_exchange_url.equals("")) {

			}
			break;
		default:
			break;
		}
	}

}
