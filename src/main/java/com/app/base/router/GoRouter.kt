/*
 * Turns app navigation requests into ARouter calls: each public method builds a route path,
 * attaches its extras and calls navigation(), and most do nothing when their input is null or
 * empty. goBrowser is the URL entry point: transferBrowser first tries to map a site link to a
 * native detail screen, then openOtherUrl is asked, and only if both return false is the URL
 * loaded in BrowserActivity. transferBrowser walks an ordered rule list through matchUrl, which
 * reads an integer id out of the URL with Tools.Regex.getInt and passes it as the "aid" extra.
 * openIntent instead hands a URL to the system with ACTION_VIEW.
 */
package com.app.base.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.app.tool.Tools

import java.util.ArrayList

object GoRouter {
    fun goHome() {
        ARouter.getInstance().build("/app/MainActivity").navigation()
    }

    fun goLogin() {
        ARouter.getInstance().build("/login/LoginActivity").navigation()
    }

    fun goBindPhone() {
        ARouter.getInstance().build("/center/BindPhoneActivity").navigation()
    }

    /**
     * The article id and type go as Int extras "aid" and "type"; neither value is checked.
     */
    fun goCommentList(aid: Int, type: Int) {
        ARouter.getInstance().build("/common/CommentActivity").withInt("aid", aid).withInt("type", type).navigation()
    }

    /**
     * The comment id is sent under the extra key "aid", the same key goCommentList uses for the
     * article id, so a screen reading it looks up "aid", not "commentid".
     */
    fun goCommentDetail(commentid: Int, type: Int) {
        ARouter.getInstance().build("/common/CommentDetailActivity").withInt("aid", commentid).withInt("type", type).navigation()
    }

    /**
     * Null or empty lists open nothing; position is passed as is, with no check that it lies
     * within datas.
     */
    fun goImageBrowser(datas: ArrayList<String>?, position: Int) {
        if (datas != null && datas.size > 0) {
            ARouter.getInstance().build("/common/ImageBrowserActivity").withStringArrayList("datas", datas).withInt("position", position).navigation()
        }
    }

    /**
     * Sends a single image under the key "data" rather than the "datas" list used by the overload
     * above.
     */
    @Deprecated("已废弃，使用 OpenImage + DGOpenImageActivity 实现")
    fun goImageBrowser(data: String?) {
        if (!TextUtils.isEmpty(data)) {
            ARouter.getInstance().build("/common/ImageBrowserActivity").withString("data", data).navigation()
        }
    }

