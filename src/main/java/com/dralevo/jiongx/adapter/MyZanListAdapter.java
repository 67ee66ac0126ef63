/*
 * Lists the user's MyZanPojo records. Each row has a link to the source item, the author's round
 * avatar, name and chenghao, and an optional area with the record's date and a delete button.
 * Tapping the link picks a route by the record's baseClass. Some classes open a fragment at once.
 * The others post the id and user id to the server, and mHandler parses the reply and opens
 * ITEM_DETAIL_FRAGMENT with the first parsed item. Confirming delete calls ActionUtils.deleteZan,
 * removes the record from the shared list and redraws the rows. Recycled rows have their Glide
 * loads cleared.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.DzhParse;
import com.dralevo.jiongx.parse.JinjuParse;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.parse.ShfParse;
import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.MyZanPojo;
import com.dralevo.jiongx.pojo.ShfPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyZanListAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private LayoutInflater mInflater;
    private Activity mtx;
    private List<MyZanPojo> mModels;
    private int mDisplayHeight;
    private int mOffsetHeight;
    private int mImageWidth;

    private RequestOptions options;
    private RequestOptions circleoptions;
    private String mCurrentFragment;

    /**
     * Set once in the constructor. When false, the date and delete area is hidden and no delete
     * listener is attached.
     */
    private boolean mShowMyAction = false;

    public MyZanListAdapter(Activity c, List<MyZanPojo> models, String from, boolean showMyAction) {
        Context con = c.getBaseContext();
        // The cast applies before the multiply, so a dimension of 16.5 px gives 16 * 2 = 32. On a
        // 1080 px wide screen the image width is then (1080 - 32) * 0.66 = 691.68, which is
        // truncated to 691.
        int margin = (int) con.getResources().getDimension(R.dimen.def_left_rigth_margin) * 2;
        mOffsetHeight = ScreenUtils.dip2px(c, 200);
        int w = ScreenUtils.getScreenWith(c);
        mImageWidth = w - margin;
        double d = mImageWidth * (0.66);
        mImageWidth = (int) d;
        mDisplayHeight = ScreenUtils.getScreenHeight(c);

        mInflater = LayoutInflater.from(c);
        mtx = c;
        mCurrentFragment = from;
        mModels = models;

        mShowMyAction = showMyAction;

        options = new RequestOptions()
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);

        // Avatar loads show a circular placeholder shape, then a center-cropped image cut to a
        // circle, with both source and transformed results kept in Glide's disk cache.
        circleoptions = new RequestOptions().placeholder(R.drawable.shape_circle_bg).centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_my_zan_list, parent, false);

        CommonViewHolder cvh = new CommonViewHolder(view);
        return cvh;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        MyZanPojo mdp = mModels.get(position);
        View mRootView = holder.mRootView;

        ((TextView) mRootView.findViewById(R.id.my_zan_item_link_tv)).setText("[原文] " + mdp.getTitle());
        View linkv = mRootView.findViewById(R.id.my_zan_item_link_v);
        // Each clickable view stores the model under its own key (tag_string_1, 2 or 3), and its
        // listener reads the model back at click time.
        linkv.setTag(R.string.tag_string_1, mdp);
        linkv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyZanPojo mapj = (MyZanPojo) v.getTag(R.string.tag_string_1);
                // The branches are checked in turn against the AppUtils constants with equals. A
                // baseClass that is null or matches no constant makes the tap do nothing.
                final String baseClass = mapj.getBaseClass();
                if (AppUtils.JIONG_BASE_CLASS_JIONG.equals(baseClass)) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("ids", "" + mapj.getId());
                    paramsMap.put("userid", DataUtils.getUid(mtx));

                    // The reply comes back on mHandler as a message carrying one of the two codes
                    // given here. Only 1281 is handled for this route, so the other code leads to
                    // no action.
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", paramsMap, 1281, 1280, mHandler);
                }
                if (AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("ids", "" + mapj.getId());
                    paramsMap.put("userid", DataUtils.getUid(mtx));

                    // This class uses the same endpoint and codes as the branch above, so both end
                    // in the 1281 case of the handler.
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", paramsMap, 1281, 1280, mHandler);
                }
                if (AppUtils.SHF_BASE_CLASS_SHF.equals(baseClass)) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("ids", "" + mapj.getId());
                    paramsMap.put("userid", DataUtils.getUid(mtx));

                    // The reply is handled under code 1283 and parsed with ShfParse.parseShf.
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_get_fresh.php", paramsMap, 1283, 1282, mHandler);
                }
                if (AppUtils.SYS_BASE_CLASS_SYS.equals(baseClass)) {
                    MainBaseActivity mbac = (MainBaseActivity) mtx;
                    JSONObject jobj = new JSONObject();
                    jobj.put("from", mCurrentFragment);
                    jobj.put("time", "" + (new Date()).getTime());
                    jobj.put("ids", mapj.getId());

                    // These records open their detail fragment directly with the id, without a
                    // network round trip.
                    mbac.switchFragment(MainBaseActivity.SYS_DETAIL_FRAGMENT, jobj.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if (AppUtils.DZH_BASE_CLASS_DM.equals(baseClass)) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("ids", "" + mapj.getId());
                    paramsMap.put("userid", DataUtils.getUid(mtx));

                    // The four dzh classes share this endpoint and the 1285 handler case.
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", paramsMap, 1285, 1284, mHandler);
                }
                if (AppUtils.DZH_BASE_CLASS_RKL.equals(baseClass)) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("ids", "" + mapj.getId());
                    paramsMap.put("userid", DataUtils.getUid(mtx));

                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", paramsMap, 1285, 1284, mHandler);
                }
                if (AppUtils.DZH_BASE_CLASS_JZW.equals(baseClass)) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("ids", "" + mapj.getId());
                    paramsMap.put("userid", DataUtils.getUid(mtx));

                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", paramsMap, 1285, 1284, mHandler);
                }
                if (AppUtils.DZH_BASE_CLASS_XHY.equals(baseClass)) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("ids", "" + mapj.getId());
                    paramsMap.put("userid", DataUtils.getUid(mtx));

                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", paramsMap, 1285, 1284, mHandler);
                }
                if (AppUtils.ARTICLE_BASE_CLASS_XGS.equals(baseClass)) {
                    MainBaseActivity mbac = (MainBaseActivity) mtx;
                    JSONObject jobj = new JSONObject();
                    jobj.put("from", mCurrentFragment);
                    jobj.put("time", "" + (new Date()).getTime());
                    // The id is turned into a string before it is placed in the payload. The
                    // baseClass is passed on so the web detail fragment can tell which kind of
                    // content to load.
                    String auuid = mapj.getId()+"";
                    jobj.put("id", auuid);
                    jobj.put("baseClass", mapj.getBaseClass());
                    mbac.switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT, jobj.toJSONString(), true,
                            R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
                if (AppUtils.JINJU_BASE_CLASS_JINJU.equals(baseClass)) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("ids", "" + mapj.getId());
                    paramsMap.put("userid", DataUtils.getUid(mtx));

                    // The reply is handled under code 1287 and parsed with JinjuParse.parsePL.
                    new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jinju/app_get_jinju_by_id.php", paramsMap, 1287, 1286, mHandler);
                }
            }
        });

        ImageView head_iv = (ImageView) mRootView.findViewById(R.id.my_zan_item_head_user_iv);
        // The avatar address is resolved through DataUtils.getGlideUrl before loading, with the
        // circular options from the constructor.
        Glide.with(mtx).load(DataUtils.getGlideUrl(mdp.getUserImg(), mtx)).apply(circleoptions).into(head_iv);
        head_iv.setTag(R.string.tag_string_2, mdp);
        head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyZanPojo mapj = (MyZanPojo) v.getTag(R.string.tag_string_2);

                MainBaseActivity mbac = (MainBaseActivity) mtx;
                JSONObject jobj = new JSONObject();
                jobj.put("from", mCurrentFragment);
                jobj.put("time", "" + (new Date()).getTime());

                // The user fragment gets the author's id and image so it can show the avatar
                // straight away.
                jobj.put("userId", mapj.getUserId());
                jobj.put("userImg", mapj.getUserImg());
                mbac.switchFragment(MainBaseActivity.USER_FRAGMENT, jobj.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        ((TextView) mRootView.findViewById(R.id.my_zan_item_head_user_name_tv)).setText(mdp.getUserName());

        View myActionContainer = mRootView.findViewById(R.id.my_zan_item_my_action_container);
        if (mShowMyAction) {
            myActionContainer.setVisibility(View.VISIBLE);
            TextView descTv = (TextView) myActionContainer.findViewById(R.id.my_zan_item_my_action_descr_tv);
            View imgv = myActionContainer.findViewById(R.id.my_zan_item_my_action_del_v);
            imgv.setTag(R.string.tag_string_3, mdp);
            imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyZanPojo czp = (MyZanPojo) v.getTag(R.string.tag_string_3);
                    // A new dialog is built on each tap. Cancel only dismisses it, and confirm
                    // runs MyDialogClickListenr for the record read from the tag.
                    final Dialog dg = new Dialog(mtx);
                    View quxiaodzh = View.inflate(mtx, R.layout.dialog_my, null);
                    TextView title = (TextView) quxiaodzh.findViewById(R.id.dg_my_head_title_tv);
                    TextView content = (TextView) quxiaodzh.findViewById(R.id.dg_my_middle_content_tv);
                    View pos = quxiaodzh.findViewById(R.id.dg_my_bottom_sure_btn_v);
                    View neg = quxiaodzh.findViewById(R.id.dg_my_bottom_cancle_btn_v);
                    title.setText("提示");
                    content.setText("确定要取消点赞吗？");
                    dg.setContentView(quxiaodzh);
                    neg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dg.dismiss();
                        }
                    });
                    pos.setOnClickListener(new MyDialogClickListenr(czp, dg));
                    Window window = dg.getWindow();
                    // A color value of 0 is fully transparent, so only the dialog_my layout draws
                    // the dialog's background.
                    ColorDrawable dw = new ColorDrawable(0);
                    window.setBackgroundDrawable(dw);
                    dg.show();
                }
            });
            descTv.setVisibility(View.VISIBLE);
            // The date is shown only inside the action area, so rows without that area show no
            // date.
            descTv.setText(mdp.getCreateDate());
        } else {
            myActionContainer.setVisibility(View.GONE);
        }
        ((TextView) mRootView.findViewById(R.id.my_zan_item_head_user_chenghao_tv)).setText(mdp.getChenghao());
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * This is a field initializer, so it runs during construction and binds to the looper of the
     * constructing thread. The message callbacks therefore run on that thread, which can touch the
     * UI when the adapter is built on the main thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only the four codes below are handled, and any other message, including the
                // second code passed to each post, is ignored.
                switch (msg.what) {
                    case 1281: {
                        String json = (String) msg.obj;
                        List<JiongPojo> mjdp = JiongParse.parsePL(json);
                        // An empty parse result does nothing. Only the first parsed item is
                        // opened, and it is passed as the last switchFragment argument along with
                        // its id and baseClass in the JSON.
                        if (mjdp.size() > 0) {
                            MainBaseActivity mbac = (MainBaseActivity) mtx;
                            JSONObject jobj = new JSONObject();
                            jobj.put("from", mCurrentFragment);
                            jobj.put("time", "" + (new Date()).getTime());
                            String auuid = mjdp.get(0).getId()+"";
                            jobj.put("itemId", auuid);
                            jobj.put("baseClass", mjdp.get(0).getBaseClass());
                            mbac.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, jobj.toJSONString(), true,
                                    R.anim.slide_right_in, R.anim.slide_left_out, mjdp.get(0));
                        }
                        break;
                    }
                    case 1285: {
                        String json = (String) msg.obj;
                        List<DzhPojo> mjdp = DzhParse.parsePL(json);
                        if (mjdp.size() > 0) {
                            MainBaseActivity mbac = (MainBaseActivity) mtx;
                            JSONObject jobj = new JSONObject();
                            jobj.put("from", mCurrentFragment);
                            jobj.put("time", "" + (new Date()).getTime());
                            String auuid = mjdp.get(0).getId()+"";
                            jobj.put("itemId", auuid);
                            jobj.put("baseClass", mjdp.get(0).getBaseClass());
                            mbac.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, jobj.toJSONString(), true,
                                    R.anim.slide_right_in, R.anim.slide_left_out, mjdp.get(0));
                        }
                        break;
                    }
                    case 1283: {
                        String json = (String) msg.obj;
                        List<ShfPojo> mjdp = ShfParse.parseShf(json);
                        if (mjdp.size() > 0) {
                            MainBaseActivity mbac = (MainBaseActivity) mtx;
                            JSONObject jobj = new JSONObject();
                            jobj.put("from", mCurrentFragment);
                            jobj.put("time", "" + (new Date()).getTime());
                            String auuid = mjdp.get(0).getId()+"";
                            jobj.put("itemId", auuid);
                            jobj.put("baseClass", mjdp.get(0).getBaseClass());
                            mbac.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, jobj.toJSONString(), true,
                                    R.anim.slide_right_in, R.anim.slide_left_out, mjdp.get(0));
                        }
                        break;
                    }
                    case 1287: {
                        String json = (String) msg.obj;
                        List<JinjuPojo> mjdp = JinjuParse.parsePL(json);
                        if (mjdp.size() > 0) {
                            MainBaseActivity mbac = (MainBaseActivity) mtx;
                            JSONObject jobj = new JSONObject();
                            jobj.put("from", mCurrentFragment);
                            jobj.put("time", "" + (new Date()).getTime());
                            String auuid = mjdp.get(0).getId()+"";
                            jobj.put("itemId", auuid);
                            jobj.put("baseClass", mjdp.get(0).getBaseClass());
                            mbac.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, jobj.toJSONString(), true,
                                    R.anim.slide_right_in, R.anim.slide_left_out, mjdp.get(0));
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // A bad cast of msg.obj, a null list from a parser or any failure in
                // switchFragment is caught here and logged, so a bad reply only leaves the tap
                // without effect.
                e.printStackTrace();
            }
        }
    };

    /**
     * Holds the record and the dialog it was opened for, so confirming acts on that record even if
     * the row has been rebound since.
     */
    private class MyDialogClickListenr implements View.OnClickListener {
        private MyZanPojo mMyZanPojo;
        private Dialog mdg;

        public MyDialogClickListenr(MyZanPojo czp, Dialog dg) {
            mMyZanPojo = czp;
            mdg = dg;
        }

        @Override
        public void onClick(View v) {
            // The server-side delete is started first. The local list then drops the record by
            // equals, which also changes the caller's list because it is the same object.
            ActionUtils.deleteZan(mMyZanPojo.getAuid(), mtx, mCurrentFragment);
            mModels.remove(mMyZanPojo);
            // A full data-set refresh is used, so every visible row is rebound after the removal.
            MyZanListAdapter.this.notifyDataSetChanged();
            mdg.dismiss();
        }
    }

    /**
     * Clearing the Glide requests stops a load that is still running from writing into a view now
     * used by another row. Each lookup is null-checked because findViewById returns null when the
     * id is not in this row's layout.
     */
    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        View mRootView = holder.mRootView;
        ImageView headuseriv = (ImageView) mRootView.findViewById(R.id.my_zan_item_head_user_iv);
        if (null != headuseriv) {
            Glide.with(mtx).clear(headuseriv);
        }
        ImageView contentiv = (ImageView) mRootView.findViewById(R.id.my_comment_item_comment_iv);
        if (null != contentiv) {
            Glide.with(mtx).clear(contentiv);
        }
    }
}
