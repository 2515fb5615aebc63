/*
 * Declares two callbacks for showing a policy dialog and a browse dialog.
 */
package com.selrenix.common.view;

public interface IPrivacyView {
    void showPolicyDialog();

    void showBrowseDialog();
}
