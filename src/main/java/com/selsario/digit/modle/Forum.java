/*
 * Maps one row of the "forum" table to a Java object through ORMLite annotations, with 90 text
 * columns plus a generated integer key. Each column has a String field that starts as "", a public
 * FIELD_ constant naming its column, and a plain getter and setter. Callers fill or read an
 * instance through those accessors, and ORMLite reads and writes the fields by the column names in
 * the annotations. The static copy method moves all 90 column values from one instance to another
 * through the same accessors. It leaves the generated key and the inherited version value of the
 * destination as they were.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite takes the table name from this annotation. The name matches DB_NAME, but the annotation
 * has its own literal, so renaming the table means editing both places. The class sets a field
 * called version in its constructor without declaring one, so that field is inherited from
 * BaseModel.
 */
@DatabaseTable(tableName = "forum")
public class Forum extends BaseModel {

    public final static String FIELD_THREADCACHES = "threadcaches";
    public final static String FIELD_ALLOWMEDIACODE = "allowmediacode";
    public final static String FIELD_POSTIMAGEPERM = "postimageperm";
    public final static String FIELD_FOUNDERNAME = "foundername";
    public final static String FIELD_ATTACHEXTENSIONS = "attachextensions";
    public final static String FIELD_ALLOWGLOBALSTICK = "allowglobalstick";
    public final static String FIELD_POSTS = "posts";
    public final static String FIELD_REPLYPERM = "replyperm";
    public final static String FIELD_DATELINE = "dateline";
    public final static String FIELD_RECYCLEBIN = "recyclebin";
    public final static String FIELD_TYPE = "type";
    public final static String FIELD_PASSWORD = "password";
    public final static String FIELD_SUPE_PUSHSETTING = "supe_pushsetting";
    public final static String FIELD_POSTATTACHPERM = "postattachperm";
    public final static String FIELD_LASTUPDATE = "lastupdate";
    public final static String FIELD_POSTPERM = "postperm";
    public final static String FIELD_LEVEL = "level";
    public final static String FIELD_MODWORKS = "modworks";
    public final static String FIELD_SUBFORUMS = "subforums";
    public final static String FIELD_THREADS = "threads";
    public final static String FIELD_DESCRIPTION = "description";
    public final static String FIELD_MEMBERNUM = "membernum";
    public final static String FIELD_ALLOWFEED = "allowfeed";
    public final static String FIELD_ALLOWAPPEND = "allowappend";
    public final static String FIELD_CREDITSPOLICY = "creditspolicy";
    public final static String FIELD_CATFORUMCOLUMNS = "catforumcolumns";
    public final static String FIELD_DISPLAYORDER = "displayorder";
    public final static String FIELD_GVIEWPERM = "gviewperm";
    public final static String FIELD_FAVTIMES = "favtimes";
    public final static String FIELD_DISABLECOLLECT = "disablecollect";
    public final static String FIELD_ALLOWBBCODE = "allowbbcode";
    public final static String FIELD_ALLOWEDITPOST = "alloweditpost";
    public final static String FIELD_KEYWORDS = "keywords";
    public final static String FIELD_STATUS = "status";
    public final static String FIELD_HIDEMENU = "hidemenu";
    public final static String FIELD_EXTRA = "extra";
    public final static String FIELD_LASTPOST = "lastpost";
    public final static String FIELD_PERMISSION = "permission";
    public final static String FIELD_RELATEDGROUP = "relatedgroup";
    public final static String FIELD_ALLOWSIDE = "allowside";
    public final static String FIELD_ALLOWEDITRULES = "alloweditrules";
    public final static String FIELD_SPVIEWPERM = "spviewperm";
    public final static String FIELD_GROUPNUM = "groupnum";
    public final static String FIELD_STYLEID = "styleid";
    public final static String FIELD_AUTOCLOSE = "autoclose";
    public final static String FIELD_VIEWPERM = "viewperm";
    public final static String FIELD_COMMONCREDITS = "commoncredits";
    public final static String FIELD_FORUMCOLUMNS = "forumcolumns";
    public final static String FIELD_ALLOWIMGCODE = "allowimgcode";
    public final static String FIELD_ALLOWPOSTSPECIAL = "allowpostspecial";
    /**
     * Like every other constant here, this is only a column name. Nothing in the mapping makes the
     * fid column a key, and nothing makes it unique.
     */
    public final static String FIELD_FID = "fid";
    public final static String FIELD_PICSTYLE = "picstyle";
    public final static String FIELD_SIMPLE = "simple";
    public final static String FIELD_ALLOWTAG = "allowtag";
    public final static String FIELD_RECOMMEND = "recommend";
    public final static String FIELD_JAMMER = "jammer";
    public final static String FIELD_THREADPLUGIN = "threadplugin";
    public final static String FIELD_INHERITEDMOD = "inheritedmod";
    public final static String FIELD_ALLOWSMILIES = "allowsmilies";
    public final static String FIELD_TODAYPOSTS = "todayposts";
    public final static String FIELD_FORMULAPERM = "formulaperm";
    public final static String FIELD_NAME = "name";
    public final static String FIELD_MODRECOMMEND = "modrecommend";
    public final static String FIELD_DOMAIN = "domain";
    public final static String FIELD_REDIRECT = "redirect";
    /**
     * A plain column name. The fup column is declared as an ordinary String field, not as an
     * ORMLite foreign field, so ORMLite never resolves it to another Forum object.
     */
    public final static String FIELD_FUP = "fup";
    public final static String FIELD_SHARETIMES = "sharetimes";
    public final static String FIELD_ALLOWANONYMOUS = "allowanonymous";
    public final static String FIELD_ACTIVITY = "activity";
    public final static String FIELD_BANNER = "banner";
    public final static String FIELD_JOINTYPE = "jointype";
    public final static String FIELD_ICON = "icon";
    public final static String FIELD_MODERATORS = "moderators";
    public final static String FIELD_THREADTYPES = "threadtypes";
    public final static String FIELD_THREADSORTS = "threadsorts";
    public final static String FIELD_SEOTITLE = "seotitle";
    public final static String FIELD_RULES = "rules";
    public final static String FIELD_FOUNDERUID = "founderuid";
    public final static String FIELD_FOLDER = "folder";
    public final static String FIELD_GETATTACHPERM = "getattachperm";
    public final static String FIELD_DISABLETHUMB = "disablethumb";
    public final static String FIELD_MODNEWPOSTS = "modnewposts";
    public final static String FIELD_ALLOWHTML = "allowhtml";
    public final static String FIELD_WIDTHAUTO = "widthauto";
    public final static String FIELD_ALLOWSPECIALONLY = "allowspecialonly";
    public final static String FIELD_DISABLEWATERMARK = "disablewatermark";
    public final static String FIELD_ORDERID = "orderid";
    public final static String FIELD_ARCHIVE = "archive";
    public final static String FIELD_SEODESCRIPTION = "seodescription";
    /**
     * This is the last of 90 constants. The constant list, the field list, the accessor pairs and
     * the statements in copy all run in the same order with 90 entries each. A new column
     * therefore needs an entry in all four places to be stored, exposed and copied.
     */
    public final static String FIELD_COMMENTITEM = "commentitem";

