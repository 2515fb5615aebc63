package com.selrenix.network;

/**
 * These ints are the codes switched on in SelrenixType, so two constants with the same value would
 * produce a duplicate case label and stop the switches compiling; adding a code also needs a case
 * there before it opens anything.
 */
public interface SelrenixTypes  {
    //文章
    int ARTICLE = 1;
    String ARTICLE_NAME = "文章";
    String ARTICLE_TYPE = "article";
    //精选
    int HANDPICK_ARTICLE = 28;
	String HANDPICK_ARTICLE_NAME = "文章精选";

    //众测产品
    int PRODUCT = 2;
    String PRODUCT_NAME = "众测产品";
    String PRODUCT_TYPE = "list";

    //众测体验
    int REPORT = 3;
    String REPORT_NAME = "众测体验";
    String REPORT_TYPE = "use";

    //动态
    int FEED = 4;
    String FEED_NAME = "动态";
    String FEED_TYPE = "feeds";
	/**
	 * 29 has no case in any SelrenixType switch, so it gets the default "文章" label and "article" path
	 * and opens nothing.
	 */
	int FEED_TODAY_HOT = 29;
	String FEED_TODAY_HOT_NAME = "今日热点";

    //直播
    int LIVE = 5;
    String LIVE_NAME = "直播";
    String LIVE_TYPE="live";

    //点评
    int REVIEW = 6;
    String REVIEW_NAME = "点评";
    String REVIEW_TYPE = "review";

    //点评问答
    int ANSWER_QUESTION = 7;
    String ANSWER_QUESTION_NAME = "点评问答";
    String ANSWER_QUESTION_TYPE = "faq";

    //点评故事
    int STORY = 8;
    String STORY_NAME = "点评故事";
    String STORY_TYPE = "story";

    //点评榜单
    int BOARD = 9;
    String BOARD_NAME = "点评榜单";
    String BOARD_TYPE = "board";

    //闲置
    int SALE  = 10;
    String SALE_NAME = "闲置";
    String SALE_TYPE = "sale";

    //鲸图
    int WHALE_PIC = 11;
    String WHALE_PIC_NAME = "鲸图";
    String WHALE_PIC_TYPE = "whale";

    //鲸图专辑
    int WHALE_SPECIAL = 12;
    String WHALE_SPECIAL_NAME = "鲸图专辑";
    String WHALE_SPECIAL_TYPE = "whale_special";

    //鲸图活动
    int WHALE_ACTIVITY = 13;
    String WHALE_ACTIVITY_NAME = "鲸图活动";
    String WHALE_ACTIVITY_TYPE = "whale_activity";

    //鲸闻
    int WHALE_NEWS = 14;
    String WHALE_NEWS_NAME = "鲸闻";
    String WHALE_NEWS_TYPE = "news";

    //每日一言
    int WHALE_DIARY = 15;
    String WHALE_DIARY_NAME = "每日一言";
    String WHALE_DIARY_TYPE = "diary";

    //读数
    int WHALE_READ  = 16;
    String WHALE_READ_NAME = "读数";
    String WHALE_READ_TYPE = "read";

    //尾巴pk
    int ACTIVITY_PK = 17;
    String ACTIVITY_PK_NAME = "尾巴pk";
    String ACTIVITY_PK_TYPE = "pk";

    //俱乐部
    int ACTIVITY_CLUB = 18;
    String ACTIVITY_CLUB_NAME = "深夜俱乐部";
    String ACTIVITY_CLUB_TYPE = "club";

    //尾巴沙龙
    int ACTIVITY_SALON = 19;
    String ACTIVITY_SALON_NAME = "尾巴沙龙";
    String ACTIVITY_SALON_TYPE = "salon";

    //专题
    int ACTIVITY_SUBJECT = 20;
    String ACTIVITY_SUBJECT_NAME = "专题";
    String ACTIVITY_SUBJECT_TYPE = "subject";

    //广告
    int ADVERT = 21;
    String ADVERT_NAME = "广告";
    String ADVERT_TYPE = "ad";

    //尾巴毒物
    int SHOPPING_GOODS = 22;
    String SHOPPING_GOODS_NAME = "尾巴毒物";
    String SHOPPING_GOODS_TYPE = "shopping_goods";

    //精选专题
    int SPECIAL_SUBJECT = 23;
    String SPECIAL_SUBJECT_NAME = "精选专题";
    String SPECIAL_SUBJECT_TYPE = "special_subject";

    //点评产品
    int REMARK_PRODUCT = 24;
    String REMARK_PRODUCT_NAME = "点评产品";
    String REMARK_PRODUCT_TYPE = "review";

    /**
     * ACTIVITY has no name, no path and no case in any switch.
     */
    int ACTIVITY = 25;

    int LABEL = 26;
    String LABEL_NAME = "标签";

    //用户
    int USER = 27;
    String USER_NAME = "用户";



    //视频
    int VIDEO = 30;
    String VIDEO_NAME = "视频";
    String VIDEO_TYPE="video";
    //热门
    int EDITOR_RECOMMEND = 31;
    String EDITOR_RECOMMEND_NAME = "热门";
    /**
     * Shares the "review" path with REVIEW_TYPE and REMARK_PRODUCT_TYPE, so this string does not
     * identify the type by itself.
     */
    String EDITOR_RECOMMEND_TYPE = "review";
    //尾巴抽奖
    int LOTTERY  = 32;
    String LOTTERY_NAME = "尾巴抽奖";
    String LOTTERY_TYPE = "lottery";

    //browser
	int BROWSER = 50;

	//评论、点赞、关注、聊天
	int COMMENT = 51;
	int ATTENTION = 52;
	int PRAISE = 53;
	int CHAT = 54;
}
