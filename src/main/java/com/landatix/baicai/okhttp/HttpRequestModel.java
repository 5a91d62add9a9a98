/*
 * Wraps OkGo requests and hands each response body, as text, to a RequestCallBack. The GET, POST
 * and DELETE methods parse the body as JSON and intercept three account-state codes. For each of
 * them they open the login, registration or invite-binding screen and finish the activity that
 * TKApplication reports; any other code reaches onSuccess with the raw body. The two methods with
 * Wechat in their names skip that check and send no token header. Every request is tagged with the
 * context passed in, and the POST, DELETE and Wechat POST methods also toast "网络异常" on a transport
 * error.
 */
package com.landatix.baicai.okhttp;

import android.content.Context;
import android.content.Intent;

import com.landatix.baicai.bean.Code;
import com.landatix.baicai.ui.BindInvitActivity;
import com.landatix.baicai.ui.LoginActivity;
import com.landatix.baicai.ui.RegisterActivity;
import com.landatix.baicai.ui.TKApplication;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestModel {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static HttpRequestModel instance = new HttpRequestModel();

    public static HttpRequestModel getInstance() {
        return instance;
    }

    /**
     * GET with the cached token as a header, or an empty string if none. Codes 4002, 4003 and 4004
     * open login, register or invite binding and finish TKApplication.getActivity(). In those
     * cases requestCallBack is not called. Any other code passes the raw body to onSuccess; a body
     * that is no JSON or has no code goes to onError.
     */
    public void onGetHttpOkGo(final Context mContext, String url, final RequestCallBack requestCallBack) {
        OkGo.<String>get(url)
                .headers("token", CacheData.getLoadCache(TKApplication.getContext()).getString("token", ""))//设置头
                .tag(mContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // The code is read again for each comparison; a body without a code
                            // throws JSONException at the first read.
                            if (jsonObject.getInt("code") == Code.CODE_TOKEN_WRONG.getValue()) {    //未登录
                                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                // The finished activity is whichever one TKApplication.getActivity
                                // returns, which need not be mContext, so the newly started screen
                                // takes its place.
                                TKApplication.getActivity().finish();
                            } else if (jsonObject.getInt("code") == Code.CODE_NO_BIND_PHONE.getValue()) {  //未注册,需要注册
                                mContext.startActivity(new Intent(mContext, RegisterActivity.class));
                                TKApplication.getActivity().finish();
                            } else if (jsonObject.getInt("code") == Code.CODE_NO_BIND_SUPER.getValue()) { //未填邀请码,需要填
                                mContext.startActivity(new Intent(mContext, BindInvitActivity.class));
                                TKApplication.getActivity().finish();
                            } else {
                                requestCallBack.onSuccess(response.body());
                            }
                        } catch (Exception e) {
                            // Only a JSONException reaches onError; any other exception thrown in
                            // the try, including one from inside requestCallBack.onSuccess, ends
                            // here with no callback at all.
                            if (e instanceof JSONException) requestCallBack.onError(response.body());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The parent's error handling runs first, then the body goes to the
                        // caller; unlike POST and DELETE, GET shows no toast.
                        super.onError(response);
                        requestCallBack.onError(response.body());
                    }
                });
    }

    /**
     * POST with the same token header and code handling as GET, sending params with the request; a
     * transport error also shows a short toast after the callback.
     */
    public void onPostHttpOkGo(final Context mContext, String url, HttpParams params, final RequestCallBack requestCallBack) {
        OkGo.<String>post(url)
                .headers("token", CacheData.getLoadCache(TKApplication.getContext()).getString("token", ""))//设置头
                .tag(mContext)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code") == Code.CODE_TOKEN_WRONG.getValue()) {    //未登录
                                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                TKApplication.getActivity().finish();
                            } else if (jsonObject.getInt("code") == Code.CODE_NO_BIND_PHONE.getValue()) {  //未注册,需要注册
                                mContext.startActivity(new Intent(mContext, RegisterActivity.class));
                                TKApplication.getActivity().finish();
                            } else if (jsonObject.getInt("code") == Code.CODE_NO_BIND_SUPER.getValue()) { //未填邀请码,需要填
                                mContext.startActivity(new Intent(mContext, BindInvitActivity.class));
                                TKApplication.getActivity().finish();
                            } else {
                                requestCallBack.onSuccess(response.body());
                            }
                        } catch (Exception e) {
                            if (e instanceof JSONException) requestCallBack.onError(response.body());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        requestCallBack.onError(response.body());
                        ToastUtils.showShortToast(mContext, "网络异常");
                    }
                });
    }

    /**
     * DELETE with the same code handling as GET but no token header.
     */
    public void onDeleteHttpOkGo(final Context mContext, String url, final RequestCallBack requestCallBack) {
        OkGo.<String>delete(url)
                .tag(mContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code") == Code.CODE_TOKEN_WRONG.getValue()) {    //未登录
                                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                TKApplication.getActivity().finish();
                            } else if (jsonObject.getInt("code") == Code.CODE_NO_BIND_PHONE.getValue()) {  //未注册,需要注册
                                mContext.startActivity(new Intent(mContext, RegisterActivity.class));
                                TKApplication.getActivity().finish();
                            } else if (jsonObject.getInt("code") == Code.CODE_NO_BIND_SUPER.getValue()){ //未填邀请码,需要填
                                mContext.startActivity(new Intent(mContext, BindInvitActivity.class));
                                TKApplication.getActivity().finish();
                            } else {
                                requestCallBack.onSuccess(response.body());
                            }
                        } catch (Exception e) {
                            if (e instanceof JSONException) requestCallBack.onError(response.body());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        requestCallBack.onError(response.body());
                        ToastUtils.showShortToast(mContext, "网络异常");
                    }
                });
    }

    /**
     * Plain GET with no token header and no code check; any successful body, JSON or not, goes
     * straight to onSuccess.
     */
    public void onWechatGetHttpOkGo(final Context mContext, String url, final RequestCallBack requestCallBack) {
        OkGo.<String>get(url)
                .tag(mContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        requestCallBack.onSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        requestCallBack.onError(response.body());
                    }
                });
    }

    /**
     * Plain POST with params, no token header and no code check; a transport error passes the body
     * to onError and then shows a short toast.
     */
    public void onWechatPostHttpOkGo(final Context mContext, String url, HttpParams params, final RequestCallBack requestCallBack) {
        OkGo.<String>post(url)
                .tag(mContext)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        requestCallBack.onSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        requestCallBack.onError(response.body());
                        ToastUtils.showShortToast(mContext, "网络异常");
                    }
                });
    }

}
