package com.app.base.router;

public interface RouterPath {
    /** -------------------------------------home--------------------------------------------------*/
    /**
     *  (String) App 首页
     */
    String HOME_FRAGMENT_PATH = "/home/HomeFragment";

    /**
     *  (String) 店铺详情
     */
    String SHOP_DETAIL_PATH = "/home/ShopDetailActivity";

    /**
     *  (String) App 主页
     */
    String APP_PATH = "/app/MainActivity";

    /**
     *  (String) App 搜索页
     */
    String APP_SEARCH_PATH = "/app/AppSearchFragment";
    /**
     *  (String) App 研究所
     */
    String DIGEST_SEARCH_PATH = "/app/GigestSearchFragment";
    /**
     *  (String) App 精选
     */
    String HANDPICK_PATH = "/app/HandpickActivity";

    /**
     *  (String) App 热门
     */
    String HOT_SEARCH_PATH = "/app/HotSearchFragment";

    /**
     *  (String) App 发布页
     */
    String APP_PUBLISH_PATH = "/app/PublishActivity";
    /**
     *  (String) App debug页
     */
    String APP_DEBUG_PATH = "/app/DebugActivity";


    /** -------------------------------------common--------------------------------------------------*/
    /**
     *  (String) Browser 浏览
     */
    String BROWSER_PATH = "/common/BrowserActivity";

    /**
     *  (String) Top 主页
     */
    String TOP_FRAGMENT_PATH = "/common/TopFragmentActivity";

    /**
     *  (String) Common 评论列表页
     */
    String COMMON_LIST_PATH = "/common/CommentActivity";

    /**
     *  (String) Common 评论列表详情页
     */
    String COMMON_DETAIL_PATH = "/common/CommentDetailActivity";

    /**
     *  (String) image Browser 图片查看页
     */
    String IMAGE_BROWSER_PATH = "/common/ImageBrowserActivity";
    /**
     *  (String) image Manager 图片管理页
     */
    String IMAGE_MANAGER_PATH = "/common/ImageManagerActivity";

    /** -------------------------------------interest--------------------------------------------------*/

    /**
     *  (String) Interest 内容创作区
     */
    String PUBLISH_INTEREST_PATH = "/interest/InterestPublishActivity";
    /**
     *  (String) Interest 内容创作区 的第一页
     */
    String PUBLISH_INTEREST_PAGE = "/interest/InterestPublishFragment";

    /**
     *  (String) Interest 内容创作区 的第二页
     */
    String PUBLISH_INTEREST_PAGE_2 = "/interest/InterestPublish2Fragment";

    /**
     *  (String) Interest 兴趣广场 首页
     */
    String INTEREST_HOME_PATH = "/interest/InterestHomeFragment";
    /**
     *  (String) Interest 兴趣广场 首页 列表
     */
    String INTEREST_RECOMMEND_LIST_PATH = "/interest/RecommendListFragment";

    /**
     *  (String) Interest 兴趣广场 首页 搜索动态 列表
     */
    String INTEREST_SEARCH_DYNAMIC_PATH = "/interest/SearchDynamicFragment";

    /**
     *  (String) Interest 分享动态
     */
    String SHARE_INTEREST_PATH = "/interest/SharePublishActivity";

    /**
     *  (String) 标签广场
     */
    String INTEREST_TAGS_SQUARE_PATH = "/interest/TagsSquareActivity";

    /**
     *  (String) 今日热点
     */
    String INTEREST_TODAY_HOT_PATH = "/interest/TodayHotActivity";

    /**
     *  (String) 兴趣详情
     */
    String INTEREST_DEFAULT_DETAIL_PATH = "/interest/InterestDetailActivity";

    /**
     *  (String) 兴趣详情 经典讨论入口
     */
    String INTEREST_DETAIL_CLASSIC_PATH = "/interest/InterestDetailClassicFragment";

    /**
     *  (String) 推荐用户入口
     */
    String INTEREST_RECOMMEND_USER_PATH = "/interest/RecommendUserActivity";

    /**
     *  (String) 全部关注标签入口
     */
    String INTEREST_ALL_FOLLOW_LABEL_PATH = "/interest/AllFollowLabelActivity";

