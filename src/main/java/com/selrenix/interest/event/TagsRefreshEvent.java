/*
 * Marker class with no fields; only its type carries meaning.
 */
package com.selrenix.interest.event;

public class TagsRefreshEvent {
}
