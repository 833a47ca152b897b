/*
 * Application entry point that stores the application context for static access. It then runs app
 * initialisation, starts JPush with logging on, and sets up the Volley request queue and a disk
 * image cache. All of this happens in onCreate, so getAppContext and the Volley queue are usable
 * only after it has run.
 */
package com.mellavio.juchang.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.app.init.AppInitializer;
import com.mellavio.juchang.model.VolleyManager;
import com.mellavio.juchang.model.images.ImageCacheManager;

public class MellavioApplication extends Application {

    private static Context appContext;

    //图片缓存空间,10M
    private static int diskCacheSize = 10 * 1024 * 1024;

    /**
     * PNG is lossless, so the quality of 100 below does not change the output.
     */
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    private static int compressQuality = 100;


    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        AppInitializer.init();
        //激光推送初始化.
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush

        initVolley();//初始化Volley,提供请求队列,图片请求需要的缓存类
    }

    /**
     * 初始化Volley,提供请求队列,图片请求需要的缓存类.
     */
    private void initVolley(){
        VolleyManager.init(this);
        initImageCache();
    }

    /**
     * 初始化图片缓存类.
     */
    private void initImageCache() {
        ImageCacheManager.getInstance().init(this
                ,this.getPackageCodePath()
                ,diskCacheSize
                ,compressFormat
                ,compressQuality
                , ImageCacheManager.CacheType.DISK);
    }

    public static Context getAppContext(){
        return appContext;
    }

}
