/*
 * One-method interface that gives the text a tag chip displays.
 */
package com.selrenix.commonview.tag;

/**
 * An item shown as a tag chip: the text on the chip.
 */
public interface ITag {
    String getTagText();
}
