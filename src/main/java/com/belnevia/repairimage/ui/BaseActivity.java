/*
 * Base activity for the app's screens. onCreate opens the private "Config" preferences and then
 * calls initView, which subclasses override to build their UI, so the typed get and set helpers
 * work only after onCreate. Pause and resume are reported to MobclickAgent. Activity results are
 * passed on to every registered listener. runUIThread queues work on the main thread through
 * handler, and toActivity and jump start other screens or a URL view.
 */
package com.belnevia.repairimage.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    /**
     * Listeners are called in the order they were added, and none is ever removed here, so each
     * one sees every later result of this activity.
     */
    private List<OnActivityResultListener> onActivityResultListeners = new ArrayList<>();
    /**
     * Bound to the main looper, so work posted from any thread runs there; each message's obj must
     * be a Runnable, as runUIThread sends.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            Runnable runnable = (Runnable) msg.obj;
            runnable.run();
        }
    };

    public void addOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        onActivityResultListeners.add(onActivityResultListener);
    }

    public int getInt(String key) {
        // A key that was never stored reads as 0.
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Element 0 is the key and optional element 1 the default; further elements are ignored, and a
     * call with no arguments throws ArrayIndexOutOfBoundsException.
     */
    public String getString(String... keyAndDefault) {
        String defaultValue = "";
        if (keyAndDefault.length > 1) {
            defaultValue = keyAndDefault[1];
        }
        return sharedPreferences.getString(keyAndDefault[0], defaultValue);
    }

    /**
     * On API levels 12 to 18 both bars are hidden until the user touches the screen; from API 19
     * on, IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again; API 11 and
     * below is left unchanged.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * Empty hook called at the end of onCreate, after the preferences are open, so an override may
     * already use getInt and getString.
     */
    public void initView() {

    }

    public void jump(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the URL open in the handling app's own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (OnActivityResultListener onActivityResultListener : onActivityResultListeners) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because overrides of initView may read or write these
        // preferences.
        sharedPreferences = getSharedPreferences("Config", MODE_PRIVATE);
        initView();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    public void runUIThread(Runnable runnable) {
        // The Runnable is queued with what 0 and runs on a later pass of the main loop, even when
        // this is called on the main thread.
        handler.sendMessage(handler.obtainMessage(0, runnable));
    }

    public Activity self() {
        return this;
    }

    public void setInt(String key, int value) {
        // commit writes to disk synchronously before returning; its boolean result is dropped.
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public void toActivity(Class<?> cls) {
        Intent intent = new Intent(self(), cls);
        // SINGLE_TOP reuses the target only when it is already at the top of the task; this
        // activity then finishes, so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same start as toActivity(cls); this activity stays on the back stack unless finish is true.
     */
    public void toActivity(Class<?> cls, boolean finish) {
        Intent intent = new Intent(self(), cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        if (finish)
            finish();

    }

    public interface OnActivityResultListener {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
