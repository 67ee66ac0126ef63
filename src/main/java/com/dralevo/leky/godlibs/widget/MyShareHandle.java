/*
 * Shows a bottom sheet of actions for one content object: five share buttons, copy link, favourite
 * toggle, report and close. initShareView toggles the sheet; when it opens, the object is stored
 * as a tag on each action view and read back from the clicked view in its handler. Share buttons
 * pass the object to SystemUtils.shareWeb, copy places the link built by the static getWebUrl on
 * the clipboard, and favourite and report go through ActionUtils, with login required for
 * favourites. Every action except a favourite tap by a signed-out user closes the sheet, and the
 * dismiss listener from the constructor clears the static IS_SHOW flag.
 */
package com.dralevo.leky.godlibs.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.pojo.ObjBasePojo;
import com.dralevo.leky.godlibs.pojo.PicItemPojo;
import com.dralevo.leky.godlibs.pojo.SysItemPojo;
import com.dralevo.leky.godlibs.pojo.XgsArticlePojo;
import com.dralevo.leky.godlibs.shareUtils.SystemUtils;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.dralevo.leky.godlibs.widget.bottomsheet.OnSheetDismissedListener;

public class MyShareHandle {

    private View v_bottomSheet;
    private BottomSheetLayout mBottomSheetLayout;
    private LayoutInflater mLayoutInflater;
    private Activity mContext;
    /**
     * Only passed through to ActionUtils when the login or report screen is opened.
     */
    private String mCurrentFragment;

