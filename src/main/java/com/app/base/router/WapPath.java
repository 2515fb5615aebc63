/*
 * Holds regular-expression strings for the web links of one site, written as Java string literals,
 * so each backslash pair stands for one regex backslash. Most entries come in pairs: a full
 * pattern that describes a whole link, and a shorter fragment pattern, named with REGEX, that
 * picks out the path piece carrying a numeric id. Many page kinds have two mobile link shapes, one
 * kebab-case and one camelCase, and each shape has its own pair. Most full patterns share one
 * scheme and host prefix, so the tail after the host is what tells page kinds apart.
 */
package com.app.base.router;

/**
 * 线上路径
 * 有的页面 手机地址和pc地址不同就需要两个：如 文章
 */
public interface WapPath {

    /**
     * The "https*" part accepts http or https, since s* lets the s be absent. The
     * ".*\\.*example.*" part lets any subdomain text, any run of literal dots, then example and
     * any further text sit before the slash.
     */
    String WAP_START = "https*://.*\\.*example.*/";

    /**
     * The two digit runs use \\d*, so either may be empty; live-12-3.html and live--.html both fit
     * the tail.
     */
    String PC_LIVE = "https*://.*\\.*example.*/live-\\d*-\\d*.html";
    /**
     * Unlike most fragments, this one ends in a literal dash instead of \\D*. On live-12-3.html it
     * yields live-12-, the same span that article-\\d*\\D* yields on article-12-3.html, because
     * \\D* takes the dash and stops at the digit 3.
     */
    String PC_LIVE_REGEX = "live-\\d*-";

    String PC_INTEREST = "https*://.*\\.*example.*/inst-\\d*-\\d*.html";
    String PC_INTEREST_REGEX = "inst-\\d*\\D*";

    String PC_ARTICLE = "https*://.*\\.*example.*/article-\\d*-\\d*.html";
    String PC_ARTICLE_REGEX = "article-\\d*\\D*";

    String PC_HOT_DISCUSS = "https*://.*\\.*example.*/discuss-\\d*-\\d*.html";
    String PC_HOT_DISCUSS_REGEX = "discuss-\\d*\\D*";

    /**
     * PC_CLUB, PC_SALON and PC_PK share the activity-<digits>- shape and differ only in the fixed
     * last number, 18, 19 or 17. The one shared PC_ACTIVITY_REGEX fragment therefore cannot tell
     * them apart; only the full patterns can.
     */
    String PC_CLUB = "https*://.*\\.*example.*/activity-\\d*-18.html";
    String PC_ACTIVITY_REGEX = "activity-\\d*\\D*";

    String PC_TAG = "https*://.*\\.*example.*/tag-\\d*-\\d*.html";
    String PC_TAG_REGEX = "tag-\\d*\\D*";

    String PC_SALON = "https*://.*\\.*example.*/activity-\\d*-19.html";
    String PC_PK = "https*://.*\\.*example.*/activity-\\d*-17.html";

    /**
     * The value after uid= is \\w*, so letters, digits and underscore are all accepted, and it may
     * be empty.
     */
    String PC_PERSONAL_DETAILS = "https*://.*\\.*example.*/user\\?uid=\\w*";
    /**
     * The fragment is only the key uid=, with no value part.
     */
    String PC_PERSONAL_DETAILS_REGEX = "uid=";

    /**
     * The three news patterns differ only in the fixed last number, 15, 14 or 16, and their three
     * fragment constants hold the same string.
     */
    String PC_WHALE_DAY = "https*://.*\\.*example.*/news-\\d*-15.html";
    String PC_WHALE_DAY_REGEX = "news-\\d*\\D*";

    String PC_WHALE_NEW = "https*://.*\\.*example.*/news-\\d*-14.html";
    String PC_WHALE_NEW_REGEX = "news-\\d*\\D*";

    String PC_WHALE_READING = "https*://.*\\.*example.*/news-\\d*-16.html";
    String PC_WHALE_READING_REGEX = "news-\\d*\\D*";

