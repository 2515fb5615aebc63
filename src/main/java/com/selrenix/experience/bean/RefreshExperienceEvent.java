package com.selrenix.experience.bean;

/**
 * Marker event with no payload; posting it asks listeners to reload experience data.
 */
public class RefreshExperienceEvent {
}
