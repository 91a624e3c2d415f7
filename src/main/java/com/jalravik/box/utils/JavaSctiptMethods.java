/*
 * Exposes methods to page scripts in a WebView. One returns the stored user's access token in
 * encoded form or opens the account-binding screen instead; another opens a welfare list for an
 * id.
 */
package com.jalravik.box.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.ui.BindAccountActivity;
import com.jalravik.box.ui.BoxWelfareListActivity;

/**
 * desc:给JS暴露的接口
 */
public class JavaSctiptMethods {

    private Activity mContext;
    //上下文
    public JavaSctiptMethods(Activity mContext){
        this.mContext=mContext;
        // handler is always null here, so each instance gets a Handler on the constructing
        // thread's Looper, and ToWelfareList uses it to move the screen launch off the JavaScript
        // bridge thread.
        if(handler==null){
            handler=new Handler();
        }
    }

    LoginUserBoxDao storedUser;

    @JavascriptInterface
    public String ToLogin() {
        storedUser = SerchRecordsDao.getInstance(mContext).getUser();
        // A username of "0" opens the binding screen with 1 and gives the script ""; any other
        // user gets the access token encoded with no time, so it carries the ten-zero prefix.
        if (TextUtils.equals("0", "" + storedUser.getUsername())) {
            BindAccountActivity.ToActivity(mContext,1);
            return "";
        } else {
            return  Base64Util.encryptByBase64(storedUser.getAccess_token(),"SIGN_KEY_PLACEHOLDER");
        }
    }


    Handler handler;

    public void showToast(String content) {
    }


    @JavascriptInterface
    public void ToWelfareList(String id){
        Log.e("wwww",  "" +  id);
        handler.post(new Runnable() {
            @Override
            public void run() {
                BoxWelfareListActivity.ToActivity(mContext,id);
                Log.e("wwww",  ""+   id);
            }
        });
    }


}
