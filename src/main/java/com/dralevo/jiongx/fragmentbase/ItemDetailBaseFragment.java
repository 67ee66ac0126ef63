/*
 * Builds a detail screen for one item whose ObjBasePojo and id arrive in the fragment arguments.
 * The screen has a header (author avatar, name, badges, an optional native ad), the item body from
 * ItemViewUtils, a paged comment list, and bottom actions for gz, zan, sc and share. onCreateView
 * reads the arguments, then initView wires every view and requests comment page 1 through Weburl.
 * Weburl reports back as Messages to CommentHandler, which appends pages through setData and runs
 * the upload-then-save sequence for a new comment. RootOnGlobalLayoutListener watches the window's
 * visible frame and, with string tags on the panel container and its three buttons, switches
 * between the bottom action bar, the comment toolbar and an emoji, gif or ci panel sized to the
 * keyboard gap.
 */
package com.dralevo.jiongx.fragmentbase;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.CommentListAdapter;
import com.dralevo.jiongx.adapter.EmojiPagerAdapter;
import com.dralevo.jiongx.listener.BottomSheetOpenListener;
import com.dralevo.jiongx.listener.DianzanOnTouchListener;
import com.dralevo.jiongx.listener.EmojiCallBackListener;
import com.dralevo.jiongx.listener.MyLoadingListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.pojo.ShfPojo;
import com.dralevo.jiongx.pojo.UploadPojo;
import com.dralevo.jiongx.utils.ADSSmallNativeManager;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ImageUtils;
import com.dralevo.jiongx.utils.PermissionUtils;
import com.dralevo.jiongx.utils.PicUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.utils.itemView.ItemViewUtils;
import com.dralevo.jiongx.utils.mylikeview.MyLikeView;
import com.dralevo.jiongx.widget.MyCommentHandle;
import com.dralevo.jiongx.widget.MyShareHandle;
import com.dralevo.jiongx.widget.TextEditTextView;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.dralevo.jiongx.widget.mylove.AcodeEmojiView;
import com.luck.picture.lib.config.PictureMimeType;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//帖子详情那个页面
public abstract class ItemDetailBaseFragment extends BackHandleFragment {

    /**
     * Comment input area. initView looks it up by id twice, passes the same view to
     * RootOnGlobalLayoutListener as its content view, and attaches it as a tag to the zan icon.
     */
    private View item_detail_fragment_commentEditContainer;
    /**
     * Backing list of mCommentListAdapter. initView replaces it with a fresh list just before the
     * adapter is built. After that, setData only clears and appends in place, because the adapter
     * keeps a reference to this exact list object; assigning a new list here later would leave the
     * adapter showing the old one.
     */
    private List<CommentPojo> mCommentsPojos = new ArrayList<>();
    private String mBaseClass;
    private BottomSheetLayout item_detail_fragment_bottomsheet;
    private CommentListAdapter mCommentListAdapter;
    private CommentHandler mCommentHandler;
    /**
     * Read from the "itemId" key of the param JSON and sent as "itemid" when loading comments and
     * when saving one. If the key is absent it stays null, and the string concatenation in those
     * requests then sends the text "null".
     */
    private Integer mItemId;
    private SwipeRecyclerView item_detail_fragment_rc;
    private TextEditTextView item_detail_fragment_ev_comment;
    private LayoutInflater mInflater;
    /**
     * Circle-cropped options for the author avatar; glideOptions2 below only sets the disk cache
     * and is used for badges, the toushi image and draft thumbnails.
     */
    private RequestOptions glideOptions;
    private RequestOptions glideOptions2;
    /**
     * Holds only the latest page returned for the comment list, or an empty list after a failed
     * load. setData appends it to mCommentsPojos and uses its size against mPageSize to decide
     * whether more pages remain.
     */
    private List<CommentPojo> mCommentPojoTmps = new ArrayList<CommentPojo>();

