/*
 * Content a share reads, plus a status that verify compares against SUCCESS_STATUS (2).
 */
package com.selrenix.common.share;

public interface IShareParams {
    int SUCCESS_STATUS = 2;

    String shareTitle();

    String shareContent();

    String shareHeader();

    default int getStatus() {
        return SUCCESS_STATUS;
    }

    String shareUrl();

    String shareImage();

    int getContentId();
}
