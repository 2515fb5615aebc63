/*
 * ORMLite entity for the block table, storing each attribute as a non-null string column that
 * starts empty, plus a generated integer row key. copy moves every string attribute from one block
 * into another without touching the row key or version, and sortBlocks orders a list by the
 * numeric value of its display order. The title getter replaces the "&amp;" entity, and copy reads
 * through the getters, so the target receives what the getters return rather than the raw stored
 * values.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Mapped to the table named by DB_NAME; the public column-name constants are the names the field
 * annotations use, so queries can name columns with them.
 */
@DatabaseTable(tableName = Block.DB_NAME)
public class Block extends BaseModel {
	/**
	 * Resets version to zero, the same value BaseModel already gives it.
	 */
	public Block() {
		super();
		version = 0;
	}

	public final static String DB_NAME = "block";
	
	public final static String FIELD_ID = "id";
	public final static String FIELD_SUMMARY = "summary";
	public final static String FIELD_ITEMTYPE = "itemtype";
	public final static String FIELD_PICFLAG = "picflag";
	public final static String FIELD_IDTYPE = "idtype";
	public final static String FIELD_THUMBPATH = "thumbpath";
	public final static String FIELD_SHOWSTYLE = "showstyle";
	public final static String FIELD_PIC = "pic";
	public final static String FIELD_ITEMID = "itemid";
	public final static String FIELD_PIC_URL = "pic_url";
	public final static String FIELD_URL = "url";
	public final static String FIELD_RELATED = "related";
	public final static String FIELD_MAKETHUMB = "makethumb";
	public final static String FIELD_TITLE = "title";
	public final static String FIELD_STARTDATE = "startdate";
	public final static String FIELD_DISPLAYORDER = "displayorder";
	public final static String FIELD_ENDDATE = "enddate";
	public final static String FIELD_BID = "bid";
	public final static String FIELD_FIELDS = "fields";
	public final static String FIELD_FROM_ID = "from_id";

	@DatabaseField(generatedId=true)
	int row;

	/**
	 * Each string column disallows null and starts empty, so a newly built block has no nulls; the
	 * setters do no checking, so passing null through one conflicts with that column rule.
	 */
	@DatabaseField(columnName = FIELD_SUMMARY, canBeNull = false)
	private String summary = "";

	@DatabaseField(columnName = FIELD_ITEMTYPE, canBeNull = false)
	private String itemtype = "";

	@DatabaseField(columnName = FIELD_PICFLAG,canBeNull=false)
	private String picflag = "";

	@DatabaseField(columnName = FIELD_IDTYPE,canBeNull=false)
	private String idtype = "";

	@DatabaseField(columnName = FIELD_THUMBPATH,canBeNull=false)
	private String thumbpath = "";

	@DatabaseField(columnName = FIELD_SHOWSTYLE,canBeNull=false)
	private String showstyle = "";

	@DatabaseField(columnName = FIELD_PIC,canBeNull=false)
	private String pic = "";

	@DatabaseField(columnName = FIELD_ITEMID,canBeNull=false)
	private String itemid = "";

	@DatabaseField(columnName = FIELD_PIC_URL,canBeNull=false)
	private String pic_url = "";

	@DatabaseField(columnName = FIELD_URL,canBeNull=false)
	private String url = "";

	@DatabaseField(columnName = FIELD_RELATED,canBeNull=false)
	private String related = "";

	/**
	 * The id column is a plain string attribute, separate from the generated row key, and is not
	 * declared unique.
	 */
	@DatabaseField(columnName = FIELD_ID,canBeNull=false)
	private String id = "";

	@DatabaseField(columnName = FIELD_MAKETHUMB,canBeNull=false)
	private String makethumb = "";

	@DatabaseField(columnName = FIELD_TITLE,canBeNull=false)
	private String title = "";

	@DatabaseField(columnName = FIELD_STARTDATE,canBeNull=false)
	private String startdate = "";

	/**
	 * Stored as text; sortBlocks parses it as a long to order blocks.
	 */
	@DatabaseField(columnName = FIELD_DISPLAYORDER,canBeNull=false)
	private String displayorder = "";

	@DatabaseField(columnName = FIELD_ENDDATE,canBeNull=false)
	private String enddate = "";

	@DatabaseField(columnName = FIELD_BID,canBeNull=false)
	private String bid = "";

	@DatabaseField(columnName = FIELD_FIELDS,canBeNull=false)
	private String fields = "";

    @DatabaseField(columnName = FIELD_FROM_ID,canBeNull=false)
    private String from_id = "";

    public void setSummary(String summary){
    	this.summary=summary;
    }

    public String getSummary(){
    	return summary;
    }

    public void setItemtype(String itemtype){
    	this.itemtype=itemtype;
    }

    public String getItemtype(){
    	return itemtype;
    }

    public void setPicflag(String picflag){
    	this.picflag=picflag;
    }

    public String getPicflag(){
    	return picflag;
    }

    public void setIdtype(String idtype){
    	this.idtype=idtype;
    }

    public String getIdtype(){
    	return idtype;
    }

    public void setThumbpath(String thumbpath){
    	this.thumbpath=thumbpath;
    }

    public String getThumbpath(){
    	return thumbpath;
    }

