/*
 * Application record that extends ProductBean with a delivery address, an application status code,
 * a nested ApplyContentBean and a creator id. All product fields and recycleType come unchanged
 * from the parent, so these instances also report type 0.
 */
package com.selrenix.experience.bean;

import com.app.base.db.AddressInfo;

/**
 * <h1>体验申请信息</h1>
 */

public class ApplyInfo extends ProductBean {

    /**
     * applay_status : 2
     * apply_content : {"content":"`体验报告`微信公众号已关注,<br>`体验官交流群`已加入","selected_time":1}
     */

    protected AddressInfo address;
    protected int applay_status;
    /**
     * Nested object whose shape matches the apply_content sample above: a text content plus
     * selected_time.
     */
    protected ApplyContentBean apply_content;
    protected int create_uid;

    public AddressInfo getAddress() {
        return address;
    }

    public int getApplay_status() {
        return applay_status;
    }

    public ApplyContentBean getApply_content() {
        return apply_content;
    }

    public int getCreate_uid() {
        return create_uid;
    }

    public void setAddress(AddressInfo address) {
        this.address = address;
    }

    public void setApplay_status(int applay_status) {
        this.applay_status = applay_status;
    }

    public void setApply_content(ApplyContentBean apply_content) {
        this.apply_content = apply_content;
    }

    public void setCreate_uid(int create_uid) {
        this.create_uid = create_uid;
    }
}
