/*
 * Shows one article in a WebView and lets the user like, collect, share and comment on it from a
 * native bar under the page. onCreateView reads the article id from the "param" JSON argument.
 * initView then loads the article page, wires the comment box with its emoji, GIF and word panel
 * and its picture picker, and posts an item request whose reply, handled in CommentHandler, fills
 * the like and collect controls. Which panel is open lives in string tags on the views, and
 * RootOnGlobalLayoutListener measures keyboardHeight on each layout so the panel can take the
 * keyboard's place. Sending a comment uploads any local pictures first, then saveComment posts the
 * text and image list, and CommentHandler clears the draft on success while AndroidJs lets the
 * page's script open details, user pages, likes or a reply.
 */
package com.dralevo.jiongx.fragmentbase;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.EmojiPagerAdapter;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.listener.DianzanOnTouchListener;
import com.dralevo.jiongx.listener.EmojiCallBackListener;
import com.dralevo.jiongx.listener.MyLoadingListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.parse.XgsParse;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.pojo.UploadPojo;
import com.dralevo.jiongx.pojo.XgsArticlePojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ImageUtils;
import com.dralevo.jiongx.utils.PermissionUtils;
import com.dralevo.jiongx.utils.PicUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.utils.mylikeview.MyLikeView;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.TextEditTextView;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.dralevo.jiongx.widget.mylove.AcodeEmojiView;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 网页详情Fragment
 */
public abstract class WebDetailBaseFragment extends BackHandleFragment{