    /**
     * 1-based page index sent with each comment request. The load-more listener increments it
     * before calling onPageLoad, and setData clears the shown list only while it is still 1, so
     * every later page is appended.
     */
    private int mCurrentPage = 1;
    /**
     * Page size sent to the server and also the threshold setData uses: a page of exactly 30
     * comments means more may follow, while fewer than 30 ends paging.
     */
    private int mPageSize = 30;
    /**
     * The item being shown, taken from the "objBasePojo" serializable argument. initView
     * dereferences it without a null check, so the arguments must carry it together with a
     * non-empty "param" string. Click handlers write hasGz, hasZan, zanCnt and hasSc back into it,
     * so the next click reads the new state.
     */
    private ObjBasePojo mObjBasePojo;
    private View item_detail_fragment_emoji_loading_v;
    private MyLikeView item_detail_fragment_bottom_action_sc_iv;//收藏按钮
    private TextView item_detail_fragment_gz_tv;//关注按钮
    private ImageView item_detail_fragment_bottom_action_zan_iv;//点赞图标
    private TextView item_detail_fragment_bottom_action_zan_tv;//点赞数文字
    private ItemViewUtils mItemViewUtils;
    private LinearLayout item_detail_fragment_comment_img_grd;
    private View item_detail_fragment_loading_v;
    private View item_detail_fragment_comment_submit;
    private AcodeEmojiView item_detail_fragment_root_v;
    /**
     * Draft images for the comment. An entry is either a local file path or a network entry made
     * of a path starting with "http", a width and a height joined by commas. freshRc and the
     * submit button both split network entries on commas to get these parts back.
     */
    private List<String> mCommentImgs = new ArrayList<String>();//图片储存netpath,宽度,长度
    /**
     * Images that go into the saved comment's "jst" payload. Each submit rebuilds it from the
     * network entries of mCommentImgs, the upload result is appended to it, and a successful save
     * replaces it with an empty list.
     */
    private List<UploadPojo> mUPImgs = new ArrayList<>();
    /**
     * Container for the native ad view; onDestroy empties it so the ad view is detached when the
     * fragment goes away.
     */
    private LinearLayout item_detail_fragment_head_ads_v;//接入联盟广告容器

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for initView, which inflates one badge ImageView per badge id into the header.
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_item_detail, container, false);
        Bundle mBundle = getArguments();
        // Arguments are parsed only when the "param" string is present and not blank. Otherwise
        // mItemId and mObjBasePojo stay null, and initView would then fail on the first use of
        // mObjBasePojo.
        if (mBundle != null) {
            mParamJson = mBundle.getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonobj = JSONObject.parseObject(mParamJson);
                mItemId = jsonobj.getInteger("itemId");
                mBaseClass = jsonobj.getString("baseClass");
                mObjBasePojo = (ObjBasePojo) mBundle.getSerializable("objBasePojo");
            }
        } else {
            mParamJson = null;
        }
        //圆形头像
        glideOptions =new RequestOptions().centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        glideOptions2 =new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        // The Glide options must exist before initView runs, because initView immediately loads
        // the avatar and badge images with them.
        initView(view);
        return view;
    }

    /**
     * Creates each bottom-sheet handle on first use and reuses it afterwards. Repeated taps
     * therefore only rebuild the sheet content through initShareView or initCommentView, with the
     * handle bound once to item_detail_fragment_bottomsheet and to the ITEM_DETAIL_FRAGMENT id.
     */
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openShare(ObjBasePojo itemBasePojo) {
            if (mMyShareHandle == null) {
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(item_detail_fragment_bottomsheet, getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
            }
            mMyShareHandle.initShareView(itemBasePojo);
        }

        @Override
        public void openComment(Integer itemId, String baseClass) {
            if (mMyCommentHandle == null) {
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(item_detail_fragment_bottomsheet, getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
            }
            mMyCommentHandle.initCommentView(itemId, baseClass);
        }
    };
    private MyCommentHandle mMyCommentHandle;

    private MyShareHandle mMyShareHandle;
    private View item_detail_fragment_head_back_v;
    private ImageView item_detail_fragment_head_item_user_iv;
    private TextView item_detail_fragment_head_name_tv;

    /**
     * Wires the whole screen in this order: header, item body, ad, comment list (its first page is
     * requested here), comment input with the panel buttons, layout listener, submit, then gz,
     * zan, sc, share and badges. Nearly every section reads mObjBasePojo, so onCreateView must
     * have set it before this runs.
     */
    private void initView(View view) {
        item_detail_fragment_commentEditContainer = view.findViewById(R.id.item_detail_fragment_commentEditContainer);

        item_detail_fragment_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.item_detail_fragment_bottomsheet);

        View item_detail_fragment_bottom_action_zan_v = view.findViewById(R.id.item_detail_fragment_bottom_action_zan_v);//点赞按钮
        item_detail_fragment_bottom_action_zan_iv = (ImageView) view.findViewById(R.id.item_detail_fragment_bottom_action_zan_iv);
        item_detail_fragment_bottom_action_zan_tv = (TextView) view.findViewById(R.id.item_detail_fragment_bottom_action_zan_tv);
        item_detail_fragment_bottom_action_sc_iv = (MyLikeView) view.findViewById(R.id.item_detail_fragment_bottom_action_sc_iv);
        item_detail_fragment_gz_tv = (TextView) view.findViewById(R.id.item_detail_fragment_gz_tv);
        // ItemViewUtils receives the gz button and the zan container. Later, getCzView and
        // getmBtViewContainer return views it built inside the item body, and the gz and zan
        // handlers update those views so both copies show the same state.
        mItemViewUtils = new ItemViewUtils(getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT, item_detail_fragment_gz_tv, item_detail_fragment_bottom_action_zan_v);

        //=====标题========
        item_detail_fragment_head_name_tv = (TextView) view.findViewById(R.id.item_detail_fragment_head_name_tv);
        item_detail_fragment_head_item_user_iv = (ImageView) view.findViewById(R.id.item_detail_fragment_head_item_user_iv);
        item_detail_fragment_head_back_v = view.findViewById(R.id.item_detail_fragment_head_back_v);
        item_detail_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Header back button: the same dokeyback call that onKeyHide makes when no panel
                // or keyboard needs closing.
                ScreenUtils.dokeyback();
            }
        });

        // The author avatar and name come from whichever of the four pojo subclasses mObjBasePojo
        // is. For any other subclass both stay empty, and Glide is then asked to load an empty
        // avatar URL.
        String userImg = "";
        String userName = "";
        if (mObjBasePojo instanceof JiongPojo) {
            JiongPojo jiong = (JiongPojo) mObjBasePojo;
            userImg = jiong.getUserImg();
            userName = jiong.getUserName();
        }
        if (mObjBasePojo instanceof DzhPojo) {
            DzhPojo jiong = (DzhPojo) mObjBasePojo;
            userImg = jiong.getUserImg();
            userName = jiong.getUserName();
        }
        if (mObjBasePojo instanceof ShfPojo) {
            ShfPojo jiong = (ShfPojo) mObjBasePojo;
            userImg = jiong.getUserImg();
            userName = jiong.getUserName();
        }
        if (mObjBasePojo instanceof JinjuPojo) {
            JinjuPojo jiong = (JinjuPojo) mObjBasePojo;
            userImg = jiong.getUserImg();
            userName = jiong.getUserName();
        }
        Glide.with(getActivity())
                .asDrawable()
                .load(DataUtils.getGlideUrl(userImg, getActivity()))
                .apply(glideOptions)
                .into(item_detail_fragment_head_item_user_iv);
        item_detail_fragment_head_name_tv.setText(userName);

        // Opens USER_FRAGMENT with the author's userId and userImg from the same four subclasses.
        // "from" names this screen. "time" holds the current milliseconds as a string, so two taps
        // never produce the same params string.
        item_detail_fragment_head_item_user_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject params = new JSONObject();
                if (mObjBasePojo instanceof JiongPojo) {
                    JiongPojo jiong = (JiongPojo) mObjBasePojo;
                    params.put("userId", jiong.getUserid());
                    params.put("userImg", jiong.getUserImg());
                }
                if (mObjBasePojo instanceof DzhPojo) {
                    DzhPojo jiong = (DzhPojo) mObjBasePojo;
                    params.put("userId", jiong.getUserid());
                    params.put("userImg", jiong.getUserImg());
                }
                if (mObjBasePojo instanceof ShfPojo) {
                    ShfPojo jiong = (ShfPojo) mObjBasePojo;
                    params.put("userId", jiong.getUserid());
                    params.put("userImg", jiong.getUserImg());
                }
                if (mObjBasePojo instanceof JinjuPojo) {
                    JinjuPojo jiong = (JinjuPojo) mObjBasePojo;
                    params.put("userId", jiong.getUserid());
                    params.put("userImg", jiong.getUserImg());
                }
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                params.put("from", MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                params.put("time", new Date().getTime() + "");
                activity.switchFragment(MainBaseActivity.USER_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        //=============头部按钮==========
        //=======视图
        LinearLayout item_detail_fragment_head_info_v = (LinearLayout) view.findViewById(R.id.item_detail_fragment_head_info_v);
        // ItemViewUtils builds the item body for this pojo inside the header container, and the
        // body is then added there. The requestLayout call asks for a fresh measure now that the
        // container has a new child.
        View mHeadView = mItemViewUtils.getItemDetailView(mObjBasePojo, item_detail_fragment_head_info_v);
        item_detail_fragment_head_info_v.addView(mHeadView);
        mHeadView.requestLayout();

        //========广告视图=========
        item_detail_fragment_head_ads_v = (LinearLayout) view.findViewById(R.id.item_detail_fragment_head_ads_v);
        // Shows an ad only when ADSSmallNativeManager already has one ready: it is moved into the
        // container and rendered. With no ad, the container and its padding view are hidden.
        // refreshAd is requested in both cases, and an exception from any of these calls also
        // hides both views.
        try {
            NativeExpressADView adView = ADSSmallNativeManager.getInstance().getSmallAdView();
            if (adView != null) {
                item_detail_fragment_head_ads_v.removeAllViews();
                item_detail_fragment_head_ads_v.addView(adView);
                item_detail_fragment_head_ads_v.setVisibility(View.VISIBLE);
                adView.render();
            } else {
                view.findViewById(R.id.item_detail_fragment_head_ads_padding_v).setVisibility(View.GONE);
                item_detail_fragment_head_ads_v.setVisibility(View.GONE);
            }
            ADSSmallNativeManager.getInstance().refreshAd(getActivity());
        } catch (Exception e) {
            view.findViewById(R.id.item_detail_fragment_head_ads_padding_v).setVisibility(View.GONE);
            item_detail_fragment_head_ads_v.setVisibility(View.GONE);
        }


        //评论数量
        TextView item_detail_fragment_commnet_cnt_tv = (TextView) view.findViewById(R.id.item_detail_fragment_commnet_cnt_tv);
        // The comment count is shown in brackets, e.g. a commentCnt of 12 gives "(12)". It is set
        // once here from the pojo.
        item_detail_fragment_commnet_cnt_tv.setText("(" + mObjBasePojo.getCommentCnt() + ")");
        //==============================================

        //==============================评论列表=================================================

        //======评论列表相关数据========
        item_detail_fragment_rc = view.findViewById(R.id.item_detail_fragment_rc);//列表

        // The handler is created before the first onPageLoad below, since every Weburl request in
        // this class reports its result to it.
        mCommentHandler = new CommentHandler();
        mCommentsPojos = new ArrayList<>();
        mCommentListAdapter = new CommentListAdapter(getActivity(), mCommentsPojos, MainBaseActivity.ITEM_DETAIL_FRAGMENT, mObjBasePojo, mItemViewUtils);

        item_detail_fragment_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        item_detail_fragment_rc.setAdapter(mCommentListAdapter);
        // The default load-more footer calls onLoadMore when the list is scrolled to its end. The
        // page counter is advanced first, so onPageLoad asks for the next page; setData then
        // appends the result.
        item_detail_fragment_rc.useDefaultLoadMore();
        item_detail_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCurrentPage++;
                onPageLoad();
            }
        });
        // First request, for page 1. The list stays empty until SET_SINGLE_COMMENT_LIST_OK or
        // _FAIL arrives.
        onPageLoad();

        //获取最外层view
        final View activityRootView = getActivity().getWindow().getDecorView();

        item_detail_fragment_emoji_loading_v = view.findViewById(R.id.item_detail_fragment_emoji_loading_v);
        item_detail_fragment_comment_img_grd = (LinearLayout) view.findViewById(R.id.item_detail_fragment_comment_img_grd);

        item_detail_fragment_commentEditContainer = view.findViewById(R.id.item_detail_fragment_commentEditContainer);
        item_detail_fragment_root_v = (AcodeEmojiView) view.findViewById(R.id.item_detail_fragment_root_v);

        item_detail_fragment_comment_add_emoji_v = view.findViewById(R.id.item_detail_fragment_comment_add_emoji_v);
        item_detail_fragment_comment_add_pic_v = view.findViewById(R.id.item_detail_fragment_comment_add_pic_v);
        item_detail_fragment_comment_add_gif_v = view.findViewById(R.id.item_detail_fragment_comment_add_gif_v);
        item_detail_fragment_comment_add_ci_v = view.findViewById(R.id.item_detail_fragment_comment_add_ci_v);
        item_detail_fragment_comment_emoji_vp = (ViewPager) view.findViewById(R.id.item_detail_fragment_comment_emoji_vp);
        item_detail_fragment_loading_v = view.findViewById(R.id.item_detail_fragment_loading_v);

        item_detail_fragment_comment_tool_bar = view.findViewById(R.id.item_detail_fragment_comment_tool_bar);
        item_detail_fragment_comment_submit = view.findViewById(R.id.item_detail_fragment_comment_submit);
        item_detail_fragment_comment_emoji_container = view.findViewById(R.id.item_detail_fragment_comment_emoji_container);

        item_detail_fragment_ev_comment = (TextEditTextView) view.findViewById(R.id.item_detail_fragment_ev_comment);

        item_detail_fragment_comment_emoji_bottom_my_v = view.findViewById(R.id.item_detail_fragment_comment_emoji_bottom_my_v);
        item_detail_fragment_comment_emoji_bottom_def_v = view.findViewById(R.id.item_detail_fragment_comment_emoji_bottom_def_v);
        item_detail_fragment_comment_emoji_bottom_setting_v = view.findViewById(R.id.item_detail_fragment_comment_emoji_bottom_setting_v);
        // Called by TextEditTextView when a key hides the keyboard. It reads the panel container's
        // tag_string_1 and whether a keyboard gap exists (isTanchu) to choose one of three
        // branches. In each branch the toolbar is shown only if the draft has images or non-empty
        // text.
        item_detail_fragment_ev_comment.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int code, KeyEvent event, View v) {
                String emoji_show = (String) item_detail_fragment_comment_emoji_container.getTag(R.string.tag_string_1);
                // Branch one: the panel is marked "show" and no keyboard gap exists, so the key
                // closes the panel rather than the screen. The container height drops to 0, all
                // three button tags and icons reset, and the edit text takes focus again after 200
                // ms, getting the hint back if it is empty.
                if ("show".equalsIgnoreCase(emoji_show) && !isTanchu()) {
                    if (mCommentImgs != null && mCommentImgs.size() > 0 || DataUtils.getEditText(item_detail_fragment_ev_comment).length() > 0) {
                        item_detail_fragment_comment_tool_bar.setVisibility(View.VISIBLE);
                    } else {
                        item_detail_fragment_comment_tool_bar.setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams emoji_layoutParams = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container.getLayoutParams();
                    emoji_layoutParams.height = 0;
                    item_detail_fragment_comment_emoji_container.setLayoutParams(emoji_layoutParams);
                    item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    item_detail_fragment_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    item_detail_fragment_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    item_detail_fragment_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    ((ImageView) item_detail_fragment_comment_add_ci_v.findViewById(R.id.item_detail_fragment_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    ((ImageView) item_detail_fragment_comment_add_emoji_v.findViewById(R.id.item_detail_fragment_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView) item_detail_fragment_comment_add_gif_v.findViewById(R.id.item_detail_fragment_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item_detail_fragment_ev_comment.setFocusable(true);
                            item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                            item_detail_fragment_ev_comment.requestFocus();
                            if ("".equalsIgnoreCase(DataUtils.getEditText(item_detail_fragment_ev_comment))) {
                                item_detail_fragment_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200);
                } else if (("hide".equalsIgnoreCase(emoji_show) || "show".equalsIgnoreCase(emoji_show)) && isTanchu()) {
                    ScreenUtils.hideKeyboard(getActivity(), item_detail_fragment_ev_comment);
                    if (mCommentImgs != null && mCommentImgs.size() > 0 || DataUtils.getEditText(item_detail_fragment_ev_comment).length() > 0) {
                        item_detail_fragment_comment_tool_bar.setVisibility(View.VISIBLE);
                    } else {
                        item_detail_fragment_comment_tool_bar.setVisibility(View.GONE);
                    }
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item_detail_fragment_ev_comment.setFocusable(true);
                            item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                            item_detail_fragment_ev_comment.requestFocus();
                            if ("".equalsIgnoreCase(DataUtils.getEditText(item_detail_fragment_ev_comment))) {
                                item_detail_fragment_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200);
                } else {
                    // Branch three: no open panel and no keyboard, or a missing tag. Focus moves
                    // to the root view and ScreenUtils.dokeyback runs, the same action as the
                    // header back button.
                    if ("".equalsIgnoreCase(DataUtils.getEditText(item_detail_fragment_ev_comment))) {
                        item_detail_fragment_ev_comment.setHint("自古评论出人才...");
                    }
                    if (mCommentImgs != null && mCommentImgs.size() > 0 || DataUtils.getEditText(item_detail_fragment_ev_comment).length() > 0) {
                        item_detail_fragment_comment_tool_bar.setVisibility(View.VISIBLE);
                    } else {
                        item_detail_fragment_comment_tool_bar.setVisibility(View.GONE);
                    }
                    item_detail_fragment_root_v.setFocusable(true);
                    item_detail_fragment_root_v.setFocusableInTouchMode(true);
                    item_detail_fragment_root_v.requestFocus();
                    ScreenUtils.dokeyback();
                }
            }
        });

        // Every text change recolours the submit label through checkSubmit; the other two
        // TextWatcher callbacks do nothing.
        item_detail_fragment_ev_comment.addTextChangedListener(new TextWatcher() {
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
        // Initial panel state: the container is hidden and no content type is selected. These tags
        // are plain strings compared with equalsIgnoreCase. Tag_string_1 on the container is also
        // read by RootOnGlobalLayoutListener, which leaves the panel open when the keyboard closes
        // while this tag is "show".
        item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
        item_detail_fragment_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
        item_detail_fragment_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
        item_detail_fragment_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");

        // Height of the panel's bottom tab strip. It is subtracted from the container height to
        // size the pager, so the pager plus the strip fill the container.
        def_bottom_comment_emoji_action_height = (int) getActivity().getBaseContext().getResources().getDimension(R.dimen.def_bottom_comment_emoji_action_height);
        // Emoji button. Tapping it while the panel already shows emoji closes the panel and brings
        // back the keyboard. Any other tap marks the panel "show", hides the keyboard, highlights
        // only this button and builds an "emoji" pager after 200 ms. The gif and ci handlers below
        // follow the same pattern with their own tag keys and modes.
        item_detail_fragment_comment_add_emoji_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String emoji_show = (String) item_detail_fragment_comment_emoji_container.getTag(R.string.tag_string_1);
                String add_emoji_show = (String) item_detail_fragment_comment_add_emoji_v.getTag(R.string.tag_string_4);
                // Second tap on the same content: the panel is marked hidden and the keyboard is
                // requested. The container keeps its height here; RootOnGlobalLayoutListener
                // resizes it to the keyboard gap on the next layout.
                if ("show".equalsIgnoreCase(emoji_show) && "show".equalsIgnoreCase(add_emoji_show)) {
                    item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    ScreenUtils.showKeyboard(getActivity(), item_detail_fragment_ev_comment);
                    ((ImageView) item_detail_fragment_comment_add_emoji_v.findViewById(R.id.item_detail_fragment_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView) item_detail_fragment_comment_add_gif_v.findViewById(R.id.item_detail_fragment_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    ((ImageView) item_detail_fragment_comment_add_ci_v.findViewById(R.id.item_detail_fragment_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    item_detail_fragment_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    item_detail_fragment_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    item_detail_fragment_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item_detail_fragment_ev_comment.setFocusable(true);
                            item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                            item_detail_fragment_ev_comment.requestFocus();
                        }
                    }, 200);
                } else {
                    // Opening, or switching from gif or ci. Only this button's tag becomes "show",
                    // so a later tap on this button closes the panel, while a tap on another
                    // button switches the panel content.
                    item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    ScreenUtils.hideKeyboard(getActivity(), item_detail_fragment_ev_comment);
                    ((ImageView) item_detail_fragment_comment_add_emoji_v.findViewById(R.id.item_detail_fragment_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion_light_select);
                    ((ImageView) item_detail_fragment_comment_add_gif_v.findViewById(R.id.item_detail_fragment_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    ((ImageView) item_detail_fragment_comment_add_ci_v.findViewById(R.id.item_detail_fragment_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    item_detail_fragment_comment_add_emoji_v.setTag(R.string.tag_string_4, "show");
                    item_detail_fragment_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    item_detail_fragment_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");


                    LinearLayout.LayoutParams emoji_layoutParams = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container.getLayoutParams();
                    // A container under 200 px, such as 0 after a collapse, takes the largest
                    // keyboard height seen so far. Before any keyboard has opened keyboardHeight
                    // is 0, so the container stays 0 high and the delayed step below builds
                    // nothing.
                    if (emoji_layoutParams.height < 200) {
                        emoji_layoutParams.height = keyboardHeight;
                    }
                    // After 200 ms the container height is read again and the tab strip height
                    // subtracted. For example, 780 − 120 = 660 px goes to both the pager and its
                    // loading overlay. A result of 0 or less leaves the previous adapter and sizes
                    // untouched.
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams emoji_layoutParams = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container.getLayoutParams();
                            int emojiHeight = emoji_layoutParams.height - def_bottom_comment_emoji_action_height;
                            if (emojiHeight > 0) {
                                RelativeLayout.LayoutParams item_detail_fragment_comment_emoji_vp_layoutParams = ((RelativeLayout.LayoutParams) item_detail_fragment_comment_emoji_vp.getLayoutParams());
                                item_detail_fragment_comment_emoji_vp_layoutParams.height = emojiHeight;
                                RelativeLayout.LayoutParams item_detail_fragment_emoji_loading_v_layoutParams = ((RelativeLayout.LayoutParams) item_detail_fragment_emoji_loading_v.getLayoutParams());
                                item_detail_fragment_emoji_loading_v_layoutParams.height = emojiHeight;
                                // A new EmojiPagerAdapter is created on every opening. In "emoji"
                                // mode a picked image path is added to mCommentImgs through
                                // ImageUtils.addImg, then the thumbnails and the submit colour are
                                // refreshed. selecteCi is left empty because this mode only
                                // returns images.
                                EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(getActivity(), "emoji", new EmojiCallBackListener() {
                                    @Override
                                    public void selecteImg(String path) {
                                        ImageUtils.addImg(mCommentImgs, path, getActivity(), 9);
                                        freshRc();
                                        checkSubmit();
                                    }

                                    @Override
                                    public void selecteCi(String ci) {
                                    }
                                }, new MyLoadingListener() {
                                    @Override
                                    public void showLoading() {
                                        item_detail_fragment_emoji_loading_v.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void hideLoading() {
                                        item_detail_fragment_emoji_loading_v.setVisibility(View.GONE);
                                    }
                                });
                                item_detail_fragment_comment_emoji_vp.setAdapter(emojiPagerAdapter);
                                // Keeps up to four pages on each side of the current one alive
                                // inside the pager.
                                item_detail_fragment_comment_emoji_vp.setOffscreenPageLimit(4);
                                // Resets the tab strip to match page 0: the def tab gets the
                                // f8f8f8 grey and the my tab white. Note that the def tab's own
                                // click uses def_div_line_color instead.
                                item_detail_fragment_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BgGrey_f8f8f8));
                                item_detail_fragment_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BgWhite));
                                item_detail_fragment_comment_emoji_vp.setCurrentItem(0);
                            }
                        }
                    }, 200);
                }
            }
        });
        // Gif button: the same toggle as the emoji button, keyed on tag_string_3 and building the
        // pager in "gif" mode. A picked gif is stored in mCommentImgs like any other draft image.
        item_detail_fragment_comment_add_gif_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String emoji_show = (String) item_detail_fragment_comment_emoji_container.getTag(R.string.tag_string_1);
                String add_emoji_show = (String) item_detail_fragment_comment_add_gif_v.getTag(R.string.tag_string_3);
                if ("show".equalsIgnoreCase(emoji_show) && "show".equalsIgnoreCase(add_emoji_show)) {
                    item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    ScreenUtils.showKeyboard(getActivity(), item_detail_fragment_ev_comment);
                    ((ImageView) item_detail_fragment_comment_add_gif_v.findViewById(R.id.item_detail_fragment_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    ((ImageView) item_detail_fragment_comment_add_emoji_v.findViewById(R.id.item_detail_fragment_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView) item_detail_fragment_comment_add_ci_v.findViewById(R.id.item_detail_fragment_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    item_detail_fragment_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    item_detail_fragment_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    item_detail_fragment_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item_detail_fragment_ev_comment.setFocusable(true);
                            item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                            item_detail_fragment_ev_comment.requestFocus();
                        }
                    }, 200);
                } else {
                    item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    ScreenUtils.hideKeyboard(getActivity(), item_detail_fragment_ev_comment);
                    ((ImageView) item_detail_fragment_comment_add_gif_v.findViewById(R.id.item_detail_fragment_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif_select);
                    ((ImageView) item_detail_fragment_comment_add_emoji_v.findViewById(R.id.item_detail_fragment_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView) item_detail_fragment_comment_add_ci_v.findViewById(R.id.item_detail_fragment_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    item_detail_fragment_comment_add_gif_v.setTag(R.string.tag_string_3, "show");
                    item_detail_fragment_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    item_detail_fragment_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    LinearLayout.LayoutParams emoji_layoutParams = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container.getLayoutParams();
                    if (emoji_layoutParams.height < 200) {
                        emoji_layoutParams.height = keyboardHeight;
                    }
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams emoji_layoutParams = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container.getLayoutParams();
                            int emojiHeight = emoji_layoutParams.height - def_bottom_comment_emoji_action_height;
                            if (emojiHeight > 0) {
                                RelativeLayout.LayoutParams item_detail_fragment_comment_emoji_vp_layoutParams = ((RelativeLayout.LayoutParams) item_detail_fragment_comment_emoji_vp.getLayoutParams());
                                item_detail_fragment_comment_emoji_vp_layoutParams.height = emojiHeight;
                                RelativeLayout.LayoutParams item_detail_fragment_emoji_loading_v_layoutParams = ((RelativeLayout.LayoutParams) item_detail_fragment_emoji_loading_v.getLayoutParams());
                                item_detail_fragment_emoji_loading_v_layoutParams.height = emojiHeight;
                                EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(getActivity(), "gif", new EmojiCallBackListener() {
                                    @Override
                                    public void selecteImg(String gif) {
                                        ImageUtils.addImg(mCommentImgs, gif, getActivity(), 9);
                                        freshRc();
                                        checkSubmit();
                                    }

                                    @Override
                                    public void selecteCi(String ci) {
                                    }
                                }, new MyLoadingListener() {
                                    @Override
                                    public void showLoading() {
                                        item_detail_fragment_emoji_loading_v.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void hideLoading() {
                                        item_detail_fragment_emoji_loading_v.setVisibility(View.GONE);
                                    }
                                });
                                item_detail_fragment_comment_emoji_vp.setAdapter(emojiPagerAdapter);
                                item_detail_fragment_comment_emoji_vp.setOffscreenPageLimit(4);
                                item_detail_fragment_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BgGrey_f8f8f8));
                                item_detail_fragment_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BgWhite));
                                item_detail_fragment_comment_emoji_vp.setCurrentItem(0);
                            }
                        }
                    }, 200);
                }
            }
        });
        // Ci button: the same toggle keyed on tag_string_2, building the pager in "ci" mode. Only
        // selecteCi is implemented, so this mode adds text rather than images.
        item_detail_fragment_comment_add_ci_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String emoji_show = (String) item_detail_fragment_comment_emoji_container.getTag(R.string.tag_string_1);
                String add_emoji_show = (String) item_detail_fragment_comment_add_ci_v.getTag(R.string.tag_string_2);
                if ("show".equalsIgnoreCase(emoji_show) && "show".equalsIgnoreCase(add_emoji_show)) {
                    item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    ScreenUtils.showKeyboard(getActivity(), item_detail_fragment_ev_comment);
                    ((ImageView) item_detail_fragment_comment_add_ci_v.findViewById(R.id.item_detail_fragment_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    ((ImageView) item_detail_fragment_comment_add_emoji_v.findViewById(R.id.item_detail_fragment_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView) item_detail_fragment_comment_add_gif_v.findViewById(R.id.item_detail_fragment_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    item_detail_fragment_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    item_detail_fragment_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    item_detail_fragment_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item_detail_fragment_ev_comment.setFocusable(true);
                            item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                            item_detail_fragment_ev_comment.requestFocus();
                        }
                    }, 200);
                } else {
                    item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    ScreenUtils.hideKeyboard(getActivity(), item_detail_fragment_ev_comment);
                    ((ImageView) item_detail_fragment_comment_add_ci_v.findViewById(R.id.item_detail_fragment_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word_select);
                    ((ImageView) item_detail_fragment_comment_add_emoji_v.findViewById(R.id.item_detail_fragment_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView) item_detail_fragment_comment_add_gif_v.findViewById(R.id.item_detail_fragment_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    item_detail_fragment_comment_add_ci_v.setTag(R.string.tag_string_2, "show");
                    item_detail_fragment_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    item_detail_fragment_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    LinearLayout.LayoutParams emoji_layoutParams = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container.getLayoutParams();
                    if (emoji_layoutParams.height < 200) {
                        emoji_layoutParams.height = keyboardHeight;
                    }
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams emoji_layoutParams = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container.getLayoutParams();
                            int emojiHeight = emoji_layoutParams.height - def_bottom_comment_emoji_action_height;
                            if (emojiHeight > 0) {
                                RelativeLayout.LayoutParams item_detail_fragment_comment_emoji_vp_layoutParams = ((RelativeLayout.LayoutParams) item_detail_fragment_comment_emoji_vp.getLayoutParams());
                                item_detail_fragment_comment_emoji_vp_layoutParams.height = emojiHeight;
                                RelativeLayout.LayoutParams item_detail_fragment_emoji_loading_v_layoutParams = ((RelativeLayout.LayoutParams) item_detail_fragment_emoji_loading_v.getLayoutParams());
                                item_detail_fragment_emoji_loading_v_layoutParams.height = emojiHeight;
                                EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(getActivity(), "ci", new EmojiCallBackListener() {
                                    @Override
                                    public void selecteCi(String ci) {
                                        // The picked text is appended to the current draft and the
                                        // cursor is put at the end. For example, "hi" plus "abc"
                                        // gives "hi" + "abc", with the selection at 5.
                                        String newText = DataUtils.getEditText(item_detail_fragment_ev_comment) + ci;
                                        item_detail_fragment_ev_comment.setText(newText);
                                        item_detail_fragment_ev_comment.setSelection(newText.length());
                                        checkSubmit();
                                    }

                                    @Override
                                    public void selecteImg(String path) {
                                    }
                                }, new MyLoadingListener() {
                                    @Override
                                    public void showLoading() {
                                        item_detail_fragment_emoji_loading_v.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void hideLoading() {
                                        item_detail_fragment_emoji_loading_v.setVisibility(View.GONE);
                                    }
                                });
                                item_detail_fragment_comment_emoji_vp.setAdapter(emojiPagerAdapter);
                                item_detail_fragment_comment_emoji_vp.setOffscreenPageLimit(4);
                                item_detail_fragment_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BgGrey_f8f8f8));
                                item_detail_fragment_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BgWhite));
                                item_detail_fragment_comment_emoji_vp.setCurrentItem(0);
                            }
                        }
                    }, 200);
                }
            }
        });
        // The two tab-strip buttons switch the pager between page 0 (def) and page 1 (my), giving
        // the selected tab def_div_line_color and the other one white.
        item_detail_fragment_comment_emoji_bottom_def_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item_detail_fragment_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.def_div_line_color));
                item_detail_fragment_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BgWhite));
                item_detail_fragment_comment_emoji_vp.setCurrentItem(0);
            }
        });
        item_detail_fragment_comment_emoji_bottom_my_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item_detail_fragment_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.def_div_line_color));
                item_detail_fragment_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BgWhite));
                item_detail_fragment_comment_emoji_vp.setCurrentItem(1);
            }
        });
        // Opening MANAGE_EMOJI_FRAGMENT requires a logged-in uid. With no uid, the login screen
        // opens instead and nothing else happens.
        item_detail_fragment_comment_emoji_bottom_setting_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                    return;
                }
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                JSONObject params = new JSONObject();
                params.put("from", MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                params.put("time", new Date().getTime() + "");
                activity.switchFragment(MainBaseActivity.MANAGE_EMOJI_FRAGMENT, params.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        // The picture button asks for the storage and camera permissions first. If they are
        // refused, a toast is shown and nothing more happens. If they are granted, PicUtils opens
        // the picker, with 9 passed for the count and ofImage for the media type.
        item_detail_fragment_comment_add_pic_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtils permissionUtils = new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean bool) {
                        if (!bool) {
                            Toast.makeText(getActivity(), "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PicUtils picUtils = new PicUtils(getActivity());
                        picUtils.choosePhoto(new PicUtils.ChoosePhotoListener() {
                            @Override
                            public void chooseBack(List<String> imgPaths) {
                                // Every non-empty returned path is added to the draft. An empty
                                // result skips the thumbnail refresh but still reopens the
                                // keyboard (only while the panel is hidden), refocuses the edit
                                // text after 200 ms and recolours the submit label.
                                if (imgPaths != null && imgPaths.size() > 0) {
                                    for (String path : imgPaths) {
                                        if (path != null && !"".equalsIgnoreCase(path)) {
                                            ImageUtils.addImg(mCommentImgs, path, getActivity(), 9);
                                        }
                                    }
                                    freshRc();
                                }
                                String emoji_show = (String) item_detail_fragment_comment_emoji_container.getTag(R.string.tag_string_1);
                                if ("hide".equalsIgnoreCase(emoji_show)) {
                                    ScreenUtils.showKeyboard(getActivity(), item_detail_fragment_ev_comment);
                                }
                                mCommentHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        item_detail_fragment_ev_comment.setFocusable(true);
                                        item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                                        item_detail_fragment_ev_comment.requestFocus();
                                    }
                                }, 200);
                                checkSubmit();
                            }
                        }, 9, PictureMimeType.ofImage(), false, true);
                    }
                });
                permissionUtils.requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        });
        // Registered on the root view's tree observer. The decor view serves for measuring the
        // visible frame, and the comment container serves as the scope for finding the bottom bar,
        // toolbar, edit text and panel by id.
        mLayoutListener = new RootOnGlobalLayoutListener(activityRootView, view.findViewById(R.id.item_detail_fragment_commentEditContainer));
        item_detail_fragment_root_v.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        // Submit first checks that the draft has text or at least one image. It then hides the
        // keyboard, sorts images into already-hosted entries (kept in mUPImgs) and local files,
        // and shows the loading view. Local files are uploaded first; otherwise the handler is
        // messaged directly. Either way saveComment eventually runs from CommentHandler.
        item_detail_fragment_comment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = DataUtils.getEditText(item_detail_fragment_ev_comment);
                if ((msg == null || "".equals(msg)) && (mCommentImgs == null || mCommentImgs.size() == 0)) {
                    Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                ScreenUtils.hideKeyboard(getActivity(), item_detail_fragment_ev_comment);
                // mUPImgs starts over on each submit, so a retry after a failed save does not
                // duplicate entries. A network entry such as a path ending ".jpg,240,180" becomes
                // jpg = the path, width 240 and height 180, so it must carry both numbers after
                // the path.
                mUPImgs = new ArrayList<>();
                List<String> mNewCommentImgs = new ArrayList<>();
                for (String path : mCommentImgs) {
                    if (path.startsWith("http")) {
                        UploadPojo upl = new UploadPojo();
                        String[] paths = path.split(",");
                        upl.setJpg(paths[0]);
                        upl.setWidth(Integer.parseInt(paths[1]));
                        upl.setHeight(Integer.parseInt(paths[2]));
                        mUPImgs.add(upl);
                    } else {
                        mNewCommentImgs.add(path);
                    }
                }
                // The count of local files decides the route. One or more means they are uploaded
                // to app_upload_huifu.php, and the result arrives as MESSAGE_UPLOAD_IMG_OK or
                // MESSAGE_UPLOAD_IMG_FAIL.
                int picCnt = mNewCommentImgs.size();
                item_detail_fragment_loading_v.setVisibility(View.VISIBLE);
                if (picCnt > 0) {
                    Weburl mWeburl = new Weburl();
                    mWeburl.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_huifu.php", mNewCommentImgs, mCommentHandler);
                } else {
                    Message msgTmp = Message.obtain();
                    // With nothing to upload, the handler goes straight to saveComment with
                    // whatever mUPImgs already holds from network images.
                    msgTmp.what = MESSAGE_UPLOAD_IMG_OK;
                    mCommentHandler.sendMessageDelayed(msgTmp, 100);
                }
            }
        });