    /**
     * The three steps run in order and each can end the call: a native route match wins over
     * openOtherUrl, which wins over the in-app browser. A null or empty url does nothing.
     */
    fun goBrowser(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            // url!! cannot throw here because TextUtils.isEmpty already returned false for it.
            if (transferBrowser(url!!)) return
            if (openOtherUrl(url)) return
            ARouter.getInstance().build("/common/BrowserActivity").withString("url", url).navigation()
        }
    }

    /**
     * Same order as goBrowser(url), but the given context is passed to openOtherUrl and to
     * navigation, so the launch uses that context.
     */
    fun goBrowser(context: Context, url: String?) {
        if (!TextUtils.isEmpty(url)) {
            if (transferBrowser(url!!)) return
            if (openOtherUrl(context, url)) return
            ARouter.getInstance().build("/common/BrowserActivity").withString("url", url).navigation(context)
        }
    }

    /**
     * Opens a user profile with the id as a String extra; a null or empty id does nothing.
     */
    fun lookUser(userId: String?) {
        if (!TextUtils.isEmpty(userId)) {
            ARouter.getInstance().build("/center/CenterUserActivity").withString("userId", userId).navigation()
        }
    }

    /**
     * Uses the context from Tools.getContext() when the caller supplied none.
     */
    private fun openOtherUrl(url: String): Boolean {
        val context = Tools.getContext()
        return openOtherUrl(context, url)
    }

    private fun openOtherUrl(context: Context, url: String): Boolean {
        return false
    }

    /**
     * Returns true only when startActivity returned without throwing; any exception, such as no
     * app able to handle the URI, is caught and gives false. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start the activity.
     */
    fun openIntent(context: Context, url: String?): Boolean {
        var open = false
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            open = true
        } catch (e: Exception) {
        }
        return open
    }

    /**
     * Rules are checked top to bottom and the first match navigates and returns true, so a URL
     * matching two patterns goes to the earlier screen. In some rules the numeric suffix picks the
     * screen: /news-88-14.html goes to WhaleDetailActivity and /news-88-15.html to
     * WhaleWorldDetailActivity. Returns false when nothing matches, letting goBrowser fall back.
     */
    fun transferBrowser(url: String): Boolean {
        if (matchUrl(url, "https*://.*\\.*dgtle.*/article-\\d*-\\d*.html", "article-\\d*\\D*", "/article/ArticleDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/news-\\d*-14.html", "news-\\d*\\D*", "/whalewen/WhaleDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/news-\\d*-15.html", "news-\\d*\\D*", "/whalewen/WhaleWorldDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/news-\\d*-16.html", "news-\\d*\\D*", "/whalewen/WhaleReadDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/inst-\\d*-\\d*.html", "inst-\\d*\\D*", "/interest/InterestDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/evaluating-\\d*-\\d*.html", "evaluating-\\d*\\D*", "/testly/TestProductDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/evaluating-use-\\d*-\\d*.html", "evaluating-use-\\d*\\D*", "/testly/TestReportDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/activity-\\d*-17.html", "activity-\\d*\\D*", "/exercise/ExercisePkDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/activity-\\d*-18.html", "activity-\\d*\\D*", "/exercise/ExerciseClubDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/activity-\\d*-19.html", "activity-\\d*\\D*", "/exercise/ExerciseLineDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/activity-\\d*-19.html", "activity-\\d*\\D*", "/exercise/ExerciseLineDetailActivity")) return true
        // Unlike its neighbours, the id pattern here ends at the dash after the digits rather than
        // at \D*.
        if (matchUrl(url, "https*://.*\\.*dgtle.*/live-\\d*-\\d*.html", "live-\\d*-", "/video/VideoLiveDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/sale-\\d*-\\d*.html", "sale-\\d*\\D*", "/idle/IdleDetailsActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/discuss-\\d*-\\d*.html", "discuss-\\d*\\D*", "/label/HotDiscussDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/tag-\\d*-\\d*.html", "tag-\\d*\\D*", "/label/LabelDetailActivity")) return true
        // From here the rules match path-style links such as /article-detail/123 instead of the
        // older -id-type.html form, and several map to the same screens as above.
        if (matchUrl(url, "https*://.*\\.*dgtle.*/article-detail/\\d*\\D*", "article-detail/\\d*\\D*", "/article/ArticleDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/news-details/\\d*\\D*", "news-details/\\d*\\D*", "/whalewen/WhaleDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/news-daily/\\d*\\D*", "news-daily/\\d*\\D*", "/whalewen/WhaleWorldDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/news-read/\\d*\\D*", "news-read/\\d*\\D*", "/whalewen/WhaleReadDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/ins-detail/\\d*\\D*", "ins-detail/\\d*\\D*", "/interest/InterestDetailActivity")) return true
        // The only rule with isH5 true: the optional h5- part and the trailing -1.html must match,
        // and the id is read with the short pattern -\d*-. Traced: if that yields 700, matchUrl
        // returns false and the following rules are still tried.
        if (matchUrl(url, "https*://.*\\.*dgtle.*/topic-(h5-)*\\d*-1.html", "-\\d*-", "/app/HandpickActivity", true)) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/evaluating-detail/\\d*\\D*", "evaluating-detail/\\d*\\D*", "/testly/TestProductDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/evaluating-use/\\d*\\D*", "evaluating-use/\\d*\\D*", "/testly/TestReportDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/activity-pk/\\d*\\D*", "activity-pk/\\d*\\D*", "/exercise/ExercisePkDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/activity-club/\\d*\\D*", "activity-club/\\d*\\D*", "/exercise/ExerciseClubDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/activity-salon/\\d*\\D*", "activity-salon/\\d*\\D*", "/exercise/ExerciseLineDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/live-normal/\\d*\\D*", "live-normal/\\d*\\D*", "/video/VideoLiveDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/live-video/\\d*\\D*", "live-video/\\d*\\D*", "/video/VideoLiveDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/sale-detail/\\d*\\D*", "sale-detail/\\d*\\D*", "/idle/IdleDetailsActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/product-details/\\d*\\D*", "product-details/\\d*\\D*", "/remark/RemarkProductDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/review-detail/\\d*\\D*", "review-detail/\\d*\\D*", "/remark/RemarkDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/poison-details/\\d*\\D*", "poison-details/\\d*\\D*", "/home/ShopDetailActivity")) return true
        // \? matches the literal question mark, and the id comes from the id= query value rather
        // than the path.
        if (matchUrl(url, "https*://.*\\.*dgtle.*/label-details\\?id=\\d*\\D*", "id=\\d*\\D*", "/label/LabelDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/ins-hot/\\d*\\D*", "ins-hot/\\d*\\D*", "/label/HotDiscussDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/picture-detail/\\d*\\D*", "picture-detail/\\d*\\D*", "/whaleimage/WhaleImageDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/album-details/\\d*\\D*", "album-details/\\d*\\D*", "/whaleimage/WhaleImageAlbumDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/picture-activity/\\d*\\D*", "picture-activity/\\d*\\D*", "/whaleimage/WhaleImageActivityDetailActivity")) return true
        // CamelCase path variants follow, again mapped onto the same detail screens.
        if (matchUrl(url, "https*://.*\\.*dgtle.*/articleDetail/\\d*\\D*", "articleDetail/\\d*\\D*", "/article/ArticleDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/whaleArticleDetails/\\d*\\D*", "whaleArticleDetails/\\d*\\D*", "/whalewen/WhaleDetailActivity")) return true
        // This URL pattern takes any number of digits after the slash, like the other path
        // rules.
        if (matchUrl(url, "https*://.*\\.*dgtle.*/whaleDailyDetails/\\d*\\D*", "whaleDailyDetails/\\d*\\D*", "/whalewen/WhaleWorldDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/whaleReadingDetails/\\d*\\D*", "whaleReadingDetails/\\d*\\D*", "/whalewen/WhaleReadDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/interestTopicDetails/\\d*\\D*", "interestTopicDetails/\\d*\\D*", "/interest/InterestDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/crowdTestDetail/\\d*\\D*", "crowdTestDetail/\\d*\\D*", "/testly/TestProductDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/exportReportDetail/\\d*\\D*", "exportReportDetail/\\d*\\D*", "/testly/TestReportDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/tailPk/\\d*\\D*", "tailPk/\\d*\\D*", "/exercise/ExercisePkDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/tailNightClub/\\d*\\D*", "tailNightClub/\\d*\\D*", "/exercise/ExerciseClubDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/activityDetail/\\d*\\D*", "activityDetail/\\d*\\D*", "/exercise/ExerciseLineDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/liveNormalDetail/\\d*\\D*", "liveNormalDetail/\\d*\\D*", "/video/VideoLiveDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/liveVideoDetail/\\d*\\D*", "liveVideoDetail/\\d*\\D*", "/video/VideoLiveDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/idleDetail/\\d*\\D*", "idleDetail/\\d*\\D*", "/idle/IdleDetailsActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/productDetails/\\d*\\D*", "productDetails/\\d*\\D*", "/remark/RemarkProductDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/commentsDetails/\\d*\\D*", "commentsDetails/\\d*\\D*", "/remark/RemarkDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/tailPoison/\\d*\\D*", "tailPoison/\\d*\\D*", "/home/ShopDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/labelDetails\\?id=\\d*\\D*", "id=\\d*\\D*", "/label/LabelDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/interestHotDiscuss/\\d*\\D*", "interestHotDiscuss/\\d*\\D*", "/label/HotDiscussDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/whalePictureArticleDetails/\\d*\\D*", "whalePictureArticleDetails/\\d*\\D*", "/whaleimage/WhaleImageDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/albumDetails/\\d*\\D*", "albumDetails/\\d*\\D*", "/whaleimage/WhaleImageAlbumDetailActivity")) return true
        if (matchUrl(url, "https*://.*\\.*dgtle.*/mapActivityDetails/\\d*\\D*", "mapActivityDetails/\\d*\\D*", "/whaleimage/WhaleImageActivityDetailActivity")) return true
        // User links carry a word id, not an int, so they bypass matchUrl and pass the raw text
        // after uid= to lookUser; for /user?uid=ab12 that is "ab12".
        if (Tools.Regex.isMatch("https*://.*\\.*dgtle.*/user\\?uid=\\w*", url)) {
            lookUser(regexString(url, "uid="))
            return true
        }
        // Same handling for the id= form; regexString cuts after the first id= occurrence.
        if (Tools.Regex.isMatch("https*://.*\\.*dgtle.*/user\\?id=\\w*", url)) {
            lookUser(regexString(url, "id="))
            return true
        }
        return false
    }

    /**
     * Returns everything after the first occurrence of startString, to the end of input. Only
     * called after a regex confirmed startString is present; if it were missing, indexOf's -1
     * would make the cut start startString.length - 1 characters in.
     */
    private fun regexString(input: String, startString: String): String {
        return input.substring(input.indexOf(startString) + startString.length)
    }

    /**
     * Plain rules never apply the topic id threshold.
     */
    private fun matchUrl(url: String, regex: String, intRegex: String, routerPath: String): Boolean {
        return matchUrl(url, regex, intRegex, routerPath, false)
    }

    /**
     * On a match it navigates with the id as the Int extra "aid" and returns true; the one
     * exception is isH5 with an id below 703, which returns false so the caller keeps searching.
     */
    private fun matchUrl(url: String, regex: String, intRegex: String, routerPath: String, isH5: Boolean): Boolean {
        if (Tools.Regex.isMatch(regex, url)) {
            val aid = Tools.Regex.getInt(url, intRegex)
            // 专题 id 小于 703 时不做原生跳转
            if (isH5 && aid < 703) return false
            ARouter.getInstance().build(routerPath).withInt("aid", aid).navigation()
            return true
        }
        return false
    }
}
