/*
 * Sends a batch of contact phone values with the stored user info to the server on a background
 * thread, and reports the outcome to a caller-supplied Handler as message 120 or 121. The
 * constructor only stores its arguments, and all the work happens in run.
 */
package com.talbenia.contact.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talbenia.contact.model.ContactsItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class RequestCardUserThread extends Thread {
	List<ContactsItem> phone_list = null;
	Context context;
	Handler mHandler = null;

	public RequestCardUserThread(List<ContactsItem> phone_list, Context context,
			Handler mHandler) {
		this.context = context;
		this.phone_list = phone_list;
		this.mHandler = mHandler;

	}

	public void run() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONArray phone_array = new JSONArray();
		// phone_list must not be null: a null list throws here, outside the try, so no message
		// reaches the handler. An empty list posts "[]".
		for (ContactsItem item : phone_list) {
			phone_array.put(item.getData1());
		}

		String encryptedUserInfo = ContactUtil.getSharePerference(context,
				"auth",
				"userinfo", "");

		params.add(new BasicNameValuePair("phoneArrayParam", phone_array
				.toString()));
		params.add(new BasicNameValuePair("encryptedUserInfo",
				encryptedUserInfo));

		try {
			String s = WebdataUtil.doPost("https://www.contacts-service.example/contacts/namecardRequest/requestNamecard.do", params);
			// 120：请求成功，121：请求失败
			if (!TextUtils.isEmpty(s)) {
				mHandler.sendEmptyMessage(120);
			} else {
				mHandler.sendEmptyMessage(121);
			}

		} catch (Exception e) {
			mHandler.sendEmptyMessage(121);
			e.printStackTrace();
		}

	}
}
