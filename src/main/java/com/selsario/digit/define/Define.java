/*
 * Holds the app's shared settings as static fields: server prefixes and full request URLs, storage
 * folders, category and share tables, and image sizes derived from the screen, plus small lookup
 * helpers. Static fields initialize in source order when the class is first used, so each derived
 * value must stay below the fields it reads. That first use reads resources and package info
 * through DigitApp, so DigitApp must already supply them. The category name and icon arrays are
 * parallel tables that share positions. onScreenSizeChanged rewrites only some of the width-based
 * sizes.
 */
package com.selsario.digit.define;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Environment;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.modle.MyPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Define {
    /**
     * Most prefixes below are built by concatenating SERVER_HOST, so changing it moves all of them
     * except the static, yii and avatar prefixes, which are written out in full.
     */
    public static final String SERVER_HOST = "sample.example";
    public static final String SERVER_STATIC_PREFIX = "http://s.sample.example/";
    /**
     * Only this prefix and the two https API prefixes use TLS; SERVER_URL_PREFIX1 and
     * SERVER_URL_PREFIX hold the same http string.
     */
    public static final String SERVER_URL_PREFIX_S = "https://www." + SERVER_HOST + "/";
    public static final String SERVER_URL_PREFIX1 = "http://www." + SERVER_HOST + "/";
    public static final String SERVER_NEWS_HOST = "http://news." + SERVER_HOST + "/";
    public static final String SERVER_API_PREFIX_V1 = "http://api." + SERVER_HOST + "/";
    public static final String SERVER_API_PREFIX_V2 = "https://api." + SERVER_HOST + "/";
    public static final String SERVER_API_YII_V2 = "https://api.yii.sample.example/v2/";
    public static final String SERVER_IMG_PREFIX = "http://img." + SERVER_HOST + "/";
    public static final String SERVER_URL_PREFIX = "http://www." + SERVER_HOST + "/";
    /**
     * Prefixes ending in "thread-", "article-" or "-topic-" stop mid-path, so they only form a
     * full path once something is appended to them.
     */
    public static final String SERVER_NEWS_PREFIX = "http://news." + SERVER_HOST + "/thread-";
    public static final String SERVER_THREAD_PREFIX = "http://bbs." + SERVER_HOST + "/thread-";
    public static final String SERVER_BBS_PREFIX = "http://bbs." + SERVER_HOST + "/";
    public static final String SERVER_TOPIC_PREFIX = "http://hi." + SERVER_HOST + "/thread-";
    public static final String SERVER_SECONDHAND_PREFIX = "http://trade." + SERVER_HOST + "/thread-";
    public static final String SERVER_WWW_THREAD_PREFIX = "http://www." + SERVER_HOST + "/thread-";
    public static final String SERVER_ARTICLE_PREFIX = "http://www." + SERVER_HOST + "/article-";
    public static final String SERVER_ARTICLE_SUBJECT_PREFIX = "http://www." + SERVER_HOST + "/zt-article-topic-";
    public static final String SERVER_GROUP_SUBJECT_PREFIX = "http://www." + SERVER_HOST + "/zt-group-topic-";

    public static final String ICON_VERSION = "normal";

    public static final String APIKEYS = "YOUR_API_KEY";
    /**
     * Read once at class load and kept final; each dp-based size below multiplies by DENSITY, so
     * 300 dp at density 2.0 becomes 600 px.
     */
    public static final float DENSITY = DigitApp.getInstance().getResources()
            .getDisplayMetrics().density;
    public static final float SCALESITY = DigitApp.getInstance().getResources()
            .getDisplayMetrics().scaledDensity;
    /**
     * Unlike the densities, widthPx and heightPx are mutable and are replaced by
     * onScreenSizeChanged.
     */
    public static int widthPx = DigitApp.getInstance().getResources()
            .getDisplayMetrics().widthPixels;
    public static int heightPx = DigitApp.getInstance().getResources()
            .getDisplayMetrics().heightPixels;

    public static final String PREFERENCE_NAME = "dgtel_preference";

    /**
     * Computed at load by getAppVersion(true); it must stay above VERSIONINFO and USER_AGENT,
     * which read it while the class initializes.
     */
    public static final String VERSION = getAppVersion(true);

    public static final String[] INTERNAL_STORAGE_PATHS = {"/mnt/", "/emmc/"};

    public static final String CACHE_PATH = "Sample/.cache/";
    public static final String PIC_PATH = "Sample/.pic/";
    public static final String PIC_PATH1 = "Sample/.reservepic/";
    public static final String LOG_PATH = "Sample/.log/";
    public static final String TMP_PATH = "Sample/.tmp/";
    //外置存储设备中保存图片的位置
    public static final String PIC_SAVE_PATH = android.os.Environment.getExternalStoragePublicDirectory(
            android.os.Environment.DIRECTORY_PICTURES).getPath() + File.separator + "Sample" + File.separator;
    public static final String SAVE_IMAGE_SUCCESS = "图片已保存至Pictures/Sample/文件夹";
    public static final int INDEXER = 0;

    /**
     * Starts with "&" so it can follow existing query parameters; a version of 2.1.0 gives
     * "&version=2.1.0&platform=android".
     */
    public static final String VERSIONINFO = "&version=" + VERSION + "&platform=android";
    /**
     * The charset, data form, API key and version parameters are fixed when the class loads, so
     * later changes to VERSION-related values do not reach this string.
     */
    public static final String SERVER_URL = SERVER_API_PREFIX_V1 + "api.php?charset=UTF8&dataform=json"
            + "&apikeys=" + APIKEYS + VERSIONINFO;
    public static final String SERVER_API_URL_V2 = SERVER_API_PREFIX_V2
            + "api.php?charset=UTF8&dataform=json"
            + "&apikeys=" + APIKEYS + VERSIONINFO;
    /**
     * The prefix ends in "plugin.php?" and VERSIONINFO begins with "&", so the query here starts
     * "?&version=".
     */
    public static final String SERVER_PLUGIN_V1 = SERVER_URL_PREFIX_S + "plugin.php?" + VERSIONINFO;
    public static final String SERVER_PLUGIN_V2 = SERVER_API_PREFIX_V2 +
            "api.php?plugin=true" + VERSIONINFO;
    public static final String BETA_VERSION = "no";
    /**
     * String.format fills the prefix, the module path and the key, and VERSIONINFO is then
     * appended after the formatted text.
     */
    public static final String CAPTCHA_URL = String.format("%s/api/selrenix_api/v1/%s&apikeys=%s", SERVER_URL_PREFIX, "api.php?&modules=misc&actions=seccode", APIKEYS) + VERSIONINFO;
    public static final String SINA_LOGIN = SERVER_URL_PREFIX + "api/selrenix_api/v1/api.php?apikeys=" + APIKEYS + "&modules=plugin&sina_login=1";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String FINDBID = "499";
    public static final String JIUJIEWEIBA_ID = "49";
    public static final String SHUAISHUAIWEIBA_ID = "46";
    public static final String BID = "274";
    public static final String DEFAULT_IMG_CDN = "imageView2/2/w/[xxx]/q/100";

    public static final String LOG_TAG = "digit";

    public static final String whalePictureForum = "whalePicture";

    public static final int UNDEFINE = -1;

    public static final String ALLCATEGORYID = "";
    /**
     * Holds 32 names whose positions must stay aligned with CATEGORYHIGH and CATEGORYNORMAL.
     * getCategroyIndex stops at the first match, so the order matters, and the last entry "其他" is
     * its fallback.
     */
    public static final String[] CATEGORY_NAME = {
            "全部分类",
            "手机控",
            "摄影控",
            "旅行控",
            "生活控",
            "玩物控",
            "文具控",
            "数码控",
            "周边控",
            "笔电控",
            "影音控",
            "平板控",
            "游戏控",
            "应用荟",
            "直播室",
            "资讯控",
            "尾巴沙龙",
            "尾巴良品",
            "尾巴活动",
            "设备",
            "评论",
            "文化", "新闻", "IPhone", "Android", "视频", "电脑", "相机", "外设", "公告", "专题", "其他"
    };
    /**
     * Pressed-style icons in the same order as CATEGORY_NAME. Some drawables appear twice, such as
     * the notebook, camera, mouse and activity icons, so two categories can share one picture.
     */
    public static final int[] CATEGORYHIGH = {
            R.drawable.ic_inbox_blue_48dp, // 全部分类
            R.drawable.category_phone_pressed, // 手机
            R.drawable.category_camera_pressed, // 摄影
            R.drawable.category_flight_pressed, // 旅行
            R.drawable.category_home_pressed, // 生活
            R.drawable.category_rocket_pressed,// 玩物
            R.drawable.category_pen_pressed,// 文具
            R.drawable.category_ipod_pressed,// 数码
            R.drawable.category_mouse_pressed,// 周边
            R.drawable.category_notebook_pressed,// 笔电
            R.drawable.category_speaker_pressed,// 影音
            R.drawable.category_ipad_pressed,// 平板
            R.drawable.category_joypad_pressed,// 游戏
            R.drawable.category_apps_pressed,// 应用
            R.drawable.category_microphone_pressed,// 直播室
            R.drawable.category_news_pressed,// 资讯
            R.drawable.category_flag_pressed,// 尾巴沙龙
            R.drawable.category_selrenix_gadgets_pressed,// 尾巴良品
            R.drawable.category_activity_pressed_new, // 尾巴活动
            R.drawable.ic_phonelink_blue_48dp, // 设备
            R.drawable.ic_rate_review_blue_48dp, // 评论
            R.drawable.ic_local_library_blue_48dp, // 文化
            R.drawable.ic_news_blue_48dp, // 新闻
            R.drawable.iphone_blue, // IPhone
            R.drawable.android_pressed, // Android
            R.drawable.category_tv_pressed, // 视频
            R.drawable.category_notebook_pressed, // 电脑
            R.drawable.category_camera_pressed, // 相机
            R.drawable.category_mouse_pressed, // 外设
            R.drawable.category_activity_pressed_new, // 公告
            R.drawable.category_topic, // 专题
            R.drawable.category_selrenix_logo_pressed, // 其他
    };
    /**
     * Normal-state counterparts of CATEGORYHIGH. This array also has 32 entries, so any index from
     * getCategroyIndex is valid here.
     */
    public static final int[] CATEGORYNORMAL = {
            R.drawable.ic_inbox_black_48dp, // 全部分类
            R.drawable.category_phone,
            R.drawable.category_camera,
            R.drawable.category_flight,
            R.drawable.category_home,
            R.drawable.category_rocket,
            R.drawable.category_pen,
            R.drawable.category_digital,
            R.drawable.category_mouse,
            R.drawable.category_notebook,
            R.drawable.category_speaker,
            R.drawable.category_ipad,
            R.drawable.category_joypad,
            R.drawable.category_apps,
            R.drawable.category_microphone,
            R.drawable.category_news,
            R.drawable.category_flag,
            R.drawable.category_selrenix_gadgets,
            R.drawable.category_activity_new, // 尾巴活动
            R.drawable.ic_phonelink_black_48dp, // 设备
            R.drawable.ic_rate_review_black_48dp, // 评论
            R.drawable.ic_local_library_black_48dp, // 文化
            R.drawable.ic_news_black_48dp, // 新闻

            R.drawable.iphone_gray, //IPhone
            R.drawable.android_gray, //Android
            R.drawable.category_tv, // 视频
            R.drawable.category_notebook, // 电脑
            R.drawable.category_camera, // 相机
            R.drawable.category_mouse, // 外设
            R.drawable.category_activity_new, // 公告
            R.drawable.category_topic, // 专题
            R.drawable.category_selrenix_logo, // 其他
    };
    /**
     * The reference to SHAREPLATFORM_COPY, declared further down, still sees its text because it
     * is a compile-time String constant. This array, SHAREPLATFORM_NAME_SHOW and
     * SHAREPLATFORM_ICON each hold six entries paired by position.
     */
    public static final String[] SHAREPLATFORM_NAME = {
            SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME, Email.NAME, Define.SHAREPLATFORM_COPY, "more",
    };
    /**
     * getSharePlatforms bounds its loop only by the name and icon arrays, so this label array must
     * be at least as long as they are.
     */
    public static final String[] SHAREPLATFORM_NAME_SHOW = {
            "新浪微博", "微信", "朋友圈", "邮件", Define.SHAREPLATFORM_COPY, "更多"
    };
    public static final int[] SHAREPLATFORM_ICON = {R.drawable.iconfont_weibo,
            R.drawable.iconfont_weixin, R.drawable.ic_more_friendgroup_48dp,
            R.drawable.ic_mail_black_48dp, R.drawable.ic_content_copy_black_48dp,
            R.drawable.ic_more_horiz_black_48dp,};
    public static HashMap<String, String> platforms = new HashMap<>();
    /**
     * Used both as the internal platform name and as the displayed label in the share tables
     * above.
     */
    public static final String SHAREPLATFORM_COPY = "复制";
    /**
     * The sizes are kept as strings. getFontName and getFontIndex map them to positions 0, 1 and
     * 2.
     */
    public static final String ARTICLE_FONTSIZE_SMALL_VALUE = "17";// 小
    public static final String ARTICLE_FONTSIZE_MEDIUM_VALUE = "20";
    public static final String ARTICLE_FONTSIZE_BIG_VALUE = "24";
    /**
     * AVATAR_PREFIX is a constant, so this forward reference sees its text. format fills only the
     * size, and the result ends at "uid=" with no value. avatar and avatarmiddle are equal.
     */
    public static final String avatar = String.format(Define.AVATAR_PREFIX, "middle");
    public static final String avatarsmall = String.format(Define.AVATAR_PREFIX, "small");
    public static final String avatarmiddle = String.format(Define.AVATAR_PREFIX, "middle");
    public static final String avatarbig = String.format(Define.AVATAR_PREFIX, "big");
    /**
     * Title font bounds in pixels; at density 2.0 they are 48 and 28.
     */
    public static final float kTitleMaxFontSize = 24 * Define.DENSITY;
    public static final float kTitleMinFontSize = 14 * Define.DENSITY;
    public static final String DRAFT = "1";
    public static final String DzArticleIdTypeAid = "aid";
    public static final String DzArticleIdTypeTid = "tid";
    public static final String DzArticleTypeBBS = "bbs";
    public static final String DzArticleTypeHome = "home";
    /**
     * These Strings are not final, so reassigning one changes later reads but not arrays already
     * built from it, such as ThreadListSortName.
     */
    public static String DzThreadListOrderLastpost = "lastpost";
    public static String DzThreadListOrderDateline = "dateline";
    public static String DzThreadListOrderDigest = "digest";
    public static String DzThreadListOrderLastpostName = "最后回复";
    public static String DzThreadListOrderDatelineName = "发帖时间";
    public static String DzThreadListOrderDigestName = "精华帖";
    public static final int MAXNUM = 20;
    public static String DzThreadListChannel = "频道";
    public static String DzThreadListCategory = "分类";
    public static String DzThreadListSortNameShuai = "甩甩卖";
    public static String DzThreadListSortNameHuan = "换易购";
    public static String DzThreadListSortNameTao = "淘尾巴";
    /**
     * Copies the current values of two of the three sort names when the class loads; "换易购" is not
     * included.
     */
    public static final String[] ThreadListSortName = {DzThreadListSortNameShuai, DzThreadListSortNameTao};
    public static final int[] ThreadListIndex = {0, 1, 2};
    public static final String[] ThreadListSortName1 = {"发帖", "投票"};
    public static final String AVATAR_PREFIX = "http://www.sample.example/uc_server/avatar.php?size=%1$s&uid=";
    public static final String[] SHUAI_SHUAI_SORT_ID = {"27", "28", "29"};
    /**
     * The six labels pair by position with FINENESS_INDEX, so "全新" goes with 1 and "极差" goes with
     * 6.
     */
    public static final String[] FINENESS = {"全新", "几近全新", "非常好", "良好", "普通", "极差"};
    public static final int[] FINENESS_INDEX = {1, 2, 3, 4, 5, 6};
    public static String DzThreadListAll = "全部";
    public static int DzThreadListTypeIdAll = 0;
    /**
     * Fixed 300x105 dp base sizes, computed once; at density 2.0 they are 600x210 px.
     */
    public static final int IMAGE_WIDTH = (int) (300 * Define.DENSITY);
    public static final int IMAGE_HEIGHT = (int) (105 * Define.DENSITY);
    public static int IMAGE_WIDTH2 = (int) (320 * Define.DENSITY);
    public static int IMAGE_HEIGHT2 = (int) (112 * Define.DENSITY);
    /**
     * The ratio of the usable width (the screen minus 20 dp) to the 300 dp base. At density 2.0
     * and 1080 px it is (1080-40)/600, about 1.733.
     */
    public static float IMAGE_SCALE = (Define.widthPx - 20 * Define.DENSITY)
            / (300 * Define.DENSITY);
    /**
     * The full screen width over a 320 dp base; 1080/640 = 1.6875 at density 2.0.
     */
    public static float IMAGE_SCALE2 = Define.widthPx / (320 * Define.DENSITY);
    public static int ACTUAL_IMAGE_WIDTH = (int) (Define.widthPx - 20 * Define.DENSITY);
    /**
     * Keeps the 300:105 ratio at the scaled width; with the numbers above, (int)(210*1.733) = 364.
     */
    public static int ACTUAL_IMAGE_HEIGHT = (int) (Define.IMAGE_HEIGHT * Define.IMAGE_SCALE);
    public static int ACTUAL_IMAGE_WIDTH2 = Define.widthPx;
    public static int ACTUAL_IMAGE_HEIGHT2 = (int) (Define.IMAGE_HEIGHT2 * Define.IMAGE_SCALE2);
    /**
     * These four heights are set only at load; onScreenSizeChanged does not recompute them, so
     * they keep the startup width. At 1080 px, FINDBLOCK_IMAGE_HEIGHT is 540.
     */
    public static int FINDBLOCK_IMAGE_HEIGHT = Define.widthPx / 2;
    public static int FINDCHANNEL_IMAGE_HEIGHT = (int) (80 * Define.DENSITY * Define.IMAGE_SCALE);
    public static int BIZHI_IMAGE_HEIGHT = (int) (165 * Define.DENSITY * Define.IMAGE_SCALE);
    public static int PERSONAL_BG_HEIGHT = (int) (107 * Define.DENSITY * Define.IMAGE_SCALE2);
    public static long limitSize = 4096;

    /**
     * Stores the new size and recomputes the IMAGE_SCALE and IMAGE_SCALE2 families from it.
     * heightPx is stored, but nothing here derives from it.
     */
    public static void onScreenSizeChanged(int width, int height) {
        widthPx = width;
        heightPx = height;
        // Each scale must be recomputed before the actual height that multiplies by it, or that
        // height would use the old scale.
        IMAGE_SCALE = (widthPx - 20 * Define.DENSITY)
                / (300 * Define.DENSITY);
        Define.ACTUAL_IMAGE_WIDTH = (int) (Define.widthPx - 20 * Define.DENSITY);
        Define.ACTUAL_IMAGE_HEIGHT = (int) (Define.IMAGE_HEIGHT * Define.IMAGE_SCALE);
        // These depend only on DENSITY, so they come out the same as at load.
        IMAGE_WIDTH2 = (int) (320 * Define.DENSITY);
        IMAGE_HEIGHT2 = (int) (112 * Define.DENSITY);
        IMAGE_SCALE2 = Define.widthPx / (320 * Define.DENSITY);
        Define.ACTUAL_IMAGE_WIDTH2 = Define.widthPx;
        Define.ACTUAL_IMAGE_HEIGHT2 = (int) (Define.IMAGE_HEIGHT2 * Define.IMAGE_SCALE2);
    }

    /**
     * x is taken as the width and y as the height; a null point throws a NullPointerException when
     * its fields are read.
     */
    public static void onScreenSizeChanged(Point point) {
        onScreenSizeChanged(point.x, point.y);
    }

    /**
     * Built once at load by getEmoStrings.
     */
    public static final String[] EMOJIE_STRINGS = getEmoStrings();

    /**
     * Reads versionName for the app's own package. If the lookup fails, it keeps "0.0.0".
     */
    public static String getAppVersion(boolean removeSpace) {
        String version = "0.0.0";
        Context context = DigitApp.getContext();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // replaceAll with the pattern " " removes only plain spaces, so "2.1 beta" becomes
        // "2.1beta".
        if (removeSpace) {
            version = version.replaceAll(" ", "");
        }
        return version;
    }

    /**
     * Returns the package's versionCode, or 0 if the lookup throws.
     */
    public static int getAppVersionCode() {
        int version = 0;
        Context context = DigitApp.getContext();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String fromFile(String path) {
        return "file://" + path;
    }

    /**
     * Maps the url to a file in the picture folder through getFilenameForUrl, then adds the file
     * scheme.
     */
    public static String fromFileUrl(String url) {
        return "file://" + getFilenameForUrl(url);
    }

    /**
     * An existing local path is returned unchanged. Null, empty and http values, and paths that do
     * not exist, are mapped into the picture folder by getNameForUrl. A missing "/a/b.jpg"
     * therefore becomes the picture path followed by "/a/b.jpg".
     */
    public static String getFilenameForUrl(String url) {
        if (url == null || "".equals(url) || url.startsWith("http") || !(new File(url).exists())) {
            url = DigitApp.getInstance().getPicPath() + getNameForUrl(url);
        }
        return url;
    }

    /**
     * Remote or missing values become a decimal hash code, so each url gets a stable name. Any
     * other value is treated as a name already.
     */
    public static String getNameForUrl(String url) {
        if (url == null || "".equals(url) || url.startsWith("http")) {
            // Null gives "0". The hash code can be negative, so a name may start with "-".
            return (url == null ? 0 : url.hashCode()) + "";
        }
        return url;
    }

    /**
     * Returns the first position whose name contains catname or is contained in it; unmatched
     * names give the last index, 31. A null catname throws a NullPointerException.
     */
    public static int getCategroyIndex(String catname) {
        int i;
        // 如果两个字符串无包含关系，则认为是无效字符串
        for (i = 0; i < Define.CATEGORY_NAME.length; i++) {
            // Matching runs both ways, so "手机" finds "手机控" at 1 and "摄影控照片" finds "摄影控" at 2.
            if (Define.CATEGORY_NAME[i].contains(catname) || catname.contains(Define.CATEGORY_NAME[i])) {
                break;
            }
        }
        // The loop leaves i equal to the array length when nothing matched, so it is clamped to
        // the last entry.
        if (i > Define.CATEGORY_NAME.length - 1) {
            i = Define.CATEGORY_NAME.length - 1;
        }
        return i;
    }

    /**
     * 0, 1 and 2 map to "17", "20" and "24"; any other index falls back to "17".
     */
    public static String getFontName(int index) {
        String value = "";
        switch (index) {
            case 0:
                value = ARTICLE_FONTSIZE_SMALL_VALUE;
                break;
            case 1:
                value = ARTICLE_FONTSIZE_MEDIUM_VALUE;
                break;
            case 2:
                value = ARTICLE_FONTSIZE_BIG_VALUE;
                break;
            default:
                value = ARTICLE_FONTSIZE_SMALL_VALUE;
                break;
        }
        return value;
    }

    /**
     * The inverse of getFontName: "24" gives 2, "20" gives 1, and any other value gives 0. A null
     * name throws a NullPointerException.
     */
    public static int getFontIndex(String fontname) {
        int index = 0;
        if (fontname.equals(ARTICLE_FONTSIZE_BIG_VALUE)) {
            index = 2;
        } else if (fontname.equals(ARTICLE_FONTSIZE_MEDIUM_VALUE)) {
            index = 1;
        }
        return index;
    }

    /**
     * Builds ten codes numbered from 1 to 10 after a fixed "1_10" stem.
     */
    public static String[] getEmoStrings() {
        String[] emos = new String[10];
        for (int i = 0; i < 10; i++) {
            // i = 0 gives "{:1_101:}" and i = 9 gives "{:1_1010:}".
            String emo = String.format("{:1_10%1$s:}", i + 1);
            emos[i] = emo;
        }
        return emos;
    }

    /**
     * "1" to "4" map to fixed floor labels, and any other position gets "#" appended, so "5"
     * becomes "5#". A null position throws a NullPointerException.
     */
    public static String getPosition(String position) {
        String postSpecial = "";
        if (position.equals("1")) {
            postSpecial = "楼主";
        } else if (position.equals("2")) {
            postSpecial = "沙发";
        } else if (position.equals("3")) {
            postSpecial = "板凳";
        } else if (position.equals("4")) {
            postSpecial = "地板";
        } else {
            postSpecial = position + "#";
        }
        return postSpecial;
    }

    /**
     * Combines the app version with the platform's http.agent property.
     */
    public static String USER_AGENT = "SampleClient/" + Define.VERSION + "/"
            + System.getProperty("http.agent");

    //公共设置项
    public static boolean needGeetest = true;
    public static boolean hasSecurityAndProfile = true;
    public static boolean hasForgetPassword = true;
    public static boolean is31 = false;
    public static boolean hasHotfix = false;

    /**
     * Builds one MyPlatform for each index with its icon, internal name and label, in array order;
     * index 4 gives the copy icon with "复制" as both name and label.
     */
    public static ArrayList<MyPlatform> getSharePlatforms() {
        ArrayList<MyPlatform> tabTs = new ArrayList<MyPlatform>();
        for (int i = 0; i < SHAREPLATFORM_NAME.length && i < SHAREPLATFORM_ICON.length; i++) {
            MyPlatform tab = new MyPlatform();
            tab.setIcon(SHAREPLATFORM_ICON[i]);
            tab.setName(SHAREPLATFORM_NAME[i]);
            tab.setNameShow(SHAREPLATFORM_NAME_SHOW[i]);
            tabTs.add(tab);
        }
        return tabTs;
    }

    /**
     * Returns a new list on each call with 16 maps, each holding a "name" and an "order" string
     * from "1" to "16".
     */
    public static ArrayList<HashMap<String, String>> getThreadTypesOrders() {
        ArrayList<HashMap<String, String>> catsOrder = new ArrayList<HashMap<String, String>>();
        // Double-brace initialization creates an anonymous HashMap subclass for each entry.
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "手机");
                put("order", "1");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "平板");
                put("order", "2");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "笔电");
                put("order", "3");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "电脑");
                put("order", "4");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "周边");
                put("order", "5");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "外设");
                put("order", "6");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "影音");
                put("order", "7");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "数码");
                put("order", "8");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "摄影");
                put("order", "9");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "相机");
                put("order", "10");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "旅行");
                put("order", "11");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "生活");
                put("order", "12");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "文具");
                put("order", "13");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "玩物");
                put("order", "14");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "直播");
                put("order", "15");
            }
        });
        catsOrder.add(new HashMap<String, String>() {
            {
                put("name", "沙龙");
                put("order", "16");
            }
        });
        return catsOrder;
    }

}