    /**
     *  (String) 兴趣广场 我的关注标签入口
     */
    String INTEREST_MY_FOLLOW_LABEL_PATH = "/interest/MyFollowLabelActivity";

    /**
     *  (String) 兴趣广场 个人收藏的兴趣默认页入口
     */
    String INTEREST_COLLECT_DYNAMIC_PATH = "/interest/MyCollectDynamicFragment";
    /**
     *  (String) 兴趣广场 我的创作的入口
     */
    String MY_CREATE_DYNAMIC_PATH = "/interest/MyCreateDynamicFragment";

    /**
     *  (String) 兴趣广场 我的的个人入口
     */
    String INTEREST_CENTER_DYNAMIC_PATH = "/interest/CenterDynamicFragment";

    /** -------------------------------------label--------------------------------------------------*/

    /**
     *  (String) 标签详情的人气
     */
    String LABEL_DETAIL_PATH = "/label/LabelDetailActivity";
    /**
     *  (String) 标签详情的热议
     */
    String HOT_DISCUSS_LABEL_DETAIL_PATH = "/label/HotDiscussDetailActivity";

    /**
     *  (String) 标签列表
     */
    String LABEL_LIST_PATH = "/label/LabelListFragment";

    /**
     *  (String) 标签搜索
     */
    String LABEL_SEARCH_PATH = "/label/LabelSearchFragment";

    /**
     *  (String) 标签--用户他人界面--关注标签
     */
    String HIS_FOLLOW_LABEL_LIST_PATH = "/label/HisFollowLabelListFragment";
    /**
     *  (String) 标签--用户我界面--关注标签
     */
    String MY_FOLLOW_LABEL_LIST_PATH = "/label/MyFollowLabelListFragment";

    /** -------------------------------------login--------------------------------------------------*/
    /**
     *  (String) 登录
     */
    String LOGIN_HOME_PATH = "/login/LoginActivity";

    /**
     *  (String) 找回密码
     */
    String LOGIN_FIND_PASSWORD_PATH = "/login/FindPasswordActivity";


    /** -------------------------------------center--------------------------------------------------*/
    /**
     *  (String) 用户中心
     */
    String CENTER_PATH = "/center/CenterFragment";

    /**
     *  (String) 用户中心--编辑个人信息
     */
    String CENTER_EDIT_INFO_PATH = "/center/EditInfoActivity";

    /**
     *  (String) 用户中心--用户
     */
    String CENTER_USER_PATH = "/center/CenterUserActivity";

    /**
     *  (String) 测试
     */
    String CENTER_TEST_PATH = "/testly/CenterTestActivity";
    /**
     *  (String) 用户中心--搜索用户
     */
    String SEARCH_USER_PATH = "/center/SearchUserActivity";

    /**
     *  (String) 用户中心--我的创建
     */
    String CENTER_MY_CREATE_PATH = "/center/CenterMyCreateActivity";
    /**
     *  (String) 用户中心--我的收藏
     */
    String CENTER_MY_COLLECT_PATH = "/center/CenterMyCollectActivity";

    /**
     *  (String) 用户中心--我的关注
     */
    String CENTER_MY_FOLLOW_PATH = "/center/CenterMyFollowActivity";
    /**
     *  (String) 用户中心--他的关注
     */
    String CENTER_TA_FOLLOW_PATH = "/center/CenterTaFollowActivity";

    /**
     *  (String) 用户中心-我-关注标签-关注用户
     */
    String CENTER_MY_FOLLOW_USER_PATH = "/center/MyFollowUserFragment";

    /**
     *  (String) 用户中心-他-关注标签-关注用户
     */
    String CENTER_HIS_FOLLOW_USER_PATH = "/center/HisFollowUserFragment";

    /**
     *  (String) 用户中心-我-个人关注-
     */
    String CENTER_FOLLOW_ME_USER_PATH = "/center/FollowMeUserFragment";

    /**
     *  (String) 用户中心-他-个人关注
     */
    String CENTER_FOLLOW_TA_USER_PATH = "/center/FollowTaUserFragment";

