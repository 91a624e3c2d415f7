/*
 * Reports whether the device has an active network: false for a null context, true whenever
 * ConnectivityManager returns any active NetworkInfo, whether or not it is connected.
 */
package com.jalravik.box.http;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetWorkUtils {

    public static boolean isNetWorkAvailable(Context context) {
        if (context == null){
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }

}