    String PC_PRODUCT = "https*://.*\\.*example.*/evaluating-\\d*-\\d*.html";
    String PC_PRODUCT_REGEX = "evaluating-\\d*\\D*";

    /**
     * Because the slash sits right before evaluating, PC_PRODUCT's tail cannot match an
     * evaluating-use- link, as u is neither a digit nor the required dash. The fragment
     * evaluating-\\d*\\D* still fits the start of evaluating-use-5-1.html, taking no digits and
     * then use- as non-digits.
     */
    String PC_EXPER = "https*://.*\\.*example.*/evaluating-use-\\d*-\\d*.html";
    String PC_EXPER_REGEX = "evaluating-use-\\d*\\D*";

    String PC_IDLE = "https*://.*\\.*example.*/sale-\\d*-\\d*.html";
    String PC_IDLE_REGEX = "sale-\\d*\\D*";


    //文章
    String WAP_ARTICLE = "https*://.*\\.*example.*/article-detail/\\d*\\D*";
    /**
     * On article-detail/123?from=x the fragment spans all of article-detail/123?from=x, since \\D*
     * keeps taking non-digits up to the next digit or the end; on article-detail/123 it ends right
     * after 123.
     */
    String WAP_ARTICLE_REGEX = "article-detail/\\d*\\D*";
    String WAP_ARTICLE_1 = "https*://.*\\.*example.*/articleDetail/\\d*\\D*";
    String WAP_ARTICLE_REGEX_1 = "articleDetail/\\d*\\D*";

    //活动 之轻吧
    String WAP_CLUB = "https*://.*\\.*example.*/activity-club/\\d*\\D*";
    String WAP_CLUB_REGEX = "activity-club/\\d*\\D*";
    String WAP_CLUB_1 = "https*://.*\\.*example.*/tailNightClub/\\d*\\D*";
    String WAP_CLUB_REGEX_1 = "tailNightClub/\\d*\\D*";

    //活动 之pk
    String WAP_PK = "https*://.*\\.*example.*/activity-pk/\\d*\\D*";
    String WAP_PK_REGEX = "activity-pk/\\d*\\D*";
    String WAP_PK_1 = "https*://.*\\.*example.*/tailPk/\\d*\\D*";
    String WAP_PK_REGEX_1 = "tailPk/\\d*\\D*";

    //活动 之沙龙
    String WAP_SALON = "https*://.*\\.*example.*/activity-salon/\\d*\\D*";
    String WAP_SALON_REGEX = "activity-salon/\\d*\\D*";
    String WAP_SALON_1 = "https*://.*\\.*example.*/activityDetail/\\d*\\D*";
    String WAP_SALON_REGEX_1 = "activityDetail/\\d*\\D*";

    //话题
    String WAP_LABEL = "https*://.*\\.*example.*/label-details\\?id=\\d*\\D*";
    /**
     * Both label fragments hold the same id= based string, so the fragment alone does not tell the
     * kebab-case link from the camelCase one.
     */
    String WAP_LABEL_REGEX = "id=\\d*\\D*";
    String WAP_LABEL_1 = "https*://.*\\.*example.*/labelDetails\\?id=\\d*\\D*";
    String WAP_LABEL_REGEX_1 = "id=\\d*\\D*";

    //鲸日报
    String WAP_WHALE_DAY = "https*://.*\\.*example.*/news-daily/\\d*\\D*";
    String WAP_WHALE_DAY_REGEX = "news-daily/\\d*\\D*";
    /**
     * Like its siblings, this pattern has "\\d*", so it takes any run of digits
     * before the non-digit tail.
     */
    String WAP_WHALE_DAY_1 = "https*://.*\\.*example.*/whaleDailyDetails/\\d*\\D*";
    String WAP_WHALE_DAY_REGEX_1 = "whaleDailyDetails/\\d*\\D*";