    /**
     *  (String) 用户中心-个人设置
     */
    String CENTER_SETTING_PATH = "/center/CenterSettingFragment";

    /**
     *  (String) 绑定手机号
     */
    String BIND_PHONE_PATH = "/center/BindPhoneActivity";

    /**
     *  (String) 隐私控制
     */
    String CENTER_PRIVACY_PATH = "/center/PrivacyControlActivity";

    /**
     *  (String) 我的等级
     */
    String CENTER_MY_LEVEL_PATH = "/center/MyLevelActivity";

    /** -------------------------------------whale--------------------------------------------------*/
    /**
     *  (String) 鲸问首页
     */
    String WHALE_HOME_PATH = "/whalewen/WhaleHomeFragment";

    /**
     *  (String) 鲸问首页搜索
     */
    String WHALE_SEARCH_PATH = "/whalewen/WhaleSearchFragment";
    /**
     *  (String) 鲸问首页底部列表
     */
    String WHALE_HOME_LIST_PATH = "/whalewen/WhaleHomeListFragment";
    /**
     *  (String) 鲸问主页
     */
    String WHALE_INDEX_PATH = "/whalewen/WhaleHomeActivity";

    /**
     *  (String) 鲸问列表
     */
    String WHALE_ALL_LIST_PATH = "/whalewen/WhaleAllListFragment";

    /**
     *  (String) 鲸问详情
     */
    String WHALE_DETAIL_PATH = "/whalewen/WhaleDetailActivity";

    /**
     *  (String) 鲸问阅读详情
     */
    String READ_DETAIL_PATH = "/whalewen/WhaleReadDetailActivity";

    /**
     *  (String) 鲸问每日一语-列表
     */
    String DAY_WORLD_LIST_PATH = "/whalewen/WhaleWorldListFragment";

    /**
     *  (String) 鲸问每日一语-详情
     */
    String DAY_WORLD_DETAIL_PATH = "/whalewen/WhaleWorldDetailActivity";

    /**
     *  (String) 鲸问读者列表
     */
    String WHALE_READER_LIST_PATH = "/whalewen/WhaleReaderListFragment";
    /**
     *  (String) 直播首页
     */
    String LIVE_HOME_PATH = "/whalewen/LiveHomeFragment";
    /**
     *  (String) 直播首页搜索
     */
    String LIVE_SEARCH_PATH = "/whalewen/LiveSearchFragment";
    /**
     *  (String) 直播列表
     */
    String LIVE_LIST_PATH = "/whalewen/LiveListFragment";

    /**
     *  (String) 直播主页
     */
    String LIVE_INDEX_PATH = "/whalewen/LiveHomeActivity";

    /**
     *  (String) 直播详情
     */
    String LIVE_DETAIL_PATH = "/whalewen/LiveDetailActivity";

    /**
     *  (String) 直播详情内评论区
     */
    String LIVE_COMMENT_DETAIL_PATH = "/whalewen/LiveCommentDetailActivity";

    /**
     *  (String) 个人中心鲸问动态
     */
    String USER_CENTER_WHALE_PATH = "/whalewen/CenterWhaleFragment";

    /**
     *  (String) 个人收藏的鲸问/鲸问阅读
     */
    String MY_COLLECT_WHALE_PATH = "/whalewen/MyCollectWhaleFragment";


    /** -------------------------------------exercise-------------------------------------------------*/
    /**
     * 运动一线首页
     */
    String EXERCISE_INDEX_PATH = "/exercise/ExerciseHomeActivity";
    /**
     * 运动一线首页Fragment
     */
    String EXERCISE_HOME_PATH = "/exercise/ExerciseHomeFragment";

    /**
     * 运动PK 详情
     */
    String EXERCISE_PK_DETAIL_PATH = "/exercise/ExercisePkDetailActivity";
    /**
     * 运动搜索页面
     */
    String EXERCISE_SEARCH_PATH = "/exercise/ExerciseSearchFragment";

    /**
     * 运动Line Roll详情页
     */
    String EXERCISE_LINE_ROLL_PATH = "/exercise/LineRollActivity";

