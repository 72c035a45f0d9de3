/*
 * Static helpers for the server API and for connectivity checks. invoke posts form parameters to
 * SERVER_URL plus a path and an action query, reads the reply as text and maps it with Gson onto
 * an ActionValue. It keeps the client's cookies in a static store, which the next call sends back.
 * The class is abstract and all its members are static, so it is used without an instance.
 */
package com.syremex.xiuman.online.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.syremex.xiuman.entity.ActionValue;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class HTTPtools {
	private static final String TAG = "HttpTools";
	/**
	 * Null until a call finishes parsing its reply, and replaced by each such call after that.
	 */
	private static CookieStore cookieStore;
	/**
	 *服务器地址
	 */
	private static final String SERVER_URL=System.getProperty("xiuman.server", "http://203.0.113.10:8080/music/");
	/**
	 * Synchronized on the class, so calls run one at a time and cookieStore is read and replaced
	 * in order. Any exception, whether from the network or from JSON parsing, is logged and gives
	 * null.
	 */
	public static synchronized ActionValue invoke(String doUrl,String actionName,List<NameValuePair> params){
		   Log.e("error", "--------------");
		  ActionValue av=null;
		  try {
			  	// Example: doUrl user.do and action login post to SERVER_URL +
			  	// user.do?action=login, with the params sent in the body.
			  	String path=SERVER_URL+doUrl+"?action="+actionName;
				HttpPost request = new HttpPost(path);
				if (params != null && params.size() > 0) {
					HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
					request.setEntity(entity);
				}
					
				request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=\"UTF-8\"");
				DefaultHttpClient client = new DefaultHttpClient();
				if(cookieStore!=null){
					client.setCookieStore(cookieStore);
					 Log.i("sessionid", "22");
				}
				HttpResponse response = client.execute(request);
				StringBuilder sb=new StringBuilder();
				// readLine drops line breaks, so a multi-line reply is joined into one line.
				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"utf-8"));
				String s=in.readLine();
				while(s!=null){
					sb.append(s);
					s=in.readLine();
				}
				// 读完后关闭连接
				client.getConnectionManager().shutdown();
				String json=sb.toString();
				if(!json.equals(""))Log.i("result", "HTTPtools:"+json);
				 Gson gson = new Gson();    
			     av = gson.fromJson(json, ActionValue.class);
			     cookieStore = client.getCookieStore();
		} catch (Exception e) {
				Log.e(TAG, e.toString());
				return null;
			}
		    Log.d(TAG, "over");
			return av;  
	}
	 public static boolean isWifiAvailable(Context con) {   
      	  WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE); 
		  WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
		  // A missing WifiInfo counts as address 0, which makes the check false.
		  int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();   
	      if (wifiManager.isWifiEnabled() && ipAddress != 0) {   
	                   System.out.println("wifi is available");   
	                   return true;  
	         } else {   
	         System.out.println("wifi is null");   
	                 return false;   
	          }  
	    } 
    public static boolean isNetAvailable(Context con) { 
    	boolean isNetAvailable = false;
        ConnectivityManager connectivity = (ConnectivityManager) con  
                             .getSystemService(Context.CONNECTIVITY_SERVICE);  
         if (connectivity == null) {  
            System.out.println("net is unAvailable");
         } else {  
                   NetworkInfo info = connectivity.getActiveNetworkInfo();  
                 if (info == null) {  
                         System.out.println("net is unAvailable");
                  } else {  
                         // Returns true only when the service is present, there is an active
                         // network and that network reports itself available.
                         if (info.isAvailable()) {  
                          System.out.println("net is Available");  
                          isNetAvailable = true;
                         } else {  
                            System.out.println("net is unAvailable");  
                   }  
                  }  
           }  
        return isNetAvailable; 
       }
}
