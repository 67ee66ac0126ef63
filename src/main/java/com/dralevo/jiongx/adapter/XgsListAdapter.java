/*
 * Binds article rows in a RecyclerView. A model may instead carry a NativeExpressADView, and then
 * its row shows only that ad. Article rows show the title, greyed when the read-history database
 * holds the article's id, plus the author name, a round avatar and a view count. Tapping records
 * the id as read and asks the host MainBaseActivity to open the web detail fragment.
 * customNotifyDataSetChanged appends new articles and may insert one unused ad from
 * ADSSmallNativeManager at a random spot. With the my-action flag set, rows also offer a confirmed
 * delete.
 */
package com.dralevo.jiongx.adapter;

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
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.db.DBManager_xgs_read_his;
import com.dralevo.jiongx.pojo.XgsArticlePojo;
import com.dralevo.jiongx.utils.ADSSmallNativeManager;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AdsUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class XgsListAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * This is the caller's list. It holds both article models and ad-only placeholder models,
     * grows in customNotifyDataSetChanged and shrinks in the delete listener.
     */
    private List<XgsArticlePojo> mModels;
    private Activity mtx;
    private String mCurrentFragment;
    private LayoutInflater mInflater;
    private RequestOptions circleoptions;
    private boolean mShowMyAction;

    public XgsListAdapter(Activity context, List<XgsArticlePojo> models, String currentFragment, boolean showMyAction) {
        mInflater = LayoutInflater.from(context);
        mtx = context;
        this.mModels = models;
        this.mShowMyAction = showMyAction;
        mCurrentFragment = currentFragment;
        circleoptions = new RequestOptions().placeholder(R.drawable.shape_circle_bg).centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder zsViewHolder, int position) {
        final XgsArticlePojo articlePojo = mModels.get(position);
        View mRootView = zsViewHolder.mRootView;
        LinearLayout adsBanner = mRootView.findViewById(R.id.item_jd_ads_container);
        View clickView = mRootView.findViewById(R.id.item_jd_content_container);
        // A model carrying an ad view becomes an ad-only row: the ad container is shown, the
        // article content is hidden, and the method returns before any article binding.
        try {
            if (articlePojo.getNativeExpressADView() != null) {
                adsBanner.setVisibility(View.VISIBLE);
                clickView.setVisibility(View.GONE);
                NativeExpressADView nativeExpressADView = articlePojo.getNativeExpressADView();
                // A view can have only one parent, so the ad is detached from whichever container
                // held it before being added here.
                adsBanner.removeAllViews();
                if (nativeExpressADView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                }
                adsBanner.addView(nativeExpressADView);
                // render() runs on every bind of an ad row, after the view is attached.
                nativeExpressADView.render();
                return;
            } else {
                adsBanner.setVisibility(View.GONE);
                clickView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            adsBanner.setVisibility(View.GONE);
            clickView.setVisibility(View.GONE);
            return;
        }

        TextView countTextView = (TextView) mRootView.findViewById(R.id.item_jd_title_tv);
        TextView zanTextView = (TextView) mRootView.findViewById(R.id.item_jd_cnt_tv);
        countTextView.setText(articlePojo.getTitle());
        // A database helper is created on each bind. A non-null result for the id means the
        // article was opened before, so its title is drawn grey instead of black.
        DBManager_xgs_read_his dbManager = new DBManager_xgs_read_his(mtx);
        Object dbModelHolder = dbManager.getId(articlePojo.getId());
        if (dbModelHolder != null) {
            countTextView.setTextColor(ContextCompat.getColor(mtx, R.color.colorPrimaryFontGrey_999999));
        } else {
            countTextView.setTextColor(ContextCompat.getColor(mtx, R.color.colorPrimaryFontBlack));
        }

        TextView userTv = (TextView) mRootView.findViewById(R.id.item_jd_user_name_tv);
        userTv.setText(articlePojo.getUserName());
        ImageView historyUserIv = mRootView.findViewById(R.id.item_jd_user_iv);
        Glide.with(mtx)
                .asDrawable()
                .load(DataUtils.getGlideUrl(articlePojo.getUserImg(), mtx))
                .apply(circleoptions)
                .into(historyUserIv);

        // A view count of zero or less shows no text; a positive count is formatted by
        // DataUtils.getZanStr.
        Integer zanInt = articlePojo.getViewCnt();
        if (zanInt > 0) {
            zanTextView.setText(DataUtils.getZanStr(zanInt));
        } else {
            zanTextView.setText("");
        }
        // The model is stored on the row so the click handler reads the item bound now, not one
        // from an earlier bind.
        mRootView.setTag(R.string.tag_string_4, articlePojo);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XgsArticlePojo entity = (XgsArticlePojo) v.getTag(R.string.tag_string_4);
                JSONObject argumentJson = new JSONObject();
                argumentJson.put("from", mCurrentFragment);
                argumentJson.put("id", entity.getId());
                argumentJson.put("time", "" + (new Date().getTime()));
                argumentJson.put("baseClass", entity.getBaseClass());
                // The id is written to read history before navigating, so the title turns grey the
                // next time this row is bound.
                DBManager_xgs_read_his dbManager_xgs_read_his = new DBManager_xgs_read_his(mtx);
                dbManager_xgs_read_his.add(entity.getId());
                MainBaseActivity activity = (MainBaseActivity) mtx;
                activity.switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT,
                        argumentJson.toJSONString(),
                        true,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        null);
            }
        });

        View myActionContainer = mRootView.findViewById(R.id.item_article_my_action_container);
        if (mShowMyAction) {
            myActionContainer.setVisibility(View.VISIBLE);
            TextView descrView = (TextView) myActionContainer.findViewById(R.id.item_article_my_action_descr_tv);
            View delView = (View) myActionContainer.findViewById(R.id.item_article_my_action_del_v);
            delView.setTag(R.string.tag_string_2, articlePojo);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final XgsArticlePojo currentArticle = (XgsArticlePojo) v.getTag(R.string.tag_string_2);
                    // The positive button runs MyDialogClickListenr. The negative handler is
                    // empty, so only AlertDialog's default dismissal closes the dialog.
                    new AlertDialog.Builder(mtx).setTitle("提示")
                            .setMessage("确定要删除此帖吗？")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("确定", new MyDialogClickListenr(currentArticle))
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                }
            });
            descrView.setVisibility(View.VISIBLE);
            descrView.setText(articlePojo.getCreateDate());
        } else {
            myActionContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_article_list, viewGroup, false);
        return new CommonViewHolder(view);
    }

    /**
     * Appends newly loaded articles to the model list and inserts at most one ad row among them.
     * That happens only when ads are enabled, a detached ad view exists and more than five rows
     * would follow the last ad.
     */
    public void customNotifyDataSetChanged(List<XgsArticlePojo> mCommentPojoTmps) {
        int lastAdPosition = 0;
        //获取最后广告的position

        for (int i = 0; i < mModels.size(); i++) {
            XgsArticlePojo xgsArticlePojo = mModels.get(i);
            if (xgsArticlePojo.getNativeExpressADView() != null) {
                lastAdPosition = i;
            }
        }

        // Counts the rows that would follow the last ad once the new page is added. For 10 rows
        // with the last ad at index 4 and 3 new articles, 10 + 3 - 1 - 4 = 8, which passes the
        // greater-than-5 test below.
        int lengthTmp = mModels.size() + mCommentPojoTmps.size() - 1 - lastAdPosition;

        List<NativeExpressADView> smallAdViewList = ADSSmallNativeManager.getInstance().getSmallAdViewList();
        NativeExpressADView nativeExpressADView = null;

        List<NativeExpressADView> adViewTmp = new ArrayList<>();
        // Ad views that already have a parent are in use in some container, so only detached ones
        // are candidates.
        for (NativeExpressADView expressADView : smallAdViewList) {
            if (expressADView.getParent() != null) {
                continue;
            }
            adViewTmp.add(expressADView);
        }
        if (adViewTmp != null && adViewTmp.size() > 0) {
            int bound = adViewTmp.size();
            // Math.random() is below 1, so the index falls in 0 to bound - 1; with 3 candidates it
            // is 0, 1 or 2.
            int currentIndex = (int) (Math.random() * bound);
            if (currentIndex >= 0 && currentIndex < adViewTmp.size()) {
                nativeExpressADView = adViewTmp.get(currentIndex);
            }
        }

        // Every condition must hold and the new page must not be empty; otherwise the page is
        // appended as is, with no ad.
        if (AdsUtils.showAds() && nativeExpressADView != null && lengthTmp > 5 && mCommentPojoTmps.size() > 0) {
            Random random = new Random();
            int ranIndex = random.nextInt(mCommentPojoTmps.size());

            // The ad placeholder goes right before the new article at ranIndex. With 3 new
            // articles and ranIndex 1, the appended order is article 0, ad, article 1, article 2.
            for (int i = 0; i < mCommentPojoTmps.size(); i++) {
                if (i == ranIndex) {
                    XgsArticlePojo xgsArticlePojo0 = new XgsArticlePojo();
                    xgsArticlePojo0.setNativeExpressADView(nativeExpressADView);
                    // The placeholder is a new XgsArticlePojo holding just the ad view, which is
                    // the field onBindViewHolder checks to pick the ad branch.
                    mModels.add(xgsArticlePojo0);
                }
                mModels.add(mCommentPojoTmps.get(i));
            }
        } else {
            mModels.addAll(mCommentPojoTmps);
        }
        // The whole list is redrawn, not just the appended range.
        notifyDataSetChanged();
        // Asks the ad manager to refresh its pool once the page has been added.
        ADSSmallNativeManager.getInstance().refreshAd(mtx);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        View mRootView = holder.mRootView;
        // On recycle, the pending avatar load is cleared and the ad container emptied. Emptying it
        // leaves the ad view with no parent, so customNotifyDataSetChanged can pick it again and a
        // later bind can attach it elsewhere.
        ImageView userImageView = mRootView.findViewById(R.id.item_jd_user_iv);
        if (userImageView != null) {
            Glide.with(mtx).clear(userImageView);
        }
        LinearLayout adsBanner = mRootView.findViewById(R.id.item_jd_ads_container);
        if (adsBanner != null) {
            adsBanner.removeAllViews();
        }
    }

    /**
     * Positive-button handler of the delete dialog; it holds the article to delete and edits the
     * shared model list.
     */
    private class MyDialogClickListenr implements DialogInterface.OnClickListener {
        private XgsArticlePojo mXgsArticlePojo;

        public MyDialogClickListenr(XgsArticlePojo currentArticle) {
            this.mXgsArticlePojo = currentArticle;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Requests the delete through ActionUtils with the article's id and base class. It
            // then drops the first equal model from the list and redraws every row.
            ActionUtils.deleteItem(this.mXgsArticlePojo.getId(), this.mXgsArticlePojo.getBaseClass());
            mModels.remove(mXgsArticlePojo);
            notifyDataSetChanged();
        }
    }
}