    /**
     * 运动Line 详情页
     */
    String EXERCISE_LINE_DETAIL_PATH = "/exercise/ExerciseLineDetailActivity";

    /**
     * 运动Club 详情页
     */
    String EXERCISE_CLUB_DETAIL_PATH = "/exercise/ExerciseClubDetailActivity";

    /**
     * 运动Item 列表Fragment
     */
    String EXERCISE_LIST_PATH = "/exercise/ExerciseListFragment";

    /**
     * 运动申请页面
     */
    String EXERCISE_APPLY_PATH = "/exercise/ExerciseApplyActivity";

    /**
     * 我的收藏运动
     */
    String MY_COLLECT_EXERCISE_PATH = "/exercise/MyCollectExerciseFragment";

    /**
     * 个人中心，运动动态
     */
    String USER_CENTER_EXERCISE_PATH = "/exercise/CenterExerciseFragment";

    /**
     * 运动中心页面
     */
    String CENTER_EXERCISE_PATH = "/exercise/CenterExerciseActivity";

    /** -------------------------------------video--------------------------------------------------*/
    /**
     *  (String) 视频中心
     */
    String VIDEO_CENTER_PATH = "/video/VideoCenterFragment";

    /**
     *  (String) 视频详情
     */
    String VIDEO_DETAIL_PATH = "/video/V43VideoDetailActivity";
    /**
     * 视频播放界面
     */
    String VIDEO_PLAY_PATH = "/video/VideoPlay";

    /**
     *  (String) 视频直播详情
     */
    String VIDEO_LIVE_DETAIL_PATH = "/video/VideoLiveDetailActivity";

    /**
     *  (String) 视频我的收藏
     */
    String VIDEO_MY_COLLECT_PATH = "/video/VideoMyCollectFragment";


    /**
     *  (String) 视频创作发布
     */
    String VIDEO_PUBLISH_PATH = "/video/PublishVideoActivity";

    /**
     *  (String) 视频创作发布 子页面
     */
    String VIDEO_PUBLISH_PAGE = "/video/PublishVideoFragment";

    /** -------------------------------------remark--------------------------------------------------*/
    /**
     *  (String) 超级测评
     */
    String REMARK_HOME_PATH = "/remark/RemarkFragment";
    /**
     *  (String) 优品权威榜
     */
    String REMARK_LIKE_PRODUCT_LIST_PATH = "/remark/LikeProductListActivity";

    /**
     *  (String) 新品订阅
     */
    String REMARK_NEW_PRODUCT_LIST_PATH = "/remark/RemarkNewProductListActivity";
    /**
     *  (String) 选Ta
     */
    String REMARK_SCORE_PRODUCT_LIST_PATH = "/remark/ScoreProductListActivity";
    /**
     *  (String) 搜索产品
     */
    String REMARK_PRODUCT_SEARCH_PATH = "/remark/RemarkProductSearchFragment";

    /**
     *  (String) 产品详情页
     */
    String REMARK_PRODUCT_DETAIL_PATH = "/remark/RemarkProductDetailActivity";

    /**
     *  (String) 产品评分详情页
     */
    String REMARK_SCORE_DETAIL_PATH = "/remark/RemarkScoreDetailActivity";

    /**
     *  (String) 产品参数配置页
     */
    String REMARK_PARAMS_DETAIL_PATH = "/remark/RemarkParamsDetailActivity";
    /**
     *  (String) 相关产品
     */
    String REMARK_RELEVANCE_PRODUCT_PATH = "/remark/RelevanceProductActivity";
    /**
     *  (String) 晒一晒
     */
    String REMARK_IMAGE_ALBUM_PATH = "/remark/RemarkImageAlbumActivity";
    /**
     *  (String) 闲置管理
     */
    String REMARK_IDLE_PATH = "/idle/RemarkIdleActivity";
    /**
     *  (String) 超级测评我的创作
     */
    String CENTER_REMARK_PATH = "/remark/CenterRemarkActivity";

    /**
     *  (String) 个人中心超级测评
     */
    String USER_CENTER_REMARK_PATH = "/remark/CenterRemarkFragment";