    /**
     * Removes any sheet view left by an earlier handle so the layout holds at most the new one,
     * and registers a dismiss listener that only resets the shared IS_SHOW flag.
     */
    public MyShareHandle(BottomSheetLayout mBottomSheetLayout, Activity ctx, String currentFragment) {
        this.mBottomSheetLayout = mBottomSheetLayout;
        this.mCurrentFragment = currentFragment;
        if (mBottomSheetLayout.getSheetView() != null) {
            this.mBottomSheetLayout.removeView(this.mBottomSheetLayout.getSheetView());
        }
        mLayoutInflater = LayoutInflater.from(ctx);
        this.mContext = ctx;
        this.mBottomSheetLayout.setShouldDimContentView(true);
        this.mBottomSheetLayout.addOnSheetDismissedListener(new OnSheetDismissedListener() {

            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                BottomSheetLayout.IS_SHOW = false;
            }

        });
    }

    /**
     * 打开分享框
     **/
    public void initShareView(final ObjBasePojo mShareData) {
        mBottomSheetLayout.requestFocus();
        // A call while the sheet is up just closes it; the passed object is not used in that case.
        if (mBottomSheetLayout.isSheetShowing()) {
            mBottomSheetLayout.dismissSheet();
        } else {
            v_bottomSheet = mLayoutInflater.inflate(R.layout.dialog_share, mBottomSheetLayout, false);
            mBottomSheetLayout.showWithSheetView(v_bottomSheet);
            BottomSheetLayout.IS_SHOW = true;
            v_bottomSheet.setClickable(true);
            View dg_share_weibo_v = v_bottomSheet.findViewById(R.id.dg_share_weibo_v);
            // Each action view keeps the object as a tag under its own string-resource key, and
            // its click reads it back from the clicked view rather than from the method parameter.
            dg_share_weibo_v.setTag(R.string.tag_string_1, mShareData);
            dg_share_weibo_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo mShareData = (ObjBasePojo) v.getTag(R.string.tag_string_1);
                    // All five share buttons make this same call with the same object; only the
                    // tapped view differs, so any per-channel choice must come from
                    // SystemUtils.shareWeb.
                    SystemUtils.shareWeb(mContext, mShareData);
                    mBottomSheetLayout.dismissSheet();
                }
            });

            View dg_share_qq_v = v_bottomSheet.findViewById(R.id.dg_share_qq_v);
            dg_share_qq_v.setTag(R.string.tag_string_2, mShareData);
            dg_share_qq_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo mShareData = (ObjBasePojo) v.getTag(R.string.tag_string_2);
                    SystemUtils.shareWeb(mContext, mShareData);
                    mBottomSheetLayout.dismissSheet();
                }
            });
            View dg_share_qqzone_v = v_bottomSheet.findViewById(R.id.dg_share_qqzone_v);
            dg_share_qqzone_v.setTag(R.string.tag_string_3, mShareData);
            dg_share_qqzone_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo mShareData = (ObjBasePojo) v.getTag(R.string.tag_string_3);
                    SystemUtils.shareWeb(mContext, mShareData);
                    mBottomSheetLayout.dismissSheet();
                }
            });
            View dg_share_weixin_v = v_bottomSheet.findViewById(R.id.dg_share_weixin_v);
            dg_share_weixin_v.setTag(R.string.tag_string_4, mShareData);
            dg_share_weixin_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo mShareData = (ObjBasePojo) v.getTag(R.string.tag_string_4);
                    SystemUtils.shareWeb(mContext, mShareData);
                    mBottomSheetLayout.dismissSheet();
                }
            });
            View dg_share_pyq_v = v_bottomSheet.findViewById(R.id.dg_share_pyq_v);
            dg_share_pyq_v.setTag(R.string.tag_string_5, mShareData);
            dg_share_pyq_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo mShareData = (ObjBasePojo) v.getTag(R.string.tag_string_5);
                    SystemUtils.shareWeb(mContext, mShareData);
                    mBottomSheetLayout.dismissSheet();
                }
            });

            View dg_share_copy_v = v_bottomSheet.findViewById(R.id.dg_share_copy_v);
            dg_share_copy_v.setTag(R.string.tag_string_6, mShareData);
            dg_share_copy_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo mShareData = (ObjBasePojo) v.getTag(R.string.tag_string_6);
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The link is empty when the object's base class matches none of getWebUrl's
                    // cases; the copy and the success toast happen either way.
                    ClipData mClipData = ClipData.newPlainText("Label", getWebUrl(mShareData));
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(mContext, "复制链接成功", Toast.LENGTH_SHORT).show();
                    mBottomSheetLayout.dismissSheet();
                }
            });
            View dg_share_sc_v = v_bottomSheet.findViewById(R.id.dg_share_sc_v);
            ImageView dg_share_sc_iv = (ImageView) dg_share_sc_v.findViewById(R.id.dg_share_sc_iv);
            // The icon reflects the current favourite state: selected when hasSc is above zero,
            // plain when it is zero, negative or null.
            Integer hasSc = mShareData.getHasSc();
            if (hasSc != null && hasSc > 0) {
                dg_share_sc_iv.setImageResource(R.mipmap.ic_share_favorite_sel);
            } else {
                dg_share_sc_iv.setImageResource(R.mipmap.ic_share_favorite);
            }
            dg_share_sc_v.setTag(R.string.tag_string_7, mShareData);
            dg_share_sc_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Favouriting needs a signed-in user; with a null or empty uid the login
                    // screen opens and the sheet stays up.
                    String uid = DataUtils.getUid(mContext);
                    if (uid == null || "".equalsIgnoreCase(uid)) {
                        ActionUtils.gotoLogin(mContext, mCurrentFragment);
                    } else {
                        ObjBasePojo mShareData = (ObjBasePojo) v.getTag(R.string.tag_string_7);
                        ImageView dg_share_sc_iv = (ImageView) v.findViewById(R.id.dg_share_sc_iv);
                        Integer hasSc = mShareData.getHasSc();
                        Integer refId = mShareData.getId();
                        // For SysItemPojo and PicItemPojo the favourite refers to the master id;
                        // for every other type it refers to the object's own id.
                        if (mShareData instanceof SysItemPojo) {
                            refId = ((SysItemPojo) mShareData).getMasterId();
                        }
                        if (mShareData instanceof PicItemPojo) {
                            refId = ((PicItemPojo) mShareData).getMasterId();
                        }
                        // The icon and the hasSc on the shared object flip before the ActionUtils
                        // call, so reopening the sheet for the same object shows the new state;
                        // only adding shows a toast.
                        if (hasSc != null && hasSc > 0) {
                            dg_share_sc_iv.setImageResource(R.mipmap.ic_share_favorite);
                            mShareData.setHasSc(0);
                            ActionUtils.deleteSc(refId, mShareData.getBaseClass(), mContext);
                        } else {
                            Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
                            dg_share_sc_iv.setImageResource(R.mipmap.ic_share_favorite_sel);
                            mShareData.setHasSc(1);
                            ActionUtils.addSc(refId, mShareData.getBaseClass(), mContext);
                        }
                        mBottomSheetLayout.dismissSheet();
                    }
                }
            });
            View dg_share_warning_v = v_bottomSheet.findViewById(R.id.dg_share_warning_v);
            dg_share_warning_v.setTag(R.string.tag_string_8, mShareData);
            dg_share_warning_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjBasePojo mShareData = (ObjBasePojo) v.getTag(R.string.tag_string_8);
                    // The report always uses getId, even for types whose favourite uses the master
                    // id.
                    ActionUtils.gotoWarning(mContext, mCurrentFragment, mShareData.getId());
                    mBottomSheetLayout.dismissSheet();
                }
            });

            // Only closes the sheet, which in turn fires the dismiss listener.
            View dg_share_warning_close = v_bottomSheet.findViewById(R.id.dg_share_warning_close);
            dg_share_warning_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetLayout.dismissSheet();
                }
            });

        }
    }


    /**
     * Builds the share link from HttpUtils.BASE_URL, a page path chosen by base class and an id.
     * Each constant is compared case-insensitively in its own if, not else-if, so a later match
     * would overwrite an earlier one, and no match or a null base class returns an empty string.
     * Example: a base class equal to SHF_BASE_CLASS_SHF with id 42 gives BASE_URL followed by
     * /wap/shf/share_shf_detail.php?id=42.
     */
    public static String getWebUrl(ObjBasePojo mShareData) {
        String webUrl = "";
        String baseClass = mShareData.getBaseClass();
        // Both jiong base classes lead to the same detail page.
        if (AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(baseClass)) {
            webUrl = HttpUtils.BASE_URL + "/wap/jiong/share_jiong_detail.php?id=" + mShareData.getId();
        }
        if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(baseClass)) {
            webUrl = HttpUtils.BASE_URL + "/wap/jiong/share_jiong_detail.php?id=" + mShareData.getId();
        }
        if (AppUtils.SHF_BASE_CLASS_SHF.equalsIgnoreCase(baseClass)) {
            webUrl = HttpUtils.BASE_URL + "/wap/shf/share_shf_detail.php?id=" + mShareData.getId();
        }
        // For the sys class the object must be a SysItemPojo, and its master id, not its own id,
        // goes into the link.
        if (AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(baseClass)) {
            webUrl = HttpUtils.BASE_URL + "/wap/sys/share_sys_detail.php?id=" + ((SysItemPojo) mShareData).getMasterId();
        }
        if (AppUtils.ARTICLE_BASE_CLASS_XGS.equalsIgnoreCase(baseClass)) {
            XgsArticlePojo mArtailc = (XgsArticlePojo) mShareData;
            webUrl = HttpUtils.BASE_URL + "/wap/article/share_article_detail.php?id=" + mShareData.getId();
        }
        // The three DZH base classes share one detail page keyed by the object's own id.
        if (AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(baseClass)) {
            DzhPojo mDzhPojo = (DzhPojo) mShareData;
            webUrl = HttpUtils.BASE_URL + "/wap/dzh/share_dzh_detail.php?id=" + mShareData.getId();
        }
        if (AppUtils.DZH_BASE_CLASS_RKL.equalsIgnoreCase(baseClass)) {
            DzhPojo mDzhPojo = (DzhPojo) mShareData;
            webUrl = HttpUtils.BASE_URL + "/wap/dzh/share_dzh_detail.php?id=" + mShareData.getId();
        }
        if (AppUtils.DZH_BASE_CLASS_JZW.equalsIgnoreCase(baseClass)) {
            DzhPojo mDzhPojo = (DzhPojo) mShareData;
            webUrl = HttpUtils.BASE_URL + "/wap/dzh/share_dzh_detail.php?id=" + mShareData.getId();
        }
        return webUrl;
    }

}
