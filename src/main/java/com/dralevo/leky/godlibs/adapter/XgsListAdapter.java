/*
 * Lists XgsArticlePojo articles in a RecyclerView in which some rows are ad placeholders that hold
 * only a NativeExpressADView. customNotifyDataSetChanged appends each new page of articles and may
 * slip one unattached ad into it. onBindViewHolder then shows either the ad or the article content
 * inside the same item_article_list layout. A tap on a row records its id in the read-history
 * database, which turns the title grey, then opens the web detail fragment in the hosting
 * MainBaseActivity.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.db.DBManager_xgs_read_his;
import com.dralevo.leky.godlibs.pojo.XgsArticlePojo;
import com.dralevo.leky.godlibs.utils.ADSSmallNativeManager;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AdsUtils;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class XgsListAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * Holds the caller's list object directly, with article rows and ad rows mixed; positions
     * index into it.
     */
    private List<XgsArticlePojo> mModels;

    private Activity mtx;
    private LayoutInflater mInflater;
    private String mCurrentFragment;


    /**
     * When set, rows show the creation date and a delete button guarded by a confirmation
     * AlertDialog.
     */
    private boolean mShowMyAction;
    private RequestOptions circleoptions;

    public XgsListAdapter(Activity ctx, List<XgsArticlePojo> models, String currentFragment, boolean showMyAction) {
        mInflater = LayoutInflater.from(ctx);
        mtx = ctx;
        mModels = models;
        mShowMyAction = showMyAction;
        mCurrentFragment = currentFragment;
        circleoptions = new RequestOptions()
                .placeholder(R.drawable.shape_circle_bg).centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = mInflater.inflate(R.layout.item_article_list, parent, false);
        return new CommonViewHolder(itemView);
    }

    // Appends the new items, inserting one unused native ad at a random position
    // when enough items follow the last ad already in the list.
    public void customNotifyDataSetChanged(List<XgsArticlePojo> models){
        // currPos ends as the index of the last ad row, or 0 when the list has no ad.
        int currPos=0;
        for(int i=0;i<mModels.size();i++){
            XgsArticlePojo xgsArticlePojo= mModels.get(i);
            if(xgsArticlePojo.getNativeExpressADView()!=null){
                currPos=i;
            }
        }
        // remainCount is how many rows would follow that last ad once models is appended. For
        // example, 10 rows with the last ad at index 3 plus 4 new items give 10+4-1-3 = 10.
        int remainCount=mModels.size()+models.size()-1-currPos;

        List<NativeExpressADView> adList= ADSSmallNativeManager.getInstance().getSmallAdViewList();
        List<NativeExpressADView> fitAdList=new ArrayList<NativeExpressADView>();
        // Only ad views without a parent qualify, so an ad already attached to a row is not picked
        // again.
        for(NativeExpressADView nav:adList){
            if(nav.getParent()==null){
                fitAdList.add(nav);
            }
        }
        NativeExpressADView currNativeExpressADView=null;
        if(fitAdList.size()>0){
            int max=fitAdList.size();
            // Math.random() returns a value in [0,1), so the index falls in 0..max-1.
            int rannum=(int) (Math.random() * max);
            if(rannum>=0&&rannum<fitAdList.size()){
                currNativeExpressADView=fitAdList.get(rannum);
            }
        }

        // An ad is inserted only when ads are enabled, a free ad exists, more than five rows would
        // follow the last ad and the new page is not empty. Otherwise the page is appended
        // unchanged.
        if(AdsUtils.showAds() && currNativeExpressADView!=null && remainCount>5 &&models.size()>0){
            // The ad goes just before the new item at index num. For example, 4 new items with num
            // 2 give a, b, ad, c, d.
            int num=new Random().nextInt(models.size());
            for(int i=0;i<models.size();i++){
                if(i==num){
                    XgsArticlePojo xgsArticlePojo=new XgsArticlePojo();
                    xgsArticlePojo.setNativeExpressADView(currNativeExpressADView);
                    mModels.add(xgsArticlePojo);
                }
                XgsArticlePojo xgsArticlePojo= models.get(i);
                mModels.add(xgsArticlePojo);
            }
        }else{
            mModels.addAll(models);
        }
        // Rebinds every row, then calls refreshAd on the shared ad manager after each append.
        notifyDataSetChanged();
        ADSSmallNativeManager.getInstance().refreshAd(mtx);
    }


    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        final XgsArticlePojo pojo = mModels.get(position);
        View mRootView = holder.mRootView;

        LinearLayout item_jd_ads_container= mRootView.findViewById(R.id.item_jd_ads_container);
        View item_jd_content_container= mRootView.findViewById(R.id.item_jd_content_container);

        try{
            // Ad rows show only the ad container and return before any of the article binding
            // below.
            if(pojo.getNativeExpressADView()!=null) {
                item_jd_ads_container.setVisibility(View.VISIBLE);
                item_jd_content_container.setVisibility(View.GONE);
                NativeExpressADView currNativeExpressADView = pojo.getNativeExpressADView();
                // A view can have only one parent, so the ad is detached from wherever it sits
                // before being added here; otherwise addView would throw.
                item_jd_ads_container.removeAllViews();
                if (currNativeExpressADView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) currNativeExpressADView.getParent()).removeView(currNativeExpressADView);
                }
                item_jd_ads_container.addView(currNativeExpressADView);
                currNativeExpressADView.render();
                return;
            }else{
                item_jd_ads_container.setVisibility(View.GONE);
                item_jd_content_container.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            // On any failure both containers are hidden, leaving the row blank.
            item_jd_ads_container.setVisibility(View.GONE);
            item_jd_content_container.setVisibility(View.GONE);
            return;
        }


        TextView head_title_tv = mRootView.findViewById(R.id.item_jd_title_tv);
        TextView head_cnt_tv = mRootView.findViewById(R.id.item_jd_cnt_tv);

        head_title_tv.setText(pojo.getTitle());
        // A new DBManager_xgs_read_his is created on every bind. A non-null getId result marks the
        // article as read and gives it a grey title; otherwise the title is black. Both colors are
        // set so a recycled row keeps no old color.
        DBManager_xgs_read_his dbManager_xgs_read_his=new DBManager_xgs_read_his(mtx);
        if(dbManager_xgs_read_his.getId(pojo.getId())!=null){
            head_title_tv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontGrey3));
        }else{
            head_title_tv.setTextColor(ContextCompat.getColor(mtx,R.color.colorPrimaryFontBlack));
        }

        TextView bottom_user_name_tv = mRootView.findViewById(R.id.item_jd_user_name_tv);
        bottom_user_name_tv.setText(pojo.getUserName());

        ImageView bottom_user_iv = mRootView.findViewById(R.id.item_jd_user_iv);
        Glide.with(mtx).asDrawable().load(pojo.getUserImg()).apply(circleoptions).into(bottom_user_iv);

        Integer viewCnt = pojo.getViewCnt();
        // Counts above zero are formatted by DataUtils.getZanStr; otherwise the text is left
        // empty.
        if(viewCnt>0){
            head_cnt_tv.setText(DataUtils.getZanStr(viewCnt));
        }else{
            head_cnt_tv.setText("");
        }


        // The click handler reads the article from this tag rather than from the bind-time
        // variable.
        mRootView.setTag(R.string.tag_string_4, pojo);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XgsArticlePojo pojo = (XgsArticlePojo) v.getTag(R.string.tag_string_4);
                JSONObject json = new JSONObject();
                json.put("from", mCurrentFragment);
                json.put("id", pojo.getId());
                json.put("time", "" + new Date().getTime());
                json.put("baseClass", pojo.getBaseClass());

                // Records the id as read before navigating, so the title is grey the next time
                // this row is bound.
                DBManager_xgs_read_his dbManager_xgs_read_his=new DBManager_xgs_read_his(mtx);
                dbManager_xgs_read_his.add(pojo.getId());

                // The cast fails on tap unless mtx is a MainBaseActivity.
                MainBaseActivity activity = (MainBaseActivity) mtx;
                activity.switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT, json.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });


        final View myActionContainer = mRootView.findViewById(R.id.item_article_my_action_container);

        // Both branches set visibility explicitly, so the result does not depend on the layout's
        // default.
        if (mShowMyAction) {
            myActionContainer.setVisibility(View.VISIBLE);
            TextView myActionDescr = myActionContainer.findViewById(R.id.item_article_my_action_descr_tv);
            final View myActionDel = myActionContainer.findViewById(R.id.item_article_my_action_del_v);
            myActionDel.setTag(R.string.tag_string_2, pojo);
            myActionDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final XgsArticlePojo xgsArticlePojo = (XgsArticlePojo) v.getTag(R.string.tag_string_2);
                    // Confirming runs MyDialogClickListenr. The cancel handler is empty because
                    // AlertDialog closes itself after a button click.
                    new AlertDialog.Builder(mtx).setTitle("提示").setMessage("确定要删除此帖吗？").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new MyDialogClickListenr(xgsArticlePojo)).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });
            myActionDescr.setVisibility(View.VISIBLE);
            myActionDescr.setText(pojo.getCreateDate());
        } else {
            myActionContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Clears only the avatar's Glide request, the one image this adapter loads through Glide.
     */
    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView userImage = holder.mRootView.findViewById(R.id.item_jd_user_iv);
        if (userImage != null) {
            Glide.with(mtx).clear(userImage);
        }
    }

    /**
     * Positive-button handler for the delete dialog, bound to a single article.
     */
    private class MyDialogClickListenr implements DialogInterface.OnClickListener {
        private XgsArticlePojo mXgsArticlePojo;

        public MyDialogClickListenr(XgsArticlePojo xgsArticlePojo) {
            mXgsArticlePojo = xgsArticlePojo;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Deletes through ActionUtils by id and base class, removes the article from the list
            // by equals and rebinds all rows. No dismiss call is needed because the AlertDialog
            // closes itself.
            ActionUtils.deleteItem(mXgsArticlePojo.getId(), mXgsArticlePojo.getBaseClass());
            mModels.remove(mXgsArticlePojo);
            notifyDataSetChanged();
        }
    }
}
