/*
 * Marker type: a Runnable with no members of its own.
 */
package com.selsario.digit.component;

public interface MOperation extends Runnable {

}
