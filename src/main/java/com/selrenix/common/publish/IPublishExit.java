/*
 * Single callback, taking no arguments, that is invoked when a publish flow is exited.
 */
package com.selrenix.common.publish;

public interface IPublishExit {
    void onExitPublish();
}
