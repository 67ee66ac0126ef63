// Stand-in for the Tencent ad SDK's (GDT) com.qq.e.ads.nativ.ADSize (vendor AAR, no reachable
// registry serves it): the size asked of a native express ad.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    private final int mWidth;
    private final int mHeight;

    public ADSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
