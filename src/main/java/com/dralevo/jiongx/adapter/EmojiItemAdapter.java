/*
 * Backs a grid of emoji images loaded from a server for one type and user id, and lets a signed-in
 * user add new ones. Construction calls fresh(), which posts a request whose reply comes back to
 * mHandler. On either outcome the handler copies the parsed or previous list into mEmojioPojos,
 * appends a blank add cell when uid is positive, and redraws. Tapping that cell asks for storage
 * and camera permissions, opens the photo picker and uploads the picked files; the upload result
 * leads to saveEmoji(), whose reply triggers fresh() again. Tapping an image sends its url, width
 * and height to the callback listener.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.listener.EmojiCallBackListener;
import com.dralevo.jiongx.listener.MyLoadingListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.EmojiParse;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.EmojioPojo;
import com.dralevo.jiongx.pojo.UploadPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ImageUtils;
import com.dralevo.jiongx.utils.PermissionUtils;
import com.dralevo.jiongx.utils.PicUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmojiItemAdapter extends BaseAdapter {

    private Activity mContext;
    private RequestOptions glideOptions;
    private MyLoadingListener mMyLoadingListener;

    /**
     * 要上传的照片文件路径集合
     */
    private List<String> mImgs = new ArrayList<>();
    private List<EmojioPojo> mEmojioPojos = new ArrayList<>();
    /**
     * Last list parsed from a successful fetch; when a later fetch fails it is shown again, so a
     * failed reload keeps the previous emoji.
     */
    private List<EmojioPojo> mEmojioPojoTmps = new ArrayList<>();
    private EmojiCallBackListener mEmojiCallBackListener;
    /**
     * Only a value above zero gives the grid a trailing add cell; -1 (the default and the value
     * EmojiPagerAdapter passes for the typed page) never does.
     */
    private int uid = -1;
    /**
     * Parsed upload results, sent by saveEmoji() as the "datas" of the "jst" parameter.
     */
    private List<UploadPojo> mUPImgs = new ArrayList<>();

    private String mType = "";

    public EmojiItemAdapter(Activity context, String type, int userId, EmojiCallBackListener emojiCallBackListener, MyLoadingListener myLoadingListener) {
        this.mContext = context;
        this.uid = userId;
        this.mType = type;
        this.mEmojiCallBackListener = emojiCallBackListener;
        glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        // Must be set before fresh(), which calls showLoading() on it at once; mHandler is a field
        // initializer and is already built here.
        mMyLoadingListener = myLoadingListener;
        fresh();
    }

    @Override
    public int getCount() {
        return mEmojioPojos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, so callers have to work by position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_emoji_grid_item, parent, false);
        }
        EmojioPojo pojo = mEmojioPojos.get(position);
        View vClick = convertView.findViewById(R.id.item_emoji_grid_v);
        ImageView ivImg = convertView.findViewById(R.id.item_emoji_grid_iv);
        View vAdd = convertView.findViewById(R.id.item_emoji_grid_add_v);
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) vClick.getLayoutParams();
        // Cells are square, with a fifth of the screen width minus 20dp as their side; for
        // example, a 1080px screen with a 60px result from dip2px gives (1080 - 60) / 5 = 204px.
        int width = ScreenUtils.getScreenWith(mContext) - ScreenUtils.dip2px(mContext, 20);
        width = width / 5;
        layoutParams.height = width;
        layoutParams.width = width;
        vClick.setLayoutParams(layoutParams);
        // A pojo with no id is drawn as the add cell instead of an image, and its click starts the
        // permission, pick and upload chain.
        if (pojo.getId() == null) {
            ivImg.setVisibility(View.GONE);
            vAdd.setVisibility(View.VISIBLE);
            vAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PermissionUtils(mContext, new PermissionUtils.PermissionListener() {
                        @Override
                        public void requestBack(boolean hasAllPermission) {
                            if (hasAllPermission) {
                                new PicUtils(mContext).choosePhoto(new PicUtils.ChoosePhotoListener() {
                                    @Override
                                    public void chooseBack(List<String> imgPaths) {
                                        if (imgPaths != null && imgPaths.size() > 0) {
                                            // Each pick replaces the previous selection instead of
                                            // adding to it.
                                            mImgs.clear();
                                            for (String src : imgPaths) {
                                                if (src != null && !"".equalsIgnoreCase(src)) {
                                                    ImageUtils.addImg(mImgs, src, mContext, 9);
                                                }
                                            }
                                            // Reset so results from an earlier upload are not
                                            // saved a second time.
                                            mUPImgs = new ArrayList<>();
                                            int len = mImgs.size();
                                            // The loader stays up through upload, save and
                                            // refetch; only the fetch handlers (1280 and 1281)
                                            // hide it.
                                            mMyLoadingListener.showLoading();
                                            if (len > 0) {//如果有照片就上传，否则直接发表
                                                Weburl weburl = new Weburl();
                                                weburl.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_emoji.php", mImgs, mHandler);
                                            } else {
                                                //如果没有图片单独处理
                                                Message message = Message.obtain();
                                                message.what = 2305;
                                                // Goes through the same 2305 branch as an upload
                                                // result, but msg.obj is unset here.
                                                mHandler.sendMessageDelayed(message, 100);
                                            }
                                        }
                                    }
                                }, 9, PictureMimeType.ofImage(), false, true);
                            } else {
                                Toast.makeText(mContext, "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).requestPerMission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
                }
            });
        } else {
            ivImg.setVisibility(View.VISIBLE);
            vAdd.setVisibility(View.GONE);
            Glide.with(mContext).load(DataUtils.getGlideUrl(pojo.getUrl(), mContext)).apply(glideOptions).into(ivImg);
            // The pojo travels on the view so the click listener reads the data bound at the last
            // getView, even after the cell has been recycled.
            ivImg.setTag(R.string.tag_string_1, pojo);
            ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EmojioPojo emojioPojo = (EmojioPojo) view.getTag(R.string.tag_string_1);
                    // The listener gets one comma-joined string, url first, then width, then
                    // height.
                    String tag = emojioPojo.getUrl() + "," + emojioPojo.getWidth() + "," + emojioPojo.getHeight();
                    mEmojiCallBackListener.selecteImg(tag);
                }
            });
        }
        return convertView;
    }

    /**
     * Bound to the looper of the thread that builds the adapter, so replies are handled on that
     * thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1284:
                    // saveEmoji() passes both 1285 and 1284 as reply codes, so the grid reloads
                    // whatever the save result is.
                    case 1285://保存表情结束，重新加载
                        fresh();
                        break;
                    case 1280://获取表情失败，显示已有数据
                        mEmojioPojos.clear();
                        mEmojioPojos.addAll(mEmojioPojoTmps);
                        if (uid > 0) {
                            mEmojioPojos.add(new EmojioPojo());
                        }
                        notifyDataSetChanged();
                        mMyLoadingListener.hideLoading();
                        break;
                    case 1281://获取表情成功
                        String jsonStr = (String) msg.obj;
                        mEmojioPojoTmps = EmojiParse.parsePL(jsonStr);
                        mEmojioPojos.clear();
                        mEmojioPojos.addAll(mEmojioPojoTmps);
                        if (uid > 0) {
                            mEmojioPojos.add(new EmojioPojo());
                        }
                        notifyDataSetChanged();
                        mMyLoadingListener.hideLoading();
                        break;
                    case 2305://图片上传结果，解析后保存表情
                        String strJson = (String) msg.obj;
                        // Upload results are appended to mUPImgs, which was cleared before the
                        // upload, then posted together.
                        mUPImgs.addAll(SysParse.parUploadJsonStr(strJson));
                        saveEmoji();
                        break;
                    case 2304:
                        // Saves whatever mUPImgs already holds, with no new upload data added.
                        saveEmoji();
                        break;
                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * Starts a fetch by type and this adapter's uid; the reply arrives as 1281 or 1280 in
     * mHandler.
     */
    private void fresh() {
        mMyLoadingListener.showLoading();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("type", mType);
        hashMap.put("userid", "" + uid);
        Weburl weburl = new Weburl();
        weburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_emoji.php", hashMap, 1281, 1280, mHandler);
    }

    /*保存表情*/
    public void saveEmoji() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The user id is read from DataUtils.getUid here, not taken from the uid field.
        hashMap.put("userid", DataUtils.getUid(mContext));
        // "jst" is sent only when at least one upload result exists; otherwise the request carries
        // just the user id.
        if (mUPImgs != null && mUPImgs.size() > 0) {
            JSONObject imgJsonArr = new JSONObject();
            imgJsonArr.put("title", "");
            imgJsonArr.put("datas", mUPImgs);
            hashMap.put("jst", imgJsonArr.toJSONString());
        }
        Weburl weburl = new Weburl();
        weburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_save_emoji.php", hashMap,
                1285, 1284, mHandler);
    }


}