//关注
        //设置关注颜色
        int hasGz = mObjBasePojo.getHasGz();
        // Initial gz button look. hasGz 1 and 2 share the grey shape_buttom_gz_y style with
        // different labels. Any other value, including the 0 and -1 that the click handler
        // handles, gets the yellow shape_buttom_gz style.
        if (hasGz == 1) {//已关注
            item_detail_fragment_gz_tv.setText("已关注");
            item_detail_fragment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            item_detail_fragment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_cacaca));
        } else if (hasGz == 2) {//互相关注,互相关注的字样
            item_detail_fragment_gz_tv.setText("互关注");
            item_detail_fragment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            item_detail_fragment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_cacaca));
        } else {//未关注
            item_detail_fragment_gz_tv.setText("关注");
            item_detail_fragment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
            item_detail_fragment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
        }
        //设置关注颜色
        //判断隐藏
        String uid = DataUtils.getUid(getActivity());
        // With no uid the gz button is always shown. With a uid, it is hidden only when the uid
        // equals the author id read from the four pojo subclasses. For other subclasses auId stays
        // -1, so it never matches a real uid and the button shows.
        if (uid == null || "".equalsIgnoreCase(uid.trim())) {
            item_detail_fragment_gz_tv.setVisibility(View.VISIBLE);
        } else {
            Integer mineId = Integer.parseInt(uid);
            Integer auId = -1;
            if (mObjBasePojo instanceof JiongPojo) {
                JiongPojo jiong = (JiongPojo) mObjBasePojo;
                auId = jiong.getUserid();
            }
            if (mObjBasePojo instanceof ShfPojo) {
                ShfPojo shf = (ShfPojo) mObjBasePojo;
                auId = shf.getUserid();
            }
            if (mObjBasePojo instanceof DzhPojo) {
                DzhPojo dzh = (DzhPojo) mObjBasePojo;
                auId = dzh.getUserid();
            }
            if (mObjBasePojo instanceof JinjuPojo) {
                JinjuPojo jinju = (JinjuPojo) mObjBasePojo;
                auId = jinju.getUserid();
            }
            if (mineId.intValue() == auId.intValue()) {
                item_detail_fragment_gz_tv.setVisibility(View.GONE);
            } else {
                item_detail_fragment_gz_tv.setVisibility(View.VISIBLE);
            }
        }
        //判断隐藏
        item_detail_fragment_gz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hasGz is treated as four states. Taps move -1→1 and 0→2 with addGz, and 1→-1 and
                // 2→0 with deleteGz. For example, at 2 a tap gives the yellow style and hasGz 0,
                // and the next tap goes back to 2 and grey. Any other stored value makes the tap
                // do nothing after the login check.
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                    return;
                }
                int hasGz = mObjBasePojo.getHasGz();
                Integer auId = -1;
                if (mObjBasePojo instanceof JiongPojo) {
                    JiongPojo jiong = (JiongPojo) mObjBasePojo;
                    auId = jiong.getUserid();
                }
                if (mObjBasePojo instanceof ShfPojo) {
                    ShfPojo shf = (ShfPojo) mObjBasePojo;
                    auId = shf.getUserid();
                }
                if (mObjBasePojo instanceof DzhPojo) {
                    DzhPojo dzh = (DzhPojo) mObjBasePojo;
                    auId = dzh.getUserid();
                }
                if (mObjBasePojo instanceof JinjuPojo) {
                    JinjuPojo jinju = (JinjuPojo) mObjBasePojo;
                    auId = jinju.getUserid();
                }
                TextView btn = (TextView) view;
                // The cz view is ItemViewUtils' own copy of this button inside the item body, if
                // it built one. Each branch gives it the same label and style so both copies
                // agree.
                TextView czBtn = mItemViewUtils.getCzView();
                if (hasGz == -1) {
                    //点关注
                    btn.setText("已关注");
                    btn.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_cacaca));
                    if (czBtn != null) {
                        czBtn.setText("已关注");
                        czBtn.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        czBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_cacaca));
                    }
                    //赋值g->1
                    mObjBasePojo.setHasGz(1);
                    ActionUtils.addGz(auId, getActivity());
                } else if (hasGz == 0) {
                    //点关注--变为互关注
                    btn.setText("互关注");
                    btn.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_cacaca));
                    if (czBtn != null) {
                        czBtn.setText("互关注");
                        czBtn.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        czBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_cacaca));
                    }
                    //赋值g->2
                    mObjBasePojo.setHasGz(2);
                    ActionUtils.addGz(auId, getActivity());
                } else if (hasGz == 1) {
                    //取消关注
                    btn.setText("关注");
                    btn.setBackgroundResource(R.drawable.shape_buttom_gz);
                    btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                    if (czBtn != null) {
                        czBtn.setText("关注");
                        czBtn.setBackgroundResource(R.drawable.shape_buttom_gz);
                        czBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                    }
                    //赋值g->-1
                    mObjBasePojo.setHasGz(-1);
                    ActionUtils.deleteGz(auId, getActivity());
                } else if (hasGz == 2) {
                    //取消关注
                    btn.setText("关注");
                    btn.setBackgroundResource(R.drawable.shape_buttom_gz);
                    btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                    if (czBtn != null) {
                        czBtn.setText("关注");
                        czBtn.setBackgroundResource(R.drawable.shape_buttom_gz);
                        czBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                    }
                    //赋值g->0
                    mObjBasePojo.setHasGz(0);
                    ActionUtils.deleteGz(auId, getActivity());
                }

            }
        });
