/*
 * Any type whose getLabelName returns the label text can serve as such an entry.
 */
package com.selrenix.remark.inface;

/**
 * A filter entry that shows a label.
 */
public interface ILabelData {
    String getLabelName();
}
