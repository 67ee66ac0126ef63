/*
 * Holds the backend base address and the image server address as mutable statics.
 */
package com.dralevo.jiongx.utils;

public class HttpUtils {
    public static String BASE_URL = "http://backend.example";
    public static String IMG_BASE_URL = "http://img.backend.example";
}
