/*
 * Reads a response body as a JSON array, converts each element to T with Gson and hands the list
 * to onUi on the thread of the Handler taken from OkHttp3Utils; network failures and parse
 * failures both reach onFailed on that same thread. T is read by reflection from the subclass's
 * generic superclass, so instances must come from a subclass that fixes T to a class, e.g. new
 * GsonArrayCallback<Foo>() {...} gives Foo.
 */
package com.jalravik.box.http;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class GsonArrayCallback<T> implements Callback {
    private Handler handler;

    public GsonArrayCallback(){
        handler = OkHttp3Utils.getInstance().getHandler();
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailed(call,e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        List<T> list = new ArrayList<T>();
        JsonParser parser = new JsonParser();
        // string() reads the whole body; an IOException thrown here goes back to OkHttp and does
        // not reach onFailed.
        String result = response.body().string();
        // The body must be a JSON array. An object or non-JSON body reaches onFailed.
        JsonArray objects;
        try {
            objects = parser.parse(result).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            // JsonParseException covers malformed text and IllegalStateException covers valid JSON
            // that is not an array; both are routed through onFailure so onFailed runs on the
            // handler thread.
            onFailure(call, new IOException(e));
            return;
        }

        Gson gson = new Gson();

        Type superclass = getClass().getGenericSuperclass();
        //得到用户填充的泛型
        Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        for (JsonElement obj : objects) {
            list.add(gson.fromJson(obj, (Class<T>) type));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onUi(list);
            }
        });
    }

    //切换到UI主线程
    public abstract void onUi(List<T> array);

    public abstract void onFailed(Call call, IOException e);
}
