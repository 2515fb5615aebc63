package com.selrenix.message.bean;

/**
 * A system notice (v1/message/notice). Its row kind follows what it carries: a reason line
 * ("\n原因：") gives the reason row, an author gives the row with a head, else the default row.
 */
public class SystemNotifyBean extends MessageBean {

    @Override
    public int recycleType() {
        if (content != null && content.contains("\n原因：")) {
            return 3;
        }
        if (author != null) {
            return 2;
        }
        return 1;
    }
}
