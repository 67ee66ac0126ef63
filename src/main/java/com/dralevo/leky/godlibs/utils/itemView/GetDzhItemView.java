/*
 * Inflates and fills one list row for a DzhPojo post: title, text, an optional answer button,
 * author avatar and name, follow button, title badge, tag icons, VIP mark and a shared bottom
 * action bar. Each click listener reads its data back from a view tag, and the follow listener
 * updates that tagged model, so the next tap sees the new state. Avatar clicks cast the
 * constructor's activity to MainBaseActivity. The optional outside follow view mirrors every
 * follow change, and the outside like view is passed on to the bottom bar. After each getItemView
 * call, the two getters return the follow view and bottom bar of the row just built.
 */
package com.dralevo.leky.godlibs.utils.itemView;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;

import java.util.Date;

public class GetDzhItemView {

    /**
     * Overwritten on every getItemView call, so it refers to the follow button of the most
     * recently built row.
     */
    private TextView mGzView;
    private View mBtViewContainer;

    public TextView getCzView() {
        return mGzView;
    }

    public View getmBtViewContainer() {
        return mBtViewContainer;
    }

    private Activity mContext;
    private String mCurrentFragment;
    private TextView mOutGzView;//关注View
    private View mOutZanView;//赞View

    /**
     * outGzView may be null; when it is set, each follow toggle in the row repeats its text,
     * background and colour there.
     */
    public GetDzhItemView(Activity context, String currentFragment, TextView outGzView, View outZanView) {
        mOutGzView = outGzView;
        mContext = context;
        mCurrentFragment = currentFragment;
        mOutZanView = outZanView;
    }

    /**
     * Inflates without attaching to parent, so the caller must add the returned view itself.
     */
    public View getItemView(LinearLayout parent, DzhPojo model) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Avatar requests crop to a circle and cache both the original and the transformed image
        // on disk.
        RequestOptions userIvOp = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        RequestOptions defulatOp = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        View rootView = inflater.inflate(R.layout.item_dzh_list, parent, false);

