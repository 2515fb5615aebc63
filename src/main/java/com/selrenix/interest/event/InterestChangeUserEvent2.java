/*
 * Empty marker class; an instance carries nothing beyond its type.
 */
package com.selrenix.interest.event;

public class InterestChangeUserEvent2 {
}
