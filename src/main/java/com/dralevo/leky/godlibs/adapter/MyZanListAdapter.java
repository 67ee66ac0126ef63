/*
 * Binds a list of MyZanPojo rows into a RecyclerView. Each row shows a linked title, the user's
 * avatar and name, a chenghao line and, when enabled, a date with a delete control. Tapping the
 * link branches on the model's base class: some kinds open a detail fragment at once, while others
 * post a request whose reply comes back to mHandler under a message code, is parsed, and opens the
 * item detail fragment with its first parsed item. Confirming a delete goes through
 * MyDialogClickListenr, which calls ActionUtils.deleteZan, removes the model from the shared list
 * and refreshes the adapter. Every navigation casts the activity to MainBaseActivity, so the
 * constructor must receive one.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.dralevo.leky.godlibs.pojo.MyZanPojo;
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
import java.util.Map;

public class MyZanListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Holds the caller's own list reference, so removals made here are seen by the caller, and
     * outside changes need a notify call before the next layout.
     */
    private List<MyZanPojo> mModels;
    /**
     * Used as the Glide context, the Dialog context, the uid source and, through a cast, the
     * MainBaseActivity that switches fragments.
     */
    private Activity mtx;
    /**
     * Sent as the "from" value in every fragment switch and passed to ActionUtils.deleteZan.
     */
    private String mCurrentFragment;
    private RequestOptions options;
    private RequestOptions circleoptions;
    private int mOffsetHeight;
    /**
     * Screen width minus both side margins, scaled to 66 percent; see the constructor for a worked
     * number.
     */
    private int mImageWidth;
    /**
     * Decides in onBindViewHolder whether the date and delete control are shown for every row.
     */
    private boolean mShowMyAction = false;
    private int mDisplayHeight;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the adapter, and reply handling runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only the three reply codes given as the third argument to AsynsPost have cases;
                // any other code, including the ones given as the fourth argument, matches nothing
                // and is ignored.
                switch (msg.what) {
                    // jiong detail loaded
                    case 1281: {
                        try {
                            // msg.obj is cast to String and parsed; a reply that fails to parse
                            // throws, the inner catch swallows it, and the tap does nothing.
                            List<JiongPojo> temp = JiongParse.parsePL((String) msg.obj);
                            // An empty parse result opens nothing; otherwise only the first item
                            // is used, both for its id and base class and as the object handed to
                            // the detail fragment.
                            if (temp.size() > 0) {
                                MainBaseActivity mActivity = (MainBaseActivity) mtx;
                                JSONObject params = new JSONObject();
                                params.put("from", mCurrentFragment);
                                // The time value is the current epoch milliseconds as a string, so
                                // each open builds a distinct parameter string.
                                params.put("time", "" + new Date().getTime());
                                params.put("itemId", temp.get(0).getId());
                                params.put("baseClass", temp.get(0).getBaseClass());
                                mActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,
                                        params.toJSONString(),
                                        true,
                                        R.anim.slide_right_in,
                                        R.anim.slide_left_out,
                                        temp.get(0));
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                    // shf detail loaded
                    case 1283: {
                        try {
                            // Same flow as the 1281 case, but the reply is read with ShfParse and
                            // produces ShfPojo items.
                            List<ShfPojo> temp = ShfParse.parseShf((String) msg.obj);
                            if (temp.size() > 0) {
                                MainBaseActivity mActivity = (MainBaseActivity) mtx;
                                JSONObject params = new JSONObject();
                                params.put("from", mCurrentFragment);
                                params.put("time", "" + new Date().getTime());
                                params.put("itemId", temp.get(0).getId());
                                params.put("baseClass", temp.get(0).getBaseClass());
                                mActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,
                                        params.toJSONString(),
                                        true,
                                        R.anim.slide_right_in,
                                        R.anim.slide_left_out,
                                        temp.get(0));
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                    // dzh detail loaded
                    case 1285: {
                        try {
                            // Same flow again for the 1285 reply, parsed with DzhParse into
                            // DzhPojo items.
                            List<DzhPojo> temp = DzhParse.parsePL((String) msg.obj);
                            if (temp.size() > 0) {
                                MainBaseActivity mActivity = (MainBaseActivity) mtx;
                                JSONObject params = new JSONObject();
                                params.put("from", mCurrentFragment);
                                params.put("time", "" + new Date().getTime());
                                params.put("itemId", temp.get(0).getId());
                                params.put("baseClass", temp.get(0).getBaseClass());
                                mActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT,
                                        params.toJSONString(),
                                        true,
                                        R.anim.slide_right_in,
                                        R.anim.slide_left_out,
                                        temp.get(0));
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public MyZanListAdapter(Activity activity, List<MyZanPojo> models, String currentfragmentTag, boolean showmyaction) {
        // The (int) cast applies to getDimension before the doubling, so a 16.5px margin truncates
        // to 16 and gives ld = 32.
        int ld = (int) activity.getBaseContext().getResources().getDimension(R.dimen.item_left_rigth_margin) * 2;
        mOffsetHeight = ScreenUtils.dip2px(activity, 200);
        mImageWidth = ScreenUtils.getScreenWith(activity) - ld;
        // For example, a 1080px-wide screen with ld = 32 gives 1048, and 1048 * 0.66 = 691.68,
        // which truncates to 691.
        mImageWidth = (int) (mImageWidth * 0.66);
        mDisplayHeight = ScreenUtils.getScreenHeight(activity);
        mInflater = LayoutInflater.from(activity);
        this.mtx = activity;
        this.mCurrentFragment = currentfragmentTag;
        this.mModels = models;
        this.mShowMyAction = showmyaction;
        options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        // Avatar loads show a round placeholder, crop to the center, then apply the circle
        // transform, with full disk caching.
        circleoptions = new RequestOptions().placeholder(R.drawable.shape_circle_bg)
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, final int position) {
        // The position passed in is used only here; listeners below read their model back from
        // view tags instead of from this position.
        final MyZanPojo model = mModels.get(position);
        View mRootView = holder.mRootView;
        TextView tv = mRootView.findViewById(R.id.my_zan_item_link_tv);
        // The title is shown after a fixed bracketed prefix.
        tv.setText("[原文] " + model.getTitle());
        View linkcontainerview = mRootView.findViewById(R.id.my_zan_item_link_v);
        // The model is stored as a tag and each rebind overwrites it, so a click always reads the
        // model currently bound to this recycled row.
        linkcontainerview.setTag(R.string.tag_string_1, model);
        linkcontainerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyZanPojo myzanpojo = (MyZanPojo) view.getTag(R.string.tag_string_1);
                // Base class strings are compared through equals on the AppUtils constants, so a
                // null base class matches no branch and the tap does nothing.
                String baseclass = myzanpojo.getBaseClass();
                //jiong
                if (AppUtils.JIONG_BASE_CLASS_JIONG.equals(baseclass)) {
                    Map<String, String> content = new HashMap<String, String>();
                    // Each request sends the item id and the current user's uid, and names the
                    // handler codes that the reply will arrive under.
                    content.put("ids", myzanpojo.getId() + "");
                    content.put("userid", DataUtils.getUid(mtx));
                    Weburl wb = new Weburl();
                    wb.AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php",
                            content,
                            1281,
                            1280,
                            mHandler);
                }
                // This second constant takes the same endpoint and reply code as the first, so
                // both land in the 1281 case.
                if (AppUtils.JIONG_BASE_CLASS_GX.equals(baseclass)) {
                    Map<String, String> content = new HashMap<String, String>();
                    content.put("ids", myzanpojo.getId() + "");
                    content.put("userid", DataUtils.getUid(mtx));
                    Weburl wb = new Weburl();
                    wb.AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php",
                            content,
                            1281,
                            1280,
                            mHandler);
                }
                //shf
                if (AppUtils.SHF_BASE_CLASS_SHF.equals(baseclass)) {
                    Map<String, String> content = new HashMap<String, String>();
                    content.put("ids", myzanpojo.getId() + "");
                    content.put("userid", DataUtils.getUid(mtx));
                    Weburl wb = new Weburl();
                    wb.AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_get_fresh.php",
                            content,
                            1283,
                            1282,
                            mHandler);
                }
                // This kind needs no network round trip and opens the system detail fragment at
                // once, passing its id under the key "ids" and no object.
                if (AppUtils.SYS_BASE_CLASS_SYS.equals(baseclass)) {
                    MainBaseActivity mActivity = (MainBaseActivity) mtx;
                    JSONObject params = new JSONObject();
                    params.put("from", mCurrentFragment);
                    params.put("time", "" + new Date().getTime());
                    params.put("ids", myzanpojo.getId());
                    mActivity.switchFragment(MainBaseActivity.SYS_DETAIL_FRAGMENT,
                            params.toJSONString(),
                            true,
                            R.anim.slide_right_in,
                            R.anim.slide_left_out,
                            null);
                }
                //dzh
                if (AppUtils.DZH_BASE_CLASS_DM.equals(baseclass)) {
                    Map<String, String> content = new HashMap<String, String>();
                    content.put("ids", myzanpojo.getId() + "");
                    content.put("userid", DataUtils.getUid(mtx));
                    Weburl wb = new Weburl();
                    wb.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php",
                            content,
                            1285,
                            1284,
                            mHandler);
                }
                if (AppUtils.DZH_BASE_CLASS_RKL.equals(baseclass)) {
                    Map<String, String> content = new HashMap<String, String>();
                    content.put("ids", myzanpojo.getId() + "");
                    content.put("userid", DataUtils.getUid(mtx));
                    Weburl wb = new Weburl();
                    wb.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php",
                            content,
                            1285,
                            1284,
                            mHandler);
                }
                if (AppUtils.DZH_BASE_CLASS_JZW.equals(baseclass)) {
                    Map<String, String> content = new HashMap<String, String>();
                    content.put("ids", myzanpojo.getId() + "");
                    content.put("userid", DataUtils.getUid(mtx));
                    Weburl wb = new Weburl();
                    wb.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php",
                            content,
                            1285,
                            1284,
                            mHandler);
                }
                if (AppUtils.DZH_BASE_CLASS_XHY.equals(baseclass)) {
                    Map<String, String> content = new HashMap<String, String>();
                    content.put("ids", myzanpojo.getId() + "");
                    content.put("userid", DataUtils.getUid(mtx));
                    Weburl wb = new Weburl();
                    wb.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php",
                            content,
                            1285,
                            1284,
                            mHandler);
                }
                //article
                if (AppUtils.ARTICLE_BASE_CLASS_XGS.equals(baseclass)) {
                    MainBaseActivity mActivity = (MainBaseActivity) mtx;
                    JSONObject params = new JSONObject();
                    params.put("from", mCurrentFragment);
                    params.put("time", "" + new Date().getTime());
                    params.put("id", myzanpojo.getId());
                    params.put("baseClass", myzanpojo.getBaseClass());
                    mActivity.switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT,
                            params.toJSONString(),
                            true,
                            R.anim.slide_right_in,
                            R.anim.slide_left_out,
                            null);
                }
            }
        });
        ImageView iv = mRootView.findViewById(R.id.my_zan_item_head_user_iv);
        // The avatar is loaded with the circular options; Glide ties the request to the activity's
        // lifecycle.
        Glide.with(mtx).load(model.getUserImg())
                .apply(circleoptions)
                .into(iv);
        iv.setTag(R.string.tag_string_2, model);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the model from its own tag key, which keeps it apart from the link view's
                // tag and the delete tag.
                MyZanPojo _model = (MyZanPojo) view.getTag(R.string.tag_string_2);
                MainBaseActivity mActivity = (MainBaseActivity) mtx;
                JSONObject params = new JSONObject();
                params.put("from", mCurrentFragment);
                params.put("time", "" + new Date().getTime());
                params.put("userId", _model.getUserId());
                params.put("userImg", _model.getUserImg());
                // Opens the user fragment with the user id and avatar URL, passing no object.
                mActivity.switchFragment(MainBaseActivity.USER_FRAGMENT,
                        params.toJSONString(),
                        true,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out, null);
            }
        });
        TextView aa = mRootView.findViewById(R.id.my_zan_item_head_user_name_tv);
        aa.setText(model.getUserName());
        View actionview = mRootView.findViewById(R.id.my_zan_item_my_action_container);
        // Both branches set the visibility, because a recycled row may still carry the state left
        // by its previous bind.
        if (mShowMyAction) {
            actionview.setVisibility(View.VISIBLE);
            TextView actiondescr = actionview.findViewById(R.id.my_zan_item_my_action_descr_tv);
            View opt = actionview.findViewById(R.id.my_zan_item_my_action_del_v);
            opt.setTag(R.string.tag_string_3, model);
            opt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyZanPojo temp = (MyZanPojo) view.getTag(R.string.tag_string_3);
                    // A new dialog is inflated on each tap, so repeated taps each open their own
                    // dialog.
                    final Dialog mDialog = new Dialog(mtx);
                    View dialogview = View.inflate(mtx, R.layout.dialog_my, null);
                    TextView dgmyheadtitletv = dialogview.findViewById(R.id.dg_my_head_title_tv);
                    TextView dgmymiddlecontenttv = dialogview.findViewById(R.id.dg_my_middle_content_tv);
                    View dgmybottomsurebtnv = dialogview.findViewById(R.id.dg_my_bottom_sure_btn_v);
                    View dgmybottomcanclebtnv = dialogview.findViewById(R.id.dg_my_bottom_cancle_btn_v);
                    // Fixed title and question text for the confirmation.
                    dgmyheadtitletv.setText("提示");
                    dgmymiddlecontenttv.setText("确定要取消点赞吗？");
                    mDialog.setContentView(dialogview);
                    dgmybottomcanclebtnv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                    // Only the confirm button deletes; cancel just dismisses and leaves the list
                    // unchanged.
                    dgmybottomsurebtnv.setOnClickListener(new MyDialogClickListenr(temp, mDialog));
                    // A transparent window background lets the dialog layout's own shape show
                    // instead of the default dialog frame.
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mDialog.show();
                }
            });
            actiondescr.setVisibility(View.VISIBLE);
            // In this mode the description line shows the model's creation date.
            actiondescr.setText(model.getCreateDate());
        } else {
            actionview.setVisibility(View.GONE);
        }
        TextView temp = mRootView.findViewById(R.id.my_zan_item_head_user_chenghao_tv);
        temp.setText(model.getChenghao());
    }

    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View v = mInflater.inflate(R.layout.item_my_zan_list, parent, false);
        return new CommonViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so its size reflects any removal done by the confirm
        // listener.
        return mModels.size();
    }

    @Override
    public void onViewRecycled(@NonNull CommonViewHolder holder) {
        super.onViewRecycled(holder);
        View itemview = holder.mRootView;
        // The ids looked up here belong to the my_comment item views; each lookup is null-checked,
        // and Glide clear runs only for a view that exists in this row.
        ImageView usericon = itemview.findViewById(R.id.my_comment_item_head_user_iv);
        if (usericon != null) {
            Glide.with(mtx).clear(usericon);
        }
        ImageView comimageview = itemview.findViewById(R.id.my_comment_item_comment_iv);
        if (comimageview != null)
            Glide.with(mtx).clear(comimageview);
    }

    /**
     * Holds the model to delete and the dialog to close, so the confirm click acts on the row that
     * opened that dialog, not on the position it now holds.
     */
    private class MyDialogClickListenr implements View.OnClickListener {

        private MyZanPojo mMyZanPojo;
        private Dialog mdg;

        public MyDialogClickListenr(MyZanPojo myZanPojo, Dialog dg) {
            this.mMyZanPojo = myZanPojo;
            this.mdg = dg;
        }

        @Override
        public void onClick(View view) {
            // The delete request is keyed by the model's auid, not by the id used for navigation.
            ActionUtils.deleteZan(mMyZanPojo.getAuid(),
                    mtx,
                    mCurrentFragment);
            // The model is removed from the list right after deleteZan returns, with no wait on
            // any reply in this class; List.remove(Object) drops the first element equal to it.
            mModels.remove(mMyZanPojo);
            // A full data-set refresh is used instead of a position-based remove notice, so every
            // visible row is rebound.
            MyZanListAdapter.this.notifyDataSetChanged();
            mdg.dismiss();
        }
    }
}
