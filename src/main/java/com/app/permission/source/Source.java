/*
 * Lets a request run from any host: a request needs only a context, a way to open pages, and
 * whether a permission's rationale is due.
 */
package com.app.permission.source;

import android.content.Context;
import android.content.Intent;

/**
 * Where a request runs from: it gives the context and starts the pages a request opens.
 */
public abstract class Source {

    public abstract Context getContext();

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract boolean isShowRationalePermission(String permission);
}
