/*
 * An abstract base that implements all three TextWatcher callbacks as no-ops, so a subclass
 * overrides only the ones it needs, such as afterTextChanged.
 */
package com.app.lib.impl;

import android.text.Editable;
import android.text.TextWatcher;

/** A TextWatcher with empty methods, to override only what is needed. */
public abstract class TextWatcherImpl implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