    /**
     *  (String) 超级测评首页
     */
    String REMARK_HOME_PAGE = "/remark/RemarkActivity";

    /**
     *  (String) 发布超级测评
     */
    String REMARK_EDIT_PATH = "/remark/RemarkEditActivity";

    /**
     *  (String) 超级测评选择品牌
     */
    String REMARK_SELECT_BRAND_PATH = "/remark/SelectBrandActivity";

    /**
     *  (String) 超级测评详情
     */
    String REMARK_DETAIL_PATH = "/remark/RemarkDetailActivity";
    /**
     *  (String) 发现新品
     */
    String REMARK_OTHER_LIST_PATH = "/remark/RemarkOtherListActivity";
    /**
     *  (String) 热门测评
     */
    String REMARK_HOT_LIST_PATH = "/remark/HotRemarkActivity";
    /** -------------------------------------idle---------------------------------------------------*/

    /**
     *  (String) 闲置首页
     */
    String IDLE_HOME_PATH = "/idle/IdleHomeFragment";

    /**
     *  (String) 闲置主页
     */
    String IDLE_INDEX_PATH = "/idle/IdleHomeActivity";

    /**
     *  (String) 闲置列表
     */
    String IDLE_LIST_PATH = "/idle/IdleListFragment";

    /**
     *  (String) 闲置内容编辑
     */
    String IDLE_PUBLISH_PAGE = "/idle/PublishDetailsFragment";

    /**
     *  (String) 详细编辑
     */
    String IDLE_PUBLISH_PATH = "/idle/PublishDetailsActivity";

    /**
     *  (String) 闲置详情
     */
    String IDLE_DETAIL_PATH = "/idle/IdleDetailsActivity";

    /**
     *  (String) 搜索闲置
     */
    String IDLE_SEARCH_PATH = "/idle/IdleSearchFragment";

    /**
     *  (String) 个人中心闲置
     */
    String USER_CENTER_IDLE_PATH = "/idle/CenterIdleFragment";
    /**
     *  (String) 闲置我创建的
     */
    String CENTER_IDLE_LIST_PATH = "/idle/CenterIdleListFragment";
    /**
     *  (String) 闲置我创建的
     */
    String CENTER_IDLE_PATH = "/idle/CenterIdleActivity";
    /**
     *  (String) 个人中心收藏的闲置
     */
    String MY_COLLECT_IDLE_PATH = "/idle/MyCollectIdleFragment";
    /** -------------------------------------whaleimage----------------------------------------------*/
    /**
     *  (String) 鲸图首页
     */
    String WHALE_IMAGE_HOME_PATH = "/whaleimage/WhaleImageHomeFragment";
    /**
     *  (String) 鲸图首页
     */
    String WHALE_IMAGE_HOME_ACTIVITY_PATH = "/whaleimage/WhaleImageHomeActivity";
    /**
     *  (String) 鲸图作品详情处
     */
    String WHALE_IMAGE_DETAIL_PATH = "/whaleimage/WhaleImageDetailActivity";
    /**
     *  (String) 鲸图专题详情
     */
    String WHALE_IMAGE_ACTIVITY_DETAIL_PATH = "/whaleimage/WhaleImageActivityDetailActivity";

    /**
     *  (String) 创建者用户中心鲸图动态
     */
    String USER_CENTER_WHALE_IMAGE_PATH = "/whaleimage/CenterWhaleImageFragment";

    /**
     *  (String) 搜索鲸图
     */
    String WHALE_IMAGE_SEARCH_PATH = "/whaleimage/WhaleImageSearchFragment";

    /**
     *  (String) 个人收藏的鲸图
     */
    String MY_COLLECT_WHALE_IMAGE_PATH = "/whaleimage/MyCollectWhaleImageFragment";

    /**
     *  (String) 个人中心直接发布图片
     */
    String MY_CREATE_WHALE_IMAGE_PATH = "/whaleimage/MyCreateWhaleImageFragment";

    /**
     *  (String) 通过专题选择图片跳转进相册
     */
    String WHALE_IMAGE_ALBUM_DETAIL_PATH = "/whaleimage/WhaleImageAlbumDetailActivity";