    /**
     * Article page view; JavaScript is enabled on it and the page reaches the app through the
     * AndroidJs object registered under that name.
     */
    private WebView fragment_web_detail_web;
    private BottomSheetLayout fragment_web_detail_bottomsheet;
    /**
     * Article data from the item request, null until a 1281 reply parses at least one item.
     * initBottomAction returns early while it is null, and the like and collect taps change its
     * hasZan, zanCnt and hasSc locally.
     */
    private XgsArticlePojo mItemPojo;
    private View fragment_web_detail_bottom_action_zan_v;
    private ImageView fragment_web_detail_bottom_action_zan_iv;
    private TextView fragment_web_detail_bottom_action_zan_tv;
    private MyLikeView fragment_web_detail_bottom_action_sc_iv;
    private ImageView fragment_web_detail_bottom_action_share_iv;
    private AcodeEmojiView fragment_web_detail_item_my_love;
    /**
     * Both handles are built on the first open by mBottomSheetOpenListener and reused after that,
     * each bound to the same bottom sheet.
     */
    private MyCommentHandle mMyCommentHandle;
    private MyShareHandle mMyShareHandle;
    private RequestOptions glideOptions2;
    /**
     * Receives network replies by their what-code and runs the delayed focus and navigation
     * runnables. The no-argument Handler binds to the looper of the thread that constructs the
     * fragment, so the runnables and replies run there.
     */
    private CommentHandler mCommentHandler = new CommentHandler();
    /**
     * Article id, 0 until onCreateView reads "id" from the param JSON; it goes into the page URL,
     * the item request and each saved comment.
     */
    private Integer mId = 0;
    private RelativeLayout fragment_web_detail_root;
    /**
     * Kept in a field so onDestroyView can unregister it.
     */
    private RootOnGlobalLayoutListener mRootOnGlobalLayoutListener;
    private TextEditTextView fragment_web_detail_ev_comment;
    private View fragment_web_detail_comment_add_pic_v,fragment_web_detail_comment_add_emoji_v;
    private View fragment_web_detail_comment_add_gif_v,fragment_web_detail_comment_add_ci_v;
    private View fragment_web_detail_comment_emoji_bottom_my_v, fragment_web_detail_comment_emoji_bottom_def_v;
    private View fragment_web_detail_comment_emoji_bottom_setting_v;
    /**
     * Draft images in display order. Local picks are file paths. Sticker and GIF picks start with
     * "http" and carry width and height as the second and third comma-separated parts, which the
     * submit handler parses.
     */
    private List<String> mCommentImgs = new ArrayList<String>();
    /**
     * Image records for the save request: rebuilt on each submit from the remote draft entries,
     * then extended with the upload results before saveComment reads it.
     */
    private List<UploadPojo> mUPImgs = new ArrayList<UploadPojo>();
    private RelativeLayout fragment_web_detail_commentEditContainer, fragment_web_detail_comment_tool_bar;
    private View fragment_web_detail_comment_submit;
    private RelativeLayout fragment_web_detail_comment_emoji_container;
    private ViewPager fragment_web_detail_comment_emoji_vp;
    private View fragment_web_detail_comment_loading_v;
    private View fragment_web_detail_emoji_comment_loading_v;
    /**
     * Pixel height of the tab strip under the emoji pager, subtracted from the panel height to
     * size the pager and its loading view.
     */
    private int def_bottom_comment_emoji_action_height;
    private LinearLayout fragment_web_detail_comment_img_grd;
    /**
     * Opens the comment or share sheet. Each handle is created on first use, so later opens reuse
     * the same instance.
     */
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer itemId, String baseClass) {
            if(mMyCommentHandle==null){
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(fragment_web_detail_bottomsheet
                        ,getActivity() ,MainBaseActivity.WEB_DETAIL_FRAGMENT);
            }
            // Called on every open, so one comment handle is re-pointed at whichever item and base
            // class it is given.
            mMyCommentHandle.initCommentView(itemId,baseClass);
        }

        @Override
        public void openShare(ObjBasePojo mItemPojo) {
            if(mMyShareHandle==null){
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(fragment_web_detail_bottomsheet
                        ,getActivity() ,MainBaseActivity.WEB_DETAIL_FRAGMENT);
            }
            // Called on every open, so the reused share handle always shows the item passed in,
            // here the current mItemPojo.
            mMyShareHandle.initShareView(mItemPojo);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_detail, container, false);
        // A missing, null or blank "param" argument leaves mId at 0. For example, param {"id":42}
        // sets mId to 42, and the page loads with id=42.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if(mParamJson!=null&&!"".equalsIgnoreCase(mParamJson.trim())){
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mId = jsonObject.getInteger("id");
            }
        } else {
            mParamJson = null;
        }
        glideOptions2 = new RequestOptions().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // initView must run after mId is parsed, because it builds the page URL and the item
        // request from mId right away.
        initView(view);
        return view;
    }
    private void initView(View view) {
        // Options for the draft thumbnails: centre-cropped, kept out of the memory cache, and
        // cached on disk in every form.
        glideOptions2 = new RequestOptions().centerCrop()
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
        fragment_web_detail_web = view.findViewById(R.id.fragment_web_detail_web);
        WebSettings ws = fragment_web_detail_web.getSettings();
        // With a wide viewport and overview mode, the page is laid out at the width its viewport
        // asks for and then zoomed out to fit the screen width.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // webview支持JS交互
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        // DOM storage lets the page's script use localStorage and sessionStorage.
        ws.setDomStorageEnabled(true);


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
                // Returning true tells WebView the app has dealt with the URL, either by loading
                // it in this view or by handing it to another activity.
                return true;
            }

        });

        // Registered before loadUrl so the page's script finds the AndroidJs object from the first
        // load.
        fragment_web_detail_web.addJavascriptInterface(new AndroidJs(getActivity()), "AndroidJs");
        // The page URL carries the article id, the app identifier and the current user id. For
        // example, with mId 42 the query starts with id=42.
        fragment_web_detail_web.loadUrl(HttpUtils.BASE_URL+"/wap/article/article_detail.php?id="+mId+"&app="+ AppUtils.APP_CURRENT+"&userid="+ DataUtils.getUid(getActivity()));
        fragment_web_detail_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.fragment_web_detail_bottomsheet);
        //获取底部tab点赞View
        fragment_web_detail_bottom_action_zan_v = view.findViewById(R.id.fragment_web_detail_bottom_action_zan_v);
        fragment_web_detail_bottom_action_zan_iv = (ImageView) view.findViewById(R.id.fragment_web_detail_bottom_action_zan_iv);
        fragment_web_detail_bottom_action_zan_tv = (TextView) view.findViewById(R.id.fragment_web_detail_bottom_action_zan_tv);
        //获取底部tab收藏View
        fragment_web_detail_bottom_action_sc_iv = (MyLikeView) view.findViewById(R.id.fragment_web_detail_bottom_action_sc_iv);
        //获取底部tab分享View
        fragment_web_detail_bottom_action_share_iv = (ImageView) view.findViewById(R.id.fragment_web_detail_bottom_action_share_iv);
        // Animated view that is handed to the like view as a tag in initBottomAction.
        fragment_web_detail_item_my_love = (AcodeEmojiView) view.findViewById(R.id.fragment_web_detail_item_my_love);
        // The decor view is used by the layout listener to read the visible window frame, which
        // shrinks while the keyboard is up.
        View decorView = getActivity().getWindow().getDecorView();
        fragment_web_detail_root = (RelativeLayout) view.findViewById(R.id.fragment_web_detail_root);
        fragment_web_detail_comment_img_grd = (LinearLayout) view.findViewById(R.id.fragment_web_detail_comment_img_grd);
        fragment_web_detail_commentEditContainer = (RelativeLayout) view.findViewById(R.id.fragment_web_detail_commentEditContainer);
        fragment_web_detail_comment_add_pic_v = view.findViewById(R.id.fragment_web_detail_comment_add_pic_v);
        fragment_web_detail_comment_add_emoji_v = view.findViewById(R.id.fragment_web_detail_comment_add_emoji_v);
        fragment_web_detail_comment_add_gif_v = view.findViewById(R.id.fragment_web_detail_comment_add_gif_v);
        fragment_web_detail_comment_add_ci_v = view.findViewById(R.id.fragment_web_detail_comment_add_ci_v);
        fragment_web_detail_comment_emoji_vp = (ViewPager) view.findViewById(R.id.fragment_web_detail_comment_emoji_vp);
        fragment_web_detail_comment_loading_v = view.findViewById(R.id.fragment_web_detail_comment_loading_v);
        fragment_web_detail_emoji_comment_loading_v = view.findViewById(R.id.fragment_web_detail_emoji_comment_loading_v);
        fragment_web_detail_comment_tool_bar = (RelativeLayout) view.findViewById(R.id.fragment_web_detail_comment_tool_bar);
        fragment_web_detail_comment_submit = view.findViewById(R.id.fragment_web_detail_comment_submit);
        fragment_web_detail_comment_emoji_container = (RelativeLayout) view.findViewById(R.id.fragment_web_detail_comment_emoji_container);
        fragment_web_detail_ev_comment = (TextEditTextView) view.findViewById(R.id.fragment_web_detail_ev_comment);
        fragment_web_detail_comment_emoji_bottom_my_v = view.findViewById(R.id.fragment_web_detail_comment_emoji_bottom_my_v);
        fragment_web_detail_comment_emoji_bottom_def_v = view.findViewById(R.id.fragment_web_detail_comment_emoji_bottom_def_v);
        fragment_web_detail_comment_emoji_bottom_setting_v = view.findViewById(R.id.fragment_web_detail_comment_emoji_bottom_setting_v);
        // Handles the keyboard-hide event from the comment box in three cases, chosen by the panel
        // tag and by isTanchu(), which reports whether the bottom of the window is covered.
        fragment_web_detail_ev_comment.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event, View view) {
                String containerTag = (String) fragment_web_detail_comment_emoji_container.getTag(R.string.tag_string_1);
                // Case one: the panel is open and the keyboard is already down, so this event
                // closes the panel instead of leaving the screen.
                if("show".equalsIgnoreCase(containerTag)&&!isTanchu()){
                    // The comment tool bar stays visible while the draft has text or at least one
                    // image; otherwise it is hidden.
                    if (mCommentImgs != null && mCommentImgs.size() > 0 || DataUtils.getEditText(fragment_web_detail_ev_comment).length() > 0) {
                        fragment_web_detail_comment_tool_bar.setVisibility(View.VISIBLE);
                    } else {
                        fragment_web_detail_comment_tool_bar.setVisibility(View.GONE);
                    }
                    // Collapses the panel by giving it height 0. The cast means the container sits
                    // inside a LinearLayout; all panel height changes go through these params.
                    LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) fragment_web_detail_comment_emoji_container.getLayoutParams();
                    slp.height = 0;
                    fragment_web_detail_comment_emoji_container.setLayoutParams(slp);
                    // All four tags go back to "hide" and every icon returns to its plain form, so
                    // the next tap on any panel button opens that panel.
                    fragment_web_detail_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    fragment_web_detail_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    fragment_web_detail_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    fragment_web_detail_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    ImageView img1 = (ImageView) fragment_web_detail_comment_add_ci_v.findViewById(R.id.fragment_web_detail_comment_add_ci_iv);
                    img1.setImageResource(R.mipmap.im_ic_send_word);
                    ImageView img2 = (ImageView) fragment_web_detail_comment_add_emoji_v.findViewById(R.id.fragment_web_detail_comment_add_emoji_iv);
                    img2.setImageResource(R.mipmap.im_ic_send_emotion);
                    ImageView img3 = (ImageView) fragment_web_detail_comment_add_gif_v.findViewById(R.id.fragment_web_detail_comment_add_gif_iv);
                    img3.setImageResource(R.mipmap.im_ic_send_gif);
                    // Focus returns to the comment box after 200 ms, once the panel change has
                    // been laid out.
                    mCommentHandler.postDelayed(new Runnable() {
                        public void run() {
                            fragment_web_detail_ev_comment.setFocusable(true);
                            fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                            fragment_web_detail_ev_comment.requestFocus();
                            if("".equalsIgnoreCase(DataUtils.getEditText(fragment_web_detail_ev_comment))) {
                                // An empty box gets its placeholder hint back, which replaces an
                                // "@name" hint left by goto_reply.
                                fragment_web_detail_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200L);
                }else if(("hide".equalsIgnoreCase(containerTag) || "show".equalsIgnoreCase(containerTag))&&isTanchu()) {
                    ScreenUtils.hideKeyboard(getActivity(), fragment_web_detail_ev_comment);
                    if (mCommentImgs != null && mCommentImgs.size() > 0 || DataUtils.getEditText(fragment_web_detail_ev_comment).length() > 0) {
                        fragment_web_detail_comment_tool_bar.setVisibility(View.VISIBLE);
                    } else {
                        fragment_web_detail_comment_tool_bar.setVisibility(View.GONE);
                    }
                    mCommentHandler.postDelayed(new Runnable() {
                        public void run() {
                            fragment_web_detail_ev_comment.setFocusable(true);
                            fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                            fragment_web_detail_ev_comment.requestFocus();
                            if("".equalsIgnoreCase(DataUtils.getEditText(fragment_web_detail_ev_comment))) {
                                fragment_web_detail_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200L);
                }else {
                    if("".equalsIgnoreCase(DataUtils.getEditText(fragment_web_detail_ev_comment))) {
                        fragment_web_detail_ev_comment.setHint("自古评论出人才...");
                    }
                    if (mCommentImgs != null && mCommentImgs.size() > 0 || DataUtils.getEditText(fragment_web_detail_ev_comment).length() > 0) {
                        fragment_web_detail_comment_tool_bar.setVisibility(View.VISIBLE);
                    } else {
                        fragment_web_detail_comment_tool_bar.setVisibility(View.GONE);
                    }
                    // Giving focus to the root view takes it away from the comment box.
                    fragment_web_detail_root.setFocusable(true);
                    fragment_web_detail_root.setFocusableInTouchMode(true);
                    fragment_web_detail_root.requestFocus();
                    ScreenUtils.dokeyback();
                }
            }
        });
        fragment_web_detail_ev_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-colours the send button through checkSubmit.
                checkSubmit();
            }
        });
        // Initial state: panel closed and no button selected. Key tag_string_1 holds the container
        // state, and keys 2, 3 and 4 hold the word, GIF and emoji buttons. The tags are the only
        // record of which panel is open, and the buttons, onKeyHide and the layout listener all
        // read them.
        fragment_web_detail_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
        fragment_web_detail_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
        fragment_web_detail_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
        fragment_web_detail_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
        // getDimension returns pixels as a float; the cast drops any fraction.
        def_bottom_comment_emoji_action_height = (int) getActivity().getBaseContext().getResources().getDimension(R.dimen.def_bottom_comment_emoji_action_height);
        // The emoji button toggles its panel. A second tap while the emoji panel is shown brings
        // the keyboard back; otherwise it opens or switches the panel to emoji.
        fragment_web_detail_comment_add_emoji_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String containerTag = (String) fragment_web_detail_comment_emoji_container.getTag(R.string.tag_string_1);
                String emojiTag = (String) fragment_web_detail_comment_add_emoji_v.getTag(R.string.tag_string_4);
                // Closing runs only when the panel is open and this button's own tag is "show". If
                // another button's panel is open, the else branch switches to emoji instead.
                if ("show".equalsIgnoreCase(containerTag) && "show".equalsIgnoreCase(emojiTag)) {
                    fragment_web_detail_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    // The container tag is already "hide" when the keyboard appears, so the layout
                    // listener resizes the container to the keyboard height and hides the action
                    // bar.
                    ScreenUtils.showKeyboard(getActivity(), fragment_web_detail_ev_comment);
                    ImageView img1 = (ImageView) fragment_web_detail_comment_add_emoji_v.findViewById(R.id.fragment_web_detail_comment_add_emoji_iv);
                    img1.setImageResource(R.mipmap.im_ic_send_emotion);
                    ImageView img2 = (ImageView) fragment_web_detail_comment_add_gif_v.findViewById(R.id.fragment_web_detail_comment_add_gif_iv);
                    img2.setImageResource(R.mipmap.im_ic_send_gif);
                    ImageView img3 = (ImageView) fragment_web_detail_comment_add_ci_v.findViewById(R.id.fragment_web_detail_comment_add_ci_iv);
                    img3.setImageResource(R.mipmap.im_ic_send_word);
                    fragment_web_detail_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    fragment_web_detail_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    fragment_web_detail_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    mCommentHandler.postDelayed(new Runnable() {
                        public void run() {
                            fragment_web_detail_ev_comment.setFocusable(true);
                            fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                            fragment_web_detail_ev_comment.requestFocus();
                        }
                    }, 200L);
                } else {
                    // The tag is set to "show" before the keyboard is hidden. When the layout
                    // listener then sees the keyboard gone, it returns early and leaves the
                    // container at its height, so the panel takes the keyboard's place.
                    fragment_web_detail_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    ScreenUtils.hideKeyboard(getActivity(), fragment_web_detail_ev_comment);
                    ImageView img1 = (ImageView) fragment_web_detail_comment_add_emoji_v.findViewById(R.id.fragment_web_detail_comment_add_emoji_iv);
                    img1.setImageResource(R.mipmap.im_ic_send_emotion_light_select);
                    ImageView img2 = (ImageView) fragment_web_detail_comment_add_gif_v.findViewById(R.id.fragment_web_detail_comment_add_gif_iv);
                    img2.setImageResource(R.mipmap.im_ic_send_gif);
                    ImageView img3 = (ImageView) fragment_web_detail_comment_add_ci_v.findViewById(R.id.fragment_web_detail_comment_add_ci_iv);
                    img3.setImageResource(R.mipmap.im_ic_send_word);
                    fragment_web_detail_comment_add_emoji_v.setTag(R.string.tag_string_4, "show");
                    fragment_web_detail_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    fragment_web_detail_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    // A container shorter than 200 px, such as 0 after a collapse, takes the last
                    // measured keyboardHeight. The params object is changed in place without a
                    // setLayoutParams call here.
                    final LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) fragment_web_detail_comment_emoji_container.getLayoutParams();
                    if (slp.height < MIN_KEYBOARD_HEIGHT_PX) {
                        slp.height = keyboardHeight;
                    }
                    // After 200 ms the pager height is the container height minus the tab strip.
                    // For example, 800 − 120 gives 680 px. If no keyboard has been measured yet,
                    // keyboardHeight is 0, the result is not positive, and the pager is left as it
                    // was.
                    mCommentHandler.postDelayed(new Runnable() {
                        public void run() {
                            LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) fragment_web_detail_comment_emoji_container.getLayoutParams();
                            int realHeght = slp.height - def_bottom_comment_emoji_action_height;
                            if(realHeght>0){
                                RelativeLayout.LayoutParams vprlp = (RelativeLayout.LayoutParams) fragment_web_detail_comment_emoji_vp.getLayoutParams();
                                vprlp.height = realHeght;
                                RelativeLayout.LayoutParams loadingrlp = (RelativeLayout.LayoutParams) fragment_web_detail_emoji_comment_loading_v.getLayoutParams();
                                loadingrlp.height = realHeght;
                                // A new "emoji" adapter is built on each open. Each picked image
                                // is added to the draft with the limit argument 9, then the
                                // thumbnail row is redrawn and the send colour is updated; word
                                // picks are ignored in this mode.
                                EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(getActivity(), "emoji",new EmojiCallBackListener() {
                                    @Override
                                    public void selecteCi(String ciTxt) {

                                    }

                                    @Override
                                    public void selecteImg(String imgJpg) {
                                        ImageUtils.addImg(mCommentImgs,imgJpg,getActivity(),9);
                                        freshRc();
                                        checkSubmit();
                                    }

                                },new MyLoadingListener() {
                                    @Override
                                    public void showLoading() {
                                        fragment_web_detail_emoji_comment_loading_v.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void hideLoading() {
                                        fragment_web_detail_emoji_comment_loading_v.setVisibility(View.GONE);
                                    }
                                });
                                fragment_web_detail_comment_emoji_vp.setAdapter(emojiPagerAdapter);
                                // Keeps up to four pages on each side of the current page alive,
                                // so swiping nearby pages does not rebuild them.
                                fragment_web_detail_comment_emoji_vp.setOffscreenPageLimit(4);
                                // Resets the tab strip to the first tab's colours and shows page 0
                                // each time the panel opens.
                                fragment_web_detail_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.BgGrey_f8f8f8));
                                fragment_web_detail_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.BgWhite));
                                fragment_web_detail_comment_emoji_vp.setCurrentItem(0);
                            }
                        }
                    }, 200L);
                }
            }
        });
        // The GIF button follows the same toggle as the emoji button, using its own tag_string_3
        // and a "gif" adapter.
        fragment_web_detail_comment_add_gif_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String containerTag = (String) fragment_web_detail_comment_emoji_container.getTag(R.string.tag_string_1);
                String gifTag = (String) fragment_web_detail_comment_add_gif_v.getTag(R.string.tag_string_3);
                // Closes only when the panel is open and showing GIFs; otherwise the else branch
                // opens the panel or switches it to GIFs.
                if ("show".equalsIgnoreCase(containerTag) && "show".equalsIgnoreCase(gifTag)) {
                    fragment_web_detail_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    ScreenUtils.showKeyboard(getActivity(), fragment_web_detail_ev_comment);
                    ImageView img1 = (ImageView) fragment_web_detail_comment_add_gif_v.findViewById(R.id.fragment_web_detail_comment_add_gif_iv);
                    img1.setImageResource(R.mipmap.im_ic_send_gif);
                    ImageView img2 = (ImageView) fragment_web_detail_comment_add_emoji_v.findViewById(R.id.fragment_web_detail_comment_add_emoji_iv);
                    img2.setImageResource(R.mipmap.im_ic_send_emotion);
                    ImageView img3 = (ImageView) fragment_web_detail_comment_add_ci_v.findViewById(R.id.fragment_web_detail_comment_add_ci_iv);
                    img3.setImageResource(R.mipmap.im_ic_send_word);
                    fragment_web_detail_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    fragment_web_detail_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    fragment_web_detail_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    mCommentHandler.postDelayed(new Runnable() {
                        public void run() {
                            fragment_web_detail_ev_comment.setFocusable(true);
                            fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                            fragment_web_detail_ev_comment.requestFocus();
                        }
                    }, 200L);
                } else {
                    // Tag first, then hide the keyboard, so the layout listener keeps the
                    // container open; the other two buttons are marked "hide".
                    fragment_web_detail_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    ScreenUtils.hideKeyboard(getActivity(), fragment_web_detail_ev_comment);
                    ImageView img1 = (ImageView) fragment_web_detail_comment_add_gif_v.findViewById(R.id.fragment_web_detail_comment_add_gif_iv);
                    img1.setImageResource(R.mipmap.im_ic_send_gif_select);
                    ImageView img2 = (ImageView) fragment_web_detail_comment_add_emoji_v.findViewById(R.id.fragment_web_detail_comment_add_emoji_iv);
                    img2.setImageResource(R.mipmap.im_ic_send_emotion);
                    ImageView img3 = (ImageView) fragment_web_detail_comment_add_ci_v.findViewById(R.id.fragment_web_detail_comment_add_ci_iv);
                    img3.setImageResource(R.mipmap.im_ic_send_word);
                    fragment_web_detail_comment_add_gif_v.setTag(R.string.tag_string_3, "show");
                    fragment_web_detail_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    fragment_web_detail_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    final LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) fragment_web_detail_comment_emoji_container.getLayoutParams();
                    // Falls back to the measured keyboard height when the container is collapsed
                    // below 200 px.
                    if (slp.height < MIN_KEYBOARD_HEIGHT_PX) {
                        slp.height = keyboardHeight;
                    }
                    // The pager is sized 200 ms later from the container height minus the tab
                    // strip, and a new "gif" adapter is attached only when that height is
                    // positive.
                    mCommentHandler.postDelayed(new Runnable() {
                        public void run() {
                            LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) fragment_web_detail_comment_emoji_container.getLayoutParams();
                            int realHeght = slp.height - def_bottom_comment_emoji_action_height;
                            if(realHeght>0){
                                RelativeLayout.LayoutParams vprlp = (RelativeLayout.LayoutParams) fragment_web_detail_comment_emoji_vp.getLayoutParams();
                                vprlp.height = realHeght;
                                RelativeLayout.LayoutParams loadingrlp = (RelativeLayout.LayoutParams) fragment_web_detail_emoji_comment_loading_v.getLayoutParams();
                                loadingrlp.height = realHeght;
                                EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(getActivity(), "gif",new EmojiCallBackListener() {
                                    @Override
                                    public void selecteCi(String ciTxt) {

                                    }

                                    @Override
                                    public void selecteImg(String imgUrl) {
                                        // GIF picks join the same draft list as stickers and
                                        // photos, with the same limit argument 9.
                                        ImageUtils.addImg(mCommentImgs,imgUrl,getActivity(),9);
                                        freshRc();
                                        checkSubmit();
                                    }
                                },new MyLoadingListener() {
                                    @Override
                                    public void showLoading() {
                                        fragment_web_detail_emoji_comment_loading_v.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void hideLoading() {
                                        fragment_web_detail_emoji_comment_loading_v.setVisibility(View.GONE);
                                    }
                                });
                                fragment_web_detail_comment_emoji_vp.setAdapter(emojiPagerAdapter);
                                fragment_web_detail_comment_emoji_vp.setOffscreenPageLimit(4);
                                fragment_web_detail_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.BgGrey_f8f8f8));
                                fragment_web_detail_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.BgWhite));
                                fragment_web_detail_comment_emoji_vp.setCurrentItem(0);
                            }
                        }
                    }, 200L);

                }
            }
        });
        // The word button also toggles the panel, using tag_string_2 and a "ci" adapter whose
        // picks insert text instead of images.
        fragment_web_detail_comment_add_ci_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String containerTag = (String) fragment_web_detail_comment_emoji_container.getTag(R.string.tag_string_1);
                String ciTag = (String) fragment_web_detail_comment_add_ci_v.getTag(R.string.tag_string_2);
                // Closes only when the panel is open in word mode.
                if ("show".equalsIgnoreCase(containerTag) && "show".equalsIgnoreCase(ciTag)) {
                    fragment_web_detail_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    ScreenUtils.showKeyboard(getActivity(), fragment_web_detail_ev_comment);
                    ImageView img1 = (ImageView) fragment_web_detail_comment_add_ci_v.findViewById(R.id.fragment_web_detail_comment_add_ci_iv);
                    img1.setImageResource(R.mipmap.im_ic_send_word);
                    ImageView img2 = (ImageView) fragment_web_detail_comment_add_emoji_v.findViewById(R.id.fragment_web_detail_comment_add_emoji_iv);
                    img2.setImageResource(R.mipmap.im_ic_send_emotion);
                    ImageView img3 = (ImageView) fragment_web_detail_comment_add_gif_v.findViewById(R.id.fragment_web_detail_comment_add_gif_iv);
                    img3.setImageResource(R.mipmap.im_ic_send_gif);
                    fragment_web_detail_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    fragment_web_detail_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    fragment_web_detail_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    mCommentHandler.postDelayed(new Runnable() {
                        public void run() {
                            fragment_web_detail_ev_comment.setFocusable(true);
                            fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                            fragment_web_detail_ev_comment.requestFocus();
                        }
                    }, 200L);
                } else {
                    // Opens or switches the panel to word mode; the tag is set before the keyboard
                    // is hidden so the layout listener leaves the panel in place.
                    fragment_web_detail_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    ScreenUtils.hideKeyboard(getActivity(), fragment_web_detail_ev_comment);
                    ImageView img1 = (ImageView) fragment_web_detail_comment_add_ci_v.findViewById(R.id.fragment_web_detail_comment_add_ci_iv);
                    img1.setImageResource(R.mipmap.im_ic_send_word_select);
                    ImageView img2 = (ImageView) fragment_web_detail_comment_add_emoji_v.findViewById(R.id.fragment_web_detail_comment_add_emoji_iv);
                    img2.setImageResource(R.mipmap.im_ic_send_emotion);
                    ImageView img3 = (ImageView) fragment_web_detail_comment_add_gif_v.findViewById(R.id.fragment_web_detail_comment_add_gif_iv);
                    img3.setImageResource(R.mipmap.im_ic_send_gif);
                    fragment_web_detail_comment_add_ci_v.setTag(R.string.tag_string_2, "show");
                    fragment_web_detail_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    fragment_web_detail_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    final LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) fragment_web_detail_comment_emoji_container.getLayoutParams();
                    // Same fallback to keyboardHeight for a collapsed container.
                    if (slp.height < MIN_KEYBOARD_HEIGHT_PX) {
                        slp.height = keyboardHeight;
                    }
                    mCommentHandler.postDelayed(new Runnable() {
                        public void run() {
                            LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) fragment_web_detail_comment_emoji_container.getLayoutParams();
                            int realHeght = slp.height - def_bottom_comment_emoji_action_height;
                            if(realHeght>0){
                                RelativeLayout.LayoutParams vprlp = (RelativeLayout.LayoutParams) fragment_web_detail_comment_emoji_vp.getLayoutParams();
                                vprlp.height = realHeght;
                                RelativeLayout.LayoutParams loadingrlp = (RelativeLayout.LayoutParams) fragment_web_detail_emoji_comment_loading_v.getLayoutParams();
                                loadingrlp.height = realHeght;
                                EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(getActivity(), "ci",new EmojiCallBackListener() {
                                    @Override
                                    public void selecteCi(String ciTxt) {
                                        // Appends the picked text to the end of the box and moves
                                        // the cursor after it. For example, "hi" plus "ok" gives
                                        // "hiok" with the cursor at 4; setText also fires the
                                        // TextWatcher.
                                        String nowTxt = DataUtils.getEditText(fragment_web_detail_ev_comment);
                                        nowTxt+=ciTxt;
                                        fragment_web_detail_ev_comment.setText(nowTxt);
                                        fragment_web_detail_ev_comment.setSelection(nowTxt.length());
                                        checkSubmit();
                                    }

                                    @Override
                                    public void selecteImg(String imgUrl) {
                                    }
                                },new MyLoadingListener() {
                                    @Override
                                    public void showLoading() {
                                        fragment_web_detail_emoji_comment_loading_v.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void hideLoading() {
                                        fragment_web_detail_emoji_comment_loading_v.setVisibility(View.GONE);
                                    }
                                });
                                fragment_web_detail_comment_emoji_vp.setAdapter(emojiPagerAdapter);
                                fragment_web_detail_comment_emoji_vp.setOffscreenPageLimit(4);
                                fragment_web_detail_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.BgGrey_f8f8f8));
                                fragment_web_detail_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.BgWhite));
                                fragment_web_detail_comment_emoji_vp.setCurrentItem(0);
                            }
                        }
                    }, 200L);
                }
            }
        });
        // First tab of the strip: highlights itself, clears the other tab and shows page 0.
        fragment_web_detail_comment_emoji_bottom_def_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment_web_detail_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.def_div_line_color));
                fragment_web_detail_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.BgWhite));
                fragment_web_detail_comment_emoji_vp.setCurrentItem(0);
            }
        });
        // Second tab: highlights itself, clears the first tab and shows page 1.
        fragment_web_detail_comment_emoji_bottom_my_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment_web_detail_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.def_div_line_color));
                fragment_web_detail_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.BgWhite));
                fragment_web_detail_comment_emoji_vp.setCurrentItem(1);
            }
        });
        // Without a logged-in user id this opens login. Otherwise it switches to the emoji
        // management fragment with a JSON holding the source fragment and the current time in
        // milliseconds.
        fragment_web_detail_comment_emoji_bottom_setting_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
                } else {
                    MainBaseActivity activity = (MainBaseActivity) getActivity();
                    JSONObject json = new JSONObject();
                    json.put("from", MainBaseActivity.WEB_DETAIL_FRAGMENT);
                    json.put("time", "" + new Date().getTime());
                    activity.switchFragment(MainBaseActivity.MANAGE_EMOJI_FRAGMENT, json.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            }
        });
        // Picture button: asks for storage and camera permissions, then opens the picker. A denial
        // shows only a short toast and leaves the draft unchanged.
        fragment_web_detail_comment_add_pic_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean success) {
                        if(!success){
                            Toast.makeText(getActivity(),  "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                        }else {
                            // The picker gets 9 as its count, the same figure passed to
                            // ImageUtils.addImg, and image MIME type only.
                            new PicUtils(getActivity()).choosePhoto(new PicUtils.ChoosePhotoListener() {
                                @Override
                                public void chooseBack(List<String> list) {
                                    // A null or empty result adds nothing, but the keyboard, focus
                                    // and send-colour steps below still run.
                                    if (list != null && list.size() > 0) {
                                        for (String picPath : list) {
                                            if (picPath != null && !"".equalsIgnoreCase(picPath)) {
                                                // Blank paths are skipped; each other path is added
                                                // to the draft through ImageUtils.addImg with the
                                                // limit argument 9.
                                                ImageUtils.addImg(mCommentImgs, picPath, getActivity(), 9);
                                            }
                                        }
                                        freshRc();
                                    }
                                    // The keyboard comes back only when no panel is open, so an
                                    // open emoji, GIF or word panel is not pushed aside.
                                    if ("hide".equalsIgnoreCase((String) fragment_web_detail_comment_emoji_container.getTag(R.string.tag_string_1))) {
                                        ScreenUtils.showKeyboard(getActivity(), fragment_web_detail_ev_comment);
                                    }
                                    mCommentHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            fragment_web_detail_ev_comment.setFocusable(true);
                                            fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                                            fragment_web_detail_ev_comment.requestFocus();
                                        }
                                    }, 200L);
                                    checkSubmit();
                                }
                            }, 9, PictureMimeType.ofImage(),false, true);
                        }
                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
            }
        });
        // The listener reads the visible frame from the decor view and looks up its child views
        // inside the comment container.
        mRootOnGlobalLayoutListener = new RootOnGlobalLayoutListener(decorView, view.findViewById(R.id.fragment_web_detail_commentEditContainer));
        fragment_web_detail_root.getViewTreeObserver().addOnGlobalLayoutListener(mRootOnGlobalLayoutListener);
        fragment_web_detail_comment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment_txt = DataUtils.getEditText(fragment_web_detail_ev_comment);
                // Nothing is sent when the box is empty and there are no images; a toast is shown
                // instead.
                if ((comment_txt == null || "".equals(comment_txt)) && (mCommentImgs == null || mCommentImgs.size() <= 0)) {
                    Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                ScreenUtils.hideKeyboard(getActivity(), fragment_web_detail_ev_comment);
                // A fresh list on each submit, so image records from an earlier attempt are not
                // sent again.
                mUPImgs = new ArrayList<UploadPojo>();
                List<String> cacheJpg = new ArrayList<String>();
                // Splits the draft into remote entries and local files. A remote entry such as an
                // http-prefixed path followed by ",120,80" becomes a record with width 120 and
                // height 80. Each remote entry must have two numeric parts after its commas, or
                // split or parseInt throws here.
                for (String jpg : mCommentImgs) {
                    if(jpg.startsWith("http")){
                        UploadPojo up = new UploadPojo();
                        String[] jpgs = jpg.split(",");
                        up.setJpg(jpgs[0]);
                        up.setWidth(Integer.parseInt(jpgs[1]));
                        up.setHeight(Integer.parseInt(jpgs[2]));
                        mUPImgs.add(up);
                    }else {
                        cacheJpg.add(jpg);
                    }
                }
                List<File> mfiles = new ArrayList<File>();
                for (String jpg : cacheJpg) {
                    mfiles.add(new File(jpg));
                }
                int uploadImgCnt = cacheJpg.size();
                // The loading view is shown now and hidden later by saveComment when no user is
                // logged in, or by the 1794 or 1795 reply.
                fragment_web_detail_comment_loading_v.setVisibility(View.VISIBLE);
                // Local pictures go to the upload endpoint on the image host, which reports to
                // mCommentHandler. With none, a 2305 message with no obj is posted after 100 ms,
                // so the save goes through the same handler path.
                if (uploadImgCnt > 0) {
                    new Weburl().getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_huifu.php", cacheJpg, mCommentHandler);
                } else {
                    Message mes = Message.obtain();
                    mes.what = 2305;
                    mCommentHandler.sendMessageDelayed(mes, 100);
                }
            }
        });
        // Fetches the article item for this user. The handler treats 1281 as the reply carrying
        // item JSON and does nothing on 1280.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", DataUtils.getUid(getActivity()));
        map.put("id", mId + "");
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/article/article_get_item_by_id.php",
                map, 1281, 1280, mCommentHandler);
    }
    /**
     * On every layout pass, compares the visible window bottom with the stored window height. A
     * covered bottom is treated as the keyboard being up, and the panel is sized to match; an
     * uncovered bottom resets the bar unless a panel is open.
     */
    class RootOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private View mDecorView;
        private View mContentView;
        public RootOnGlobalLayoutListener(View decorView, View contentView) {
            this.mDecorView = decorView;
            this.mContentView = contentView;
        }

        @Override
        public void onGlobalLayout() {
            try {
                Rect r = new Rect();
                mDecorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = MainBaseActivity.WINDOWS_HEIGHT;
                // Worked numbers: with WINDOWS_HEIGHT 2000 and a visible bottom of 1200,
                // heightDifference is 800. With nothing covering the bottom it is 0.
                int heightDifference = screenHeight - (r.bottom);
                // keyboardHeight only grows, and only to values above 200 px. A later, smaller
                // difference leaves it unchanged, and so does a difference of 150 when
                // keyboardHeight is still 0.
                if (keyboardHeight != heightDifference) {
                    if (heightDifference > keyboardHeight) {
                        if (heightDifference > MIN_KEYBOARD_HEIGHT_PX) {
                            keyboardHeight = heightDifference;
                        }
                    }
                }
                RelativeLayout emojiContainer = (RelativeLayout) mContentView.findViewById(R.id.fragment_web_detail_comment_emoji_container);
                // Bottom covered: the action bar is hidden, the comment tool bar is shown, and the
                // container gets the same height as the covered area, so a panel opened next has
                // the same height as the keyboard.
                if (heightDifference != 0) {
                    View actionContainer = mContentView.findViewById(R.id.fragment_web_detail_bottom_action_container);
                    View commentTool = mContentView.findViewById(R.id.fragment_web_detail_comment_tool_bar);
                    if (actionContainer.getVisibility() == View.VISIBLE) {
                        actionContainer.setVisibility(View.GONE);
                    }
                    actionContainer.setVisibility(View.GONE);
                    commentTool.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) emojiContainer.getLayoutParams();
                    // setLayoutParams asks for a new layout, which calls back here: only a change is applied
                    if (slp.height != heightDifference) {
                        slp.height = heightDifference;
                        emojiContainer.setLayoutParams(slp);
                    }
                } else {
                    // Bottom uncovered while a panel is marked "show": the panel stands in for the
                    // keyboard, so nothing is reset.
                    String emojiTag = (String) emojiContainer.getTag(R.string.tag_string_1);
                    if ("show".equalsIgnoreCase(emojiTag)) {
                        return;
                    }
                    View actionContainer = mContentView.findViewById(R.id.fragment_web_detail_bottom_action_container);
                    TextEditTextView comment_ev = (TextEditTextView) mContentView.findViewById(R.id.fragment_web_detail_ev_comment);
                    View commentTool = mContentView.findViewById(R.id.fragment_web_detail_comment_tool_bar);
                    String txt_comment = DataUtils.getEditText(comment_ev);
                    // After the keyboard closes, a non-empty draft keeps the tool bar and hides
                    // the action bar; an empty draft brings the action bar back.
                    if (mCommentImgs.size() > 0 || (txt_comment != null && !"".equalsIgnoreCase(txt_comment))) {
                        actionContainer.setVisibility(View.GONE);
                        commentTool.setVisibility(View.VISIBLE);
                    } else {
                        actionContainer.setVisibility(View.VISIBLE);
                        commentTool.setVisibility(View.GONE);
                    }
                    mContentView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) emojiContainer.getLayoutParams();
                    // Only a real change calls setLayoutParams, so this branch does not start
                    // another layout pass that would call back here.
                    if (slp.height != 0) {
                        slp.height = 0;
                        emojiContainer.setLayoutParams(slp);
                    }
                    // Every tag goes back to "hide" and every icon to its plain form, the same
                    // reset as in onKeyHide.
                    emojiContainer.setTag(R.string.tag_string_1, "hide");
                    fragment_web_detail_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    fragment_web_detail_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    fragment_web_detail_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    ImageView img1 = (ImageView) fragment_web_detail_comment_add_ci_v.findViewById(R.id.fragment_web_detail_comment_add_ci_iv);
                    img1.setImageResource(R.mipmap.im_ic_send_word);
                    ImageView img2 = (ImageView) fragment_web_detail_comment_add_emoji_v.findViewById(R.id.fragment_web_detail_comment_add_emoji_iv);
                    img2.setImageResource(R.mipmap.im_ic_send_emotion);
                    ImageView img3 = (ImageView) fragment_web_detail_comment_add_gif_v.findViewById(R.id.fragment_web_detail_comment_add_gif_iv);
                    img3.setImageResource(R.mipmap.im_ic_send_gif);
                }
            } catch (Exception e) {
                // Any exception during the layout check is printed to standard output and the
                // layout carries on.
                System.out.println(e);
            }
        }
    }
    /**
     * Runs after the item reply has set mItemPojo. It sets the collect and like controls from the
     * item and attaches their click handlers, which change the item locally and send the matching
     * action.
     */
    private void initBottomAction() {
        if (mItemPojo == null) return;
        // A hasSc of 0 shows not collected; any other value shows collected, without the toggle
        // animation.
        if (mItemPojo.getHasSc() == 0) {
            fragment_web_detail_bottom_action_sc_iv.setCheckedWithoutAnimator(false);
        } else {
            fragment_web_detail_bottom_action_sc_iv.setCheckedWithoutAnimator(true);
        }
        fragment_web_detail_bottom_action_sc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
                } else {
                    // Flips hasSc locally right after asking ActionUtils to add or delete; no
                    // result is awaited, and the view's own toggle animates the change.
                    if (mItemPojo.getHasSc() == 0) {
                        ActionUtils.addSc(mItemPojo.getId(), mItemPojo.getBaseClass(), getActivity());
                        mItemPojo.setHasSc(1);
                    } else {
                        ActionUtils.deleteSc(mItemPojo.getId(), mItemPojo.getBaseClass(), getActivity());
                        mItemPojo.setHasSc(0);
                    }
                    fragment_web_detail_bottom_action_sc_iv.toggle();
                }
            }
        });
        // A hasZan of 0 shows the plain icon and black text; any other value shows the selected
        // icon and yellow text.
        if (mItemPojo.getHasZan() == 0) {
            fragment_web_detail_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding);
            fragment_web_detail_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
        } else {
            fragment_web_detail_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding_sel);
            fragment_web_detail_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
        }
        // The count text comes from DataUtils.getZanStr only when the count is positive; zero or a
        // negative count shows an empty label.
        int zc = mItemPojo.getZanCnt();
        if (zc > 0) {
            fragment_web_detail_bottom_action_zan_tv.setText(DataUtils.getZanStr(zc));
        } else {
            fragment_web_detail_bottom_action_zan_tv.setText("");
        }
        //给点赞设置tag
        fragment_web_detail_bottom_action_zan_v.setTag(R.string.tag_dianzan_pojo, mItemPojo);
        // The like view carries the item, the animated heart view and the comment container under
        // the tag_dianzan keys; the touch listener attached below is given this same view.
        fragment_web_detail_bottom_action_zan_v.setTag(R.string.tag_dianzan_AcodeEmojiView, fragment_web_detail_item_my_love);
        fragment_web_detail_bottom_action_zan_v.setTag(R.string.tag_dianzan_parentView, fragment_web_detail_commentEditContainer);
        fragment_web_detail_bottom_action_zan_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
                } else {
                    ImageView fragment_web_detail_bottom_action_zan_iv = (ImageView) v.findViewById(R.id.fragment_web_detail_bottom_action_zan_iv);
                    TextView fragment_web_detail_bottom_action_zan_tv = (TextView) v.findViewById(R.id.fragment_web_detail_bottom_action_zan_tv);
                    // Updates the item at once, without waiting for the request. For example,
                    // zanCnt 5 with hasZan 0 becomes 6 with the selected icon, and a second tap
                    // goes back to 5. A count that falls to 0 shows an empty label.
                    int hasZan = mItemPojo.getHasZan();
                    int zc = mItemPojo.getZanCnt();
                    if (hasZan == 0) {
                        zc++;
                        mItemPojo.setZanCnt(zc);
                        ActionUtils.addZan(mItemPojo.getId(), mItemPojo.getBaseClass(), getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
                        mItemPojo.setHasZan(1);
                        fragment_web_detail_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding_sel);
                        fragment_web_detail_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                        if (zc > 0) {
                            fragment_web_detail_bottom_action_zan_tv.setText(DataUtils.getZanStr(zc));
                        } else {
                            fragment_web_detail_bottom_action_zan_tv.setText("");
                        }
                    } else {
                        zc--;
                        mItemPojo.setZanCnt(zc);
                        // Unlike addZan, the delete call is given no base class.
                        ActionUtils.deleteZan(mItemPojo.getId(), getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
                        mItemPojo.setHasZan(0);
                        fragment_web_detail_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding);
                        fragment_web_detail_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                        if (zc > 0) {
                            fragment_web_detail_bottom_action_zan_tv.setText(DataUtils.getZanStr(zc));
                        } else {
                            fragment_web_detail_bottom_action_zan_tv.setText("");
                        }
                    }
                }
            }
        });
        fragment_web_detail_bottom_action_zan_v.setOnTouchListener(new DianzanOnTouchListener(fragment_web_detail_bottom_action_zan_v, getActivity()));
        fragment_web_detail_bottom_action_share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share opens the reused share handle with the current item.
                mBottomSheetOpenListener.openShare(mItemPojo);
            }
        });
    }
    /**
     * Greys the send label when the trimmed text is empty and there are no images, and makes it
     * yellow otherwise. For example, a draft of only spaces with no image stays grey.
     */
    private void checkSubmit() {
        String comment_txt = DataUtils.getEditText(fragment_web_detail_ev_comment);
        if ((comment_txt == null || "".equals(comment_txt.trim())) && (mCommentImgs == null || mCommentImgs.size() <= 0)) {
            if (fragment_web_detail_comment_submit != null) {
                TextView fragment_web_detail_comment_submit_tv = (TextView) fragment_web_detail_comment_submit.findViewById(R.id.fragment_web_detail_comment_submit_tv);
                fragment_web_detail_comment_submit_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_cacaca));
            }
        } else {
            if (fragment_web_detail_comment_submit != null) {
                TextView fragment_web_detail_comment_submit_tv = (TextView) fragment_web_detail_comment_submit.findViewById(R.id.fragment_web_detail_comment_submit_tv);
                fragment_web_detail_comment_submit_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
            }
        }
    }
    /**
     * Posts the comment for mId. Without a logged-in user it hides the loading view and opens
     * login instead. The handler treats 1795 as success and 1794 as failure.
     */
    public void saveComment() {
        String uid = DataUtils.getUid(getActivity());
        if (uid == null || "".equalsIgnoreCase(uid)) {
            fragment_web_detail_comment_loading_v.setVisibility(View.GONE);
            ActionUtils.gotoLogin(getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
        } else {
            String comment_txt = DataUtils.getEditText(fragment_web_detail_ev_comment);
            // A null text becomes an empty string, so a picture-only comment still sends a "msg"
            // field.
            if (comment_txt == null) comment_txt = "";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("itemid", mId + "");
            map.put("msg", comment_txt);
            map.put("userid", DataUtils.getUid(getActivity()));
            // The "jst" field is sent only when there are image records; a text-only comment omits
            // it.
            if (mUPImgs != null && mUPImgs.size() > 0) {
                List<UploadPojo> commentImgs = new ArrayList<UploadPojo>();
                for (int i = 0;i<mUPImgs.size();i++) {
                    UploadPojo up = mUPImgs.get(i);
                    String jpg = up.getJpg();
                    // Remote paths lose their image-host prefix and other names gain "app/all/".
                    // For example, an upload result "abc.jpg" becomes "app/all/abc.jpg". The
                    // record is rewritten in place, so mUPImgs holds the rewritten paths
                    // afterwards.
                    jpg = jpg.startsWith("http")? jpg.replaceAll(HttpUtils.IMG_BASE_URL + "/",""):"app/all/"+jpg;
                    up.setJpg(jpg);
                    commentImgs.add(up);
                }
                // The image list is sent as a JSON string {"title":"","datas":[records]}, with
                // each record carrying its jpg path, width and height.
                JSONObject j = new JSONObject();
                j.put("title", "");
                j.put("datas", commentImgs);
                map.put("jst", j.toJSONString());
            }
            fragment_web_detail_comment_loading_v.setVisibility(View.VISIBLE);
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_save_comment_new.php",
                    map, 1795, 1794, mCommentHandler);
        }
    }
    /**
     * Rebuilds the whole thumbnail row from mCommentImgs each time, so the row always matches the
     * list, including when the list is empty.
     */
    private void freshRc() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        fragment_web_detail_comment_img_grd.removeAllViews();
        for (int i = 0; i < mCommentImgs.size(); i++) {
            View dialog_view_item = inflater.inflate(R.layout.item_emoji_grid_manage, null, false);
            ImageView item_emoji_manage_iv = (ImageView) dialog_view_item.findViewById(R.id.item_emoji_manage_iv);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) item_emoji_manage_iv.getLayoutParams();
            // Four square thumbnails fit across the screen after subtracting dip2px of 40. For
            // example, if dip2px returns 120 on a 1080-px-wide screen, each side is (1080 − 120) /
            // 4 = 240 px.
            rlp.width = rlp.height = (ScreenUtils.getScreenWith(getActivity())-ScreenUtils.dip2px(getActivity(), 10*4))/4;
            item_emoji_manage_iv.setLayoutParams(rlp);
            String imgUrl = mCommentImgs.get(i);
            // For remote entries only the part before the first comma is loaded, through
            // DataUtils.getGlideUrl; anything else is loaded as a local file.
            if(imgUrl.startsWith("http")){
                String finalXiaotu = imgUrl.split(",")[0];
                Glide.with(getActivity()).load(DataUtils.getGlideUrl(finalXiaotu,getActivity())).apply(glideOptions2).into(item_emoji_manage_iv);
            }else {
                Glide.with(getActivity()).load(new File(imgUrl)).apply(glideOptions2).into(item_emoji_manage_iv);
            }
            View del_v = (View) dialog_view_item.findViewById(R.id.item_emoji_manage_del);
            // The delete button carries the full entry string, including any size suffix, which is
            // what the removal compares against.
            del_v.setTag(R.string.tag_string_1, mCommentImgs.get(i));
            del_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes every entry equal to the tag, ignoring case, so duplicates go
                    // together, then redraws the row.
                    String url = (String) view.getTag(R.string.tag_string_1);
                    List<String> urlTemp = new ArrayList<String>();
                    for (String s : mCommentImgs) {
                        urlTemp.add(s);
                    }
                    mCommentImgs.clear();
                    for (String s : urlTemp) {
                        if (!s.equalsIgnoreCase(url)) {
                            mCommentImgs.add(s);
                        }
                    }
                    freshRc();
                }
            });
            fragment_web_detail_comment_img_grd.addView(dialog_view_item);
        }
        fragment_web_detail_comment_img_grd.requestLayout();
    }
    class CommentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any exception while handling a message is caught and discarded.
            try {
                switch (msg.what) {
                    // Failure code of the item request; nothing is done.
                    case 1280:

                        break;
                    // Only the first parsed item is used; an empty result leaves the bottom
                    // actions without handlers.
                    case 1281:
                        String json = (String) msg.obj;
                        List<XgsArticlePojo> parseJd = XgsParse.parseJd(json);
                        if (parseJd.size() > 0) {
                            mItemPojo = parseJd.get(0);
                            initBottomAction();
                        }
                        break;
                    // Appends the parsed upload results to the remote records already gathered on
                    // submit, then saves.
                    case 2305:
                        String uploadjson = (String) msg.obj;
                        List<UploadPojo> uploadlist = SysParse.parUploadJsonStr(uploadjson);
                        mUPImgs.addAll(uploadlist);
                        saveComment();
                        break;
                    // Saves with the records already in mUPImgs, without parsing anything.
                    case 2304:
                        saveComment();
                        break;
                    case 1794:
                        // A failed save keeps the draft so it can be sent again.
                        fragment_web_detail_comment_loading_v.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "评论失败,请重试", Toast.LENGTH_SHORT).show();
                        break;
                    // Success: the loading view and tool bar are hidden, the panel collapses,
                    // focus moves to the root, and the text and both image lists are reset before
                    // the thumbnail row is redrawn empty.
                    case 1795:
                        fragment_web_detail_comment_loading_v.setVisibility(View.GONE);
                        fragment_web_detail_root.setFocusable(true);
                        fragment_web_detail_root.setFocusableInTouchMode(true);
                        fragment_web_detail_root.requestFocus();
                        if (fragment_web_detail_comment_tool_bar.getVisibility() == View.VISIBLE) {
                            fragment_web_detail_comment_tool_bar.setVisibility(View.GONE);
                        }
                        final LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) fragment_web_detail_comment_emoji_container.getLayoutParams();
                        slp.height = 0;
                        fragment_web_detail_comment_emoji_container.setLayoutParams(slp);
                        fragment_web_detail_ev_comment.setText("");//评论完成后清空数据
                        // New list objects replace the old ones instead of clearing them.
                        mCommentImgs = new ArrayList<String>();
                        mUPImgs = new ArrayList<UploadPojo>();
                        freshRc();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * Methods the page's script calls by name. They run on the WebView's JavaScript bridge thread,
     * so each one either posts to mCommentHandler or uses runOnUiThread before touching views or
     * switching fragments.
     */
    public class AndroidJs {
        private Context mContext;
        private int mInterfaceItemId;
        private int mInterfaceTmpId;
        /**
         * Call arguments are kept in fields until the delayed runnable reads them, so a second
         * call within the delay overwrites them for both.
         */
        private String mInterfaceTmpBaseclass,mInterfaceTmpViewModel;
        private int mInterfaceUserId;
        private String mInterfaceTmpUserName;
        public AndroidJs(Context context) {
            mContext = context;
        }
        /**
         * Opens another item 100 ms later. A view_model of "pic", ignoring case, goes to the
         * picture detail; any other value opens the web detail again.
         */
        @JavascriptInterface
        public void goto_detail(int id, String view_model, String baseclass) {
            mInterfaceTmpBaseclass = baseclass;
            mInterfaceTmpViewModel = view_model;
            mInterfaceTmpId = id;
            if("pic".equalsIgnoreCase(view_model)){
                mCommentHandler.postDelayed(new Runnable() {
                    public void run() {
                        JSONObject json = new JSONObject();
                        json.put("from", MainBaseActivity.WEB_DETAIL_FRAGMENT);
                        // The picture detail gets the id under "ids", while the web detail below
                        // gets it under "id", the key onCreateView reads from its param.
                        json.put("ids", mInterfaceTmpId);
                        json.put("time", "" + new Date().getTime());
                        json.put("baseClass", mInterfaceTmpBaseclass);
                        ((MainBaseActivity) getActivity()).switchFragment(MainBaseActivity.PIC_DETAIL_FRAGMENT, json.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                    }
                }, 100L);
            }else {
                mCommentHandler.postDelayed(new Runnable() {
                    public void run() {
                        JSONObject json = new JSONObject();
                        json.put("from", MainBaseActivity.WEB_DETAIL_FRAGMENT);
                        json.put("id", mInterfaceTmpId);
                        json.put("time", "" + new Date().getTime());
                        json.put("baseClass", mInterfaceTmpBaseclass);
                        ((MainBaseActivity) getActivity()).switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT, json.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                    }
                }, 100L);
            }
        }
        /**
         * Likes or unlikes an item from the page. An action of "add", ignoring case, adds; any
         * other value deletes. The userId argument is not read.
         */
        @JavascriptInterface
        public void goto_zan(int userId,final int id,final String action,final String baseClass) {
            // The user id is read on the bridge thread, and the login check and the action run on
            // the UI thread.
            final String uid = DataUtils.getUid(getActivity());
            getActivity().runOnUiThread(new Runnable() { // 在主线程中执行
                @Override
                public void run() {
                    if (uid == null || "".equalsIgnoreCase(uid)) {
                        ActionUtils.gotoLogin(getActivity(), MainBaseActivity.WEB_DETAIL_FRAGMENT);
                        return;
                    }
                    if("add".equalsIgnoreCase(action)){
                        ActionUtils.addZan(id, baseClass, getActivity(),MainBaseActivity.WEB_DETAIL_FRAGMENT);
                    }else {
                        ActionUtils.deleteZan(id, getActivity(),MainBaseActivity.WEB_DETAIL_FRAGMENT);
                    }
                }
            });
        }
        /**
         * Opens a user page 100 ms later, casting the context given at construction to
         * MainBaseActivity.
         */
        @JavascriptInterface
        public void goto_user(int userid) {
            mInterfaceUserId = userid;
            mCommentHandler.postDelayed(new Runnable() {
                public void run() {
                    MainBaseActivity activity = (MainBaseActivity) mContext;
                    JSONObject json = new JSONObject();
                    json.put("from", MainBaseActivity.WEB_DETAIL_FRAGMENT);
                    json.put("userId", mInterfaceUserId);
                    json.put("time", "" + new Date().getTime());
                    activity.switchFragment(MainBaseActivity.USER_FRAGMENT, json.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            }, 100L);
        }
        /**
         * Prepares a reply to a comment in the page: after 200 ms, focus moves from the WebView to
         * the comment box, the hint becomes "@" plus the user name, and the keyboard opens.
         */
        @JavascriptInterface
        public void goto_reply(int id, int cnt, String userName, int itemid) {
            mInterfaceTmpUserName = userName;
            mInterfaceTmpId = id;
            mInterfaceItemId = itemid;
            // The comment box exists once initView has run; before that the call only stores its
            // arguments.
            if(fragment_web_detail_ev_comment!=null){
                mCommentHandler.postDelayed(new Runnable() {
                    public void run() {
                        fragment_web_detail_web.setFocusable(false);
                        fragment_web_detail_web.setFocusableInTouchMode(false);
                        fragment_web_detail_ev_comment.setFocusable(true);
                        fragment_web_detail_ev_comment.setFocusableInTouchMode(true);
                        fragment_web_detail_ev_comment.requestFocus();
                        fragment_web_detail_ev_comment.setHint("@"+mInterfaceTmpUserName);
                        ScreenUtils.showKeyboard(getActivity(), fragment_web_detail_ev_comment);
                    }
                }, 200L);
            }
        }
    }
    /**
     * Smallest covered height, in pixels, accepted as a keyboard measurement. It is also the
     * height below which a panel falls back to keyboardHeight.
     */
    final int MIN_KEYBOARD_HEIGHT_PX = 200;
    /**
     * Largest keyboard height measured so far; 0 until the layout listener sees more than 200 px
     * covered.
     */
    private int keyboardHeight = 0;
    /**
     * Reports whether the bottom of the window is covered. For example, WINDOWS_HEIGHT 2000 with a
     * visible bottom of 1200 gives 800, so true; a visible bottom equal to WINDOWS_HEIGHT gives
     * false.
     */
    private boolean isTanchu(){
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = MainBaseActivity.WINDOWS_HEIGHT - r.bottom;
        return statusBarHeight != 0;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the layout listener through the decor view's observer and clears the field,
        // so a second call does nothing. The check on getActivity() skips the removal when the
        // fragment is already detached.
        if (mRootOnGlobalLayoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mRootOnGlobalLayoutListener);
            mRootOnGlobalLayoutListener = null;
        }
        super.onDestroyView();
    }
}
