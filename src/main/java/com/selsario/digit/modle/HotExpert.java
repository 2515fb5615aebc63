/*
 * Holds one record persisted by ORMLite in the hotExpert table: eighteen non-null string columns
 * plus a generated integer row key. jsonObject2Model builds an instance by reading each column's
 * value from a MyJSONObject under the FIELD_ keys. copy then moves those eighteen values from one
 * instance to another and leaves the target's row key and inherited state as they were. Every
 * string field starts as an empty string, so a new object already meets the non-null column rules.
 */
package com.selsario.digit.modle;

import com.selsario.digit.component.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;

@DatabaseTable(tableName = "hotExpert")
public class HotExpert extends BaseHot {
    /**
     * Matches the tableName in the class annotation by hand; the annotation does not read this
     * constant, so renaming one does not rename the other.
     */
    public static final String DB_NAME = "hotExpert";
    /**
     * The FIELD_ constants are the JSON keys read in jsonObject2Model. They equal the column
     * names, but the column annotations use their own literals, so changing a constant alters only
     * which JSON key is read.
     */
    public static final String FIELD_SUMMARY = "summary";
    public static final String FIELD_ITEMTYPE = "itemtype";
    public static final String FIELD_PICFLAG = "picflag";
    public static final String FIELD_IDTYPE = "idtype";
    public static final String FIELD_THUMBPATH = "thumbpath";
    public static final String FIELD_SHOWSTYLE = "showstyle";
    public static final String FIELD_PIC = "pic";
    public static final String FIELD_ITEMID = "itemid";
    public static final String FIELD_URL = "url";
    public static final String FIELD_RELATED = "related";
    public static final String FIELD_ID = "id";
    public static final String FIELD_MAKETHUMB = "makethumb";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_STARTDATE = "startdate";
    public static final String FIELD_DISPLAYORDER = "displayorder";
    public static final String FIELD_ENDDATE = "enddate";
    public static final String FIELD_BID = "bid";
    public static final String FIELD_FIELDS = "fields";

    /**
     * ORMLite assigns this key on insert. It is separate from the string id column, which comes
     * from the JSON data, and copy never touches it.
     */
    @DatabaseField(generatedId = true)
    int row;

    /**
     * Every column here is created NOT NULL, and its field defaults to an empty string. The
     * setters do not check their argument, so a null passed in reaches the database as a value the
     * column does not accept.
     */
    @DatabaseField(columnName = "summary", canBeNull = false)
    private String summary = "";

    @DatabaseField(columnName = "itemtype", canBeNull = false)
    private String itemtype = "";

    @DatabaseField(columnName = "picflag", canBeNull = false)
    private String picflag = "";

    @DatabaseField(columnName = "idtype", canBeNull = false)
    private String idtype = "";

    @DatabaseField(columnName = "thumbpath", canBeNull = false)
    private String thumbpath = "";

    @DatabaseField(columnName = "showstyle", canBeNull = false)
    private String showstyle = "";

    @DatabaseField(columnName = "pic", canBeNull = false)
    private String pic = "";

    @DatabaseField(columnName = "itemid", canBeNull = false)
    private String itemid = "";

    @DatabaseField(columnName = "url", canBeNull = false)
    private String url = "";

    @DatabaseField(columnName = "related", canBeNull = false)
    private String related = "";

    @DatabaseField(columnName = "id", canBeNull = false)
    private String id = "";

    @DatabaseField(columnName = "makethumb", canBeNull = false)
    private String makethumb = "";

    @DatabaseField(columnName = "title", canBeNull = false)
    private String title = "";

    @DatabaseField(columnName = "startdate", canBeNull = false)
    private String startdate = "";

    @DatabaseField(columnName = "displayorder", canBeNull = false)
    private String displayorder = "";

    @DatabaseField(columnName = "enddate", canBeNull = false)
    private String enddate = "";

    @DatabaseField(columnName = "bid", canBeNull = false)
    private String bid = "";

    @DatabaseField(columnName = "fields", canBeNull = false)
    private String fields = "";

