/*
 * Builds the form fields for a vote request, each value sent as a plain-text OkHttp RequestBody.
 */
package com.selrenix.exercise.model;

import com.app.base.intface.IBaseMvpModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VoteModel implements IBaseMvpModel {
    private int id;
    private boolean isSquare;

    public VoteModel(int id, boolean isSquare) {
        this.id = id;
        this.isSquare = isSquare;
    }

    /**
     * Builds a fresh map on each call. Example: new VoteModel(7, false) gives id "7" and type
     * "disagree", while isSquare true gives type "agree".
     */
    public Map<String, RequestBody> getParams() {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("id", toRequestBody(id));
        if (!isSquare) {
            map.put("type", toRequestBody("disagree"));
        } else {
            map.put("type", toRequestBody("agree"));
        }
        return map;
    }

    private RequestBody toRequestBody(Object value) {
        return RequestBody
                .create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    /**
     * No validation is done, so the model always passes and reports an empty error message.
     */
    @Override
    public boolean checkModel() {
        return true;
    }

    @Override
    public String getErrorMessage() {
        return "";
    }
}
