/*
 * Application entry point that starts the app's third-party services and a local greenDAO database
 * in a fixed order, and exposes itself through a static accessor. onCreate stores the instance
 * before the chat setup, which passes it to DemoHelper. ConfigManager is loaded only after every
 * service is up. The DaoSession from getDaoSession is created once and shared; it, like
 * getInstance, is null until onCreate has run.
 */
package com.example.tianheng.tianheng.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.example.tianheng.tianheng.greendao.DaoMaster;
import com.example.tianheng.tianheng.greendao.DaoSession;
import com.example.tianheng.tianheng.util.AppInitializer;
import com.example.tianheng.tianheng.util.ConfigManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.voice.DemoApplication;
import com.hyphenate.easeui.voice.DemoHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class SxApp extends DemoApplication {
	/**
	 * Shared static list, empty at start; nothing in this class adds to it.
	 */
	public static List<LivenessTypeEnum> livenessTypes = new ArrayList<LivenessTypeEnum>();
	/**
	 * Starts false and is never set in this class.
	 */
	public static boolean isFaceSdkReady = false;

	private static SxApp instance;

	private DaoMaster.DevOpenHelper dbHelper;

	private SQLiteDatabase writableDb;

	private DaoMaster daoMaster;

	private DaoSession daoSession;

	@Override
	public void onCreate() {
		MultiDex.install(this);
		super.onCreate();
		// Must come before initEaseChat, which hands this instance to DemoHelper.
		instance = this;
		AppInitializer.init(this);
		initFrescoAndPush();
		initEaseChat();
		initUmeng();
		initGreenDao();
		initExtras();
		ConfigManager.getInstance().load();
	}

	public void initUmeng() {
		UMConfigure.init(this, 1, "");
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		//加密
		UMConfigure.setEncryptEnabled(true);
		//日志
		UMConfigure.setLogEnabled(true);
	}

	private void initFrescoAndPush() {
		Fresco.initialize(this);
		JPushInterface.init(this);
		JPushInterface.setDebugMode(false);
	}

	private void initEaseChat() {
		//初始化环信
		EMOptions options = new EMOptions();
		// 默认添加好友时，是不需要验证的，改成需要验证
		options.setAcceptInvitationAlways(false);

		//初始化
		EMClient.getInstance().init(this, options);
		EMClient.getInstance().setDebugMode(true);

		EaseUI.getInstance().init(this, options);

		DemoHelper.getInstance().init(instance);

		// This helper setup runs only in the main process, while the SDK initialisations above run
		// in every process that creates this application.
		if (EaseUI.getInstance().isMainProcess(this)) {
			EaseHelper.getInstance().init(this);
		}
	}

	private void initGreenDao() {
		// Opens or creates the database named shipperSx-db; getWritableDatabase may create or
		// upgrade it on the main thread during startup.
		dbHelper = new DaoMaster.DevOpenHelper(this, "shipperSx-db", null);
		writableDb = dbHelper.getWritableDatabase();
		daoMaster = new DaoMaster(writableDb);
		daoSession = daoMaster.newSession();
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}

	public static SxApp getInstance() {
		return instance;
	}

	public Context getAppContext() {
		return this.getApplicationContext();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * Empty hook, called after the database is ready and before the config load.
	 */
	public void initExtras() {
	}
}
