/*
 * Holds string names shared with the H5 pages, plus small data holders. The method names are the
 * second argument of the bridge.callMethod script built by BaseX5WebView.loadJs. IS_LOGIN,
 * SET_FONT_STYLE, NIGHT_MODE, SET_DATA and SET_MORE_DATA are used that way there. The nested
 * classes are implicitly public and static and carry only public fields.
 */
package com.selrenix.network.web;

public interface H5URLRoute {

    String LIVE_OPEN_SOCKET = "appOpenSocket";

    String H5_SHOP_DETAIL_NAME = "tail-poison";
    String H5_TEST_APPLY_NAME = "apply-for-test";

    String H5_TEST_VERIFY_APPLY_INFO_NAME = "verify-apply-info";
    String H5_TEST_VIEW_APPLY_INFO_NAME = "view-apply-info";


    String H5_TEST_SUCCESS_LIST_NAME = "apply-success-list";

    String H5_LIVE_DETAIL_NAME = "live-details";
    String H5_LIVE_VIDEO_DETAIL_NAME = "live-video-detail";
    String H5_LIVE_NORMAL_DETAIL_NAME = "live-normal-detail";

    String H5_ARTICLE_DETAIL_NAME = "article-detail";
    String H5_IDLE_DETAIL_NAME = "idle-detail";

    String H5_TEST_PRODUCT_DETAIL_NAME = "test-product-detail";
    String H5_TEST_PRODUCT_REPORT_DETAIL_NAME = "test-experience-report-detail";

    String H5_ACTIVITY_SUCCESS_LIST_NAME = "activity-success-list";
    String H5_ACTIVITY_PK_DETAIL_NAME = "activity-for-tail-pk-detail";
    String H5_ACTIVITY_NIGHT_CLUB_DETAIL_NAME = "activity-for-night-club-detail";
    String H5_ACTIVITY_OFF_LINE_SALON_DETAIL_NAME = "activity-off-line-salon-detail";


    String H5_MY_TEST_DETAIL_NAME = "my-test-detail";

    String H5_REMARK_PRODUCT_PARAMS_DETAIL_NAME = "comment-product-parameters";
    String H5_REMARK_SCORE_DETAIL_NAME = "comment-score-details";
    String H5_REMARK_LIST_NAME = "comment-list";

    String H5_READ_DETAIL_NAME = "whale-reading-details";

    String H5_WHALE_DIARY_DETAIL_NAME = "whale-diary-details";
    String H5_WHALE_ARTICLE_DETAIL_NAME = "whale-article-details";

    String ANCHOR_POINT_DATA = "anchorPoint";


    /**
     * Method names for the name argument of loadJs; NIGHT_MODE has the same value as
     * window.styleModeChange, which apply() in BaseX5WebView calls directly.
     */
    String IS_LOGIN = "getLoginStatus";
    //风格类型
    String SET_FONT_STYLE = "getFontStyle";//大小字体
    String NIGHT_MODE = "styleModeChange";
    String SET_APP_DATA = "getAppData";
    String LIKE_HEADER = "articleLikes";
    String ATTENTION_CLICK = "attentionClick";
    String SET_SPLENDID_COMMENT = "getSplendidThesis";
    String SET_NEW_COMMENT = "getNewThesis";
    String SET_COMMENT_TOTAL = "getCommentTotal";
    String SET_MORE_COMMENT = "getMoreComment";

    String SET_DATA = "getData";
    String SET_MORE_DATA = "getMoreData";


    /**
     * Field-only holders with implicit default constructors and no behaviour of their own.
     */
    class SetLikeTotal {
        public int liketimes;
        //0没点赞,1已经点赞
        public int is_like;
    }

    class SetLikeHeader {
        public String id;
        public int is_like;
        public String avatar_path;
    }

    class LiveHeader {
        public String user_id;
        public String token;
        public int id;
    }

    class LiveDetail {
        public String user_id;
        public String token;
        public int id;
        public int pageId;
        public int roomId;
    }

}
