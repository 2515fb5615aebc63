/*
 * Loads an editor tip text for the numeric type given through setType.
 */
package com.selrenix.common.api;

import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class GetEditorTipModel extends RequestDataServer<CommonApi, String, GetEditorTipModel> {

    private int type;

    @Override
    protected void onResponseResult(boolean isSuccessful, String result) {
        // Removes every double quote and turns each literal backslash-r-backslash-n sequence into
        // a real newline, so a quoted body like "a\r\nb" reaches listeners as a and b on two
        // lines.
        super.onResponseResult(isSuccessful, result.replace("\"","").replace("\\r\\n","\n"));
    }

    @Override
    protected Call<String> call(CommonApi api) {
        return api.getEditorTip(type);
    }

    public GetEditorTipModel setType(int type) {
        this.type = type;
        return this;
    }
}
