/*
 * A wrapper with only a getter for the user's own review. getMine is null when the data carries
 * none, so check it before reading id or score.
 */
package com.selrenix.remark.bean;

/**
 * A product's score details; mine is the logged-in user's own scored review of it, if any.
 */
public class ScoreBean {
    private Mine mine;

    public Mine getMine() {
        return mine;
    }

    /** The user's own review: its id, product and score. */
    public static class Mine {
        private int id;
        private int product_id;
        private int score;

        public int getId() {
            return id;
        }

        public int getProduct_id() {
            return product_id;
        }

        public int getScore() {
            return score;
        }
    }
}
