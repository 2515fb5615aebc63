/*
 * Maps one notification to a row of the ORMLite table "notice", storing every column as a string,
 * most of them defaulting to "". The note column holds an HTML fragment. getText, getText1 and
 * getPid parse it with jsoup on every call and pick their result according to from_idtype. copy
 * moves every stored column from one instance to another, and sort orders a list newest first by
 * the numeric dateline.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

@DatabaseTable(tableName = "notice")
public class Notice extends BaseModel {

    /**
     * Column-name constants shared by the field annotations below and by any query code that
     * filters on these columns.
     */
    public static final String DB_NAME = "notice";
    public static final String FIELD_UID = "uid";
    public static final String FIELD_FROM_IDTYPE = "from_idtype";
    public static final String FIELD_DATELINE = "dateline";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_ID = "id";
    public static final String FIELD_AUTHOR = "author";
    public static final String FIELD_NEW = "new";
    public static final String FIELD_STYLE = "style";
    public static final String FIELD_FROM_ID = "from_id";
    public static final String FIELD_AUTHORID = "authorid";
    public static final String FIELD_FROM_FID = "from_fid";
    public static final String FIELD_ROWID = "rowid";
    public static final String FIELD_FROM_NUM = "from_num";
    public static final String FIELD_NOTE = "note";

    public static final String FIELD_RETID = "retid";
    public static final String FIELD_REPID = "repid";
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_PNOTICETHREAD = "pnoticethread";
    public static final String FIELD_PNOTICECOMMENT = "pnoticecomment";
    public static final String FIELD_PNOTICERECOMENT = "pnoticerecomment";
    public static final String FIELD_PNOTICEMESSAGE = "pnoticemessage";

    /**
     * Database id generated on insert; copy does not touch it, so a copied-into notice keeps its
     * own row identity.
     */
    @DatabaseField(generatedId = true)
    int row;
    @DatabaseField(columnName = FIELD_UID, canBeNull = false)
    private String uid = "";
    @DatabaseField(columnName = FIELD_FROM_IDTYPE, canBeNull = false)
    private String from_idtype = "";
    @DatabaseField(columnName = FIELD_DATELINE, canBeNull = false)
    private String dateline = "";
    @DatabaseField(columnName = FIELD_TYPE, canBeNull = false)
    private String type = "";
    @DatabaseField(columnName = FIELD_ID, canBeNull = false)
    private String id = "";
    @DatabaseField(columnName = FIELD_AUTHOR, canBeNull = false)
    private String author = "";
    /**
     * The field is named new1 because new is a Java keyword; the column is still "new", and setNew
     * and getNew reach it.
     */
    @DatabaseField(columnName = FIELD_NEW, canBeNull = false)
    private String new1 = "";
    @DatabaseField(columnName = FIELD_STYLE, canBeNull = false)
    private String style = "";
    @DatabaseField(columnName = FIELD_FROM_ID, canBeNull = false)
    private String from_id = "";
    @DatabaseField(columnName = FIELD_AUTHORID, canBeNull = false)
    private String authorid = "";
    @DatabaseField(columnName = FIELD_FROM_FID, canBeNull = false)
    private String from_fid = "";
    @DatabaseField(columnName = FIELD_ROWID, canBeNull = false)
    private String rowid = "";
    @DatabaseField(columnName = FIELD_FROM_NUM, canBeNull = false)
    private String from_num = "";
    /**
     * HTML fragment that getText, getText1 and getPid parse; the derived values change whenever
     * this changes.
     */
    @DatabaseField(columnName = FIELD_NOTE, canBeNull = false)
    private String note = "";

    /**
     * Not annotated, so neither is stored. getText overwrites text from note on every call, and
     * getPid may overwrite pid.
     */
    private String text = "";
    private String pid = "";

    @DatabaseField(columnName = FIELD_RETID, canBeNull = false)
    private String retid = "";
    @DatabaseField(columnName = FIELD_REPID, canBeNull = false)
    private String repid = "";
    @DatabaseField(columnName = FIELD_USERNAME, canBeNull = false)
    private String username = "";
    @DatabaseField(columnName = FIELD_PNOTICETHREAD, canBeNull = false)
    private String pnoticethread = "";
    @DatabaseField(columnName = FIELD_PNOTICECOMMENT, canBeNull = false)
    private String pnoticecomment = "";
    @DatabaseField(columnName = FIELD_PNOTICERECOMENT, canBeNull = false)
    private String pnoticerecomment = "";
    @DatabaseField(columnName = FIELD_PNOTICEMESSAGE, canBeNull = false)
    private String pnoticemessage = "";


    /**
     * ORMLite needs a no-argument constructor to build rows; version, inherited from BaseModel,
     * starts at 0.
     */
    public Notice(){
        version = 0;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return this.uid;
    }

    public void setFrom_idtype(String from_idtype) {
        this.from_idtype = from_idtype;
    }

    public String getFrom_idtype() {
        return this.from_idtype;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getDateline() {
        return this.dateline;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setNew(String new1) {
        this.new1 = new1;
    }

    public String getNew() {
        return this.new1;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return this.style;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getFrom_id() {
        return this.from_id;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthorid() {
        return this.authorid;
    }

    public void setFrom_fid(String from_fid) {
        this.from_fid = from_fid;
    }

    public String getFrom_fid() {
        return this.from_fid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getRowid() {
        return this.rowid;
    }

    public void setFrom_num(String from_num) {
        this.from_num = from_num;
    }

    public String getFrom_num() {
        return this.from_num;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    /**
     * Derives display text from note rather than returning the text field. It starts from the
     * fragment's body HTML. For "post" with at least two child elements, the second element's text
     * is wrapped in a Chinese sentence meaning "commented on your ... post", so a second element
     * reading "Hello" gives "评论了你的Hello帖子". For "following" with at least one child, the result is
     * the first child's text. Any other type, or too few children, returns the HTML. from_idtype
     * must not be null, or the equals call throws.
     */
    public String getText() {
        String text = getNote();
        org.jsoup.nodes.Document doc = Jsoup.parseBodyFragment(text);
        // Fallback result when no branch below replaces it, so an unrecognised type still shows
        // the raw note HTML.
        text = doc.body().html();
        if (getFrom_idtype().equals("post")) {
            if (doc.body().children().size() > 1) {
                text = "评论了你的" + doc.body().child(1).text() + "帖子";
            }
        }
        else if (getFrom_idtype().equals("following")) {
            if (doc.body().children().size() > 0) {
                text = doc.body().child(0).text();
            }
        }
        // Caches the derived value in the field, although the next call recomputes it anyway.
        this.text = text;
        return this.text;
    }


    /**
     * Takes the same branches as getText but returns the bare element text without the surrounding
     * sentence, and does not store the result in the text field.
     */
    public String getText1() {
        String text = getNote();
        org.jsoup.nodes.Document doc = Jsoup.parseBodyFragment(text);
        text = doc.body().html();
        if (getFrom_idtype().equals("post")) {
            if (doc.body().children().size() > 1) {
                text = doc.body().child(1).text();
            }
        }
        else if (getFrom_idtype().equals("following")) {
            if (doc.body().children().size() > 0) {
                text = doc.body().child(0).text();
            }
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Recomputes pid only for "post" notes whose body has at least two children; otherwise it
     * returns whatever the pid field already holds, which is "" or the value from setPid or an
     * earlier call.
     */
    public String getPid() {
        String text = getNote();
        org.jsoup.nodes.Document doc = Jsoup.parseBodyFragment(text);
        text = doc.body().html();
        if (getFrom_idtype().equals("post")) {
            if (doc.body().children().size() > 1) {
                // The pid comes from the query string of the second link in the note
                String url = doc.body().child(1).attr("href");
                // An href without "?" leaves pid unchanged from its previous value.
                int index = url.indexOf("?");
                if (index != -1) {
                    // Example: an href ending "?mod=redirect&ptid=7&pid=42" splits into
                    // "mod=redirect", "ptid=7" and "pid=42". Only the last contains "pid", so pid
                    // becomes "42".
                    String paramsString = url.substring(index + 1);
                    String[] varString = paramsString.split("&");
                    // Reset before the scan, so a query with no matching parameter yields ""
                    // rather than a stale value.
                    pid = "";
                    for (int i = 0; i < varString.length; ++i) {
                        // Any parameter whose text contains "pid" matches, not only an exact name,
                        // and when several match, the last one wins.
                        if (varString[i].contains("pid")) {
                            pid = varString[i].split("=")[1];
                        }
                    }
                }
            }
        }
        else if (getFrom_idtype().equals("following")) {
            if (doc.body().children().size() > 0) {
            }
        }
        return pid;
    }

    /**
     * This value is returned by getPid only when the note does not lead getPid to recompute it.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRetid() {
        return retid;
    }

    public void setRetid(String retid) {
        this.retid = retid;
    }

    public String getRepid() {
        return repid;
    }

    public void setRepid(String repid) {
        this.repid = repid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPnoticethread() {
        return pnoticethread;
    }

    public void setPnoticethread(String pnoticethread) {
        this.pnoticethread = pnoticethread;
    }

    public String getPnoticecomment() {
        return pnoticecomment;
    }

    public void setPnoticecomment(String pnoticecomment) {
        this.pnoticecomment = pnoticecomment;
    }

    public String getPnoticerecomment() {
        return pnoticerecomment;
    }

    public void setPnoticerecomment(String pnoticerecomment) {
        this.pnoticerecomment = pnoticerecomment;
    }

    public String getPnoticemessage() {
        return pnoticemessage;
    }

    public void setPnoticemessage(String pnoticemessage) {
        this.pnoticemessage = pnoticemessage;
    }

    /**
     * Copies every stored column except the generated row id. text and pid are not copied because
     * they are derived from note, and version is left as it is on the destination.
     */
    public static void copy(Notice desNotice, Notice sourceNotice) {
        desNotice.setUid(sourceNotice.getUid());
        desNotice.setFrom_idtype(sourceNotice.getFrom_idtype());
        desNotice.setDateline(sourceNotice.getDateline());
        desNotice.setType(sourceNotice.getType());
        desNotice.setId(sourceNotice.getId());
        desNotice.setAuthor(sourceNotice.getAuthor());
        desNotice.setNew(sourceNotice.getNew());
        desNotice.setStyle(sourceNotice.getStyle());
        desNotice.setFrom_id(sourceNotice.getFrom_id());
        desNotice.setAuthorid(sourceNotice.getAuthorid());
        desNotice.setFrom_fid(sourceNotice.getFrom_fid());
        desNotice.setRowid(sourceNotice.getRowid());
        desNotice.setFrom_num(sourceNotice.getFrom_num());
        desNotice.setNote(sourceNotice.getNote());
        desNotice.setRetid(sourceNotice.getRetid());
        desNotice.setRepid(sourceNotice.getRepid());
        desNotice.setUsername(sourceNotice.getUsername());
        desNotice.setPnoticethread(sourceNotice.getPnoticethread());
        desNotice.setPnoticecomment(sourceNotice.getPnoticecomment());
        desNotice.setPnoticerecomment(sourceNotice.getPnoticerecomment());
        desNotice.setPnoticemessage(sourceNotice.getPnoticemessage());
    }

    /**
     * Sorts the given list in place, newest dateline first; a null list, or one with fewer than
     * two entries, is left untouched.
     */
    public static void sort(ArrayList<Notice> topicline) {
        if (topicline == null)
            return;
        if (topicline.size() < 2)
            return;
        // Returns -1, 0 or 1 from explicit comparisons rather than a difference of longs, so very
        // large datelines cannot overflow into the wrong sign.
        Comparator<Notice> comp = new Comparator<Notice>() {
            @Override
            public int compare(Notice o1, Notice o2) {
                Notice notice1 = o1;
                Notice notice2 = o2;
                long time1 = 0;
                long time2 = 0;
                // A dateline that is not a number counts as 0 on its own side. For example, if
                // the first dateline is "100" and the second is "abc", the result compares 100
                // with 0, and the bad entry sorts as oldest.
                try {
                    time1 = Long.parseLong(notice1.getDateline());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    time2 = Long.parseLong(notice2.getDateline());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Newest first
                return time1 == time2 ? 0 : time1 < time2 ? 1 : -1;
            }

        };
        // Collections.sort is stable, so notices with equal datelines, including two unparsable
        // ones that both count as 0, keep their original relative order.
        Collections.sort(topicline, comp);
    }
}
