/*
 * Builds and drives a bottom-sheet share panel for one content item. The constructor prepares the
 * given BottomSheetLayout, and initShareView either closes an open sheet or inflates the panel and
 * wires up each button. The share buttons hand the item to SystemUtils.shareWeb, the copy button
 * puts the URL from getWebUrl on the clipboard, the favorite button toggles the item's hasSc flag
 * through ActionUtils, and the report button opens the report screen. The static
 * BottomSheetLayout.IS_SHOW flag is set when the sheet is shown and cleared by the dismiss
 * listener; FixBugViewpager reads it to stop intercepting drags.
 */
package com.dralevo.jiongx.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.pojo.PicItemPojo;
import com.dralevo.jiongx.pojo.SysItemPojo;
import com.dralevo.jiongx.pojo.XgsArticlePojo;
import com.dralevo.jiongx.shareUtils.SystemUtils;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.dralevo.jiongx.widget.bottomsheet.OnSheetDismissedListener;

public class MyShareHandle {

    private BottomSheetLayout mBottomSheetLayout;
    private LayoutInflater mLayoutInflater;
    /**
     * Passed unchanged to ActionUtils.gotoLogin and ActionUtils.gotoWarning.
     */
    private String mCurrentFragment;
    private Activity mContext;
    private View v_bottomSheet;

