/*
 * Helpers that build JSON request text from parallel key and value arrays, turn string arrays or
 * installed-package lists into JSON array text, and read server replies. analysisJsonObjString
 * reads the reply's Code, FUNC and Param fields and shows a toast for each known error code. It
 * returns Param only for code 200, or for 401 when FUNC is one of two values. In every other case
 * it returns an empty string.
 */
package com.mivevel.ksw.net;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.Toast;

import com.mivevel.ksw.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMerge {
	
	/**
	 * Pairs keys and values by index, so _values must be at least as long as _param. If it is
	 * shorter, or a key is null, the exception is caught and null is returned rather than a
	 * partial object. A repeated key keeps its last value, because put replaces it.
	 */
	public static JSONObject createJsonObj(String _param[], String _values[]) {
		JSONObject jsonobj = new JSONObject();
		try {
			for (int i = 0; i < _param.length; i++) {
				jsonobj.put(_param[i], _values[i]);
			}
			return jsonobj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Example: {"a","b"} becomes the text ["a","b"]. Null entries are added as JSON nulls.
	 */
	public static String createJsonArrString(String _values[]) {
		JSONArray jsonarr = new JSONArray();
		for (int i = 0; i < _values.length; i++) {
			jsonarr.put(_values[i]);
		}
		return jsonarr.toString();
	}
	/**
	 * Writes only each package's applicationInfo.packageName, in list order. This loop catches no
	 * exceptions.
	 */
	public static String createJsonArrString(List<PackageInfo>list) {
		JSONArray jsonarr = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			PackageInfo pinfo = list.get(i);
			String applicationpackge = pinfo.applicationInfo.packageName;
			jsonarr.put(applicationpackge);
		}
		return jsonarr.toString();
	}
	/**
	 * Builds the same key/value pairing as createJsonObj, but accepts any value type JSONObject
	 * can hold. It returns the text form and logs it only on success; on failure it returns null.
	 */
	public static String createJsonObjString1(String _param[], Object _values[]) {
		JSONObject jsonobj = new JSONObject();
		try {
			for (int i = 0; i < _param.length; i++) {
				jsonobj.put(_param[i], _values[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Log.i("上传参数》》》》》》》》》》", jsonobj.toString());
		return jsonobj.toString();
	}
	/**
	 * Object-valued twin of createJsonObj. It returns the JSONObject itself, with no logging, or
	 * null on failure.
	 */
	public static JSONObject createJsonObj1(String _param[], Object _values[]) {
		JSONObject jsonobj = new JSONObject();
		try {
			for (int i = 0; i < _param.length; i++) {
				jsonobj.put(_param[i], _values[i]);
			}
			return jsonobj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each element is cast to String, so a number or nested object throws inside the loop. The
	 * exception is caught, and the list keeps only the elements before it. Malformed array text
	 * gives an empty list.
	 */
	public static List<String> analysisJsonArrString(String strJsonarr) {
		List<String> listjson = new ArrayList<String>();
		try {
			JSONArray jsonarr = new JSONArray(strJsonarr);
			for (int i = 0; i < jsonarr.length(); i++) {
				listjson.add((String) jsonarr.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listjson;
	}

	/**
	 * Param starts as "", which is what the caller gets for every code except 200 and the special
	 * 401 case. A reply missing Code or FUNC makes getString throw, and the method then returns
	 * "". For example, {"Code":"401","FUNC":"101000","Param":"x"} returns "x" and still shows the
	 * version-too-low toast.
	 */
	public static String analysisJsonObjString(Activity act,String jsonobj) {
		String Code;
		String FUNC;
		String Param="";
		try {
			JSONObject returnjson = new JSONObject(jsonobj);
			 Code = returnjson.getString("Code");
			 FUNC = returnjson.getString("FUNC");
			// Codes are compared as strings, so the reply's Code must match exactly, such as
			// "200".
			if(Code.equals("200")){
				 Param = returnjson.getString("Param");
			} else if (Code.equals("300")) {
				ToastUtil.showGlobalToast(act, "数据无修改，请确认。", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("400")) {
				ToastUtil.showGlobalToast(act, "参数错误", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("401")) {
			// For these two FUNC values a 401 still carries a usable Param. It is read before the
			// toast, so the caller gets the payload as well as the warning.
			if (FUNC.equals("101000") ||FUNC.equals("101002")) {
         	    Param = returnjson.getString("Param");
			}
				ToastUtil.showGlobalToast(act, "版本过低", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("402")) {
				ToastUtil.showGlobalToast(act, "IP超出数量限制", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("403")) {
				ToastUtil.showGlobalToast(act, "IMSI注册手机数超出限制", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("404")) {
				ToastUtil.showGlobalToast(act, "手机禁止使用", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("405")) {
				ToastUtil.showGlobalToast(act, "密码错误", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("406")) {
				ToastUtil.showGlobalToast(act, "手机未注册", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("407")) {
				ToastUtil.showGlobalToast(act, "广告已停止投放", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("408")) {
				ToastUtil.showGlobalToast(act, "广告未下载", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("409")) {
				ToastUtil.showGlobalToast(act, "安装数量已满", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("410")) {
				ToastUtil.showGlobalToast(act, "登签到数量已满", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("411")) {
				// Codes 412 and 413, and any code not listed, show no toast and return "".
				ToastUtil.showGlobalToast(act, "您的帐号异常，重新登录。", Toast.LENGTH_LONG); //全局显示的Toast
			} else if (Code.equals("412")) {
       			} else if (Code.equals("413")) {
       			} 
		
		} catch (Exception e) {
			e.printStackTrace();
			return Param;
		}
		return Param;
	}
	

}
