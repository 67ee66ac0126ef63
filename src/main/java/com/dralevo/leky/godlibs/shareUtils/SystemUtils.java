/*
 * Builds plain text from a content item and opens the system share chooser with it. shareWeb
 * chooses the text by the item's runtime type. A JiongPojo in the AppUtils.JIONG_BASE_CLASS_GX
 * class shares its content. A DzhPojo shares its content, plus its answer for two classes. A
 * ShfPojo joins its title and comment descriptions line by line. Other known types use the title
 * followed by the URL from MyShareHandle. When no branch yields non-empty text, no chooser is
 * shown.
 */
package com.dralevo.leky.godlibs.shareUtils;

import android.app.Activity;
import android.content.Intent;

import com.dralevo.leky.godlibs.pojo.CommentPojo;
import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.pojo.ObjBasePojo;
import com.dralevo.leky.godlibs.pojo.ShfPojo;
import com.dralevo.leky.godlibs.pojo.SysItemPojo;
import com.dralevo.leky.godlibs.pojo.XgsArticlePojo;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.widget.MyShareHandle;

import java.util.List;

/**
 * 系统工具类
 */

public class SystemUtils {

    /**
     * 通过系统分享面板分享文本
     */
    public static void shareWeb(Activity activity, ObjBasePojo objBasePojo) {
        // Starts empty, so an item matching none of the type checks produces no share.
        String shareText = "";
        // The URL is computed for every item, although only some branches append it.
        String url = MyShareHandle.getWebUrl(objBasePojo);
        if (objBasePojo instanceof JiongPojo) {
            JiongPojo jiongPojo = (JiongPojo) objBasePojo;
            String mBaseClass = jiongPojo.getBaseClass();
            if (AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(mBaseClass)) {
                // The stored "&abl;" marker becomes a real newline. The pattern contains no regex
                // metacharacters, so replaceAll matches it literally.
                shareText = jiongPojo.getContent().replaceAll("&abl;", "\n");
            } else {
                shareText = objBasePojo.getTitle() + url;
            }
        }
        if (objBasePojo instanceof DzhPojo) {
            DzhPojo dzhPojo = (DzhPojo) objBasePojo;
            String baseClass = dzhPojo.getBaseClass();
            // For the two AppUtils classes named here, the text from getAns is added on a new line
            // after a fixed label. Other classes share only the content.
            if (baseClass.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_DM) || baseClass.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_JZW)) {
                shareText = dzhPojo.getContent() + "\n\u8c1c\u5e95:" + dzhPojo.getAns();
            } else {
                shareText = dzhPojo.getContent();
            }
            shareText = shareText.
                    replaceAll("&abl;", "\n");
        }
        if (objBasePojo instanceof ShfPojo) {
            ShfPojo shfPojo = (ShfPojo) objBasePojo;
            String shfText = shfPojo.getTitle() + "\n";
            List<CommentPojo> shfs = shfPojo.getShfs();
            // Each description goes on its own line, so title "T" with comments "a" and "b" gives
            // "T\na\nb\n" before the marker replacement.
            for (CommentPojo shf : shfs) {
                shfText += shf.getDescr() + "\n";
            }
            shareText = shfText.replaceAll("&abl;", "\n");
        }
        // The type checks are separate ifs rather than else-if, so an object matching several
        // types would end with the text from the last matching branch.
        if (objBasePojo instanceof SysItemPojo) {
            shareText = objBasePojo.getTitle() + url;
        }
        if (objBasePojo instanceof XgsArticlePojo) {
            shareText = objBasePojo.getTitle() + url;
        }
        if (shareText != null && !"".equalsIgnoreCase(shareText)) {
            Intent lin = new Intent();
            lin.setAction(Intent.ACTION_SEND); //事件
            lin.putExtra(Intent.EXTRA_TEXT, shareText); //内容
            lin.setType("text/plain"); //设置分享内容的类型
            // The chooser title is the app name followed by a fixed suffix.
            activity.startActivity(Intent.createChooser(lin, AppUtils.APP_CURRENT_NAME + "分享"));
        }
    }
}
