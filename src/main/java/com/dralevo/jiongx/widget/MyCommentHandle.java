/*
 * Builds and runs a bottom-sheet comment panel for one item. It inflates the sheet and pages
 * comments from the server into a list. The user can write text and attach images picked from the
 * gallery or from the emoji, gif and word panels. Every network reply comes back as a message to
 * the inner Handler, which parses comment pages, continues the submit flow after uploads and
 * resets the composer after a successful save. Panel state lives in "show"/"hide" string tags on
 * the container and on the three panel buttons. The constructor must run first to register the
 * dismiss cleanup; initCommentView then opens the sheet, or closes it if it is already showing.
 */
package com.dralevo.jiongx.widget;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.CommentListAdapter;
import com.dralevo.jiongx.adapter.EmojiPagerAdapter;
import com.dralevo.jiongx.listener.EmojiCallBackListener;
import com.dralevo.jiongx.listener.MyLoadingListener;
import com.dralevo.jiongx.listener.MyOnGlobalLayoutListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.CommentPojo;
import com.dralevo.jiongx.pojo.UploadPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ImageUtils;
import com.dralevo.jiongx.utils.PermissionUtils;
import com.dralevo.jiongx.utils.PicUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.dralevo.jiongx.widget.bottomsheet.OnSheetDismissedListener;
import com.luck.picture.lib.config.PictureMimeType;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One instance is bound to a single BottomSheetLayout and activity. The view fields below are
 * looked up again on each initCommentView call, so they always point at the sheet inflated most
 * recently.
 */
public class MyCommentHandle {
    private Activity mContext;
    private View dg_comment_emoji_bottom_setting_v;
    private TextEditTextView dg_comment_ev_comment;
    private View dg_comment_emoji_bottom_my_v;
    private View dg_comment_emoji_bottom_def_v;
    /**
     * Holds the panel area whose height is the panel size. Its tag_string_1 holds "show" or
     * "hide", and every panel button and the key-hide listener read it to decide whether to open
     * or collapse the panel.
     */
    private View dg_comment_emoji_container;
    private View dg_comment_submit;
    private View dg_comment_tool_bar;
    private View dg_comment_loading_v;
    private ViewPager dg_comment_emoji_vp;
    /**
     * The word, gif and emoji buttons keep their selection in tag_string_2, tag_string_3 and
     * tag_string_4. Every handler that changes them leaves at most one of the three set to "show".
     */
    private View dg_comment_add_ci_v;
    private View dg_comment_add_gif_v;
    private View dg_comment_add_emoji_v;
    private View dg_comment_add_pic_v;
    private LinearLayout dg_comment_img_grd;
    private View dg_comment_add_close;
    private View dg_comment_emoji_loading_v;
    private RequestOptions mGlideOptions;
    /**
     * Pixel height of the row under the emoji pager. It is subtracted from the container height to
     * size the pager and its loading view.
     */
    private int def_bottom_comment_emoji_action_height;
    /**
     * Set by initCommentView and sent with every page request and every save.
     */
    private Integer mItemId;
    private String mBaseClass;
    private CommentHandler mCommentHandler = new CommentHandler();
    /**
     * Page number sent to the server. It resets to 1 on each initCommentView call and grows by one
     * for each load-more.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as the size parameter. setData also uses it as the threshold: a reply shorter than this
     * ends load-more.
     */
    private int mPagerSize = 30;
    private View v_bottomSheet;
    private SwipeRecyclerView dg_comment_rc;
    /**
     * Given to the adapter when the sheet is built. setData clears it whenever page 1 arrives.
     */
    private List<CommentPojo> mCommentsPojos = new ArrayList<>();
    /**
     * The page most recently parsed by the handler, or an empty list after a failed load.
     */
    private List<CommentPojo> mCommentPojoTmps = new ArrayList<>();
    private CommentListAdapter mCommentListAdapter;
    //保存图片
    private List<String> mCommentImgs = new ArrayList<>();
    /**
     * mCommentImgs above holds local file paths or entries that start with http and carry
     * ",width,height" after the URL, as submit and freshRc split them. This list holds the images
     * to send: it is rebuilt from the http entries on each submit, extended by the parsed upload
     * reply, and turned into the jst parameter by saveComment.
     */
    private List<UploadPojo> mUPImgs = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private BottomSheetLayout mBottomSheetLayout;
    /**
     * Passed to the list adapter and to the login redirect. It is also sent as the from value to
     * the emoji management fragment.
     */
    private String mCurrentFragment;
    /**
     * Created in initCommentView and attached to the sheet's view tree. The panel buttons ask it
     * for the keyboard height, and the dismiss listener detaches it.
     */
    private MyOnGlobalLayoutListener mMyOnGlobalLayoutListener = null;

