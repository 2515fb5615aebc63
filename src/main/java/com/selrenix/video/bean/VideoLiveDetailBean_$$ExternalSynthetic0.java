package com.selrenix.video.bean;

/**
 * Empty class with no members.
 */
public class VideoLiveDetailBean_$$ExternalSynthetic0 {
}
