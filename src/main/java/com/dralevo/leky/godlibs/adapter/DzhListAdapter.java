/*
 * Turns a list of DzhPojo posts into RecyclerView rows, all inflated from one item layout, and
 * wires each row's controls to actions. onBindViewHolder fills the row with title, text, author
 * avatar, badges and counters. It also stores the bound item as a view tag on each clickable view,
 * so listeners read the current item even after the row is recycled. Clicks toggle a like, open
 * share or comment sheets through the listener, or switch the MainBaseActivity to a detail or user
 * fragment with a JSON argument. When enabled, they also delete a post after a confirmation
 * dialog. Deletion edits the same model list that getItemCount reads.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.BottomSheetOpenListener;
import com.dralevo.leky.godlibs.listener.DianzanOnTouchListener;
import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.widget.mylove.AcodeEmojiView;

import java.util.Date;
import java.util.List;

public class DzhListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The caller's list reference is kept as given; the delete listener removes from it and
     * getItemCount reports its size, so both see the same contents.
     */
    private List<DzhPojo> mModels;
    /**
     * Three Glide option sets, all caching every variant on disk: circle-cropped with a
     * placeholder for avatars, center-cropped for the toushi image, and unscaled for the biaoqian
     * icons.
     */
    private RequestOptions circleoptions;
    private RequestOptions glidOptions;
    private RequestOptions glidOptions2;
    private Activity mtx;
    /**
     * Sent as "from" in every navigation JSON and passed to the login and zan actions.
     */
    private String mCurrentFragment;
    private BottomSheetOpenListener mBottomSheetOpenListener;
    /**
     * When true, each row shows the my-action panel with the creation date and a delete button;
     * otherwise that panel is GONE.
     */
    private boolean mShowMyAction;

    public DzhListAdapter(final Activity context, List<DzhPojo> models, BottomSheetOpenListener bottomSheetOpenListener, String currentFragment, boolean showMyAction) {
        context.getBaseContext().getResources();
        mInflater = LayoutInflater.from(context);
        mtx=context;
        mCurrentFragment = currentFragment;
        mModels = models;
        mShowMyAction = showMyAction;
        circleoptions = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg)
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        glidOptions = new RequestOptions()
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        glidOptions2 = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        mBottomSheetOpenListener = bottomSheetOpenListener;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        DzhPojo item = mModels.get(position);
        final View mRootView = holder.mRootView;

        View headContainer = mRootView.findViewById(R.id.item_dzh_head_container);
        View middleContainer = mRootView.findViewById(R.id.item_dzh_middle_container);

        TextView headTitleTv = (TextView) mRootView.findViewById(R.id.item_dzh_head_title_tv);
        headTitleTv.setText(item.getTitle());

        TextView textTv = (TextView) mRootView.findViewById(R.id.item_dzh_text_tv);
        String content = item.getContent();
        // Both the content and the ans text turn each "&abl;" marker into a line break before
        // display.
        content = content.replaceAll("&abl;", "\n");
        String ans = item.getAns();
        ans = ans.replaceAll("&abl;", "\n");
        textTv.setText(content);

        final String baseClass = item.getBaseClass();
        // For the two base classes the text view shows only the prefixed answer, replacing the
        // content set just above; the class match ignores case, and every other class keeps the
        // content.
        if (AppUtils.DZH_BASE_CLASS_JZW.equalsIgnoreCase(baseClass)) {
            textTv.setText("答案: " + ans);
        } else if (AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(baseClass)) {
            textTv.setText("谜底: " + ans);
        }

        final View container = mRootView.findViewById(R.id.item_dzh_container);
        final AcodeEmojiView acodeEmojiView = (AcodeEmojiView) mRootView.findViewById(R.id.item_dzh_container_my_love);

        TextView textView = (TextView) mRootView.findViewById(R.id.item_dzh_bottom_ding_tv);
        ImageView imageView = (ImageView) mRootView.findViewById(R.id.item_dzh_bottom_ding_iv);
        String zanCnt=item.getZanCnt()+"";
        textView.setText(zanCnt);
        // A hasZan of 0 means not yet liked; any other value shows the selected icon.
        if (item.getHasZan() == 0) {
            imageView.setImageResource(R.mipmap.ic_ding);
        } else {
            imageView.setImageResource(R.mipmap.ic_ding_sel);
        }
        // The item, emoji view and container are stored on the icon itself, so the click handler
        // works on whatever item the row is bound to now and not one captured at an earlier bind.
        imageView.setTag(R.string.tag_dianzan_pojo, item);
        imageView.setTag(R.string.tag_dianzan_AcodeEmojiView, acodeEmojiView);
        imageView.setTag(R.string.tag_dianzan_parentView, container);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored uid the click only opens login and changes nothing. Otherwise
                // the pojo, text and icon update first and the server call follows. For example, a
                // count of 5 with hasZan 0 becomes 6 with hasZan 1 and addZan runs; a second click
                // returns it to 5 and runs deleteZan.
                String uid = DataUtils.getUid(mtx);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mtx,mCurrentFragment);
                    return;
                }
                // The count TextView is found inside the container tagged above, so it must remain
                // a descendant of item_dzh_container.
                View cv = (View) v.getTag(R.string.tag_dianzan_parentView);
                TextView tv = (TextView) cv.findViewById(R.id.item_dzh_bottom_ding_tv);
                ImageView iv = (ImageView) v;
                DzhPojo dzhPojo = (DzhPojo) v.getTag(R.string.tag_dianzan_pojo);
                int zanCnt = dzhPojo.getZanCnt();
                if (dzhPojo.getHasZan() == 0) {
                    dzhPojo.setZanCnt(++zanCnt);
                    tv.setText("" + zanCnt);
                    dzhPojo.setHasZan(1);
                    iv.setImageResource(R.mipmap.ic_ding_sel);
                    ActionUtils.addZan(dzhPojo.getId(), dzhPojo.getBaseClass(), mtx,mCurrentFragment);
                } else {
                    zanCnt--;
                    // Clamping keeps an unlike on a count of 0 from showing -1.
                    if (zanCnt < 0) {
                        zanCnt = 0;
                    }
                    dzhPojo.setZanCnt(zanCnt);
                    dzhPojo.setHasZan(0);
                    tv.setText("" + zanCnt);
                    iv.setImageResource(R.mipmap.ic_ding);
                    ActionUtils.deleteZan(dzhPojo.getId(), mtx,mCurrentFragment);
                }

            }
        });
        imageView.setOnTouchListener(new DianzanOnTouchListener(imageView, mtx));

        View shareView = mRootView.findViewById(R.id.item_dzh_bottom_share_v);
        // Each clickable view uses its own tag key, so the item tags on different views never
        // overwrite one another.
        shareView.setTag(R.string.tag_string_8, item);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo dzhPojo = (DzhPojo) v.getTag(R.string.tag_string_8);
                mBottomSheetOpenListener.openShare(dzhPojo);
            }
        });

        View commentView = mRootView.findViewById(R.id.item_dzh_bottom_comment_v);
        TextView commentContTv = (TextView) mRootView.findViewById(R.id.item_dzh_bottom_comment_tv);
        // INVISIBLE rather than GONE keeps the comment slot's space in the row, so the other
        // bottom controls stay in place.
        if (!AppUtils.APP_ENABLE_COMMENT) {
            commentView.setVisibility(View.INVISIBLE);
            commentContTv.setVisibility(View.INVISIBLE);
        }
        commentContTv.setText(item.getCommentCnt() + "");
        commentView.setTag(R.string.tag_string_7, item);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo model = (DzhPojo) v.getTag(R.string.tag_string_7);
                mBottomSheetOpenListener.openComment(model.getId(), model.getBaseClass());
            }
        });

        View myActionRoot = mRootView.findViewById(R.id.item_dzh_my_action_container);

        if (mShowMyAction) {
            myActionRoot.setVisibility(View.VISIBLE);


            TextView descrTv = (TextView) myActionRoot.findViewById(R.id.item_dzh_my_action_descr_tv);
            View delView = myActionRoot.findViewById(R.id.item_dzh_my_action_del_v);
            // The item is read back from the tag when the click happens, so a recycled row deletes
            // the post it currently shows.
            delView.setTag(R.string.tag_string_1, item);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DzhPojo mP = (DzhPojo) v.getTag(R.string.tag_string_1);
                    // A new dialog is built on each click from the dialog_my layout: cancel only
                    // dismisses it, while the sure button deletes through MyDialogClickListenr.
                    final Dialog dg = new Dialog(mtx);
                    View myView = View.inflate(mtx, R.layout.dialog_my, null);

                    TextView titleTv = (TextView) myView.findViewById(R.id.dg_my_head_title_tv);
                    TextView contentTv = (TextView) myView.findViewById(R.id.dg_my_middle_content_tv);
                    View sureBtn = myView.findViewById(R.id.dg_my_bottom_sure_btn_v);
                    View cancleBtn = myView.findViewById(R.id.dg_my_bottom_cancle_btn_v);

                    titleTv.setText("提示");
                    contentTv.setText("确定要删除此帖吗？");

                    dg.setContentView(myView);

                    cancleBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dg.dismiss();
                        }
                    });
                    sureBtn.setOnClickListener(new MyDialogClickListenr(mP, dg));

                    // A fully transparent window background leaves only the inflated layout
                    // visible around the dialog content.
                    dg.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                    dg.show();

                }
            });
            descrTv.setVisibility(View.VISIBLE);
            descrTv.setText(item.getCreateDate());

        } else {
            myActionRoot.setVisibility(View.GONE);
        }

        // The header and the middle area both open the item detail fragment with the same JSON:
        // from, the current time in milliseconds as a string, itemId and baseClass, plus the item
        // object itself. The cast requires the adapter's activity to be a MainBaseActivity; any
        // other activity fails with ClassCastException on click.
        headContainer.setTag(R.string.tag_string_3, item);
        headContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo item=(DzhPojo)v.getTag(R.string.tag_string_3);
                MainBaseActivity mtx= (MainBaseActivity) DzhListAdapter.this.mtx;
                JSONObject json=new JSONObject();
                json.put("from",mCurrentFragment);
                json.put("time",new Date().getTime()+"");
                json.put("itemId",item.getId());
                json.put("baseClass",item.getBaseClass());
                mtx.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,json.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,item);
            }
        });

        middleContainer.setTag(R.string.tag_string_2, item);
        middleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo item=(DzhPojo)v.getTag(R.string.tag_string_2);
                MainBaseActivity mtx= (MainBaseActivity) DzhListAdapter.this.mtx;
                JSONObject json=new JSONObject();
                json.put("from",mCurrentFragment);
                json.put("time",new Date().getTime()+"");
                json.put("itemId",item.getId());
                json.put("baseClass",item.getBaseClass());
                mtx.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,json.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,item);
            }
        });

        ImageView userIv = (ImageView) mRootView.findViewById(R.id.item_dzh_head_user_iv);
        // The avatar loads with the circle options; onViewRecycled clears this same request.
        Glide.with(mtx).load(item.getUserImg()).apply(circleoptions).into(userIv);

        userIv.setTag(R.string.tag_string_17, item);
        userIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DzhPojo item=(DzhPojo)v.getTag(R.string.tag_string_17);
                MainBaseActivity mtx= (MainBaseActivity) DzhListAdapter.this.mtx;

                JSONObject json=new JSONObject();
                json.put("from",mCurrentFragment);
                json.put("time",new Date().getTime()+"");
                // The user fragment gets the author's id and image URL and no item object.
                json.put("userId",item.getUserid());
                json.put("userImg",item.getUserImg());
                mtx.switchFragment(MainBaseActivity.USER_FRAGMENT,json.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });


        TextView userNameTv = (TextView) mRootView.findViewById(R.id.item_dzh_head_user_name_tv);
        userNameTv.setText(item.getUserName());

        LinearLayout biaoqianContainer = (LinearLayout) mRootView.findViewById(R.id.item_dzh_head_user_biaoqian_container);
        ImageView touoshiIv = (ImageView) mRootView.findViewById(R.id.item_dzh_head_user_toushi_iv);
        View vipIv = mRootView.findViewById(R.id.item_dzh_head_user_vip_iv);

        TextView textTv2 = (TextView) mRootView.findViewById(R.id.item_dzh_head_user_chenghao_tv);
        textTv2.setText(item.getChenghao());

        String toushi = item.getToushi();
        // An empty model is still loaded rather than skipped, so a new request replaces whatever
        // image a recycled row was showing.
        if (toushi == null || "".equalsIgnoreCase(toushi)) {
            Glide.with(mtx).load("").apply(glidOptions).into(touoshiIv);
        } else {
            // For example, a toushi of "12" loads IMG_BASE_URL + "/app/all/upload/card/12.png".
            String s = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushi + ".png";
            Glide.with(mtx).load(s).apply(glidOptions).into(touoshiIv);
        }

        String biaoqian = item.getBiaoqian();
        // The container is emptied on every bind, even when biaoqian is empty, so a recycled row
        // never keeps icons from its earlier item.
        biaoqianContainer.removeAllViews();
        if (biaoqian != null && !"".equalsIgnoreCase(biaoqian)) {
            // For "3,0,,1200" the "0" and empty entries are skipped; 3.png and 1200.gif are added
            // in that order. Each remaining entry must be a decimal integer, or parseInt throws
            // NumberFormatException.
            String[] bqArr = biaoqian.split(",");
            for (String s : bqArr) {
                if ("".equalsIgnoreCase(s) || "0".equalsIgnoreCase(s)) {
                    continue;
                }
                ImageView l = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, biaoqianContainer, false);
                // ids below 1000 are served as png, the others as gif
                if (Integer.parseInt(s)<1000) {
                    String s2 = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + s + ".png";
                    Glide.with(mtx).load(s2).apply(glidOptions2).into(l);
                }else {
                    String s2 = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + s + ".gif";
                    Glide.with(mtx).load(s2).apply(glidOptions2).into(l);
                }
                biaoqianContainer.addView(l);
            }
            biaoqianContainer.requestLayout();
        }

        // A null or non-positive value hides the vip icon but keeps its space.
        Integer vipDay = item.getIsVip();
        if (vipDay == null || vipDay <= 0) {
            vipIv.setVisibility(View.INVISIBLE);
        } else {
            vipIv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows use one layout; viewType is not read.
        View view = mInflater.inflate(R.layout.item_dzh_list, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Only the avatar's Glide request is cleared here; the toushi and biaoqian images are replaced
     * at the next bind instead.
     */
    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView userIv = (ImageView) holder.mRootView.findViewById(R.id.item_dzh_head_user_iv);
        if (userIv != null) {
            Glide.with(mtx).clear(userIv);
        }
    }

    /**
     * A non-static inner class, so it can reach the adapter's model list and call
     * notifyDataSetChanged on it.
     */
    private class MyDialogClickListenr implements View.OnClickListener {

        private Dialog mdg;
        private DzhPojo mDzhPojo;

        public MyDialogClickListenr(DzhPojo dzhPojo, Dialog dg) {
            mDzhPojo = dzhPojo;
            mdg = dg;
        }

        @Override
        public void onClick(View v) {
            // The delete request is sent, then the first list element equal to the item is removed
            // locally and every row is rebound before the dialog closes. This works because list
            // size and positions both change.
            ActionUtils.deleteItem(mDzhPojo.getId(), mDzhPojo.getBaseClass());
            mModels.remove(mDzhPojo);
            DzhListAdapter.this.notifyDataSetChanged();
            mdg.dismiss();
        }
    }
}
