/*
 * Maps the integer content codes from SelrenixTypes to three things: an ARouter screen to open for
 * an item, a Chinese display label, and a short path key. Each static method has its own switch,
 * so a code can be handled in one and missing from another. Unknown codes open nothing in
 * goToSelreNix but get the article label and path in the other two. The enum constants hold their
 * own copy of a key, label and code.
 */
package com.selrenix.network;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Each constant pairs a path key, a display label and a numeric code that matches the same-named
 * int in SelrenixTypes; the enum itself is not used by goToSelreNix, getTypeName or getTypePath, which
 * all switch on those ints.
 */
public enum SelrenixType {
	/**
	 * The first argument, here "article", is stored in title, and the Chinese label in name,
	 * because of the constructor's parameter order.
	 */
	ARTICLE("article","文章",1),
	PRODUCT("list","众测产品",2),
	REPORT("use","众测体验",3),
	FEED("feeds","兴趣动态",4),
	LIVE("live","直播",5),

	//点评
	REVIEW("review","点评",6),
	//点评产品
	REMARK_PRODUCT("review","点评",24),
	ANSWER_QUESTION("faq","点评问答",7),
	STORY("story","点评故事",8),
	BOARD("board","点评榜单",9),

	//闲置
	SALE("sale","闲置",10),

	//鲸图
	WHALE_PIC("whale","鲸图",11),
	WHALE_SPECIAL("whale_special","鲸图专辑",12),
	WHALE_ACTIVITY("whale_activity","鲸图活动",13),

	WHALE_NEWS("news","鲸闻",14),
	WHALE_DIARY("diary","每日一言",15),
	WHALE_READ("read","读数",16),

	//尾巴活动
	ACTIVITY_PK("pk","尾巴pk",17),
	ACTIVITY_CLUB("club","深夜俱乐部",18),
	ACTIVITY_SALON("salon","尾巴沙龙",19),
	ACTIVITY_SUBJECT("subject","专题",20),

	ADVERT("ad","广告",21),

	SHOPPING_GOODS("shopping_goods","尾巴毒物",22),
	//精选专题
	SPECIAL_SUBJECT("special_subject","精选专题",23),

	/**
	 * Codes 25 to 29 are skipped here; SelrenixTypes gives them to ACTIVITY, LABEL, USER,
	 * HANDPICK_ARTICLE and FEED_TODAY_HOT, which have no enum constant.
	 */
	VIDEO("video","视频",30),
	;

