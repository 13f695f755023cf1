/*
 * Performs the NetInterface login call synchronously with Apache HttpClient. It POSTs one form
 * field, reads the whole body as UTF-8, logs it and returns it as a string. The call blocks its
 * thread until the reply arrives or a timeout fires, and Android does not allow network calls on
 * the main thread.
 */
package com.mivevel.ksw.net;

import android.util.Log;

import com.mivevel.ksw.interfaces.NetInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class RealizationNetInterface implements NetInterface {

	@Override
	public String getLoginData(String _param,String _values)
			throws Exception {
		// 声明客户端
		HttpClient client = new DefaultHttpClient();
		// 请求时间，同连接时间
		HttpParams params = client.getParams();
		// Both the connect timeout and the socket read timeout are 30000 ms, so a silent server
		// can stall the call for up to 30 s per phase.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		// 建立网络连接
		HttpPost request = new HttpPost("https://server-two.example/api.php");

		request.setParams(params);

		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		// Sends a single pair; the entity below encodes it as _param=_values, with UTF-8
		// percent-escaping.
		postParameters.add(new BasicNameValuePair(_param, _values));
		

		request.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));

		// Network and HTTP errors propagate to the caller through the throws clause; in that case
		// the shutdown below is not reached.
		HttpResponse httpResponse = client.execute(request);

		String retSrc = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        Log.i("服务器>>>>>>>>>>>>>>>>",retSrc);
		// Runs after the body has been fully read, because reading the entity needs the connection
		// still open.
		client.getConnectionManager().shutdown();
		return retSrc;
	}

}
