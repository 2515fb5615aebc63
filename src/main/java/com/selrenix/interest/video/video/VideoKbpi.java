package com.selrenix.interest.video.video;

/**
 * Answer of v1/setup/kbps: the bit rate videos are compressed to before upload.
 */
public class VideoKbpi {
}
