/*
 * Stores comment text as LitePal rows keyed by the pair aid and type, with static helpers to add,
 * read back and clear rows for one pair. Queries go through RxLitePal, where equality conditions
 * on both columns are chained before the terminal call.
 */
package com.app.base.db;

import com.app.lib.litepal.Condition;
import com.app.lib.litepal.RxLitePal;

import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * 评论记录
 *
 */
public class CommentRecord extends LitePalSupport {
    private int id;
    private int aid;
    // 类型
    private int type;
    // 记录
    private String record;

    /**
     * Filters on both aid and type, then asks for the last matching row, so one call yields at
     * most one record even when several share the pair.
     */
    public static CommentRecord findLast(int aid, int type) {
        return RxLitePal.where("aid", Condition.equalTo).addWhereValue(aid)
            .andWhere("type", Condition.equalTo).addWhereValue(type)
            .asWhere().findLast(CommentRecord.class);
    }

    /**
     * Each call inserts a new row rather than updating an earlier one, so repeated saves for the
     * same pair accumulate.
     */
    public static void save(int aid, int type, String record) {
        new CommentRecord()
            .setAid(aid)
            .setType(type)
            .setRecord(record)
            .save();
    }

    /**
     * Loads every row matching both aid and type and deletes them one at a time. A null result
     * skips the loop.
     */
    public static void delete(int aid, int type) {
        List<CommentRecord> records = RxLitePal.where("aid", Condition.equalTo).addWhereValue(aid)
            .andWhere("type", Condition.equalTo).addWhereValue(type)
            .asWhere().find(CommentRecord.class);
        if (null != records) {
            for (CommentRecord record : records) {
                record.delete();
            }
        }

    }

    public int getAid() {
        return aid;
    }

    public int getId() {
        return id;
    }

    public String getRecord() {
        return record;
    }

    public int getType() {
        return type;
    }

    public CommentRecord setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public CommentRecord setId(int id) {
        this.id = id;
        return this;
    }

    public CommentRecord setRecord(String record) {
        this.record = record;
        return this;
    }

    public CommentRecord setType(int type) {
        this.type = type;
        return this;
    }

}
