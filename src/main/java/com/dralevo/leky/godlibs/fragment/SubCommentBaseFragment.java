/*
 * Shows one comment's reply thread and lets the user post a reply with text, emoji and an optional
 * image. onCreateView reads rootId, itemId and baseClass from the "param" JSON argument. initView
 * then wires the views, and onPageLoad starts two POST requests whose results come back to
 * CommentHandler by message code: root info goes to intHeadInf and the reply list goes to setData.
 * Submitting can compress the picked image with Luban and upload it; the upload reply handled in
 * CommentHandler calls saveComment, and a successful save resets the draft. Keyboard and emoji
 * state are shared through view tags ("show"/"hide" on the emoji container, the image path on the
 * preview), which RootOnGlobalLayoutListener reads on each layout pass to size the emoji area to
 * the keyboard height.
 */
package com.dralevo.leky.godlibs.fragment;

import android.Manifest;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.CommentListAdapter;
import com.dralevo.leky.godlibs.adapter.EmojiPagerAdapter;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.ReplyListener;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.pojo.CommentPojo;
import com.dralevo.leky.godlibs.pojo.RootCommentPojo;
import com.dralevo.leky.godlibs.pojo.UploadPojo;
import com.dralevo.leky.godlibs.pojo.UserPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.EmojiUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ImageUtils;
import com.dralevo.leky.godlibs.utils.PermissionUtils;
import com.dralevo.leky.godlibs.utils.PicUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.widget.TextEditTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 二级评论,二楼评论
 */

public abstract class SubCommentBaseFragment extends BackHandleFragment {
    /**
     * Uri given to the camera for the captured photo file. It is a FileProvider content Uri on API
     * 24 and above and a plain file Uri below.
     */
    private Uri mTakePhotoUri;
    /**
     * Keyboard watcher registered in initView on the root layout's tree observer; onDestroyView
     * nulls it.
     */
    private RootOnGlobalLayoutListener mRootOnGlobalLayoutListener;
    //表情添加按钮
    private ImageView sub_comment_add_emoji;
    //评论内容输入框
    private TextEditTextView sub_comment_ev_comment;

    /**
     * Its tag_string_1 tag holds "show" or "hide" for the emoji panel. Its height is set to the
     * measured keyboard height while the keyboard is up and to 0 when the panel collapses.
     */
    private View sub_comment_emoji_container;//表情容器
    private ViewPager sub_comment_emoji_vp;
    /**
     * Shown when a submit starts. Hidden again by the save success or failure message, or by the
     * login redirect in saveComment.
     */
    private View sub_comment_loading_v;//加载显示
    /**
     * Visible only while the preview's tag_string_2 tag holds a non-empty path;
     * RootOnGlobalLayoutListener decides this on each layout pass.
     */
    private View sub_comment_img_containner;//添加的图片容器
    /**
     * Its visibility is what isTanchu reports. The layout listener shows it while the keyboard is
     * up and hides it once the keyboard and emoji panel are both gone.
     */
    private View sub_comment_tool_bar;

    /**
     * Takes focus away from the input after a send or a keyboard dismiss, so the input stops
     * holding the cursor.
     */
    private View sub_comment_fragment_root_v;//整个fragment的跟布局
    private View sub_comment_submit;//提交按钮

    private View sub_comment_add_pic;//打开相机按钮
    private View sub_comment_add_img;//打开相册按钮
    /**
     * Its tag_string_2 tag mirrors mImg ("" when there is no image). The layout listener reads
     * this tag rather than the field.
     */
    private ImageView sub_comment_img_iv; //预览图

    //根回复信息
    private ImageView sub_comment_head_item_user_iv;
    private TextView sub_comment_head_name_tv;
    private TextView sub_comment_item_users_descr_tv;
    private LinearLayout sub_comment_item_users_v;
    /**
     * This button and sub_comment_gz_tv are always set to the same text, background and colour by
     * intHeadInf and by both click handlers.
     */
    private TextView sub_comment_item_gz_tv;
    private TextView sub_comment_gz_tv;
    private View sub_comment_head_back_v;


    //楼主
    private TextView sub_comment_head_block1;
    private ImageView sub_comment_item_user_iv;//楼主头像
    private TextView sub_comment_item_user_name_tv;//楼主名字
    private TextView sub_comment_item_comment_tv;//楼主发布内容
    private ImageView sub_comment_item_comment_iv;//楼主发布图片
    private ImageView sub_comment_item_ding_iv;//楼主点赞图片
    private TextView sub_comment_item_ding_tv;//楼主点赞数
    /**
     * Clicking this container toggles the like state of the root comment; the listener is attached
     * in intHeadInf.
     */
    private View sub_comment_item_ding_v;//楼主点赞容器

    //子回复list
    private RecyclerView sub_comment_rc;
    /**
     * Parsed reply of the image upload. saveComment sends the jpg, width and height of entry 0. It
     * is null when nothing has been uploaded, and it is cleared after a save succeeds or an upload
     * fails.
     */
    private List<UploadPojo> mUploadPojos = null;
    /**
     * Backing list for the reply adapter. initView replaces this initial list before building the
     * adapter, and from then on setData clears and refills this same instance.
     */
    private List<CommentPojo> mCommentsPojos = new ArrayList<CommentPojo>();
    /**
     * Latest reply list parsed in CommentHandler; setData copies it into mCommentsPojos.
     */
    private List<CommentPojo> mCommentPojoTmps = new ArrayList<CommentPojo>();
    private CommentListAdapter mCommentListAdapter;
    private LayoutInflater mLayoutInflater;
    /**
     * Path of the picked or captured image, "" when there is none. A successful Luban compression
     * swaps in the compressed file's path before upload.
     */
    private String mImg = "";//选择的图片路径

    //comment import
    private Integer mItemId;
    /**
     * Stays -1 when no "param" argument is given. It keys both page requests and the root like
     * calls.
     */
    private int mRootId = -1;//爷级父级ID
    /**
     * Reply target sent as "pid". It starts equal to mRootId, a tapped reply sets it to that
     * reply's id, and dismissing the keyboard with an empty draft sets it to -1.
     */
    private int mPid = -1;//回复对象ID
    private String mBaseClass;
    /**
     * Null until the root-info reply arrives; intHeadInf returns early while it is null.
     */
    private RootCommentPojo mRootCommentPojo;//根回复信息

