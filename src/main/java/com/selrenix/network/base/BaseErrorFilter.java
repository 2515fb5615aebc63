/*
 * Turns failed Retrofit calls into text for the user, where an empty string means show nothing.
 * byThrowableMessage returns an HttpErrorException's message unless it contains "failed to", and
 * an empty string for any other throwable. byNetErrorMessage returns a fixed message when there is
 * no connection or the status is 500 or above; otherwise it reads the error body and hands it to
 * getError. getError treats 401 as an expired session and otherwise parses the body as BaseResult
 * to choose a message.
 */
package com.selrenix.network.base;

import android.text.TextUtils;

import com.app.base.Api;
import com.app.base.bean.BaseResult;
import com.app.base.event.LoginEvent;
import com.app.base.utils.LoginUtils;
import com.app.lib.gson.GsonUtils;
import com.app.lib.log.LogUtils;
import com.app.tool.Tools;
import com.selrenix.network.request.HttpErrorException;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class BaseErrorFilter {

    public static final String STATUS_MESSAGE = "系统正在开小差,请稍后重试";


    public static String byThrowableMessage(Throwable e) {
        if (Api.logDebugs) e.printStackTrace();
        if (e instanceof HttpErrorException) {
            String msg = e.getMessage();

            if(msg != null && !msg.contains("failed to")){
                return msg;
            }
            return "";
        }
        if (e != null && e.getMessage() != null && e.getMessage().contains("only-if")) {
            return "";
        }
        return "";
    }

    public static String byNetErrorMessage(Call call, Response response) {
        if (!Tools.Net.isConnected()){
            return "网络请求失败,请检查网络配置";
        }

        if (response != null){
            if (response.code() >= 500) {
                return STATUS_MESSAGE;
            }
            ResponseBody body = response.errorBody();
            int code = response.code();
            String string = null;
            try {
               // A failed read is swallowed and leaves string null, so getError returns
               // STATUS_MESSAGE for any code but 401.
               string = body.string();
            }catch (Exception e){

            }
            return getError(call, code, string);
        }
        LogUtils.e("noah", "byNetErrorMessage");
        return "";
    }

    private static String getError(Call call, int code, String error) {
        if (code == 401) {
            try {
                String message = "登录认证过期:" + call.request().toString();
                // The report sits in a catch-all so that a reporting failure cannot stop the
                // logout below.
                CrashReport.postCatchedException(new UserDefinedException(message));
            } catch (Throwable throwable) {
            }
            // Only a logged-in user is logged out and a LoginEvent(false) posted; otherwise the
            // user is simply asked to log in.
            if (LoginUtils.isHasLogin()) {
                LoginUtils.getInstance().logout();
                EventBus.getDefault().post(new LoginEvent(false));
                return "登录认证已过期,请重新登录";
            }
            return "请登录后再操作";
        }
        LogUtils.e("BaseErrorFilter", "byNetErrorMessage=" + error);
        if (code >= 500) {
            return STATUS_MESSAGE;
        }

        if(TextUtils.isEmpty(error)){
            return STATUS_MESSAGE;
        }

        BaseResult baseResult = GsonUtils.get(error, BaseResult.class);
        if (baseResult == null) return STATUS_MESSAGE;
        // Error code 40004 with data appends the countdown: message "wait" and countdown 30 give
        // "wait:30".
        if (baseResult.getError_code() == 40004 && baseResult.getData() != null) {
            return baseResult.getMessage() + ":" + baseResult.getData().getCountdown();
        }

        String msg = baseResult.getMessage();
        if (TextUtils.isEmpty(msg)) {
            return STATUS_MESSAGE;
        }
        if (msg.contains("only-if")){
            return "";
        }
        if (msg.contains("Rate limit exceeded")) {
            return "刷新太快啦,休息一下吧~";
        }
        return msg;
    }
}
