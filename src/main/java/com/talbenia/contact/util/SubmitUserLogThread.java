/*
 * Runs two UserLog submissions off the main thread, the operation log first and then the crash
 * log.
 */
package com.talbenia.contact.util;

import android.content.Context;

public class SubmitUserLogThread extends Thread {
	private Context context;
	
	public SubmitUserLogThread(Context context){
		this.context = context;
		
	}
	
	public void run(){
		UserLog.sendRequest(context);//从本地读取新手指引操作日志提交到服务器
		UserLog.sendUncaughtException(context);//提交手机故障日志
	}

}
