package com.selrenix.experience.bean;

/**
 * Marker event with no payload; only its type carries meaning.
 */
public class ProductScrollTopEvent {
}
