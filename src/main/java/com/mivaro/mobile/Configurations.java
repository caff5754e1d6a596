/*
 * Keeps process-wide settings as static state: fixed domain, resource and app codes, the file
 * server host and port that MediaConfiguration's URL builders read on every call, and the
 * Application reference. setApplication must run before anything calls getApplication, including
 * the first use of MediaConfiguration, whose screen-size fields read it when that class loads.
 * close tears down the database, handlers, tasks, connection and cached data in that order.
 */
package com.mivaro.mobile;

import android.app.Application;
import android.content.Context;

import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.control.EmotionXmlParser;
import com.mivaro.mobile.im.database.DatabaseManager;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.task.TaskCoreLoader;

public class Configurations {

    private static final String TAG = "Configurations";

    /** 业务标识 */
    public static final String DOMAIN = "snfs";
    /** 资源标识 */
    public static final String RESOURCE = "0";
    /** 应用标识 */
    public static final String APP_CODE = "5";

    private static Application mApplication;

    /** 文件服务器 URL */
    public static  String ofsyxUrl = "file-host.example";
    /** 文件服务器 PORT */
    public static  String ofsyxPort = "8080";

    public static void setApplication(Application node){
        // Only one Application is kept; a later call replaces the earlier one for every reader.
        mApplication = node;
    }

    public static void loadEmotions(Application application){
        EmotionXmlParser.getInstance().loadEmotions(application);
    }

    public static Application getApplication(){
       return mApplication;
    }

    /**
     * clear all cached data, tasks and the connection
     */
    public static void close(Context context){
        // Local stores and handlers are cleared and background tasks stopped before the connection
        // is dropped and the in-memory cache emptied.
        DatabaseManager.getInstance().clearAll();
        HandleManager.getInstance().clearAll();
        TaskCoreLoader.getInstance().shutDownAll();
        BeepManager.getInstance().disconnect(context);
        CacheData.clear();
    }

}