    public MyShareHandle(BottomSheetLayout bottomSheetLayout, Activity context, String currentFragment) {
        this.mBottomSheetLayout = bottomSheetLayout;
        this.mCurrentFragment = currentFragment;
        // Removes any sheet view already attached to the layout before this handle starts using
        // it.
        if (mBottomSheetLayout.getSheetView() != null) {
            mBottomSheetLayout.removeView(mBottomSheetLayout.getSheetView());
        }
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;

        mBottomSheetLayout.setShouldDimContentView(true);
        // Clears the shared IS_SHOW flag whenever the layout reports the sheet as dismissed.
        mBottomSheetLayout.addOnSheetDismissedListener(new OnSheetDismissedListener() {
            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                BottomSheetLayout.IS_SHOW = false;
            }
        });
    }

    public void initShareView(final ObjBasePojo itemBasePojo) {
        mBottomSheetLayout.requestFocus();
        // A call while the sheet is open works as a toggle: it only closes the sheet and ignores
        // the new item.
        if (mBottomSheetLayout.isSheetShowing()) {
            mBottomSheetLayout.dismissSheet();
        } else {
            // 显示分享面板
            v_bottomSheet = mLayoutInflater.inflate(R.layout.dialog_share, mBottomSheetLayout, false);
            mBottomSheetLayout.showWithSheetView(v_bottomSheet);
            BottomSheetLayout.IS_SHOW = true;
            // Making the panel clickable means taps on its blank areas are consumed by it and not
            // passed to views beneath.
            v_bottomSheet.setClickable(true);
            //微博
            final View v_dg_share_weibo_v = v_bottomSheet.findViewById(R.id.dg_share_weibo_v);
            // Each button keeps the item under its own tag key, and its listener reads the item
            // back from the clicked view instead of capturing the parameter.
            v_dg_share_weibo_v.setTag(R.string.tag_string_1, itemBasePojo);
            v_dg_share_weibo_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo itemTag = (ObjBasePojo) v.getTag(R.string.tag_string_1);
                    SystemUtils.shareWeb(mContext, itemTag);
                    mBottomSheetLayout.dismissSheet();
                }
            });
            //qq好友
            final View v_dg_share_qq_v = v_bottomSheet.findViewById(R.id.dg_share_qq_v);
            v_dg_share_qq_v.setTag(R.string.tag_string_2, itemBasePojo);
            v_dg_share_qq_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo itemTag = (ObjBasePojo) v.getTag(R.string.tag_string_2);
                    SystemUtils.shareWeb(mContext, itemTag);
                    mBottomSheetLayout.dismissSheet();
                }
            });
            //qq空间
            final View v_dg_share_qqzone_v = v_bottomSheet.findViewById(R.id.dg_share_qqzone_v);
            v_dg_share_qqzone_v.setTag(R.string.tag_string_3, itemBasePojo);
            v_dg_share_qqzone_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo itemTag = (ObjBasePojo) v.getTag(R.string.tag_string_3);
                    SystemUtils.shareWeb(mContext, itemTag);
                    mBottomSheetLayout.dismissSheet();
                }
            });

            //微信
            final View v_dg_share_weixin_v = v_bottomSheet.findViewById(R.id.dg_share_weixin_v);
            v_dg_share_weixin_v.setTag(R.string.tag_string_4, itemBasePojo);
            v_dg_share_weixin_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo itemTag = (ObjBasePojo) v.getTag(R.string.tag_string_4);
                    SystemUtils.shareWeb(mContext, itemTag);
                    mBottomSheetLayout.dismissSheet();
                }
            });

            //朋友圈
            final View v_dg_share_pyq_v = v_bottomSheet.findViewById(R.id.dg_share_pyq_v);
            v_dg_share_pyq_v.setTag(R.string.tag_string_5, itemBasePojo);
            v_dg_share_pyq_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo itemTag = (ObjBasePojo) v.getTag(R.string.tag_string_5);
                    SystemUtils.shareWeb(mContext, itemTag);
                    mBottomSheetLayout.dismissSheet();
                }
            });

            // 复制链接
            final View v_dg_share_copy_v = v_bottomSheet.findViewById(R.id.dg_share_copy_v);
            v_dg_share_copy_v.setTag(R.string.tag_string_6, itemBasePojo);
            v_dg_share_copy_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo itemTag = (ObjBasePojo) v.getTag(R.string.tag_string_6);
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // getWebUrl returns an empty string for an unrecognised base class, and in
                    // that case the clipboard receives empty text.
                    String webUrl = getWebUrl(itemTag);
                    // The label is only a description of the clip; the URL is the text that gets
                    // copied.
                    ClipData clip = ClipData.newPlainText("Label", webUrl);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext, "复制链接成功", Toast.LENGTH_SHORT).show();
                    mBottomSheetLayout.dismissSheet();
                }
            });

            // 收藏
            final View v_dg_share_sc_v = v_bottomSheet.findViewById(R.id.dg_share_sc_v);
            final ImageView iv_dg_share_sc_iv = (ImageView) v_dg_share_sc_v.findViewById(R.id.dg_share_sc_iv);
            // The icon starts in the selected state only when hasSc is non-null and positive; null
            // counts as not favorited.
            Integer hasSc = itemBasePojo.getHasSc();
            if (hasSc != null && hasSc > 0) {
                iv_dg_share_sc_iv.setImageResource(R.mipmap.ic_share_favorite_sel);
            } else {
                iv_dg_share_sc_iv.setImageResource(R.mipmap.ic_share_favorite);
            }
            v_dg_share_sc_v.setTag(R.string.tag_string_7, itemBasePojo);
            v_dg_share_sc_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = DataUtils.getUid(mContext);
                    // A null or empty uid sends the user to login. The favorite is not changed and
                    // the sheet stays open.
                    if (uid == null || "".equalsIgnoreCase(uid)) {
                        ActionUtils.gotoLogin(mContext, mCurrentFragment);
                    } else {
                        ObjBasePojo itemTag = (ObjBasePojo) v.getTag(R.string.tag_string_7);
                        // The icon is looked up again inside the clicked view, which is the same
                        // container as v_dg_share_sc_v, so it finds the same icon.
                        ImageView iv_dg_share_sc_iv = (ImageView) v.findViewById(R.id.dg_share_sc_iv);
                        Integer hasSc = itemTag.getHasSc();
                        // The id defaults to the item's own. SysItemPojo and PicItemPojo items use
                        // their master id instead, the same id getWebUrl uses for the SYS class.
                        Integer id = itemTag.getId();
                        if (itemTag instanceof SysItemPojo) {
                            id = ((SysItemPojo) itemTag).getMasterId();
                        }
                        if (itemTag instanceof PicItemPojo) {
                            id = ((PicItemPojo) itemTag).getMasterId();
                        }
                        // Toggle rule: a positive hasSc is reset to 0 and deleteSc is called;
                        // anything else (null, 0, negative) becomes 1 and addSc is called. The
                        // icon and the in-memory flag change before the ActionUtils call runs.
                        if (hasSc != null && hasSc > 0) {
                            iv_dg_share_sc_iv.setImageResource(R.mipmap.ic_share_favorite);
                            itemTag.setHasSc(0);
                            ActionUtils.deleteSc(id, itemTag.getBaseClass(), mContext);
                        } else {
                            Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
                            iv_dg_share_sc_iv.setImageResource(R.mipmap.ic_share_favorite_sel);
                            itemTag.setHasSc(1);
                            ActionUtils.addSc(id, itemTag.getBaseClass(), mContext);
                        }
                        mBottomSheetLayout.dismissSheet();
                    }
                }
            });

            //举报
            final View v_dg_share_warning_v = v_bottomSheet.findViewById(R.id.dg_share_warning_v);
            v_dg_share_warning_v.setTag(R.string.tag_string_8, itemBasePojo);
            v_dg_share_warning_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo itemTag = (ObjBasePojo) v.getTag(R.string.tag_string_8);
                    ActionUtils.gotoWarning(mContext, mCurrentFragment, itemTag.getId());
                    mBottomSheetLayout.dismissSheet();
                }
            });

            //关闭
            final View v_dg_share_warning_close = v_bottomSheet.findViewById(R.id.dg_share_warning_close);
            // The close button carries no tag and only dismisses the sheet.
            v_dg_share_warning_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetLayout.dismissSheet();
                }
            });
        }
    }

    /**
     * Maps the item's base class to a share page under HttpUtils.BASE_URL with the id as the query
     * value. For example, an SHF-class item with id 42 gives BASE_URL +
     * "/wap/shf/share_shf_detail.php?id=42". The checks are separate ifs, so a later match would
     * overwrite an earlier one. A class that matches no constant returns an empty string.
     */
    public static String getWebUrl(ObjBasePojo itemBasePojo) {
        String baseClass = itemBasePojo.getBaseClass();
        String sharewebUrl = "";
        // The GX and JIONG classes build the same detail path.
        if (AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(baseClass)) {
            sharewebUrl = HttpUtils.BASE_URL + "/wap/jiong/share_jiong_detail.php?id=" + itemBasePojo.getId();
        }
        if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(baseClass)) {
            sharewebUrl = HttpUtils.BASE_URL + "/wap/jiong/share_jiong_detail.php?id=" + itemBasePojo.getId();
        }
        if (AppUtils.SHF_BASE_CLASS_SHF.equalsIgnoreCase(baseClass)) {
            sharewebUrl = HttpUtils.BASE_URL + "/wap/shf/share_shf_detail.php?id=" + itemBasePojo.getId();
        }
        if (AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(baseClass)) {
            // Precondition: a SYS-class item must be a SysItemPojo, since it is cast before its
            // master id is read.
            SysItemPojo sysItemPojo = (SysItemPojo) itemBasePojo;
            sharewebUrl = HttpUtils.BASE_URL + "/wap/sys/share_sys_detail.php?id=" + sysItemPojo.getMasterId();
        }
        if (AppUtils.ARTICLE_BASE_CLASS_XGS.equalsIgnoreCase(baseClass)) {
            XgsArticlePojo xgsArticlePojo = (XgsArticlePojo) itemBasePojo;
            sharewebUrl = HttpUtils.BASE_URL + "/wap/article/share_article_detail.php?id=" + itemBasePojo.getId();
        }
        if (AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(baseClass)) {
            // DM, RKL and JZW all lead to the same dzh detail page, keyed by the item's own id.
            DzhPojo dzhPojo = (DzhPojo) itemBasePojo;
            sharewebUrl = HttpUtils.BASE_URL + "/wap/dzh/share_dzh_detail.php?id=" + itemBasePojo.getId();
        }
        if (AppUtils.DZH_BASE_CLASS_RKL.equalsIgnoreCase(baseClass)) {
            DzhPojo dzhPojo = (DzhPojo) itemBasePojo;
            sharewebUrl = HttpUtils.BASE_URL + "/wap/dzh/share_dzh_detail.php?id=" + itemBasePojo.getId();
        }
        if (AppUtils.DZH_BASE_CLASS_JZW.equalsIgnoreCase(baseClass)) {
            DzhPojo dzhPojo = (DzhPojo) itemBasePojo;
            sharewebUrl = HttpUtils.BASE_URL + "/wap/dzh/share_dzh_detail.php?id=" + itemBasePojo.getId();
        }
        if (AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(baseClass)) {
            JinjuPojo jinjuPojo = (JinjuPojo) itemBasePojo;
            sharewebUrl = HttpUtils.BASE_URL + "/wap/jinju/share_jinju_detail.php?id=" + itemBasePojo.getId();
        }
        return sharewebUrl;
    }

}