//======点赞
        if (mObjBasePojo.getHasZan() == 0) {
            // Initial zan look: hasZan 0 gives the plain ic_ding icon and black text, and any
            // other value gives the selected icon and yellow text.
            item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding);
            item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
        } else {
            item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding_sel);
            item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
        }
        // Counts above zero are formatted by DataUtils.getZanStr, while zero or a negative count
        // leaves the label empty. After a click the label is set to the raw number instead, e.g.
        // "10".
        int zanCnt = mObjBasePojo.getZanCnt();
        if (zanCnt > 0) {
            item_detail_fragment_bottom_action_zan_tv.setText(DataUtils.getZanStr(zanCnt));
        } else {
            item_detail_fragment_bottom_action_zan_tv.setText("");
        }
        // Four tags attach the pojo, the root AcodeEmojiView and the comment container to the zan
        // icon. Nothing in this class reads them back.
        item_detail_fragment_bottom_action_zan_iv.setTag(R.string.tag_dianzan_pojo, mObjBasePojo);
        item_detail_fragment_bottom_action_zan_iv.setTag(R.string.tag_dianzan_AcodeEmojiView, item_detail_fragment_root_v);
        item_detail_fragment_bottom_action_zan_iv.setTag(R.string.tag_dianzan_parentView, item_detail_fragment_commentEditContainer);
        item_detail_fragment_bottom_action_zan_iv.setTag(R.string.tag_bt_m, mObjBasePojo);
        item_detail_fragment_bottom_action_zan_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a uid, a tap only opens login. Otherwise the tap flips hasZan between 0
                // and 1 and adjusts zanCnt, the icon and the text colour to match, then reports
                // the change with addZan or deleteZan.
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                } else {
                    // Zan: the count is raised by one and shown as a plain number, e.g. 9 becomes
                    // "10".
                    if (mObjBasePojo.getHasZan() == 0) {
                        mObjBasePojo.setHasZan(1);
                        int tmpCnt = mObjBasePojo.getZanCnt() + 1;
                        mObjBasePojo.setZanCnt(tmpCnt);
                        item_detail_fragment_bottom_action_zan_tv.setText(tmpCnt + "");
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding_sel);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                        ActionUtils.addZan(mObjBasePojo.getId(), mObjBasePojo.getBaseClass(), getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                    } else {
                        // Removing a zan lowers the count but clamps it at 0. A count of 1 or 0
                        // thus ends at 0, and the label goes empty.
                        mObjBasePojo.setHasZan(0);
                        int tmpCnt = mObjBasePojo.getZanCnt() - 1;
                        if (tmpCnt < 0) {
                            tmpCnt = 0;
                        }
                        mObjBasePojo.setZanCnt(tmpCnt);
                        if (tmpCnt > 0) {
                            item_detail_fragment_bottom_action_zan_tv.setText(tmpCnt + "");
                        } else {
                            item_detail_fragment_bottom_action_zan_tv.setText("");
                        }
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_ding);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                        ActionUtils.deleteZan(mObjBasePojo.getId(), getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                        //----处理点赞view(同步)
                        View mBtViewContainer = mItemViewUtils.getmBtViewContainer();
                        if (mBtViewContainer != null) {
                            MyLikeView item_bt_detail_v1_iv = (MyLikeView) mBtViewContainer.findViewById(R.id.item_bt_detail_v1_iv);
                            TextView item_bt_detail_v1_tv = (TextView) mBtViewContainer.findViewById(R.id.item_bt_detail_v1_tv);
                            MyLikeView item_bt_detail_v2_iv = (MyLikeView) mBtViewContainer.findViewById(R.id.item_bt_detail_v2_iv);
                            TextView item_bt_detail_v2_tv = (TextView) mBtViewContainer.findViewById(R.id.item_bt_detail_v2_tv);
                            MyLikeView item_bt_detail_v3_iv = (MyLikeView) mBtViewContainer.findViewById(R.id.item_bt_detail_v3_iv);
                            TextView item_bt_detail_v3_tv = (TextView) mBtViewContainer.findViewById(R.id.item_bt_detail_v3_tv);
                            MyLikeView item_bt_detail_v4_iv = (MyLikeView) mBtViewContainer.findViewById(R.id.item_bt_detail_v4_iv);
                            TextView item_bt_detail_v4_tv = (TextView) mBtViewContainer.findViewById(R.id.item_bt_detail_v4_tv);
                            item_bt_detail_v1_iv.setCheckedWithoutAnimator(false);
                            item_bt_detail_v1_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                            item_bt_detail_v2_iv.setCheckedWithoutAnimator(false);
                            item_bt_detail_v2_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                            item_bt_detail_v3_iv.setCheckedWithoutAnimator(false);
                            item_bt_detail_v3_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                            item_bt_detail_v4_iv.setCheckedWithoutAnimator(false);
                            item_bt_detail_v4_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                        }
                        //----处理点赞view(同步)
                    }
                }
            }
        });
        // A touch listener is added next to the click listener. It gets the icon and the activity.
        item_detail_fragment_bottom_action_zan_iv.setOnTouchListener(new DianzanOnTouchListener(item_detail_fragment_bottom_action_zan_iv, getActivity()));


