/*
 * Holds one parsed server answer: callers check isSuccess, then read getItems or getResult, and on
 * failure call showError. showError goes through getErrorMessage, so the default text is used when
 * the message is missing or empty. negationBoolean is a static helper for toggling the server's
 * 0/1 flags.
 */
package com.app.base.bean;

import android.text.TextUtils;

import com.app.base.utils.ToastUtils;

import java.util.List;

/**
 * Envelope of the server's JSON answers: a success flag with a message, and the payload either as a
 * page of {@code items} or as one {@code result}. Error answers may carry an {@code error_code} and
 * extra {@code data} (the seconds to wait, for error 40004).
 */
public class BaseResult<T> {

    /** Shown when an error answer brings no message of its own. */
    public static final String DEFAULT_ERROR = "系统正在开小差,请稍后重试";

    /**
     * Whether the request succeeded; it alone decides whether getErrorMessage returns null,
     * whatever status or error_code hold.
     */
    private boolean success;
    private int status;
    private String message;
    /**
     * Keeps the JSON key's own spelling and is read through getError_code; there is no setter.
     */
    private int error_code;
    private String token;
    private List<T> items;
    private T result;
    /**
     * May be null, so callers check it before reading the countdown.
     */
    private ErrorData data;

    /**
     * Flips a 0/1 flag (is_focus, is_favourite ...): 1 becomes 0, anything else becomes 1.
     */
    public static int negationBoolean(int flag) {
        // Example: 1 gives 0, while 0, 2 or -1 all give 1, so after one flip the value is always 0
        // or 1.
        return flag == 1 ? 0 : 1;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getError_code() {
        return error_code;
    }

    public String getToken() {
        return token;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public T getResult() {
        return result;
    }

    public ErrorData getData() {
        return data;
    }

    /**
     * The message to show for a failed answer (its own message, else the default one); null when
     * the request succeeded.
     */
    public String getErrorMessage() {
        if (success) {
            return null;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to
        // DEFAULT_ERROR.
        return TextUtils.isEmpty(message) ? DEFAULT_ERROR : message;
    }

    /**
     * Toasts the error message of a failed answer; does nothing for a successful one.
     */
    public void showError() {
        String error = getErrorMessage();
        // A null error means the request succeeded, so nothing is toasted.
        if (error != null) {
            ToastUtils.showShort(error);
        }
    }

    /**
     * Extra data of an error answer.
     */
    public static class ErrorData {
        /**
         * Seconds to wait; as an int field it stays 0 when never set.
         */
        private int countdown;

        public int getCountdown() {
            return countdown;
        }
    }
}
