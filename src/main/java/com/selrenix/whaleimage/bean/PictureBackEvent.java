/*
 * Marker type with no fields; only its type carries meaning.
 */
package com.selrenix.whaleimage.bean;

public class PictureBackEvent {

}
