/*
 * Collects in one flat class the fields that several kinds of feed content use. A given item fills
 * only the fields its kind needs, and the rest keep their defaults of zero, 0.0 or null. Every
 * field has a plain getter and setter with no checks or conversions, so a value read back is
 * exactly what was set.
 */
package com.selrenix.common.bean;

/**
 * Extra data of a feed item, by the kind of content it carries: product review scores, second-hand price, event, live, lottery and test states, video length, picture size.
 */
public class InterestExtraBean {
    /**
     * A plain int with no range check here.
     */
    protected int have;
    protected int product_id;
    protected String title;
    /**
     * Scores are doubles, so a value with a fraction such as 8.5 is kept as given and is not
     * rounded here.
     */
    protected double product_score;
    protected double self_score;
    /**
     * A long time like BaseBean's issue_date. This class does not extend BaseBean, so it holds its
     * own copy.
     */
    protected long issue_date;
    /**
     * Text rather than a number, like IdleBean's price, and never parsed here.
     */
    protected String price;
    protected String province;
    /**
     * Two free-text strings, either of which stays null when the item sets no such points.
     */
    protected String agree_point;
    protected String disagree_point;
    /**
     * The status ints here (apply, list, live and lottery) carry codes whose meaning lies with the
     * code that reads them. All of them start at zero.
     */
    protected int apply_status;
    /**
     * num is a string here but an int in SearchBean, so copying a value between the two needs a
     * conversion.
     */
    protected String num;
    protected String unit;
    /**
     * Counts are plain ints with no check against negative values.
     */
    protected int sign_num;
    protected int choose_num;
    protected int list_status;
    protected int live_type;
    protected int live_status;
    /**
     * Longs like BaseBean's times; zero means unset.
     */
    protected long start_time;
    protected long end_time;
    protected int lottery_status;
    /**
     * Kept as text exactly as set; nothing here checks its format.
     */
    protected String background_color;
    /**
     * An int, so the length has no fractional part; this class does not fix its unit.
     */
    protected int duration;
    /**
     * Int sizes, while AttachmentBean and SearchBean use floats. Both are zero when the item has
     * none, so an aspect ratio computed from them would fail or come out infinite.
     */
    protected int width;
    protected int height;

    public int getHave() {
        return have;
    }

    public void setHave(int have) {
        this.have = have;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getProduct_score() {
        return product_score;
    }

    public void setProduct_score(double product_score) {
        this.product_score = product_score;
    }

    public double getSelf_score() {
        return self_score;
    }

    public void setSelf_score(double self_score) {
        this.self_score = self_score;
    }

    public long getIssue_date() {
        return issue_date;
    }

    public void setIssue_date(long issue_date) {
        this.issue_date = issue_date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAgree_point() {
        return agree_point;
    }

    public void setAgree_point(String agree_point) {
        this.agree_point = agree_point;
    }

    public String getDisagree_point() {
        return disagree_point;
    }

    public void setDisagree_point(String disagree_point) {
        this.disagree_point = disagree_point;
    }

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getSign_num() {
        return sign_num;
    }

    public void setSign_num(int sign_num) {
        this.sign_num = sign_num;
    }

    public int getChoose_num() {
        return choose_num;
    }

    public void setChoose_num(int choose_num) {
        this.choose_num = choose_num;
    }

    public int getList_status() {
        return list_status;
    }

    public void setList_status(int list_status) {
        this.list_status = list_status;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getLottery_status() {
        return lottery_status;
    }

    public void setLottery_status(int lottery_status) {
        this.lottery_status = lottery_status;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
