/*
 * Holds the check results as three independent string fields with getters and setters. All three
 * start null, and nothing here checks that every one was set before the object is passed on.
 */
package com.selrenix.common.bean;

/**
 * The three values a passed Geetest check gives, sent along with an SMS code request.
 */
public class GtResult {
    protected String geetest_challenge;
    protected String geetest_validate;
    protected String geetest_seccode;

    public String getGeetest_challenge() {
        return geetest_challenge;
    }

    public void setGeetest_challenge(String geetest_challenge) {
        this.geetest_challenge = geetest_challenge;
    }

    public String getGeetest_validate() {
        return geetest_validate;
    }

    public void setGeetest_validate(String geetest_validate) {
        this.geetest_validate = geetest_validate;
    }

    public String getGeetest_seccode() {
        return geetest_seccode;
    }

    public void setGeetest_seccode(String geetest_seccode) {
        this.geetest_seccode = geetest_seccode;
    }
}