        View bottomContainer = rootView.findViewById(R.id.item_dzh_bottom_container);
        // This row variant shows the detail padding and hides the item's own bottom container; the
        // shared bar set up at the end is shown instead.
        rootView.findViewById(R.id.item_dzh_detail_padding).setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.GONE);

        //设置title
        TextView titleTv = rootView.findViewById(R.id.item_dzh_head_title_tv);
        String title = model.getTitle();
        titleTv.setText(title);

        //设置content
        TextView context = rootView.findViewById(R.id.item_dzh_text_tv);
        String text = model.getContent();
        String ans = model.getAns();
        // Both the text and the answer turn each "&abl;" marker into a line break before display.
        text = text.replaceAll("&abl;", "\n");
        ans = ans.replaceAll("&abl;", "\n");
        context.setText(text);

        //设置查看谜底
        String baseClass = model.getBaseClass();
        TextView ansView = rootView.findViewById(R.id.item_dzh_ans_tv);
        // For the two riddle base classes the body text is cleared and only the answer button is
        // shown; other classes keep the text and hide the button, but the answer is still stored
        // in the tag.
        if (AppUtils.DZH_BASE_CLASS_JZW.equalsIgnoreCase(baseClass) || AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(baseClass)) {
            context.setText("");
            ansView.setVisibility(View.VISIBLE);
            ansView.setText("查看谜底");
        } else {
            ansView.setVisibility(View.GONE);
        }
        // The answer travels in the tag, so the listener shows this row's own answer in the
        // dialog.
        ansView.setTag(R.string.tag_string_1, ans);
        ansView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ans = (String) view.getTag(R.string.tag_string_1);
                //生成对话框
                Dialog dg = new Dialog(mContext);
                //定义对话框的xml样式
                View dzhDg = View.inflate(mContext, R.layout.dialog_dzh, null);
                //取出控件
                TextView dgDzhHeadTitleTv = (TextView) dzhDg.findViewById(R.id.dg_dzh_head_title_tv);
                TextView dgDzhMiddleContentTv = (TextView) dzhDg.findViewById(R.id.dg_dzh_middle_content_tv);
                View dgDzhBottomV = dzhDg.findViewById(R.id.dg_dzh_bottom_btn_v);
                //设置值
                dgDzhHeadTitleTv.setText("谜底");
                dgDzhMiddleContentTv.setText(ans);

                //把样式设置成对话框
                dg.setContentView(dzhDg);
                //设置按钮监听
                dgDzhBottomV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dg.dismiss();
                    }
                });
                //对话框窗口背景设为透明
                dg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                //显示对话框
                dg.show();

            }
        });

        //设置userImg
        ImageView userImgIv = rootView.findViewById(R.id.item_dzh_head_user_iv);
        Glide.with(mContext).load(model.getUserImg()).apply(userIvOp).into(userImgIv);
        //点击头像查看用户主页
        userImgIv.setTag(R.string.tag_string_1, model);
        userImgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DzhPojo pojo = (DzhPojo) view.getTag(R.string.tag_string_1);

                // The cast requires the hosting activity to be a MainBaseActivity; the JSON
                // message tells the user fragment which fragment sent it, when, and which user to
                // show.
                MainBaseActivity mainActivity = (MainBaseActivity) mContext;
                JSONObject msg = new JSONObject();
                msg.put("from", mCurrentFragment);
                msg.put("time", "" + new Date().getTime());
                msg.put("userId", pojo.getUserid());
                msg.put("userImg", pojo.getUserImg());
                mainActivity.switchFragment(MainBaseActivity.USER_FRAGMENT, msg.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);

            }
        });

        //设置userName
        TextView useNameTv = rootView.findViewById(R.id.item_dzh_head_user_name_tv);
        useNameTv.setText(model.getUserName());

        //设置关注
        TextView gzTv = rootView.findViewById(R.id.item_dzh_head_gz_tv);
        gzTv.setVisibility(View.VISIBLE);
        Integer hasGz = model.getHasGz();
        // Display codes: 1 is followed, 2 is mutual, and any other value shows the plain follow
        // state; the click handler below uses -1 and 0 for the two unfollowed states.
        if (hasGz == 1) {
            gzTv.setText("已关注");
            gzTv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            gzTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
        } else if (hasGz == 2) {
            gzTv.setText("互关注");
            gzTv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            gzTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
        } else {
            gzTv.setText("关注");
            gzTv.setBackgroundResource(R.drawable.shape_buttom_gz);
            gzTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
        }


        //先判断当前用户是否为自己
        String myUid = DataUtils.getUid(mContext);
        // Hides the follow button on the viewer's own posts and keeps it visible when no uid is
        // stored; a stored uid must parse as an int.
        if (myUid != null && !"".equalsIgnoreCase(myUid.trim())) {
            Integer myUidInt = Integer.valueOf(Integer.parseInt(myUid));
            // Both sides are unboxed to int before comparing, so equal ids match whether or not
            // the Integer objects are the same.
            if (myUidInt == model.getUserid().intValue()) {
                gzTv.setVisibility(View.GONE);
            } else {
                gzTv.setVisibility(View.VISIBLE);
            }
        } else {
            gzTv.setVisibility(View.VISIBLE);
        }


        //设置关注监听
        gzTv.setTag(R.string.tag_string_2, model);
        gzTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(mContext);
                // With no stored uid, the tap does nothing.
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    return;
                }
                DzhPojo pojo = (DzhPojo) view.getTag(R.string.tag_string_2);
                int hasGz = pojo.getHasGz();

                // Four-state toggle: -1 becomes 1 and 0 becomes 2 with addGz, while 1 becomes -1
                // and 2 becomes 0 with deleteGz. For example, a mutual row (2) tapped becomes 0,
                // and tapped again it becomes 2. Any other value is ignored.
                if (hasGz == -1) {
                    //未关注->已关注
                    TextView gzTv1 = (TextView) view;
                    gzTv1.setText("已关注");
                    gzTv1.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    gzTv1.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
                    if (mOutGzView != null) {
                        mOutGzView.setText("已关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
                    }

                    // Writing the new state into the tagged model keeps the next tap in step with
                    // what the button shows.
                    pojo.setHasGz(1);
                    ActionUtils.addGz(pojo.getUserid(), mContext);
                } else if (hasGz == 0) {
                    //互关注
                    TextView gzTv1 = (TextView) view;
                    gzTv1.setText("互关注");
                    gzTv1.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    gzTv1.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
                    if (mOutGzView != null) {
                        mOutGzView.setText("互关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));
                    }

                    pojo.setHasGz(2);
                    ActionUtils.addGz(pojo.getUserid(), mContext);

                } else if (hasGz == 1) {
                    //已关注->关注
                    TextView gzTv1 = (TextView) view;
                    gzTv1.setText("关注");
                    gzTv1.setBackgroundResource(R.drawable.shape_buttom_gz);
                    gzTv1.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
                    if (mOutGzView != null) {
                        mOutGzView.setText("关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
                    }

                    pojo.setHasGz(-1);
                    ActionUtils.deleteGz(pojo.getUserid(), mContext);

                } else if (hasGz == 2) {
                    //互关注->关注
                    TextView gzTv1 = (TextView) view;
                    gzTv1.setText("关注");
                    gzTv1.setBackgroundResource(R.drawable.shape_buttom_gz);
                    gzTv1.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
                    if (mOutGzView != null) {
                        mOutGzView.setText("关注");
                        mOutGzView.setBackgroundResource(R.drawable.shape_buttom_gz);
                        mOutGzView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGz));
                    }

                    pojo.setHasGz(0);
                    ActionUtils.deleteGz(pojo.getUserid(), mContext);
                }
            }
        });

        //设置按钮容器
        View btContainer = rootView.findViewById(R.id.item_dzh_my_action_container);
        // The owner's action buttons are hidden in this row type.
        btContainer.setVisibility(View.GONE);

        //设置标签容器
        LinearLayout biaoqianContainer = rootView.findViewById(R.id.item_dzh_head_user_biaoqian_container);
        ImageView toushiIv = rootView.findViewById(R.id.item_dzh_head_user_toushi_iv);
        View vipIv = rootView.findViewById(R.id.item_dzh_head_user_vip_iv);

        //设置称号
        TextView chenghao = rootView.findViewById(R.id.item_dzh_head_user_chenghao_tv);
        chenghao.setText(model.getChenghao());

        //设置头衔
        String toushiStr = model.getToushi();
        if (toushiStr != null && !"".equalsIgnoreCase(toushiStr)) {
            // The badge image is loaded from the image host as <toushi>.png under the card upload
            // folder.
            String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushiStr + ".png";
            Glide.with(mContext).load(url).apply(defulatOp).into(toushiIv);
        } else {
            Glide.with(mContext).load("").apply(defulatOp).into(toushiIv);
        }

        //设置标签
        String biaoqianStr = model.getBiaoqian();
        //先清空
        biaoqianContainer.removeAllViews();
        if (biaoqianStr != null && !"".equalsIgnoreCase(biaoqianStr)) {
            // Tags are comma-separated ids, and each id must parse as an int. Empty and "0"
            // entries are skipped, ids below 1000 load as static PNGs and the rest as animated
            // GIFs, so "3,0,1205" adds 3.png and 1205.gif.
            String[] biaoqianSplit = biaoqianStr.split(",");
            for (String id : biaoqianSplit) {
                if ("".equalsIgnoreCase(id) || "0".equalsIgnoreCase(id)) {
                    continue;
                }

                ImageView biaoqianIv = (ImageView) inflater.inflate(R.layout.item_biaoqian_list, biaoqianContainer, false);
                int idInt = Integer.parseInt(id);
                if (idInt < 1000) {
                    String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + id + ".png";
                    Glide.with(mContext).load(url).apply(defulatOp).into(biaoqianIv);
                } else {
                    String url = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + id + ".gif";
                    Glide.with(mContext).asGif().load(url).apply(defulatOp).into(biaoqianIv);
                }

                biaoqianContainer.addView(biaoqianIv);
            }
            // Requested once, after all the icons have been added.
            biaoqianContainer.requestLayout();
        }

        //设置vip
        Integer vipInt = model.getIsVip();
        if (vipInt != null && vipInt > 0) {
            vipIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the VIP slot keeps its space in the header.
            vipIv.setVisibility(View.INVISIBLE);
        }

        //设置关注控件
        mGzView = gzTv;

        //底部公用按钮栏
        View bt = rootView.findViewById(R.id.item_bt_detail_container);
        bt.setVisibility(View.VISIBLE);
        // The bottom bar gets this row's activity, the fragment name and the outside like view,
        // and the same bar is kept for getmBtViewContainer.
        BtUI btUI = new BtUI(mContext, mCurrentFragment, mOutZanView);
        btUI.intiBt(bt);
        mBtViewContainer = bt;

        return rootView;
    }
}