	/**
	 * Holds the Chinese label (the second constructor argument), not the path key.
	 */
	private String name;
	private String title;
	private int type;
	/**
	 * Parameters are title then name, so in each constant the path key comes first and becomes
	 * title.
	 */
	SelrenixType(String title, String name, int type) {
		this.title = title;
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	/**
	 * Enum constants are single shared instances, so this changes the title seen by every user of
	 * the constant for the rest of the process; name has no setter.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Builds an ARouter route for the code and starts it; for content codes the item id goes in as
	 * the int extra "aid", so REPORT with mid 42 opens TestReportDetailActivity with aid 42.
	 */
	public static void goToSelreNix(int type, int mid, int topic){
		// There is no default, so codes without a case, such as ANSWER_QUESTION, STORY, BOARD,
		// ADVERT, BROWSER or CHAT, fall out of the switch and open nothing.
		switch (type){
			case SelrenixTypes.ARTICLE:
				ARouter.getInstance().build("/article/ArticleDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.PRODUCT:
				ARouter.getInstance().build("/testly/TestProductDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.REPORT:
				ARouter.getInstance().build("/testly/TestReportDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.FEED:
				ARouter.getInstance().build("/interest/InterestDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.LIVE:
				ARouter.getInstance().build("/video/VideoLiveDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.REVIEW:
				ARouter.getInstance().build("/remark/RemarkDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.REMARK_PRODUCT:
				ARouter.getInstance().build("/remark/RemarkProductDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			// LABEL exists only as an int in SelrenixTypes, so callers must pass 26 directly to
			// reach this page.
			case SelrenixTypes.LABEL:
				ARouter.getInstance().build("/label/LabelDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.SALE:
				ARouter.getInstance().build("/idle/IdleDetailsActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.WHALE_PIC:
				ARouter.getInstance().build("/whaleimage/WhaleImageDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.WHALE_ACTIVITY:
				ARouter.getInstance().build("/whaleimage/WhaleImageActivityDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.WHALE_SPECIAL:
				ARouter.getInstance().build("/whaleimage/WhaleImageAlbumDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.WHALE_NEWS:
				ARouter.getInstance().build("/whalewen/WhaleDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.WHALE_DIARY:
				ARouter.getInstance().build("/whalewen/WhaleWorldDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.WHALE_READ:
				ARouter.getInstance().build("/whalewen/WhaleReadDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.ACTIVITY_PK:
				ARouter.getInstance().build("/exercise/ExercisePkDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.ACTIVITY_SALON:
				ARouter.getInstance().build("/exercise/ExerciseLineDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			case SelrenixTypes.ACTIVITY_CLUB:
				ARouter.getInstance().build("/exercise/ExerciseClubDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			// Both codes open the same screen with the same aid extra.
			case SelrenixTypes.HANDPICK_ARTICLE:
			case SelrenixTypes.SPECIAL_SUBJECT:
				ARouter.getInstance().build("/app/HandpickActivity")
						.withInt("aid", mid).navigation();
				break;
			// A user code is accepted but deliberately opens no screen.
			case SelrenixTypes.USER:
				break;
			case SelrenixTypes.VIDEO :
				ARouter.getInstance().build("/video/V43VideoDetailActivity")
						.withInt("aid", mid).navigation();
				break;
			// Reuses the product remark detail page, so 31 and 24 lead to the same screen.
			case SelrenixTypes.EDITOR_RECOMMEND:
				ARouter.getInstance().build("/remark/RemarkProductDetailActivity")
						.withInt("aid", mid).navigation();
				break;
            case SelrenixTypes.LOTTERY:
                ARouter.getInstance().build("/lottery/LotteryDetailActivity").withInt("aid", mid).navigation();
                break;
			// The id is not passed; the host activity receives only the route of the fragment to
			// show, giving a fixed comment list.
			case SelrenixTypes.COMMENT:
				ARouter.getInstance().build("/common/TopFragmentActivity")
						.withString("path", "/message/CommentFragment").navigation();
				break;
			case SelrenixTypes.PRAISE:
				ARouter.getInstance().build("/common/TopFragmentActivity")
						.withString("path", "/message/LikesFragment").navigation();
				break;
			// Unlike COMMENT and PRAISE, this uses its own notification activity, still passing a
			// fragment route as "path".
			case SelrenixTypes.ATTENTION:
				ARouter.getInstance().build("/message/NotificationActivity")
						.withString("path", "/message/NotificationFragment").navigation();
				break;
		}
	}

    /**
     * Labels come from this switch, not from the enum, so FEED gives "动态" even though the enum
     * holds "兴趣动态"; editing one does not change the other.
     */
    public static String getTypeName(int type){
        switch (type){
			// Default sits before the ARTICLE case and falls through to it, so any unlisted code
			// returns "文章"; HANDPICK_ARTICLE (28) and USER (27) get that label.
			default:
            case SelrenixTypes.ARTICLE:
                return "文章";
            case SelrenixTypes.PRODUCT:
                return "众测产品";
            case SelrenixTypes.REPORT:
                return "众测体验";
            case SelrenixTypes.FEED:
                return "动态";
            case SelrenixTypes.LIVE:
                return "直播";
            case SelrenixTypes.REVIEW:
                return "点评";
            case SelrenixTypes.REMARK_PRODUCT:
                return "点评产品";
            case SelrenixTypes.ANSWER_QUESTION:
                return "点评问答";
            case SelrenixTypes.STORY:
                return "点评故事";
            case SelrenixTypes.BOARD:
                return "点评榜单";
            case SelrenixTypes.SALE:
                return "闲置";
            case SelrenixTypes.WHALE_PIC:
                return "鲸图";
            case SelrenixTypes.WHALE_SPECIAL:
                return "鲸图专辑";
            case SelrenixTypes.WHALE_ACTIVITY:
                return "鲸图活动";
            case SelrenixTypes.WHALE_NEWS:
                return "鲸闻";
            case SelrenixTypes.WHALE_DIARY:
                return "每日一言";
            case SelrenixTypes.WHALE_READ:
                return "读数";
            case SelrenixTypes.ACTIVITY_PK:
                return "尾巴pk";
            case SelrenixTypes.ACTIVITY_SALON:
                return "尾巴沙龙";
            case SelrenixTypes.ACTIVITY_CLUB:
                return "深夜俱乐部";
            case SelrenixTypes.ACTIVITY_SUBJECT:
                return "专题";
            case SelrenixTypes.ADVERT:
                return "广告";
            case SelrenixTypes.SHOPPING_GOODS:
                return "尾巴毒物";
            case SelrenixTypes.SPECIAL_SUBJECT:
                return "精选专题";
            case SelrenixTypes.VIDEO :
                return "视频";
            case SelrenixTypes.LOTTERY :
                return "尾巴抽奖";
			case SelrenixTypes.EDITOR_RECOMMEND :
				return "热门";
        }
    }

    /**
     * The path key is not unique per code: REVIEW, REMARK_PRODUCT and EDITOR_RECOMMEND all return
     * "review", so the key cannot be mapped back to a single code.
     */
    public static String getTypePath(int type){
        switch (type){
            // Unlisted codes fall through to "article"; VIDEO (30) has no case here and so gets
            // "article", not the "video" key its enum constant holds.
            default:
            case SelrenixTypes.ARTICLE:
                return "article";
            // The handpick code has its own case but yields the same key as ARTICLE.
            case SelrenixTypes.HANDPICK_ARTICLE:
                return "article";
            case SelrenixTypes.PRODUCT:
                return "list";
            case SelrenixTypes.REPORT:
                return "use";
            case SelrenixTypes.FEED:
                return "feeds";
            case SelrenixTypes.LIVE:
                return "live";
            case SelrenixTypes.REVIEW:
                return "review";
            case SelrenixTypes.REMARK_PRODUCT:
                return "review";
            case SelrenixTypes.ANSWER_QUESTION:
                return "faq";
            case SelrenixTypes.STORY:
                return "story";
            case SelrenixTypes.BOARD:
                return "board";
            case SelrenixTypes.SALE:
                return "sale";
            case SelrenixTypes.WHALE_PIC:
                return "whale";
            case SelrenixTypes.WHALE_SPECIAL:
                return "whale_special";
            case SelrenixTypes.WHALE_ACTIVITY:
                return "whale_activity";
            case SelrenixTypes.WHALE_NEWS:
                return "news";
            case SelrenixTypes.WHALE_DIARY:
                return "diary";
            case SelrenixTypes.WHALE_READ:
                return "read";
            case SelrenixTypes.ACTIVITY_PK:
                return "pk";
            case SelrenixTypes.ACTIVITY_SALON:
                return "salon";
            case SelrenixTypes.ACTIVITY_CLUB:
                return "club";
            case SelrenixTypes.ACTIVITY_SUBJECT:
                return "subject";
            case SelrenixTypes.ADVERT:
                return "ad";
            case SelrenixTypes.SHOPPING_GOODS:
                return "shopping_goods";
            case SelrenixTypes.SPECIAL_SUBJECT:
                return "special_subject";
            // LOTTERY has a path and a label but no enum constant, so it can only be reached by
            // its int value 32.
            case SelrenixTypes.LOTTERY:
                return "lottery";
			// Returns the remark key, matching the remark page goToSelreNix opens for this code.
			case SelrenixTypes.EDITOR_RECOMMEND :
				return "review";
        }
    }
}
