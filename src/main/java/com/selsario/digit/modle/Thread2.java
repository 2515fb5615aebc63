/*
 * Maps one thread row of the ORMLite table "thread" to an object whose columns are all strings,
 * plus an in-memory image list built from the attachment column. Getters return stored values
 * unchanged except getSubject and getTitle, which pass through removeAMP. The attachment string
 * holds a JSON array of image URLs; getImageList parses it lazily on first call, and
 * setAttachmentWithImageHandle parses it at once. Static helpers copy columns from one instance to
 * another and sort lists by dateline (newest first) or by displayorder (ascending), treating
 * unparsable numbers as 0.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

@DatabaseTable(tableName = "thread")
public class Thread2 extends BaseModel{
	/**
	 * Primary key that ORMLite fills in on insert; it has no FIELD_ constant and copy never
	 * touches it, so a copy target keeps its own row identity.
	 */
	@DatabaseField(generatedId = true)
	int row;
	
	
	/**
	 * Matches the tableName in the annotation above; the two must be changed together.
	 */
	public static final String	DB_NAME	= "thread";
	
	/**
	 * Each FIELD_ constant is the column name used by the annotation right below it, and each
	 * column is declared non-null with an empty-string default, so a freshly built object can be
	 * written without setting every field.
	 */
	public static final String	FIELD_FID	= "fid";
	@DatabaseField(canBeNull = false, columnName = FIELD_FID)
	private String				fid	= "";
	
	
	public static final String	FIELD_READPERM	= "readperm";
	@DatabaseField(canBeNull = false, columnName = FIELD_READPERM)
	private String				readperm	= "";
	
	public static final String	FIELD_COVER	= "cover";
	@DatabaseField(canBeNull = false, columnName = FIELD_COVER)
	private String				cover	= "";
	
	public static final String	FIELD_LASTPOSTER	= "lastposter";
	@DatabaseField(canBeNull = false, columnName = FIELD_LASTPOSTER)
	private String				lastposter	= "";
	
	public static final String	FIELD_SUBJECT	= "subject";
	@DatabaseField(canBeNull = false, columnName = FIELD_SUBJECT)
	private String				subject	= "";
	
	public static final String	FIELD_LASTPOST	= "lastpost";
	@DatabaseField(canBeNull = false, columnName = FIELD_LASTPOST)
	private String				lastpost	= "";
	
	public static final String	FIELD_DIGEST	= "digest";
	@DatabaseField(canBeNull = false, columnName = FIELD_DIGEST)
	private String				digest	= "";
	
	public static final String	FIELD_ATTACHMENT	= "attachment";
	@DatabaseField(canBeNull = false, columnName = FIELD_ATTACHMENT)
	private String				attachment	= "";
	
	public static final String	FIELD_DATELINE	= "dateline";
	@DatabaseField(canBeNull = false, columnName = FIELD_DATELINE)
	private String				dateline	= "";
	
	public static final String	FIELD_HIGHLIGHT	= "highlight";
	@DatabaseField(canBeNull = false, columnName = FIELD_HIGHLIGHT)
	private String				highlight	= "";
	
	public static final String	FIELD_AUTHOR	= "author";
	@DatabaseField(canBeNull = false, columnName = FIELD_AUTHOR)
	private String				author	= "";
	
	public static final String	FIELD_PRICE	= "price";
	@DatabaseField(canBeNull = false, columnName = FIELD_PRICE)
	private String				price	= "";
	
	public static final String	FIELD_DBLASTPOST	= "dblastpost";
	@DatabaseField(canBeNull = false, columnName = FIELD_DBLASTPOST)
	private String				dblastpost	= "";
	
	public static final String	FIELD_REPLIES	= "replies";
	@DatabaseField(canBeNull = false, columnName = FIELD_REPLIES)
	private String				replies	= "";
	
	public static final String	FIELD_VIEWS	= "views";
	@DatabaseField(canBeNull = false, columnName = FIELD_VIEWS)
	private String				views	= "";
	
	public static final String	FIELD_AUTHORID	= "authorid";
	@DatabaseField(canBeNull = false, columnName = FIELD_AUTHORID)
	private String				authorid	= "";
	
	public static final String	FIELD_DBDATELINE	= "dbdateline";
	@DatabaseField(canBeNull = false, columnName = FIELD_DBDATELINE)
	private String				dbdateline	= "";
	
	public static final String	FIELD_TYPEID	= "typeid";
	@DatabaseField(canBeNull = false, columnName = FIELD_TYPEID)
	private String				typeid	= "";
	
	
	public static final String	FIELD_SORTID	= "sortid";
	@DatabaseField(canBeNull = false, columnName = FIELD_SORTID)
	private String				sortid	= "";
	
	public static final String	FIELD_CLOSED	= "closed";
	@DatabaseField(canBeNull = false, columnName = FIELD_CLOSED)
	private String				closed	= "";
	
	public static final String	FIELD_SPECIAL	= "special";
	@DatabaseField(canBeNull = false, columnName = FIELD_SPECIAL)
	private String				special	= "";
	
	public static final String	FIELD_DISPLAYORDER	= "displayorder";
	@DatabaseField(canBeNull = false, columnName = FIELD_DISPLAYORDER)
	private String				displayorder	= "";
	
	public static final String	FIELD_TID	= "tid";
	@DatabaseField(canBeNull = false, columnName = FIELD_TID)
	private String				tid	= "";
	
	public static final String	FIELD_FAVTIMES	= "favtimes";
	@DatabaseField(canBeNull = false, columnName = FIELD_FAVTIMES)
	private String				favtimes	= "";
	
	public static final String	FIELD_CAT_NAME	= "cat_name";
	@DatabaseField(canBeNull = false, columnName = FIELD_CAT_NAME)
	private String				catname	= "";

	public static final String	FIELD_PTRADETARGET = "PTradeTarget";
	@DatabaseField(canBeNull = false, columnName = FIELD_PTRADETARGET)
	private String				PTradeTarget = "";
	
	public static final String	FIELD_PPIC = "Ppic";
	@DatabaseField(canBeNull = false, columnName = FIELD_PPIC)
	private String				Ppic	= "";
	
	public static final String	FIELD_FORUMNAME	= "forumname";
	@DatabaseField(canBeNull = false, columnName = FIELD_FORUMNAME)
	private String				forumname	= "";
	public static final String	FIELD_FAVOURITEDATELINE	= "favouritedateline";
	@DatabaseField(canBeNull = false, columnName = FIELD_FAVOURITEDATELINE)
	private String				favouritedateline	= "";
	
	public static final String	FIELD_THREADSORT_DATA	= "threadsort_data";
	@DatabaseField(canBeNull = false, columnName = FIELD_THREADSORT_DATA)
	private String				threadsort_data	= "";
	
	/**
	 * Unlike the other columns, this one starts at "0" rather than empty.
	 */
	public static final String	FIELD_RECOMMENDS	= "recommends";
	@DatabaseField(canBeNull = false, columnName = FIELD_RECOMMENDS)
	private String				recommends	= "0";
	
	public static final String	FIELD_TITLE	= "title";
	@DatabaseField(canBeNull = false, columnName = FIELD_TITLE)
	private String				title	= "";
	
	public static final String	FIELD_ATTACH_COUNT = "attach_count";
	@DatabaseField(canBeNull = false, columnName = FIELD_ATTACH_COUNT)
	private String				attachCount = "";
	
	
	public static final String	FIELD_STAMP = "stamp";
	@DatabaseField(canBeNull = false, columnName = FIELD_STAMP)
	private String				stamp = "";
	
	public static final String	FIELD_PADD = "PAdd";
	@DatabaseField(canBeNull = false, columnName = FIELD_PADD)
	private String				padd = "";
	
	/**
	 * Not annotated, so ORMLite neither stores nor loads it; after a load it is null until
	 * getImageList rebuilds it from attachment.
	 */
	private ArrayList<String> imageList;

	/**
	 * Sets the version field inherited from BaseModel to 0 for every new instance.
	 */
	public Thread2() {
		version = 0;
	}
	
	public void setFid(String fid) {
		this.fid = fid;
	}
	
	public String getFid() {
		return fid;
	}
	
	public void setReadperm(String readperm) {
		this.readperm = readperm;
	}
	
	public String getReadperm() {
		return readperm;
	}
	
	public void setFavouritedateline(String favouritedateline) {
		this.favouritedateline = favouritedateline;
	}
	
	public String getFavouritedateline() {
		return favouritedateline;
	}
	
	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}
	
	public String getLastposter() {
		return lastposter;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * Only the subject and title getters decode "&amp;"; every other getter returns the raw stored
	 * text.
	 */
	public String getSubject() {
		return removeAMP(subject);
	}
	
	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}
	
	public String getLastpost() {
		return lastpost;
	}
	
	public void setDigest(String digest) {
		this.digest = digest;
	}
	
	public String getDigest() {
		return digest;
	}
	
	/**
	 * Stores the string without touching imageList, so a list already built by getImageList keeps
	 * reflecting the earlier attachment value.
	 */
	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
	
	/**
	 * Replaces attachment and rebuilds imageList right away; if the new value is empty,
	 * handleImage does nothing and the previous list stays in place.
	 */
	public void setAttachmentWithImageHandle(String attachment){
		this.attachment = attachment;
		handleImage();
	}
	
	public String getAttachment() {
		return attachment;
	}
	
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	
	public String getDateline() {
		return dateline;
	}
	
	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}
	
	public String getHighlight() {
		return highlight;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public String getCover() {
		return cover;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setDblastpost(String dblastpost) {
		this.dblastpost = dblastpost;
	}
	
	public String getDblastpost() {
		return dblastpost;
	}
	
	public void setReplies(String replies) {
		this.replies = replies;
	}
	
	public String getReplies() {
		return replies;
	}
	
	public void setViews(String views) {
		this.views = views;
	}
	
	public String getViews() {
		return views;
	}
	
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	
	public String getAuthorid() {
		return authorid;
	}
	
	public void setDbdateline(String dbdateline) {
		this.dbdateline = dbdateline;
	}
	
	public String getDbdateline() {
		return dbdateline;
	}
	
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	
	public String getTypeid() {
		return typeid;
	}
	
	public void setSortid(String sortid) {
		this.sortid = sortid;
	}
	
	public String getSortid() {
		return sortid;
	}
	
	public void setClosed(String closed) {
		this.closed = closed;
	}
	
	public String getClosed() {
		return closed;
	}
	
	public void setSpecial(String special) {
		this.special = special;
	}
	
	public String getSpecial() {
		return special;
	}
	
	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}
	
	public String getDisplayorder() {
		return displayorder;
	}
	
	public void setTid(String tid) {
		this.tid = tid;
	}
	
	public String getTid() {
		return tid;
	}
	
	public void setForumname(String forumname) {
		this.forumname = forumname;
	}
	
	public String getForumname() {
		return forumname;
	}
	
	public void setFavtimes(String favtimes) {
		this.favtimes = favtimes;
	}
	
	public String getFavtimes() {
		return favtimes;
	}
	
	public void setCatname(String catname) {
		this.catname = catname;
	}
	
	public String getCatname() {
		return catname;
	}
	
	public String getPTradeTarget() {
		return PTradeTarget;
	}

	public void setPTradeTarget(String pTradeTarget) {
		PTradeTarget = pTradeTarget;
	}

	public String getPpic() {
		return Ppic;
	}

	public void setPpic(String ppic) {
		Ppic = ppic;
	}

	public String getThreadsort_data() {
		return threadsort_data;
	}
	
	public void setThreadsort_data(String threadsort_data) {
		this.threadsort_data = threadsort_data;
	}
	
	public String getRecommends() {
		return recommends;
	}
	
	public void setRecommends(String recommends) {
		this.recommends = recommends;
	}
	
	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	public String getPadd() {
		return padd;
	}

	public void setPadd(String padd) {
		this.padd = padd;
	}

	/**
	 * Decodes on every read; the stored title keeps its encoded form.
	 */
	public String getTitle() {
		return removeAMP(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getAttachCount() {
		return attachCount;
	}

	public void setAttachCount(String attachCount) {
		this.attachCount = attachCount;
	}
	
	/**
	 * Returns 0 whenever attachCount does not parse as an int, for example "", "3 " or a value
	 * above 2147483647; "12" gives 12.
	 */
	public int getAttachCountInt(){
		int ret = 0;
		try {
			ret = Integer.parseInt(attachCount);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * When attachment is empty, handleImage leaves imageList null, so this returns null and
	 * retries the parse on every call; callers need a null check.
	 */
	public ArrayList<String> getImageList() {
		if(imageList == null){
			handleImage();
		}
			
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}
	
	
	// Parses the attachment JSON array into the list of image URLs
	private void handleImage() {
		if(attachment != null && !attachment.equals("")) {
			// The list is created before parsing, so malformed JSON yields an empty list rather
			// than null, and later getImageList calls then stop re-parsing.
			imageList = new ArrayList<String>();
			try {
				JSONArray jArray = new JSONArray(attachment);
				for(int i=0; i<jArray.length(); i++) {
					// Each element must be a JSON string for the cast to succeed; for
					// ["a.jpg","b.jpg"] the list holds a.jpg then b.jpg, in array order.
					String url = (String) jArray.get(i);
					imageList.add(url);
				}
			} catch (JSONException e) {
				// A parse failure is only printed; nothing is rethrown to the caller.
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Copies the persisted columns from source into me one by one; row, title, PTradeTarget, Ppic
	 * and the in-memory imageList are not copied and keep me's own values.
	 */
	public static void copy(Thread2 me, Thread2 source){
		me.setFid(source.getFid());
		me.setReadperm(source.getReadperm());
		me.setLastposter(source.getLastposter());
		// getSubject returns the value with "&amp;" already decoded, so the copy stores the
		// decoded text, and each copy decodes one more level ("&amp;amp;" becomes "&amp;" and then
		// "&").
		me.setSubject(source.getSubject());
		me.setLastpost(source.getLastpost());
		me.setDigest(source.getDigest());
		
		// Uses the plain setter, so any imageList that me already built is not rebuilt from the
		// new attachment.
		me.setAttachment(source.getAttachment());
		me.setDateline(source.getDateline());
		me.setHighlight(source.getHighlight());
		me.setAuthor(source.getAuthor());
		
		me.setCover(source.getCover());
		me.setPrice(source.getPrice());
		me.setDblastpost(source.getDblastpost());
		me.setReplies(source.getReplies());
		
		me.setViews(source.getViews());
		me.setAuthorid(source.getAuthorid());
		me.setDbdateline(source.getDbdateline());
		me.setTypeid(source.getTypeid());
		
		me.setSortid(source.getSortid());
		me.setClosed(source.getClosed());
		me.setSpecial(source.getSpecial());
		
		me.setDisplayorder(source.getDisplayorder());
		me.setTid(source.getTid());
		
		me.setFavtimes(source.getFavtimes());
		me.setCatname(source.getCatname());
		
		me.setForumname(source.getForumname());
		me.setFavouritedateline(source.getFavouritedateline());
		me.setThreadsort_data(source.getThreadsort_data());
		
		me.setRecommends(source.getRecommends());
		me.setStamp(source.getStamp());
		me.setPadd(source.getPadd());
		me.setAttachCount(source.getAttachCount());
	}
	
	/**
	 * Orders the list in place, newest dateline first; a null list or one with fewer than two
	 * items is left alone.
	 */
	public static void sortThread2(ArrayList<Thread2> list){
		if (list != null && list.size() >= 2) {
			Comparator<Thread2> comparator = new Comparator<Thread2>() {
				public int compare(Thread2 t1, Thread2 t2) {
					long timeOne = 0;
					long timeTwo = 0;
					// A dateline that fails to parse counts as 0, so items with bad dates sort as
					// the oldest.
					try {
						timeOne = Long.parseLong(t1.getDateline());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						timeTwo = Long.parseLong(t2.getDateline());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning 1 when the first time is smaller puts larger datelines first: 100,
					// 300, 200 become 300, 200, 100. Collections.sort is stable, so equal
					// datelines keep their input order.
					return timeOne == timeTwo ? 0 : (timeOne < timeTwo ? 1 : -1);
				}
			};

			Collections.sort(list, comparator);
		}
	}
	
	/**
	 * Sorts by displayorder in ascending order, for example 1, 3, 7. A value that is not an
	 * integer counts as 0, and a null list throws.
	 */
	public static void sort2(ArrayList<Thread2> threads) {
		Collections.sort(threads, new Comparator<Thread2>() {

			// Both displayorder strings are parsed again on each call; ties, including two
			// unparsable values, compare as 0 and keep their input order because the sort is
			// stable.
			public int compare(Thread2 lhs, Thread2 rhs) {
				int o1 = 0;
				int o2 = 0;
				int result = 0;
				try{
					o1 = Integer.parseInt(lhs.getDisplayorder());
				} catch (Exception e){
					
				}
				try{
					o2 = Integer.parseInt(rhs.getDisplayorder());
				} catch (Exception e){
					
				}
				// Comparing instead of subtracting keeps the result to -1, 0 or 1 with no overflow
				// at the int limits.
				if(o1 > o2){
					result = 1;
				}else if(o1 < o2){
					result = -1;
				}
				return result;
			}
		});
		
	}

	/**
	 * Decodes only the "&amp;" entity, not other HTML entities. A null argument throws
	 * NullPointerException.
	 */
	public String removeAMP(String string) {
		// String.replace substitutes every occurrence in one left-to-right pass, so "a &amp;&amp;
		// b" becomes "a && b", while a nested encoding loses only one level per call.
		String result = string.replace("&amp;", "&");
		return result;
	}

}