    //鲸速读
    String WAP_WHALE_READING = "https*://.*\\.*example.*/news-read/\\d*\\D*";
    String WAP_WHALE_READING_REGEX = "news-read/\\d*\\D*";
    String WAP_WHALE_READING_1 = "https*://.*\\.*example.*/whaleReadingDetails/\\d*\\D*";
    String WAP_WHALE_READING_REGEX_1 = "whaleReadingDetails/\\d*\\D*";

    //鲸选
    String WAP_SHOP = "https*://.*\\.*example.*/poison-details/\\d*\\D*";
    String WAP_SHOP_REGEX = "poison-details/\\d*\\D*";
    String WAP_SHOP_1 = "https*://.*\\.*example.*/tailPoison/\\d*\\D*";
    String WAP_SHOP_REGEX_1 = "tailPoison/\\d*\\D*";

    //鲸新闻
    String WAP_WHALE_NEW = "https*://.*\\.*example.*/news-details/\\d*\\D*";
    String WAP_WHALE_NEW_REGEX = "news-details/\\d*\\D*";
    String WAP_WHALE_NEW_1 = "https*://.*\\.*example.*/whaleArticleDetails/\\d*\\D*";
    String WAP_WHALE_NEW_REGEX_1 = "whaleArticleDetails/\\d*\\D*";

    //鲸新闻 图片
    String WAP_WHALE_PIC = "https*://.*\\.*example.*/picture-detail/\\d*\\D*";
    String WAP_WHALE_PIC_REGEX = "picture-detail/\\d*\\D*";
    String WAP_WHALE_PIC_1 = "https*://.*\\.*example.*/whalePictureArticleDetails/\\d*\\D*";
    String WAP_WHALE_PIC_REGEX_1 = "whalePictureArticleDetails/\\d*\\D*";

    //鲸新闻 图库
    String WAP_WHALE_PIC_ALBUM = "https*://.*\\.*example.*/album-details/\\d*\\D*";
    String WAP_WHALE_PIC_ALBUM_REGEX = "album-details/\\d*\\D*";
    String WAP_WHALE_PIC_ALBUM_1 = "https*://.*\\.*example.*/albumDetails/\\d*\\D*";
    String WAP_WHALE_PIC_ALBUM_REGEX_1 = "albumDetails/\\d*\\D*";

    //鲸新闻 活动
    String WAP_WHALE_PIC_ACTIVITY = "https*://.*\\.*example.*/picture-activity/\\d*\\D*";
    String WAP_WHALE_PIC_ACTIVITY_REGEX = "picture-activity/\\d*\\D*";
    String WAP_WHALE_PIC_ACTIVITY_1 = "https*://.*\\.*example.*/mapActivityDetails/\\d*\\D*";
    String WAP_WHALE_PIC_ACTIVITY_REGEX_1 = "mapActivityDetails/\\d*\\D*";

    //直播
    String WAP_LIVE_VIDEO = "https*://.*\\.*example.*/live-video/\\d*\\D*";
    String WAP_LIVE_VIDEO_REGEX = "live-video/\\d*\\D*";
    String WAP_LIVE_VIDEO_1 = "https*://.*\\.*example.*/liveVideoDetail/\\d*\\D*";
    String WAP_LIVE_VIDEO_REGEX_1 = "liveVideoDetail/\\d*\\D*";

    //图文直播
    String WAP_LIVE_NORMAL = "https*://.*\\.*example.*/live-normal/\\d*\\D*";
    String WAP_LIVE_NORMAL_REGEX = "live-normal/\\d*\\D*";
    String WAP_LIVE_NORMAL_1 = "https*://.*\\.*example.*/liveNormalDetail/\\d*\\D*";
    String WAP_LIVE_NORMAL_REGEX_1 = "liveNormalDetail/\\d*\\D*";

