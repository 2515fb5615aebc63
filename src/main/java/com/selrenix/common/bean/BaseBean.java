/*
 * Shared base for list items such as IdleBean and InterestQuotedBean, which inherit these ids, the
 * status and the long time fields along with their accessors. checkStatus is the one value derived
 * from them.
 */
package com.selrenix.common.bean;

/**
 * Fields every server item carries: its ids, review status and times (seconds since the epoch).
 */
public class BaseBean {
    /**
     * id and aid are separate ints. Neither is checked, and both stay zero when unset.
     */
    protected int id;
    protected int aid;
    /**
     * Only the value 1 counts as passed in checkStatus. Zero, the default when nothing set it, and
     * every other value read as not passed.
     */
    protected int status;
    /**
     * All time fields are longs that start at zero, so an unset time reads as the epoch itself.
     */
    protected long send_at;
    protected long close_at;
    protected long updated_at;
    protected long created_at;
    protected long start_time;
    protected long end_time;
    protected long issue_date;
    protected long list_time;

    /**
     * True once the item has passed review (status 1); items still under review show a notice instead of their content.
     */
    public boolean checkStatus() {
        // Example: status 1 gives true; status 0 or 2 gives false.
        return status == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSend_at() {
        return send_at;
    }

    public void setSend_at(long send_at) {
        this.send_at = send_at;
    }

    public long getClose_at() {
        return close_at;
    }

    public void setClose_at(long close_at) {
        this.close_at = close_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getIssue_date() {
        return issue_date;
    }

    public void setIssue_date(long issue_date) {
        this.issue_date = issue_date;
    }

    public long getList_time() {
        return list_time;
    }

    public void setList_time(long list_time) {
        this.list_time = list_time;
    }
}
