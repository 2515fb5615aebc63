/*
 * Holds Gson-deserialized upload settings: a token and a Module table keyed by numeric module ids.
 * Each Value in the table can carry avatar, comment and content Bucket entries. getBucket picks
 * the module's comment or content entry and returns its bucket name, or "default" when nothing
 * usable is found.
 */
package com.selrenix.common.image;

import com.app.kotlin.JudgeUtilKt;
import com.google.gson.annotations.SerializedName;

public class ImageSetup {

    private Module module;

    /**
     * The token is carried with the module table, and getBucket does not read it.
     */
    private String token;

    public Module getModule() {
        return module;
    }

    public String getToken() {
        return token;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Each field is filled from the JSON key of its id, so "14" goes to value14. Ids with no
     * field, such as "7", are not read.
     */
    public static class Module {
        @SerializedName("1")
        private Value value1;
        @SerializedName("2")
        private Value value2;
        @SerializedName("3")
        private Value value3;
        @SerializedName("4")
        private Value value4;
        @SerializedName("5")
        private Value value5;
        @SerializedName("6")
        private Value value6;
        @SerializedName("10")
        private Value value10;
        @SerializedName("11")
        private Value value11;
        @SerializedName("14")
        private Value value14;
        @SerializedName("15")
        private Value value15;
        @SerializedName("16")
        private Value value16;
        @SerializedName("17")
        private Value value17;
        @SerializedName("18")
        private Value value18;
        @SerializedName("24")
        private Value value24;
        @SerializedName("27")
        private Value value27;
        @SerializedName("30")
        private Value value30;

        /**
         * Resolves the bucket name for a module. isComment chooses the comment entry and otherwise
         * the content entry. The avatar entry is never consulted here.
         */
        public String getBucket(int moduleId, boolean isComment) {
            Value value = null;
            // Only the sixteen listed ids have a case. Any other id, such as 7 or 99, leaves value
            // null.
            switch (moduleId) {
                case 1:
                    value = value1;
                    break;
                case 2:
                    value = value2;
                    break;
                case 3:
                    value = value3;
                    break;
                case 4:
                    value = value4;
                    break;
                case 5:
                    value = value5;
                    break;
                case 6:
                    value = value6;
                    break;
                case 10:
                    value = value10;
                    break;
                case 11:
                    value = value11;
                    break;
                case 14:
                    value = value14;
                    break;
                case 15:
                    value = value15;
                    break;
                case 16:
                    value = value16;
                    break;
                case 17:
                    value = value17;
                    break;
                case 18:
                    value = value18;
                    break;
                case 24:
                    value = value24;
                    break;
                case 27:
                    value = value27;
                    break;
                case 30:
                    value = value30;
                    break;
            }
            // bucket stays null when the id has no case, the module entry is absent, or the chosen
            // Bucket is missing.
            String bucket = null;
            if (value != null) {
                if (isComment) {
                    if (value.getComment() != null) {
                        bucket = value.getComment().getBucket();
                    }
                } else {
                    if (value.getContent() != null) {
                        bucket = value.getContent().getBucket();
                    }
                }
            }
            // Every outcome passes through this check. Example: getBucket(5, true) with a comment
            // bucket of empty text returns "default", and one named "img" returns "img".
            return JudgeUtilKt.isEmpty(bucket)? "default" : bucket;
        }

        public Value getValue1() {
            return value1;
        }

        public Value getValue10() {
            return value10;
        }

        public Value getValue11() {
            return value11;
        }

        public Value getValue14() {
            return value14;
        }

        public Value getValue15() {
            return value15;
        }

        public Value getValue16() {
            return value16;
        }

        public Value getValue17() {
            return value17;
        }

        public Value getValue18() {
            return value18;
        }

        public Value getValue2() {
            return value2;
        }

        public Value getValue24() {
            return value24;
        }

        public Value getValue27() {
            return value27;
        }

        public Value getValue3() {
            return value3;
        }

        public Value getValue30() {
            return value30;
        }

        public Value getValue4() {
            return value4;
        }

        public Value getValue5() {
            return value5;
        }

        public Value getValue6() {
            return value6;
        }

        public void setValue1(Value value1) {
            this.value1 = value1;
        }

        public void setValue10(Value value10) {
            this.value10 = value10;
        }

        public void setValue11(Value value11) {
            this.value11 = value11;
        }

        public void setValue14(Value value14) {
            this.value14 = value14;
        }

        public void setValue15(Value value15) {
            this.value15 = value15;
        }

        public void setValue16(Value value16) {
            this.value16 = value16;
        }

        public void setValue17(Value value17) {
            this.value17 = value17;
        }

        public void setValue18(Value value18) {
            this.value18 = value18;
        }

        public void setValue2(Value value2) {
            this.value2 = value2;
        }

        public void setValue24(Value value24) {
            this.value24 = value24;
        }

        public void setValue27(Value value27) {
            this.value27 = value27;
        }

        public void setValue3(Value value3) {
            this.value3 = value3;
        }

        public void setValue30(Value value30) {
            this.value30 = value30;
        }

        public void setValue4(Value value4) {
            this.value4 = value4;
        }

        public void setValue5(Value value5) {
            this.value5 = value5;
        }

        public void setValue6(Value value6) {
            this.value6 = value6;
        }

        public static class Value {
            private Bucket avatar;
            private Bucket comment;
            private Bucket content;

            /**
             * A fluent setter that returns this, so calls can be chained, unlike the void setters
             * below.
             */
            public Value avatar(Bucket avatar) {
                this.avatar = avatar;
                return this;
            }

            public Bucket getAvatar() {
                return this.avatar;
            }

            public Bucket getComment() {
                return comment;
            }

            public Bucket getContent() {
                return content;
            }

            public void setComment(Bucket comment) {
                this.comment = comment;
            }

            public void setContent(Bucket content) {
                this.content = content;
            }
        }

        /**
         * water_mark is kept next to the name, but getBucket returns only the name.
         */
        public static class Bucket {
            private String bucket;
            private boolean water_mark;

            public String getBucket() {
                return bucket;
            }

            public boolean isWater_mark() {
                return water_mark;
            }

            public void setBucket(String bucket) {
                this.bucket = bucket;
            }

            public void setWater_mark(boolean water_mark) {
                this.water_mark = water_mark;
            }
        }
    }
}
