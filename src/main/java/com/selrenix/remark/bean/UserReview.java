/*
 * Holds a user's own review id, score and have value; each setter returns this so calls can be
 * chained.
 */
package com.selrenix.remark.bean;

public class UserReview{
    protected int id;
    protected int have;
    protected int score;

    public int getHave() {
        return have;
    }

    public int getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public UserReview setHave(int have) {
        this.have = have;
        return this;
    }

    public UserReview setId(int id) {
        this.id = id;
        return this;
    }

    public UserReview setScore(int score) {
        this.score = score;
        return this;
    }
}
