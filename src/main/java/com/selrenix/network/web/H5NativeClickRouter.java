/*
 * Turns custom-scheme URLs clicked in a web page into native actions. route() drops a repeat of
 * the same URL within two seconds. It then walks one if/else chain of startsWith tests against the
 * H5NativeRouter prefixes. A matching branch reads its parameters out of the URL with the static
 * regex helpers, then does one of three things: opens an ARouter page, calls GoRouter, the image
 * viewer or a toast, or hands a RouteCode plus parsed values to the listener from
 * setNativeClickListener. Most listener branches call it without a null check, so the listener
 * must be set before routing starts. Parse failures in the helpers are not caught and leave
 * route() as exceptions.
 */
package com.selrenix.network.web;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.router.GoRouter;
import com.app.base.utils.DGUtil;
import com.app.base.utils.LoginUtils;
import com.app.base.utils.ToastUtils;
import com.app.lib.log.LogUtils;
import com.app.tool.Tools;
import com.flyjingfish.openimagelib.OpenImage;
import com.flyjingfish.openimagelib.OpenImageActivity;
import com.flyjingfish.openimagelib.enums.MediaType;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc:路由
 */
public class H5NativeClickRouter {

    /**
     * URL of the most recent route() call that was not suppressed; the next call compares against
     * it to drop quick repeats.
     */
    private String lastUrl;
    /**
     * Wall-clock milliseconds when lastUrl was recorded. Example: the same URL at 10 000 ms and 11
     * 500 ms gives a gap of 1 500 < 2 000, so the second call is dropped; at 12 100 ms it runs
     * again. The first call is never dropped, because lastUrl is still null and equals(null) is
     * false.
     */
    private long downTime = 0;
    /**
     * Receives the actions route() cannot finish alone. Only the login branch checks it for null;
     * every other listener branch needs it set first.
     */
    private IH5NativeClickListener mNativeClickListener;

    /**
     * Codes that route() hands to IH5NativeClickListener.route, together with any values parsed
     * from the URL, so the listener knows which action to run.
     */
    public interface RouteCode {

        // 未登录需要去登录
        int NEED_LOGIN = 1;
        // 点赞文章
        int IS_LIKE_FOR_ARTICLE = 2;
        // 点赞评论
        int IS_LIKE_FOR_COMMENT = 3;
        // 点击图片轮播
        int CLICK_IMAGE_LIST = 8;
        // 去下一层评论
        int LOOK_COMMENT_DETAIL = 9;
        // 评论资讯
        int IS_COMMENT = 5;
        // 回复资讯评论
        int IS_REPLY = 6;
        //关注用户
        int FOCUS_USER = 11;
        //确认领取试用
        int SURE_EXPER = 12;
        //vote投票——正方
        int ACTIVITY_VOTE_SQUARE = 13;
        //vote投票——反对
        int ACTIVITY_VOTE_OPPOSITION = 14;
        //修改评分点击
        int REMARK_UPDATE_REMAK = 15;
        /**
         * Sent instead of IS_LIKE_FOR_COMMENT when a comment-like URL carries like_status= rather
         * than islike=.
         */
        int IS_LIKE_FOR_REMARK = 18;
        //聊天
        int CHAT_USER =20;
        //直播系列点击第一行评论
        int NORMAL_FIRST_COMMENT = 21;
        //直播正常Detail 点击二三级评论
        int NORMAL_SECOND_COMMENT = 22;
        //视频直播 聊天
        int H5_CHAT_CODE = 23;
        //视频直播 动态
        int H5_DYNAMIC_CODE = 24;
        //视频直播 第一行评论
        int VIDEO_CHAT_FIRST_COMMENT = 26;
    }

    /**
     * Prefixes that route() matches with startsWith. Several are prefixes of others, for example
     * nativeGo?chat of nativeGo?chatWithIt and nativeGo?test-experience of both report-detail
     * forms, so the order of tests in route() decides which branch runs.
     */
    public interface H5NativeRouter {
        //协议头
        String H5_HEADER = "selrenix4://";

        // 需要登录协议
        String H5_NEED_LOGIN_DETAILS = "selrenix4://nativeGo?login";

        // 闲置跳转详情协议
        String H5_IDLE_DETAILS = "selrenix4://nativeGo?idle-detail&";
        /**
         * Opens the address edit page, after the login check, with no parameters.
         */
        String H5_CLICK_EDIT_ADDRESS = "selrenix4://nativeGo?editAddress";
        //点击确认领取试用
        String H5_CLICK_FIRM_EXPER = "selrenix4://nativeGo?confirmOver";
        //点击确提交试用
        String H5_CLICK_SUBMIT_EXPER = "selrenix4://nativeGo?submitTestReport&?submitReportId=";


