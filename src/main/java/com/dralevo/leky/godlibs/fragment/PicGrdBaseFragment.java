/*
 * Shows a swipeable full-screen gallery of images and GIFs passed in the "param" JSON argument,
 * with a "current/total" counter and a save button. onCreateView parses the "datas" array into
 * mPicItemPojos, and initView inflates one page view per item and hands the views and items to the
 * inner PicPagerAdapter. po is shared state: it is set from the argument, updated by the
 * page-change listener, and read by the counter and by the save click. Saving asks for storage
 * permissions, picks the GIF or image URL by sub class and downloads the file into a folder on
 * external storage.
 */
package com.dralevo.leky.godlibs.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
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
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.listener.DownLoader;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.PermissionUtils;
import com.dralevo.leky.godlibs.widget.FixBugViewpager;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片分组显示
 */
public abstract class PicGrdBaseFragment extends BackHandleFragment{

    public FixBugViewpager pic_grd_item_vp;
    /**
     * Item order matches page positions in the pager.
     */
    public List<JiongPojo> mPicItemPojos = new ArrayList<>();
    /**
     * Zero-based index of the page in view; shown as po+1, e.g. po 0 of 4 items reads "1/4".
     */
    private int po = 0;

    private TextView pic_grd_item_head_tv;
    private View pic_grd_item_download_v;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_grd, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject param = JSONObject.parseObject(mParamJson);
                // "po" must be present, since the Integer from getInteger is unboxed into an int.
                po = param.getInteger("po");
                // Each entry needs img, gif, baseClass and subClass. Items are added to
                // mPicItemPojos, which is cleared first, so the list holds only the items parsed
                // for this view.
                JSONArray items = param.getJSONArray("datas");
                mPicItemPojos.clear();
                for (int i = 0; i < items.size(); i++) {
                    JSONObject object = items.getJSONObject(i);
                    JiongPojo picItemPojo = new JiongPojo();
                    picItemPojo.setImg(object.getString("img"));
                    picItemPojo.setGif(object.getString("gif"));
                    picItemPojo.setBaseClass(object.getString("baseClass"));
                    picItemPojo.setSubClass(object.getString("subClass"));
                    mPicItemPojos.add(picItemPojo);
                }
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        return view;
    }
    private void initView(View view){

        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        pic_grd_item_vp = view.findViewById(R.id.pic_grd_item_vp);
        List<View> views_t = new ArrayList<>();
        // One page view per item, inflated without a parent because the pager adds it to its
        // container in instantiateItem.
        for (int i = 0; i < mPicItemPojos.size(); i++) {
            View layout = mInflater.inflate(R.layout.item_pic_grd_item, null);
            views_t.add(layout);
        }
        PicPagerAdapter picPagerAdapter = new PicPagerAdapter(getActivity(),views_t,mPicItemPojos);
        pic_grd_item_vp.setAdapter(picPagerAdapter);
        // Opens on the page given in the argument.
        pic_grd_item_vp.setCurrentItem(po);


        pic_grd_item_head_tv = view.findViewById(R.id.pic_grd_item_head_tv);
        pic_grd_item_download_v = view.findViewById(R.id.pic_grd_item_download_v);

        // Sets the counter for the first page; after that onPageSelected keeps it current.
        pic_grd_item_head_tv.setText((po+1)+"/"+mPicItemPojos.size());
        pic_grd_item_download_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads po at click time, so the save uses the page selected when the button is
                // pressed.
                final JiongPojo model = mPicItemPojos.get(po);
                PermissionUtils utils = new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean isGranted) {
                        if (!isGranted) {
                            Toast.makeText(getActivity(), "缺少必要权限,无法保存图片!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            String subClass = model.getSubClass();
                            // Target folder is the external storage root plus AppUtils.PATH_ID,
                            // created with its parents if missing.
                            String HPImgPath = Environment.getExternalStorageDirectory() + "/" + AppUtils.PATH_ID;
                            File file = new File(HPImgPath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // Defaults to a JPG of the img URL; a GIF sub class, compared ignoring
                            // case, switches both the extension and the source to the gif URL.
                            String extension ="jpg";
                            String saveUrl;
                            if (subClass.equalsIgnoreCase(AppUtils.JIONG_JIONG_SUB_CLASS_GIF)){
                                extension ="gif";
                                saveUrl = model.getGif();
                            } else {
                                saveUrl = model.getImg();
                            }
                            // File name is the current time in milliseconds plus the chosen
                            // extension.
                            File photoFile = new File(HPImgPath, System.currentTimeMillis() + "."+extension);
                            DownLoader mDownLoader = new DownLoader(new DownLoader.DownLoaderListener() {
                                @Override
                                public void callBack(String status, String filePath) {
                                    // The downloader reports "s", compared ignoring case, for
                                    // success; any other status shows the failure toast.
                                    if ("s".equalsIgnoreCase(status)) {
                                        Toast.makeText(getActivity(), "成功保存至" + filePath, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), "保存失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, getActivity());
                            mDownLoader.downLoadFile(saveUrl, photoFile);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "保存失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Asks for both storage permissions at once; requestBack gets a single granted
                // flag.
                utils.requestPerMission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
            }
        });

        pic_grd_item_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps po in step with swipes so the counter and the save click follow the page
                // in view.
                po = position;
                pic_grd_item_head_tv.setText((po+1)+"/"+mPicItemPojos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private class PicPagerAdapter extends PagerAdapter {
        private Activity mContext;
        private List<View> mViews;
        /**
         * Page views are picked by position % 5, so only the first five inflated views are ever
         * used.
         */
        private int mCount = 5;

        private List<JiongPojo> mPicItemPojos;

        private RequestOptions mGlideOptions;

        public PicPagerAdapter(Activity mContext, List<View> views_t, List<JiongPojo> mPicItemPojos) {
            this.mContext = mContext;
            this.mViews = views_t;
            this.mPicItemPojos = mPicItemPojos;
            mGlideOptions = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        public List<View> getmViews() {
            return mViews;
        }

        @Override
        public int getCount() {
            // The page count follows the item list, not the views list.
            return mPicItemPojos == null ? 0 : mPicItemPojos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a position to a view, e.g. position 7 uses view 2 while showing the data of
            // item 7.
            int index = position % mCount;
            JiongPojo model = mPicItemPojos.get(position);
            RelativeLayout view = (RelativeLayout) mViews.get(index);
            PhotoView pic_grd_item_focus_iv = view.findViewById(R.id.pic_grd_item_focus_iv);
            String sub_class = model.getSubClass();
            // The JPG sub class, compared ignoring case, loads the static img URL; any other value
            // loads the gif URL through asGif.
            if (AppUtils.JIONG_JIONG_SUB_CLASS_JPG.equalsIgnoreCase(sub_class)){
                Glide.with(mContext)
                        .load(model.getImg())
                        .apply(mGlideOptions)
                        .into(pic_grd_item_focus_iv);
            }else {
                Glide.with(mContext).asGif()
                        .load(model.getGif())
                        .apply(mGlideOptions)
                        .into(pic_grd_item_focus_iv);
            }
            // Adds the view to the container and returns it as the key that isViewFromObject
            // compares against.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Uses the same position % 5 mapping as instantiateItem, so it clears the Glide load
            // on, and removes, the view that was added for this position.
            int index = position % mCount;
            View view = mViews.get(index);
            if (view != null) {
                ImageView pic_grd_item_focus_iv = view.findViewById(R.id.pic_grd_item_focus_iv);
                if (pic_grd_item_focus_iv != null) {
                    Glide.with(mContext).clear(pic_grd_item_focus_iv);
                }
            }
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // A page key is its own view, so an identity check is enough.
            return view == obj;
        }

    }

}
