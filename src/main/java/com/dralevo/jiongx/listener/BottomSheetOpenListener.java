/*
 * Callback with two entry points: open comments for a list position, or open sharing for an item.
 */
package com.dralevo.jiongx.listener;

import com.dralevo.jiongx.pojo.ObjBasePojo;

public interface BottomSheetOpenListener {

    void openComment(Integer position, String needComment);

    void openShare(ObjBasePojo objBasePojo);
}
