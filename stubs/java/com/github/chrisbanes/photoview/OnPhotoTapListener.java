// Stand-in for PhotoView 2.x's com.github.chrisbanes.photoview.OnPhotoTapListener (JitPack only, no
// reachable registry serves it): the listener type of PictureSelector's bundled PhotoView copy,
// so PhotoView.setOnPhotoTapListener takes it. onPhotoTap(ImageView, float x, float y) is called
// for a tap on the photo, with x and y as fractions of the photo's width and height.
package com.github.chrisbanes.photoview;

public interface OnPhotoTapListener extends com.luck.picture.lib.photoview.OnPhotoTapListener {
}
