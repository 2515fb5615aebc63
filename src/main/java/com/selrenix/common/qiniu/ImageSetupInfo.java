/*
 * Stores one cached setup string through LitePal together with the time it arrived, so a caller
 * can compare that time with now to decide whether the stored json may still be used.
 */
package com.selrenix.common.qiniu;

import org.litepal.crud.LitePalSupport;

/**
 * The last upload setup the server gave (its JSON as received) and when it came (epoch
 * milliseconds); QNUploadImageControl reuses it for one hour.
 */
public class ImageSetupInfo extends LitePalSupport {
    private String json;
    private long time;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
