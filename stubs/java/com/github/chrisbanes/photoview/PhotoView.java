// Stand-in for PhotoView 2.x's com.github.chrisbanes.photoview.PhotoView (JitPack only, no reachable
// registry serves it): hands on to the copy of PhotoView that PictureSelector v2.7.3-rc10 bundles
// as com.luck.picture.lib.photoview.PhotoView (zoom, pan, and the photo/outside tap listeners).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends com.luck.picture.lib.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