    /**
     *  (String) 编辑图片界面
     */
    String WHALE_IMAGE_PUBLISH_PATH = "/whaleimage/EditPictureActivity";

    /**
     *  (String) 编辑图片界面
     */
    String WHALE_IMAGE_PUBLISH_PAGE = "/whaleimage/EditPictureFragment";

    /** -------------------------------------use--------------------------------------------------*/
    /*用户中心测评列表*/
    String USER_CENTER_TEST_PATH = "/testly/CenterTestFragment";
    /**
     * This entry has no descriptive comment, unlike its neighbours. It sits in the "use" section
     * and carries the "testly" group, matching USE_GROUP rather than the section title. Some
     * constants outside this section also use group segments that differ from their section
     * header. CENTER_TEST_PATH uses "/testly/", REMARK_IDLE_PATH uses "/idle/" and DRAFTS_PATH
     * uses "/center/". Anyone moving a constant between sections should keep its group segment
     * unchanged, because routing follows the string and not where the field is declared.
     * LOTTERY_DETAIL_PATH uses "lottery", which has no entry in RouterGroup. Any code that assumes
     * every group here appears in RouterGroup would therefore miss it.
     */
    String ALL_TEST_REPORT_PATH = "/testly/AllReportActivity";
    /*测评首页*/
    String TEST_INDEX_PATH = "/testly/TestHomeActivity";
    /*测评报告列表页*/
    String TEST_REPORT_PATH = "/testly/TestReportActivity";
    /*测评报告详情*/
    String TEST_REPORT_DETAIL_PATH = "/testly/TestReportDetailActivity";
    /*测评随机申申请页面*/
    public static final String TEST_APPLY_PATH = "/testly/TestApplyActivity";
    /*测评随机申请信息页面*/
    public static final String TEST_APPLY_INFO_PATH = "/testly/ApplyInfoActivity";
    /*测评产品列表*/
    String TEST_PRODUCT_PATH = "/testly/TestProductActivity";
    /*测评编辑*/
    String TEST_EDIT_PATH = "/testly/TestEditActivity";
    /*抽奖详情*/
    String LOTTERY_DETAIL_PATH = "/lottery/LotteryDetailActivity";
    /*编辑地址*/
    String TEST_EDIT_ADDRESS_PATH = "/testly/EditAddressActivity";
    /*测评搜索*/
    String TEST_SEARCH_PATH = "/testly/TestSearchFragment";
    /*测评推荐列表*/
    String TEST_ROLL_PATH = "/testly/TestRollActivity";

    /*测评推荐产品详情*/
    String TEST_PRODUCT_DETAIL_PATH = "/testly/TestProductDetailActivity";

    /*我的申请*/
    String MY_TEST_LIST_PATH = "/testly/MyTestListActivity";

    /*我的收藏报告*/
    String MY_COLLECT_REPORT_PATH = "/testly/MyCollectReportActivity";

    /*我的收藏商品*/
    String MY_COLLECT_PRODUCT_PATH = "/testly/MyCollectProductActivity";



    /** -------------------------------------article---------------------------------------------------*/
    /**
     *  (String) 文章主页
     */
    String ARTICLE_INDEX_PATH = "/article/ArticleHomeActivity";

    /**
     *  (String) 文章主页
     */
    String ARTICLE_HOME_PATH = "/article/ArticleHomeFragment";

    /**
     *  (String) 文章列表
     */
    String ARTICLE_LIST_PATH = "/article/ArticleListActivity";

    /**
     *  (String) 文章详情
     */
    String ARTICLE_DETAIL_PATH = "/article/ArticleDetailActivity";

    /**
     *  (String) 文章搜索 Fragment
     */
    String ARTICLE_SEARCH_PATH = "/article/ArticleSearchFragment";

    /**
     *  (String) 文章编辑页面
     */
    String ARTICLE_PUBLISH_PATH = "/article/ArticleEditActivity";
    /**
     *  (String) 文章编辑页面
     */
    String ARTICLE_PUBLISH_PAGE = "/article/ArticleEditFragment";
    /**
     *  (String) 我收藏的文章
     */
    String MY_COLLECT_ARTICLE_PATH = "/article/MyCollectArticleFragment";

