/*
 * Maps one hot-list article to an ORMLite table and builds it from server JSON. Every column is a
 * non-null string with an empty or "0" default. jsonObject2Model reads most columns from top-level
 * keys and four of them from a nested "threadlist" object. The "fields" column keeps a raw JSON
 * string that getFieldsModel parses on each call. copy moves every string column from one object
 * to another, and the two static sorts reorder a list in place, either by view count descending or
 * by display order ascending.
 */
package com.selsario.digit.modle;

import com.app.tool.Tools;
import com.selsario.digit.component.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = HotArticle.DB_NAME)
public class HotArticle extends BaseHot {
	
	/**
	 * ORMLite builds rows it reads through this no-argument constructor, so it must stay. It only
	 * resets the inherited version to 0.
	 */
	public HotArticle(){
		version=0;
	}
	
	/**
	 * Each FIELD_ constant is both a column name in the annotations below and a JSON key in
	 * jsonObject2Model, so renaming one changes the schema and the parsing together.
	 */
	public static final String DB_NAME="hotArticle";
	public static final String FIELD_SUMMARY="summary";
	public static final String FIELD_ITEMTYPE="itemtype";
	public static final String FIELD_PICFLAG="picflag";
	public static final String FIELD_IDTYPE="idtype";
	public static final String FIELD_THUMBPATH="thumbpath";
	public static final String FIELD_SHOWSTYLE="showstyle";
	public static final String FIELD_PIC="pic";
	public static final String FIELD_ITEMID="itemid";
	public static final String FIELD_PIC_URL="pic_url";
	public static final String FIELD_URL="url";
	public static final String FIELD_RELATED="related";
	public static final String FIELD_ID="id";
	public static final String FIELD_MAKETHUMB="makethumb";
	public static final String FIELD_TITLE="title";
	public static final String FIELD_STARTDATE="startdate";
	public static final String FIELD_DISPLAYORDER="displayorder";
	public static final String FIELD_ENDDATE="enddate";
	public static final String FIELD_BID="bid";
	public static final String FIELD_FIELDS="fields";
	public static final String FIELD_REPLIES="replies";
	public static final String FIELD_RECOMMEND_ADD="recommend_add";
	public static final String FIELD_TAG_NAME="tag_name";
	public static final String FIELD_AUTHOR="author";
	public static final String FIELD_AUTHORID="authorid";

	/**
	 * Generated primary key assigned by ORMLite on insert. It is separate from the string id
	 * column, which comes from the JSON, and copy leaves it untouched so the destination keeps its
	 * own row identity.
	 */
	@DatabaseField(generatedId = true)
	int row;
	
