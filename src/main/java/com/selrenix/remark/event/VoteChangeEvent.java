/*
 * Carries one have flag in a public field set by the constructor.
 */
package com.selrenix.remark.event;

public class VoteChangeEvent {

    public boolean isHave;


    public VoteChangeEvent(boolean isHave) {
        this.isHave = isHave;
    }
}
