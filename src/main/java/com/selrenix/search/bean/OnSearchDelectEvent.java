/*
 * Event with no fields, so its type is all it carries.
 */
package com.selrenix.search.bean;

public class OnSearchDelectEvent {
}