        //vote投票
        String H5_EXERCISE_VOTE_EXPER = "selrenix4://nativeActivityVoteForPK/?support=";
        //线下活动跳转详情
        String H5_EXERCISE_LINE_EXPER = "selrenix4://nativeGo?activity-off-line-salon-detail&?activityId=";
        //线下报名查看入选名单
        String H5_EXERCISE_LINE_LOOK_ROLL = "selrenix4://nativeGo?activity-success-list&?activityId=";
        //pk跳转详情
        String H5_EXERCISE_PK_EXPER = "selrenix4://nativeGo?activity-for-tail-pk-detail&?activityId=";
        //夜电跳转详情
        String H5_EXERCISE_CLUB_EXPER = "selrenix4://nativeGo?activity-for-night-club-detail&?activityId=";
        //报名跳转详情
        String H5_EXERCISE_APPLY_EXPER = "selrenix4://nativeGo?want-sign-up&?activityId=";

        //申请第一步的协议头
        String H5_TEST_PRODUCT_VERIFY = "selrenix4://nativeGo?verify-apply-info&?verifyId=";
        //申请详情查看的协议头
        String H5_TEST_APPLY_INFO = "selrenix4://nativeGo?view-apply-info&?verifyId=";
        //申请下一步跳转地址填写页面
        String H5_TEST_APPLY_NEXT_DETAIL = "selrenix4://nativeGo?applyNext&?applyValue=";
        //跳转点评图片列表
        String H5_REMARK_IMAGE_ALBUM_EXPER = "selrenix4://nativeGo?comment-review-album&?type=";
        //跳转产品详情
        String H5_REMARK_PRODUCT_DETAIL_EXPER = "selrenix4://nativeGo?comment-product-details&?id=";
        //跳转评分详情
        String H5_REMARK_SCORE_DETAIL_EXPER = "selrenix4://nativeGo?comment-score-details&?id=";
        //跳转点评详情
        String H5_REMARK_DETAIL_EXPER = "selrenix4://nativeGo?comment-details&?id=";
        //查看更多点评产品
        String H5_REMARK_MORE_PRODUCT_EXPER = "selrenix4://nativeGo?comment-guess-like";
        //查看更多点评
        String H5_REMARK_MORE_EXPER = "selrenix4://nativeGo?comment-list&?product_id=";
        //跳转产品参数
        String H5_REMARK_PRODUCT_PARAMS_DETAIL_EXPER = "selrenix4://nativeGo?comment-product-parameters";
        //修改评分
        String H5_REMARK_UPDATE_SCORE = "selrenix4://nativeGo?modifyScore&?mine=";
        //修改点评
        String H5_REMARK_CREATE_SCORE = "selrenix4://nativeGo?modifyComment&?mine=";

        /**
         * Want and possess both open RemarkEditActivity; they differ only in the "have" extra that
         * route() sets.
         */
        String H5_REMARK_WANT_EXPER = "selrenix4://nativeGo?want&?have=";
        /**
         * Possess variant; route() sets "have" to true.
         */
        String H5_REMARK_HAVE_EXPER = "selrenix4://nativeGo?possess&?have=";

        /**
         * Write-review variant; route() sets no "have" extra for it.
         */
        String H5_REMARK_CREATE_EXPER = "selrenix4://nativeGo?goWriteReview&?id=";

        // 需要跳转外部浏览器的协议
        String H5_NEED_OPEN_BROWSER_DETAILS = "selrenix4://nativeOpenBrowser/?url=";

        //直播系列详情跳转试用产品详情
        String H5_TEST_PRODUCT_DETAIL = "selrenix4://nativeGo?test-product-detail&?id=";
        //直播系列详情跳转申请产品详情
        String H5_TEST_PRODUCT_TEST_DETAIL = "selrenix4://nativeGo?test-product-detail&?testProductId=";
        //直播系列详情跳转申请产品详情全部产品
        String H5_TEST_PRODUCT = "selrenix4://nativeGo?test-product";
        //直播系列详情跳转产品体验详情
        String H5_TEST_EXPERIENCE_REPORT_DETAIL = "selrenix4://nativeGo?test-experience-report-detail&?id=";
        //按报告id跳转产品体验详情
        String H5_TEST_EXPERIENCE_REPORT2_DETAIL = "selrenix4://nativeGo?test-experience-report-detail&?reportId=";
        //直播系列详情跳转全部报告
        String H5_TEST_EXPERIENCE = "selrenix4://nativeGo?test-experience";

        //标签点击跳转标签详情
        String H5_CLICK_TAG_ID = "selrenix4://nativeViewTags/";

        //是否喜欢文章
        String H5_IS_LIKE_FOR_ARTICLE = "selrenix4://nativeIsLikeForArticle/?id=";

        //是否喜欢评论/点评
        String H5_IS_LIKE_FOR_COMMENT = "selrenix4://nativeIsLikeForComment/?commentId=";

        //查看图片轮播
        String H5_BROWSE_IMG = "selrenix4://nativeBrowse";

        //查看评论详情
        String H5_VIEW_COMMENT_DETAILS = "selrenix4://nativeViewCommentDetails/?commentId=";

        //回复评论
        String H5_REPLY_COMMENT = "selrenix4://nativeReplyComment/?commentId=";

        //引用评论
        String H5_COMMENT = "selrenix4://nativeReferenceComment/?commentId=";

        //查看鲸文详情
        String H5_WHALE_ARTICLE_DETAIL = "selrenix4://nativeMayLike/?id=";

        //查看资讯详情
        String H5_ARTICLE_DETAIL = "selrenix4://nativeGo?article-detail";

