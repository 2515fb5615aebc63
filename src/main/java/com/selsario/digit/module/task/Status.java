/*
 * Lifecycle states of a Task: queued, executing, then succeeded or failed.
 */
package com.selsario.digit.module.task;

public enum Status {
    WAITING,
    RUNNING,
    SUCCESS,
    FAIL,
}
