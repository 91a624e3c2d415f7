/*
 * Shares a web page link into a WeChat chat through the Open SDK, with the app's own launcher icon
 * as the thumbnail. getBitmap draws that icon into a bitmap, so icons that are not plain bitmaps
 * still work.
 */
package com.jalravik.box.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareUtils
{

    public static void shareWeb(Context pContext, String pAppId, String pWebUrl, String pTitle, String pDesc)
    {
        // Creates a new API object from the given app id for each share.
        IWXAPI api = WXAPIFactory.createWXAPI(pContext, pAppId);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = pWebUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = pTitle;
        msg.description = pDesc;
        msg.setThumbImage(getBitmap(pContext));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the message to a chat conversation.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);

    }

    /**
     * Synchronized on the class, so concurrent callers render icons one at a time.
     */
    public static synchronized Bitmap getBitmap(Context context)
    {
        // 获取 包管理器
        PackageManager pkManager = context.getApplicationContext().getPackageManager();
        // 获取 应用信息
        ApplicationInfo appInfo = null;
        try
        {
            appInfo = pkManager.getApplicationInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        // 获取 应用 图标
        Drawable d = pkManager.getApplicationIcon(appInfo);
        // 画到位图上：自适应图标(Android 8.0+)不是 BitmapDrawable
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched over the whole bitmap, which was sized to the drawable's
        // intrinsic width and height, before it is drawn.
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }

}
