/*
 * Builds a plain-text share message from a content item and hands it to the Android system share
 * sheet. shareWeb picks the text by checking the item's runtime type against six item classes in
 * separate if blocks, not an else-if chain, so an object matching more than one type ends with the
 * text of the last matching block. Some branches append the web address from MyShareHandle. Others
 * share only the item body, with the "&abl;" marker turned into line breaks. When no branch sets
 * any text, no intent is started.
 */
package com.dralevo.jiongx.shareUtils;

import android.app.Activity;
import android.content.Intent;

import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.pojo.ShfPojo;
import com.dralevo.jiongx.pojo.SysItemPojo;
import com.dralevo.jiongx.pojo.XgsArticlePojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.widget.MyShareHandle;

/**
 * 系统分享工具类
 */
public class SystemUtils {

    public static void shareWeb(Activity mContext, ObjBasePojo itemBasePojo) {
        String webUrl = MyShareHandle.getWebUrl(itemBasePojo);
        String shareText = "";
        if (itemBasePojo instanceof JiongPojo) {
            JiongPojo pojo = (JiongPojo) itemBasePojo;
            String baseClass = pojo.getBaseClass();
            // The constant is the receiver, so a null base class falls through to the
            // title-plus-address branch instead of throwing.
            if (AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(baseClass)) {
                shareText = pojo.getContent();
                shareText = shareText.replaceAll("&abl;", "\n");
            } else {
                // Title and address are joined with no separator between them.
                shareText = itemBasePojo.getTitle() + webUrl;
            }

        }
        if (itemBasePojo instanceof DzhPojo) {
            DzhPojo pojo = (DzhPojo) itemBasePojo;
            String baseClass = pojo.getBaseClass();
            // Here the item's base class is the receiver, so a DzhPojo must carry a non-null base
            // class. Only the "cdm" and "jzw" classes add a second line with the answer.
            if (baseClass.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_DM) || baseClass.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_JZW)) {
                shareText = pojo.getContent() + "\n谜底:" + pojo.getAns();
            } else {
                shareText = pojo.getContent();
            }
            shareText = shareText.replaceAll("&abl;", "\n");
        }
        if (itemBasePojo instanceof ShfPojo) {
            ShfPojo pojo = (ShfPojo) itemBasePojo;
            shareText = pojo.getTitle() + "\n";
            // Each comment description becomes its own line after the title: title "T" with
            // comments "a" and "b" gives "T\na\nb\n".
            for (CommentPojo comment : pojo.getShfs()) {
                shareText = shareText + comment.getDescr() + "\n";
            }
            shareText = shareText.replaceAll("&abl;", "\n");
        }
        if (itemBasePojo instanceof SysItemPojo) {
            shareText = itemBasePojo.getTitle() + webUrl;
        }
        if (itemBasePojo instanceof XgsArticlePojo) {
            shareText = itemBasePojo.getTitle() + webUrl;
        }
        if (itemBasePojo instanceof JinjuPojo) {
            shareText = ((JinjuPojo) itemBasePojo).getContent();
        }
        // Items of any other type leave shareText as "", and the method returns without opening a
        // chooser.
        if (shareText != null && !"".equalsIgnoreCase(shareText)) {
            // 调用系统分享
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.setType("text/plain");
            // createChooser makes the picker appear on every share, titled with the app name
            // followed by "分享".
            mContext.startActivity(Intent.createChooser(intent, AppUtils.APP_CURRENT_NAME + "分享"));
        }
    }

}
