/*
 * Fetches image settings with a time-stamped signature and stores each raw JSON reply with its
 * arrival time before the normal parsing.
 */
package com.selrenix.common.api;

import com.app.encrypt.ByteData;
import com.selrenix.common.image.ImageSetup;
import com.selrenix.common.qiniu.ImageSetupInfo;
import com.selrenix.network.request.PostRequestServer;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import retrofit2.Call;

public class ImageSetupApiModel extends PostRequestServer<CommonApi, ImageSetup, ImageSetupApiModel> {

    @Override
    public ImageSetup convert(TypeAdapter<?> adapter, String json) throws IOException {
        // Saves the raw JSON and the current millis first, so the copy is stored even if the
        // parent convert then throws.
        ImageSetupInfo info = new ImageSetupInfo();
        info.setJson(json);
        info.setTime(System.currentTimeMillis());
        info.save();
        return super.convert(adapter, json);
    }

    @Override
    protected Call<ImageSetup> call(CommonApi api) {
        // Builds the signature from the time in seconds: it appends "selrenix", encodes the string
        // with ByteData.toBase64EncodeString and drops the first and last three characters. The
        // same seconds value is sent alongside it.
        long time = System.currentTimeMillis() / 1000;
        String fst = time + "selrenix";
        String sign = ByteData.build(fst).toBase64EncodeString();
        return api.getImageSetup(time, sign.substring(3,sign.length()-3));
    }
}