//======收藏
        if (mObjBasePojo.getHasSc() == 0) {
            // Initial sc state: hasSc 0 means unchecked and any other value means checked, set
            // without the toggle animation.
            item_detail_fragment_bottom_action_sc_iv.setCheckedWithoutAnimator(false);
        } else {
            item_detail_fragment_bottom_action_sc_iv.setCheckedWithoutAnimator(true);
        }
        item_detail_fragment_bottom_action_sc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                } else {
                    // The stored state flips first and the request is sent, then toggle() animates
                    // the view to the new state. Only the adding direction shows a toast.
                    if (mObjBasePojo.getHasSc() == 0) {
                        Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_LONG).show();
                        mObjBasePojo.setHasSc(1);
                        ActionUtils.addSc(mObjBasePojo.getId(), mObjBasePojo.getBaseClass(), getActivity());
                    } else {
                        mObjBasePojo.setHasSc(0);
                        ActionUtils.deleteSc(mObjBasePojo.getId(), mObjBasePojo.getBaseClass(), getActivity());
                    }
                    item_detail_fragment_bottom_action_sc_iv.toggle();
                }

            }
        });
//======分享
        View item_detail_fragment_bottom_action_share_iv = view.findViewById(R.id.item_detail_fragment_bottom_action_share_iv);
        // Share opens the shared bottom sheet through mBottomSheetOpenListener, which builds
        // MyShareHandle on first use.
        item_detail_fragment_bottom_action_share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetOpenListener.openShare(mObjBasePojo);
            }
        });
