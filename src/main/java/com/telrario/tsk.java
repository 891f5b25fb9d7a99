/*
 * Shows a notice dialog with up to two buttons, at most showTime times per preferences file, or on
 * every call when showTime is -1. show counts displays in preferences, then builds the dialog from
 * the static title, message and button fields. Each button gets the listener whose name in
 * listenername matches its Listener field. The listeners open a link through the static con
 * activity that show stores.
 */
package com.telrario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class tsk {
    public static SharedPreferences sp;

    /**
     * Parallel to listenername: the listener at index i is chosen when a button's Listener field
     * equals listenername[i]; show refills both slots on every call.
     */
    static DialogInterface.OnClickListener[] listener = { null, null};
    static String[] listenername = { "openurl", "joinqq"};
    static AlertDialog.Builder ab;

    public static int showTime = 1;
    public static Activity con;
    //    以下默认值可以修改
    static String title = "爱收集温馨提示";
    static String message = "更多福利及软件问题反馈，请加入我们官方qq群";
    static String key = "";
    static String Button1 = "确定";
    /**
     * Text "null" as a button's label leaves that button out; as a Listener value it matches no
     * entry, so the button only closes the dialog.
     */
    static String Button1Listener = "null";
    static String Button2 = "取消";
    static String Button2Listener = "openurl";
//以上默认值可以修改

    static class OpenUrl implements DialogInterface.OnClickListener {
        String url = "http://qm.qq.com/cgi-bin/qm/qr?k=GROUP_KEY_PLACEHOLDER";
        public OpenUrl() {
        }

        @Override
        public void onClick(DialogInterface p1, int p2) {
            Intent i = new Intent();
            i.setData(Uri.parse(url));
            i.setAction(Intent.ACTION_VIEW);
            con.startActivity(i);
        }
    }


    /**
     * The key is appended to the end of the URI; false means startActivity threw, for example when
     * no installed app handles the scheme. con must have been set by show first.
     */
    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            con.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持  
            return false;
        }
    }
    public static void show(Activity c) {
        try {
            // If a listener class cannot be loaded, its slot stays null and a button bound to it
            // only closes the dialog.
            listener[0] = new OpenUrl();
        } catch (NoClassDefFoundError e) {}
        try {
            listener[1] = new JoinQQ();
        } catch (NoClassDefFoundError e) {}
        
ab= new AlertDialog.Builder(c);
    // The display count is kept per preferences file named by key, under the entry "time".
    sp = c.getSharedPreferences(key, Activity.MODE_PRIVATE);
        if (showTime != -1) {
            int time = sp.getInt("time", 0);
            // With showTime 1, the first call stores 1 and shows the dialog; every later call
            // finds 1 >= 1 and returns without showing.
            if (time >= showTime) {
                return;
            } else {
                sp.edit().putInt("time", time + 1).commit();
            }
        }
// Set only after the count check, so listeners start activities from the activity of the last
// dialog actually shown.
con=c;

ab.setMessage(message);
ab.setTitle(title).setCancelable(false);
           
                          
           label:
           if (! Button1.equals("null")) {
               // With the defaults, Button1Listener "null" matches nothing, so the positive button
               // only closes; Button2Listener "openurl" matches index 0, so the negative button
               // runs OpenUrl.
               for (int i =0; i < listener.length; i++) {
              
               if (listenername[i].equals(Button1Listener)) {
                   ab.setPositiveButton(Button1, listener[i]);
                   break label;
               }
                   ab.setPositiveButton(Button1, null);
           }}
           label:
           if (! Button2.equals("null")) {
               for (int i =0; i < listener.length; i++) {
              
               if (listenername[i].equals(Button2Listener)) {
                   ab.setNegativeButton(Button2, listener[i]);
                   break label;
               }
               
               }ab.setNegativeButton(Button2, null);
           }
           ab.show(); 

    }

//加群监听器
    static class JoinQQ implements DialogInterface.OnClickListener {
       /**
        * Separate from the static key field, which only names the preferences file.
        */
       String key="GROUP_KEY_PLACEHOLDER";
        @Override
        public void onClick(DialogInterface p1, int p2) {
            joinQQGroup(key);
             

        }
    
    }
}
