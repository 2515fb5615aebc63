/*
 * Activity setup contract that also supplies the back button's click id.
 */
package com.app.base.intface;

public interface IActivityInitWithBack extends IActivityInit, IActivityBack {

}
