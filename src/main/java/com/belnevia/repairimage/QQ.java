/*
 * Holds one static Tencent instance and builds share bundles for it; init must run before
 * shareToQQ, or getTencent returns null and the share call throws.
 */
package com.belnevia.repairimage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享QQ
 */
public class QQ implements IUiListener {
    /**
     * Tencent
     */
    private static Tencent tencent;

    /**
     * Context环境
     */
    private static Context context;

    /**
     * Tencent实例
     * @return Tencent
     */
    public static Tencent getTencent() {
        return tencent;
    }

    /**
     * 初始化
     *
     * @param context 调用类的context
     */
    public static void init(Context context) {
        // Each call replaces both the static instance and the stored context.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
        QQ.context = context;

    }

    /**
     * Results go to iUiListener, not to this class's empty callbacks.
     */
    public static void shareToQQ(String targetUrl,String imageUrl,String title,String summary,Activity activity,IUiListener iUiListener){
        // Each argument goes to its own bundle key; imageUrl is passed on as given, and the result
        // reaches the caller's listener.
        Bundle bundle=new Bundle();
        bundle.putString("targetUrl",targetUrl);
        bundle.putString("title",title);
        bundle.putString("imageUrl",imageUrl);
        bundle.putString("summary",summary);
        getTencent().shareToQQ(activity,bundle,iUiListener);
    }

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

}
