/*
 * An OkGo callback that reads the body as text, turns it into T and routes the outcome to
 * overridable hooks. onSuccess(Response) handles 401 first, resolves T through dataType, parses
 * with fastjson and calls onSuccess(T). Parse failures and transport errors go to onError(String),
 * which shows a toast when a context is set. onFinish hides the loading view of the BaseImpl, if
 * one was given.
 */
package com.drasadex.library.mvp.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jianbian.baselib.mvp.impl.BaseImpl;
import com.jianbian.baselib.utils.ToastUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the body as text and parses it into T, the type argument given to this class.
 * HTTP 401 only calls find401(); any other outcome calls notfind401() first.
 */
public abstract class JsonCallBack<T> extends AbsCallback<String> {
    private Context context;
    /**
     * Optional: only the three-argument constructor sets it, so callbacks built otherwise skip the
     * loading dismissal.
     */
    private BaseImpl impl;

    public JsonCallBack() {
    }

    public JsonCallBack(Context context) {
        this.context = context;
    }

    public JsonCallBack(Context context, BaseImpl impl) {
        this.context = context;
        this.impl = impl;
    }

    @Override
    public String convertResponse(HttpURLConnection connection) throws Throwable {
        return StringCallback.read(connection.getInputStream());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Response<String> response) {
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            find401();
            return;
        }
        notfind401();
        T data;
        try {
            Type type = dataType();
            // A String type returns the body untouched. Any other type is parsed, and an exception
            // from parsing ends in onError without calling onSuccess.
            data = type == String.class ? (T) response.body() : JSON.parseObject(response.body(), type);
        } catch (Exception e) {
            onError("数据异常");
            return;
        }
        onSuccess(data);
    }

    @Override
    public void onError(Response<String> response) {
        notfind401();
        Throwable e = response.getException();
        // Uses the exception's message when it has one, else a fixed network-error text.
        onError(e == null || TextUtils.isEmpty(e.getMessage()) ? "网络异常" : e.getMessage());
    }

    @Override
    public void onFinish() {
        if (impl != null) impl.disLoading();
    }

    public void onSuccess(T data) {
    }

    public void onError(String error) {
        if (context != null && !TextUtils.isEmpty(error)) ToastUtils.show(context, error);
    }

    public void find401() {
    }

    public void notfind401() {
    }

    /** T as the subclasses fill it in, e.g. DtoMode<SiteModle>. */
    private Type dataType() {
        Map<TypeVariable<?>, Type> args = new HashMap<>();
        // Walks from the runtime class up to JsonCallBack, recording what each superclass's type
        // variables are bound to. Going child first lets a variable passed up by a parent be
        // replaced by what a child already bound. For A extends B<DtoMode<SiteModle>> and B<X>
        // extends JsonCallBack<X>, step one maps X to DtoMode<SiteModle>, and step two maps T to
        // that same type.
        for (Class<?> c = getClass(); c != JsonCallBack.class; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                Type[] actual = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments();
                TypeVariable<?>[] declared = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < actual.length; i++) {
                    args.put(declared[i], args.containsKey(actual[i]) ? args.get(actual[i]) : actual[i]);
                }
            }
        }
        Type type = args.get(JsonCallBack.class.getTypeParameters()[0]);
        // A T that is unbound or still a type variable falls back to Object.class.
        return type == null || type instanceof TypeVariable ? Object.class : type;
    }
}
