/*
 * A request model set up with setType and run by its base class: call builds the Retrofit call,
 * and onResponseResult cleans the text before the base class delivers it.
 */
package com.selrenix.common.api;

import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

/**
 * Loads the hint shown in the comment box for the given content type.
 */
public class CommentHintModel extends RequestDataServer<CommonApi, String, CommentHintModel> {

    /**
     * 0 until setType is called; it is read when the call is built.
     */
    private int type;

    @Override
    protected void onResponseResult(boolean isSuccessful, String result) {
        // The hint comes as a JSON string: its quotes are dropped and literal \r\n become newlines.
        super.onResponseResult(isSuccessful, result == null ? null : result.replace("\"", "").replace("\\r\\n", "\n"));
    }

    @Override
    protected Call<String> call(CommonApi api) {
        return api.getCommentHint(type);
    }

    public CommentHintModel setType(int type) {
        this.type = type;
        return this;
    }
}