//============头部显示标签
        LinearLayout item_detail_fragment_head_user_biaoqian_container = (LinearLayout) view.findViewById(R.id.item_detail_fragment_head_user_biaoqian_container);
        ImageView item_detail_fragment_head_user_toushi_iv = (ImageView) view.findViewById(R.id.item_detail_fragment_head_user_toushi_iv);
        View item_detail_fragment_head_user_vip_iv = view.findViewById(R.id.item_detail_fragment_head_user_vip_iv);
        // A non-empty toushi value is turned into a png URL in the card folder under IMG_BASE_URL.
        // An empty or null value makes Glide load an empty model into the same view instead.
        String tiao = mObjBasePojo.getToushi();
        if (tiao != null && !"".equalsIgnoreCase(tiao)) {
            tiao = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + tiao + ".png";
            Glide.with(getActivity())
                    .load(DataUtils.getGlideUrl(tiao, getActivity()))
                    .apply(glideOptions2)
                    .into(item_detail_fragment_head_user_toushi_iv);
        } else {
            Glide.with(getActivity())
                    .load("")
                    .apply(glideOptions2)
                    .into(item_detail_fragment_head_user_toushi_iv);
        }
        // Badges are comma-separated ids. Empty ids and "0" are skipped. An id below 1000 loads a
        // static png and anything higher loads an animated gif. For example, "12,0,1005" gives
        // 12.png, no view for 0, and 1005.gif. The container is emptied first so no badges are
        // left over from an earlier call.
        String biaoqian = mObjBasePojo.getBiaoqian();
        item_detail_fragment_head_user_biaoqian_container.removeAllViews();
        if (biaoqian != null && !"".equalsIgnoreCase(biaoqian)) {
            String[] bqs = biaoqian.split(",");
            for (String bq : bqs) {
                if (!"".equalsIgnoreCase(bq) && !"0".equalsIgnoreCase(bq)) {
                    ImageView btv = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, item_detail_fragment_head_user_biaoqian_container, false);
                    if (Integer.parseInt(bq) < 1000) {
                        bq = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + bq + ".png";
                        Glide.with(getActivity())
                                .load(DataUtils.getGlideUrl(bq, getActivity()))
                                .apply(glideOptions2)
                                .into(btv);
                    } else {
                        bq = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + bq + ".gif";
                        Glide.with(getActivity())
                                .asGif()
                                .load(DataUtils.getGlideUrl(bq, getActivity()))
                                .apply(glideOptions2)
                                .into(btv);
                    }
                    item_detail_fragment_head_user_biaoqian_container.addView(btv);
                }
            }
            item_detail_fragment_head_user_biaoqian_container.requestLayout();
        }
        // A null or non-positive isVip makes the VIP mark INVISIBLE rather than GONE, so it still
        // takes up its space in the header.
        Integer is_vip = mObjBasePojo.getIsVip();
        if (is_vip != null && is_vip > 0) {
            item_detail_fragment_head_user_vip_iv.setVisibility(View.VISIBLE);
        } else {
            item_detail_fragment_head_user_vip_iv.setVisibility(View.INVISIBLE);
        }
        //=============
    }

    /**
     * Colours the submit label yellow when the draft has non-blank text or at least one image, and
     * grey otherwise. Text of only spaces counts as empty here because of the trim.
     */
    private void checkSubmit() {
        String ev_msg = DataUtils.getEditText(item_detail_fragment_ev_comment);
        if ((ev_msg == null || "".equals(ev_msg.trim())) && (mCommentImgs == null || mCommentImgs.size() == 0)) {
            if (item_detail_fragment_comment_submit != null) {
                TextView item_detail_fragment_submit_tv = (TextView) item_detail_fragment_comment_submit.findViewById(R.id.item_detail_fragment_submit_tv);
                item_detail_fragment_submit_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_cacaca));
            }
        } else {
            if (item_detail_fragment_comment_submit != null) {
                TextView item_detail_fragment_submit_tv = (TextView) item_detail_fragment_comment_submit.findViewById(R.id.item_detail_fragment_submit_tv);
                item_detail_fragment_submit_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
            }

        }
    }

    private View item_detail_fragment_comment_tool_bar;
    private View item_detail_fragment_comment_add_emoji_v;
    private View item_detail_fragment_comment_add_pic_v;
    private View item_detail_fragment_comment_add_gif_v;
    private View item_detail_fragment_comment_add_ci_v;
    /**
     * The panel container's height is changed by the three panel buttons, by onKeyHide and by
     * RootOnGlobalLayoutListener. Its tag_string_1 holds the "show"/"hide" state they all read.
     */
    private View item_detail_fragment_comment_emoji_container;
    private ViewPager item_detail_fragment_comment_emoji_vp;
    private View item_detail_fragment_comment_emoji_bottom_my_v;
    private View item_detail_fragment_comment_emoji_bottom_def_v;
    private View item_detail_fragment_comment_emoji_bottom_setting_v;

    /**
     * Final step of a submit, called from CommentHandler after the upload step. Without a uid it
     * hides the loading view and opens login. Otherwise it posts itemid, msg, userid and, when
     * mUPImgs has entries, a "jst" JSON of {"title": "", "datas": [...]} to
     * app_save_comment_new.php.
     */
    public void saveComment() {
        String uid = DataUtils.getUid(getActivity());
        if (uid == null || "".equalsIgnoreCase(uid)) {
            item_detail_fragment_loading_v.setVisibility(View.GONE);
            ActionUtils.gotoLogin(getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
            return;
        }
        String ev_msg = DataUtils.getEditText(item_detail_fragment_ev_comment);
        if (ev_msg == null) {
            ev_msg = "";
        }
        HashMap<String, String> paramsTmp = new HashMap<>();
        paramsTmp.put("itemid", mItemId + "");
        paramsTmp.put("msg", ev_msg);
        paramsTmp.put("userid", DataUtils.getUid(getActivity()));
        if (mUPImgs != null && mUPImgs.size() > 0) {
            List<UploadPojo> tmpUps = new ArrayList<>();
            for (int i = 0; i < mUPImgs.size(); i++) {
                UploadPojo uptmp = mUPImgs.get(i);
                String jpg = uptmp.getJpg();
                // Each jpg is rewritten in place on the pojo. Hosted paths lose every occurrence
                // of IMG_BASE_URL followed by "/", and other values get "app/all/" put in front,
                // e.g. "p.jpg" becomes "app/all/p.jpg".
                if (jpg.startsWith("http")) {
                    jpg = jpg.replaceAll(HttpUtils.IMG_BASE_URL + "/", "");
                } else {
                    jpg = "app/all/" + jpg;
                }
                uptmp.setJpg(jpg);
                tmpUps.add(uptmp);
            }
            JSONObject jstTmp = new JSONObject();
            jstTmp.put("title", "");
            jstTmp.put("datas", tmpUps);
            paramsTmp.put("jst", jstTmp.toJSONString());
        }
        item_detail_fragment_loading_v.setVisibility(View.VISIBLE);
        Weburl mWeburl = new Weburl();
        // The outcome comes back to CommentHandler as MESSAGE_SAVE_COMMENT_OK or
        // MESSAGE_SAVE_COMMENT_FAIL.
        mWeburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_save_comment_new.php", paramsTmp, MESSAGE_SAVE_COMMENT_OK, MESSAGE_SAVE_COMMENT_FAIL, mCommentHandler);
    }

    /**
     * Rebuilds the whole thumbnail row from mCommentImgs on every call. The row is emptied first,
     * so calling it after any change to the list, including clearing it, always leaves the row in
     * step with the list.
     */
    private void freshRc() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        item_detail_fragment_comment_img_grd.removeAllViews();
        for (int i = 0; i < mCommentImgs.size(); i++) {
            final View itemView = inflater.inflate(R.layout.item_emoji_grid_manage, null, false);
            ImageView iv = (ImageView) itemView.findViewById(R.id.item_emoji_manage_iv);
            RelativeLayout.LayoutParams layoutParameters = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            // Each thumbnail is a quarter of the screen width after 40 dp is taken off. For
            // example, 1080 px with 40 dp = 120 px gives (1080 − 120) / 4 = 240 px square.
            int iconWith = ScreenUtils.getScreenWith(getActivity()) - ScreenUtils.dip2px(getActivity(), 40.0F);
            iconWith = iconWith / 4;
            layoutParameters.width = iconWith;
            layoutParameters.height = iconWith;
            iv.setLayoutParams(layoutParameters);
            String jpgPath = mCommentImgs.get(i);
            // A network entry is cut at its first comma so only the URL reaches Glide. A local
            // entry is loaded as a File.
            if (jpgPath.startsWith("http")) {
                String[] jpgpaths = jpgPath.split(",");
                jpgPath = jpgpaths[0];
                Glide.with(getActivity())
                        .load(DataUtils.getGlideUrl(jpgPath, getActivity()))
                        .apply(glideOptions2)
                        .into(iv);
            } else {
                Glide.with(getActivity())
                        .load(new File(jpgPath))
                        .apply(glideOptions2)
                        .into(iv);
            }
            View deliv = itemView.findViewById(R.id.item_emoji_manage_del);
            // The delete button carries the full entry string, including any width and height, as
            // its tag. This is the key the removal below compares against.
            deliv.setTag(R.string.tag_string_1, mCommentImgs.get(i));
            deliv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = (String) view.getTag(R.string.tag_string_1);
                    List<String> newList = new ArrayList<String>();
                    // Works on a copy, then refills mCommentImgs with every entry that does not
                    // match the tag, ignoring case. Duplicates of the same image are therefore all
                    // removed by one tap. The list object stays the same, and the row is rebuilt.
                    for (String it : mCommentImgs) {
                        newList.add(it);
                    }
                    mCommentImgs.clear();
                    for (String it : newList) {
                        if (!it.equalsIgnoreCase(path)) {
                            mCommentImgs.add(it);
                        }
                    }
                    freshRc();
                }
            });
            item_detail_fragment_comment_img_grd.addView(itemView);
        }
        item_detail_fragment_comment_img_grd.requestLayout();
    }


    /**
     * Requests one page of comments for mItemId using the current mCurrentPage and mPageSize.
     * userid is whatever DataUtils.getUid returns. The result reaches CommentHandler as
     * SET_SINGLE_COMMENT_LIST_OK or _FAIL.
     */
    private void onPageLoad() {
        HashMap<String, String> params = new HashMap<>();
        params.put("itemid", mItemId + "");
        params.put("page", mCurrentPage + "");
        params.put("size", mPageSize + "");
        params.put("userid", DataUtils.getUid(getActivity()));
        Weburl mWeburl = new Weburl();
        mWeburl.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_comment_new.php", params, SET_SINGLE_COMMENT_LIST_OK, SET_SINGLE_COMMENT_LIST_FAIL, mCommentHandler);
    }

    /**
     * Reports whether the visible display frame ends above MainBaseActivity.WINDOWS_HEIGHT, the
     * same gap the layout listener treats as the keyboard height. For example, 2340 − 1500 = 840
     * gives true. Any non-zero gap, even a negative one, counts.
     */
    private boolean isTanchu() {
        int WINDOWS_HEIGHT = MainBaseActivity.WINDOWS_HEIGHT;
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int keyboardHeightTmp = WINDOWS_HEIGHT - r.bottom;
        if (keyboardHeightTmp == 0) {
            return false;
        } else {
            return true;
        }
    }

    private int def_bottom_comment_emoji_action_height;

    //评论列表加载出错
    private static final int SET_SINGLE_COMMENT_LIST_FAIL = 1792;
    //评论列表加载成功
    private static final int SET_SINGLE_COMMENT_LIST_OK = 1793;
    /**
     * Save outcomes, passed to AsynsPost in saveComment as its success and failure codes. All six
     * codes must stay distinct because one switch in CommentHandler dispatches on them.
     */
    private static final int MESSAGE_SAVE_COMMENT_OK = 1795;
    private static final int MESSAGE_SAVE_COMMENT_FAIL = 1794;
    /**
     * Also posted directly by the submit button when no local images need uploading, so a comment
     * with only text or already-uploaded images goes through the same path as a finished upload.
     */
    private static final int MESSAGE_UPLOAD_IMG_OK = 2305;
    /**
     * Sent by the upload; the handler then saves the comment with only the already-hosted images
     * in mUPImgs.
     */
    private static final int MESSAGE_UPLOAD_IMG_FAIL = 2304;

    /**
     * Created with no Looper argument inside initView, so it is bound to the main thread that runs
     * onCreateView. Weburl results and every delayed focus Runnable therefore run there and can
     * touch views directly.
     */
    class CommentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any exception in a case is caught and ignored, so the rest of that case is skipped.
            // For example, a parse failure on a comment page leaves the list as it was.
            try {
                switch (msg.what) {
                    case MESSAGE_UPLOAD_IMG_OK://图片上传成功
                        // The upload result is parsed into UploadPojos and appended after the
                        // already-hosted images in mUPImgs, and then the comment is saved.
                        String jstStrImgs = (String) msg.obj;
                        List<UploadPojo> mUPImgstmp = SysParse.parUploadJsonStr(jstStrImgs);
                        mUPImgs.addAll(mUPImgstmp);
                        saveComment();
                        break;
                    case SET_SINGLE_COMMENT_LIST_OK://评论加载成功
                        String jstStr = (String) msg.obj;
                        List<CommentPojo> mCommentPojoTmp = SysParse.parseCommentJsonStr(jstStr);
                        // The latest page is copied into a fresh list, and setData then appends it
                        // or, on page 1, uses it to replace the list.
                        mCommentPojoTmps = new ArrayList<CommentPojo>();
                        mCommentPojoTmps.addAll(mCommentPojoTmp);
                        setData();
                        break;
                    case MESSAGE_SAVE_COMMENT_FAIL: {
                        // The draft is kept so the user can send it again.
                        item_detail_fragment_loading_v.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "评论失败,请重试", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Resets the input area after a successful save. The comment list itself is
                    // left as it is.
                    case MESSAGE_SAVE_COMMENT_OK: {
                        // On a successful save the loading view is hidden, panels collapse, and
                        // the draft is cleared.
                        Toast.makeText(getActivity(), R.string.save_ok, Toast.LENGTH_SHORT).show();
                        item_detail_fragment_loading_v.setVisibility(View.GONE);
                        item_detail_fragment_root_v.setFocusable(true);
                        item_detail_fragment_root_v.setFocusableInTouchMode(true);
                        item_detail_fragment_root_v.requestFocus();
                        if (item_detail_fragment_comment_tool_bar.getVisibility() == View.VISIBLE) {
                            item_detail_fragment_comment_tool_bar.setVisibility(View.GONE);
                        }
                        LinearLayout.LayoutParams tool_bar_layoutParams_tmp_ev = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container.getLayoutParams();
                        tool_bar_layoutParams_tmp_ev.height = 0;
                        item_detail_fragment_comment_emoji_container.setLayoutParams(tool_bar_layoutParams_tmp_ev);
                        //==============================
                        item_detail_fragment_ev_comment.setText("");
                        // The draft image list is replaced with a new empty list, and freshRc then
                        // clears the thumbnail row.
                        mCommentImgs = new ArrayList<>();
                        mUPImgs = new ArrayList<>();
                        freshRc();
                        break;
                    }
                    case MESSAGE_UPLOAD_IMG_FAIL: {
                        //图片上传失败,直接评论
                        saveComment();
                        break;
                    }
                    // A failed load is treated as an empty page: setData appends nothing and marks
                    // loading finished with no data.
                    case SET_SINGLE_COMMENT_LIST_FAIL://评论加载失败
                        mCommentPojoTmps = new ArrayList<CommentPojo>();
                        setData();
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the list on page 1 and appends on later pages, then tells SwipeRecyclerView whether
     * loading may continue. The first argument of loadMoreFinish marks an empty result and the
     * second whether more exists. With size 30: 0 rows gives (true, false), 12 rows gives (false,
     * false), and 30 rows gives (false, true).
     */
    private void setData() {
        if (mCurrentPage == 1) {
            mCommentsPojos.clear();
        }
        mCommentsPojos.addAll(mCommentPojoTmps);
        mCommentListAdapter.notifyDataSetChanged();
        if (item_detail_fragment_rc != null) {
            if (mCommentPojoTmps == null || mCommentPojoTmps.size() == 0) {
                item_detail_fragment_rc.loadMoreFinish(true, false);
            } else {
                if (mCommentPojoTmps.size() < mPageSize) {
                    item_detail_fragment_rc.loadMoreFinish(false, false);
                } else {
                    item_detail_fragment_rc.loadMoreFinish(false, true);
                }
            }
        }
    }


    /**
     * Largest keyboard gap seen so far that is above MIN_KEYBOARD_HEIGHT_PX. The panel buttons use
     * it to size a collapsed panel. It starts at 0 and only ever grows.
     */
    private int keyboardHeight = 0;

    private RootOnGlobalLayoutListener mLayoutListener;

    /**
     * The panel button handlers use the same 200 as a literal, but there it is compared with the
     * container height rather than the gap.
     */
    final int MIN_KEYBOARD_HEIGHT_PX = 200;//键盘高度阈值

    /**
     * 键盘高度切换监听
     */
    class RootOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The decor view supplies the visible display frame. The content view is searched by id
         * for the bottom action bar, toolbar, edit text and panel container each time a layout
         * happens.
         */
        private View mDecorView;
        private View mContentView;

        public RootOnGlobalLayoutListener(View decorView, View contentView) {
            mDecorView = decorView;
            mContentView = contentView;
        }

        @Override
        public void onGlobalLayout() {
            // Runs on every global layout of the root view's tree. Any exception is printed and
            // the pass ends there.
            try {
                int WINDOWS_HEIGHT = MainBaseActivity.WINDOWS_HEIGHT;
                Rect r = new Rect();

                mDecorView.getWindowVisibleDisplayFrame(r);

                //计算出键盘的高度
                int h = WINDOWS_HEIGHT - r.bottom;

                // keyboardHeight only rises, and only for gaps above 200. For example, gaps 0,
                // 750, 700 leave it at 750, and a 150 gap from a small inset never counts.
                if (keyboardHeight != h && h > keyboardHeight && h > MIN_KEYBOARD_HEIGHT_PX) { //当键盘高度变大时
                    keyboardHeight = h;
                }
                RelativeLayout item_detail_fragment_comment_emoji_container_tmp = (RelativeLayout) mContentView.findViewById(R.id.item_detail_fragment_comment_emoji_container);
                // While a gap exists, the bottom action bar is hidden, the toolbar shown, and the
                // panel container set to the gap height. The new height is applied only when it
                // differs, because setLayoutParams triggers another layout that calls back here.
                if (h != 0) {  //如果软键盘是弹出的状态
                    View item_detail_fragment_bottom_action_container_tmp = mContentView.findViewById(R.id.item_detail_fragment_bottom_action_container);
                    View item_detail_fragment_comment_tool_bar_tmp = mContentView.findViewById(R.id.item_detail_fragment_comment_tool_bar);
                    if (item_detail_fragment_bottom_action_container_tmp.getVisibility() == View.VISIBLE) {
                        item_detail_fragment_bottom_action_container_tmp.setVisibility(View.GONE);
                    }
                    item_detail_fragment_bottom_action_container_tmp.setVisibility(View.GONE);
                    item_detail_fragment_comment_tool_bar_tmp.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams emoji_layoutParams_tmp = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container_tmp.getLayoutParams();
                    // setLayoutParams asks for a new layout, which calls back here: only a change is applied
                    if (emoji_layoutParams_tmp.height != h) {
                        emoji_layoutParams_tmp.height = h;
                        item_detail_fragment_comment_emoji_container_tmp.setLayoutParams(emoji_layoutParams_tmp);
                    }
                } else {//如果软键盘是收起的状态
                    // Gap closed while the panel is marked "show": the panel replaced the
                    // keyboard, so everything is left as it is.
                    if ("show".equalsIgnoreCase((String) item_detail_fragment_comment_emoji_container_tmp.getTag(R.string.tag_string_1))) {
                        return;
                    }
                    View item_detail_fragment_bottom_action_container_tmp = mContentView.findViewById(R.id.item_detail_fragment_bottom_action_container);
                    TextEditTextView item_detail_fragment_ev_comment_tmp = (TextEditTextView) mContentView.findViewById(R.id.item_detail_fragment_ev_comment);
                    View item_detail_fragment_comment_tool_bar_tmp = mContentView.findViewById(R.id.item_detail_fragment_comment_tool_bar);
                    String ev_msg = DataUtils.getEditText(item_detail_fragment_ev_comment_tmp);
                    // Gap closed with no panel: a draft with images or text keeps the toolbar, and
                    // an empty draft brings back the bottom action bar.
                    if (mCommentImgs.size() > 0 || (ev_msg != null && !"".equalsIgnoreCase(ev_msg))) {
                        item_detail_fragment_bottom_action_container_tmp.setVisibility(View.GONE);
                        item_detail_fragment_comment_tool_bar_tmp.setVisibility(View.VISIBLE);
                    } else {
                        item_detail_fragment_bottom_action_container_tmp.setVisibility(View.VISIBLE);
                        item_detail_fragment_comment_tool_bar_tmp.setVisibility(View.GONE);
                    }
                    // The container's padding is reset to 0 and the panel collapsed. The panel
                    // state and all three button tags return to "hide" with their default icons,
                    // matching the initial state from initView.
                    mContentView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams emoji_layoutParams_tmp = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container_tmp.getLayoutParams();
                    if (emoji_layoutParams_tmp.height != 0) {
                        emoji_layoutParams_tmp.height = 0;
                        item_detail_fragment_comment_emoji_container_tmp.setLayoutParams(emoji_layoutParams_tmp);
                    }
                    item_detail_fragment_comment_emoji_container_tmp.setTag(R.string.tag_string_1, "hide");

                    item_detail_fragment_comment_add_emoji_v.setTag(R.string.tag_string_4, "hide");
                    item_detail_fragment_comment_add_gif_v.setTag(R.string.tag_string_3, "hide");
                    item_detail_fragment_comment_add_ci_v.setTag(R.string.tag_string_2, "hide");
                    ((ImageView) item_detail_fragment_comment_add_ci_v.findViewById(R.id.item_detail_fragment_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    ((ImageView) item_detail_fragment_comment_add_emoji_v.findViewById(R.id.item_detail_fragment_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView) item_detail_fragment_comment_add_gif_v.findViewById(R.id.item_detail_fragment_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                }
            } catch (Exception e) {
                System.out.println(e);
            }

        }
    }

    /**
     * Removes mLayoutListener from the decor view's tree observer and clears the field, so this
     * runs at most once per view. Nothing is done if no activity is attached.
     */
    @Override
    public void onDestroyView() {
        if (mLayoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mLayoutListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Empties the ad container after the base class's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (item_detail_fragment_head_ads_v != null) {
            item_detail_fragment_head_ads_v.removeAllViews();
        }
    }
}
