/*
 * Four side constants on an annotation discarded after compilation.
 */
package com.app.tool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Direction{
    int LEFT=0;
    int TOP=3;
    int RIGHT=1;
    int BOTTOM=4;
}
