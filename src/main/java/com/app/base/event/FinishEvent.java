package com.app.base.event;

/**
 * Asks the main screen to finish. A marker event with no payload.
 */
public class FinishEvent {
}