    /**
     * Carries the same text as the tableName attribute above. Code outside the annotation can
     * refer to the table through this constant.
     */
    public static final String DB_NAME = "forum";

    /**
     * ORMLite fills this key when an object is created in the table, because generatedId is true.
     * It stays 0 on a new instance until then, and ORMLite treats 0 as "not yet assigned" for an
     * int id. Updates and deletes by id find the row through this value, not through fid. The
     * field has no accessor and package-private access, so outside the package it is reached only
     * through ORMLite.
     */
    @DatabaseField(generatedId = true)
    int row;

    /**
     * Every column field follows this pattern: canBeNull = false, so ORMLite creates the column as
     * NOT NULL, and an initializer of "". Because all 90 fields start as "", a Forum built by the
     * constructor can be inserted without setting anything; each column then receives an empty
     * string rather than null.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_THREADCACHES)
    private String threadcaches = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWMEDIACODE)
    private String allowmediacode = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_POSTIMAGEPERM)
    private String postimageperm = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FOUNDERNAME)
    private String foundername = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ATTACHEXTENSIONS)
    private String attachextensions = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWGLOBALSTICK)
    private String allowglobalstick = "";

    /**
     * Declared as String like every other column, so ORMLite stores it as text. Any SQL ordering
     * or comparison on such a column is textual. For example, the values "10" and "9" sort with
     * "10" first, because '1' precedes '9'. Callers that need numeric behaviour have to parse the
     * returned string themselves.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_POSTS)
    private String posts = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_REPLYPERM)
    private String replyperm = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_DATELINE)
    private String dateline = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_RECYCLEBIN)
    private String recyclebin = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_TYPE)
    private String type = "";

    /**
     * Held as an ordinary text column, with no transformation in this class. The setter, the
     * getter and copy handle it the same way as every other field.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_PASSWORD)
    private String password = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_SUPE_PUSHSETTING)
    private String supe_pushsetting = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_POSTATTACHPERM)
    private String postattachperm = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_LASTUPDATE)
    private String lastupdate = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_POSTPERM)
    private String postperm = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_LEVEL)
    private String level = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_MODWORKS)
    private String modworks = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_SUBFORUMS)
    private String subforums = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_THREADS)
    private String threads = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_DESCRIPTION)
    private String description = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_MEMBERNUM)
    private String membernum = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWFEED)
    private String allowfeed = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWAPPEND)
    private String allowappend = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CREDITSPOLICY)
    private String creditspolicy = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CATFORUMCOLUMNS)
    private String catforumcolumns = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_DISPLAYORDER)
    private String displayorder = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_GVIEWPERM)
    private String gviewperm = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FAVTIMES)
    private String favtimes = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_DISABLECOLLECT)
    private String disablecollect = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWBBCODE)
    private String allowbbcode = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWEDITPOST)
    private String alloweditpost = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_KEYWORDS)
    private String keywords = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_STATUS)
    private String status = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_HIDEMENU)
    private String hidemenu = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_EXTRA)
    private String extra = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_LASTPOST)
    private String lastpost = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_PERMISSION)
    private String permission = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_RELATEDGROUP)
    private String relatedgroup = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWSIDE)
    private String allowside = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWEDITRULES)
    private String alloweditrules = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_SPVIEWPERM)
    private String spviewperm = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_GROUPNUM)
    private String groupnum = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_STYLEID)
    private String styleid = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_AUTOCLOSE)
    private String autoclose = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_VIEWPERM)
    private String viewperm = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_COMMONCREDITS)
    private String commoncredits = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FORUMCOLUMNS)
    private String forumcolumns = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWIMGCODE)
    private String allowimgcode = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWPOSTSPECIAL)
    private String allowpostspecial = "";

    /**
     * The fid column has no unique or id setting in its annotation, so the schema allows two rows
     * to carry the same fid. The row key above is what identifies a row to ORMLite.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_FID)
    private String fid = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_PICSTYLE)
    private String picstyle = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_SIMPLE)
    private String simple = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWTAG)
    private String allowtag = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_RECOMMEND)
    private String recommend = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_JAMMER)
    private String jammer = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_THREADPLUGIN)
    private String threadplugin = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_INHERITEDMOD)
    private String inheritedmod = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWSMILIES)
    private String allowsmilies = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_TODAYPOSTS)
    private String todayposts = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FORMULAPERM)
    private String formulaperm = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_NAME)
    private String name = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_MODRECOMMEND)
    private String modrecommend = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_DOMAIN)
    private String domain = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_REDIRECT)
    private String redirect = "";

    /**
     * An ordinary text column. No foreign or foreignAutoRefresh setting is present, so loading a
     * Forum fills this with the stored string only and performs no extra query.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_FUP)
    private String fup = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_SHARETIMES)
    private String sharetimes = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWANONYMOUS)
    private String allowanonymous = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ACTIVITY)
    private String activity = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_BANNER)
    private String banner = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_JOINTYPE)
    private String jointype = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ICON)
    private String icon = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_MODERATORS)
    private String moderators = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_THREADTYPES)
    private String threadtypes = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_THREADSORTS)
    private String threadsorts = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_SEOTITLE)
    private String seotitle = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_RULES)
    private String rules = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FOUNDERUID)
    private String founderuid = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FOLDER)
    private String folder = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_GETATTACHPERM)
    private String getattachperm = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_DISABLETHUMB)
    private String disablethumb = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_MODNEWPOSTS)
    private String modnewposts = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWHTML)
    private String allowhtml = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_WIDTHAUTO)
    private String widthauto = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWSPECIALONLY)
    private String allowspecialonly = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_DISABLEWATERMARK)
    private String disablewatermark = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ORDERID)
    private String orderid = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ARCHIVE)
    private String archive = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_SEODESCRIPTION)
    private String seodescription = "";

    /**
     * This is the last of the 90 mapped column fields. It follows the same non-null, empty-default
     * rule as the rest.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_COMMENTITEM)
    private String commentitem = "";

    /**
     * ORMLite needs a no-argument constructor to build instances for rows it reads; it then sets
     * each field from the row. Field initializers run before this body, so every column field is
     * already "" when version is assigned.
     */
    public Forum() {
        // Sets the inherited version field to 0 on every new instance. Any BaseModel constructor
        // runs before this line, so 0 replaces whatever value that constructor may have left.
        version = 0;
    }

