/*
 * ORMLite entity for the category table, holding each attribute as a non-null string column that
 * starts empty, plus a generated integer row key. copy transfers all string attributes between two
 * categories without touching the row key or version, and sortCategory orders a list in place by
 * the integer value of its display order. No getter here alters the stored value.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Mapped to the table named by DB_NAME; the public column-name constants are the names used in the
 * field annotations.
 */
@DatabaseTable(tableName = Category.DB_NAME)
public class Category extends BaseModel{
	public final static String DB_NAME = "category";

	public final static String FIELD_NOTINHERITEDARTICLE = "notinheritedarticle";
	public final static String FIELD_LEVEL = "level";
	public final static String FIELD_NOTINHERITEDBLOCK = "notinheritedblock";
	public final static String FIELD_ARTICLES = "articles";
	public final static String FIELD_UPID = "upid";
	public final static String FIELD_ALLOWCOMMENT = "allowcomment";
	public final static String FIELD_CLOSED = "closed";
	public final static String FIELD_DISPLAYORDER = "displayorder";
	public final static String FIELD_MAXPAGES = "maxpages";
	public final static String FIELD_PERPAGE = "perpage";
	public final static String FIELD_CATID = "catid";
	public final static String FIELD_CATNAME = "catname";

	/**
	 * Generated primary key, separate from catid; copy leaves it alone, so each stored row keeps
	 * its own key.
	 */
	@DatabaseField(generatedId=true)
	int row;

    /**
     * Sets version to zero, matching the default inherited from BaseModel.
     */
    public Category() {
        super();
        version = 0;
    }

	/**
	 * Every column below rejects null and starts as an empty string; setters do not check, so a
	 * null passed to one conflicts with the column's non-null rule.
	 */
	@DatabaseField(columnName=FIELD_NOTINHERITEDARTICLE,canBeNull=false)
	private String notinheritedarticle = "";

	@DatabaseField(columnName=FIELD_LEVEL,canBeNull=false)
	private String level = "";

	@DatabaseField(columnName=FIELD_NOTINHERITEDBLOCK,canBeNull=false)
	private String notinheritedblock = "";

	@DatabaseField(columnName=FIELD_ARTICLES,canBeNull=false)
	private String articles = "";

	@DatabaseField(columnName=FIELD_UPID,canBeNull=false)
	private String upid = "";

	@DatabaseField(columnName=FIELD_ALLOWCOMMENT,canBeNull=false)
	private String allowcomment = "";

	@DatabaseField(columnName=FIELD_CLOSED,canBeNull=false)
	private String closed = "";

	/**
	 * Held as text; sortCategory parses it with Integer.parseInt, so a value beyond the int range
	 * such as "3000000000" fails to parse and sorts as 0, unlike in Block, which parses as long.
	 */
	@DatabaseField(columnName=FIELD_DISPLAYORDER,canBeNull=false)
	private String displayorder = "";

	@DatabaseField(columnName=FIELD_MAXPAGES,canBeNull=false)
	private String maxpages = "";

	@DatabaseField(columnName=FIELD_PERPAGE,canBeNull=false)
	private String perpage = "";

	@DatabaseField(columnName=FIELD_CATID,canBeNull=false)
	private String catid = "";

	@DatabaseField(columnName=FIELD_CATNAME,canBeNull=false)
	private String catname = "";

    public void setNotinheritedarticle(String notinheritedarticle){
    	this.notinheritedarticle=notinheritedarticle;
    }

    public String getNotinheritedarticle(){
    	return notinheritedarticle;
    }

    public void setLevel(String level){
    	this.level=level;
    }

    public String getLevel(){
    	return level;
    }

    public void setNotinheritedblock(String notinheritedblock){
    	this.notinheritedblock=notinheritedblock;
    }

    public String getNotinheritedblock(){
    	return notinheritedblock;
    }

    public void setArticles(String articles){
    	this.articles=articles;
    }

    public String getArticles(){
    	return articles;
    }

    public void setUpid(String upid){
    	this.upid=upid;
    }

    public String getUpid(){
    	return upid;
    }

    public void setAllowcomment(String allowcomment){
    	this.allowcomment=allowcomment;
    }

    public String getAllowcomment(){
    	return allowcomment;
    }

    public void setClosed(String closed){
    	this.closed=closed;
    }

    public String getClosed(){
    	return closed;
    }

    public void setDisplayorder(String displayorder){
    	this.displayorder=displayorder;
    }

    public String getDisplayorder(){
    	return displayorder;
    }

    public void setMaxpages(String maxpages){
    	this.maxpages=maxpages;
    }

    public String getMaxpages(){
    	return maxpages;
    }

    public void setPerpage(String perpage){
    	this.perpage=perpage;
    }

    public String getPerpage(){
    	return perpage;
    }

    public void setCatid(String catid){
    	this.catid=catid;
    }

    public String getCatid(){
    	return catid;
    }

    public void setCatname(String catname){
    	this.catname=catname;
    }

    public String getCatname(){
    	return catname;
    }

    /**
     * Copies all twelve string attributes directly through getters and setters; row and version
     * stay unchanged, and neither argument may be null.
     */
    public static void copy(Category target, Category source) {
    	target.setNotinheritedarticle(source.getNotinheritedarticle());
    	target.setLevel(source.getLevel());
    	target.setNotinheritedblock(source.getNotinheritedblock());
    	target.setArticles(source.getArticles());
    	target.setUpid(source.getUpid());
    	target.setAllowcomment(source.getAllowcomment());
    	target.setClosed(source.getClosed());
    	target.setDisplayorder(source.getDisplayorder());
    	target.setMaxpages(source.getMaxpages());
    	target.setPerpage(source.getPerpage());
    	target.setCatid(source.getCatid());
    	target.setCatname(source.getCatname());
    }

    /**
     * Accepts only an ArrayList; null lists and lists of fewer than two items are returned
     * untouched.
     */
    public static void sortCategory(ArrayList<Category> clist ){
            if(clist != null && clist.size() >= 2){
                    Comparator<Category> comparator =
                            new Comparator<Category>(){
                                    // Ascending by numeric display order: "9" comes before "12"
                                    // because 9 < 12, although "12" would come first as text.
                                    public int compare(Category c1, Category c2){
                                            int order1 = 0;
                                            int order2 = 0;
                                            // Each value is parsed on its own; one that fails to
                                            // parse keeps an order of 0.
                                            try{
                                                    // Empty text, the field default, and null both throw
                                                    // here, so such categories sort together with those
                                                    // whose order is "0".
                                                    order1 = Integer.parseInt(c1.getDisplayorder());
                                            }catch(Exception e){
                                                    e.printStackTrace();
                                            }
                                            try{
                                                    order2 = Integer.parseInt(c2.getDisplayorder());
                                            }catch(Exception e){
                                                    e.printStackTrace();
                                            }
                                            // Explicit comparison yields -1, 0 or 1 for the sort.
                                            return (order1 == order2 ? 0 : (order1 > order2 ? 1 : -1));
                                    }
                    };
                    // Collections.sort is stable, so categories with equal order keep their prior
                    // sequence.
                    Collections.sort(clist, comparator);
            }
    }
}
