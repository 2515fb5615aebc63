/*
 * An immutable sign-up record: the constructor sets all nine fields once and the getters read
 * them. ApplyAddressActivity builds it from the form's raw text, so fields may be empty and
 * nothing here checks them. aid is 0 when the intent lacked it.
 */
package com.selrenix.exercise.model;

/**
 * An event sign-up: the event (aid) and the applicant's name, phone, postal address and QQ.
 */
public class AddressModel {
    private int aid;
    private String name;
    private String mobile;
    private String province;
    private String city;
    private String country;
    private String detail;
    private String code;
    private String qq;

    public AddressModel(int aid, String name, String mobile, String province, String city,
                        String country, String detail, String code, String qq) {
        this.aid = aid;
        this.name = name;
        this.mobile = mobile;
        this.province = province;
        this.city = city;
        this.country = country;
        this.detail = detail;
        this.code = code;
        this.qq = qq;
    }

    public int getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDetail() {
        return detail;
    }

    public String getCode() {
        return code;
    }

    public String getQq() {
        return qq;
    }
}
