/*
 * Callback with one method that reports a vote as a boolean flag.
 */
package com.selrenix.exercise.listener;

public interface IVoteListener {
    void vote(boolean setUp);
}
