package com.zalvono.dschat.data.vo.chat;

/**
 * Image width and height as ints; absent values read as zero.
 */
public class ImageVo {
    public int width;
    public int height;
}
