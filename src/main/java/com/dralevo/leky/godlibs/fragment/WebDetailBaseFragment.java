/*
 * Shows one article in a WebView, with a native comment composer and a bar for liking, collecting
 * and sharing. onCreateView reads the item id and base class from the "param" argument. initView
 * loads the article page and requests the item record. The replies to that request, to image
 * uploads and to comment saving all arrive as numbered messages on the shared CommentHandler,
 * which also runs the delayed focus and navigation work. A comment goes out through saveComment,
 * after any attached image has been compressed and uploaded, and it replies to mPid. Page script
 * calls back through AndroidJs, and RootOnGlobalLayoutListener swaps the bottom area between the
 * action bar and the composer as the soft keyboard opens or closes.
 */
package com.dralevo.leky.godlibs.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.BottomSheetOpenListener;
import com.dralevo.leky.godlibs.listener.DianzanOnTouchListener;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.parse.XgsParse;
import com.dralevo.leky.godlibs.pojo.ObjBasePojo;
import com.dralevo.leky.godlibs.pojo.UploadPojo;
import com.dralevo.leky.godlibs.pojo.XgsArticlePojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ImageUtils;
import com.dralevo.leky.godlibs.utils.PermissionUtils;
import com.dralevo.leky.godlibs.utils.PicUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.utils.mylikeview.MyLikeView;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.TextEditTextView;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.dralevo.leky.godlibs.widget.mylove.AcodeEmojiView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The bridge and the bottom-sheet listener cast the host to MainBaseActivity, so any subclass must
 * be shown inside that activity type.
 */
public abstract class WebDetailBaseFragment extends BackHandleFragment{