	/**
	 * canBeNull=false makes ORMLite refuse a null on write. The "" defaults keep a freshly
	 * constructed object storable, but the setters accept null, and that only shows up when the
	 * row is written.
	 */
	@DatabaseField(canBeNull=false, columnName=FIELD_SUMMARY)
	private String summary="";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_ITEMTYPE)
	private String itemtype = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_PICFLAG)
	private String picflag = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_IDTYPE)
	private String idtype = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_THUMBPATH)
	private String thumbpath = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_SHOWSTYLE)
	private String showstyle = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_PIC)
	private String pic = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_ITEMID)
	private String itemid = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_PIC_URL)
	private String pic_url = "";

	@DatabaseField(canBeNull=false, columnName=FIELD_URL)
	private String url = "";

	@DatabaseField(canBeNull=false, columnName=FIELD_RELATED)
	private String related = "";

	@DatabaseField(canBeNull=false, columnName=FIELD_ID)
	private String id = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_MAKETHUMB)
	private String makethumb = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_TITLE)
	private String title = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_STARTDATE)
	private String startdate = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_DISPLAYORDER)
	private String displayorder = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_ENDDATE)
	private String enddate = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_BID)
	private String bid = "";

	@DatabaseField(canBeNull=false, columnName=FIELD_FIELDS)
	private String fields = "";

	/**
	 * Replies and recommend_add start at "0" instead of "" because they hold counts read from the
	 * nested threadlist object.
	 */
	@DatabaseField(canBeNull=false, columnName=FIELD_REPLIES)
	private String replies = "0";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_RECOMMEND_ADD)
	private String recommend_add = "0";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_TAG_NAME)
	private String tag_name = "";
	
	@DatabaseField(canBeNull=false, columnName=FIELD_AUTHOR)
	private String author = "";
	@DatabaseField(canBeNull=false, columnName=FIELD_AUTHORID)
	private String authorid = "";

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

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getPic_url() {
		return this.pic_url;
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

	public String getReplies() {
		return replies;
	}
	public void setReplies(String replies) {
		this.replies = replies;
	}	
	public String getRecommend_add() {
		return recommend_add;
	}
	public void setRecommend_add(String recommend_add) {
		this.recommend_add = recommend_add;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthorid() {
		return authorid;
	}
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	/**
	 * Parses the fields column again on every call, so the sort comparator below pays this cost
	 * several times per comparison. With the default empty string, JSONObject throws
	 * JSONException, the stack trace is printed and the default-constructed HotArticleFields is
	 * returned instead.
	 */
	public HotArticleFields getFieldsModel(){
		HotArticleFields model = new HotArticleFields();
		try {
			JSONObject jo = new JSONObject(fields);
			model = HotArticleFields.jsonObject2Model(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * Copies all 24 string columns, from summary through authorid, by reference. The generated row
	 * and the inherited version stay as they were on dest, so dest can be updated in place without
	 * becoming a new database row.
	 */
	public static void copy(HotArticle dest,HotArticle tobecopy){
		dest.setSummary(tobecopy.getSummary());
		dest.setItemtype(tobecopy.getItemtype());
		dest.setPicflag(tobecopy.getPicflag());
		dest.setIdtype(tobecopy.getIdtype());
		dest.setThumbpath(tobecopy.getThumbpath());
		dest.setShowstyle(tobecopy.getShowstyle());
		dest.setPic(tobecopy.getPic());
		dest.setItemid(tobecopy.getItemid());
		dest.setPic_url(tobecopy.getPic_url());
		dest.setUrl(tobecopy.getUrl());
		dest.setRelated(tobecopy.getRelated());
		dest.setId(tobecopy.getId());
		dest.setMakethumb(tobecopy.getMakethumb());
		dest.setTitle(tobecopy.getTitle());
		dest.setStartdate(tobecopy.getStartdate());
		dest.setDisplayorder(tobecopy.getDisplayorder());
		dest.setEnddate(tobecopy.getEnddate());
		dest.setBid(tobecopy.getBid());
		dest.setFields(tobecopy.getFields());
		dest.setReplies(tobecopy.getReplies());
		dest.setRecommend_add(tobecopy.getRecommend_add());
		dest.setTag_name(tobecopy.getTag_name());
		dest.setAuthor(tobecopy.getAuthor());
		dest.setAuthorid(tobecopy.getAuthorid());
	}
	
	/**
	 * json解析
	 */
	public static HotArticle jsonObject2Model(MyJSONObject jo){
		// If any read below throws JSONException, the partly filled model is dropped and null is
		// returned, so callers must check for null before storing or copying the result.
		HotArticle model = null;
		try {
			model = new HotArticle();
			
			model.setSummary(jo.getString(FIELD_SUMMARY));
			model.setItemtype(jo.getString(FIELD_ITEMTYPE));
			model.setPicflag(jo.getString(FIELD_PICFLAG));
			model.setIdtype(jo.getString(FIELD_IDTYPE));
			model.setThumbpath(jo.getString(FIELD_THUMBPATH));
			model.setShowstyle(jo.getString(FIELD_SHOWSTYLE));
			model.setPic(jo.getString(FIELD_PIC));
			model.setItemid(jo.getString(FIELD_ITEMID));
			model.setPic_url(jo.getString(FIELD_PIC_URL));
			model.setUrl(jo.getString(FIELD_URL));
			model.setRelated(jo.getString(FIELD_RELATED));
			model.setId(jo.getString(FIELD_ID));
			model.setMakethumb(jo.getString(FIELD_MAKETHUMB));
			model.setTitle(jo.getString(FIELD_TITLE));
			model.setStartdate(jo.getString(FIELD_STARTDATE));
			model.setDisplayorder(jo.getString(FIELD_DISPLAYORDER));
			model.setEnddate(jo.getString(FIELD_ENDDATE));
			model.setBid(jo.getString(FIELD_BID));
			// Fields is stored as the raw string from the JSON and is only turned into a
			// HotArticleFields later, by getFieldsModel.
			model.setFields(jo.getString(FIELD_FIELDS));
			model.setTag_name(jo.getString(FIELD_TAG_NAME));
			// Replies, recommend_add, author and authorid are not top-level keys. They are read
			// from the nested "threadlist" object under the same names as their columns.
			MyJSONObject threadlist = new MyJSONObject(jo.getJSONObject("threadlist"));
			model.setReplies(threadlist.getString(FIELD_REPLIES));
			model.setRecommend_add(threadlist.getString(FIELD_RECOMMEND_ADD));
			model.setAuthor(threadlist.getString(FIELD_AUTHOR));
			model.setAuthorid(threadlist.getString(FIELD_AUTHORID));
			// On success the method returns here, so the return after the catch is reached only on
			// failure and then yields null.
			return model;
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}
	
	/**
	 * 根据热帖的阅读数降序排序
	 * @param hotArticles
	 */
	public static void sortHotArticles2(ArrayList<HotArticle> hotArticles){
		// Sorts in place using viewnum from the parsed fields JSON. For views 50 and 120 the
		// comparator returns 1, so the article with 120 comes first. Collections.sort is stable,
		// so pairs that compare as 0 keep their input order.
		Collections.sort(hotArticles, new Comparator<HotArticle>() {
			@Override
			public int compare(HotArticle lhs, HotArticle rhs) {
				int result = 0;
				try {
					// Each getFieldsModel call here reparses the JSON, which means two parses per
					// side, once for the null check and once for the read.
					if(lhs.getFieldsModel()!=null&&rhs.getFieldsModel()!=null){
						String lhsViewnum = lhs.getFieldsModel().getViewnum();
						// An empty or non-numeric viewnum makes parseInt throw. The empty catch
						// then leaves result at 0, so that pair is treated as equal.
						int lhsViews = Integer.parseInt(lhsViewnum);
						String rhsViewnum = rhs.getFieldsModel().getViewnum();
						int rhsViews = Integer.parseInt(rhsViewnum);
						if(lhsViews<rhsViews){
							result = 1;
						}
						else if(lhsViews>rhsViews){
							result = -1;
						}
						else{
							result = 0;
						}
					}
				} catch (Exception e) {}
				
				return result;
			}
		});
	}
	/**
	 * Sorts in place by display order ascending, comparing the values as integers. Display orders
	 * "2" and "10" give 2 < 10, so "2" sorts first, whereas plain string comparison would put "10"
	 * first.
	 */
	public static void sortHotArticles(ArrayList<HotArticle> hotArticles){
		Collections.sort(hotArticles, new Comparator<HotArticle>() {
			@Override
			public int compare(HotArticle lhs, HotArticle rhs) {
				int result = 0;
				try {
					// A null element on either side skips the comparison and leaves the pair equal
					// at 0.
					if(lhs!=null&&rhs!=null){
						// An empty or non-numeric display order counts as 0.
						int lhsOrder = Tools.Strings.toInt(lhs.getDisplayorder());
						int rhsOrder = Tools.Strings.toInt(rhs.getDisplayorder());
						// A larger order returns 1 and moves later, so the smallest display order
						// ends up at the front of the list.
						if(lhsOrder>rhsOrder){
							result = 1;
						}
						else if(lhsOrder<rhsOrder){
							result = -1;
						}
						else{
							result = 0;
						}
					}
				} catch (Exception e) {}
				
				return result;
			}
		});
	}

	
}
