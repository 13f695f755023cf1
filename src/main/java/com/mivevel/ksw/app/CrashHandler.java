/*
 * Singleton handler for uncaught exceptions on every thread: init stores the Application and
 * installs the handler as the default. On a crash it writes the exception's stack trace followed
 * by each cause's, logs the text, starts CrashActivity in a new task with it, then kills the
 * process.
 */
package com.mivevel.ksw.app;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance=new CrashHandler();
	private Application application;
	
	private CrashHandler(){
		
	};
	
	public static CrashHandler getInstance(){
		return instance;
	}
	
	/**
	 * Must run before any crash, since collectCrashInfo uses the stored application to start
	 * CrashActivity.
	 */
	public void init(Application application){
		this.application=application;
		Thread.setDefaultUncaughtExceptionHandler(instance);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		collectCrashInfo(ex);
		// The process is killed once the report activity has been requested, so the app does not
		// go on running after the crash.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private String collectCrashInfo(Throwable ex) {
		if(ex==null){
			return "";
		}
		
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = info.toString();
		Log.i("bqt", "【错误信息】"+result);
		printWriter.close();
		
		Intent intent=new Intent(application, CrashActivity.class);
		intent.putExtra("text", result);
		// started from the application context, so a new task is required
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
		return result;
	}
}
