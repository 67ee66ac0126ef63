/*
 * Shows a three-column grid of square thumbnails loaded from local file paths. An optional
 * trailing "add" cell opens the photo picker once storage and camera permissions are granted. The
 * list passed in is kept and changed in place: picked paths are added through ImageUtils.addImg
 * and deleted paths are filtered out. After each change the overridden notifyDataSetChanged()
 * removes the "add" marker and appends it again at the end when setEnableAdd turned it on. The
 * caller must call setEnableAdd before the first refresh for the "add" cell to appear.
 */
package com.dralevo.jiongx.adapter;

import android.Manifest;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.utils.ImageUtils;
import com.dralevo.jiongx.utils.PermissionUtils;
import com.dralevo.jiongx.utils.PicUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddSysListAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private RequestOptions mGlideOptions;
    /**
     * Image paths, plus the literal "add" as a marker for the picker cell. This is the caller's
     * own list, not a copy.
     */
    private List<String> mImgs;
    /**
     * Only the value 1 makes notifyDataSetChanged() append the "add" marker.
     */
    private int mNeedAdd=0;
    /**
     * Passed both to the picker as its selection limit and to ImageUtils.addImg.
     */
    private int mLimit=0;

    public AddSysListAdapter(Activity activity, List<String> imgs) {
        mContext = activity;
        mInflater = LayoutInflater.from(activity);
        mGlideOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        mImgs = imgs;
    }

    @Override
    public int getCount() {
        return mImgs.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null) {
            view = mInflater.inflate(R.layout.item_add_sys, viewGroup, false);
        }

        View add_v = view.findViewById(R.id.item_add_sys_add_v);
        ImageView addIv = view.findViewById(R.id.item_add_sys_iv);
        View delV =  view.findViewById(R.id.item_add_sys_del);
        ImageView addImage =  view.findViewById(R.id.item_add_sys_add_iv);

        AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
        // Each cell is a third of the screen width minus a 20-dip margin. On a 1080-px screen
        // where 20 dip comes to 60 px, a cell is (1080 - 60) / 3 = 340 px, and the next line makes
        // it 340 px tall as well.
        params.width = (ScreenUtils.getScreenWith(mContext) - ScreenUtils.dip2px(mContext, 20)) / 3;

        // 每个格子宽高相同
        params.height = params.width;
        view.setLayoutParams(params);

        // The marker is matched ignoring case, so "ADD" would also be drawn as the picker cell.
        if ("add".equalsIgnoreCase(mImgs.get(i))) {
            delV.setVisibility(View.GONE);
            addIv.setVisibility(View.GONE);
            add_v.setVisibility(View.VISIBLE);

            // A listener is set on every bind because recycled views may have shown an image
            // before. The else branch clears it with null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionUtils permissionUtils = new PermissionUtils(mContext, new PermissionUtils.PermissionListener() {
                        @Override
                        public void requestBack(boolean hasAllPermission) {
                            if (hasAllPermission) {
                                PicUtils picUtils = new PicUtils(mContext);
                                picUtils.choosePhoto(new PicUtils.ChoosePhotoListener() {
                                    @Override
                                    public void chooseBack(List<String> paths) {
                                        if (paths != null && paths.size() > 0) {
                                            for(String p : paths) {
                                                if (p != null && !"".equalsIgnoreCase(p)) {
                                                    // List.remove(Object) drops only the first "add".
                                                    // notifyDataSetChanged() then adds it back at the
                                                    // end after the new path is appended.
                                                    mImgs.remove("add");
                                                    ImageUtils.addImg(mImgs, p, mContext, mLimit);
                                                    AddSysListAdapter.this.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                }, mLimit, PictureMimeType.ofImage(), false, true);
                            } else {
                                Toast.makeText(mContext, "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // requestBack reports whether all three permissions were granted. Only then is
                    // the picker opened.
                    permissionUtils.requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                }
            });
        } else {
            delV.setVisibility(View.VISIBLE);
            addIv.setVisibility(View.VISIBLE);
            add_v.setVisibility(View.GONE);
            view.setOnClickListener(null);

            Glide.with(mContext).load(new File(mImgs.get(i))).apply(mGlideOptions).into(addIv);

            // The path is stored on the delete view itself, so the click handler reads the path
            // bound most recently, even after the view has been recycled.
            delV.setTag(R.string.tag_string_1, mImgs.get(i));
            delV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String delP = (String) view.getTag(R.string.tag_string_1);
                    // The list is rebuilt in place rather than replaced, so the caller's reference
                    // stays valid. Every entry that equals the path ignoring case is removed, not
                    // just the first.
                    List<String> tmp_list = new ArrayList<>();
                    for(String p : mImgs) {
                        tmp_list.add(p);
                    }
                    mImgs.clear();

                    for (String p : tmp_list) {
                        if (!p.equalsIgnoreCase(delP)) {
                            mImgs.add(p);
                        }
                    }

                    AddSysListAdapter.this.notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every refresh moves the marker to the end, or removes it when mNeedAdd is not 1. A list
        // of [a, add, b] becomes [a, b, add].
        mImgs.remove("add");
        if (mNeedAdd == 1) {
            mImgs.add("add");
        }
        super.notifyDataSetChanged();
    }

    /**
     * Sets whether the "add" cell appears and how many images the picker may return. It takes
     * effect on the next notifyDataSetChanged().
     */
    public void setEnableAdd(int need_add, int limit) {
        mNeedAdd = need_add;
        mLimit = limit;
    }
}