        //关注用户
        String H5_FOCUS_USER = "selrenix4://nativeFollow/?userId=";

        //查看用户信息
        String H5_VIEW_USER = "selrenix4://nativeViewUser/?userId=";
        //跳转私信
        String H5_CHAT_WITH_IT = "selrenix4://nativeGo?chatWithIt&?userId=";

        //图文直播详情跳转详情页
        String H5_LIVE_DETAIL_EXPER = "selrenix4://graphicNativeGo?live-details";

        //直播内容详情跳转详情页（自身详情页）
        String H5_VIDEO_LIVE_DETAIL_COMMENT = "selrenix4://chatNativeGo?live-details";

        //跳转第一行评论(另开直播系列详情页)
        String H5_NORMAL_LIVE_FIRST_COMMENT = "selrenix4://graphicNativeFirstComment";

        //跳转第一行评论(自身开页面)
        String H5_VIDEO_LIVE_DETAILS_CHAT_FIRST_COMMENT = "selrenix4://chatNativeFirstComment";

        //跳转二级评论(另开直播系列详情页)
        String H5_NORMAL_LIVE_SECONDARY_COMMENT = "selrenix4://graphicNativeSecondaryComment";
        /**
         * Third-level variant; route() handles it exactly like the second-level one, with
         * NORMAL_SECOND_COMMENT.
         */
        String H5_NORMAL_LIVE_SECONDARY_COMMENT2 = "selrenix4://graphicNativeThreeComment";

        //跳转二级评论(自身开页面)
        String H5_VIDEO_LIVE_DETAILS_CHAT_SECONDARY_COMMENT = "selrenix4://chatNativeSecondaryComment";

        //直播系列Detail跳转二级评论(x)
        String H5_NORMAL_LIVE_DETAILS_SECONDARY_COMMENT = "selrenix4://detailsNativeFirstComment";
        /**
         * Handled like detailsNativeFirstComment, also with NORMAL_SECOND_COMMENT.
         */
        String H5_NORMAL_LIVE_DETAILS_SECONDARY_COMMENT2 = "selrenix4://detailsNativeSecondaryComment";

        //视频直播 Detail跳转三级评论(x)
        String H5_VIDEO_LIVE_DETAILS_CHAT_THREE_COMMENT = "selrenix4://chatNativeThreeComment";


        //视频直播聊天
        String H5_CHAT = "selrenix4://nativeGo?chat";

        //视频直播动态
        String H5_DYNAMIC = "selrenix4://nativeGo?dynamic";

        //阅读方式
        String H5_SORT_WAY = "selrenix4://nativeGo?sortWay";
    }


    /**
     * Works in two matches. The first takes preTag followed by any digits, and the second takes
     * the digit run inside that. The digits come back as a String and are never parsed, so ids
     * beyond int range pass through. Example: "...?commentId=1024&username=a" with preTag
     * "commentId=" gives "commentId=1024", then "1024". preTag is used as a regex, so it must not
     * contain unescaped metacharacters.
     */
    public static String regexIntToString(String html, String preTag) {
        html = Tools.Regex.getFirstMatches(preTag + "\\d*", html);
        return Tools.Regex.getFirstMatches("\\d+", html);
    }

    /**
     * Same two matches as regexIntToString, followed by Integer.valueOf. A value beyond int range,
     * e.g. 3000000000, throws NumberFormatException, and route() does not catch it. Example:
     * "id=57&title=x" with "id=" gives 57. The "id=" pattern also matches inside longer keys such
     * as product_id=, which is how the comment-list branch reads its product number.
     */
    public static int regexInt(String html, String preTag) {
        html = Tools.Regex.getFirstMatches(preTag + "\\d*", html);
        return Integer.valueOf(Tools.Regex.getFirstMatches("\\d+", html));
    }

