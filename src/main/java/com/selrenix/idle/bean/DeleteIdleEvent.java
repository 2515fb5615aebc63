/*
 * Carries no data at all; only its type identifies it.
 */
package com.selrenix.idle.bean;

public class DeleteIdleEvent {

}
