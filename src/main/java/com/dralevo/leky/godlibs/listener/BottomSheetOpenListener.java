/*
 * Callback contract: openShare takes an ObjBasePojo; openComment takes an Integer and a string.
 */
package com.dralevo.leky.godlibs.listener;

import com.dralevo.leky.godlibs.pojo.ObjBasePojo;

public interface BottomSheetOpenListener {
    void openShare(ObjBasePojo objBasePojo);

    void openComment(Integer fabuid, String objid);

}
