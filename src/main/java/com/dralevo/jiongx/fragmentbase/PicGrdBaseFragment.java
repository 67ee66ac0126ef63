/*
 * Full-screen viewer for a list of images passed in the "param" JSON: "po" is the index to start
 * at and "datas" holds img, gif, baseClass and subClass for each entry. A ViewPager shows the
 * entries through PhotoView, and a header shows "current/total". A download button saves the
 * current entry after storage permission is granted. The pager fills its pages from a fixed pool
 * of mCount inflated views, chosen by position modulo mCount. The field po is the selected index
 * and is shared by the page listener, the header text and the download handler.
 */
package com.dralevo.jiongx.fragmentbase;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.listener.DownLoader;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.dralevo.jiongx.utils.PermissionUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PicGrdBaseFragment extends BackHandleFragment {

    /**
     * Five views are enough while the ViewPager keeps its default of one page on each side, so at
     * most three pages are attached; for positions 4, 5 and 6 the pool slots are 4, 0 and 1. If
     * more than five pages were live at once, two positions would ask for the same view.
     */
    private static int mCount = 5;
    public List<JiongPojo> mPicItemPojos = new ArrayList<>();
    /**
     * Zero-based index of the selected page; the header shows po + 1.
     */
    private int po = 0;
    public ViewPager pic_grd_item_vp;
    private View pic_grd_item_download_v;
    private TextView pic_grd_item_head_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_grd, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                // "po" must be present, because a missing key yields a null Integer and unboxing
                // it into the int field throws.
                po = jsonObject.getInteger("po");
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                // Cleared first so that the list holds only the entries from this param.
                mPicItemPojos.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject subJson = jsonArray.getJSONObject(i);
                    JiongPojo model = new JiongPojo();
                    model.setImg(subJson.getString("img"));
                    model.setGif(subJson.getString("gif"));
                    model.setBaseClass(subJson.getString("baseClass"));
                    model.setSubClass(subJson.getString("subClass"));
                    mPicItemPojos.add(model);
                }
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        LayoutInflater mLi = LayoutInflater.from(getActivity());
        pic_grd_item_vp = (ViewPager) view.findViewById(R.id.pic_grd_item_vp);
        List<View> mViews = new ArrayList<>();
        for (int i = 0; i < mCount; i++) {
            // Inflated without a parent because instantiateItem adds each view to the pager
            // itself.
            mViews.add(mLi.inflate(R.layout.item_pic_grd_item, null));
        }

        PicPagerAdapter mPicGrdAdapter = new PicPagerAdapter(getActivity(), mViews, mPicItemPojos);
        pic_grd_item_vp.setAdapter(mPicGrdAdapter);
        // Must come after setAdapter so that the index is checked against the loaded data; with po
        // 2 of 7 images, the header reads "3/7".
        pic_grd_item_vp.setCurrentItem(po);
        pic_grd_item_head_tv = (TextView) view.findViewById(R.id.pic_grd_item_head_tv);
        pic_grd_item_download_v = (View) view.findViewById(R.id.pic_grd_item_download_v);
        pic_grd_item_head_tv.setText((po + 1) + "/" + mPicItemPojos.size());

        pic_grd_item_download_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the button is clicked, so it is the page selected at that moment, and
                // kept final for the permission callback.
                final JiongPojo mItem = mPicItemPojos.get(po);
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean b) {
                        if (!b) {
                            Toast.makeText(getActivity(), "缺少存储权限,无法保存图片!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            String mSub = mItem.getSubClass();
                            String rootPath = IDSFileUtils.getFilePath(getActivity());
                            File mSaveFile = null;
                            String mDowmPath = null;
                            // A GIF subClass is saved from the gif URL as .gif, and any other
                            // value is saved from img as .jpg, named by the current time in
                            // milliseconds. instantiateItem tests for the JPG value instead, so a
                            // subClass that is neither value is shown from gif but saved from img.
                            // A null subClass throws here and ends in the catch with the failure
                            // toast.
                            if (mSub.equalsIgnoreCase(AppUtils.JIONG_JIONG_SUB_CLASS_GIF)) {
                                mSaveFile = new File(rootPath, System.currentTimeMillis() + ".gif");
                                mDowmPath = mItem.getGif();
                            } else {
                                mSaveFile = new File(rootPath, System.currentTimeMillis() + ".jpg");
                                mDowmPath = mItem.getImg();
                            }
                            DownLoader mDowmLoader = new DownLoader(new DownLoader.DownLoaderListener() {
                                @Override
                                public void callBack(String msg, final String mPath) {
                                    // The downloader reports "s" for success, along with the saved
                                    // path; any other message shows the failure toast.
                                    if ("s".equalsIgnoreCase(msg)) {
                                        Toast.makeText(getActivity(), "成功保存至" + mPath, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), "保存失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, getActivity());
                            mDowmLoader.downLoadFile(mDowmPath, mSaveFile);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "保存失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });


        pic_grd_item_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps po in step with the pager so that the header and the download both use the
                // selected page.
                po = position;
                pic_grd_item_head_tv.setText((po + 1) + "/" + mPicItemPojos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The PicGrdBaseFragment's list is passed in as mPicItemPojos, which hides the fragment field
     * of the same name; both refer to the same list.
     */
    private class PicPagerAdapter extends PagerAdapter {

        private List<View> mViews;
        private Activity mContext;
        private RequestOptions mGlideOptions;
        private List<JiongPojo> mPicItemPojos;

        public List<View> getmViews() {
            return mViews;
        }

        public PicPagerAdapter(Activity context, List<View> views, List<JiongPojo> listData) {
            mContext = context;
            mViews = views;
            mPicItemPojos = listData;
            mGlideOptions = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        @Override
        public int getCount() {
            // The page count comes from the data, not from the pool of mCount views, which is
            // reused.
            return mPicItemPojos == null ? 0 : mPicItemPojos.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Picks the pooled view for this position; position 7 with a pool of 5 uses view 2.
            int kp = position % mCount;
            JiongPojo mPojo = mPicItemPojos.get(position);
            RelativeLayout mView = (RelativeLayout) mViews.get(kp);
            PhotoView mImg = (PhotoView) mView.findViewById(R.id.pic_grd_item_focus_iv);
            String mSub = mPojo.getSubClass();
            // The JPG subClass loads as a still image, and everything else loads through asGif
            // from the gif URL.
            if (AppUtils.JIONG_JIONG_SUB_CLASS_JPG.equalsIgnoreCase(mSub)) {
                Glide.with(mContext).load(DataUtils.getGlideUrl(mPojo.getImg(), getActivity())).apply(mGlideOptions).into(mImg);
            } else {
                Glide.with(mContext).asGif().load(DataUtils.getGlideUrl(mPojo.getGif(), getActivity())).apply(mGlideOptions).into(mImg);
            }
            container.addView(mView);
            return mView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Uses the same modulo as instantiateItem to find the view. It clears that view's
                // Glide request before removing it, so a reused view does not keep loading the old
                // image.
                int kp = position % mCount;
                View mMapsMid = mViews.get(kp);
                if (mMapsMid != null) {
                    ImageView img = mMapsMid.findViewById(R.id.pic_grd_item_focus_iv);
                    if (img != null) {
                        Glide.with(mContext).clear(img);
                    }
                }
                container.removeView(mMapsMid);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

    }
}
