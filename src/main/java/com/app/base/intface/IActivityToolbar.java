/*
 * Contract for activities that set up their own toolbar.
 */
package com.app.base.intface;

public interface IActivityToolbar {

    void initToolbar();
}