    /**
     * Same parse as regexInt, but any exception, overflow included, returns 0, so a caller cannot
     * tell a missing or bad value from a real 0.
     */
    public static int regexIntNoError(String html, String preTag) {
        try {
            html = Tools.Regex.getFirstMatches(preTag + "\\d*", html);
            return Integer.valueOf(Tools.Regex.getFirstMatches("\\d+", html));
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Takes preTag plus everything up to the next '&' or '?', then strips the tag by its length.
     * Example: "userId=88&x=1" with "userId=" gives "88". A tag followed directly by '&' gives an
     * empty string. A value that itself contains '&' or '?' gets cut short unless the page
     * percent-encodes it.
     */
    public static String regexString(String html, String preTag) {
        return Tools.Regex.getFirstMatches(preTag + "[^&?]*", html).substring(preTag.length());
    }

    /**
     * 执行跳转，同一地址2秒内重复触发会被忽略
     */
    public void route(WebView view, String url) throws Exception {
        // A repeat counts only when the same URL arrives again within 2 000 ms of the last handled
        // one. A different URL in between replaces lastUrl, so the next copy of the first URL is
        // handled.
        if (url.equals(lastUrl)) {
            if (System.currentTimeMillis() - downTime < 2000) {
                return;
            }
        }

        // Recorded before dispatch, so a branch that then throws while parsing still blocks its
        // own repeat for two seconds.
        lastUrl = url;
        downTime = System.currentTimeMillis();

        // The first matching prefix wins and later tests are skipped. That is why H5_CHAT_WITH_IT
        // has to come before H5_CHAT. A URL that matches no prefix falls through with no effect.
        if (url.startsWith(H5NativeRouter.H5_NEED_LOGIN_DETAILS)) {
            //没登录，需要跳转到登录页面
            ToastUtils.showShort("未登录,需要登录");
            // The whole URL goes along with NEED_LOGIN so the listener can see what was requested.
            if (mNativeClickListener != null) {
                mNativeClickListener.route(RouteCode.NEED_LOGIN, url);
            }
        } else if (url.startsWith(H5NativeRouter.H5_IDLE_DETAILS)) {
            //跳转闲置详情
            int idleId = regexInt(url, "id=");
            // The parsed id goes into the "aid" extra, the key most page branches below also use.
            ARouter.getInstance().build("/idle/IdleDetailsActivity")
                    .withInt("aid", idleId)
                    .navigation();
        } else if (url.startsWith(H5NativeRouter.H5_CLICK_EDIT_ADDRESS)) {
            //跳到填写地址界面
            if (LoginUtils.ifGoLogin()) {
                // This and every other login-gated branch acts only when LoginUtils.ifGoLogin()
                // returns true.
                ARouter.getInstance().build("/testly/EditAddressActivity").navigation();
            }
        } else if (url.startsWith(H5NativeRouter.H5_CLICK_FIRM_EXPER)) {
            // Confirm-trial carries no URL parameters; the listener gets only SURE_EXPER.
            if (LoginUtils.ifGoLogin()) {
                //确认领取试用
                mNativeClickListener.route(RouteCode.SURE_EXPER);
            }
        } else if (url.startsWith(H5NativeRouter.H5_EXERCISE_VOTE_EXPER)) {
            //判断是正方投票还是反方投票
            if (LoginUtils.ifGoLogin()) {
                // Only a URL ending in "square" counts as a square-side vote. Any other ending, an
                // empty support value included, is sent as ACTIVITY_VOTE_OPPOSITION.
                if (url.endsWith("square")) {
                    mNativeClickListener.route(RouteCode.ACTIVITY_VOTE_SQUARE);
                } else {
                    mNativeClickListener.route(RouteCode.ACTIVITY_VOTE_OPPOSITION);
                }
            }
        } else if (url.startsWith(H5NativeRouter.H5_CLICK_SUBMIT_EXPER)) {
            //提交试用，去提交报告
            if (LoginUtils.ifGoLogin()) {
                // The submitReportId number becomes the "aid" extra of the test edit page.
                int idleId = regexInt(url, "submitReportId=");
                ARouter.getInstance().build("/testly/TestEditActivity").withInt("aid", idleId).navigation();
            }
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_PRODUCT_DETAIL_EXPER)) {
            //跳转产品详情
            int productId = regexInt(url, "id=");
            ARouter.getInstance().build("/remark/RemarkProductDetailActivity").withInt("aid", productId).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_SCORE_DETAIL_EXPER)) {
            //跳转到该产品的评分列表
            String title = regexString(url, "title=");
            int productId = regexInt(url, "id=");
            // The title is read up to the next '&' or '?' and passed as it stands, without URL
            // decoding.
            ARouter.getInstance().build("/remark/RemarkScoreDetailActivity").withInt("aid", productId).withString("title", title).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_IMAGE_ALBUM_EXPER)) {
            //跳转到图片列表
            int productId = regexInt(url, "id=");
            // type must be numeric; otherwise regexInt throws before any page opens.
            int type = regexInt(url, "type=");
            String title = regexString(url, "title=");
            ARouter.getInstance().build("/remark/RemarkImageAlbumActivity").withInt("aid", productId).withInt("type", type).withString("title", title).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_CREATE_SCORE)) {
            //修改点评
            if (LoginUtils.ifGoLogin()) {
                // Both the modify-comment and modify-score URLs report the same
                // REMARK_UPDATE_REMAK code with no values, so the listener cannot tell them apart.
                mNativeClickListener.route(RouteCode.REMARK_UPDATE_REMAK);
            }
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_UPDATE_SCORE)) {
            //改评分
            if (LoginUtils.ifGoLogin()) {
                mNativeClickListener.route(RouteCode.REMARK_UPDATE_REMAK);
            }
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_WANT_EXPER)) {
            //想要——写点评
            if (LoginUtils.ifGoLogin()) {
                int productId = regexInt(url, "id=");
                // The want branch sets "have" to false, and the possess branch below sets it to
                // true; both set isUpdate to false.
                ARouter.getInstance().build("/remark/RemarkEditActivity").withInt("productId", productId).withBoolean("isUpdate", false).withBoolean("have", false).navigation();
            }
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_HAVE_EXPER)) {
            //拥有——写点评
            if (LoginUtils.ifGoLogin()) {
                int productId = regexInt(url, "id=");
                ARouter.getInstance().build("/remark/RemarkEditActivity").withInt("productId", productId).withBoolean("isUpdate", false).withBoolean("have", true).navigation();
            }
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_CREATE_EXPER)) {
            //写点评
            if (LoginUtils.ifGoLogin()) {
                int productId = regexInt(url, "id=");
                // Same page and isUpdate flag as want/possess, but no "have" extra.
                ARouter.getInstance().build("/remark/RemarkEditActivity").withInt("productId", productId).withBoolean("isUpdate", false).navigation();
            }
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_PRODUCT_DETAIL_EXPER)) {
            //产品详情页
            int productId = regexInt(url, "id=");
            ARouter.getInstance().build("/remark/RemarkProductDetailActivity").withInt("aid", productId).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_DETAIL_EXPER)) {
            //点评详情
            int productId = regexInt(url, "id=");
            ARouter.getInstance().build("/remark/RemarkDetailActivity").withInt("aid", productId).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_MORE_EXPER)) {
            //更多点评
            int productId = regexInt(url, "id=");
            String title = regexString(url, "title=");
            // The number comes from product_id= through the "id=" match. The title is
            // percent-decoded with the one-argument URLDecoder.decode, which uses the platform
            // default charset.
            ARouter.getInstance().build("/remark/RemarkOtherListActivity").withInt("aid", productId)
                    .withString("title", URLDecoder.decode(title)).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_PRODUCT_PARAMS_DETAIL_EXPER)) {
            //产品参数
            int productId = regexInt(url, "id=");
            // The prefix constant has no id part, so the page must append id= itself; without it
            // regexInt throws.
            ARouter.getInstance().build("/remark/RemarkParamsDetailActivity").withInt("aid", productId).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_REMARK_MORE_PRODUCT_EXPER)) {
            //更多点评产品
            int productId = regexInt(url, "id=");
            ARouter.getInstance().build("/remark/LikeProductListActivity").withInt("aid", productId).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_TEST_EXPERIENCE)) {
            //体验报告
            if (url.startsWith(H5NativeRouter.H5_TEST_EXPERIENCE_REPORT_DETAIL)) {
                int reportId = regexInt(url, "id=");
                ARouter.getInstance().build("/testly/TestReportDetailActivity").withInt("aid", reportId).navigation();
            } else if (url.startsWith(H5NativeRouter.H5_TEST_EXPERIENCE_REPORT2_DETAIL)) {
                int reportId = regexInt(url, "reportId=");
                ARouter.getInstance().build("/testly/TestReportDetailActivity").withInt("aid", reportId).navigation();
            } else {
                // Anything else under test-experience opens the full report list, but an id=
                // number is still required and is passed as "aid".
                int status = regexInt(url, "id=");
                ARouter.getInstance().build("/testly/AllReportActivity").withInt("aid", status).navigation();
            }
        } else if (url.startsWith(H5NativeRouter.H5_TEST_PRODUCT)) {
            //试用
            if (url.startsWith(H5NativeRouter.H5_TEST_PRODUCT_TEST_DETAIL)) {
                int productId = regexInt(url, "testProductId=");
                ARouter.getInstance().build("/testly/TestProductDetailActivity").withInt("aid", productId).navigation();
            } else if (url.startsWith(H5NativeRouter.H5_TEST_PRODUCT_DETAIL)) {
                int productId = regexInt(url, "id=");
                ARouter.getInstance().build("/testly/TestProductDetailActivity").withInt("aid", productId).navigation();
            } else {
                //试用列表
                ARouter.getInstance().build("/testly/TestProductActivity").navigation();
            }
        } else if (url.startsWith(H5NativeRouter.H5_TEST_PRODUCT_VERIFY)) {
            //跳转至申请第一步
            if (LoginUtils.ifGoLogin()) {
                int verifyId = regexInt(url, "verifyId=");
                // type 1 opens ApplyInfoActivity as the first apply step; the view-info branch
                // below opens the same page with type 0.
                ARouter.getInstance().build("/testly/ApplyInfoActivity").withInt("aid", verifyId).withInt("type", 1).navigation();
            }
        } else if (url.startsWith(H5NativeRouter.H5_TEST_APPLY_INFO)) {
            //申请详情
            int verifyId = regexInt(url, "verifyId=");
            ARouter.getInstance().build("/testly/ApplyInfoActivity").withInt("aid", verifyId).withInt("type", 0).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_TEST_APPLY_NEXT_DETAIL)) {
            //申请下一步跳转地址填写页面
            if (LoginUtils.ifGoLogin()) {
                String webUrl = regexString(url, "applyValue=");
                // applyValue is read only up to the next '&' or '?', so the page must
                // percent-encode it. It is decoded as UTF-8 here and passed as the "message"
                // extra.
                webUrl = URLDecoder.decode(webUrl, "utf-8");
                ARouter.getInstance().build("/testly/EditAddressActivity").withString("message", webUrl).navigation();
            }
        } else if (url.startsWith(H5NativeRouter.H5_IS_LIKE_FOR_ARTICLE)) {
            //这是文章的喜欢笑脸点击
            if (LoginUtils.ifGoLogin()) {
                // The like flag goes to the listener as raw text, not parsed, in a one-element
                // array.
                String isLike = regexString(url, "islike=");
                String[] routeValue = {isLike};
                mNativeClickListener.route(RouteCode.IS_LIKE_FOR_ARTICLE, routeValue);
            }
        } else if (url.startsWith(H5NativeRouter.H5_IS_LIKE_FOR_COMMENT)) {
            //这是评论的喜欢笑脸点击
            if (LoginUtils.ifGoLogin()) {
                // The key name picks the code: islike= sends IS_LIKE_FOR_COMMENT and like_status=
                // sends IS_LIKE_FOR_REMARK, both as {flag, commentId}. islike is tested first, so
                // it wins if both keys appear. With neither key, nothing is sent.
                if (url.contains("islike")) {
                    String isLike = regexString(url, "islike=");
                    String commentId = regexString(url, "commentId=");
                    String[] routeValue = {isLike, commentId};
                    mNativeClickListener.route(RouteCode.IS_LIKE_FOR_COMMENT, routeValue);
                } else if (url.contains("like_status")) {
                    String isLike = regexString(url, "like_status=");
                    String commentId = regexString(url, "commentId=");
                    String[] routeValue = {isLike, commentId};
                    mNativeClickListener.route(RouteCode.IS_LIKE_FOR_REMARK, routeValue);
                }
            }
        } else if (url.startsWith(H5NativeRouter.H5_FOCUS_USER)) {
            //这里进行关注用户
            if (LoginUtils.ifGoLogin()) {
                // The user id stays as text; follow and chat both send it in a one-element array.
                String userId = regexString(url, "userId=");
                String[] routeValue = {userId};
                mNativeClickListener.route(RouteCode.FOCUS_USER, routeValue);
            }
        } else if (url.startsWith(H5NativeRouter.H5_CHAT_WITH_IT)) {
            //私信用户
            if (LoginUtils.ifGoLogin()) {
                String userId = regexString(url, "userId=");
                String[] routeValue = {userId};
                mNativeClickListener.route(RouteCode.CHAT_USER, routeValue);
            }
        } else if (url.startsWith(H5NativeRouter.H5_CLICK_TAG_ID)) {
            //标签点击
            int tagId = regexInt(url, "tag_id=");
            // tag_id= is parsed as an int and opens the label page under "aid".
            ARouter.getInstance().build("/label/LabelDetailActivity").withInt("aid", tagId).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_VIEW_USER)) {
            //这里进行查看用户信息
            String userId = regexString(url, "userId=");
            // This user id stays a string and goes to GoRouter.lookUser rather than through
            // ARouter.
            GoRouter.INSTANCE.lookUser(userId);
        } else if (url.startsWith(H5NativeRouter.H5_WHALE_ARTICLE_DETAIL)) {
            //查看鲸文详情页
            int articleId = regexInt(url, "id=");
            ARouter.getInstance().build("/whalewen/WhaleDetailActivity").withInt("aid", articleId).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_ARTICLE_DETAIL)) {
            //查看资讯详情页
            int articleId = regexInt(url, "id=");
            ARouter.getInstance().build("/article/ArticleDetailActivity").withInt("aid", articleId).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_BROWSE_IMG)) {
            //查看图片轮播，直接正则获取图片的集合
            ArrayList<String> newImageList;
            // The start position stays 0 when the URL has no index parameter.
            int newPosition = 0;
            List<String> groupList;

            // The two patterns differ only in their stop characters. With index present, position
            // comes from index=; without it, carriage return and line feed also end an image URL.
            if(url.contains("index")){
                // Each run starting with http and ending before a quote, '>' or comma becomes one
                // list entry, in order of appearance.
                groupList = Tools.Regex.getMatches("http[\\s]*[\"']?[\\s]*(?<imgUrl>[^\"'>,]*)", url);
                newPosition = regexInt(url, "index=");
            }else {
                groupList = Tools.Regex.getMatches("http[\\s]*[\"']?[\\s]*(?<imgUrl>[^\"'>,\r\n]*)", url);
            }
            newImageList = Tools.Lists.convertToArrayList(groupList);

            try {
                // The viewer activity is looked up by name at run time and checked with
                // asSubclass. If the class is missing or is not an OpenImageActivity, the call
                // throws, the catch below only logs it, and no viewer opens.
                Class<? extends OpenImageActivity> openImageActivity =
                        Class.forName("com.selrenix.common.activity.DGOpenImageActivity").asSubclass(OpenImageActivity.class);
                // This is the only branch that uses view, so view must be non-null here; the
                // viewer opens at newPosition in the list.
                OpenImage.with(view.getContext())
                        .setOpenImageActivityCls(openImageActivity)
                        .setNoneClickView()
                        .setImageUrlList(newImageList, MediaType.IMAGE)
                        .setClickPosition(newPosition)
                        .show();
            } catch (Exception e) {
                // Only the viewer launch is guarded; the index= parse above the try can still
                // throw out of route().
                LogUtils.e("nativeBrowse", e.toString());
            }


        } else if (url.startsWith(H5NativeRouter.H5_NEED_OPEN_BROWSER_DETAILS)) {
            // The target is read only up to the first '&' or '?', so the page percent-encodes it;
            // it is decoded (UTF-8) before it goes to goBrowser.
            String webUrl = regexString(url, "url=");
            GoRouter.INSTANCE.goBrowser(URLDecoder.decode(webUrl, "utf-8"));
        } else if (url.startsWith(H5NativeRouter.H5_VIEW_COMMENT_DETAILS)) {
            //跳转下一级评论详情页面
            String commentId = regexString(url, "commentId=");
            // Opening deeper comments passes only the commentId, as text.
            String[] routeValue1 = {commentId};
            mNativeClickListener.route(RouteCode.LOOK_COMMENT_DETAIL, routeValue1);
        } else if (url.startsWith(H5NativeRouter.H5_REPLY_COMMENT)) {
            //回复评论
            if (url.contains("&replyId=")) {
                String replyText = regexString(url, "&replyId=");
                // commentId comes from DGUtil.regexTag with commentId= and &replyId= as its tags;
                // the first element of its result is used.
                String commentId = DGUtil.regexTag(url, new String[]{"commentId=", "&replyId="})[0];
                String[] routeValue1 = {commentId, replyText};
                mNativeClickListener.route(RouteCode.IS_REPLY, routeValue1);
            } else {
                String commentId = regexString(url, "commentId=");
                String[] routeValue1 = {commentId};
                mNativeClickListener.route(RouteCode.IS_COMMENT, routeValue1);
            }
        } else if (url.startsWith(H5NativeRouter.H5_COMMENT)) {
            //引用评论
            String commentId = regexString(url, "commentId=");
            String[] routeValue1 = {commentId};
            // Quoting sends the same IS_COMMENT code as a reply without replyId, so the listener
            // handles both alike.
            mNativeClickListener.route(RouteCode.IS_COMMENT, routeValue1);
        } else if (url.startsWith(H5NativeRouter.H5_EXERCISE_PK_EXPER)) {
            //挑战PK详情
            int id = regexInt(url, "activityId=");
            // The activity detail branches all read activityId= as an int into "aid"; of these,
            // only the apply branch checks login.
            ARouter.getInstance().build("/exercise/ExercisePkDetailActivity").withInt("aid", id).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_EXERCISE_CLUB_EXPER)) {
            //夜电详情
            int id = regexInt(url, "activityId=");
            ARouter.getInstance().build("/exercise/ExerciseClubDetailActivity").withInt("aid", id).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_EXERCISE_APPLY_EXPER)) {
            //提交申请
            if (LoginUtils.ifGoLogin()) {
                int id = regexInt(url, "activityId=");
                ARouter.getInstance().build("/exercise/ExerciseApplyActivity").withInt("aid", id).navigation();
            }
        } else if (url.startsWith(H5NativeRouter.H5_EXERCISE_LINE_EXPER)) {
            //线下沙龙详情
            int id = regexInt(url, "activityId=");
            ARouter.getInstance().build("/exercise/ExerciseLineDetailActivity").withInt("aid", id).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_EXERCISE_LINE_LOOK_ROLL)) {
            //点击查看入选名单,跳转滚动名单
            int id = regexInt(url, "activityId=");
            ARouter.getInstance().build("/exercise/LineRollActivity").withInt("aid", id).navigation();
        } else if (url.startsWith(H5NativeRouter.H5_LIVE_DETAIL_EXPER)) {
            //直播系列详情跳转
            int aid = regexInt(url, "liveId=");
            int roomId = regexInt(url, "roomId=");
            int pageId = regexInt(url, "pageId=");
            // The graphic and video live-detail URLs open the same page. liveId, roomId and pageId
            // are all required, so a missing one makes regexInt throw before navigation.
            ARouter.getInstance().build("/whalewen/LiveCommentDetailActivity")
                    .withInt("aid", aid)
                    .withInt("roomId", roomId)
                    .withInt("pageId", pageId)
                    .navigation();
        } else if (url.startsWith(H5NativeRouter.H5_VIDEO_LIVE_DETAIL_COMMENT)) {
            //视频直播的自身开页面
            int aid = regexInt(url, "liveId=");
            int roomId = regexInt(url, "roomId=");
            int pageId = regexInt(url, "pageId=");
            // Same target and extras as the graphic live branch above.
            ARouter.getInstance().build("/whalewen/LiveCommentDetailActivity")
                    .withInt("aid", aid)
                    .withInt("roomId", roomId)
                    .withInt("pageId", pageId)
                    .navigation();
        } else if (url.startsWith(H5NativeRouter.H5_NORMAL_LIVE_FIRST_COMMENT)) {
            //直播系列点击第一条二级评论
            String commentId = H5NativeClickRouter.regexIntToString(url, "commentId=");
            // As in every live comment branch, commentId keeps only its digit run as text,
            // username is percent-decoded with the platform default charset in the call below, and
            // userId is passed exactly as read.
            String userName = H5NativeClickRouter.regexString(url, "username=");
            String userId = H5NativeClickRouter.regexString(url, "userId=");
            mNativeClickListener.route(RouteCode.NORMAL_FIRST_COMMENT, commentId, URLDecoder.decode(userName), userId);
        } else if (url.startsWith(H5NativeRouter.H5_VIDEO_LIVE_DETAILS_CHAT_FIRST_COMMENT)) {
            //视频直播点击第一条二级评论
            String commentId = H5NativeClickRouter.regexIntToString(url, "commentId=");
            String userName = H5NativeClickRouter.regexString(url, "username=");
            String userId = H5NativeClickRouter.regexString(url, "userId=");
            // The video first-, second- and third-level branches all send
            // VIDEO_CHAT_FIRST_COMMENT, so the code carries no comment level.
            mNativeClickListener.route(RouteCode.VIDEO_CHAT_FIRST_COMMENT, commentId, URLDecoder.decode(userName), userId);


        } else if (url.startsWith(H5NativeRouter.H5_VIDEO_LIVE_DETAILS_CHAT_SECONDARY_COMMENT)) {
            //视频直播其中一条二三级评论,不带回复
            String commentId = H5NativeClickRouter.regexIntToString(url, "commentId=");
            String userName = H5NativeClickRouter.regexString(url, "username=");
            String userId = H5NativeClickRouter.regexString(url, "userId=");
            mNativeClickListener.route(RouteCode.VIDEO_CHAT_FIRST_COMMENT, commentId, URLDecoder.decode(userName), userId);
        } else if (url.startsWith(H5NativeRouter.H5_VIDEO_LIVE_DETAILS_CHAT_THREE_COMMENT)) {
            //视频直播其中一条二三级评论,不带回复
            String commentId = H5NativeClickRouter.regexIntToString(url, "commentId=");
            String userName = H5NativeClickRouter.regexString(url, "username=");
            String userId = H5NativeClickRouter.regexString(url, "userId=");
            mNativeClickListener.route(RouteCode.VIDEO_CHAT_FIRST_COMMENT, commentId, URLDecoder.decode(userName), userId);
        } else if (url.startsWith(H5NativeRouter.H5_NORMAL_LIVE_SECONDARY_COMMENT)) {
            //直播系列点击其中一条二三级评论,不带回复
            String commentId = H5NativeClickRouter.regexIntToString(url, "commentId=");
            String userName = H5NativeClickRouter.regexString(url, "username=");
            String userId = H5NativeClickRouter.regexString(url, "userId=");
            // The graphic and details second- and third-level branches all send
            // NORMAL_SECOND_COMMENT with the same three values.
            mNativeClickListener.route(RouteCode.NORMAL_SECOND_COMMENT, commentId, URLDecoder.decode(userName), userId);
        } else if (url.startsWith(H5NativeRouter.H5_NORMAL_LIVE_SECONDARY_COMMENT2)) {
            //直播系列点击其中一条二三级评论,不带回复
            String commentId = H5NativeClickRouter.regexIntToString(url, "commentId=");
            String userName = H5NativeClickRouter.regexString(url, "username=");
            String userId = H5NativeClickRouter.regexString(url, "userId=");
            mNativeClickListener.route(RouteCode.NORMAL_SECOND_COMMENT, commentId, URLDecoder.decode(userName), userId);
        } else if (url.startsWith(H5NativeRouter.H5_NORMAL_LIVE_DETAILS_SECONDARY_COMMENT)) {
            //直播系列detail点击其中一条二三级评论,不带回复
            String commentId = H5NativeClickRouter.regexIntToString(url, "commentId=");
            String userName = H5NativeClickRouter.regexString(url, "username=");
            String userId = H5NativeClickRouter.regexString(url, "userId=");
            mNativeClickListener.route(RouteCode.NORMAL_SECOND_COMMENT, commentId, URLDecoder.decode(userName), userId);
        } else if (url.startsWith(H5NativeRouter.H5_NORMAL_LIVE_DETAILS_SECONDARY_COMMENT2)) {
            //直播系列detail点击其中一条二三级评论,不带回复
            String commentId = H5NativeClickRouter.regexIntToString(url, "commentId=");
            String userName = H5NativeClickRouter.regexString(url, "username=");
            String userId = H5NativeClickRouter.regexString(url, "userId=");
            mNativeClickListener.route(RouteCode.NORMAL_SECOND_COMMENT, commentId, URLDecoder.decode(userName), userId);
        } else if (url.startsWith(H5NativeRouter.H5_CHAT)) {
            //点击聊天
            mNativeClickListener.route(RouteCode.H5_CHAT_CODE);
        } else if (url.startsWith(H5NativeRouter.H5_DYNAMIC)) {
            //点击动态
            mNativeClickListener.route(RouteCode.H5_DYNAMIC_CODE);
        } else if (url.startsWith(H5NativeRouter.H5_SORT_WAY)) {
            //阅读方式
            int type = regexInt(url, "sortWayStatus=");
            // sortWayStatus 0 shows the ascending-time message, and any other number, e.g. 1,
            // shows the descending one. Nothing else is done with the value here.
            if (type == 0) {
                ToastUtils.showShort("阅读方式已切换为时间正序");
            } else {
                ToastUtils.showShort("阅读方式已切换为时间倒序");
            }
        }
    }

    /**
     * 设置监听
     */
    public void setNativeClickListener(IH5NativeClickListener nativeClickListener) {
        // Replaces any earlier listener. Set it before the page can trigger routes, since most
        // listener branches call it without a null check.
        mNativeClickListener = nativeClickListener;
    }
}
