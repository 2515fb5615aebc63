/*
 * Holds one record of string-valued counters, titles, author and URL data as an ORMLite row in the
 * "hotAppFields" table, with every column declared non-null. jsonObject2Model builds an instance
 * from a JSONObject by reading each FIELD_ key, so the same constants serve as both JSON keys and
 * column names. copy then moves those values onto another instance without touching its generated
 * row id or its version.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName=HotAppFields.DB_NAME)
public class HotAppFields extends BaseModel {

	/**
	 * This is the table the DatabaseTable annotation maps the class to, and changing it points
	 * ORMLite at a different table.
	 */
	public static final String DB_NAME = "hotAppFields";

	/**
	 * Each constant is both the ORMLite column name and the key jsonObject2Model reads, so
	 * renaming one changes the schema and the expected JSON at once.
	 */
	public static final String FIELD_WEEKVIEWS = "weekviews";
	public static final String FIELD_TYPEICON = "typeicon";
	public static final String FIELD_SORTURL = "sorturl";
	public static final String FIELD_HOURVIEWS = "hourviews";
	public static final String FIELD_POSTS = "posts";
	public static final String FIELD_FULLTITLE = "fulltitle";
	public static final String FIELD_TODAYVIEWS = "todayviews";
	public static final String FIELD_DATELINE = "dateline";
	public static final String FIELD_AUTHOR = "author";
	public static final String FIELD_TODAYPOSTS = "todayposts";
	public static final String FIELD_THREADS = "threads";
	public static final String FIELD_AUTHORID = "authorid";
	public static final String FIELD_MONTHVIEWS = "monthviews";
	public static final String FIELD_TYPEURL = "typeurl";
	public static final String FIELD_RECOMMENDS = "recommends";
	public static final String FIELD_FORUMNAME = "forumname";
	public static final String FIELD_LASTPOST = "lastpost";
	public static final String FIELD_SORTNAME = "sortname";
	public static final String FIELD_HEATS = "heats";
	public static final String FIELD_AVATAR = "avatar";
	public static final String FIELD_AVATAR_BIG = "avatar_big";
	public static final String FIELD_AVATAR_MIDDLE = "avatar_middle";
	public static final String FIELD_FORUMURL = "forumurl";
	public static final String FIELD_VIEWS = "views";
	public static final String FIELD_REPLIES = "replies";
	public static final String FIELD_TYPENAME = "typename";

	/**
	 * ORMLite assigns this key on insert, and neither jsonObject2Model nor copy sets it, so a copy
	 * target keeps its own row.
	 */
	@DatabaseField(generatedId = true)
	int row;

	/**
	 * Every column is declared non-null, and the "" initialisers satisfy that for an object whose
	 * values were never set.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_WEEKVIEWS)
	private String weekviews = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_TYPEICON)
	private String typeicon = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_SORTURL)
	private String sorturl = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_HOURVIEWS)
	private String hourviews = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_POSTS)
	private String posts = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_FULLTITLE)
	private String fulltitle = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_TODAYVIEWS)
	private String todayviews = "";

	/**
	 * dateline is stored as a plain string like every other value, and nothing in this class
	 * parses it, so any format checks fall to callers.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_DATELINE)
	private String dateline = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_AUTHOR)
	private String author = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_TODAYPOSTS)
	private String todayposts = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_THREADS)
	private String threads = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_AUTHORID)
	private String authorid = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_MONTHVIEWS)
	private String monthviews = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_TYPEURL)
	private String typeurl = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_RECOMMENDS)
	private String recommends = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_FORUMNAME)
	private String forumname = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_LASTPOST)
	private String lastpost = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_SORTNAME)
	private String sortname = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_HEATS)
	private String heats = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_AVATAR)
	private String avatar = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_AVATAR_BIG)
	private String avatar_big = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_AVATAR_MIDDLE)
	private String avatar_middle = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_FORUMURL)
	private String forumurl = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_VIEWS)
	private String views = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_REPLIES)
	private String replies = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_TYPENAME)
	private String typename = "";

	/**
	 * Setters store the argument as given with no check, so a null would replace the "" default
	 * and break the non-null column rule when the row is saved.
	 */
	public void setWeekviews(String weekviews) {
		this.weekviews = weekviews;
	}

	public String getWeekviews() {
		return this.weekviews;
	}

	public void setTypeicon(String typeicon) {
		this.typeicon = typeicon;
	}

	public String getTypeicon() {
		return this.typeicon;
	}

	public void setSorturl(String sorturl) {
		this.sorturl = sorturl;
	}

	public String getSorturl() {
		return this.sorturl;
	}

	public void setHourviews(String hourviews) {
		this.hourviews = hourviews;
	}

	public String getHourviews() {
		return this.hourviews;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public String getPosts() {
		return this.posts;
	}

	public void setFulltitle(String fulltitle) {
		this.fulltitle = fulltitle;
	}

	public String getFulltitle() {
		return this.fulltitle;
	}

	public void setTodayviews(String todayviews) {
		this.todayviews = todayviews;
	}

	public String getTodayviews() {
		return this.todayviews;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDateline() {
		return this.dateline;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setTodayposts(String todayposts) {
		this.todayposts = todayposts;
	}

	public String getTodayposts() {
		return this.todayposts;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public String getThreads() {
		return this.threads;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getAuthorid() {
		return this.authorid;
	}

	public void setMonthviews(String monthviews) {
		this.monthviews = monthviews;
	}

	public String getMonthviews() {
		return this.monthviews;
	}

	public void setTypeurl(String typeurl) {
		this.typeurl = typeurl;
	}

	public String getTypeurl() {
		return this.typeurl;
	}

	public void setRecommends(String recommends) {
		this.recommends = recommends;
	}

	public String getRecommends() {
		return this.recommends;
	}

	public void setForumname(String forumname) {
		this.forumname = forumname;
	}

	public String getForumname() {
		return this.forumname;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getLastpost() {
		return this.lastpost;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}

	public String getSortname() {
		return this.sortname;
	}

	public void setHeats(String heats) {
		this.heats = heats;
	}

	public String getHeats() {
		return this.heats;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return this.avatar;
	}

	public void setAvatar_big(String avatar_big) {
		this.avatar_big = avatar_big;
	}

	public String getAvatar_big() {
		return this.avatar_big;
	}

	public void setAvatar_middle(String avatar_middle) {
		this.avatar_middle = avatar_middle;
	}

	public String getAvatar_middle() {
		return this.avatar_middle;
	}

	public void setForumurl(String forumurl) {
		this.forumurl = forumurl;
	}

	public String getForumurl() {
		return this.forumurl;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getViews() {
		return this.views;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getReplies() {
		return this.replies;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTypename() {
		return this.typename;
	}

	/**
	 * The inherited version starts at 0, and neither jsonObject2Model nor copy changes it
	 * afterwards.
	 */
	public HotAppFields() {
		this.version = 0;
	}
	
	/**
	 * The result is all-or-nothing: every key is read with getString, and the first missing key
	 * throws JSONException, after which the partly filled object is dropped in favour of null. A
	 * null hotApp is not caught and throws NullPointerException.
	 */
	public static HotAppFields jsonObject2Model(JSONObject hotApp) {
		// The variable starts as null so the catch path and the return share one variable.
		HotAppFields hotAppField = null;
		try {
			// Construction cannot throw JSONException; only the getString calls below can.
			hotAppField = new HotAppFields();
			// Reads follow the constant order, and since getString stops at the first failure, the
			// keys after a missing one are never read.
			hotAppField.setWeekviews(hotApp.getString(FIELD_WEEKVIEWS));
			hotAppField.setTypeicon(hotApp.getString(FIELD_TYPEICON));
			hotAppField.setSorturl(hotApp.getString(FIELD_SORTURL));
			hotAppField.setHourviews(hotApp.getString(FIELD_HOURVIEWS));
			hotAppField.setPosts(hotApp.getString(FIELD_POSTS));
			hotAppField.setFulltitle(hotApp.getString(FIELD_FULLTITLE));
			hotAppField.setTodayviews(hotApp.getString(FIELD_TODAYVIEWS));
			hotAppField.setDateline(hotApp.getString(FIELD_DATELINE));
			hotAppField.setAuthor(hotApp.getString(FIELD_AUTHOR));
			hotAppField.setTodayposts(hotApp.getString(FIELD_TODAYPOSTS));
			hotAppField.setThreads(hotApp.getString(FIELD_THREADS));
			hotAppField.setAuthorid(hotApp.getString(FIELD_AUTHORID));
			hotAppField.setMonthviews(hotApp.getString(FIELD_MONTHVIEWS));
			hotAppField.setTypeurl(hotApp.getString(FIELD_TYPEURL));
			hotAppField.setRecommends(hotApp.getString(FIELD_RECOMMENDS));
			hotAppField.setForumname(hotApp.getString(FIELD_FORUMNAME));
			hotAppField.setLastpost(hotApp.getString(FIELD_LASTPOST));
			hotAppField.setSortname(hotApp.getString(FIELD_SORTNAME));
			hotAppField.setHeats(hotApp.getString(FIELD_HEATS));
			hotAppField.setAvatar(hotApp.getString(FIELD_AVATAR));
			hotAppField.setAvatar_big(hotApp.getString(FIELD_AVATAR_BIG));
			hotAppField.setAvatar_middle(hotApp.getString(FIELD_AVATAR_MIDDLE));
			hotAppField.setForumurl(hotApp.getString(FIELD_FORUMURL));
			hotAppField.setViews(hotApp.getString(FIELD_VIEWS));
			hotAppField.setReplies(hotApp.getString(FIELD_REPLIES));
			// Reaching this point means every key was present, so all fields of the returned
			// object come from the JSON.
			hotAppField.setTypename(hotApp.getString(FIELD_TYPENAME));
		} catch (JSONException e) {
			// The failure is only printed, so callers learn of it solely through the null return
			// and must check for null before using the result.
			e.printStackTrace();
			// Clearing the reference keeps a half-filled object from being returned: if "posts"
			// were missing, weekviews through hourviews would already be set, but the caller still
			// gets null.
			hotAppField = null;
		}
		return hotAppField;
	}
	
	/**
	 * Every persisted value is copied from hotAppField2 into hotAppField, so the first argument is
	 * the destination; unlike Group.copy, version is left untouched along with row. Both arguments
	 * must be non-null.
	 */
	public static void copy(HotAppFields hotAppField, HotAppFields hotAppField2) {
		// Values are assigned by reference, and because Strings are immutable the two objects can
		// share them without affecting each other.
		hotAppField.setWeekviews(hotAppField2.getWeekviews());
		hotAppField.setTypeicon(hotAppField2.getTypeicon());
		hotAppField.setSorturl(hotAppField2.getSorturl());
		hotAppField.setHourviews(hotAppField2.getHourviews());
		hotAppField.setPosts(hotAppField2.getPosts());
		hotAppField.setFulltitle(hotAppField2.getFulltitle());
		hotAppField.setTodayviews(hotAppField2.getTodayviews());
		hotAppField.setDateline(hotAppField2.getDateline());
		hotAppField.setAuthor(hotAppField2.getAuthor());
		hotAppField.setTodayposts(hotAppField2.getTodayposts());
		hotAppField.setThreads(hotAppField2.getThreads());
		hotAppField.setAuthorid(hotAppField2.getAuthorid());
		hotAppField.setMonthviews(hotAppField2.getMonthviews());
		hotAppField.setTypeurl(hotAppField2.getTypeurl());
		hotAppField.setRecommends(hotAppField2.getRecommends());
		hotAppField.setForumname(hotAppField2.getForumname());
		hotAppField.setLastpost(hotAppField2.getLastpost());
		hotAppField.setSortname(hotAppField2.getSortname());
		hotAppField.setHeats(hotAppField2.getHeats());
		hotAppField.setAvatar(hotAppField2.getAvatar());
		hotAppField.setAvatar_big(hotAppField2.getAvatar_big());
		hotAppField.setAvatar_middle(hotAppField2.getAvatar_middle());
		hotAppField.setForumurl(hotAppField2.getForumurl());
		hotAppField.setViews(hotAppField2.getViews());
		hotAppField.setReplies(hotAppField2.getReplies());
		// typename is the last value copied, and a new column needs its own line here and in
		// jsonObject2Model or copy will leave it at the destination's old value.
		hotAppField.setTypename(hotAppField2.getTypename());
	}
}
