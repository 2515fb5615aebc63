/*
 * Contract that supplies a title string for the implementing screen.
 */
package com.app.base.intface;

public interface InitTitle {

    String initTitle();

}
