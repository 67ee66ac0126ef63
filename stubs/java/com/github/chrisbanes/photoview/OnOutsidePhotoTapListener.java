// Stand-in for PhotoView 2.x's com.github.chrisbanes.photoview.OnOutsidePhotoTapListener (JitPack
// only, no reachable registry serves it): the listener type of PictureSelector's bundled PhotoView
// copy, so PhotoView.setOnOutsidePhotoTapListener takes it. onOutsidePhotoTap(ImageView) is
// called for a tap on the view beside the photo.
package com.github.chrisbanes.photoview;

public interface OnOutsidePhotoTapListener extends com.luck.picture.lib.photoview.OnOutsidePhotoTapListener {
}