    /**
     * Like every setter here, it stores the given reference without checks, and it accepts null. A
     * null stored in any of these fields reaches a NOT NULL column on the next create or update,
     * and the database rejects that statement. The object keeps the null until it is replaced.
     */
    public void setThreadcaches(String threadcaches) {
        this.threadcaches = threadcaches;
    }

    /**
     * Like every getter here, it returns the stored reference unchanged. For an instance from the
     * constructor or loaded through ORMLite from the NOT NULL column, the result is "" or a stored
     * string. It is null only after a setter was given null.
     */
    public String getThreadcaches() {
        return this.threadcaches;
    }

    public void setAllowmediacode(String allowmediacode) {
        this.allowmediacode = allowmediacode;
    }

    public String getAllowmediacode() {
        return this.allowmediacode;
    }

    public void setPostimageperm(String postimageperm) {
        this.postimageperm = postimageperm;
    }

    public String getPostimageperm() {
        return this.postimageperm;
    }

    public void setFoundername(String foundername) {
        this.foundername = foundername;
    }

    public String getFoundername() {
        return this.foundername;
    }

    public void setAttachextensions(String attachextensions) {
        this.attachextensions = attachextensions;
    }

    public String getAttachextensions() {
        return this.attachextensions;
    }

    public void setAllowglobalstick(String allowglobalstick) {
        this.allowglobalstick = allowglobalstick;
    }

