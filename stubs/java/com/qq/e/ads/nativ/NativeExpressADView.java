// Stand-in for the Tencent ad SDK's (GDT) com.qq.e.ads.nativ.NativeExpressADView (vendor AAR, no
// reachable registry serves it): the view of one loaded native ad. The stand-in NativeExpressAD
// never loads one, so none is ever made.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
