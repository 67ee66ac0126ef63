/*
 * Binds a list of the user's comments into RecyclerView rows, each showing the comment text, an
 * optional image scaled to fit, a link to the commented item, the commenter's avatar and name and,
 * when enabled, a date and a delete button. Tapping the link either switches straight to a detail
 * fragment or posts to a server endpoint. The reply to that post arrives at mHandler, which parses
 * the first returned item and opens the item detail fragment with it. Deletion goes through a
 * confirmation dialog whose confirm listener deletes on the server, removes the pojo from the list
 * held by the adapter and refreshes every row. The host Activity must be a MainBaseActivity,
 * because every navigation path casts to it.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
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
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.DzhParse;
import com.dralevo.leky.godlibs.parse.JiongParse;
import com.dralevo.leky.godlibs.parse.ShfParse;
import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.pojo.MyCommentPojo;
import com.dralevo.leky.godlibs.pojo.ShfPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyCommentListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The caller's list is stored as given, so removals made by the delete dialog change the
     * caller's list too.
     */
    private List<MyCommentPojo> mModels;
    private Activity mtx;
    private String mCurrentFragment;
    private RequestOptions options;
    private RequestOptions circleoptions;
    /**
     * Computed from the screen density once in the constructor.
     */
    private int mOffsetHeight;
    /**
     * Maximum display width for a comment image, fixed at construction from the screen width at
     * that moment.
     */
    private int mImageWidth;
    private int mDisplayHeight;
    /**
     * When false, the date and delete container is hidden on every row.
     */
    private boolean mShowMyAction = false;

    public MyCommentListAdapter(Activity ctx, List<MyCommentPojo> mCommentlist, String mCurrentFragment, boolean showMyAction) {

        this.mShowMyAction = showMyAction;
        // The cast applies to the dimension before doubling, so a margin of 30.6px becomes 30 and
        // then 60, one margin for each side.
        int padding = (int) ctx.getBaseContext().getResources().getDimension(R.dimen.item_left_rigth_margin)
                * 2;
        this.mOffsetHeight = ScreenUtils.dip2px(ctx, 200f);
        this.mImageWidth = ScreenUtils.getScreenWith(ctx) - padding;
        // Keeps two thirds of the free width, truncated: a 1080px screen with 60px padding gives
        // 1020 * 0.66 = 673.2, stored as 673.
        this.mImageWidth = (int) ((double) mImageWidth * (double) 0.66);
        this.mDisplayHeight = ScreenUtils.getScreenHeight(ctx);
        mInflater = LayoutInflater.from(ctx);
        this.mtx = ctx;
        this.mCurrentFragment = mCurrentFragment;
        this.mModels = mCommentlist;
        // Plain centre-cropped options for comment images, with both the source and the
        // transformed result kept in the disk cache.
        this.options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);// 缓存原始数据和转换后的图片
        // Avatar options add a circular transform and a placeholder shown while loading.
        this.circleoptions = new RequestOptions().placeholder(R.drawable.shape_circle_bg).centerCrop().transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);// 缓存原始数据和转换后的图片
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_my_comment_list, parent, false);
        return new CommonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Each bind rewrites every view, listener and tag on the row, because a recycled holder
        // still carries the state of whichever comment it showed before.
        final MyCommentPojo columnPojo = mModels.get(position);

        final View mRootView = holder.mRootView;
        //设置评论文字
        TextView commentTextView = (TextView) (mRootView.findViewById(R.id.my_comment_item_comment_tv));
        String comment = columnPojo.getDescr();
        // A null or empty description hides the text view so it takes no space in the row.
        if (comment == null || "".equals(comment)) {
            commentTextView.setVisibility(View.GONE);
        } else {
            commentTextView.setVisibility(View.VISIBLE);
            commentTextView.setText(columnPojo.getDescr());
        }

        //设置评论图片
        ImageView commentImageView = (ImageView) (mRootView.findViewById(R.id.my_comment_item_comment_iv));
        Integer imgHeight = columnPojo.getHeight();
        Integer imgWidth = columnPojo.getWidth();
        String imgUrl = columnPojo.getImg();
        // With no image URL the view is hidden and no Glide request is made; onViewRecycled clears
        // any earlier request on the view.
        if (imgUrl == null || "".equals(imgUrl)) {
            commentImageView.setVisibility(View.GONE);
        } else {
            commentImageView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentImageView.getLayoutParams();
            // Only images wider than mImageWidth are shrunk, keeping the aspect ratio with integer
            // maths: 1000x500 with a limit of 673 gives height 500 * 673 / 1000 = 336 and width
            // 673; narrower images keep their own size.
            if (imgWidth > mImageWidth) {
                imgHeight = imgHeight * mImageWidth / imgWidth;
                imgWidth = mImageWidth;
            }
            layoutParams.height = imgHeight;
            layoutParams.width = imgWidth;
            //设置新的图片的长宽高
            commentImageView.setLayoutParams(layoutParams);
            commentImageView.setLayoutParams(layoutParams);
            Glide.with(mtx)
                    .asDrawable()
                    .load(imgUrl).apply(options)
                    .into(commentImageView);
        }

        //设置原文
        TextView linkTextView = (TextView) (mRootView.findViewById(R.id.my_comment_item_link_tv));
        linkTextView.setText("[原文] " + columnPojo.getTitle());
        View linkView = mRootView.findViewById(R.id.my_comment_item_link_v);
        // The click handler reads the pojo back from this tag rather than from the bind-time
        // variable; since the tag is reset on each bind, a click always sees the comment the row
        // currently shows.
        linkView.setTag(R.string.tag_string_1, columnPojo);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCommentPojo currentCommentPojo = (MyCommentPojo) v.getTag(R.string.tag_string_1);
                // The type of the commented item decides the action; a baseClass matching none of
                // the constants below makes the click do nothing.
                String baseClass = currentCommentPojo.getBaseClass();
                // The first argument code passed to AsynsPost is the one mHandler's switch
                // handles: 1281 for this endpoint, 1283 for shf and 1285 for dzh. The second codes
                // (1280, 1282, 1284) match no case there.
                if (AppUtils.JIONG_BASE_CLASS_JIONG.equals(baseClass)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ids", "" + currentCommentPojo.getId());
                    params.put("userid", DataUtils.getUid(mtx));
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", params, 1281,
                            1280, mHandler);
                }
                if (AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ids", "" + currentCommentPojo.getId());
                    params.put("userid", DataUtils.getUid(mtx));
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", params, 1281,
                            1280, mHandler);
                }
                if (AppUtils.SHF_BASE_CLASS_SHF.equals(baseClass)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ids", "" + currentCommentPojo.getId());
                    params.put("userid", DataUtils.getUid(mtx));
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_get_fresh.php", params, 1283,
                            1282, mHandler);
                }
                // System items need no fetch; the id travels in the JSON string given to the
                // detail fragment, with "from" and the current time in milliseconds.
                if (AppUtils.SYS_BASE_CLASS_SYS.equals(baseClass)) {
                    MainBaseActivity mbActivity = (MainBaseActivity) mtx;
                    JSONObject params = new JSONObject();
                    params.put("from", mCurrentFragment);
                    params.put("time", "" + new Date().getTime());
                    params.put("ids", currentCommentPojo.getId());
                    mbActivity.switchFragment(MainBaseActivity.SYS_DETAIL_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if (AppUtils.DZH_BASE_CLASS_DM.equals(baseClass)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ids", "" + currentCommentPojo.getId());
                    params.put("userid", DataUtils.getUid(mtx));
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", params, 1285,
                            1284, mHandler);
                }
                if (AppUtils.DZH_BASE_CLASS_RKL.equals(baseClass)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ids", "" + currentCommentPojo.getId());
                    params.put("userid", DataUtils.getUid(mtx));
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", params, 1285,
                            1284, mHandler);
                }
                if (AppUtils.DZH_BASE_CLASS_JZW.equals(baseClass)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ids", "" + currentCommentPojo.getId());
                    params.put("userid", DataUtils.getUid(mtx));
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", params, 1285,
                            1284, mHandler);
                }
                if (AppUtils.DZH_BASE_CLASS_XHY.equals(baseClass)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ids", "" + currentCommentPojo.getId());
                    params.put("userid", DataUtils.getUid(mtx));
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", params, 1285,
                            1284, mHandler);
                }

                // Article items also open directly, in the web detail fragment, using the key "id"
                // and passing baseClass along, unlike the "ids" key used for system items.
                if (AppUtils.ARTICLE_BASE_CLASS_XGS.equals(baseClass)) {
                    MainBaseActivity mbActivity = (MainBaseActivity) mtx;
                    JSONObject params = new JSONObject();
                    params.put("from", mCurrentFragment);
                    params.put("time", "" + new Date().getTime());
                    params.put("id", currentCommentPojo.getId());
                    params.put("baseClass", currentCommentPojo.getBaseClass());
                    mbActivity.switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            }
        });

        //设置用户头像地址
        ImageView head_user_iv = (ImageView) (mRootView.findViewById(R.id.my_comment_item_head_user_iv));
        // A null or unchanged URL still goes through Glide, which replaces whatever the recycled
        // view last showed.
        Glide.with(mtx).load(columnPojo.getUserImg()).apply(circleoptions).into(head_user_iv);
        head_user_iv.setTag(R.string.tag_string_2, columnPojo);
        // Opens the commenter's user page with their id and avatar URL, read from this view's own
        // tag.
        head_user_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCommentPojo myCommentPojo = (MyCommentPojo) v.getTag(R.string.tag_string_2);
                MainBaseActivity mbActivity = (MainBaseActivity) mtx;
                JSONObject params = new JSONObject();
                params.put("from", mCurrentFragment);
                params.put("time", "" + new Date().getTime());
                params.put("userId", myCommentPojo.getUserId());
                params.put("userImg", myCommentPojo.getUserImg());
                mbActivity.switchFragment(MainBaseActivity.USER_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        //设置用户名称
        TextView head_user_name_tv = (TextView) (mRootView.findViewById(R.id.my_comment_item_head_user_name_tv));
        head_user_name_tv.setText(columnPojo.getUserName());
        View myActionContainer = (View) mRootView.findViewById(R.id.my_comment_item_my_action_container);
        //设置我的评论时间和删除按键
        if (mShowMyAction) {
            myActionContainer.setVisibility(View.VISIBLE);
            TextView my_action_descr_tv = (TextView) myActionContainer.findViewById(R.id.my_comment_item_my_action_descr_tv);
            View del_v = (View) myActionContainer.findViewById(R.id.my_comment_item_my_action_del_v);
            del_v.setTag(R.string.tag_string_3, columnPojo);
            del_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MyCommentPojo myCommentPojo = (MyCommentPojo) v.getTag(R.string.tag_string_3);

                    // A new dialog is built on each tap, and the confirm listener captures both
                    // this comment and this dialog so it can close it afterwards.
                    final Dialog dg = new Dialog(mtx);
                    View dgView = View.inflate(mtx, R.layout.dialog_my, null);
                    final TextView dg_my_head_title_tv = (TextView) dgView.findViewById(R.id.dg_my_head_title_tv);
                    final TextView dg_my_middle_content_tv = (TextView) dgView.findViewById(R.id.dg_my_middle_content_tv);
                    final View dg_my_bottom_sure_btn_v = (View) dgView.findViewById(R.id.dg_my_bottom_sure_btn_v);
                    final View dg_my_bottom_cancle_btn_v = (View) dgView.findViewById(R.id.dg_my_bottom_cancle_btn_v);
                    dg_my_head_title_tv.setText("提示");
                    dg_my_middle_content_tv.setText("确定要取消评论吗？");
                    dg.setContentView(dgView);
                    dg_my_bottom_cancle_btn_v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dg.dismiss();
                        }
                    });
                    dg_my_bottom_sure_btn_v.setOnClickListener(new MyDialogClickListenr(myCommentPojo, dg));
                    // Colour 0 is fully transparent, so only the dialog_my layout's own background
                    // is drawn around the content.
                    dg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dg.show();
                }
            });
            my_action_descr_tv.setVisibility(View.VISIBLE);
            my_action_descr_tv.setText(columnPojo.getCreateDate());
        } else {
            myActionContainer.setVisibility(View.GONE);
        }

        //设置用户称号
        TextView head_user_chenghao_tv = (TextView) (mRootView.findViewById(R.id.my_comment_item_head_user_chenghao_tv));
        head_user_chenghao_tv.setText(columnPojo.getChenghao());
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Clearing both Glide targets cancels pending loads, so an image still loading for an earlier
     * comment cannot land in a row that now shows another one.
     */
    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        View mRootView = holder.mRootView;
        //清除用户头像
        ImageView head_user_iv = (ImageView) (mRootView.findViewById(R.id.my_comment_item_head_user_iv));
        // The null checks let a holder whose layout lacks these ids be recycled without an
        // exception.
        if (head_user_iv != null) {
            Glide.with(mtx).clear(head_user_iv);
        }
        //清除评论图片
        ImageView commentImageView = (ImageView) (mRootView.findViewById(R.id.my_comment_item_comment_iv));
        if (commentImageView != null) {
            Glide.with(mtx).clear(commentImageView);
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * the fragment switches below run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Each case casts msg.obj to the String reply, parses it into a list and opens
                    // ITEM_DETAIL_FRAGMENT with the first element, also passing that pojo as the
                    // last argument. An empty list does nothing, and any parse or cast failure is
                    // swallowed by the inner catch.
                    case 1281:
                        try {

                            List<JiongPojo> jiongPojoList = JiongParse.parsePL((String) msg.obj);
                            if (jiongPojoList.size() > 0) {
                                MainBaseActivity mbActivity = (MainBaseActivity) mtx;
                                JSONObject params = new JSONObject();
                                params.put("from", mCurrentFragment);
                                params.put("time", new Date().getTime() + "");
                                params.put("itemId", jiongPojoList.get(0).getId());
                                params.put("baseClass", jiongPojoList.get(0).getBaseClass());
                                mbActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, jiongPojoList.get(0));
                            }
                        } catch (Exception e) {

                        }
                        break;
                    case 1285:
                        try {
                            List<DzhPojo> dzhPojoList = DzhParse.parsePL((String) msg.obj);
                            if (dzhPojoList.size() > 0) {
                                MainBaseActivity mbActivity = (MainBaseActivity) mtx;
                                JSONObject params = new JSONObject();
                                params.put("from", mCurrentFragment);
                                params.put("time", new Date().getTime() + "");
                                params.put("itemId", dzhPojoList.get(0).getId());
                                params.put("baseClass", dzhPojoList.get(0).getBaseClass());
                                mbActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, dzhPojoList.get(0));
                            }
                        } catch (Exception e) {

                        }
                        break;
                    case 1283:
                        try {
                            List<ShfPojo> shfPojoList = ShfParse.parseShf((String) msg.obj);
                            if (shfPojoList.size() > 0) {
                                MainBaseActivity mbActivity = (MainBaseActivity) mtx;
                                JSONObject params = new JSONObject();
                                params.put("from", mCurrentFragment);
                                params.put("time", new Date().getTime() + "");
                                params.put("itemId", shfPojoList.get(0).getId());
                                params.put("baseClass", shfPojoList.get(0).getBaseClass());
                                mbActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, shfPojoList.get(0));
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
            } catch (Exception e) {
                // Only reached by errors outside the inner try blocks, such as a failure in the
                // switch itself.
                e.printStackTrace();
            }

        }
    };

    /**
     * Confirm action of the delete dialog for one comment.
     */
    private class MyDialogClickListenr implements View.OnClickListener {
        private MyCommentPojo mMyCommentPojo;
        private Dialog mdg;

        public MyDialogClickListenr(MyCommentPojo myCommentPojo, Dialog dg) {
            this.mMyCommentPojo = myCommentPojo;
            this.mdg = dg;
        }

        @Override
        public void onClick(View v) {
            // The server delete is identified by the comment's auid under the comment base class;
            // the local removal below does not depend on its outcome.
            ActionUtils.deleteItem(this.mMyCommentPojo.getAuid(), AppUtils.COMMENT_BASE_CLASS);
            // List.remove(Object) drops the first element equal to this pojo, so the list shrinks
            // by one when a match exists.
            mModels.remove(mMyCommentPojo);
            // A full refresh rebinds every row, which re-sets the positional tags and listeners
            // after the removal.
            MyCommentListAdapter.this.notifyDataSetChanged();
            this.mdg.dismiss();
        }
    }
}
