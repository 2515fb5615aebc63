/*
 * Holds one picture comment as plain strings together with lazily created lists of replies and
 * attachment strings; it carries no ORMLite annotations. The add methods create their list on
 * first use and skip null items, and the count methods report 0 when a list was never created.
 * replyCount is set separately from the list, so it can differ from getReplyListCount.
 */
package com.selsario.digit.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also writes both lists, so any WhalePictureReply they hold
 * must itself be Serializable.
 */
public class WhalePictureComment implements Serializable{
	
	private String cid = "";
	private String wid = "";
	private String comment = "";
	private String quota = "";
	private String quotaUser = "";
	private String dateline = "";
	private String author = "";
	private String authorId = "";
	private String likeTimes = "";
	
	private int replyCount = 0;
	
	private ArrayList<WhalePictureReply> replyList;
	
	private ArrayList<String> attachList;

	/**
	 * The key names differ in places from the field names, for example "quota_user" for quotaUser
	 * and "authorid" for authorId.
	 */
	public static final String	FIELD_CID	= "cid";
	public static final String	FIELD_WID	= "wid";
	public static final String	FIELD_COMMENT	= "comment";
	public static final String	FIELD_QUOTA	= "quota";
	public static final String	FIELD_QUOTA_USER	= "quota_user";
	public static final String	FIELD_DATELINE	= "dateline";
	public static final String	FIELD_AUTHOR	= "author";
	public static final String	FIELD_AUTHOR_ID	= "authorid";
	public static final String	FIELD_LIKE_TIMES	= "liketimes";
	
	public WhalePictureComment() {
		cid = "";
		wid = "";
		comment	= "";
		quota = "";
		quotaUser = "";
		dateline = "";
		author = "";
		authorId = "";
		likeTimes = "";
	}
	
	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getQuota() {
		return quota;
	}

	public void setQuota(String quota) {
		this.quota = quota;
	}

	public String getQuotaUser() {
		return quotaUser;
	}

	public void setQuotaUser(String quotaUser) {
		this.quotaUser = quotaUser;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getLikeTimes() {
		return likeTimes;
	}

	public void setLikeTimes(String likeTimes) {
		this.likeTimes = likeTimes;
	}
	
	public ArrayList<WhalePictureReply> getReplyList() {
		return replyList;
	}

	public void addReply(WhalePictureReply reply) {
		// Creates the list even when reply is null, so after addReply(null) getReplyList returns
		// an empty list instead of null.
		if(replyList == null){
			replyList = new ArrayList<WhalePictureReply>();
		}
		if(reply != null){
			replyList.add(reply);
		}
	}

	public int getReplyCount() {
		return replyCount;
	}
	
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	/**
	 * Counts only the replies held in the list; a null list and an empty list both give 0.
	 */
	public int getReplyListCount() {
		int ret = 0;
		if(replyList != null && !replyList.isEmpty()){
			ret = replyList.size();
		}
		return ret;
	}
	
	public void setReplyList(ArrayList<WhalePictureReply> replyList) {
		this.replyList = replyList;
	}

	public ArrayList<String> getAttachList() {
		return attachList;
	}

	public void setAttachList(ArrayList<String> attachList) {
		this.attachList = attachList;
	}

	public void addAttach(String attach) {
		// As in addReply, the list is created before the null check, so addAttach(null) still
		// leaves an empty list behind.
		if(attachList == null){
			attachList = new ArrayList<String>();
		}
		if(attach != null){
			attachList.add(attach);
		}
	}
	
	public int getAttachListCount() {
		int ret = 0;
		if(attachList != null && !attachList.isEmpty()){
			ret = attachList.size();
		}
		return ret;
	}
}
