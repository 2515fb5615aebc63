/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.selrenix.interest.bean;

public class ReturnEvent {

}
