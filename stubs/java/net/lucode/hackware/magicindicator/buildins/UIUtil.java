// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.buildins.UIUtil (JitPack only, no
// reachable registry serves it): dp to pixel conversion for the tab strips' indicator sizes.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
