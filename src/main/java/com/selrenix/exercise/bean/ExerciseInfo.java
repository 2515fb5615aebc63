/*
 * A read-only holder of an event's sign state and text; with no setters, sign stays 0 and content
 * null unless a parser fills them.
 */
package com.selrenix.exercise.bean;

/**
 * The logged-in user's state for one event: sign is the sign-up state (0 not applied, 1 and 3
 * signed up or closed, 2 and 4 the roll can be viewed); content is the event's text.
 */
public class ExerciseInfo {
    private int sign;
    private String content;

    public String getContent() {
        return content;
    }

    public int getSign() {
        return sign;
    }
}
