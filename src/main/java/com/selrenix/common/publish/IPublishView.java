/*
 * Contract for a publishing view: save its content and report whether any input exists.
 */
package com.selrenix.common.publish;

public interface IPublishView {
    void saveContent();

    boolean hasInputContent();
}
