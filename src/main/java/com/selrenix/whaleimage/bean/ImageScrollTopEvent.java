package com.selrenix.whaleimage.bean;

/**
 * @des 回到顶部
 */
public class ImageScrollTopEvent {
}
