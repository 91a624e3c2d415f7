/*
 * Reads a whole file from the app's assets into a String through the single static method
 * readAsString, which needs only a Context.
 */
package com.jalravik.box.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解决获取Assets的工具类
 *
 */
public class AssetsHelper {

    /**
     * Copies the asset stream into memory through a 1024-byte buffer, then decodes the bytes with
     * the platform default charset; on an IOException it prints the trace and returns null.
     */
    public static String readAsString(Context ctx,String fileName){
        AssetManager manager = ctx.getAssets();
        InputStream assetsRaw = null;
        ByteArrayOutputStream baos = null;
        try {
            assetsRaw = manager.open(fileName);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while((len = assetsRaw.read(buffer)) != -1){
                baos.write(buffer,0,len);
            }
            return new String(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(baos!=null)baos.close();
                if(assetsRaw!=null)assetsRaw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
