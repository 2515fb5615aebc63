/*
 * Pair of an int tag id and a lottery number string. Unlike most holders here, both fields can be
 * changed after construction through setters, so a shared instance may not keep the values it was
 * created with.
 */
package com.app.base.event;

public class PublishInterestEvent {
    private int tagID;
    private String lotteryNumber;

    public PublishInterestEvent(int tagID, String lotteryNumber) {
        this.tagID = tagID;
        this.lotteryNumber = lotteryNumber;
    }

    public String getLotteryNumber() {
        return lotteryNumber;
    }

    public int getTagID() {
        return tagID;
    }

    public void setLotteryNumber(String lotteryNumber) {
        this.lotteryNumber = lotteryNumber;
    }

    public void setTagID(int tagID) {
        this.tagID = tagID;
    }
}
