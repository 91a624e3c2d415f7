/*
 * Deserializes the whole response body into one object of type T with Gson and delivers it to onUi
 * on the thread of the Handler from OkHttp3Utils. Request failures and Gson parse failures both
 * end in onFailed on that thread. T comes from the subclass's generic superclass, so callers must
 * create a subclass that names a concrete class for T.
 */
package com.jalravik.box.http;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class GsonObjectCallback<T> implements Callback {
    private Handler handler;

    public GsonObjectCallback(){
        handler = OkHttp3Utils.getInstance().getHandler();
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        // Posting keeps onFailed off OkHttp's worker thread, both for network errors and for the
        // parse errors that onResponse routes here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailed(call,e);
            }
        });
    }

    /**
     * A body that does not parse into the bean reaches onFailed; exceptions from reading are
     * thrown on OkHttp's thread and never reach onFailed.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        //结果不能是JsonArray或者String，不能是数组，否则解析成Bean没有值
        String result = response.body().string();

        Gson gson = new Gson();//需要用到GSON

        //表示的就是我们当前运行的类
        Class<?> runClass = getClass();

        //获取类上申明了的父类的泛型
        Type superclass = runClass.getGenericSuperclass();

        //想要得到泛型，就需要转化为ParameterizedType
        ParameterizedType parameterizedType = (ParameterizedType) superclass;

        //得到用户填充的泛型
        Type type = parameterizedType.getActualTypeArguments()[0];

        //原理：反射拿到的
        //用户的数据封装成 - Bean类型
        final T bean;
        try {
            bean = gson.fromJson(result, (Class<T>) type);
        } catch (JsonParseException e) {
            // JsonSyntaxException, thrown for malformed JSON or a shape that does not match T, is
            // a JsonParseException and is caught here.
            onFailure(call, new IOException(e));
            return;
        }
        //从子线程切换到主线程中
        handler.post(new Runnable() {
            @Override
            public void run() {
                onUi(bean);
            }
        });
    }

    //切换到UI主线程
    public abstract void onUi(T t);
    public abstract void onFailed(Call call, IOException e);
}