    public void setShowstyle(String showstyle){
    	this.showstyle=showstyle;
    }

    public String getShowstyle(){
    	return showstyle;
    }

    public void setPic(String pic){
    	this.pic=pic;
    }

    public String getPic(){
    	return pic;
    }

    public void setItemid(String itemid){
    	this.itemid=itemid;
    }

    public String getItemid(){
    	return itemid;
    }

    public void setPic_url(String pic_url){
    	this.pic_url=pic_url;
    }

    public String getPic_url(){
    	return pic_url;
    }

    public void setUrl(String url){
    	this.url=url;
    }

    public String getUrl(){
    	return url;
    }

    public void setRelated(String related){
    	this.related=related;
    }

    public String getRelated(){
    	return related;
    }

    public void setId(String id){
    	this.id=id;
    }

    public String getId(){
    	return id;
    }

    public void setMakethumb(String makethumb){
    	this.makethumb=makethumb;
    }

    public String getMakethumb(){
    	return makethumb;
    }

    /**
     * Stores the title as given; decoding happens only when it is read.
     */
    public void setTitle(String title){
    	this.title=title;
    }

    /**
     * Returns the title with each "&amp;" turned into "&"; the stored value is left unchanged.
     */
    public String getTitle(){
    	return removeAMP(title);
    }

    public void setStartdate(String startdate){
    	this.startdate=startdate;
    }

    public String getStartdate(){
    	return startdate;
    }

    public void setDisplayorder(String displayorder){
    	this.displayorder=displayorder;
    }

    public String getDisplayorder(){
    	return displayorder;
    }

    public void setEnddate(String enddate){
    	this.enddate=enddate;
    }

    public String getEnddate(){
    	return enddate;
    }

    public void setBid(String bid){
    	this.bid=bid;
    }

    public String getBid(){
    	return bid;
    }

    public void setFields(String fields){
    	this.fields=fields;
    }

    public String getFields(){
    	return fields;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    /**
     * Copies every string attribute from source into target through the setters, leaving row and
     * version as they are. Neither argument may be null, and a null title in source makes getTitle
     * throw.
     */
    public static void copy(Block target, Block source){
	    	target.setSummary(source.getSummary());
	    	target.setItemtype(source.getItemtype());
	    	target.setPicflag(source.getPicflag());
	    	target.setIdtype(source.getIdtype());
	    	target.setThumbpath(source.getThumbpath());
	    	target.setShowstyle(source.getShowstyle());
	    	target.setPic(source.getPic());
	    	target.setItemid(source.getItemid());
	    	target.setPic_url(source.getPic_url());
	    	target.setUrl(source.getUrl());
	    	target.setRelated(source.getRelated());
	    	target.setId(source.getId());
	    	target.setMakethumb(source.getMakethumb());
	    	// Copies the title after "&amp;" has been replaced, so the target stores the decoded
	    	// form.
	    	target.setTitle(source.getTitle());
	    	target.setStartdate(source.getStartdate());
	    	target.setDisplayorder(source.getDisplayorder());
	    	target.setEnddate(source.getEnddate());
	    	target.setBid(source.getBid());
	    	target.setFields(source.getFields());
            target.setFrom_id(source.getFrom_id());
	}

    public static void sortBlocks(List<Block> blocks) {
            // Null lists and lists of fewer than two items are left untouched since there is
            // nothing to reorder; otherwise the list is sorted in place.
            if(blocks != null && blocks.size() >= 2){
                    Comparator<Block> comparator =
                            new Comparator<Block>(){
                                    // Orders ascending by numeric display order: "2" against "10"
                                    // compares 2 with 10 and returns -1, whereas comparing the
                                    // text would put "10" first.
                                    public int compare(Block b1, Block b2){
                                            long order1 = 0;
                                            long order2 = 0;
                                            // If a value fails to parse, its order stays 0, so for
                                            // example "x" is treated as if it were "0".
                                            try{
                                                    // An empty display order, the field default, also
                                                    // throws here, as does null, so such blocks count as
                                                    // 0.
                                                    order1 = Long.parseLong(b1.getDisplayorder());
                                            }catch(Exception e){
                                                    // The trace is printed on every comparison that
                                                    // meets a bad value, so one bad block can log many
                                                    // times during a single sort.
                                                    e.printStackTrace();
                                            }
                                            try{
                                                    order2 = Long.parseLong(b2.getDisplayorder());
                                            }catch(Exception e){
                                                    e.printStackTrace();
                                            }
                                            // Returns -1, 0 or 1 by comparison; subtracting the
                                            // longs and casting to int could overflow and flip the
                                            // sign.
                                            return (order1 == order2 ? 0 : (order1 > order2 ? 1 : -1));
                                    }
                    };
                    // Collections.sort is stable, so blocks with equal order, including unparsable
                    // ones treated as 0, keep their relative positions.
                    Collections.sort(blocks, comparator);
            }
    }

    /**
     * Only the "&amp;" entity is replaced; other HTML entities are kept as they are. A null
     * argument throws.
     */
    public String removeAMP(String string) {
        // replace makes one pass, so "A &amp;amp; B" becomes "A &amp; B" rather than "A & B".
        return string.replace("&amp;", "&");
    }
}