    /**
     * Any sheet view already in the layout is removed first, so this instance starts without a
     * leftover sheet. The Glide options skip the memory cache but keep full disk caching for every
     * thumbnail that freshRc loads.
     */
    public MyCommentHandle(BottomSheetLayout bottomSheetLayout, Activity context, String currentFragment) {
        mBottomSheetLayout = bottomSheetLayout;
        if (bottomSheetLayout.getSheetView()!=null){
            mBottomSheetLayout.removeView(mBottomSheetLayout.getSheetView());
        }
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mCurrentFragment = currentFragment;
        mBottomSheetLayout.setShouldDimContentView(true);
        mGlideOptions = new RequestOptions()
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Registered once per instance. It undoes what initCommentView set up: the shared IS_SHOW
        // flag, the layout listener, the adapter and recycler references, and the panel height and
        // tag.
        mBottomSheetLayout.addOnSheetDismissedListener(new OnSheetDismissedListener(){
            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                //点击遮罩关闭评论框后
                //恢复原状
                BottomSheetLayout.IS_SHOW=false;
                if (v_bottomSheet!=null){
                    v_bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(mMyOnGlobalLayoutListener);
                }
                // Both references are rebuilt by the next initCommentView call.
                mCommentListAdapter =null;
                dg_comment_rc = null;
                if(dg_comment_emoji_container!=null){
                    // Collapsing to height 0 and tagging "hide" makes the next open start with the
                    // panel closed. initCommentView resets the three button tags itself.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                    layoutParams.height=0;
                    dg_comment_emoji_container.setLayoutParams(layoutParams);
                    dg_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                }
            }
        });
    }

    /**
     * Opens the comment sheet for the given item. If a sheet is already showing, it only dismisses
     * that sheet, so repeated calls toggle. The item, base class and page 1 are stored before that
     * check in both cases. Example: calling with item 42 while the sheet is open closes it; the
     * next call with 42 builds a new sheet and requests page 1 again.
     */
    public void initCommentView(Integer itemid, String baseClass) {
        mBaseClass = baseClass;
        mItemId = itemid;
        mCurrentPage = 1;
        mBottomSheetLayout.requestFocus();
        if (mBottomSheetLayout.isSheetShowing()){
            mBottomSheetLayout.dismissSheet();
            return;
        }
        //新建
        v_bottomSheet = mLayoutInflater.inflate(R.layout.dialog_comment, mBottomSheetLayout, false);
        dg_comment_rc = (SwipeRecyclerView)v_bottomSheet.findViewById(R.id.dg_comment_rc);
        dg_comment_rc.setLayoutManager(new LinearLayoutManager(mContext));
        // A fresh list replaces the old one, so the new adapter shares no rows with a sheet that
        // was dismissed earlier.
        mCommentsPojos = new ArrayList<>();
        mCommentListAdapter =new CommentListAdapter(mContext, mCommentsPojos, mCurrentFragment, null, null);
        dg_comment_rc.setAdapter(mCommentListAdapter);
        dg_comment_rc.useDefaultLoadMore();
        // Each load-more raises the page before requesting it, so the first load-more sends page=2
        // with size=30.
        dg_comment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCurrentPage++;
                onPageLoad();
            }
        });
        // The first page is requested as soon as the list and adapter exist, before the rest of
        // the views are bound. Its result arrives as a handler message.
        onPageLoad();
        mBottomSheetLayout.showWithSheetView(v_bottomSheet);
        // IS_SHOW is a static flag on BottomSheetLayout. It is set true here and false in the
        // dismiss listener.
        BottomSheetLayout.IS_SHOW=true;
        // The window root is captured here and passed to MyOnGlobalLayoutListener near the end of
        // this method.
        final View decorView = mContext.getWindow().getDecorView();
        dg_comment_emoji_loading_v=v_bottomSheet.findViewById(R.id.dg_comment_emoji_loading_v);
        dg_comment_add_close = v_bottomSheet.findViewById(R.id.dg_comment_add_close);
        dg_comment_img_grd = (LinearLayout) v_bottomSheet.findViewById(R.id.dg_comment_img_grd);
        dg_comment_add_emoji_v = v_bottomSheet.findViewById(R.id.dg_comment_add_emoji_v);
        dg_comment_add_pic_v = v_bottomSheet.findViewById(R.id.dg_comment_add_pic_v);
        dg_comment_add_gif_v = v_bottomSheet.findViewById(R.id.dg_comment_add_gif_v);
        dg_comment_add_ci_v = v_bottomSheet.findViewById(R.id.dg_comment_add_ci_v);
        dg_comment_emoji_vp=(ViewPager)v_bottomSheet.findViewById(R.id.dg_comment_emoji_vp);
        dg_comment_loading_v = v_bottomSheet.findViewById(R.id.dg_comment_loading_v);
        dg_comment_tool_bar = v_bottomSheet.findViewById(R.id.dg_comment_tool_bar);
        dg_comment_submit = v_bottomSheet.findViewById(R.id.dg_comment_submit);
        dg_comment_emoji_container = v_bottomSheet.findViewById(R.id.dg_comment_emoji_container);
        dg_comment_ev_comment =(TextEditTextView)v_bottomSheet.findViewById(R.id.dg_comment_ev_comment);
        dg_comment_emoji_bottom_my_v = v_bottomSheet.findViewById(R.id.dg_comment_emoji_bottom_my_v);
        dg_comment_emoji_bottom_def_v = v_bottomSheet.findViewById(R.id.dg_comment_emoji_bottom_def_v);
        dg_comment_emoji_bottom_setting_v = v_bottomSheet.findViewById(R.id.dg_comment_emoji_bottom_setting_v);

        // Handles the key press that hides the keyboard, in three cases. With the panel shown and
        // no keyboard, the panel collapses and the text box gets focus back. With the keyboard up,
        // only the keyboard is hidden and the sheet stays open. Otherwise the whole sheet is
        // dismissed. In every case the tool bar stays visible only while there is text or at least
        // one image.
        dg_comment_ev_comment.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event,View v) {
                String emojitag = (String)dg_comment_emoji_container.getTag(R.string.tag_string_1);
                // isTanchu reports whether the visible window frame differs from the stored window
                // height. This handler treats that as the keyboard being up.
                if("show".equalsIgnoreCase(emojitag) && !isTanchu()){
                    if ((mCommentImgs !=null && mCommentImgs.size()>0) || DataUtils.getEditText(dg_comment_ev_comment).length()>0){
                        dg_comment_tool_bar.setVisibility(View.VISIBLE);
                    }else{
                        dg_comment_tool_bar.setVisibility(View.GONE);
                    }
                    // The panel collapses to height 0, and all three buttons go back to unselected
                    // icons and "hide" tags.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                    layoutParams.height=0;
                    dg_comment_emoji_container.setLayoutParams(layoutParams);
                    dg_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    dg_comment_add_emoji_v.setTag(R.string.tag_string_4,"hide");
                    dg_comment_add_gif_v.setTag(R.string.tag_string_3,"hide");
                    dg_comment_add_ci_v.setTag(R.string.tag_string_2,"hide");
                    ((ImageView)dg_comment_add_ci_v.findViewById(R.id.dg_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    ((ImageView)dg_comment_add_emoji_v.findViewById(R.id.dg_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView)dg_comment_add_gif_v.findViewById(R.id.dg_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    //显示键盘
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Focus is restored 200 ms later through the same handler. The hint is
                            // set only when the box is empty.
                            dg_comment_ev_comment.setFocusable(true);
                            dg_comment_ev_comment.setFocusableInTouchMode(true);
                            dg_comment_ev_comment.requestFocus();
                            if ("".equalsIgnoreCase(DataUtils.getEditText(dg_comment_ev_comment))){
                                dg_comment_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200);
                }else{
                    // Either tag value with the keyboard up ends here: only the keyboard is hidden
                    // and the method returns, leaving the sheet open.
                    if ( (("hide".equalsIgnoreCase(emojitag)||"show".equalsIgnoreCase(emojitag)) && isTanchu() )){
                        ScreenUtils.hideKeyboard(mContext,dg_comment_ev_comment);
                        if ((mCommentImgs !=null && mCommentImgs.size()>0) || DataUtils.getEditText(dg_comment_ev_comment).length()>0){
                            dg_comment_tool_bar.setVisibility(View.VISIBLE);
                        }else{
                            dg_comment_tool_bar.setVisibility(View.GONE);
                        }
                        //显示键盘
                        mCommentHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dg_comment_ev_comment.setFocusable(true);
                                dg_comment_ev_comment.setFocusableInTouchMode(true);
                                dg_comment_ev_comment.requestFocus();
                                if ("".equalsIgnoreCase(DataUtils.getEditText(dg_comment_ev_comment))){
                                    dg_comment_ev_comment.setHint("自古评论出人才...");
                                }
                            }
                        }, 200);
                        return;
                    }
                    // Reached when no panel is shown and no keyboard is up, so this key press
                    // closes the whole sheet.
                    if ("".equalsIgnoreCase(DataUtils.getEditText(dg_comment_ev_comment))){
                        dg_comment_ev_comment.setHint("自古评论出人才...");
                    }
                    if ((mCommentImgs !=null && mCommentImgs.size()>0) || DataUtils.getEditText(dg_comment_ev_comment).length()>0){
                        dg_comment_tool_bar.setVisibility(View.VISIBLE);
                    }else{
                        dg_comment_tool_bar.setVisibility(View.GONE);
                    }
                    mBottomSheetLayout.dismissSheet();
                }
            }
        });
        // Every change to the text recolours the submit label through checkSubmit.
        dg_comment_ev_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                checkSubmit();
            }
        });

        // Initial state: the panel and all three buttons are tagged "hide". The click handlers
        // below test these tags.
        dg_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
        dg_comment_add_emoji_v.setTag(R.string.tag_string_4,"hide");
        dg_comment_add_gif_v.setTag(R.string.tag_string_3,"hide");
        dg_comment_add_ci_v.setTag(R.string.tag_string_2,"hide");
        // getDimension returns pixels. For example, a 60dp resource on a density-3 screen gives
        // 180.
        def_bottom_comment_emoji_action_height = (int)mContext.getBaseContext().getResources().getDimension(R.dimen.def_bottom_comment_emoji_action_height);
        // Toggles the emoji panel. If the panel is shown and this button is already selected, the
        // panel is tagged hidden, the keyboard comes back, and focus returns after 200 ms. In any
        // other state, emoji is selected, gif and word are cleared, the keyboard is hidden, and
        // the pager is filled with the emoji set. The gif and word handlers below follow the same
        // steps with their own tag, icon and adapter type.
        dg_comment_add_emoji_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emojitag = (String)dg_comment_emoji_container.getTag(R.string.tag_string_1);
                String taginemoji = (String)dg_comment_add_emoji_v.getTag(R.string.tag_string_4);
                //当容器显示时  并且 当前按钮选中时候   弹出键盘   同时隐藏面板
                if ("show".equalsIgnoreCase(emojitag) && "show".equalsIgnoreCase(taginemoji)){
                    //变小
                    dg_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    //键盘
                    ScreenUtils.showKeyboard(mContext, dg_comment_ev_comment);
                    ((ImageView)dg_comment_add_emoji_v.findViewById(R.id.dg_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView)dg_comment_add_gif_v.findViewById(R.id.dg_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    ((ImageView)dg_comment_add_ci_v.findViewById(R.id.dg_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    dg_comment_add_emoji_v.setTag(R.string.tag_string_4,"hide");
                    dg_comment_add_gif_v.setTag(R.string.tag_string_3,"hide");
                    dg_comment_add_ci_v.setTag(R.string.tag_string_2,"hide");
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dg_comment_ev_comment.setFocusable(true);
                            dg_comment_ev_comment.setFocusableInTouchMode(true);
                            dg_comment_ev_comment.requestFocus();
                        }
                    }, 200);
                }else{
                    dg_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    ScreenUtils.hideKeyboard(mContext, dg_comment_ev_comment);
                    ((ImageView)dg_comment_add_emoji_v.findViewById(R.id.dg_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion_light_select);
                    ((ImageView)dg_comment_add_gif_v.findViewById(R.id.dg_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    ((ImageView)dg_comment_add_ci_v.findViewById(R.id.dg_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    dg_comment_add_emoji_v.setTag(R.string.tag_string_4,"show");
                    dg_comment_add_gif_v.setTag(R.string.tag_string_3,"hide");
                    dg_comment_add_ci_v.setTag(R.string.tag_string_2,"hide");
                    //面板高度不足时取键盘高度
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                    // A height under 200 px counts as not yet sized, so the panel takes the
                    // keyboard height reported by the layout listener. For example, a container at
                    // 0 with an 840 px keyboard becomes 840.
                    if(layoutParams.height < 200) {
                        layoutParams.height = mMyOnGlobalLayoutListener.getKeyboardHeight();
                    }
                    // The pager is rebuilt 200 ms later. Its height is the container height minus
                    // the bottom action row, for example 840 - 180 = 660. If that difference is
                    // zero or less, nothing is set up and the earlier adapter stays in place.
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                            int h = layoutParams.height - def_bottom_comment_emoji_action_height;
                            if (h>0) {
                                RelativeLayout.LayoutParams vplp = (RelativeLayout.LayoutParams) dg_comment_emoji_vp.getLayoutParams();
                                vplp.height = h;
                                RelativeLayout.LayoutParams emojiLoadlp = (RelativeLayout.LayoutParams) dg_comment_emoji_loading_v.getLayoutParams();
                                emojiLoadlp.height = h;
                                // A picked emoji image is added to the image list, the thumbnail
                                // row is redrawn and the submit colour is updated. Word picks do
                                // nothing in this panel.
                                PagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(mContext, "emoji", new EmojiCallBackListener() {
                                    @Override
                                    public void selecteCi(String ci){
                                       
                                    }
                                    @Override
                                    public void selecteImg(String img) {
                                        ImageUtils.addImg(mCommentImgs, img, mContext, 9);
                                        freshRc();
                                        checkSubmit();
                                    }
                                }, new MyLoadingListener(){
                                    @Override
                                    public void hideLoading() {
                                        dg_comment_emoji_loading_v.setVisibility(View.GONE);
                                    }
                                    @Override
                                    public void showLoading() {
                                        dg_comment_emoji_loading_v.setVisibility(View.VISIBLE);
                                    }
                                });
                                dg_comment_emoji_vp.setAdapter(emojiPagerAdapter);
                                // ViewPager keeps up to four pages attached on each side of the
                                // current one.
                                dg_comment_emoji_vp.setOffscreenPageLimit(4);
                                // Tab backgrounds are reset and the pager returns to page 0 on
                                // every rebuild.
                                dg_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(mContext,R.color.BgGrey_f8f8f8));
                                dg_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(mContext,R.color.BgWhite));
                                dg_comment_emoji_vp.setCurrentItem(0);
                            }
                        }
                    }, 200);
                }
            }
        });
        // Same toggle as the emoji button, but keyed on tag_string_3. A selection here loads the
        // "gif" adapter and adds the picked image the same way.
        dg_comment_add_gif_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emojitag = (String)dg_comment_emoji_container.getTag(R.string.tag_string_1);
                String taginemoji = (String)dg_comment_add_gif_v.getTag(R.string.tag_string_3);
                //当容器显示时  并且 当前按钮选中时候   弹出键盘   同时隐藏面板
                if ("show".equalsIgnoreCase(emojitag) && "show".equalsIgnoreCase(taginemoji)){
                    //变小 收起
                    dg_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    //键盘
                    ScreenUtils.showKeyboard(mContext, dg_comment_ev_comment);
                    ((ImageView)dg_comment_add_gif_v.findViewById(R.id.dg_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    ((ImageView)dg_comment_add_emoji_v.findViewById(R.id.dg_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView)dg_comment_add_ci_v.findViewById(R.id.dg_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    dg_comment_add_gif_v.setTag(R.string.tag_string_3,"hide");
                    dg_comment_add_emoji_v.setTag(R.string.tag_string_4,"hide");
                    dg_comment_add_ci_v.setTag(R.string.tag_string_2,"hide");
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dg_comment_ev_comment.setFocusable(true);
                            dg_comment_ev_comment.setFocusableInTouchMode(true);
                            dg_comment_ev_comment.requestFocus();
                        }
                    }, 200);
                }else{
                    //变大 显示
                    dg_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    //收键盘
                    ScreenUtils.hideKeyboard(mContext, dg_comment_ev_comment);
                    ((ImageView)dg_comment_add_gif_v.findViewById(R.id.dg_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif_select);
                    ((ImageView)dg_comment_add_emoji_v.findViewById(R.id.dg_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView)dg_comment_add_ci_v.findViewById(R.id.dg_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    dg_comment_add_gif_v.setTag(R.string.tag_string_3,"show");
                    dg_comment_add_emoji_v.setTag(R.string.tag_string_4,"hide");
                    dg_comment_add_ci_v.setTag(R.string.tag_string_2,"hide");
                    //面板高度不足时取键盘高度
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                    // Same 200 px rule as the emoji panel: an unsized container takes the keyboard
                    // height.
                    if(layoutParams.height < 200) {
                        layoutParams.height = mMyOnGlobalLayoutListener.getKeyboardHeight();
                    }
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                            // The gif pager gets the same height as the emoji pager: container
                            // height minus the action row. It is skipped when the result is not
                            // positive.
                            int h = layoutParams.height - def_bottom_comment_emoji_action_height;
                            if (h>0) {
                                RelativeLayout.LayoutParams vplp = (RelativeLayout.LayoutParams) dg_comment_emoji_vp.getLayoutParams();
                                vplp.height = h;
                                RelativeLayout.LayoutParams emojiLoadlp = (RelativeLayout.LayoutParams) dg_comment_emoji_loading_v.getLayoutParams();
                                emojiLoadlp.height = h;
                                PagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(mContext, "gif", new EmojiCallBackListener() {
                                    @Override
                                    public void selecteCi(String ci){
                                        
                                    }
                                    @Override
                                    public void selecteImg(String img) {
                                        ImageUtils.addImg(mCommentImgs, img, mContext, 9);
                                        freshRc();
                                        checkSubmit();
                                    }
                                }, new MyLoadingListener(){
                                    @Override
                                    public void hideLoading() {
                                        dg_comment_emoji_loading_v.setVisibility(View.GONE);
                                    }
                                    @Override
                                    public void showLoading() {
                                        dg_comment_emoji_loading_v.setVisibility(View.VISIBLE);
                                    }
                                });
                                dg_comment_emoji_vp.setAdapter(emojiPagerAdapter);
                                dg_comment_emoji_vp.setOffscreenPageLimit(4);
                                dg_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(mContext,R.color.BgGrey_f8f8f8));
                                dg_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(mContext,R.color.BgWhite));
                                dg_comment_emoji_vp.setCurrentItem(0);
                            }
                        }
                    }, 200);
                }
            }
        });
        // Same toggle, keyed on tag_string_2. Here the "ci" adapter inserts text instead of adding
        // images.
        dg_comment_add_ci_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emojitag = (String)dg_comment_emoji_container.getTag(R.string.tag_string_1);
                String taginemoji = (String)dg_comment_add_ci_v.getTag(R.string.tag_string_2);
                //当容器显示时  并且 当前按钮选中时候   弹出键盘   同时隐藏面板
                if ("show".equalsIgnoreCase(emojitag) && "show".equalsIgnoreCase(taginemoji)){
                    //变小
                    dg_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    //键盘
                    ScreenUtils.showKeyboard(mContext, dg_comment_ev_comment);
                    ((ImageView)dg_comment_add_ci_v.findViewById(R.id.dg_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word);
                    ((ImageView)dg_comment_add_emoji_v.findViewById(R.id.dg_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView)dg_comment_add_gif_v.findViewById(R.id.dg_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    dg_comment_add_ci_v.setTag(R.string.tag_string_2,"hide");
                    dg_comment_add_gif_v.setTag(R.string.tag_string_3,"hide");
                    dg_comment_add_emoji_v.setTag(R.string.tag_string_4,"hide");
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dg_comment_ev_comment.setFocusable(true);
                            dg_comment_ev_comment.setFocusableInTouchMode(true);
                            dg_comment_ev_comment.requestFocus();
                        }
                    }, 200);
                }else{
                    dg_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    ScreenUtils.hideKeyboard(mContext, dg_comment_ev_comment);
                    ((ImageView)dg_comment_add_ci_v.findViewById(R.id.dg_comment_add_ci_iv)).setImageResource(R.mipmap.im_ic_send_word_select);
                    ((ImageView)dg_comment_add_emoji_v.findViewById(R.id.dg_comment_add_emoji_iv)).setImageResource(R.mipmap.im_ic_send_emotion);
                    ((ImageView)dg_comment_add_gif_v.findViewById(R.id.dg_comment_add_gif_iv)).setImageResource(R.mipmap.im_ic_send_gif);
                    dg_comment_add_ci_v.setTag(R.string.tag_string_2,"show");
                    dg_comment_add_gif_v.setTag(R.string.tag_string_3,"hide");
                    dg_comment_add_emoji_v.setTag(R.string.tag_string_4,"hide");
                    //面板高度不足时取键盘高度
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                    // Same 200 px rule: an unsized container takes the keyboard height.
                    if(layoutParams.height < 200) {
                        layoutParams.height = mMyOnGlobalLayoutListener.getKeyboardHeight();
                    }
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                            int h = layoutParams.height - def_bottom_comment_emoji_action_height;
                            if (h>0) {
                                RelativeLayout.LayoutParams vplp = (RelativeLayout.LayoutParams) dg_comment_emoji_vp.getLayoutParams();
                                vplp.height = h;
                                RelativeLayout.LayoutParams emojiLoadlp = (RelativeLayout.LayoutParams) dg_comment_emoji_loading_v.getLayoutParams();
                                emojiLoadlp.height = h;
                                PagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(mContext, "ci", new EmojiCallBackListener() {
                                    @Override
                                    public void selecteCi(String ci) {
                                        // The chosen word is appended to the end of the text, not
                                        // at the cursor, and the cursor moves to the new end. For
                                        // example, "ab" plus "cd" gives "abcd" with the cursor at
                                        // 4.
                                        String temp = DataUtils.getEditText(dg_comment_ev_comment);
                                        temp = temp + ci;
                                        dg_comment_ev_comment.setText(temp);
                                        dg_comment_ev_comment.setSelection(temp.length());
                                        checkSubmit();
                                    }
                                    @Override
                                    public void selecteImg(String img) {}
                                }, new MyLoadingListener(){
                                    @Override
                                    public void hideLoading() {
                                        dg_comment_emoji_loading_v.setVisibility(View.GONE);
                                    }
                                    @Override
                                    public void showLoading() {
                                        dg_comment_emoji_loading_v.setVisibility(View.VISIBLE);
                                    }
                                });
                                dg_comment_emoji_vp.setAdapter(emojiPagerAdapter);
                                dg_comment_emoji_vp.setOffscreenPageLimit(4);
                                dg_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(mContext,R.color.BgGrey_f8f8f8));
                                dg_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(mContext,R.color.BgWhite));
                                dg_comment_emoji_vp.setCurrentItem(0);
                            }
                        }
                    }, 200);
                }
            }
        });
        // Bottom tabs: the default tab shows pager page 0 and the other tab shows page 1. Each tab
        // highlights itself and clears the other.
        dg_comment_emoji_bottom_def_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dg_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(mContext,R.color.def_div_line_color));
                dg_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(mContext,R.color.BgWhite));
                dg_comment_emoji_vp.setCurrentItem(0);
            }
        });
        dg_comment_emoji_bottom_my_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dg_comment_emoji_bottom_my_v.setBackgroundColor(ContextCompat.getColor(mContext,R.color.def_div_line_color));
                dg_comment_emoji_bottom_def_v.setBackgroundColor(ContextCompat.getColor(mContext,R.color.BgWhite));
                dg_comment_emoji_vp.setCurrentItem(1);
            }
        });
        // Opening emoji management needs a user id; without one the user goes to login instead.
        // The JSON argument carries the current fragment and the current time in milliseconds as a
        // string.
        dg_comment_emoji_bottom_setting_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(mContext);
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(mContext, mCurrentFragment);
                    return;
                }
                MainBaseActivity activity = (MainBaseActivity)mContext;
                JSONObject jo = new JSONObject();
                jo.put("from", mCurrentFragment);
                jo.put("time", ""+new Date().getTime());
                activity.switchFragment(MainBaseActivity.MANAGE_EMOJI_FRAGMENT,jo.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
            }
        });

        // Picking images asks for storage and camera permissions first. If any is refused, only a
        // toast is shown and no picker opens.
        dg_comment_add_pic_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PermissionUtils(mContext, new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean hasAllPermission) {
                        if (!hasAllPermission) {
                            Toast.makeText(mContext,"缺少存储权限,无法选择图片!",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PicUtils picUtils = new PicUtils(mContext);
                        // The picker is called with 9 and the image MIME type. Null or empty paths
                        // in its result are skipped, and each remaining path goes through
                        // ImageUtils.addImg with 9, as panel picks do.
                        picUtils.choosePhoto(new PicUtils.ChoosePhotoListener() {
                            @Override
                            public void chooseBack(List<String> imgPaths) {
                                if (imgPaths!= null && imgPaths.size()>0) {
                                    for (String item : imgPaths) {
                                        if (item != null && !"".equalsIgnoreCase(item)){
                                            ImageUtils.addImg(mCommentImgs, item, mContext, 9);
                                        }
                                    }
                                    freshRc();
                                }
                                // The keyboard reopens only when no panel is showing, but focus
                                // goes back to the text box either way, and the submit colour is
                                // refreshed.
                                if ("hide".equalsIgnoreCase((String)dg_comment_emoji_container.getTag(R.string.tag_string_1))){
                                    ScreenUtils.showKeyboard(mContext, dg_comment_ev_comment);
                                }
                                //显示键盘
                                mCommentHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dg_comment_ev_comment.setFocusable(true);
                                        dg_comment_ev_comment.setFocusableInTouchMode(true);
                                        dg_comment_ev_comment.requestFocus();
                                    }
                                }, 200);
                                checkSubmit();
                            }
                        },9,PictureMimeType.ofImage(),false,true);
                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
            }
        });
        // Submitting needs text or at least one image. Entries starting with http are already
        // hosted and become UploadPojo values at once; the others are local files that are
        // uploaded first. In both cases the flow continues in the handler, which ends in
        // saveComment.
        dg_comment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String submitStr = (String) DataUtils.getEditText(dg_comment_ev_comment);
                if ((submitStr == null || "".equals(submitStr)) && (mCommentImgs==null ||mCommentImgs.size()<=0)) {
                    Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                ScreenUtils.hideKeyboard(mContext, dg_comment_ev_comment);

                mUPImgs = new ArrayList<>();
                List<String> imgsforup=new ArrayList<>();
                // Hosted entries split on commas into URL, width and height. For example,
                // "<url>,320,240" gives width 320 and height 240.
                for(String item:mCommentImgs){
                    if (item.startsWith("http")){
                        UploadPojo pojo = new UploadPojo();
                        String[] imgUrl = item.split(",");
                        pojo.setJpg(imgUrl[0]);
                        pojo.setWidth(Integer.parseInt(imgUrl[1]));
                        pojo.setHeight(Integer.parseInt(imgUrl[2]));
                        mUPImgs.add(pojo);
                    }else {
                        imgsforup.add(item);
                    }
                }
                // Number of local files still to upload. When it is zero, the upload call is
                // skipped.
                final int uploadImgSize = imgsforup.size();
                dg_comment_loading_v.setVisibility(View.VISIBLE);
                if (uploadImgSize>0){
                    Weburl weburl2 = new Weburl();
                    // The handler is passed to the upload call, which reports its result back to
                    // it.
                    weburl2.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_huifu.php", imgsforup, mCommentHandler);
                }else{
                    // With nothing to upload, message 2305 is posted after 100 ms. The save then
                    // goes through the same handler case that follows an upload.
                    Message message = Message.obtain();
                    message.what = 2305;
                    mCommentHandler.sendMessageDelayed(message, 100);
                }
            }
        });
        // Built once the edit container is bound. It receives the window root, that container, the
        // activity and the current image list.
        mMyOnGlobalLayoutListener = new MyOnGlobalLayoutListener(decorView, v_bottomSheet.findViewById(R.id.dg_comment_commentEditContainer), mContext, mCommentImgs);
        // Removed from this view tree again by the dismiss listener.
        v_bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(mMyOnGlobalLayoutListener);
        dg_comment_add_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetLayout.dismissSheet();
            }
        });
        // A clickable root consumes taps on the sheet's empty areas.
        v_bottomSheet.setClickable(true);
    }

    /**
     * Rebuilds the thumbnail row from mCommentImgs. All old views are removed and one item is
     * inflated per entry, in list order. Hosted entries load their URL part through
     * DataUtils.getGlideUrl; all others load as local files.
     */
    private void freshRc() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        dg_comment_img_grd.removeAllViews();
        for (int i = 0; i < mCommentImgs.size(); i++) {
            View item = layoutInflater.inflate(R.layout.item_emoji_grid_manage, null, false);
            ImageView iv = (ImageView) item.findViewById(R.id.item_emoji_manage_iv);
            //手动设置宽高
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            // Each thumbnail is a square a quarter of the screen width minus 40dp. For example,
            // 1080 px at density 3 gives (1080 - 120) / 4 = 240 px.
            rlp.width = rlp.height = (ScreenUtils.getScreenWith(mContext) - ScreenUtils.dip2px(mContext, 40)) / 4;
            iv.setLayoutParams(rlp);
            String repath = mCommentImgs.get(i);
            if (repath.startsWith("http")) {
                String imgjpg = repath.split(",")[0];
                Glide.with(mContext).load(DataUtils.getGlideUrl(imgjpg, mContext)).apply(mGlideOptions).into(iv);
            } else {
                Glide.with(mContext).load(new File(repath)).apply(mGlideOptions).into(iv);
            }
            View dg_comment_add_ci_del = item.findViewById(R.id.item_emoji_manage_del);
            // The delete button stores its entry string, not its index, so a later tap still finds
            // the right image after the list changes.
            dg_comment_add_ci_del.setTag(R.string.tag_string_1, mCommentImgs.get(i));
            dg_comment_add_ci_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is copied and refilled without the matching entries. Matching
                    // ignores case, so an image added twice is removed in one tap. The row is then
                    // rebuilt.
                    String tag1 = (String) view.getTag(R.string.tag_string_1);
                    List<String> urlTemp = new ArrayList<>();
                    for (String s : mCommentImgs) {
                        urlTemp.add(s);
                    }
                    mCommentImgs.clear();
                    for (String s : urlTemp) {
                        if (!s.equalsIgnoreCase(tag1)) {
                            mCommentImgs.add(s);
                        }
                    }
                    freshRc();
                }
            });
            dg_comment_img_grd.addView(item);
        }
        dg_comment_img_grd.requestLayout();
    }

    /**
     * Requests one page of comments for the current item with the current page and size. A null
     * item id is sent as the text "null". The handler parses message 1793 as a reply and treats
     * 1792 as an empty page.
     */
    private void onPageLoad() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("itemid", mItemId + "");
        param.put("page","" + mCurrentPage );
        param.put("size","" + mPagerSize);
        param.put("userid", DataUtils.getUid(mContext));
        Weburl weburl1 = new Weburl();
        weburl1.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_comment_new.php", param, 1793, 1792, mCommentHandler);
    }

    /**
     * Colours the submit label yellow when there is non-blank text or at least one image, and grey
     * otherwise. For example, "   " with no images is grey, but "   " with one image is yellow. It
     * only sets the colour; the submit click does its own check.
     */
    private void checkSubmit() {
        String strvlaue = (String) DataUtils.getEditText(dg_comment_ev_comment);
        if (strvlaue == null || "".equals(strvlaue.toString().trim())) {
            if (mCommentImgs!=null && mCommentImgs.size()>0){
                if (dg_comment_submit != null) {
                    ((TextView)dg_comment_submit.findViewById(R.id.dg_comment_submit_tv)).setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontYellow));
                }
                return;
            }
            if (dg_comment_submit != null) {
                ((TextView)dg_comment_submit.findViewById(R.id.dg_comment_submit_tv)).setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey_cacaca));
            }
        } else{
            if (dg_comment_submit !=null){
                ((TextView)dg_comment_submit.findViewById(R.id.dg_comment_submit_tv)).setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryFontYellow));
            }
        }
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that creates this
     * instance. An exception in any case is caught and dropped, which ends that case early.
     */
    class CommentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1793:
                        String str = (String) msg.obj;
                        // The parsed page replaces the temporary list and setData merges it. The
                        // loading view is hidden afterwards.
                        mCommentPojoTmps = SysParse.parseCommentJsonStr(str);
                        setData();
                        dg_comment_loading_v.setVisibility(View.GONE);
                        break;
                    case 1792:
                        // A failed load is treated as an empty page, which setData reports as no
                        // data and no more pages.
                        mCommentPojoTmps = new ArrayList<>();
                        setData();
                        dg_comment_loading_v.setVisibility(View.GONE);
                        break;
                    case 2305:
                        // The reply text is parsed into UploadPojo values and appended after the
                        // hosted images collected at submit time, so hosted images come first in
                        // the jst list.
                        String updateImgPaths = (String) msg.obj;
                        List<UploadPojo> arr = SysParse.parUploadJsonStr(updateImgPaths);
                        mUPImgs.addAll(arr);
                        saveComment();
                        break;
                    case 2304:
                        // Saves without adding anything to mUPImgs.
                        saveComment();
                        break;
                    case 1794:
                        // A failed save keeps the typed text and images so they can be sent again.
                        dg_comment_loading_v.setVisibility(View.GONE);
                        Toast.makeText(mContext, "评论失败,请重试", Toast.LENGTH_SHORT).show();
                        break;
                    // A successful save clears the text, images and upload list, and collapses
                    // the panel.
                    case 1795:
                        Toast.makeText(mContext, R.string.save_ok, Toast.LENGTH_SHORT).show();
                        dg_comment_loading_v.setVisibility(View.GONE);
                        // Focus moves to the sheet root, so the now-empty text box gives it up.
                        v_bottomSheet.setFocusable(true);
                        v_bottomSheet.setFocusableInTouchMode(true);
                        v_bottomSheet.requestFocus();
                        if (dg_comment_tool_bar.getVisibility()==View.VISIBLE){
                            dg_comment_tool_bar.setVisibility(View.GONE);
                        }
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                        layoutParams.height=0;
                        dg_comment_emoji_container.setLayoutParams(layoutParams);
                        dg_comment_ev_comment.setText("");
                        mCommentImgs = new ArrayList<>();
                        mUPImgs = new ArrayList<>();
                        freshRc();
                        break;
                    default:
                        break;
                }
            }catch (Exception ex){

            }
        }
    }

    /**
     * Posts the comment with its text, item, base class and user id. Images are sent in jst as a
     * JSON object whose title is empty and whose datas holds the UploadPojo list. A null text is
     * sent as an empty string.
     */
    public void saveComment() {
        String uid = DataUtils.getUid(mContext);
        // Without a user id, the loading view is hidden and login opens; nothing is sent.
        if (uid == null || "".equalsIgnoreCase(uid)) {
            dg_comment_loading_v.setVisibility(View.GONE);
            ActionUtils.gotoLogin(mContext, mCurrentFragment);
            return;
        }
        String submitStr = (String) DataUtils.getEditText(dg_comment_ev_comment);
        if (submitStr == null) {
            submitStr = "";
        }
        HashMap<String, String> paramters = new HashMap<>();
        paramters.put("baseclass", mBaseClass);
        paramters.put("itemid", mItemId + "");
        paramters.put("msg", submitStr);
        paramters.put("userid", DataUtils.getUid(mContext));
        // Each pojo's path is rewritten in place, so mUPImgs holds the rewritten paths afterwards.
        if (mUPImgs!=null && mUPImgs.size() >0){
            List<UploadPojo> imgs = new ArrayList<>();
            for(int i=0; i<mUPImgs.size();i++){
                UploadPojo pojo = mUPImgs.get(i);
                String jpg = pojo.getJpg();
                // Hosted paths lose the image base URL and its slash. Other paths get "app/all/"
                // prepended, so a returned "up/a.jpg" is sent as "app/all/up/a.jpg".
                if (jpg.startsWith("http")){
                    jpg = jpg.replaceAll(HttpUtils.IMG_BASE_URL+"/", "");
                }else{
                    jpg = "app/all/"+jpg;
                }
                pojo.setJpg(jpg);
                imgs.add(pojo);
            }
            JSONObject jstObj = new JSONObject();
            jstObj.put("title", "");
            jstObj.put("datas", imgs);
            String imgsJST = jstObj.toJSONString();
            paramters.put("jst", imgsJST);
        }
        dg_comment_loading_v.setVisibility(View.VISIBLE);
        Weburl weburl2 = new Weburl();
        // The handler expects 1795 on success and 1794 on failure, the two cases above.
        weburl2.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_save_comment_new.php", paramters, 1795, 1794, mCommentHandler);
    }


    /**
     * On page 1 the shown list is cleared before the new rows go to the adapter, so a new open
     * does not keep old rows.
     */
    private void setData() {
        if (mCurrentPage==1){
            mCommentsPojos.clear();
        }
        mCommentListAdapter.customNotifyDataSetChanged(mCommentPojoTmps);
        if (dg_comment_rc!=null) {
            // Load-more footer, using loadMoreFinish(dataEmpty, hasMore): an empty reply means no
            // data and no more pages; fewer than 30 rows means data but no more; a full 30 rows
            // means more may follow. For example, a 12-row reply stops further loading.
            if (mCommentPojoTmps==null || mCommentPojoTmps.size() ==0) {
                dg_comment_rc.loadMoreFinish(true, false);
            }else if(mCommentPojoTmps.size() <mPagerSize){
                dg_comment_rc.loadMoreFinish(false, false);
            }else{
                dg_comment_rc.loadMoreFinish(false, true);
            }
        }
    }

    /**
     * Compares the stored window height with the bottom of the visible display frame, and any
     * difference returns true. For example, a stored 2340 and a frame bottom of 1500 differ by
     * 840, giving true; equal values give false.
     */
    private boolean isTanchu() {
        Rect r = new Rect();
        View view = mContext.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(r);
        int dm = MainBaseActivity.WINDOWS_HEIGHT - r.bottom;
        return dm != 0;
    }
}
