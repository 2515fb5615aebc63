/*
 * Read-only user record in three levels: account fields, a Profile with personal data, and a Grade
 * inside it. Only username and the profile's introduce can be changed after loading, so a shown
 * record can take those two edits without a new request.
 */
package com.selrenix.center.bean;

import com.app.base.bean.IdentificationBean;

/**
 * A user's details (v1/user/view): name, joined time in seconds, whether it is me, and the profile.
 */
public class UserDetailInfo {
    private String username;
    private long created_at;
    /**
     * Kept as the raw integer; no boolean is derived from it here.
     */
    private int is_self;
    private Profile profile;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getIs_self() {
        return is_self;
    }

    public Profile getProfile() {
        return profile;
    }

    public static class Profile {
        private String avatar_path;
        /**
         * An integer code here, while PostUserInfo sends gender as a string.
         */
        private int gender;
        /**
         * Kept as read, with no unit conversion, unlike DraftBean's time.
         */
        private long birthday;
        private String province;
        private String city;
        private String introduce;
        /**
         * Like grade, a nested object that is null when the answer lacks it.
         */
        private IdentificationBean identification;
        private Grade grade;

        public String getAvatar_path() {
            return avatar_path;
        }

        public int getGender() {
            return gender;
        }

        public long getBirthday() {
            return birthday;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public IdentificationBean getIdentification() {
            return identification;
        }

        public Grade getGrade() {
            return grade;
        }
    }

    /**
     * A separate static class that Profile refers to, holding only the grade text.
     */
    public static class Grade {
        private String grade;

        public String getGrade() {
            return grade;
        }
    }
}