    /**
     *  (String) 我创作的文章
     */
    String My_CREATE_ARTICLE_PATH = "/article/MyCreateArticleFragment";

    /**
     *  (String) 个人中心文章
     */
    String USER_CENTER_ARTICLE_PATH = "/article/CenterArticleFragment";

/** ------------------------------------search----------------------------------------------------*/

    /**
     *  (String) 搜索主页
     */
    String SEARCH_PATH = "/search/SearchActivity";

    /** -------------------------------------message---------------------------------------------------*/
    /**
     *  (String) 消息主页
     */
    String MESSAGE_HOME_PATH = "/message/MessageHomeFragment";

    /**
     *  (String) 消息互动通知
     */
    String MESSAGE_NOTIFICATION_PATH = "/message/NotificationFragment";

    /**
     *  (String) 消息评论
     */
    String MESSAGE_COMMENT_PATH = "/message/CommentFragment";


    /**
     *  (String) 消息点赞
     */
    String MESSAGE_LIKES_PATH = "/message/LikesFragment";

    /**
     *  (String) 消息联系人
     */
    String MESSAGE_LINKMAN_PATH = "/message/LinkmanFragment";
    /**
     *  (String) 消息通知
     */
    String MESSAGE_NOTIFICATION_HOME_PATH = "/message/NotificationActivity";
    /**
     *  (String) 聊天界面
     */
    String CHAT_PATH = "/message/ChatActivity";
    /**
     *  (String) 消息设置
     */
    String MESSAGE_SETTING_PATH = "/message/MessageSettingActivity";

    /**
     *  (String) 草稿箱
     */
    String DRAFTS_PATH = "/center/DraftsActivity";

    /**
     * Group names are the first path segment without slashes. For example, "whalewen" is the group
     * of "/whalewen/WhaleHomeFragment". A nested interface inside an interface is implicitly
     * public and static, so these constants are reachable as RouterPath.RouterGroup.X without an
     * instance. Each value must equal, character for character, the segment used by the paths it
     * groups, including case.
     */
    interface RouterGroup{
        /**
         * The group is "whalewen", not "whale", and it covers both the whale and live paths above.
         * Those include LIVE_HOME_PATH and LIVE_DETAIL_PATH, which have no separate group.
         */
        String WHALE_WEN_GROUP = "whalewen";
        /**
         * This matches the "/whaleimage/" prefix of the whaleimage section. It stays distinct from
         * WHALE_WEN_GROUP even though both sections share the whale prefix in their names.
         */
        String WHALE_IMAGE_GROUP = "whaleimage";
        String HOME_GROUP = "home";
        /**
         * This covers the App paths such as APP_PATH, APP_SEARCH_PATH and APP_DEBUG_PATH. The home
         * section also declares APP_PATH, but its value carries this group.
         */
        String APP_GROUP = "app";
        String LABEL_GROUP = "label";
        String COMMON_GROUP = "common";
        String MESSAGE_GROUP = "message";
        /**
         * Paths under "/center/" come from more than the center section. DRAFTS_PATH, declared
         * under message, also lands here.
         */
        String CENTER_GROUP = "center";
        String LOGIN_GROUP = "login";
        String INTEREST_GROUP = "interest";
        String REMARK_GROUP = "remark";
        String EXERCISE_GROUP = "exercise";
        /**
         * Both the idle section and REMARK_IDLE_PATH resolve to this group, even though the latter
         * is declared under remark.
         */
        String IDLE_GROUP = "idle";
        String VIDEO_GROUP = "video";
        String ARTICLE_GROUP = "article";
        String SEARCH_GROUP = "search";
        /**
         * The constant is named USE_GROUP after the "use" section header, but its value is
         * "testly". This is the segment every test-related path actually carries, including
         * CENTER_TEST_PATH in the center section. Changing it to "use" would detach it from all of
         * them.
         */
        String USE_GROUP = "testly";

    }
}
