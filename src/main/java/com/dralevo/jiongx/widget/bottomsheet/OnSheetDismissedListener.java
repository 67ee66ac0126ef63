package com.dralevo.jiongx.widget.bottomsheet;

/**
 * Told by BottomSheetLayout once a sheet has gone, whether through dismissSheet(), a tap on the
 * dimmed backdrop or the back key.
 */
public interface OnSheetDismissedListener {
    /**
     * The layout whose sheet went is passed in, so one listener can serve several layouts.
     */
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
