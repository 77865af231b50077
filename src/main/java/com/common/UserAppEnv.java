/*
 * Holds the process-wide application Context and a lazily created singleton that exposes native
 * methods, and loads the native libraries behind them. appContext must be assigned before
 * getAppEnv or getAppMain is called, or they throw; getAssetManager returns null instead.
 * initStaticLibrary picks libraries by the app type from UserAppHelper and turns load failures
 * into RuntimeException.
 */
package com.common;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;

import app.paint.debug.Logger2;

@Keep
public class UserAppEnv
{
	public static UserAppEnv appJni = null;
	public final static String TAG = "COM-UserAppEnv";

	/**
	 * Nothing in this class assigns this field; it has to be set from outside before the getters
	 * that require it are used.
	 */
	public static Context appContext;

	/**
	 * getAppMain runs first, so a missing context throws before any instance is created.
	 * Synchronization keeps concurrent first calls through this method from creating two
	 * instances.
	 */
	public synchronized static UserAppEnv getAppEnv()
	{
		getAppMain();
		if (appJni == null) {
			appJni = new UserAppEnv();
		}
		return appJni;
	}

	public static AssetManager getAssetManager() {
		return appContext != null ? appContext.getAssets() : null;
	}

	public static Context getAppMain()
	{
		if (appContext == null) {
			throw new RuntimeException("Com Application is Null");
		}
		return appContext;
	}

	public static void initStaticLibrary(final Context context)
	{
		// The SDK type loads c++_shared and then sdk. Every other type loads c++_shared, then
		// client and appJni.
		if (AppType.SDK.equals(UserAppHelper.getAppType())) {
			try {
				CommonUtil.loadArmV7Library(context, "c++_shared");
				CommonUtil.loadArmV7Library(context, "sdk");
			} catch (final UnsatisfiedLinkError e) {
				throw new RuntimeException("WARNING: Could not load library!");
			}
		} else {
			boolean isLibraryLoadC2dx = false;
			try
			{
				isLibraryLoadC2dx = CommonUtil.loadArmV7Library(context, "c++_shared");
			}
			catch (final UnsatisfiedLinkError e)
			{
				Logger2.log(TAG, "WARNING: Could not load c++_shared library!");
				e.printStackTrace();
			}
			// The load aborts here both on a thrown UnsatisfiedLinkError and on a false return
			// from the loader, and either case ends in a RuntimeException.
			if(!isLibraryLoadC2dx) {
				throw new RuntimeException("ERROR: Could not load C2dx Shared library!");
			}
			try
			{
				CommonUtil.loadArmV7Library(context, "client");
				CommonUtil.loadArmV7Library(context, "appJni");
			}
			catch (final UnsatisfiedLinkError e)
			{
				e.printStackTrace();
				throw new RuntimeException("WARNING: Could not load library!");
			}
		}
	}
	/**
	 * These native methods are resolved from the libraries loaded by initStaticLibrary. Calling
	 * one before that load throws UnsatisfiedLinkError.
	 */
	public native Object jniCall(String type, Object obj);

	public native boolean sendDataByClient(String className, String methodName, String dataName, int index);

	public native String sendAndRecvByClient(String className, String methodName, String dataName, int index);
}
