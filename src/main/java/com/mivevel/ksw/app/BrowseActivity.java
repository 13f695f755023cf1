/*
 * Shows a web page whose URL, id and share list arrive as JSON in the "data" intent extra. After
 * every page finishes loading, getData sends a request tagged with the page id on a background
 * thread, but only if a Token is stored in the UserInfo preferences. The top-right button opens a
 * CustomShareBoard with the share ids gathered during parsing. Activity results go to UMShareAPI,
 * and a picked picture is uploaded with its outcome passed to the page's choosePicCallback.
 */
package com.mivevel.ksw.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.mivevel.ksw.R;
import com.mivevel.ksw.common.CustomShareBoard;
import com.mivevel.ksw.common.MD5;
import com.mivevel.ksw.interfaces.HttpListener;
import com.mivevel.ksw.interfaces.NetInterface;
import com.mivevel.ksw.net.JsonMerge;
import com.mivevel.ksw.net.RealizationNetInterface;
import com.mivevel.ksw.tt.utils.ToastUtil;
import com.mivevel.ksw.utils.DeviceUtil;
import com.mivevel.ksw.utils.NetUtil;
import com.mivevel.ksw.utils.Uri2FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseActivity extends BaseActivity {
	
	private WebView browse;
	private TextView text_title;
	private LinearLayout linear_top_right_button;
	private TextView style_view;
	private String pageUrl;
	/**
	 * Sent as AdsId in the getData request and passed to the share board.
	 */
	private String pageid;
	private NetInterface net = new RealizationNetInterface();
	private SharedPreferences sp_UserInfo = null;  
	private String md5id;
	/**
	 * Share entry ids collected by json and handed to CustomShareBoard.
	 */
	private List<String> id= new ArrayList<String>();
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_browse);
		initView();
	}
	/**
	 * json must run first because it sets pageUrl, which loadUrl reads a few lines later;
	 * sp_UserInfo and md5id are set within the same main-thread call, before any onPageFinished
	 * can run getData.
	 */
	private void initView() {
		json(getIntent().getStringExtra("data"));
		text_title = findViewById(R.id.text_title);
		text_title.setText("浏览");
		linear_top_right_button = findViewById(R.id.linear_top_right_button);
		linear_top_right_button.setVisibility(View.VISIBLE);
		style_view = findViewById(R.id.style_view);
		style_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_share));
		browse = findViewById(R.id.browse);

		browse.getSettings().setDefaultTextEncodingName("UTF-8");
		browse.getSettings().setJavaScriptEnabled(true);
        browse.setWebChromeClient(new WebChromeClient());
        browse.setWebViewClient(new WebViewClientDemo());
		browse.loadUrl(pageUrl);
		sp_UserInfo = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		// Verify value for getData: MD5.get32MD5Str applied to the IMEI, IMSI and DeviceUtil.getId
		// strings joined end to end.
		md5id = MD5.get32MD5Str(DeviceUtil.getIMEI(getApplicationContext())+DeviceUtil.getIMSI(getApplicationContext())+DeviceUtil.getId(getApplicationContext()));
	}
	private class WebViewClientDemo extends WebViewClient {
		/**
		 * Every link is loaded in this same WebView; returning true stops the default handling.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		// 载入页面发生错误 应该进入一个错误页面
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The local error page finishing also fires onPageFinished, so getData runs for it
			// too.
			view.loadUrl("file:///android_asset/error.html");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs on every finished page, so a redirect chain or the error page sends the request
			// more than once.
			getData();
			super.onPageFinished(view, url);
			
		}
	}
	
	
	/**
	 * Does nothing when no Token is stored. Otherwise it builds a JSON string with FUNC 201007,
	 * the Token, PARAM holding {AdsId: pageid} and Verify set to md5id, and sends it through
	 * net.getLoginData on a new thread to keep the call off the main thread; message 5 is posted
	 * whether the call succeeds or throws, and the response is not read.
	 */
	private void getData(){
			String Token = sp_UserInfo.getString("Token","");
			if(!Token.equals("")){
				String[] _param = { "AdsId" };
				String[] _values = { pageid };
				JSONObject param = JsonMerge.createJsonObj(_param, _values);
			
				String[] _PARAM = { "FUNC", "Token", "PARAM","Verify" };
				Object[] _VALUES = { "201007", Token, param,md5id };
				final String PARAM = JsonMerge.createJsonObjString1(_PARAM,_VALUES);
				Thread registrthread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							net.getLoginData("MSG", PARAM);
							mHandler.sendEmptyMessage(5);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(5);
						}
					};
				});
				registrthread.start();
			}
	}
	/**
	 * Created during construction on the main thread, so it is bound to the main looper.
	 */
	public Handler mHandler = new Handler();

	@Override
	protected void onPause() {
		super.onPause();
		browse.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		browse.onResume();
	}
	private void shareAll(){
		CustomShareBoard shareBoard = new CustomShareBoard(BrowseActivity.this,pageid,id);
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to UMShareAPI first, whatever its request or result code.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Same upload flow as in BaseWebActivity: PHOTO_URI or the cached crop file is posted,
			// and choosePicCallback gets 1 only when isOK is 1.
			if (requestCode == 1000) {
				HttpParams params = new HttpParams();
				Uri photoUri = null;
				String params_input = null;
				if (data != null && data.getParcelableExtra("PHOTO_URI") != null) {
					photoUri = data.getParcelableExtra("PHOTO_URI");
					params_input = data.getStringExtra("INPUT_PARAM");
				} else {
					photoUri = Uri.fromFile(Environment.getExternalStorageDirectory()).buildUpon().appendPath("crop_cache_file.jpg").build();
				}
				File file = new File(Uri2FileUtil.getFilePathByUri(this, photoUri));
				params.put("pic", file);
				params.put("params", params_input, new boolean[0]);
				final String finalParams_input = params_input;
				NetUtil.post("http://android.upload-host.example/api/fileupload.php", params, new HttpListener(this) {
					@Override
					public void success(String response) {
						Log.d("up pic2", response);
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.optInt("isOK") == 1) {
								browse.loadUrl("javascript:choosePicCallback(1,"+ jsString(finalParams_input) + ")");
							} else
								browse.loadUrl("javascript:choosePicCallback(0,"+ jsString(finalParams_input) + ")");
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.shortShow("上传错误！");
						}
					}
		
					@Override
					public void fail(Throwable t) {
						ToastUtil.shortShow("请求异常！");
					}
				});
			}
			
		}
	}
	/**
	 * Parses the data extra. Any exception, from null or malformed input or a missing key, is
	 * swallowed and stops parsing there, so fields and ids set before it stay set.
	 */
	public void json(String s){
	    try{
            JSONObject json = new JSONObject(s);
            pageUrl = json.getString("pageUrl");
            pageid = json.getString("pageId");
            // shareList is read with getString and parsed again, which accepts either an embedded
            // array or a string holding one.
            JSONArray json_array = new JSONArray(json.getString("shareList"));
            for (int i = 0; i < json_array.length(); i++) {
                JSONObject json_share = new JSONObject(json_array.get(i).toString());
                id.add(json_share.getString("id"));
                // These three values are discarded, but each getString throws when its key is
                // missing, which ends the loop after the current id was added; with entries A
                // complete and B lacking Title, id holds both ids and any later entries are
                // skipped.
                json_share.getString("PlatformType");
                json_share.getString("LogoUrl");
                json_share.getString("Title");
            }
        }catch (Exception ignored){
        }
	}
	
	private static String jsString(String value) {
		return JSONObject.quote(String.valueOf(value))
				.replace("%", "\\u0025")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}
	
	public void rightClick(View v) {
		shareAll();
	}

	public void leftClick(View v) {
		finish();
	}
}
