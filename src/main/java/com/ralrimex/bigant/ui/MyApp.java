/*
 * Application object holding the app-wide controller, client, configs and sound helper. onCreate
 * starts a CnToSpell construction on its own thread, builds configs and installs the crash
 * handler. initApp later builds the client and controller once and starts the keep-alive thread.
 * mExit, set through setExiting, ends the keep-alive loop.
 */
package com.ralrimex.bigant.ui;

import android.app.Application;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.client.BControler;
import com.ralrimex.bigant.client.BTClient;
import com.ralrimex.bigant.utilites.CrashHandler;

public class MyApp extends Application
{
    /**
     * Set in the constructor, so getApp returns null until the platform has created the
     * application.
     */
    private static MyApp mInstance;
    
    public BTConfigs mConfigs;
    public BControler mControler;
    public BTClient mProcess;
    public SoundHelper mSound;
    
    /** 
     * Set when the app is exiting
     */
    volatile boolean mExit = false;
    
    private Thread mThread = null;
    /**
     * Time in milliseconds of the last keep-alive check. It is reset on each start, so the first
     * DoCCL comes on the first 5-second tick past 30 s, about 35 s later.
     */
    long mLastSCL = 0;

    boolean mInitilized = false;

	public MyApp()
	{
		super();
		
		mInstance = this;
	}

    public static MyApp getApp() 
    {
        return mInstance;
    }

    /**
     * Codes 205, 208, 223 and 224 map to string resources; any other code, including 0, returns
     * "No Error".
     */
    public String getErrorInfo(int errorCode)
    {
    	String strErrInfo="No Error";
    	
    	switch(errorCode)
    	{
    		case 205:
    			strErrInfo= getString(R.string.old_account);
    			break;
    		case 208:
    			strErrInfo=getString(R.string.zh_cn_AccountNotExist);
    			break;
    		case 223:
    			strErrInfo=getString(R.string.zh_cn_PasswordNotMatched);
    			break;
    		case 224:
    			strErrInfo=getString(R.string.account_description);
    			break;
    	}
        
        return strErrInfo;
    }

    /**
     * Runs once, and later calls only start the keep-alive thread again when an exit ended it. It
     * uses mConfigs from onCreate, so it must come after it.
     */
    void initApp()
    {
        if (mInitilized) 
        {
            if (!mThread.isAlive())
            {
                startKeepAlive();
            }
            return;
        }
        
        mInitilized = true;
        
        mProcess = new BTClient();
        
        mControler=new BControler();
        
        mControler.run(this,mProcess);
        
        mConfigs.initConfigs();
        
        if (mSound==null)
        {
        	mSound=new SoundHelper();
        	mSound.doInit(this);
        }

        startKeepAlive();
    }

    private void startKeepAlive()
    {
        mLastSCL = System.currentTimeMillis();
        mThread = new Thread(new KeepAliveRunnable(MyApp.this));
        mThread.start();
    }

    public boolean isExting()
    {
    	return mExit;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        new Thread(new SpellPreloadRunnable(MyApp.this)).start();

        mConfigs=new BTConfigs(this);
        
        // 注册crashHandler
        CrashHandler.getInstance().init(this);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Configs are written out whenever the system reports low memory.
        mConfigs.saveConfigs();
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }
    
    public void setExiting(boolean exiting)
	{
		this.mExit = exiting;
	}

}
