/*
 * Combines the layout, view, event and data setup contracts for activities.
 */
package com.app.base.intface;

public interface IActivityInit extends IContentLayoutRes, IUiInitView, IUiInitEvent, IUiInitData {

}