    //handler
    private CommentHandler mCommentHandler;
    //Glide
    private RequestOptions glideCircleOptions;
    /**
     * Plain centre-crop options for image previews and the root comment's picture.
     * glideCircleOptions adds the circular transform for avatars.
     */
    private RequestOptions glideOptions;

    /**
     * Reads the launch parameters before initView runs, because initView passes mBaseClass to the
     * adapter and onPageLoad uses mRootId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sub_comment, container, false);
        if (getArguments() != null) {
            this.mParamJson = getArguments().getString("param");
            // A missing, empty or all-blank param string leaves mRootId and mPid at -1 and mItemId
            // null.
            if (this.mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {//有参数
                JSONObject mJsonObject = JSONObject.parseObject(this.mParamJson);
                // The JSON must contain rootId, because the Integer that fastjson returns is
                // unboxed into an int here and a missing key would throw.
                mRootId = mJsonObject.getInteger("rootId");
                mItemId = mJsonObject.getInteger("itemId");
                // With no reply tapped yet, a new comment answers the root comment itself.
                mPid = mRootId;
                mBaseClass = mJsonObject.getString("baseClass");
            }
        } else {
            this.mParamJson = null;
        }
        // Circular crop for avatars and plain crop for previews. Both cache every variant on disk.
        glideCircleOptions = new RequestOptions().centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        glideOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        initView(root);
        return root;
    }

    /**
     * Looks up every view and attaches all input listeners. The order matters only in that the
     * adapter must exist before onPageLoad's results reach setData.
     */
    private void initView(View root) {
        mLayoutInflater = LayoutInflater.from(getActivity());
        //根回复
        sub_comment_item_ding_v = (View) root.findViewById(R.id.sub_comment_item_ding_v);
        sub_comment_item_ding_iv = (ImageView) root.findViewById(R.id.sub_comment_item_ding_iv);
        sub_comment_item_ding_tv = (TextView) root.findViewById(R.id.sub_comment_item_ding_tv);
        sub_comment_head_name_tv = (TextView) root.findViewById(R.id.sub_comment_head_name_tv);
        sub_comment_item_users_descr_tv = (TextView) root.findViewById(R.id.sub_comment_item_users_descr_tv);
        sub_comment_item_users_v = (LinearLayout) root.findViewById(R.id.sub_comment_item_users_v);
        sub_comment_item_gz_tv = (TextView) root.findViewById(R.id.sub_comment_item_gz_tv);
        sub_comment_gz_tv = (TextView) root.findViewById(R.id.sub_comment_gz_tv);
        sub_comment_head_item_user_iv = (ImageView) root.findViewById(R.id.sub_comment_head_item_user_iv);
        sub_comment_head_back_v = (View) root.findViewById(R.id.sub_comment_head_back_v);
        //楼主
        sub_comment_head_block1 = (TextView) root.findViewById(R.id.sub_comment_head_block1);
        sub_comment_item_user_iv = (ImageView) root.findViewById(R.id.sub_comment_item_user_iv);
        sub_comment_item_user_name_tv = (TextView) root.findViewById(R.id.sub_comment_item_user_name_tv);
        sub_comment_item_comment_tv = (TextView) root.findViewById(R.id.sub_comment_item_comment_tv);
        sub_comment_item_comment_iv = (ImageView) root.findViewById(R.id.sub_comment_item_comment_iv);
        //退出
        sub_comment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow has the same effect as pressing the system back key, via
                // ScreenUtils.
                ScreenUtils.dokeyback();

            }
        });
        sub_comment_rc = (RecyclerView) root.findViewById(R.id.sub_comment_rc);
        // Created with no Looper argument, so it is bound to the thread running onCreateView, and
        // all result handling runs on that thread.
        mCommentHandler = new CommentHandler();
        mCommentsPojos = new ArrayList<CommentPojo>();
        // Tapping reply on a list item retargets the draft at that item: mPid takes its id and the
        // hint shows "@" plus its user name.
        mCommentListAdapter = new CommentListAdapter(getActivity(), mCommentsPojos, MainBaseActivity.SUB_COMMENT_FRAGMENT, new ReplyListener() {
            @Override
            public void reply(CommentPojo pojo) {
                mPid = pojo.getId();
                if (sub_comment_ev_comment != null) {
                    sub_comment_ev_comment.setFocusable(true);
                    sub_comment_ev_comment.setFocusableInTouchMode(true);
                    sub_comment_ev_comment.requestFocus();
                    sub_comment_ev_comment.setHint("@" + pojo.getUserName());
                    ScreenUtils.showKeyboard(getActivity(), sub_comment_ev_comment);
                }
            }
        }, mBaseClass, null, null);

        sub_comment_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        sub_comment_rc.setAdapter(mCommentListAdapter);
        // Only starts the two requests; their results reach mCommentHandler later, by message
        // code.
        onPageLoad();
        //初始化加载
        View root_view = getActivity().getWindow().getDecorView();
        sub_comment_fragment_root_v = root.findViewById(R.id.sub_comment_fragment_root_v);//根容器
        sub_comment_add_pic = root.findViewById(R.id.sub_comment_add_pic);
        sub_comment_add_img = root.findViewById(R.id.sub_comment_add_img);
        sub_comment_img_containner = root.findViewById(R.id.sub_comment_img_containner);
        sub_comment_img_iv = (ImageView) root.findViewById(R.id.sub_comment_img_iv);
        View sub_comment_img_cancel_container = root.findViewById(R.id.sub_comment_img_cancel_container);
        sub_comment_emoji_vp = (ViewPager) root.findViewById(R.id.sub_comment_emoji_vp);
        sub_comment_loading_v = root.findViewById(R.id.sub_comment_loading_v);
        sub_comment_tool_bar = root.findViewById(R.id.sub_comment_tool_bar);//表情工具及内容布局
        sub_comment_add_emoji = (ImageView) root.findViewById(R.id.sub_comment_add_emoji);
        sub_comment_submit = root.findViewById(R.id.sub_comment_submit);
        sub_comment_emoji_container = root.findViewById(R.id.sub_comment_emoji_container);//表情容器
        sub_comment_ev_comment = (TextEditTextView) root.findViewById(R.id.sub_comment_ev_comment);//文本输入框
        //重写隐藏键盘事件
        sub_comment_ev_comment.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int i, KeyEvent keyEvent, View view) {
                String emoji_status = (String) sub_comment_emoji_container.getTag(R.string.tag_string_1);
                // Emoji panel open: collapse the toolbar and emoji area, restore the emoji icon
                // and mark the panel hidden. After 200 ms, give focus back to the input and, if
                // the draft is empty, reset the reply target.
                if ("show".equalsIgnoreCase(emoji_status)) {//键盘收起表情显示
                    if (sub_comment_tool_bar.getVisibility() == View.VISIBLE) {
                        sub_comment_tool_bar.setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) sub_comment_emoji_container.getLayoutParams();
                    mParams.height = 0;
                    sub_comment_emoji_container.setLayoutParams(mParams);
                    sub_comment_add_emoji.setImageResource(R.mipmap.ic_add_emoji);
                    sub_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sub_comment_ev_comment.setFocusable(true);
                            sub_comment_ev_comment.setFocusableInTouchMode(true);
                            sub_comment_ev_comment.requestFocus();
                            String mComment = DataUtils.getEditText(sub_comment_ev_comment);
                            // With no text and no image the draft belongs to no one, so mPid drops
                            // to -1 and the default hint returns.
                            if ("".equalsIgnoreCase(mComment) && "".equalsIgnoreCase(mImg)) {
                                mPid = -1;
                                sub_comment_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200);
                    //表情框显示情况和键盘显示情况
                } else if ("hide".equalsIgnoreCase(emoji_status) && isTanchu()) {
                    ScreenUtils.hideKeyboard(getActivity(), sub_comment_ev_comment);//隐藏键盘
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sub_comment_ev_comment.setFocusable(true);
                            sub_comment_ev_comment.setFocusableInTouchMode(true);
                            sub_comment_ev_comment.requestFocus();
                            String mComment = DataUtils.getEditText(sub_comment_ev_comment);
                            if ("".equalsIgnoreCase(mComment) && "".equalsIgnoreCase(mImg)) {
                                mPid = -1;
                                sub_comment_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200);
                } else {
                    String mComment = DataUtils.getEditText(sub_comment_ev_comment);
                    if ("".equalsIgnoreCase(mComment) && "".equalsIgnoreCase(mImg)) {
                        mPid = -1;
                        sub_comment_ev_comment.setHint("自古评论出人才...");
                    }
                    sub_comment_fragment_root_v.setFocusable(true);
                    sub_comment_fragment_root_v.setFocusableInTouchMode(true);
                    sub_comment_fragment_root_v.requestFocus();
                    ScreenUtils.dokeyback();
                }

            }
        });
        // Only afterTextChanged matters. Each edit re-runs checkSubmit so the send button colour
        // follows the draft.
        sub_comment_ev_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSubmit();
            }
        });
        //添加按钮按下
        sub_comment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mComment = DataUtils.getEditText(sub_comment_ev_comment);
                // Rejected only when the text is empty and there is no image; an image alone is
                // enough to post.
                if ((mComment == null || "".equals(mComment)) && !(mImg != null && !"".equalsIgnoreCase(mImg))) {
                    Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stays visible until a save, upload or login outcome hides it.
                sub_comment_loading_v.setVisibility(View.VISIBLE);//等待显示
                ScreenUtils.hideKeyboard(getActivity(), sub_comment_ev_comment);
                if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                    // The extension test runs on a lower-cased path, so "IMG_1.JPG" matches and is
                    // compressed. A path ending in ".gif" falls to the else branch.
                    if (mImg.toLowerCase().endsWith(".jpg") || mImg.toLowerCase().endsWith(".png") || mImg.toLowerCase().endsWith(".jpeg")) {
                        List<File> mFileList = new ArrayList<File>();
                        File mFile = new File(mImg);
                        mFileList.add(mFile);
                        // ignoreBy(100) makes Luban skip compressing files under 100 KB. Output
                        // goes to ImageUtils.getLubanPath().
                        Luban.with(getActivity())
                                .load(mFileList)
                                .ignoreBy(100)
                                .setTargetDir(ImageUtils.getLubanPath())
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // The compressed file replaces the original path, so the
                                        // upload and any later preview use the smaller file.
                                        mImg = file.getAbsolutePath();
                                        List<String> paths = new ArrayList<String>();
                                        paths.add(mImg);
                                        Weburl mLubanWebUrl = new Weburl();
                                        mLubanWebUrl.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_huifu.php", paths, mCommentHandler);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        // If compression fails, the image is dropped and the
                                        // comment is saved as text only.
                                        mImg = "";
                                        saveComment();
                                    }
                                }).launch();
                    } else {
                        // Non-jpg/png images are sent uncompressed through getUploadGIF to the
                        // same upload endpoint.
                        List<String> paths = new ArrayList<String>();
                        paths.add(mImg);
                        Weburl mWeburl = new Weburl();
                        mWeburl.getUploadGIF(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_huifu.php", paths, mCommentHandler);
                    }
                } else {
                    saveComment();
                }
            }
        });
        //图片预览图片清空
        sub_comment_img_iv.setTag(R.string.tag_string_2, "");
        // Album picker. It runs only after storage read and write permissions are granted, and
        // otherwise shows a toast and stops.
        sub_comment_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean result) {
                        if (!result) {
                            Toast.makeText(getActivity(), "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PicUtils mPicUtils = new PicUtils(getActivity());
                        mPicUtils.choosePhoto(new PicUtils.ChoosePhotoListener() {
                            @Override
                            public void chooseBack(List<String> paths) {
                                // Only the first chosen path is used. An empty or null result
                                // clears the preview tag but leaves mImg unchanged.
                                if (paths != null && paths.size() > 0) {
                                    mImg = paths.get(0);
                                    Glide.with(getActivity()).load(mImg).apply(glideOptions).into(sub_comment_img_iv);
                                    sub_comment_img_iv.setTag(R.string.tag_string_2, mImg);
                                } else {
                                    sub_comment_img_iv.setTag(R.string.tag_string_2, "");
                                }
                                // With the emoji panel closed, the keyboard is raised again; the
                                // layout pass it causes is what shows the image container.
                                if ("hide".equalsIgnoreCase((String) sub_comment_emoji_container.getTag(R.string.tag_string_1))) {
                                    ScreenUtils.showKeyboard(getActivity(), sub_comment_ev_comment);
                                }
                                // Refocus is delayed 200 ms so it runs after the keyboard and
                                // layout have settled.
                                mCommentHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sub_comment_ev_comment.setFocusable(true);
                                        sub_comment_ev_comment.setFocusableInTouchMode(true);
                                        sub_comment_ev_comment.requestFocus();
                                    }
                                }, 200);
                                // Recolours the send button, since a picked image alone makes the
                                // draft sendable.
                                checkSubmit();
                            }
                        }, 1);
                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });

        // Removing the image clears both the preview tag and mImg, so later layout passes keep the
        // container hidden.
        sub_comment_img_cancel_container.setOnClickListener(new View.OnClickListener() {//取消图片
            @Override
            public void onClick(View view) {
                sub_comment_img_iv.setTag(R.string.tag_string_2, "");
                mImg = "";
                sub_comment_img_containner.setVisibility(View.GONE);
            }
        });
        // The panel starts hidden. Every later read of this tag compares it against "show" or
        // "hide".
        sub_comment_emoji_container.setTag(R.string.tag_string_1, "hide");//表情盘默认隐藏
        // Toggles between keyboard and emoji panel. The emoji area reuses the height last set from
        // the keyboard, so the panel takes the keyboard's place.
        sub_comment_add_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String status = (String) sub_comment_emoji_container.getTag(R.string.tag_string_1);
                // Panel open: switch back to the keyboard. The tag flips to "hide" only after 200
                // ms; until then, a layout pass that sees no keyboard returns early instead of
                // collapsing the emoji area.
                if ("show".equalsIgnoreCase(status)) {//当前键盘收起,表情显示
                    sub_comment_add_emoji.setImageResource(R.mipmap.ic_add_emoji);
                    ScreenUtils.showKeyboard(getActivity(), sub_comment_ev_comment);
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sub_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                            sub_comment_ev_comment.setFocusable(true);
                            sub_comment_ev_comment.setFocusableInTouchMode(true);
                            sub_comment_ev_comment.requestFocus();
                        }
                    }, 200);
                } else {
                    sub_comment_add_emoji.setImageResource(R.mipmap.ic_add_key);
                    sub_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    ScreenUtils.hideKeyboard(getActivity(), sub_comment_ev_comment);
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The emoji area's current height is read after 200 ms, once the
                            // layout listener has sized it from the keyboard.
                            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) sub_comment_emoji_container.getLayoutParams();
                            int whith = mParams.height;
                            int mBas = ScreenUtils.dip2px(getActivity(), 60);
                            // The grid gets the area height minus 60 dp for the dots row. With an
                            // 800 px area and 60 dp converting to 180 px, the grid gets 620 px.
                            int gridH = whith - mBas;
                            // If the keyboard was never shown, the area height is 0 and gridH is
                            // negative, so no pager adapter is set.
                            if (gridH > 0) {
                                EmojiPagerAdapter mEmojiPagerAdapter = new EmojiPagerAdapter(getActivity(), gridH, sub_comment_ev_comment);
                                ImageView sub_comment_emoji_bezRound_1 = (ImageView) sub_comment_emoji_container.findViewById(R.id.sub_comment_emoji_bezRound_1);
                                ImageView sub_comment_emoji_bezRound_2 = (ImageView) sub_comment_emoji_container.findViewById(R.id.sub_comment_emoji_bezRound_2);
                                ImageView sub_comment_emoji_bezRound_3 = (ImageView) sub_comment_emoji_container.findViewById(R.id.sub_comment_emoji_bezRound_3);
                                ImageView sub_comment_emoji_bezRound_4 = (ImageView) sub_comment_emoji_container.findViewById(R.id.sub_comment_emoji_bezRound_4);
                                // Page 0 is selected initially, so its dot starts selected.
                                sub_comment_emoji_bezRound_1.setImageResource(R.drawable.shape_emoji_circle_sel);
                                sub_comment_emoji_bezRound_2.setImageResource(R.drawable.shape_emoji_circle_nor);
                                sub_comment_emoji_bezRound_3.setImageResource(R.drawable.shape_emoji_circle_nor);
                                sub_comment_emoji_bezRound_4.setImageResource(R.drawable.shape_emoji_circle_nor);
                                sub_comment_emoji_vp.setAdapter(mEmojiPagerAdapter);
                                // Keeps up to six emoji pages alive off screen, so swiping back
                                // does not rebuild them.
                                sub_comment_emoji_vp.setOffscreenPageLimit(6);
                                sub_comment_emoji_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        ImageView sub_comment_emoji_bezRound_1 = (ImageView) sub_comment_emoji_container.findViewById(R.id.sub_comment_emoji_bezRound_1);
                                        ImageView sub_comment_emoji_bezRound_2 = (ImageView) sub_comment_emoji_container.findViewById(R.id.sub_comment_emoji_bezRound_2);
                                        ImageView sub_comment_emoji_bezRound_3 = (ImageView) sub_comment_emoji_container.findViewById(R.id.sub_comment_emoji_bezRound_3);
                                        ImageView sub_comment_emoji_bezRound_4 = (ImageView) sub_comment_emoji_container.findViewById(R.id.sub_comment_emoji_bezRound_4);
                                        sub_comment_emoji_bezRound_1.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        sub_comment_emoji_bezRound_2.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        sub_comment_emoji_bezRound_3.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        sub_comment_emoji_bezRound_4.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        // Only four dots exist. For a page index above 3, all four
                                        // stay unselected after the reset above.
                                        if (i == 0) {
                                            sub_comment_emoji_bezRound_1.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        } else if (i == 1) {
                                            sub_comment_emoji_bezRound_2.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        } else if (i == 2) {
                                            sub_comment_emoji_bezRound_3.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        } else if (i == 3) {
                                            sub_comment_emoji_bezRound_4.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        }

                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }
                                });
                                mEmojiPagerAdapter.notifyDataSetChanged();
                            }

                        }
                    }, 200);
                }

            }
        });

        // Camera capture. It needs storage and camera permissions, and on denial it shows a toast
        // and stops.
        sub_comment_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //申请权限
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean resutl) {
                        if (!resutl) {
                            Toast.makeText(getActivity(), "缺少必要权限,无法启用拍照功能!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Photos go to a folder named AppUtils.PATH_ID in external storage root,
                        // created on first use.
                        String path = Environment.getExternalStorageDirectory() + "/" + AppUtils.PATH_ID;
                        File mFile = new File(path);
                        if (!mFile.exists()) {
                            mFile.mkdirs();
                        }
                        try {
                            // A new empty file named by the current time in milliseconds, such as
                            // 1700000000000.jpg, is created before capture so the camera has a
                            // target.
                            File mImgFile = new File(path, System.currentTimeMillis() + ".jpg");
                            mImgFile.createNewFile();
                            if (Build.VERSION.SDK_INT >= 24) {
                                mTakePhotoUri = FileProvider.getUriForFile(getActivity(), AppUtils.PROVIDER_ID, mImgFile);
                            } else {
                                mTakePhotoUri = Uri.fromFile(mImgFile);
                            }
                            PicUtils mPicUtils = new PicUtils(getActivity());
                            mPicUtils.takePhoto(mTakePhotoUri, new PicUtils.TakePhotoListener() {
                                @Override
                                public void takeBack(String pathStr) {
                                    // The callback's path becomes mImg directly; an empty or null
                                    // path clears the preview tag.
                                    mImg = pathStr;
                                    if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                                        Glide.with(getActivity()).load(mImg).apply(glideOptions).into(sub_comment_img_iv);
                                        sub_comment_img_iv.setTag(R.string.tag_string_2, mImg);
                                    } else {
                                        sub_comment_img_iv.setTag(R.string.tag_string_2, "");
                                    }
                                    if ("hide".equalsIgnoreCase((String) sub_comment_emoji_container.getTag(R.string.tag_string_1))) {
                                        ScreenUtils.showKeyboard(getActivity(), sub_comment_ev_comment);
                                    }
                                    mCommentHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sub_comment_ev_comment.setFocusable(true);
                                            sub_comment_ev_comment.setFocusableInTouchMode(true);
                                            sub_comment_ev_comment.requestFocus();
                                        }
                                    }, 200);
                                    checkSubmit();
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "拍照失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        });
        // The listener receives the decor view for measuring and the edit container for finding
        // the views it resizes.
        mRootOnGlobalLayoutListener = new RootOnGlobalLayoutListener(root_view, root.findViewById(R.id.sub_comment_commentEditContainer));
        sub_comment_fragment_root_v.getViewTreeObserver().addOnGlobalLayoutListener(mRootOnGlobalLayoutListener);


    }

    /**
     * Greys the send label when both the trimmed text and the image path are empty, and uses the
     * enabled colour otherwise. Only the colour changes; the click handler does its own emptiness
     * check.
     */
    private void checkSubmit() {
        String comment = DataUtils.getEditText(sub_comment_ev_comment);
        if ((comment == null || "".equals(comment.toString().trim())) && ((mImg == null || "".equalsIgnoreCase(mImg.trim())))) {
            if (null != sub_comment_submit) {
                TextView sub_comment_submit_tv = (TextView) sub_comment_submit.findViewById(R.id.sub_comment_submit_tv);
                sub_comment_submit_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
            }
        } else {
            if (null != sub_comment_submit) {
                TextView sub_comment_submit_tv = (TextView) sub_comment_submit.findViewById(R.id.sub_comment_submit_tv);
                sub_comment_submit_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.comment_btn_enable));
            }
        }
    }




    /**
     * Posts the comment once any image upload is done. It is called from the submit click, the
     * Luban error path and the upload result codes. The reply arrives as message 1795 on success
     * or 1794 on failure.
     */
    public void saveComment() {

        String userId = DataUtils.getUid(getActivity());//先判断用户是否登录
        // With no stored uid, the loading view is hidden and the user is sent to login instead of
        // posting.
        if (userId == null || "".equalsIgnoreCase(userId)) {
            sub_comment_loading_v.setVisibility(View.GONE);//等待隐藏
            ActionUtils.gotoLogin(getActivity(), MainBaseActivity.SUB_COMMENT_FRAGMENT);
            return;
        }
        String mComment = DataUtils.getEditText(sub_comment_ev_comment);
        // A null text becomes "", so an image-only comment still sends msg.
        if (mComment == null) {
            mComment = "";
        }
        Weburl mWeburl = new Weburl();
        Map<String, String> mCommentMap = new HashMap<String, String>();
        // String concatenation turns a null mItemId into "null" and -1 ids into "-1".
        mCommentMap.put("itemid", "" + mItemId);
        mCommentMap.put("pid", "" + mPid);
        mCommentMap.put("rootid", "" + mRootId);
        mCommentMap.put("baseclass", mBaseClass);
        mCommentMap.put("msg", mComment);
        mCommentMap.put("userid", DataUtils.getUid(getActivity()));
        // Image fields are added only when an upload reply was parsed, and only entry 0 is sent.
        if (mUploadPojos != null && mUploadPojos.size() > 0) {
            UploadPojo mUploadPojo = mUploadPojos.get(0);
            mCommentMap.put("img", mUploadPojo.getJpg());
            mCommentMap.put("width", mUploadPojo.getWidth() + "");
            mCommentMap.put("height", mUploadPojo.getHeight() + "");
        }
        mWeburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_save_comment.php", mCommentMap, 1795, 1794, mCommentHandler);

    }

    /**
     * Starts two independent requests. Replies under mRootId (sent as "pid") come back as 1793 or
     * 1792. Root info (sent as "rootid") comes back as 1281 or 1280, and the handler treats both
     * the same.
     */
    private void onPageLoad() {
        Weburl mWeburl = new Weburl();
        Map<String, String> mCommentMap = new HashMap<String, String>();
        mCommentMap.put("pid", "" + mRootId);
        mCommentMap.put("userid", DataUtils.getUid(getActivity()));
        mWeburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_comment_sub.php", mCommentMap, 1793, 1792, mCommentHandler);

        Weburl mWeburl2 = new Weburl();
        Map<String, String> mCommentMap2 = new HashMap<String, String>();
        mCommentMap2.put("rootid", "" + mRootId);
        mCommentMap2.put("userid", DataUtils.getUid(getActivity()));
        mWeburl2.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_comment_root_info.php", mCommentMap2, 1281, 1280, mCommentHandler);

    }

    /**
     * Fills the header and the root comment block from mRootCommentPojo and attaches the follow
     * and like handlers. It runs again on every root-info message.
     */
    private void intHeadInf() {
        if (this.mRootCommentPojo == null) {
            return;
        }
        int hasGz = this.mRootCommentPojo.getHasGz();
        // hasGz values: 1 and 2 show the grey followed style with different labels; any other
        // value, including 0 and -1, shows the yellow follow style.
        if (hasGz == 1) {//已关注
            sub_comment_gz_tv.setText("已关注");
            sub_comment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            sub_comment_item_gz_tv.setText("已关注");
            sub_comment_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            sub_comment_item_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
            sub_comment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
        } else if (hasGz == 2) {//互关注
            sub_comment_gz_tv.setText("互关注");
            sub_comment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            sub_comment_item_gz_tv.setText("互关注");
            sub_comment_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            sub_comment_item_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
            sub_comment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));

        } else {
            sub_comment_gz_tv.setText("关注");
            sub_comment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
            sub_comment_item_gz_tv.setText("关注");
            sub_comment_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
            sub_comment_item_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
            sub_comment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
        }
        String uid = DataUtils.getUid(getActivity());
        // Logged-out users always see the follow buttons. A logged-in user viewing their own root
        // comment does not.
        if (uid == null || "".equalsIgnoreCase(uid.trim())) {
            sub_comment_item_gz_tv.setVisibility(View.VISIBLE);
            sub_comment_gz_tv.setVisibility(View.VISIBLE);
        } else {
            // A uid that is not numeric throws here. Since this method is called from
            // handleMessage, the handler's catch swallows it and the rest of the header setup is
            // skipped.
            int uuid = Integer.valueOf(Integer.parseInt(uid));
            if (uuid == this.mRootCommentPojo.getUserId()) {
                sub_comment_item_gz_tv.setVisibility(View.GONE);
                sub_comment_gz_tv.setVisibility(View.GONE);
            } else {
                sub_comment_item_gz_tv.setVisibility(View.VISIBLE);
                sub_comment_gz_tv.setVisibility(View.VISIBLE);
            }
        }
        // Cycles hasGz: -1 becomes 1 and 0 becomes 2 (follow added), while 1 becomes -1 and 2
        // becomes 0 (follow removed). With a stored value of 0, one tap calls addGz and moves to
        // 2. A logged-out tap, or any other value, changes nothing.
        sub_comment_gz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                } else {
                    int hasGz = mRootCommentPojo.getHasGz();
                    if (hasGz == -1) {
                        sub_comment_gz_tv.setText("已关注");
                        sub_comment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        sub_comment_item_gz_tv.setText("已关注");
                        sub_comment_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        ActionUtils.addGz(mRootCommentPojo.getUserId(), getActivity());
                        mRootCommentPojo.setHasGz(1);
                        sub_comment_item_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                        sub_comment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));

                    } else if (hasGz == 0) {
                        sub_comment_gz_tv.setText("互关注");
                        sub_comment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        sub_comment_item_gz_tv.setText("互关注");
                        sub_comment_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        ActionUtils.addGz(mRootCommentPojo.getUserId(), getActivity());
                        mRootCommentPojo.setHasGz(2);
                        sub_comment_item_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                        sub_comment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                    } else if (hasGz == 1) {
                        sub_comment_gz_tv.setText("关注");
                        sub_comment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                        sub_comment_item_gz_tv.setText("关注");
                        sub_comment_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                        ActionUtils.deleteGz(mRootCommentPojo.getUserId(), getActivity());
                        mRootCommentPojo.setHasGz(-1);
                        sub_comment_item_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                        sub_comment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                    } else if (hasGz == 2) {
                        sub_comment_gz_tv.setText("关注");
                        sub_comment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                        sub_comment_item_gz_tv.setText("关注");
                        sub_comment_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                        ActionUtils.deleteGz(mRootCommentPojo.getUserId(), getActivity());
                        sub_comment_item_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                        sub_comment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                        mRootCommentPojo.setHasGz(0);
                    }
                }

            }
        });
        // Same transitions as the header button, but without a login check before calling addGz or
        // deleteGz.
        sub_comment_item_gz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hasGz = mRootCommentPojo.getHasGz();
                if (hasGz == -1) {
                    sub_comment_gz_tv.setText("已关注");
                    sub_comment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    sub_comment_item_gz_tv.setText("已关注");
                    sub_comment_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    ActionUtils.addGz(mRootCommentPojo.getUserId(), getActivity());
                    mRootCommentPojo.setHasGz(1);
                    sub_comment_item_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                    sub_comment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                } else if (hasGz == 0) {
                    sub_comment_gz_tv.setText("互关注");
                    sub_comment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    sub_comment_item_gz_tv.setText("互关注");
                    sub_comment_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    ActionUtils.addGz(mRootCommentPojo.getUserId(), getActivity());
                    mRootCommentPojo.setHasGz(2);
                    sub_comment_item_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                    sub_comment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                } else if (hasGz == 1) {
                    sub_comment_gz_tv.setText("关注");
                    sub_comment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                    sub_comment_item_gz_tv.setText("关注");
                    sub_comment_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                    ActionUtils.deleteGz(mRootCommentPojo.getUserId(), getActivity());
                    mRootCommentPojo.setHasGz(-1);
                    sub_comment_item_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                    sub_comment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                } else if (hasGz == 2) {
                    sub_comment_gz_tv.setText("关注");
                    sub_comment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                    sub_comment_item_gz_tv.setText("关注");
                    sub_comment_item_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
                    ActionUtils.deleteGz(mRootCommentPojo.getUserId(), getActivity());
                    sub_comment_item_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                    sub_comment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                    mRootCommentPojo.setHasGz(0);
                }

            }
        });
        // The same avatar fills both the header and the root comment block.
        Glide.with(getActivity()).load(this.mRootCommentPojo.getUserImg()).apply(glideCircleOptions).into(sub_comment_head_item_user_iv);
        Glide.with(getActivity()).load(this.mRootCommentPojo.getUserImg()).apply(glideCircleOptions).into(sub_comment_item_user_iv);
        sub_comment_item_user_name_tv.setText(this.mRootCommentPojo.getUserName());
        sub_comment_head_name_tv.setText(this.mRootCommentPojo.getUserName());
        // The root text goes through EmojiUtils so emoji codes in the description render in the
        // TextView.
        sub_comment_item_comment_tv.setText(new EmojiUtils().getemotioncontent(new CommentPojo(), getActivity(), this.mRootCommentPojo.getDescr(), MainBaseActivity.SUB_COMMENT_FRAGMENT));
        if (this.mRootCommentPojo.getImg() != null && !"".equalsIgnoreCase(this.mRootCommentPojo.getImg())) {
            Glide.with(getActivity()).load(this.mRootCommentPojo.getImg()).apply(glideCircleOptions).into(sub_comment_item_comment_iv);
        }
        // Old avatars are removed first, because a repeat root-info message would otherwise append
        // a second set.
        sub_comment_item_users_v.removeAllViews();
        int js = 0;
        // The label counts every liker, but the loop below stops after six avatars: js breaks at 6
        // after indices 0 to 5. With 10 likers the label shows 10 and six avatars are drawn.
        if (mRootCommentPojo.getZanDetails().size() > 0) {
            sub_comment_item_users_descr_tv.setText(mRootCommentPojo.getZanDetails().size() + "人赞过>");
        } else {
            sub_comment_item_users_descr_tv.setText("");
        }
        for (UserPojo mUserPojo : mRootCommentPojo.getZanDetails()) {
            if (js > 5) {
                break;
            }
            View mView = mLayoutInflater.inflate(R.layout.item_comment_sub_user, sub_comment_item_users_v, false);
            ImageView mImageView = (ImageView) mView.findViewById(R.id.item_comment_sub_iv);
            Glide.with(getActivity()).load(mUserPojo.getImg()).apply(glideCircleOptions).into(mImageView);
            sub_comment_item_users_v.addView(mView);
            js++;
        }
        this.sub_comment_item_ding_tv.setText("" + mRootCommentPojo.getZanCnt());
        // Any hasZan other than 0 shows the selected icon.
        if (mRootCommentPojo.getHasZan() == 0) {
            sub_comment_item_ding_iv.setImageResource(R.mipmap.ic_ding);
        } else {
            sub_comment_item_ding_iv.setImageResource(R.mipmap.ic_ding_sel);
        }
        // Toggles the root comment's like state locally, then calls addZan or deleteZan with
        // mRootId. A logged-out tap goes to login instead.
        sub_comment_item_ding_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.SUB_COMMENT_FRAGMENT);
                } else {
                    // The count and icon are looked up under the clicked container, which holds
                    // both.
                    TextView sub_comment_item_ding_tv = (TextView) view.findViewById(R.id.sub_comment_item_ding_tv);
                    ImageView sub_comment_item_ding_iv = (ImageView) view.findViewById(R.id.sub_comment_item_ding_iv);
                    int cnt = mRootCommentPojo.getZanCnt();
                    int zan = mRootCommentPojo.getHasZan();
                    if (zan == 0) {
                        cnt++;
                        mRootCommentPojo.setZanCnt(cnt);
                        mRootCommentPojo.setHasZan(1);
                        sub_comment_item_ding_tv.setText("" + cnt);
                        sub_comment_item_ding_iv.setImageResource(R.mipmap.ic_ding_sel);
                        ActionUtils.addZan(mRootId, AppUtils.COMMENT_BASE_CLASS, getActivity(), MainBaseActivity.SUB_COMMENT_FRAGMENT);
                    } else {
                        // Unliking never shows a negative count: a stored 0 stays at 0.
                        cnt--;
                        if (cnt < 0) {
                            cnt = 0;
                        }
                        mRootCommentPojo.setZanCnt(cnt);
                        mRootCommentPojo.setHasZan(0);
                        sub_comment_item_ding_tv.setText("" + cnt);
                        sub_comment_item_ding_iv.setImageResource(R.mipmap.ic_ding);
                        ActionUtils.deleteZan(mRootId, getActivity(), MainBaseActivity.SUB_COMMENT_FRAGMENT);
                    }
                }
            }
        });
    }

    /**
     * Reports whether the toolbar is visible, which the layout listener sets while the keyboard is
     * up.
     */
    private boolean isTanchu() {
        if (sub_comment_tool_bar.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refills the adapter's list in place from mCommentPojoTmps, then notifies the adapter.
     */
    private void setData() {
        mCommentsPojos.clear();
        mCommentsPojos.addAll(mCommentPojoTmps);
        mCommentListAdapter.notifyDataSetChanged();

    }

    /**
     * Routes request results by msg.what, with msg.obj holding the response string. Any exception
     * in a case is caught and dropped, so the rest of that case is skipped and the screen stays as
     * it was.
     */
    class CommentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Both root-info codes from onPageLoad are handled the same way: the reply is
                    // parsed and the header is redrawn.
                    case 1280:
                    case 1281:
                        String resultStr1 = (String) msg.obj;
                        mRootCommentPojo = SysParse.parseRootComment(resultStr1);
                        intHeadInf();
                        break;
                    // Treated as an empty reply list, which clears whatever the adapter showed.
                    case 1792:
                        mCommentPojoTmps = new ArrayList<CommentPojo>();
                        setData();
                        break;
                    // Parses the replies, shows their count in the header line, then refreshes the
                    // list.
                    case 1793:
                        String resultStr2 = (String) msg.obj;
                        mCommentPojoTmps = SysParse.parseCommentJsonStr(resultStr2);
                        sub_comment_head_block1.setText(mCommentPojoTmps.size() + "条回复");
                        setData();
                        break;
                    // A failed save hides the loading view and keeps the draft.
                    case 1794:
                        sub_comment_loading_v.setVisibility(View.GONE);//等待隐藏
                        Toast.makeText(getActivity(), "评论失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                        break;
                    // A successful save shows the success toast and resets the draft. The image
                    // path, the preview tag and the uploaded results are cleared so the next
                    // comment starts with no image.
                    case 1795:
                        Toast.makeText(getActivity(), R.string.save_ok, Toast.LENGTH_SHORT).show();
                        sub_comment_loading_v.setVisibility(View.GONE);//等待隐藏
                        // Focus moves to the root view so the cleared input no longer holds the
                        // cursor.
                        sub_comment_fragment_root_v.setFocusable(true);
                        sub_comment_fragment_root_v.setFocusableInTouchMode(true);
                        sub_comment_fragment_root_v.requestFocus();
                        sub_comment_img_iv.setTag(R.string.tag_string_2, "");
                        mImg = "";
                        mUploadPojos = null;
                        if (sub_comment_img_containner.getVisibility() == View.VISIBLE) {
                            sub_comment_img_containner.setVisibility(View.GONE);
                        }
                        if (sub_comment_tool_bar.getVisibility() == View.VISIBLE) {
                            sub_comment_tool_bar.setVisibility(View.GONE);
                        }
                        // The emoji area is collapsed to 0 so the panel does not linger after
                        // sending.
                        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) sub_comment_emoji_container.getLayoutParams();
                        mParams.height = 0;
                        sub_comment_emoji_container.setLayoutParams(mParams);
                        // Clearing the text fires afterTextChanged, which re-runs checkSubmit and
                        // greys the send button.
                        sub_comment_ev_comment.setText("");
                        break;
                    // The image is dropped and the comment is saved as text only.
                    case 2304:
                    case 2306:
                        mImg = "";
                        mUploadPojos = null;
                        saveComment();
                        break;
                    // Parses the upload reply into mUploadPojos before saving, so saveComment can
                    // attach entry 0's image and size.
                    case 2305:
                    case 2307:
                        String mUploadJsonStr = (String) msg.obj;
                        mUploadPojos = SysParse.parUploadJsonStr(mUploadJsonStr);
                        saveComment();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 软键盘监听
     */
    class RootOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The edit container; every view this listener changes is looked up inside it.
         */
        private View mContentView;
        /**
         * Window decor view whose visible display frame shows how much the keyboard covers.
         */
        private View mDecorView;


        public RootOnGlobalLayoutListener(View decorView, View contentView) {
            this.mDecorView = decorView;
            this.mContentView = contentView;
        }

        /**
         * Keyboard height is the screen height minus the bottom of the visible frame. With a 2340
         * px screen and a visible bottom at 1500, the difference is 840, and the emoji area is set
         * to 840 px, which the emoji grid later reuses. A difference of 0 counts as no keyboard.
         */
        @Override
        public void onGlobalLayout() {
            try {
                Rect mRect = new Rect();
                mDecorView.getWindowVisibleDisplayFrame(mRect);
                int screenHeight = mDecorView.getContext().getResources().getDisplayMetrics().heightPixels;
                int heightDifference = screenHeight - mRect.bottom;
                // The casts require the emoji container to be a RelativeLayout whose parent is a
                // LinearLayout.
                RelativeLayout sub_comment_emoji_container = (RelativeLayout) mContentView.findViewById(R.id.sub_comment_emoji_container);//查找要隐藏和显示的布局
                if (heightDifference != 0) {//键盘显现
                    View sub_comment_submit = mContentView.findViewById(R.id.sub_comment_submit);
                    View sub_comment_img_containner = mContentView.findViewById(R.id.sub_comment_img_containner);
                    View sub_comment_img_iv = mContentView.findViewById(R.id.sub_comment_img_iv);
                    View sub_comment_tool_bar = mContentView.findViewById(R.id.sub_comment_tool_bar);//表情工具
                    // The preview tag, not mImg, decides whether the image container shows.
                    String mImgPath = (String) sub_comment_img_iv.getTag(R.string.tag_string_2);
                    if (mImgPath == null || "".equalsIgnoreCase(mImgPath)) {
                        sub_comment_img_containner.setVisibility(View.GONE);
                    } else {
                        sub_comment_img_containner.setVisibility(View.VISIBLE);
                    }
                    if (sub_comment_tool_bar.getVisibility() == View.GONE) {
                        sub_comment_tool_bar.setVisibility(View.VISIBLE);
                    }
                    LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) sub_comment_emoji_container.getLayoutParams();
                    mParams.height = heightDifference;
                    sub_comment_emoji_container.setLayoutParams(mParams);
                } else {
                    String emoji_status = (String) sub_comment_emoji_container.getTag(R.string.tag_string_1);
                    // While the emoji panel is marked "show", the no-keyboard pass leaves
                    // everything as is, so the emoji area keeps its keyboard height.
                    if ("show".equalsIgnoreCase(emoji_status)) {
                        return;
                    }
                    View sub_comment_submit = mContentView.findViewById(R.id.sub_comment_submit);
                    TextEditTextView sub_comment_ev_comment = (TextEditTextView) mContentView.findViewById(R.id.sub_comment_ev_comment);
                    View sub_comment_img_containner = mContentView.findViewById(R.id.sub_comment_img_containner);
                    View sub_comment_img_iv = mContentView.findViewById(R.id.sub_comment_img_iv);
                    View sub_comment_tool_bar = mContentView.findViewById(R.id.sub_comment_tool_bar);//表情工具
                    String mImgPath = (String) sub_comment_img_iv.getTag(R.string.tag_string_2);
                    String mCommentStr = DataUtils.getEditText(sub_comment_ev_comment);

                    if (mImgPath == null || "".equalsIgnoreCase(mImgPath)) {
                        sub_comment_img_containner.setVisibility(View.GONE);
                    } else {
                        sub_comment_img_containner.setVisibility(View.VISIBLE);
                    }
                    if (sub_comment_tool_bar.getVisibility() == View.VISIBLE) {
                        sub_comment_tool_bar.setVisibility(View.GONE);
                    }
                    // Resets the container padding and collapses the emoji area once neither the
                    // keyboard nor the panel is showing.
                    mContentView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) sub_comment_emoji_container.getLayoutParams();
                    mParams.height = 0;
                    sub_comment_emoji_container.setLayoutParams(mParams);
                }
            } catch (Exception e) {
                // Any error during the resize is shown as a toast with the exception message.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }


        }
    }

    ;

    /**
     * Unhooks the layout listener through the activity's decor-view tree observer and drops the
     * reference. Both steps are skipped when there is no listener or no activity.
     */
    @Override
    public void onDestroyView() {
        if (mRootOnGlobalLayoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mRootOnGlobalLayoutListener);
            mRootOnGlobalLayoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