    //感兴趣 之制品
    String WAP_INTEREST = "https*://.*\\.*example.*/ins-detail/\\d*\\D*";
    String WAP_INTEREST_REGEX = "ins-detail/\\d*\\D*";
    String WAP_INTEREST_1 = "https*://.*\\.*example.*/interestTopicDetails/\\d*\\D*";
    String WAP_INTEREST_REGEX_1 = "interestTopicDetails/\\d*\\D*";

    //感兴趣 之特殊制品
    String WAP_INTEREST_SPECIAL = "https*://.*\\.*example.*/topic-(h5-)*\\d*-1.html";
    /**
     * In topic-h5-42-1.html the first place this fragment fits is -42-, since the dash after topic
     * is followed by h, which is neither a digit nor a dash.
     */
    String WAP_INTEREST_SPECIAL_REGEX = "-\\d*-";

    //感兴趣 之行业热点
    String WAP_HOT_LABEL = "https*://.*\\.*example.*/ins-hot/\\d*\\D*";
    String WAP_HOT_LABEL_REGEX = "ins-hot/\\d*\\D*";
    String WAP_HOT_LABEL_1 = "https*://.*\\.*example.*/interestHotDiscuss/\\d*\\D*";
    String WAP_HOT_LABEL_REGEX_1 = "interestHotDiscuss/\\d*\\D*";

    //众测
    String WAP_PRODUCT = "https*://.*\\.*example.*/evaluating-detail/\\d*\\D*";
    String WAP_PRODUCT_REGEX = "evaluating-detail/\\d*\\D*";
    String WAP_PRODUCT_1 = "https*://.*\\.*example.*/crowdTestDetail/\\d*\\D*";
    String WAP_PRODUCT_REGEX_1 = "crowdTestDetail/\\d*\\D*";

    //使用站测试
    String WAP_EXPER = "https*://.*\\.*example.*/evaluating-use/\\d*\\D*";
    String WAP_EXPER_REGEX = "evaluating-use/\\d*\\D*";
    String WAP_EXPER_1 = "https*://.*\\.*example.*/exportReportDetail/\\d*\\D*";
    String WAP_EXPER_REGEX_1 = "exportReportDetail/\\d*\\D*";

    //闲置
    String WAP_IDLE = "https*://.*\\.*example.*/sale-detail/\\d*\\D*";
    String WAP_IDLE_REGEX = "sale-detail/\\d*\\D*";
    String WAP_IDLE_1 = "https*://.*\\.*example.*/idleDetail/\\d*\\D*";
    String WAP_IDLE_REGEX_1 = "idleDetail/\\d*\\D*";

    //文章评论详情
    String WAP_REMARK_ARTICLE = "https*://.*\\.*example.*/review-detail/\\d*\\D*";
    String WAP_REMARK_ARTICLE_REGEX = "review-detail/\\d*\\D*";
    String WAP_REMARK_ARTICLE_1 = "https*://.*\\.*example.*/commentsDetails/\\d*\\D*";
    String WAP_REMARK_ARTICLE_REGEX_1 = "commentsDetails/\\d*\\D*";

    //制品评论详情
    String WAP_REMARK_PRODUCT = "https*://.*\\.*example.*/product-details/\\d*\\D*";
    String WAP_REMARK_PRODUCT_REGEX = "product-details/\\d*\\D*";
    String WAP_REMARK_PRODUCT_1 = "https*://.*\\.*example.*/productDetails/\\d*\\D*";
    String WAP_REMARK_PRODUCT_REGEX_1 = "productDetails/\\d*\\D*";

    //个人主页
    String WAP_PERSONAL_DETAILS = "https*://.*\\.*example.*/user\\?id=\\w*";
    /**
     * The string id= also appears inside uid=, so a search for it also hits the personal-page
     * links that PC_PERSONAL_DETAILS describes.
     */
    String WAP_PERSONAL_DETAILS_REGEX = "id=";

    //众测 协议
    String WAP_PRODUCT_AGREEMENT = "https*://.*\\.example.*evaluating-terms";
    String WAP_PRODUCT_AGREEMENT_1 = "https*://.*\\.example.*crowdAgreement";


}
