/*
 * Marker class with only an empty constructor and no state.
 */
package com.selrenix.interest.event;

public class ReturnEvent {

    public ReturnEvent() {
    }

}