    /**
     * Sets the version field inherited from BaseHot to 0 for every new instance, including those
     * built by jsonObject2Model.
     */
    public HotExpert() {
        version = 0;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public String getItemtype() {
        return this.itemtype;
    }

    public void setPicflag(String picflag) {
        this.picflag = picflag;
    }

    public String getPicflag() {
        return this.picflag;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getIdtype() {
        return this.idtype;
    }

    public void setThumbpath(String thumbpath) {
        this.thumbpath = thumbpath;
    }

    public String getThumbpath() {
        return this.thumbpath;
    }

    public void setShowstyle(String showstyle) {
        this.showstyle = showstyle;
    }

    public String getShowstyle() {
        return this.showstyle;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return this.pic;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getItemid() {
        return this.itemid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public String getRelated() {
        return this.related;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setMakethumb(String makethumb) {
        this.makethumb = makethumb;
    }

    public String getMakethumb() {
        return this.makethumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getStartdate() {
        return this.startdate;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public String getDisplayorder() {
        return this.displayorder;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getEnddate() {
        return this.enddate;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBid() {
        return this.bid;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getFields() {
        return this.fields;
    }

    /**
     * Returns either a fully populated instance or null, never a partly filled one. If any
     * getString call throws JSONException, the trace is printed and null is returned, so callers
     * must check for null. Other exceptions are not caught; a null jsonObject, for example, raises
     * NullPointerException out of this method.
     */
    public static HotExpert jsonObject2Model(MyJSONObject jsonObject) {
        HotExpert hotExpert = null;
        try {
            hotExpert = new HotExpert();
            // Keys are read in this fixed order, and the first one that throws stops the rest. If
            // the bid read fails, for example, the sixteen values already set are thrown away with
            // the object.
            hotExpert.setSummary(jsonObject.getString(FIELD_SUMMARY));
            hotExpert.setItemtype(jsonObject.getString(FIELD_ITEMTYPE));
            hotExpert.setPicflag(jsonObject.getString(FIELD_PICFLAG));
            hotExpert.setIdtype(jsonObject.getString(FIELD_IDTYPE));
            hotExpert.setThumbpath(jsonObject.getString(FIELD_THUMBPATH));
            hotExpert.setShowstyle(jsonObject.getString(FIELD_SHOWSTYLE));
            hotExpert.setPic(jsonObject.getString(FIELD_PIC));
            hotExpert.setItemid(jsonObject.getString(FIELD_ITEMID));
            hotExpert.setUrl(jsonObject.getString(FIELD_URL));
            hotExpert.setRelated(jsonObject.getString(FIELD_RELATED));
            hotExpert.setId(jsonObject.getString(FIELD_ID));
            hotExpert.setMakethumb(jsonObject.getString(FIELD_MAKETHUMB));
            hotExpert.setTitle(jsonObject.getString(FIELD_TITLE));
            hotExpert.setStartdate(jsonObject.getString(FIELD_STARTDATE));
            hotExpert.setDisplayorder(jsonObject.getString(FIELD_DISPLAYORDER));
            hotExpert.setEnddate(jsonObject.getString(FIELD_ENDDATE));
            hotExpert.setBid(jsonObject.getString(FIELD_BID));
            hotExpert.setFields(jsonObject.getString(FIELD_FIELDS));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            // Drops the half-built object, whose earlier setters have already run, so that null
            // signals the failure.
            hotExpert = null;
        }
        return hotExpert;
    }

    /**
     * Copies the eighteen column fields by reference from source to target; Strings are immutable,
     * so the two objects cannot affect each other through them. Row and version are not copied, so
     * target keeps its own generated key and version while taking source's data. Either argument
     * being null raises NullPointerException, possibly after some of the fields have been copied.
     */
    public static void copy(HotExpert target, HotExpert source) {
        target.setSummary(source.getSummary());
        target.setItemtype(source.getItemtype());
        target.setPicflag(source.getPicflag());
        target.setIdtype(source.getIdtype());
        target.setThumbpath(source.getThumbpath());
        target.setShowstyle(source.getShowstyle());
        target.setPic(source.getPic());
        target.setItemid(source.getItemid());
        target.setUrl(source.getUrl());
        target.setRelated(source.getRelated());
        // The JSON-supplied id moves to target, but the generated row key stays target's own, so
        // the two can end up pointing at different records.
        target.setId(source.getId());
        target.setMakethumb(source.getMakethumb());
        target.setTitle(source.getTitle());
        target.setStartdate(source.getStartdate());
        target.setDisplayorder(source.getDisplayorder());
        target.setEnddate(source.getEnddate());
        target.setBid(source.getBid());
        target.setFields(source.getFields());
    }
}