    public String getAllowglobalstick() {
        return this.allowglobalstick;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getPosts() {
        return this.posts;
    }

    public void setReplyperm(String replyperm) {
        this.replyperm = replyperm;
    }

    public String getReplyperm() {
        return this.replyperm;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getDateline() {
        return this.dateline;
    }

    public void setRecyclebin(String recyclebin) {
        this.recyclebin = recyclebin;
    }

    public String getRecyclebin() {
        return this.recyclebin;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Stores the string as given, as the other setters do. Whether the value is persisted depends
     * on a later create or update call by the caller; the setter itself only changes the field.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public void setSupe_pushsetting(String supe_pushsetting) {
        this.supe_pushsetting = supe_pushsetting;
    }

    public String getSupe_pushsetting() {
        return this.supe_pushsetting;
    }

    public void setPostattachperm(String postattachperm) {
        this.postattachperm = postattachperm;
    }

    public String getPostattachperm() {
        return this.postattachperm;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public String getLastupdate() {
        return this.lastupdate;
    }

    public void setPostperm(String postperm) {
        this.postperm = postperm;
    }

    public String getPostperm() {
        return this.postperm;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return this.level;
    }

    public void setModworks(String modworks) {
        this.modworks = modworks;
    }

    public String getModworks() {
        return this.modworks;
    }

    public void setSubforums(String subforums) {
        this.subforums = subforums;
    }

    public String getSubforums() {
        return this.subforums;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getThreads() {
        return this.threads;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setMembernum(String membernum) {
        this.membernum = membernum;
    }

    public String getMembernum() {
        return this.membernum;
    }

    public void setAllowfeed(String allowfeed) {
        this.allowfeed = allowfeed;
    }

    public String getAllowfeed() {
        return this.allowfeed;
    }

    public void setAllowappend(String allowappend) {
        this.allowappend = allowappend;
    }

    public String getAllowappend() {
        return this.allowappend;
    }

    public void setCreditspolicy(String creditspolicy) {
        this.creditspolicy = creditspolicy;
    }

    public String getCreditspolicy() {
        return this.creditspolicy;
    }

    public void setCatforumcolumns(String catforumcolumns) {
        this.catforumcolumns = catforumcolumns;
    }

    public String getCatforumcolumns() {
        return this.catforumcolumns;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public String getDisplayorder() {
        return this.displayorder;
    }

    public void setGviewperm(String gviewperm) {
        this.gviewperm = gviewperm;
    }

    public String getGviewperm() {
        return this.gviewperm;
    }

    public void setFavtimes(String favtimes) {
        this.favtimes = favtimes;
    }

    public String getFavtimes() {
        return this.favtimes;
    }

    public void setDisablecollect(String disablecollect) {
        this.disablecollect = disablecollect;
    }

    public String getDisablecollect() {
        return this.disablecollect;
    }

    public void setAllowbbcode(String allowbbcode) {
        this.allowbbcode = allowbbcode;
    }

    public String getAllowbbcode() {
        return this.allowbbcode;
    }

    public void setAlloweditpost(String alloweditpost) {
        this.alloweditpost = alloweditpost;
    }

    public String getAlloweditpost() {
        return this.alloweditpost;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }

    public void setHidemenu(String hidemenu) {
        this.hidemenu = hidemenu;
    }

    public String getHidemenu() {
        return this.hidemenu;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public String getLastpost() {
        return this.lastpost;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return this.permission;
    }

    public void setRelatedgroup(String relatedgroup) {
        this.relatedgroup = relatedgroup;
    }

    public String getRelatedgroup() {
        return this.relatedgroup;
    }

    public void setAllowside(String allowside) {
        this.allowside = allowside;
    }

    public String getAllowside() {
        return this.allowside;
    }

    public void setAlloweditrules(String alloweditrules) {
        this.alloweditrules = alloweditrules;
    }

    public String getAlloweditrules() {
        return this.alloweditrules;
    }

    public void setSpviewperm(String spviewperm) {
        this.spviewperm = spviewperm;
    }

    public String getSpviewperm() {
        return this.spviewperm;
    }

    public void setGroupnum(String groupnum) {
        this.groupnum = groupnum;
    }

    public String getGroupnum() {
        return this.groupnum;
    }

    public void setStyleid(String styleid) {
        this.styleid = styleid;
    }

    public String getStyleid() {
        return this.styleid;
    }

    public void setAutoclose(String autoclose) {
        this.autoclose = autoclose;
    }

    public String getAutoclose() {
        return this.autoclose;
    }

    public void setViewperm(String viewperm) {
        this.viewperm = viewperm;
    }

    public String getViewperm() {
        return this.viewperm;
    }

    public void setCommoncredits(String commoncredits) {
        this.commoncredits = commoncredits;
    }

    public String getCommoncredits() {
        return this.commoncredits;
    }

    public void setForumcolumns(String forumcolumns) {
        this.forumcolumns = forumcolumns;
    }

    public String getForumcolumns() {
        return this.forumcolumns;
    }

    public void setAllowimgcode(String allowimgcode) {
        this.allowimgcode = allowimgcode;
    }

    public String getAllowimgcode() {
        return this.allowimgcode;
    }

    public void setAllowpostspecial(String allowpostspecial) {
        this.allowpostspecial = allowpostspecial;
    }

    public String getAllowpostspecial() {
        return this.allowpostspecial;
    }

    /**
     * Changing fid does not change which row an ORMLite update targets, because updates match on
     * the row key. Setting fid to a value another row already has produces two rows with the same
     * fid, since the column is not unique.
     */
    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return this.fid;
    }

    public void setPicstyle(String picstyle) {
        this.picstyle = picstyle;
    }

    public String getPicstyle() {
        return this.picstyle;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public String getSimple() {
        return this.simple;
    }

    public void setAllowtag(String allowtag) {
        this.allowtag = allowtag;
    }

    public String getAllowtag() {
        return this.allowtag;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getRecommend() {
        return this.recommend;
    }

    public void setJammer(String jammer) {
        this.jammer = jammer;
    }

    public String getJammer() {
        return this.jammer;
    }

    public void setThreadplugin(String threadplugin) {
        this.threadplugin = threadplugin;
    }

    public String getThreadplugin() {
        return this.threadplugin;
    }

    public void setInheritedmod(String inheritedmod) {
        this.inheritedmod = inheritedmod;
    }

    public String getInheritedmod() {
        return this.inheritedmod;
    }

    public void setAllowsmilies(String allowsmilies) {
        this.allowsmilies = allowsmilies;
    }

    public String getAllowsmilies() {
        return this.allowsmilies;
    }

    public void setTodayposts(String todayposts) {
        this.todayposts = todayposts;
    }

    public String getTodayposts() {
        return this.todayposts;
    }

    public void setFormulaperm(String formulaperm) {
        this.formulaperm = formulaperm;
    }

    public String getFormulaperm() {
        return this.formulaperm;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setModrecommend(String modrecommend) {
        this.modrecommend = modrecommend;
    }

    public String getModrecommend() {
        return this.modrecommend;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getRedirect() {
        return this.redirect;
    }

    /**
     * Stores text only; no Forum object is looked up or linked when this is set.
     */
    public void setFup(String fup) {
        this.fup = fup;
    }

    public String getFup() {
        return this.fup;
    }

    public void setSharetimes(String sharetimes) {
        this.sharetimes = sharetimes;
    }

    public String getSharetimes() {
        return this.sharetimes;
    }

    public void setAllowanonymous(String allowanonymous) {
        this.allowanonymous = allowanonymous;
    }

    public String getAllowanonymous() {
        return this.allowanonymous;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getActivity() {
        return this.activity;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBanner() {
        return this.banner;
    }

    public void setJointype(String jointype) {
        this.jointype = jointype;
    }

    public String getJointype() {
        return this.jointype;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setModerators(String moderators) {
        this.moderators = moderators;
    }

    public String getModerators() {
        return this.moderators;
    }

    public void setThreadtypes(String threadtypes) {
        this.threadtypes = threadtypes;
    }

    public String getThreadtypes() {
        return this.threadtypes;
    }

    public void setThreadsorts(String threadsorts) {
        this.threadsorts = threadsorts;
    }

    public String getThreadsorts() {
        return this.threadsorts;
    }

    public void setSeotitle(String seotitle) {
        this.seotitle = seotitle;
    }

    public String getSeotitle() {
        return this.seotitle;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getRules() {
        return this.rules;
    }

    public void setFounderuid(String founderuid) {
        this.founderuid = founderuid;
    }

    public String getFounderuid() {
        return this.founderuid;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return this.folder;
    }

    public void setGetattachperm(String getattachperm) {
        this.getattachperm = getattachperm;
    }

    public String getGetattachperm() {
        return this.getattachperm;
    }

    public void setDisablethumb(String disablethumb) {
        this.disablethumb = disablethumb;
    }

    public String getDisablethumb() {
        return this.disablethumb;
    }

    public void setModnewposts(String modnewposts) {
        this.modnewposts = modnewposts;
    }

    public String getModnewposts() {
        return this.modnewposts;
    }

    public void setAllowhtml(String allowhtml) {
        this.allowhtml = allowhtml;
    }

    public String getAllowhtml() {
        return this.allowhtml;
    }

    public void setWidthauto(String widthauto) {
        this.widthauto = widthauto;
    }

    public String getWidthauto() {
        return this.widthauto;
    }

    public void setAllowspecialonly(String allowspecialonly) {
        this.allowspecialonly = allowspecialonly;
    }

    public String getAllowspecialonly() {
        return this.allowspecialonly;
    }

    public void setDisablewatermark(String disablewatermark) {
        this.disablewatermark = disablewatermark;
    }

    public String getDisablewatermark() {
        return this.disablewatermark;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderid() {
        return this.orderid;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public String getArchive() {
        return this.archive;
    }

    public void setSeodescription(String seodescription) {
        this.seodescription = seodescription;
    }

    public String getSeodescription() {
        return this.seodescription;
    }

    public void setCommentitem(String commentitem) {
        this.commentitem = commentitem;
    }

    public String getCommentitem() {
        return this.commentitem;
    }

    /**
     * Copies all 90 column values from src to dest by pairing each getter with its setter. The row
     * key and version of dest are left unchanged. This means dest keeps its own table identity,
     * and an update on dest afterwards writes src's values into dest's row. A null dest or src
     * throws NullPointerException on the first statement. Passing the same object twice rewrites
     * each field with its own value and changes nothing. The Strings are shared, not duplicated,
     * which is harmless because String is immutable.
     */
    public static void copy(Forum dest, Forum src) {

        // Each statement touches one field only, and no setter reads another field, so the order
        // of these lines has no effect on the result. Every statement copies the reference as is,
        // so a null read from src is written into dest unchanged.
        dest.setThreadcaches(src.getThreadcaches());
        dest.setAllowmediacode(src.getAllowmediacode());
        dest.setPostimageperm(src.getPostimageperm());
        dest.setFoundername(src.getFoundername());
        dest.setAttachextensions(src.getAttachextensions());
        dest.setAllowglobalstick(src.getAllowglobalstick());
        dest.setPosts(src.getPosts());
        dest.setReplyperm(src.getReplyperm());
        dest.setDateline(src.getDateline());
        dest.setRecyclebin(src.getRecyclebin());
        dest.setType(src.getType());
        // Transferred like any other column, with no special handling.
        dest.setPassword(src.getPassword());
        dest.setSupe_pushsetting(src.getSupe_pushsetting());
        dest.setPostattachperm(src.getPostattachperm());
        dest.setLastupdate(src.getLastupdate());
        dest.setPostperm(src.getPostperm());
        dest.setLevel(src.getLevel());
        dest.setModworks(src.getModworks());
        dest.setSubforums(src.getSubforums());
        dest.setThreads(src.getThreads());
        dest.setDescription(src.getDescription());
        dest.setMembernum(src.getMembernum());
        dest.setAllowfeed(src.getAllowfeed());
        dest.setAllowappend(src.getAllowappend());
        dest.setCreditspolicy(src.getCreditspolicy());
        dest.setCatforumcolumns(src.getCatforumcolumns());
        dest.setDisplayorder(src.getDisplayorder());
        dest.setGviewperm(src.getGviewperm());
        dest.setFavtimes(src.getFavtimes());
        dest.setDisablecollect(src.getDisablecollect());
        dest.setAllowbbcode(src.getAllowbbcode());
        dest.setAlloweditpost(src.getAlloweditpost());
        dest.setKeywords(src.getKeywords());
        dest.setStatus(src.getStatus());
        dest.setHidemenu(src.getHidemenu());
        dest.setExtra(src.getExtra());
        dest.setLastpost(src.getLastpost());
        dest.setPermission(src.getPermission());
        dest.setRelatedgroup(src.getRelatedgroup());
        dest.setAllowside(src.getAllowside());
        dest.setAlloweditrules(src.getAlloweditrules());
        dest.setSpviewperm(src.getSpviewperm());
        dest.setGroupnum(src.getGroupnum());
        dest.setStyleid(src.getStyleid());
        dest.setAutoclose(src.getAutoclose());
        dest.setViewperm(src.getViewperm());
        dest.setCommoncredits(src.getCommoncredits());
        dest.setForumcolumns(src.getForumcolumns());
        dest.setAllowimgcode(src.getAllowimgcode());
        dest.setAllowpostspecial(src.getAllowpostspecial());
        // Only the fid text moves; row stays dest's own. For example, suppose dest has row 5 and
        // src has row 8 with fid "12". After copy and an update of dest, both rows 5 and 8 hold
        // fid "12", which the schema allows.
        dest.setFid(src.getFid());
        dest.setPicstyle(src.getPicstyle());
        dest.setSimple(src.getSimple());
        dest.setAllowtag(src.getAllowtag());
        dest.setRecommend(src.getRecommend());
        dest.setJammer(src.getJammer());
        dest.setThreadplugin(src.getThreadplugin());
        dest.setInheritedmod(src.getInheritedmod());
        dest.setAllowsmilies(src.getAllowsmilies());
        dest.setTodayposts(src.getTodayposts());
        dest.setFormulaperm(src.getFormulaperm());
        // Because copy goes through the public accessors, adding logic to a setter later would
        // also apply here, once per copied field.
        dest.setName(src.getName());
        dest.setModrecommend(src.getModrecommend());
        dest.setDomain(src.getDomain());
        dest.setRedirect(src.getRedirect());
        // Copies the stored text only. With no foreign mapping on fup, there is no linked object
        // to refresh or duplicate.
        dest.setFup(src.getFup());
        dest.setSharetimes(src.getSharetimes());
        dest.setAllowanonymous(src.getAllowanonymous());
        dest.setActivity(src.getActivity());
        dest.setBanner(src.getBanner());
        dest.setJointype(src.getJointype());
        dest.setIcon(src.getIcon());
        dest.setModerators(src.getModerators());
        dest.setThreadtypes(src.getThreadtypes());
        dest.setThreadsorts(src.getThreadsorts());
        dest.setSeotitle(src.getSeotitle());
        dest.setRules(src.getRules());
        dest.setFounderuid(src.getFounderuid());
        dest.setFolder(src.getFolder());
        dest.setGetattachperm(src.getGetattachperm());
        dest.setDisablethumb(src.getDisablethumb());
        dest.setModnewposts(src.getModnewposts());
        dest.setAllowhtml(src.getAllowhtml());
        dest.setWidthauto(src.getWidthauto());
        dest.setAllowspecialonly(src.getAllowspecialonly());
        dest.setDisablewatermark(src.getDisablewatermark());
        dest.setOrderid(src.getOrderid());
        dest.setArchive(src.getArchive());
        dest.setSeodescription(src.getSeodescription());
        // This is the last of the 90 copies, matching the last column field. A column added to the
        // class but not listed here is left holding dest's previous value after copy, while every
        // listed column takes src's value.
        dest.setCommentitem(src.getCommentitem());
    }
}
