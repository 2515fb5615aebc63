package com.app.base;

/**
 * Addresses of the app's server and of its H5 pages, and the debug switches.
 * <p>
 * The hosts are settings (Java system properties), so a test or the launcher can point the app at
 * another server: {@code selsario.api.base} for the API (Retrofit's base URL, ending in '/') and
 * {@code selsario.h5.base} for the web pages; without them the app's own hosts are used.
 */
public final class Api {

    /** Debug build switches; set at start from AppSwitch (the debug screen changes them). */
    public static boolean isDebugs = false;
    public static boolean logDebugs = false;
    public static boolean fastDebugs = false;

    public static final String BASE_URL = System.getProperty("selsario.api.base", "https://opser.api.app.example/");

    /** Host of the H5 (mobile web) pages, without a trailing '/'. */
    public static final String H5_URL = System.getProperty("selsario.h5.base", "https://opser.wap.app.example");

    /** Host of the desktop site. */
    public static final String BASE_PC_URL = System.getProperty("selsario.pc.base", "https://www.app.example");

    // pages of one item: the item's id is appended
    public static final String ARTICLE_URL = H5_URL + "/article-detail/";
    public static final String ARTICLE_DRAFT_URL = H5_URL + "/article-detail/draft/";
    public static final String INTEREST_DETAIL_URL = H5_URL + "/ins-detail/";
    public static final String HOT_LABEL_DETAIL_URL = H5_URL + "/ins-hot/";
    public static final String LABEL_DETAIL_URL = H5_URL + "/label-details?id=";
    public static final String IDLE_URL = H5_URL + "/sale-detail/";
    public static final String LOTTERY_DETAIL_URL = H5_URL + "/lottery-detail/";
    public static final String PK_DETAIL_URL = H5_URL + "/activity-pk/";
    public static final String CLUB_DETAIL_URL = H5_URL + "/activity-club/";
    public static final String ACTIVITY_DETAIL_URL = H5_URL + "/activity-salon/";
    public static final String REMARK_DETAIL_URL = H5_URL + "/review-detail/";
    public static final String PRODUCT_DETAIL_URL = H5_URL + "/product-details/";
    public static final String EXPERIENCE_PRODUCT_URL = H5_URL + "/evaluating-detail/";
    public static final String EXPERIENCE_REPORT_URL = H5_URL + "/evaluating-use/";
    public static final String EXPERIENCE_DRAFT_URL = H5_URL + "/evaluating-use/draft/";
    public static final String WHALE_DAILY_URL = H5_URL + "/news-daily/";
    public static final String WHALE_READ_URL = H5_URL + "/news-read/";
    public static final String WHALE_ARTICLE_URL = H5_URL + "/news-details/";
    public static final String WHALE_PIC_DETAIL_URL = H5_URL + "/picture-detail/";
    public static final String WHALE_PIC_ACTIVITY_URL = H5_URL + "/picture-activity/";
    public static final String VIDEO_DETAIL_URL = H5_URL + "/video-detail/";
    public static final String VIDEO_LIVE_URL = H5_URL + "/live-video/";
    public static final String NORMAL_LIVE_URL = H5_URL + "/live-normal/";

    // whole pages
    public static final String WHALE_PIC_ALBUM_URL = H5_URL + "/picture-album";
    public static final String WHALE_PIC_PLAN_URL = H5_URL + "/picture-plan";
    public static final String WHALE_PIC_RANK_URL = H5_URL + "/picture-rank";
    public static final String WHALE_PIC_DOWN_RANK_URL = H5_URL + "/picture-rank/down";
    public static final String WHALE_PIC_PRAISE_RANK_URL = H5_URL + "/picture-rank/praise";
    public static final String WHALE_PIC_MAN_RANK_URL = H5_URL + "/picture-rank/expert";
    public static final String AGREEMENT_LICENSE_URL = H5_URL + "/agreement";
    public static final String PRIVACY_POLICY_URL = H5_URL + "/privacy";
    public static final String COMMUNITY_GUIDELINES_URL = H5_URL + "/community-guidelines";
    public static final String UNSUBSCRIBE_URL = H5_URL + "/unsubscribe";
    public static final String THREE_SDK_URL = "https://m.app.example/privacy-sdk";

    private Api() {
    }
}
