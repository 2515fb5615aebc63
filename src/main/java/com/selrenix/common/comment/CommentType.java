/*
 * String values used as a comment type, such as the comment, reply and quote types passed to
 * setCommentType.
 */
package com.selrenix.common.comment;

public interface CommentType {

    public final String dynamic = "dynamic";
    public final String chat = "chat";
    public final String article = "article";
    public final String comment = "comment";
    public final String reply = "reply";
    public final String quote = "quote";

}
