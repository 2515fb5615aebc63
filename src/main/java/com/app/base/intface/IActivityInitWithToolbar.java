/*
 * Activity setup contract that also requires a toolbar initialization step.
 */
package com.app.base.intface;

public interface IActivityInitWithToolbar extends IActivityInit, IActivityToolbar {

}
