/*
 * Callback base for the progress dialog's buttons; subclasses override only what they need.
 */
package com.selrenix.interest.video;

public class SelrenixListener {
    public void onSure() {}
    public void onCancel() {}
}