    /**
     * Sheet that hosts the lazily built comment and share panels opened through
     * mBottomSheetOpenListener.
     */
    private BottomSheetLayout fragment_web_detail_bottomsheet;
    private ImageView fragment_web_detail_comment_add_emoji;
    /**
     * Sits under the editor and gets its height set at runtime. It takes the keyboard's height
     * while the keyboard is up and drops to 0 when the composer closes. Its tag_string_1 tag
     * records "show" or "hide" for the emoji panel.
     */
    private RelativeLayout fragment_web_detail_comment_emoji_container;
    private ViewPager fragment_web_detail_comment_emoji_vp;
    private RelativeLayout fragment_web_detail_comment_tool_bar;
    private TextEditTextView fragment_web_detail_ev_comment;
    private RelativeLayout fragment_web_detail_root;
    private WebView fragment_web_detail_web;
    /**
     * Options for the comment thumbnail: centre-cropped, never kept in the memory cache, with both
     * source and result cached on disk.
     */
    private RequestOptions mGlideOptions;
    private RelativeLayout fragment_web_detail_commentEditContainer;
    /**
     * Built when the fragment object is constructed, so it runs on that thread's looper, normally
     * the main thread. It takes network replies keyed by msg.what and the delayed runnables that
     * touch views.
     */
    private CommentHandler mCommentHandler = new CommentHandler();
    /**
     * Stays 0 when no "param" argument arrives. The page URL, the item request and saveComment's
     * itemid all use it.
     */
    private Integer mId = 0;
    private String mBaseClass;
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private View fragment_web_detail_comment_add_img;
    private ImageView fragment_web_detail_comment_img_iv;
    private View fragment_web_detail_comment_img_cancel_container;
    private View fragment_web_detail_comment_img_containner;
    /**
     * Path of the attached picture, or "" when there is none. It is set by the gallery and camera
     * callbacks, replaced by the compressed file on success, and cleared on cancel, on upload
     * failure and after a saved comment.
     */
    private String mImg = "";
    private View fragment_web_detail_comment_add_pic;
    /**
     * Output URI handed to the camera. On API 24 and up it is a FileProvider content URI.
     */
    private Uri mTakePhotoUri;
    private View fragment_web_detail_bottom_action_ly;
    private MyLikeView fragment_web_detail_bottom_action_sc_iv;
    private ImageView fragment_web_detail_bottom_action_zan_iv;
    private TextView fragment_web_detail_bottom_action_zan_tv;
    private ImageView fragment_web_detail_bottom_action_share_iv;
    private View fragment_web_detail_bottom_action_zan_v;
    /**
     * Item record from the 1281 reply. initBottomAction does nothing while it is null, and the
     * like and collect handlers change its counters in place.
     */
    private XgsArticlePojo mItemPojo;
    private View fragment_web_detail_comment_submit;
    private View fragment_web_detail_comment_loading_v;
    /**
     * Stays null until an upload reply is parsed. saveComment sends only element 0's image, width
     * and height.
     */
    private List<UploadPojo> mUploadPojos = null;
    /**
     * Target of the reply: -1 posts a top-level comment, and goto_reply sets it to a tapped
     * comment's id. It is reset to -1 when the composer empties or after a save succeeds.
     */
    private int mPid = -1;
    /**
     * Kept in a field so onDestroyView can try to detach it and then null it.
     */
    private RootOnGlobalLayoutListener mRootOnGlobalLayoutListener;
    private AcodeEmojiView fragment_web_detail_item_my_love;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_detail, container, false);
        if(getArguments() != null){
            mParamJson = getArguments().getString("param");
            // Parses only a non-blank string. For example, {"id":42,...} gives mId 42 and
            // mBaseClass taken from "baseClass". Without arguments mId stays 0.
            if(mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject tmp = JSONObject.parseObject(mParamJson);
                this.mId = tmp.getInteger("id");
                this.mBaseClass = tmp.getString("baseClass");

            }
        }else{
            mParamJson = null;
        }
        initView(view);
        return view;
    }

    /**
     * Wires the WebView, then the composer views and their listeners, then the keyboard watcher
     * and the bottom bar. It ends by requesting the item record, whose reply (1281) drives
     * initBottomAction. The views must be bound before that reply can arrive.
     */
    private void initView(View view) {
        this.mGlideOptions = new RequestOptions()
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        this.fragment_web_detail_web = (WebView)view.findViewById(R.id.fragment_web_detail_web);
        WebSettings webSettings =  fragment_web_detail_web.getSettings();
        // Wide viewport plus overview mode fit the page width to the screen. JavaScript is needed
        // for the AndroidJs bridge and for gotoComment().
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        fragment_web_detail_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only the backend's own pages load here, beside the AndroidJs bridge; an outside
                // link opens in the browser.
                if (request.getUrl().toString().startsWith(HttpUtils.BASE_URL + "/")) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                }
                // Returning true stops the WebView from loading the URL itself, since each branch
                // above has already handled it.
                return true;
            }
        });
        // Exposed to page script under the name "AndroidJs". Its methods are called from a WebView
        // thread, not the main thread.
        this.fragment_web_detail_web.addJavascriptInterface(new AndroidJs(getActivity()), "AndroidJs");
        // For example, id 42 gives BASE_URL +
        // "/wap/article/article_detail.php?id=42&app=<APP_CURRENT>&userid=<uid>", so the page can
        // render state for the logged-in user.
        String url = HttpUtils.BASE_URL + "/wap/article/article_detail.php?id=" + this.mId + "&app="+AppUtils.APP_CURRENT+"&userid=" + DataUtils.getUid(getActivity());
        this.fragment_web_detail_web.loadUrl(url);


        this.fragment_web_detail_comment_emoji_vp = (ViewPager)view.findViewById(R.id.fragment_web_detail_comment_emoji_vp);
        this.fragment_web_detail_comment_emoji_container = (RelativeLayout) view.findViewById(R.id.fragment_web_detail_comment_emoji_container);
        this.fragment_web_detail_comment_tool_bar = (RelativeLayout)view.findViewById(R.id.fragment_web_detail_comment_tool_bar);
        this.fragment_web_detail_ev_comment = (TextEditTextView) view.findViewById(R.id.fragment_web_detail_ev_comment);
        this.fragment_web_detail_root = (RelativeLayout) view.findViewById(R.id.fragment_web_detail_root);
        this.fragment_web_detail_commentEditContainer = (RelativeLayout)view.findViewById(R.id.fragment_web_detail_commentEditContainer);
        // Called when the editor reports the keyboard being dismissed. It has three cases: the
        // emoji panel is open, the toolbar is up with the panel closed, or neither. Each case
        // clears the reply target once the editor holds no text and no image.
        this.fragment_web_detail_ev_comment.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event, View view) {
                String tag1  = (String) fragment_web_detail_comment_emoji_container.getTag(R.string.tag_string_1);
                // Emoji panel open: collapse it to height 0, hide the toolbar, restore the emoji
                // icon and mark the panel "hide". The editor is refocused after 200 ms, once the
                // layout has settled.
                if ("show".equalsIgnoreCase(tag1)) {
                    if (fragment_web_detail_comment_tool_bar.getVisibility() == View.VISIBLE) {
                        fragment_web_detail_comment_tool_bar.setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams layoutParamsCommentEmojiContainer = (LinearLayout.LayoutParams) fragment_web_detail_comment_emoji_container.getLayoutParams();
                    layoutParamsCommentEmojiContainer.height = 0;
                    fragment_web_detail_comment_emoji_container.setLayoutParams(layoutParamsCommentEmojiContainer);
                    fragment_web_detail_comment_add_emoji.setImageResource(R.mipmap.ic_add_emoji);
                    fragment_web_detail_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment_web_detail_ev_comment.setFocusable(true);
                            fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                            fragment_web_detail_ev_comment.requestFocus();
                            String tmpV = DataUtils.getEditText(fragment_web_detail_ev_comment);
                            // A reply whose text and image are both empty is dropped: the reply
                            // target and the default hint go back to the top-level state.
                            if ("".equalsIgnoreCase(tmpV) && "".equalsIgnoreCase(mImg)) {
                                mPid = -1;
                                fragment_web_detail_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200);
                } else if ("hide".equalsIgnoreCase(tag1) && isTanchu()) {
                    ScreenUtils.hideKeyboard(getActivity(), fragment_web_detail_ev_comment);
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment_web_detail_ev_comment.setFocusable(true);
                            fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                            fragment_web_detail_ev_comment.requestFocus();
                            String tmpV = DataUtils.getEditText(fragment_web_detail_ev_comment);
                            if ("".equalsIgnoreCase(tmpV) && "".equalsIgnoreCase(mImg)) {
                                mPid = -1;
                                fragment_web_detail_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200);
                } else {
                    String tmpV = DataUtils.getEditText(fragment_web_detail_ev_comment);
                    if ("".equalsIgnoreCase(tmpV) && "".equalsIgnoreCase(mImg)) {
                        mPid = -1;
                        fragment_web_detail_ev_comment.setHint("自古评论出人才...");
                    }
                    fragment_web_detail_root.setFocusable(true);
                    fragment_web_detail_root.setFocusableInTouchMode(true);
                    fragment_web_detail_root.requestFocus();
                    ScreenUtils.dokeyback();
                }
            }
        });
        // Recolours the submit label after every edit so it tracks whether there is text or an
        // image to send.
        this.fragment_web_detail_ev_comment.addTextChangedListener(new TextWatcher() {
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
        this.fragment_web_detail_bottom_action_ly = view.findViewById(R.id.fragment_web_detail_bottom_action_ly);
        this.fragment_web_detail_comment_img_cancel_container = view.findViewById(R.id.fragment_web_detail_comment_img_cancel_container);
        this.fragment_web_detail_comment_loading_v = view.findViewById(R.id.fragment_web_detail_comment_loading_v);
        this.fragment_web_detail_comment_submit = view.findViewById(R.id.fragment_web_detail_comment_submit);
        this.fragment_web_detail_comment_img_containner = view.findViewById(R.id.fragment_web_detail_comment_img_containner);
        this.fragment_web_detail_comment_img_iv = (ImageView) view.findViewById(R.id.fragment_web_detail_comment_img_iv);
        this.fragment_web_detail_comment_add_pic = view.findViewById(R.id.fragment_web_detail_comment_add_pic);
        this.fragment_web_detail_comment_add_img = view.findViewById(R.id.fragment_web_detail_comment_add_img);
        // Starts the thumbnail tag as "", meaning no image. RootOnGlobalLayoutListener reads this
        // tag, not mImg, to decide whether to show the thumbnail.
        this.fragment_web_detail_comment_img_iv.setTag(R.string.tag_string_2, "");
        // Gallery pick: asks for storage permissions, closes the keyboard, and keeps only the
        // first returned path. An empty or null result clears the attachment.
        this.fragment_web_detail_comment_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean result) {
                        if (result) {
                            try {
                                ScreenUtils.hideKeyboard(getActivity(), fragment_web_detail_ev_comment);
                                PicUtils picUtils = new PicUtils(getActivity());
                                picUtils.choosePhoto(new PicUtils.ChoosePhotoListener() {
                                    @Override
                                    public void chooseBack(List<String> imgList) {
                                        if (imgList != null && imgList.size() > 0) {
                                            mImg = imgList.get(0);
                                        } else {
                                            mImg = "";
                                        }
                                        // The path goes both into mImg and into the thumbnail's
                                        // tag, so the layout listener and submit see the same
                                        // attachment.
                                        if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                                            Glide.with(getActivity()).load(mImg).apply(mGlideOptions).into(fragment_web_detail_comment_img_iv);
                                            fragment_web_detail_comment_img_iv.setTag(R.string.tag_string_2, mImg);
                                            fragment_web_detail_comment_img_containner.setVisibility(View.VISIBLE);
                                        } else {
                                            fragment_web_detail_comment_img_iv.setTag(R.string.tag_string_2, "");
                                            fragment_web_detail_comment_img_containner.setVisibility(View.GONE);
                                        }
                                        // The editor takes focus again 200 ms after the picker
                                        // returns, so typing can resume.
                                        mCommentHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                fragment_web_detail_ev_comment.setFocusable(true);
                                                fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                                                fragment_web_detail_ev_comment.requestFocus();
                                            }
                                        }, 200);
                                        checkSubmit();
                                    }
                                }, 1);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "选择图片失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        // Camera capture: needs the storage and camera permissions. It creates an empty
        // "<millis>.jpg" under external storage in the AppUtils.PATH_ID folder for the camera to
        // write into. Any exception while preparing the file or starting the camera shows a
        // failure toast.
        this.fragment_web_detail_comment_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean result) {
                        if(result){
                            try{
                                String parentPathStr = Environment.getExternalStorageDirectory() + "/" + AppUtils.PATH_ID;
                                File parentPathFile = new File(parentPathStr);
                                if(!parentPathFile.exists()){
                                    parentPathFile.mkdirs();
                                }
                                File tmpFile = new File(parentPathStr, System.currentTimeMillis() + ".jpg");
                                tmpFile.createNewFile();
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    mTakePhotoUri = FileProvider.getUriForFile(getActivity(), AppUtils.PROVIDER_ID, tmpFile);
                                }else{
                                    mTakePhotoUri = Uri.fromFile(tmpFile);
                                }
                                PicUtils picUtils = new PicUtils(getActivity());
                                picUtils.takePhoto(mTakePhotoUri, new PicUtils.TakePhotoListener() {
                                    @Override
                                    public void takeBack(String path) {
                                        mImg = path;
                                        if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                                            // The camera returns a filesystem path, so it is
                                            // loaded as a File, unlike the gallery branch, which
                                            // passes the string to Glide.
                                            Glide.with(getActivity()).load(new File(mImg)).apply(mGlideOptions).into(fragment_web_detail_comment_img_iv);
                                            fragment_web_detail_comment_img_iv.setTag(R.string.tag_string_2, mImg);
                                            fragment_web_detail_comment_img_containner.setVisibility(View.VISIBLE);
                                        } else {
                                            fragment_web_detail_comment_img_iv.setTag(R.string.tag_string_2, "");
                                            fragment_web_detail_comment_img_containner.setVisibility(View.GONE);
                                        }
                                        mCommentHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                fragment_web_detail_ev_comment.setFocusable(true);
                                                fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                                                fragment_web_detail_ev_comment.requestFocus();
                                            }
                                        }, 200);
                                        checkSubmit();
                                    }
                                });
                            }catch(Exception e){
                                Toast.makeText(getActivity(), "拍照失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getActivity(), "缺少必要权限,无法启用拍照功能!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        });
        // Sends only when there is text or an image. Text only goes straight to saveComment. An
        // image is uploaded first, and saveComment then runs from the handler's upload reply.
        this.fragment_web_detail_comment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = DataUtils.getEditText(fragment_web_detail_ev_comment);
                if((content != null && !"".equals(content)) || (mImg != null && !"".equalsIgnoreCase(mImg))) {
                    ScreenUtils.hideKeyboard(getActivity(), fragment_web_detail_ev_comment);
                    if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                        // The extension check ignores case: "photo.JPG" is compressed and uploaded
                        // as a JPEG, while something like "anim.gif" skips compression and goes to
                        // the GIF upload.
                        if(mImg.toLowerCase().endsWith(".jpg")|| mImg.toLowerCase().endsWith(".png") || mImg.toLowerCase().endsWith(".jpeg")){
                            List<File> files = new ArrayList<File>();
                            files.add(new File(mImg));
                            // Luban leaves files at or under 100 KB uncompressed and writes its
                            // output to ImageUtils.getLubanPath(). onSuccess gets the resulting
                            // file either way.
                            Luban.with(getActivity())
                                    .load(files)
                                    .ignoreBy(100)
                                    .setTargetDir(ImageUtils.getLubanPath())
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // mImg now points at the compressed copy before it is
                                            // uploaded. The upload reply comes back on
                                            // mCommentHandler.
                                            mImg = file.getAbsolutePath();
                                            List<String> tmp = new ArrayList<String>();
                                            tmp.add(mImg);
                                            Weburl weburl = new Weburl();
                                            weburl.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_huifu.php", tmp, mCommentHandler);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            mImg = "";
                                            saveComment();
                                        }
                                    }).launch();
                        }else{
                            List<String> files = new ArrayList<String>();
                            files.add(mImg);
                            Weburl weburl = new Weburl();
                            weburl.getUploadGIF(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_huifu.php", files, mCommentHandler);
                        }
                    } else {
                        saveComment();
                    }
                }else{
                    Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Removing the attachment clears both mImg and the thumbnail tag so the two stay in step.
        // The submit colour is not recomputed here.
        this.fragment_web_detail_comment_img_cancel_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment_web_detail_comment_img_iv.setTag(R.string.tag_string_2, "");
                mImg = "";
                fragment_web_detail_comment_img_containner.setVisibility(View.GONE);
            }
        });
        // The listener reads the visible frame from the decor view but is registered on the root's
        // tree observer. It looks up the composer views through the comment container passed in.
        View decorView = getActivity().getWindow().getDecorView();
        mRootOnGlobalLayoutListener = new RootOnGlobalLayoutListener(decorView,fragment_web_detail_commentEditContainer);
        fragment_web_detail_root.getViewTreeObserver().addOnGlobalLayoutListener(mRootOnGlobalLayoutListener);
        view.findViewById(R.id.fragment_web_detail_bottom_action_comment_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands scrolling to the comments to the page's own gotoComment() function.
                fragment_web_detail_web.loadUrl("javascript:gotoComment()");
            }
        });
        this.fragment_web_detail_bottom_action_sc_iv = view.findViewById(R.id.fragment_web_detail_bottom_action_sc_iv);
        this.fragment_web_detail_bottom_action_zan_iv = view.findViewById(R.id.fragment_web_detail_bottom_action_zan_iv);
        this.fragment_web_detail_bottom_action_zan_tv = view.findViewById(R.id.fragment_web_detail_bottom_action_zan_tv);
        this.fragment_web_detail_bottom_action_share_iv = view.findViewById(R.id.fragment_web_detail_bottom_action_share_iv);
        this.fragment_web_detail_bottomsheet = view.findViewById(R.id.fragment_web_detail_bottomsheet);
        this.fragment_web_detail_bottom_action_zan_v = view.findViewById(R.id.fragment_web_detail_bottom_action_zan_v);
        this.fragment_web_detail_item_my_love = (AcodeEmojiView) view.findViewById(R.id.fragment_web_detail_item_my_love);

        // Fetches the item record for the like, collect and share bar. Success arrives as 1281 and
        // failure as 1280. The handler has no 1280 case, so on failure the bar is never wired.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("userid", DataUtils.getUid(getActivity()));
        params.put("id",""+mId);
        Weburl weburl = new Weburl();
        weburl.AsynsPost(HttpUtils.BASE_URL + "/app/article/article_get_item_by_id.php",params,1281,1280, mCommentHandler);
    }

    /**
     * Wires the bottom bar from mItemPojo. It is called from the 1281 reply, after the record is
     * parsed, and returns early if none is set. hasSc and hasZan are treated as 0 for off and
     * anything else for on.
     */
    private void initBottomAction(){
        if(this.mItemPojo == null){
            return;
        }
        if(this.mItemPojo.getHasSc() == 0){
            this.fragment_web_detail_bottom_action_sc_iv.setCheckedWithoutAnimator(false);
        }else{
            this.fragment_web_detail_bottom_action_sc_iv.setCheckedWithoutAnimator(true);
        }
        // Logged-out users go to login. Otherwise the server action is sent, the local flag flips
        // and the view animates through toggle(). No server reply is awaited.
        this.fragment_web_detail_bottom_action_sc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String jInfo = DataUtils.getUid(getActivity());
                if(jInfo == null || "".equalsIgnoreCase(jInfo)){
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
                }else{
                    if(mItemPojo.getHasSc() == 0){
                        ActionUtils.addSc(mItemPojo.getId(),mItemPojo.getBaseClass(),getActivity());
                        mItemPojo.setHasSc(1);
                    }else{
                        ActionUtils.deleteSc(mItemPojo.getId(),mItemPojo.getBaseClass(),getActivity());
                        mItemPojo.setHasSc(0);
                    }
                    fragment_web_detail_bottom_action_sc_iv.toggle();
                }
            }
        });
        if(this.mItemPojo.getHasZan() == 0){
            this.fragment_web_detail_bottom_action_zan_iv.setImageResource(R.mipmap.ic_article_ding);
            this.fragment_web_detail_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
        }else{
            this.fragment_web_detail_bottom_action_zan_iv.setImageResource(R.mipmap.ic_article_ding_sel);
            this.fragment_web_detail_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
        }
        // A count of 0 or below shows an empty label instead of a number.
        int zanCnt = this.mItemPojo.getZanCnt();
        if(zanCnt > 0) {
            this.fragment_web_detail_bottom_action_zan_tv.setText(DataUtils.getZanStr(zanCnt));
        }else{
            this.fragment_web_detail_bottom_action_zan_tv.setText("");
        }

        // Puts the item, the emoji view and the comment container on the like view under separate
        // tag keys, so code that holds only the view can reach them.
        this.fragment_web_detail_bottom_action_zan_v.setTag(R.string.tag_dianzan_pojo,this.mItemPojo);
        this.fragment_web_detail_bottom_action_zan_v.setTag(R.string.tag_dianzan_AcodeEmojiView,this.fragment_web_detail_item_my_love);
        this.fragment_web_detail_bottom_action_zan_v.setTag(R.string.tag_dianzan_parentView,this.fragment_web_detail_commentEditContainer);

        // Updates the count and icon before the server call returns. For example, 5 likes with
        // hasZan 0 become 6, shown through getZanStr(6). With hasZan 1 and a count of 1, the count
        // drops to 0 and the label goes blank.
        this.fragment_web_detail_bottom_action_zan_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String jInfo = DataUtils.getUid(getActivity());
                if(jInfo == null || "".equalsIgnoreCase(jInfo)){
                    ActionUtils.gotoLogin(getActivity(),MainBaseActivity.WEB_DETAIL_FRAGMENT);
                }else{
                    // The icon and label are looked up inside the tapped view, not through the
                    // fields, so the updates land on its own children.
                    ImageView imageView = (ImageView) view.findViewById(R.id.fragment_web_detail_bottom_action_zan_iv);
                    TextView textView = (TextView) view.findViewById(R.id.fragment_web_detail_bottom_action_zan_tv);
                    int hasZan = mItemPojo.getHasZan();
                    int zanCnt = mItemPojo.getZanCnt();
                    if(hasZan == 0){
                        mItemPojo.setZanCnt(zanCnt + 1);
                        ActionUtils.addZan(mItemPojo.getId(),mItemPojo.getBaseClass(),getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
                        mItemPojo.setHasZan(1);
                        imageView.setImageResource(R.mipmap.ic_article_ding_sel);
                        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                        if((zanCnt + 1) > 0){
                            textView.setText(DataUtils.getZanStr(zanCnt + 1));
                        }else{
                            textView.setText("");
                        }
                    }else{
                        mItemPojo.setZanCnt(zanCnt - 1);
                        ActionUtils.deleteZan(mItemPojo.getId(),getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
                        mItemPojo.setHasZan(0);
                        imageView.setImageResource(R.mipmap.ic_article_ding);
                        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                        if((zanCnt - 1) > 0){
                            textView.setText(DataUtils.getZanStr(zanCnt - 1));
                        }else{
                            textView.setText("");
                        }
                    }
                }
            }
        });
        this.fragment_web_detail_bottom_action_zan_v.setOnTouchListener(new DianzanOnTouchListener(this.fragment_web_detail_bottom_action_zan_v,getActivity()));
        this.fragment_web_detail_bottom_action_share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share goes through the sheet listener, which builds MyShareHandle the first time
                // and reuses it.
                mBottomSheetOpenListener.openShare(mItemPojo);
            }
        });
    }

    /**
     * Dispatches on msg.what. 1281 carries the item JSON. 2305 and 2307 carry upload JSON, while
     * 2304 and 2306 send the comment on without an image. 1795 and 1794 are the save reply's
     * success and failure codes.
     */
    class CommentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // An exception in any case, such as a parse error or an empty result, is swallowed and
            // the message is dropped.
            try {
                int retCode = msg.what;
                String jsonStr = null;
                List<XgsArticlePojo> tmpRets = null;
                switch (retCode) {
                    case 1281:
                        jsonStr = (String) msg.obj;
                        tmpRets = XgsParse.parseJd(jsonStr);
                        // Only the first parsed record is used. An empty list leaves the bar
                        // unwired.
                        if(tmpRets.size() > 0){
                            mItemPojo = tmpRets.get(0);
                            initBottomAction();
                        }
                        break;
                    case 2305:
                    case 2307:
                        jsonStr = (String) msg.obj;
                        // The parsed upload result is what saveComment attaches as img, width and
                        // height.
                        mUploadPojos = SysParse.parUploadJsonStr(jsonStr);
                        saveComment();
                        break;
                    case 2304:
                    case 2306:
                        // The image is dropped and the text is saved on its own.
                        mImg="";
                        mUploadPojos = null;
                        saveComment();
                        break;
                    case 1794:
                        // A failed save only hides the spinner. Text, image and reply target stay
                        // so the user can retry.
                        fragment_web_detail_comment_loading_v.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "评论失败,请重试", Toast.LENGTH_SHORT).show();
                        break;
                    // A successful save resets the whole composer: attachment, reply target,
                    // upload result, toolbar, emoji height, text and thumbnail. It also swaps the
                    // submit button back for the action bar.
                    case 1795:
                        fragment_web_detail_comment_loading_v.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.save_ok, Toast.LENGTH_SHORT).show();
                        mImg = "";
                        mPid = -1;
                        mUploadPojos = null;
                        if (fragment_web_detail_comment_tool_bar.getVisibility() == View.VISIBLE) {
                            fragment_web_detail_comment_tool_bar.setVisibility(View.GONE);
                        }
                        LinearLayout.LayoutParams layoutParamsCommentEmojiContainer = (LinearLayout.LayoutParams) fragment_web_detail_comment_emoji_container.getLayoutParams();
                        layoutParamsCommentEmojiContainer.height = 0;
                        fragment_web_detail_comment_emoji_container.setLayoutParams(layoutParamsCommentEmojiContainer);
                        fragment_web_detail_ev_comment.setText("");
                        fragment_web_detail_comment_img_containner.setVisibility(View.GONE);
                        fragment_web_detail_comment_img_iv.setTag(R.string.tag_string_2, "");
                        fragment_web_detail_bottom_action_ly.setVisibility(View.VISIBLE);
                        fragment_web_detail_comment_submit.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }catch(Exception e){

            }
        }
    }
    /**
     * Creates each sheet handle on first use and reuses it afterwards. Both get
     * fragment_web_detail_bottomsheet and ITEM_DETAIL_FRAGMENT.
     */
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer itemId,String baseClass) {
            if(WebDetailBaseFragment.this.mMyCommentHandle == null){
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                WebDetailBaseFragment.this.mMyCommentHandle = new MyCommentHandle(fragment_web_detail_bottomsheet, getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
            }
            WebDetailBaseFragment.this.mMyCommentHandle.initCommentView(itemId, baseClass);
        }

        @Override
        public void openShare(ObjBasePojo objBasePojo) {
            if(WebDetailBaseFragment.this.mMyShareHandle == null){
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                WebDetailBaseFragment.this.mMyShareHandle = new MyShareHandle(fragment_web_detail_bottomsheet, getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
            }
            WebDetailBaseFragment.this.mMyShareHandle.initShareView(objBasePojo);
        }
    };
    /**
     * Only recolours the submit label: grey when the trimmed text and image are both empty,
     * enabled colour otherwise. The submit click still does its own emptiness check.
     */
    private void checkSubmit(){
        String content = DataUtils.getEditText(this.fragment_web_detail_ev_comment);
        if((content == null || "".equals(content.toString().trim())) && (this.mImg == null || "".equalsIgnoreCase(this.mImg.trim()))){
            if(this.fragment_web_detail_comment_submit != null) {
                ((TextView) this.fragment_web_detail_comment_submit.findViewById(R.id.fragment_web_detail_comment_submit_tv)).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
            }
        }else{
            if(this.fragment_web_detail_comment_submit != null) {
                ((TextView) this.fragment_web_detail_comment_submit.findViewById(R.id.fragment_web_detail_comment_submit_tv)).setTextColor(ContextCompat.getColor(getActivity(), R.color.comment_btn_enable));
            }
        }
    }
    /**
     * Needs a logged-in user; without one it goes to login and sends nothing. pid and rootid both
     * carry mPid, so -1 marks a top-level comment. img, width and height are added only after an
     * upload has been parsed. The reply comes back as 1795 for success or 1794 for failure.
     */
    public void saveComment(){
        String jInfo = DataUtils.getUid(getActivity());
        if(jInfo == null || "".equalsIgnoreCase(jInfo)){
            ActionUtils.gotoLogin(getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
        }else {
            String msg = DataUtils.getEditText(fragment_web_detail_ev_comment);
            // A null editor value is sent as an empty msg, which happens when only an image is
            // posted.
            if (msg == null) {
                msg = "";
            }
            this.fragment_web_detail_comment_loading_v.setVisibility(View.VISIBLE);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("itemid", "" + this.mId);
            params.put("pid", "" + this.mPid);
            params.put("rootid", "" + this.mPid);
            params.put("isactive", "1");
            params.put("baseclass", this.mBaseClass);
            params.put("msg",msg);
            params.put("userid",DataUtils.getUid(getActivity()));
            if(this.mUploadPojos != null && this.mUploadPojos.size() > 0){
                UploadPojo tmp = this.mUploadPojos.get(0);
                params.put("img", tmp.getJpg());
                params.put("width", "" + tmp.getWidth());
                params.put("height", "" + tmp.getHeight());
            }
            Weburl weburl = new Weburl();
            weburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_save_comment.php", params,1795,1794, mCommentHandler);
        }
    }

    /**
     * Methods called by page script. They run on a WebView thread, so each one posts its view work
     * or fragment switch to mCommentHandler or runOnUiThread. The fields hold the latest arguments
     * for those posted runnables to read.
     */
    public class AndroidJs{
        private Context mContext;
        private int mInterfaceTmpId;
        private int mInterfaceUserId;
        private int mInterfaceItemId;
        private String mInterfaceTmpViewModel;
        private String mInterfaceTmpUserName;
        private String mInterfaceTmpBaseclass;

        public  AndroidJs(Context c) {
            this.mContext = c;
        }

        @JavascriptInterface
        public void goto_reply(int tmpId, int tmpIsSub, String tmpUserName, int tmpItemId) {
            this.mInterfaceTmpUserName = tmpUserName;
            this.mInterfaceTmpId = tmpId;
            this.mInterfaceItemId = tmpItemId;
            if(tmpIsSub > 0){
                // The runnable reads the fields when it runs, 100 ms later, so a second call in
                // that window replaces the first call's values.
                mCommentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainBaseActivity activity = (MainBaseActivity) mContext;
                        JSONObject commentJson = new JSONObject();
                        commentJson.put("from", MainBaseActivity.WEB_DETAIL_FRAGMENT);
                        commentJson.put("rootId", mInterfaceTmpId);
                        commentJson.put("itemId", mInterfaceItemId);
                        commentJson.put("baseClass", mBaseClass);
                        commentJson.put("time", "" + (new Date()).getTime());
                        activity.switchFragment(MainBaseActivity.SUB_COMMENT_FRAGMENT, commentJson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                    }
                },100);
            }else{
                // mPid is written here on the bridge thread, and saveComment reads it later on the
                // main thread.
                mPid = mInterfaceTmpId;
                if(fragment_web_detail_ev_comment != null){
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The WebView is made non-focusable so it cannot take focus back from
                            // the editor before the keyboard is shown.
                            fragment_web_detail_web.setFocusable(false);
                            fragment_web_detail_web.setFocusableInTouchMode(false);

                            fragment_web_detail_ev_comment.setFocusable(true);
                            fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                            fragment_web_detail_ev_comment.requestFocus();
                            fragment_web_detail_ev_comment.setHint("@" + mInterfaceTmpUserName);
                            ScreenUtils.showKeyboard(getActivity(),  fragment_web_detail_ev_comment);
                        }
                    },200);
                }
            }
        }

        @JavascriptInterface
        public void goto_user(int tmpId) {
            mInterfaceUserId = tmpId;
            mCommentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainBaseActivity activity = (MainBaseActivity) mContext;
                    JSONObject commentJson = new JSONObject();
                    commentJson.put("from", MainBaseActivity.WEB_DETAIL_FRAGMENT);
                    commentJson.put("userId", mInterfaceUserId);
                    commentJson.put("time", "" + (new Date()).getTime());
                    activity.switchFragment(MainBaseActivity.USER_FRAGMENT, commentJson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            },100);
        }

        @JavascriptInterface
        public void goto_zan(int dingId,int itemId, String isAdd, String baseClass) {
            final String jInfo = DataUtils.getUid(getActivity());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jInfo == null || "".equalsIgnoreCase(jInfo)) {
                        ActionUtils.gotoLogin(getActivity(),MainBaseActivity.WEB_DETAIL_FRAGMENT);
                        return;
                    }
                    if ("add".equalsIgnoreCase(isAdd)) {
                        ActionUtils.addZan(itemId, baseClass,  getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
                    } else {
                        ActionUtils.deleteZan(itemId,  getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
                    }
                }
            });
        }

        @JavascriptInterface
        public void goto_detail(int itemId, String viewModel, String baseclass) {
            this.mInterfaceTmpBaseclass = baseclass;
            this.mInterfaceTmpViewModel = viewModel;
            this.mInterfaceTmpId = itemId;
            if("pic".equalsIgnoreCase(viewModel)){
                mCommentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject tmpJson = new JSONObject();
                        tmpJson.put("from", MainBaseActivity.WEB_DETAIL_FRAGMENT);
                        tmpJson.put("ids", mInterfaceTmpId);
                        tmpJson.put("time", "" + (new Date()).getTime());
                        tmpJson.put("baseClass",mInterfaceTmpBaseclass);
                        MainBaseActivity activity = (MainBaseActivity) getActivity();
                        activity.switchFragment(MainBaseActivity.PIC_DETAIL_FRAGMENT, tmpJson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                    }
                },100);
            }else{
                mCommentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject tmpJson = new JSONObject();
                        tmpJson.put("from", MainBaseActivity.WEB_DETAIL_FRAGMENT);
                        tmpJson.put("id", mInterfaceTmpId);
                        tmpJson.put("time", "" + (new Date()).getTime());
                        tmpJson.put("baseClass",mInterfaceTmpBaseclass);
                        MainBaseActivity activity = (MainBaseActivity) getActivity();
                        activity.switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT, tmpJson.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                    }
                },100);
            }
        }
    }
    /**
     * The toolbar is visible only while the composer is open, as set by the layout listener, so
     * this reports whether the composer is up.
     */
    private boolean isTanchu() {
        return this.fragment_web_detail_comment_tool_bar.getVisibility() == View.VISIBLE;
    }
    @Override
    public void onDestroyView() {
        // Runs only while the listener exists and the fragment is attached. The field is then
        // nulled, so a repeat call does nothing.
        if (mRootOnGlobalLayoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mRootOnGlobalLayoutListener);
            mRootOnGlobalLayoutListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Runs on every layout pass of the root. It compares the visible frame with the stored window
     * height to tell whether the keyboard is up, then resizes the emoji container and swaps the
     * bottom views.
     */
    class RootOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private View mDecorView,mContentView;

        public RootOnGlobalLayoutListener(View decorView,View contentView) {
            this.mDecorView = decorView;
            this.mContentView = contentView;
        }

        @Override
        public void onGlobalLayout() {
            try {
                Rect r = new Rect();
                // r.bottom is the lowest visible pixel of the window, which moves up while the
                // soft keyboard covers part of it.
                mDecorView.getWindowVisibleDisplayFrame(r);
                DisplayMetrics dm=new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                int screenHeight=dm.heightPixels;

                DisplayMetrics dm1 = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm1);
                int windowHeight=dm1.heightPixels;

                // Height of the window area hidden below the visible frame (soft keyboard)
                int statusBarHeight = MainBaseActivity.WINDOWS_HEIGHT - r.bottom;

                RelativeLayout commentEmojiContainer = (RelativeLayout) mContentView.findViewById(R.id.fragment_web_detail_comment_emoji_container);
                // Keyboard up: for example, with WINDOWS_HEIGHT 2000 and r.bottom 1200, the
                // container gets a height of 800. The composer toolbar and the submit button show
                // and the action bar hides.
                if(statusBarHeight != 0){
                    View commentSubmit = mContentView.findViewById(R.id.fragment_web_detail_comment_submit);
                    View bottomAction = mContentView.findViewById(R.id.fragment_web_detail_bottom_action_ly);
                    View commentImg = mContentView.findViewById(R.id.fragment_web_detail_comment_img_containner);
                    View commentIv = mContentView.findViewById(R.id.fragment_web_detail_comment_img_iv);
                    View fragment_web_detail_comment_tool_bar = mContentView.findViewById(R.id.fragment_web_detail_comment_tool_bar);
                    // The thumbnail's visibility follows the tag on the image view, as no field is
                    // reachable from this class.
                    String imgUrl = (String)commentIv.getTag(R.string.tag_string_2);
                    if(imgUrl != null && !"".equalsIgnoreCase(imgUrl)){
                        commentImg.setVisibility(View.VISIBLE);
                    }else{
                        commentImg.setVisibility(View.GONE);
                    }
                    if(fragment_web_detail_comment_tool_bar.getVisibility() == View.GONE){
                        fragment_web_detail_comment_tool_bar.setVisibility(View.VISIBLE);
                    }
                    if(bottomAction.getVisibility() == View.VISIBLE){
                        bottomAction.setVisibility(View.GONE);
                    }
                    if(commentSubmit.getVisibility() == View.GONE){
                        commentSubmit.setVisibility(View.VISIBLE);
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentEmojiContainer.getLayoutParams();
                    layoutParams.height = statusBarHeight;
                    commentEmojiContainer.setLayoutParams(layoutParams);
                }else{
                    // Keyboard down while the emoji panel is marked "show": the layout is kept,
                    // because the panel fills the space the keyboard used.
                    String tag1  = (String) commentEmojiContainer.getTag(R.string.tag_string_1);
                    if("show".equalsIgnoreCase(tag1)){
                        return;
                    }
                    View bottomAction = mContentView.findViewById(R.id.fragment_web_detail_bottom_action_ly);
                    View commentSubmit = mContentView.findViewById(R.id.fragment_web_detail_comment_submit);
                    TextEditTextView ev = (TextEditTextView) mContentView.findViewById(R.id.fragment_web_detail_ev_comment);
                    View commentImg = mContentView.findViewById(R.id.fragment_web_detail_comment_img_containner);
                    View commentIv = mContentView.findViewById(R.id.fragment_web_detail_comment_img_iv);
                    View fragment_web_detail_comment_tool_bar = mContentView.findViewById(R.id.fragment_web_detail_comment_tool_bar);
                    String imgUrl = (String)commentIv.getTag(R.string.tag_string_2);
                    String content = DataUtils.getEditText(ev);
                    if(imgUrl != null && !"".equalsIgnoreCase(imgUrl)){
                        commentImg.setVisibility(View.VISIBLE);
                    }else{
                        commentImg.setVisibility(View.GONE);
                    }
                    // Keyboard down otherwise: a draft with text or an image keeps the submit
                    // button in place of the action bar. An empty draft brings the action bar
                    // back.
                    if((imgUrl != null && !"".equalsIgnoreCase(imgUrl)) || (content != null && !"".equalsIgnoreCase(content))){
                        bottomAction.setVisibility(View.GONE);
                        commentSubmit.setVisibility(View.VISIBLE);
                    }else{
                        bottomAction.setVisibility(View.VISIBLE);
                        commentSubmit.setVisibility(View.GONE);
                    }
                    if(fragment_web_detail_comment_tool_bar.getVisibility() == View.VISIBLE){
                        fragment_web_detail_comment_tool_bar.setVisibility(View.GONE);
                    }
                    // Clears any padding on the container and collapses the emoji container to 0
                    // so the composer drops back to the bottom.
                    mContentView.setPadding(0,0,0,0);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentEmojiContainer.getLayoutParams();
                    layoutParams.height = 0;
                    commentEmojiContainer.setLayoutParams(layoutParams);
                }
            }catch(Exception e){
                System.out.println(e);
            }
        }
    };
}
