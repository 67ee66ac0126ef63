/*
 * Shows one item's detail page: an author header, a paged comment list, a comment composer that
 * can attach one picture or emoji, and bottom actions for zan, sc, gz and share. onCreateView
 * reads the item id, base class and ObjBasePojo from the fragment arguments, then initView wires
 * every view and sends the request for the first comment page. Network results come back as
 * Message codes to CommentHandler. It either fills the list through setData or finishes a comment
 * save that saveComment started. The composer state in mImg, mPid and mUploadPojos is shared by
 * the click handlers, the image upload and the save. RootOnGlobalLayoutListener sizes the emoji
 * panel to the keyboard's height so the two can take each other's place.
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
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.CommentListAdapter;
import com.dralevo.leky.godlibs.adapter.EmojiPagerAdapter;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.BottomSheetOpenListener;
import com.dralevo.leky.godlibs.listener.DianzanOnTouchListener;
import com.dralevo.leky.godlibs.listener.ReplyListener;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.pojo.CommentPojo;
import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.pojo.JiongPojo;
import com.dralevo.leky.godlibs.pojo.ObjBasePojo;
import com.dralevo.leky.godlibs.pojo.ShfPojo;
import com.dralevo.leky.godlibs.pojo.UploadPojo;
import com.dralevo.leky.godlibs.pojo.UserPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ImageUtils;
import com.dralevo.leky.godlibs.utils.PermissionUtils;
import com.dralevo.leky.godlibs.utils.PicUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.utils.itemView.ItemViewUtils;
import com.dralevo.leky.godlibs.utils.mylikeview.MyLikeView;
import com.dralevo.leky.godlibs.widget.MyCommentHandle;
import com.dralevo.leky.godlibs.widget.MyShareHandle;
import com.dralevo.leky.godlibs.widget.TextEditTextView;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.dralevo.leky.godlibs.widget.mylove.AcodeEmojiView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class ItemDetailBaseFragment extends BackHandleFragment {

    /**
     * The inflater passed to onCreateView. It is kept so initView can inflate one image view per
     * biaoqian entry into the header's biaoqian container.
     */
    private LayoutInflater mInflater;
    /**
     * glideOptions adds a circle transform and is used only for the author avatar. glideOptions2
     * only enables disk caching and is used for the composer picture, toushi and biaoqian images.
     * Both are built in onCreateView before initView, because initView loads images with them
     * right away.
     */
    private RequestOptions glideOptions = null;
    private RequestOptions glideOptions2 = null;
    /**
     * Both values come from the "param" JSON argument and are sent with every comment load and
     * save. With no param they stay null, and "" + null puts the text "null" into the itemid
     * request field.
     */
    private Integer mItemId;
    private String mBaseClass;
    /**
     * The item shown on this page. initView reads it with no null checks, so the arguments must
     * carry objBasePojo. The gz, zan and sc clicks update this same object in place as well as the
     * views.
     */
    private ObjBasePojo mObjBasePojo;
    private CommentListAdapter mCommentListAdapter;

    private View item_detail_fragment_commentEditContainer;
    private AcodeEmojiView item_detail_fragment_root_v;
    private View item_detail_fragment_comment_add_img;
    private View item_detail_fragment_comment_add_pic;
    private View item_detail_fragment_comment_img_containner;
    private ImageView item_detail_fragment_comment_img_iv;
    private ViewPager item_detail_fragment_comment_emoji_vp;
    private View item_detail_fragment_loading_v;
    private View item_detail_fragment_comment_tool_bar;
    private ImageView item_detail_fragment_comment_add_emoji;
    private View item_detail_fragment_comment_emoji_container;
    private TextEditTextView item_detail_fragment_ev_comment;
    private View item_detail_fragment_comment_submit;

    /**
     * The parsed result of a picture upload, set by the handler's upload cases. saveComment uses
     * only the first entry and then clears the field, so a later comment cannot reuse an earlier
     * picture.
     */
    private List<UploadPojo> mUploadPojos = null;

    /**
     * Receives every network result code. It also runs the 200 ms delayed refocus steps that
     * follow keyboard and emoji switches.
     */
    private CommentHandler mCommentHandler;
    /**
     * The list the adapter displays. initView replaces it with a fresh list before building the
     * adapter; after that, setData only clears and appends in place. Assigning a new list here
     * later would leave the adapter showing the old one.
     */
    private List<CommentPojo> mCommentsPojos = new ArrayList<>();//实体列表
    /**
     * Rows from the most recent page response. The handler rebuilds this list for each response,
     * and setData copies it into mCommentsPojos.
     */
    private List<CommentPojo> mCommentPojoTmps = new ArrayList<>();
    /**
     * Local path of the picture attached to the draft, with "" meaning none. After a successful
     * compression it holds the compressed file's path instead of the original.
     */
    private String mImg = "";
    /**
     * Id of the comment being replied to, or -1 for a top-level comment. saveComment sends it as
     * both pid and rootid.
     */
    private int mPid = -1;
    /**
     * 1-based page number. Load-more increments it before requesting, and page 1 is special in
     * both the handler and setData.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as the page size and compared against the row count in setData to decide whether more
     * pages remain.
     */
    private int mPageSize = 30;

    private SwipeRecyclerView item_detail_fragment_rc;
    private TextView item_detail_fragment_gz_tv;
    private ImageView item_detail_fragment_bottom_action_zan_iv;
    private TextView item_detail_fragment_bottom_action_zan_tv;
    private MyLikeView item_detail_fragment_bottom_action_sc_iv;
    /**
     * Holds the gz view and the zan button container that the adapter also receives. The gz click
     * mirrors its state into getCzView, and cancelling zan clears the buttons found in
     * getmBtViewContainer.
     */
    private ItemViewUtils mItemViewUtils;

    private LayoutInflater mLayoutInflater;
    private MyShareHandle mMyShareHandle;
    private MyCommentHandle mMyCommentHandle;
    /**
     * Content or file URI handed to the camera as the output location of a taken photo.
     */
    private Uri mTakePhotoUri;
    /**
     * Kept in a field so onDestroyView can unregister it and mark it gone by setting it to null.
     */
    private RootOnGlobalLayoutListener globalLayoutListener;
    private BottomSheetLayout item_detail_fragment_bottomsheet;

    private View item_detail_fragment_head_back_v;
    private ImageView item_detail_fragment_head_item_user_iv;
    private TextView item_detail_fragment_head_name_tv;
    private UserPojo mUserPojo;

    /**
     * Each bottom-sheet handle is created on first use and then reused, so repeated opens go
     * through one handle bound to item_detail_fragment_bottomsheet and this fragment's tag.
     */
    private BottomSheetOpenListener mBottomSheetOpenListener = new BottomSheetOpenListener() {
        @Override
        public void openComment(Integer itemId, String baseClass) {
            if (mMyCommentHandle == null) {
                MainBaseActivity mMainActivity = (MainBaseActivity) getActivity();
                mMyCommentHandle = new MyCommentHandle(item_detail_fragment_bottomsheet, getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
            }
            // The comment sheet is filled with the ids passed in, not with mItemId or mBaseClass.
            mMyCommentHandle.initCommentView(itemId, baseClass);
        }

        @Override
        public void openShare(ObjBasePojo objBasePojo) {
            if (mMyShareHandle == null) {
                MainBaseActivity mMainActivity = (MainBaseActivity) getActivity();
                mMyShareHandle = new MyShareHandle(item_detail_fragment_bottomsheet, getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
            }
            // Every share open passes the current pojo again, so the sheet reflects the object as
            // it is at click time.
            mMyShareHandle.initShareView(objBasePojo);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_item_detail, container, false);

        // When a param string exists but is blank after trimming, mItemId, mBaseClass and
        // mObjBasePojo are all left null. The objBasePojo argument is only read when param is
        // non-blank.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                // For example, a param of {"itemId":42} gives mItemId 42 and mBaseClass null,
                // because getString returns null for a missing key.
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mItemId = jsonObject.getInteger("itemId");
                mBaseClass = jsonObject.getString("baseClass");
                mObjBasePojo = (ObjBasePojo) getArguments().getSerializable("objBasePojo");
            }
        } else {
            // mParamJson is not declared in this class, so this assignment writes the superclass
            // field.
            mParamJson = null;
        }

        glideOptions = new RequestOptions().centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        glideOptions2 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

        // Must run after the Glide options exist, since initView loads the avatar with
        // glideOptions.
        initView(view);

        return view;
    }

    /**
     * Looks up and wires every view in a fixed order. The comment list and its first request come
     * first, then the composer, then the keyboard listener, and finally the header and bottom
     * actions read from mObjBasePojo.
     */
    private void initView(View view) {
        mLayoutInflater = LayoutInflater.from(getActivity());

        item_detail_fragment_commentEditContainer = view.findViewById(R.id.item_detail_fragment_commentEditContainer);

        item_detail_fragment_bottomsheet = view.findViewById(R.id.item_detail_fragment_bottomsheet);


        View item_detail_fragment_bottom_action_zan_v = view.findViewById(R.id.item_detail_fragment_bottom_action_zan_v);
        item_detail_fragment_bottom_action_zan_iv = view.findViewById(R.id.item_detail_fragment_bottom_action_zan_iv);
        item_detail_fragment_bottom_action_zan_tv = view.findViewById(R.id.item_detail_fragment_bottom_action_zan_tv);

        item_detail_fragment_bottom_action_sc_iv = view.findViewById(R.id.item_detail_fragment_bottom_action_sc_iv);

        item_detail_fragment_gz_tv = view.findViewById(R.id.item_detail_fragment_gz_tv);
        // The gz text view and the zan container are handed to ItemViewUtils here. The gz and zan
        // click handlers below read the mirrored views back from it.
        mItemViewUtils = new ItemViewUtils(getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT, item_detail_fragment_gz_tv, item_detail_fragment_bottom_action_zan_v);

        item_detail_fragment_head_name_tv = view.findViewById(R.id.item_detail_fragment_head_name_tv);
        item_detail_fragment_head_item_user_iv = view.findViewById(R.id.item_detail_fragment_head_item_user_iv);
        item_detail_fragment_head_back_v = view.findViewById(R.id.item_detail_fragment_head_back_v);
        // The back arrow goes through the same ScreenUtils.dokeyback path as a back key press.
        item_detail_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });
        // Only JiongPojo, DzhPojo and ShfPojo supply a name and avatar. Any other pojo type leaves
        // both as "", so the name is blank and Glide is asked to load "".
        String headImgUrl = "";
        String headUserName = "";
        if (mObjBasePojo instanceof JiongPojo) {
            headImgUrl = ((JiongPojo) mObjBasePojo).getUserImg();
            headUserName = ((JiongPojo) mObjBasePojo).getUserName();
        }
        if (mObjBasePojo instanceof DzhPojo) {
            headImgUrl = ((DzhPojo) mObjBasePojo).getUserImg();
            headUserName = ((DzhPojo) mObjBasePojo).getUserName();
        }
        if (mObjBasePojo instanceof ShfPojo) {
            headImgUrl = ((ShfPojo) mObjBasePojo).getUserImg();
            headUserName = ((ShfPojo) mObjBasePojo).getUserName();
        }

        Glide.with(ItemDetailBaseFragment.this.getActivity()).asDrawable().load(headImgUrl).apply(glideOptions).into(item_detail_fragment_head_item_user_iv);
        item_detail_fragment_head_name_tv.setText(headUserName);
        // Opens the author's page through MainBaseActivity.switchFragment, passing the author's id
        // and avatar, this fragment as the origin, and the current time in milliseconds as a JSON
        // string.
        item_detail_fragment_head_item_user_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonParam = new JSONObject();
                if (mObjBasePojo instanceof JiongPojo) {
                    JiongPojo jiongPojo = (JiongPojo) mObjBasePojo;
                    jsonParam.put("userId", jiongPojo.getUserid());
                    jsonParam.put("userImg", jiongPojo.getUserImg());
                }
                if (mObjBasePojo instanceof DzhPojo) {
                    DzhPojo dzhPojo = (DzhPojo) mObjBasePojo;
                    jsonParam.put("userId", dzhPojo.getUserid());
                    jsonParam.put("userImg", dzhPojo.getUserImg());

                }
                if (mObjBasePojo instanceof ShfPojo) {
                    ShfPojo shfPojo = (ShfPojo) mObjBasePojo;
                    jsonParam.put("userId", shfPojo.getUserid());
                    jsonParam.put("userImg", shfPojo.getUserImg());
                }

                MainBaseActivity mMainActivity = (MainBaseActivity) getActivity();
                jsonParam.put("from", MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                jsonParam.put("time", "" + new Date().getTime());
                mMainActivity.switchFragment(MainBaseActivity.USER_FRAGMENT, jsonParam.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        item_detail_fragment_rc = view.findViewById(R.id.item_detail_fragment_rc);
        mCommentHandler = new CommentHandler();
        // A fresh list is created right before the adapter, so the adapter and setData share this
        // exact instance.
        mCommentsPojos = new ArrayList<>();
        // Tapping reply on a row makes that comment the reply target. The hint shows "@" plus the
        // author's name, and the keyboard opens on the comment field.
        mCommentListAdapter = new CommentListAdapter(getActivity(), mCommentsPojos, MainBaseActivity.ITEM_DETAIL_FRAGMENT, new ReplyListener() {
            @Override
            public void reply(CommentPojo commentPojo) {
                // The target stays set until a save succeeds or the draft is emptied and the
                // keyboard is dismissed. The reply body itself is not touched.
                mPid = commentPojo.getId();
                if (item_detail_fragment_ev_comment != null) {
                    item_detail_fragment_ev_comment.setFocusable(true);
                    item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                    item_detail_fragment_ev_comment.requestFocus();
                    item_detail_fragment_ev_comment.setHint("@" + commentPojo.getUserName());
                    ScreenUtils.showKeyboard(getActivity(), item_detail_fragment_ev_comment);
                }
            }
        }, mBaseClass, mObjBasePojo, mItemViewUtils);
        // onLoadMore increments mCurrentPage before onPageLoad, so the request already carries the
        // next page number. For example, after page 1 the next request sends page 2.
        item_detail_fragment_rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        item_detail_fragment_rc.setAdapter(mCommentListAdapter);
        item_detail_fragment_rc.useDefaultLoadMore();
        item_detail_fragment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCurrentPage = mCurrentPage + 1;
                onPageLoad();
            }
        });
        // Requests page 1 as soon as the list is wired. The rows arrive later through
        // CommentHandler code 1793, or an empty result through 1792.
        onPageLoad();

        // The window decor view is where RootOnGlobalLayoutListener measures the visible frame to
        // detect the keyboard.
        View activityRoot = getActivity().getWindow().getDecorView();
        item_detail_fragment_root_v = view.findViewById(R.id.item_detail_fragment_root_v);//总根容器
        item_detail_fragment_comment_add_pic = view.findViewById(R.id.item_detail_fragment_comment_add_pic);
        item_detail_fragment_comment_add_img = view.findViewById(R.id.item_detail_fragment_comment_add_img);
        item_detail_fragment_comment_img_containner = view.findViewById(R.id.item_detail_fragment_comment_img_containner);//图片容器
        item_detail_fragment_comment_img_iv = view.findViewById(R.id.item_detail_fragment_comment_img_iv);
        View item_detail_fragment_comment_img_cancel_container = view.findViewById(R.id.item_detail_fragment_comment_img_cancel_container);
        item_detail_fragment_comment_emoji_vp = view.findViewById(R.id.item_detail_fragment_comment_emoji_vp);
        item_detail_fragment_loading_v = view.findViewById(R.id.item_detail_fragment_loading_v);
        item_detail_fragment_comment_tool_bar = view.findViewById(R.id.item_detail_fragment_comment_tool_bar);//工具栏
        item_detail_fragment_comment_add_emoji = view.findViewById(R.id.item_detail_fragment_comment_add_emoji);
        item_detail_fragment_comment_submit = view.findViewById(R.id.item_detail_fragment_comment_submit);//提交栏
        item_detail_fragment_comment_emoji_container = view.findViewById(R.id.item_detail_fragment_comment_emoji_container);
        item_detail_fragment_ev_comment = view.findViewById(R.id.item_detail_fragment_ev_comment);
        // With comments turned off, the input and its parent are made INVISIBLE rather than GONE,
        // so they keep their space in the layout.
        if (!AppUtils.APP_ENABLE_COMMENT) {
            //隐藏发送评论的按钮
            item_detail_fragment_ev_comment.setVisibility(View.INVISIBLE);
            View p = view.findViewById(R.id.item_detail_fragment_ev_comment_p);
            p.setVisibility(View.INVISIBLE);
        }
        // Runs when the comment field reports a back key. The emoji container's tag and the tool
        // bar's visibility pick one of three paths: close the emoji panel, close the keyboard, or
        // leave the field and go back.
        item_detail_fragment_ev_comment.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event, View view) {
                // The tag under tag_string_1 holds "show" or "hide" for the emoji panel. It is set
                // at the end of initView setup and changed only by the emoji button and this
                // listener.
                String tag = (String) item_detail_fragment_comment_emoji_container.getTag(R.string.tag_string_1);
                if ("show".equalsIgnoreCase(tag)) {
                    if (item_detail_fragment_comment_tool_bar.getVisibility() == View.VISIBLE) {
                        item_detail_fragment_comment_tool_bar.setVisibility(View.GONE);
                    }
                    // A height of 0 collapses the panel. This is the same state the layout
                    // listener gives it when the keyboard hides while the panel is not shown.
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container.getLayoutParams();
                    linearLayoutParams.height = 0;
                    item_detail_fragment_comment_emoji_container.setLayoutParams(linearLayoutParams);
                    item_detail_fragment_comment_add_emoji.setImageResource(R.mipmap.ic_add_emoji);
                    item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "hide");

                    // After 200 ms the field takes focus again. The reply target and hint are
                    // reset only when both the text and the picture are empty, so a draft keeps
                    // its "@" target.
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item_detail_fragment_ev_comment.setFocusable(true);
                            item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                            item_detail_fragment_ev_comment.requestFocus();
                            if ("".equalsIgnoreCase(DataUtils.getEditText(item_detail_fragment_ev_comment)) && "".equalsIgnoreCase(mImg)) {
                                mPid = -1;
                                item_detail_fragment_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200L);
                } else if ("hide".equalsIgnoreCase(tag) && isTanchu()) {
                    ScreenUtils.hideKeyboard(getActivity(), item_detail_fragment_ev_comment);

                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item_detail_fragment_ev_comment.setFocusable(true);
                            item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                            item_detail_fragment_ev_comment.requestFocus();
                            if ("".equalsIgnoreCase(DataUtils.getEditText(item_detail_fragment_ev_comment)) && "".equalsIgnoreCase(mImg)) {
                                mPid = -1;
                                item_detail_fragment_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200L);
                } else {
                    // Neither the panel nor the keyboard is open. Focus moves to the root
                    // container so the field loses it, and dokeyback then acts as a normal back
                    // press.
                    if ("".equalsIgnoreCase(DataUtils.getEditText(item_detail_fragment_ev_comment)) && "".equalsIgnoreCase(mImg)) {
                        mPid = -1;
                        item_detail_fragment_ev_comment.setHint("自古评论出人才...");
                    }
                    //将EditText关了
                    item_detail_fragment_root_v.setFocusable(true);
                    item_detail_fragment_root_v.setFocusableInTouchMode(true);
                    item_detail_fragment_root_v.requestFocus();
                    ScreenUtils.dokeyback();

                }

            }
        });
        // Only afterTextChanged is used, so the submit colour is recomputed after every edit,
        // including the setText("") after a successful save.
        item_detail_fragment_ev_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmit();
            }
        });
        // Sends the draft in up to three steps: an optional compression, an optional upload, and
        // then saveComment. The upload results arrive in CommentHandler, and its upload cases call
        // saveComment themselves.
        item_detail_fragment_comment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editText = DataUtils.getEditText(item_detail_fragment_ev_comment);
                // A comment needs non-empty text or an attached picture. Text is not trimmed here,
                // so text made only of spaces passes this check even though checkSubmit greys the
                // button for it.
                if ((editText != null && !"".equals(editText)) || (mImg != null && !"".equalsIgnoreCase(mImg))) {
                    ScreenUtils.hideKeyboard(getActivity(), item_detail_fragment_ev_comment);
                    if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                        // The extension test is case-insensitive, so "A.JPG" is compressed first.
                        // Any other extension, such as ".gif", skips compression and goes through
                        // getUploadGIF unchanged.
                        if (mImg.toLowerCase().endsWith(".jpg") || mImg.toLowerCase().endsWith(".png") || mImg.toLowerCase().endsWith(".jpeg")) {
                            List<File> photoList = new ArrayList<>();
                            photoList.add(new File(mImg));
                            // Luban's ignoreBy(100) leaves files under 100 KB uncompressed. The
                            // output goes to ImageUtils.getLubanPath().
                            Luban.with(getActivity()).load(photoList).ignoreBy(100).setTargetDir(ImageUtils.getLubanPath()).setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    // mImg now points at the compressed file. If this save
                                    // succeeds, the handler clears mImg; if it fails, the draft
                                    // keeps the compressed path.
                                    mImg = file.getAbsolutePath();
                                    List<String> photoList = new ArrayList<>();
                                    photoList.add(mImg);
                                    new Weburl().getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_huifu.php", photoList, mCommentHandler);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // If compression fails, the picture is dropped and only the
                                    // text is saved. With no text, the save sends an empty msg.
                                    mImg = "";
                                    saveComment();
                                }
                            }).launch();
                        } else {
                            List<String> photoList = new ArrayList<>();
                            photoList.add(mImg);
                            new Weburl().getUploadGIF(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_huifu.php", photoList, mCommentHandler);
                        }
                    } else {
                        // No picture attached: the text is saved directly, with no upload step.
                        saveComment();
                    }
                } else {
                    Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The image view's tag_string_2 mirrors mImg. RootOnGlobalLayoutListener reads this tag,
        // not mImg, to decide whether to show the picture container. Every place that sets or
        // clears mImg in the UI also updates this tag.
        item_detail_fragment_comment_img_iv.setTag(R.string.tag_string_2, "");
        // Asks for storage permission, then lets the user choose one picture (the count passed to
        // choosePhoto is 1). A denied request only shows a toast.
        item_detail_fragment_comment_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择照片
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean isAllGranted) {
                        if (isAllGranted) {
                            PicUtils mPicUtils = new PicUtils(getActivity());
                            mPicUtils.choosePhoto(new PicUtils.ChoosePhotoListener() {
                                @Override
                                public void chooseBack(List<String> flashImages) {
                                    // An empty or null result clears the tag and hides the
                                    // preview. mImg itself is left as it was in that case.
                                    if (flashImages != null && flashImages.size() > 0) {
                                        mImg = flashImages.get(0);
                                        Glide.with(ItemDetailBaseFragment.this.getActivity())
                                                .load(mImg)
                                                .apply(glideOptions2)
                                                .into(item_detail_fragment_comment_img_iv);
                                        item_detail_fragment_comment_img_iv.setTag(R.string.tag_string_2, mImg);
                                        item_detail_fragment_comment_img_containner.setVisibility(View.VISIBLE);
                                    } else {
                                        //没有数据返回
                                        item_detail_fragment_comment_img_iv.setTag(R.string.tag_string_2, "");
                                        item_detail_fragment_comment_img_containner.setVisibility(View.GONE);
                                    }
                                    // The keyboard is reopened only while the emoji panel is
                                    // hidden. With the panel showing, the keyboard stays down so
                                    // the panel remains in its place.
                                    String showorhide = (String) item_detail_fragment_comment_emoji_container.getTag(R.string.tag_string_1);
                                    if ("hide".equalsIgnoreCase(showorhide)) {//隐藏显示键盘
                                        ScreenUtils.showKeyboard(getActivity(), item_detail_fragment_ev_comment);
                                    }
                                    mCommentHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            item_detail_fragment_ev_comment.setFocusable(true);
                                            item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                                            item_detail_fragment_ev_comment.requestFocus();
                                        }
                                    }, 200L);
                                    // Recolours the submit button now that a picture may be
                                    // attached, because attaching a picture does not trigger the
                                    // text watcher.
                                    checkSubmit();
                                }
                            }, 1);
                        } else {
                            Toast.makeText(getActivity(), "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        // The tag and mImg are cleared together, so the layout listener and the submit logic agree
        // that no picture is attached.
        item_detail_fragment_comment_img_cancel_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除
                item_detail_fragment_comment_img_iv.setTag(R.string.tag_string_2, "");
                mImg = "";
                item_detail_fragment_comment_img_containner.setVisibility(View.GONE);
            }
        });
        // Starts the panel state as "hide". Every reader of tag_string_1 compares against "show"
        // or "hide" in any case.
        item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
        // Switches between the keyboard and the emoji panel in the same space, using the tag and
        // the keyboard-sized height that RootOnGlobalLayoutListener stores on the container.
        item_detail_fragment_comment_add_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String showorhide = (String) item_detail_fragment_comment_emoji_container.getTag(R.string.tag_string_1);
                // Switching back to the keyboard: the tag only turns to "hide" after 200 ms. The
                // keyboard-shown branch of the layout listener does not read the tag, so the order
                // here does not affect it.
                if ("show".equalsIgnoreCase(showorhide)) {
                    item_detail_fragment_comment_add_emoji.setImageResource(R.mipmap.ic_add_emoji);

                    ScreenUtils.showKeyboard(getActivity(), item_detail_fragment_ev_comment);
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                            item_detail_fragment_ev_comment.setFocusable(true);
                            item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                            item_detail_fragment_ev_comment.requestFocus();
                        }
                    }, 200L);
                } else {
                    // The tag becomes "show" before the keyboard is hidden. When the keyboard goes
                    // away, the layout listener sees "show" and returns early. This keeps the
                    // container at the keyboard's height so the panel fills that space instead of
                    // collapsing.
                    item_detail_fragment_comment_add_emoji.setImageResource(R.mipmap.ic_add_key);
                    item_detail_fragment_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    ScreenUtils.hideKeyboard(getActivity(), item_detail_fragment_ev_comment);
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)
                                    item_detail_fragment_comment_emoji_container.getLayoutParams();
                            // The container height is the keyboard height last stored by the
                            // layout listener. For example, 800 px minus 60 dp (180 px at density
                            // 3) gives 620 px for the emoji pages. If the keyboard never opened,
                            // the height is 0, the result is negative, and no pages are built.
                            int emojiHeight = linearLayoutParams.height;
                            int appSize = emojiHeight - ScreenUtils.dip2px(getActivity(), (float) 60);
                            if (appSize > 0) {
                                EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(getActivity(), appSize, item_detail_fragment_ev_comment);
                                ImageView bezRound_1 = item_detail_fragment_comment_emoji_container.findViewById(R.id.item_detail_fragment_comment_emoji_bezRound_1);
                                ImageView bezRound_2 = item_detail_fragment_comment_emoji_container.findViewById(R.id.item_detail_fragment_comment_emoji_bezRound_2);
                                ImageView bezRound_3 = item_detail_fragment_comment_emoji_container.findViewById(R.id.item_detail_fragment_comment_emoji_bezRound_3);
                                ImageView bezRound_4 = item_detail_fragment_comment_emoji_container.findViewById(R.id.item_detail_fragment_comment_emoji_bezRound_4);
                                // The first dot is selected at start, since the pager shows page 0
                                // after a new adapter is set.
                                bezRound_1.setImageResource(R.drawable.shape_emoji_circle_sel);
                                bezRound_2.setImageResource(R.drawable.shape_emoji_circle_nor);
                                bezRound_3.setImageResource(R.drawable.shape_emoji_circle_nor);
                                bezRound_4.setImageResource(R.drawable.shape_emoji_circle_nor);
                                //emoji显示
                                item_detail_fragment_comment_emoji_vp.setAdapter(emojiPagerAdapter);
                                item_detail_fragment_comment_emoji_vp.setOffscreenPageLimit(6);
                                item_detail_fragment_comment_emoji_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        ImageView bezRound_1 = item_detail_fragment_comment_emoji_container.findViewById(R.id.item_detail_fragment_comment_emoji_bezRound_1);
                                        ImageView bezRound_2 = item_detail_fragment_comment_emoji_container.findViewById(R.id.item_detail_fragment_comment_emoji_bezRound_2);
                                        ImageView bezRound_3 = item_detail_fragment_comment_emoji_container.findViewById(R.id.item_detail_fragment_comment_emoji_bezRound_3);
                                        ImageView bezRound_4 = item_detail_fragment_comment_emoji_container.findViewById(R.id.item_detail_fragment_comment_emoji_bezRound_4);
                                        bezRound_1.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        bezRound_2.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        bezRound_3.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        bezRound_4.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        if (position == 0) {
                                            bezRound_1.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        } else if (position == 1) {
                                            bezRound_2.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        } else if (position == 2) {
                                            bezRound_3.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        } else if (position == 3) {
                                            bezRound_4.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                                emojiPagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }, 200L);
                }
            }
        });
        // Asks for storage and camera permission, creates an empty .jpg file, and has PicUtils
        // take a photo into it. The chosen path then flows into the same preview and tag handling
        // as the picture picker.
        item_detail_fragment_comment_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean isAllGranted) {
                        if (isAllGranted) {
                            //拍照
                            String tak = Environment.getExternalStorageDirectory() + "/" + AppUtils.PATH_ID;
                            File path = new File(tak);
                            if (!path.exists()) {
                                path.mkdirs();
                            }
                            try {
                                // The file name is the current time in milliseconds plus ".jpg".
                                // createNewFile creates the empty file that the camera output URI
                                // points to.
                                File outputImage = new File(tak, System.currentTimeMillis() + ".jpg");
                                outputImage.createNewFile();
                                if (Build.VERSION.SDK_INT >= 24) {
                                    mTakePhotoUri = FileProvider.getUriForFile(getActivity(), AppUtils.PROVIDER_ID, outputImage);
                                } else {
                                    mTakePhotoUri = Uri.fromFile(outputImage);
                                }
                                PicUtils mPicUtils = new PicUtils(getActivity());
                                mPicUtils.takePhoto(mTakePhotoUri, new PicUtils.TakePhotoListener() {
                                    @Override
                                    public void takeBack(String imagePath) {
                                        // A new photo replaces any picture already attached, since
                                        // the draft holds at most one.
                                        mImg = imagePath;//只能有一个
                                        if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                                            Glide.with(getActivity())
                                                    .load(mImg)
                                                    .apply(glideOptions2)
                                                    .into(item_detail_fragment_comment_img_iv);
                                            item_detail_fragment_comment_img_iv.setTag(R.string.tag_string_2, mImg);
                                            item_detail_fragment_comment_img_containner.setVisibility(View.VISIBLE);
                                        } else {
                                            //没有数据返回
                                            item_detail_fragment_comment_img_iv.setTag(R.string.tag_string_2, "");
                                            item_detail_fragment_comment_img_containner.setVisibility(View.GONE);
                                        }
                                        String showorhide = (String) item_detail_fragment_comment_emoji_container.getTag(R.string.tag_string_1);
                                        if ("hide".equalsIgnoreCase(showorhide)) {//隐藏显示键盘
                                            ScreenUtils.showKeyboard(getActivity(), item_detail_fragment_ev_comment);
                                        }
                                        mCommentHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                item_detail_fragment_ev_comment.setFocusable(true);
                                                item_detail_fragment_ev_comment.setFocusableInTouchMode(true);
                                                item_detail_fragment_ev_comment.requestFocus();
                                            }
                                        }, 200L);
                                        checkSubmit();
                                    }
                                });
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "缺少相关权限,拍照失败!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "缺少必要权限,无法启用拍照功能!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        });
        // The listener receives the decor view for measuring and the comment edit container for
        // finding the composer views. It is registered on the root view's tree observer.
        globalLayoutListener = new RootOnGlobalLayoutListener(activityRoot, item_detail_fragment_commentEditContainer);
        item_detail_fragment_root_v.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // hasGz values 1 and 2 get the grey gz_y style, each with its own label. Every other
        // value, including -1 and 0, gets the default gz style and label.
        int hasgz = mObjBasePojo.getHasGz();
        if (hasgz == 1) {
            item_detail_fragment_gz_tv.setText("已关注");
            item_detail_fragment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            item_detail_fragment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
        } else if (hasgz == 2) {
            item_detail_fragment_gz_tv.setText("互关注");
            item_detail_fragment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
            item_detail_fragment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
        } else {
            item_detail_fragment_gz_tv.setText("关注");
            item_detail_fragment_gz_tv.setBackgroundResource(R.drawable.shape_buttom_gz);
            item_detail_fragment_gz_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGz));
        }

        // The gz button is hidden only when a logged-in user is the item's author. The uid is
        // parsed as an integer. An item of another pojo type keeps itemUserId at -1, so the button
        // stays visible.
        String uidStr = DataUtils.getUid(getActivity());
        if (uidStr != null && !"".equalsIgnoreCase(uidStr.trim())) {
            Integer uid = Integer.parseInt(uidStr);
            Integer itemUserId = -1;
            if (mObjBasePojo instanceof JiongPojo) {
                itemUserId = ((JiongPojo) mObjBasePojo).getUserid();
            }
            if (mObjBasePojo instanceof ShfPojo) {
                itemUserId = ((ShfPojo) mObjBasePojo).getUserid();
            }
            if (mObjBasePojo instanceof DzhPojo) {
                itemUserId = ((DzhPojo) mObjBasePojo).getUserid();
            }
            if (uid.intValue() == itemUserId.intValue()) {
                item_detail_fragment_gz_tv.setVisibility(View.GONE);
            } else {
                item_detail_fragment_gz_tv.setVisibility(View.VISIBLE);
            }
        } else {
            item_detail_fragment_gz_tv.setVisibility(View.VISIBLE);
        }
        // A click with no logged-in user does nothing and, unlike zan and sc, does not open the
        // login page. States cycle -1→1, 0→2, 1→-1 and 2→0; the first two call addGz and the last
        // two deleteGz. For example, hasGz 0 shows the label used for state 2 and stores 2. Any
        // other value changes nothing.
        item_detail_fragment_gz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = DataUtils.getUid(getActivity());
                if (userId == null || "".equalsIgnoreCase(userId)) {
                    return;
                }

                int hasgz = mObjBasePojo.getHasGz();
                Integer itemUserId = -1;
                if (mObjBasePojo instanceof JiongPojo) {
                    itemUserId = ((JiongPojo) mObjBasePojo).getUserid();
                }
                if (mObjBasePojo instanceof ShfPojo) {
                    itemUserId = ((ShfPojo) mObjBasePojo).getUserid();
                }
                if (mObjBasePojo instanceof DzhPojo) {
                    itemUserId = ((DzhPojo) mObjBasePojo).getUserid();
                }

                TextView conventView = (TextView) view;
                // The mirrored view held by ItemViewUtils may be null, so each branch checks
                // before copying the new label and style onto it.
                TextView conventView2 = mItemViewUtils.getCzView();
                if (hasgz == -1) {
                    conventView.setText("已关注");
                    conventView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    conventView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                    //同步也需要改变
                    if (conventView2 != null) {
                        conventView2.setText("已关注");
                        conventView2.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        conventView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                    }
                    mObjBasePojo.setHasGz(1);
                    ActionUtils.addGz(itemUserId, getActivity());
                } else if (hasgz == 0) {
                    conventView.setText("互关注");
                    conventView.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    conventView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                    //同步也需要改变
                    if (conventView2 != null) {
                        conventView2.setText("互关注");
                        conventView2.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                        conventView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                    }
                    mObjBasePojo.setHasGz(2);
                    ActionUtils.addGz(itemUserId, getActivity());
                } else if (hasgz == 1) {
                    conventView.setText("关注");
                    conventView.setBackgroundResource(R.drawable.shape_buttom_gz);
                    conventView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGz));
                    if (conventView2 != null) {
                        conventView2.setText("关注");
                        conventView2.setBackgroundResource(R.drawable.shape_buttom_gz);
                        conventView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGz));
                    }

                    mObjBasePojo.setHasGz(-1);
                    ActionUtils.deleteGz(itemUserId, getActivity());
                } else if (hasgz == 2) {
                    conventView.setText("关注");
                    conventView.setBackgroundResource(R.drawable.shape_buttom_gz);
                    conventView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGz));
                    if (conventView2 != null) {
                        conventView2.setText("关注");
                        conventView2.setBackgroundResource(R.drawable.shape_buttom_gz);
                        conventView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGz));
                    }


                    mObjBasePojo.setHasGz(0);
                    ActionUtils.deleteGz(itemUserId, getActivity());
                }
            }
        });
        //点赞
        if (mObjBasePojo.getHasZan() == 0) {
            item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_article_ding);
            item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
        } else {
            item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_article_ding_sel);
            item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
        }
        // The initial count is formatted by DataUtils.getZanStr when positive. A count of 0 or
        // less leaves the text empty.
        int zancnt = mObjBasePojo.getZanCnt();
        if (zancnt > 0) {
            item_detail_fragment_bottom_action_zan_tv.setText(DataUtils.getZanStr(zancnt));
        } else {
            item_detail_fragment_bottom_action_zan_tv.setText("");
        }
        // These tags attach the pojo, the root emoji view and the edit container to the zan icon
        // itself, the same view that DianzanOnTouchListener receives below.
        item_detail_fragment_bottom_action_zan_iv.setTag(R.string.tag_dianzan_pojo, mObjBasePojo);
        item_detail_fragment_bottom_action_zan_iv.setTag(R.string.tag_dianzan_AcodeEmojiView, item_detail_fragment_root_v);
        item_detail_fragment_bottom_action_zan_iv.setTag(R.string.tag_dianzan_parentView, item_detail_fragment_commentEditContainer);
        item_detail_fragment_bottom_action_zan_iv.setTag(R.string.tag_bt_m, mObjBasePojo);
        // Without a logged-in user this opens the login page. Otherwise it flips hasZan, adjusts
        // the count, updates the icon and text, and calls ActionUtils.
        item_detail_fragment_bottom_action_zan_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                } else {
                    // Adding: a count of 4 becomes 5 and is shown as the plain number "5".
                    if (mObjBasePojo.getHasZan() == 0) {
                        mObjBasePojo.setHasZan(1);
                        int zanCnt = mObjBasePojo.getZanCnt();
                        zanCnt++;
                        mObjBasePojo.setZanCnt(zanCnt);
                        item_detail_fragment_bottom_action_zan_tv.setText("" + zanCnt);
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_article_ding_sel);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                        ActionUtils.addZan(mObjBasePojo.getId(), mObjBasePojo.getBaseClass(), getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                    } else {
                        // Removing: the count is clamped at 0, so a count of 1 drops to 0 and
                        // shows an empty label. The four like buttons in the ItemViewUtils
                        // container are also unchecked without animation.
                        mObjBasePojo.setHasZan(0);
                        int zanCnt = mObjBasePojo.getZanCnt();
                        zanCnt--;
                        if (zanCnt < 0) {
                            zanCnt = 0;
                        }
                        mObjBasePojo.setZanCnt(zanCnt);
                        if (zanCnt > 0) {
                            item_detail_fragment_bottom_action_zan_tv.setText("" + zanCnt);
                        } else {
                            item_detail_fragment_bottom_action_zan_tv.setText("");
                        }
                        item_detail_fragment_bottom_action_zan_iv.setImageResource(R.mipmap.ic_article_ding);
                        item_detail_fragment_bottom_action_zan_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                        ActionUtils.deleteZan(mObjBasePojo.getId(), getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                        //取消掉其他的选项
                        View mBtViewContainer = mItemViewUtils.getmBtViewContainer();
                        if (mBtViewContainer != null) {
                            MyLikeView item_bt_detail_v1_iv = mBtViewContainer.findViewById(R.id.item_bt_detail_v1_iv);
                            TextView item_bt_detail_v1_tv = mBtViewContainer.findViewById(R.id.item_bt_detail_v1_tv);
                            MyLikeView item_bt_detail_v2_iv = mBtViewContainer.findViewById(R.id.item_bt_detail_v2_iv);
                            TextView item_bt_detail_v2_tv = mBtViewContainer.findViewById(R.id.item_bt_detail_v2_tv);
                            MyLikeView item_bt_detail_v3_iv = mBtViewContainer.findViewById(R.id.item_bt_detail_v3_iv);
                            TextView item_bt_detail_v3_tv = mBtViewContainer.findViewById(R.id.item_bt_detail_v3_tv);
                            MyLikeView item_bt_detail_v4_iv = mBtViewContainer.findViewById(R.id.item_bt_detail_v4_iv);
                            TextView item_bt_detail_v4_tv = mBtViewContainer.findViewById(R.id.item_bt_detail_v4_tv);
                            item_bt_detail_v1_iv.setCheckedWithoutAnimator(false);
                            item_bt_detail_v1_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                            item_bt_detail_v2_iv.setCheckedWithoutAnimator(false);
                            item_bt_detail_v2_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                            item_bt_detail_v3_iv.setCheckedWithoutAnimator(false);
                            item_bt_detail_v3_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                            item_bt_detail_v4_iv.setCheckedWithoutAnimator(false);
                            item_bt_detail_v4_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                        }
                    }
                }
            }
        });
        // The touch listener is added alongside the click listener and gets the same icon view
        // that carries the tags above.
        item_detail_fragment_bottom_action_zan_iv.setOnTouchListener(new DianzanOnTouchListener(item_detail_fragment_bottom_action_zan_iv, getActivity()));
        //收藏
        if (mObjBasePojo.getHasSc() == 0) {
            item_detail_fragment_bottom_action_sc_iv.setCheckedWithoutAnimator(false);
        } else {
            item_detail_fragment_bottom_action_sc_iv.setCheckedWithoutAnimator(true);
        }
        // Requires a logged-in user. The flag is flipped and sent through ActionUtils first, then
        // toggle() flips the view, so the view and the flag stay in step. Only adding shows a
        // toast.
        item_detail_fragment_bottom_action_sc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
                } else {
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

        // Opens the share sheet through mBottomSheetOpenListener, which creates MyShareHandle on
        // the first click.
        view.findViewById(R.id.item_detail_fragment_bottom_action_share_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "000", Toast.LENGTH_SHORT).show();

                mBottomSheetOpenListener.openShare(mObjBasePojo);
            }
        });

        //标签和toushi
        LinearLayout item_detail_fragment_head_user_biaoqian_container = view.findViewById(R.id.item_detail_fragment_head_user_biaoqian_container);//标签容器
        ImageView item_detail_fragment_head_user_toushi_iv = view.findViewById(R.id.item_detail_fragment_head_user_toushi_iv);
        View item_detail_fragment_head_user_vip_iv = view.findViewById(R.id.item_detail_fragment_head_user_vip_iv);
        //图片ID
        String toushi = mObjBasePojo.getToushi();
        if (toushi != null && !"".equalsIgnoreCase(toushi)) {
            String imgUrl_2 = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushi + ".png";
            Glide.with(getActivity()).load(imgUrl_2).apply(glideOptions2).into(item_detail_fragment_head_user_toushi_iv);
        } else {
            String imgUrl_2 = "";
            Glide.with(getActivity()).load(imgUrl_2).apply(glideOptions2).into(item_detail_fragment_head_user_toushi_iv);
        }
        //图片ID对应的URL_1
        String biaoQian = mObjBasePojo.getBiaoqian();
        // The container is emptied first, so building it again never doubles the images.
        item_detail_fragment_head_user_biaoqian_container.removeAllViews();
        String[] biaoQianSz = null;
        if (biaoQian != null && !"".equalsIgnoreCase(biaoQian)) {
            biaoQianSz = biaoQian.split(",");
            for (String biaoQianUr1 : biaoQianSz) {
                if ("".equalsIgnoreCase(biaoQianUr1) || "0".equalsIgnoreCase(biaoQianUr1)) {
                    continue;
                }
                ImageView jpgOrGif = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, item_detail_fragment_head_user_biaoqian_container, false);
                int index = Integer.parseInt(biaoQianUr1);
                if (index < 1000) {
                    String imgUrl_2 = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoQianUr1 + ".png";
                    Glide.with(getActivity()).load(imgUrl_2).apply(glideOptions2).into(jpgOrGif);
                } else {
                    String imgUrl_2 = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoQianUr1 + ".gif";
                    Glide.with(getActivity()).asGif().load(imgUrl_2).apply(glideOptions2).into(jpgOrGif);
                }
                item_detail_fragment_head_user_biaoqian_container.addView(jpgOrGif);
            }
            item_detail_fragment_head_user_biaoqian_container.requestLayout();
        }
        // A null or non-positive vip value makes the badge INVISIBLE, keeping its space in the
        // header.
        Integer vip = mObjBasePojo.getIsVip();
        if (vip != null && vip > 0) {
            item_detail_fragment_head_user_vip_iv.setVisibility(View.VISIBLE);
        } else {
            item_detail_fragment_head_user_vip_iv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Greys the submit label only when the trimmed text and the trimmed picture path are both
     * empty. For example, "  " with no picture is grey, and "hi" or any picture gives the
     * comment_btn_enable colour. It changes only the colour; the submit click makes its own check.
     */
    private void checkSubmit() {
        String edTextStr = DataUtils.getEditText(item_detail_fragment_ev_comment);
        if (edTextStr == null || "".equals(edTextStr.toString().trim())) {
            if (mImg == null || "".equalsIgnoreCase(mImg.trim())) {
                if (item_detail_fragment_comment_submit != null) {
                    ((TextView) item_detail_fragment_comment_submit.findViewById(R.id.item_detail_fragment_submit_tv)).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey));
                }
                return;
            }
        }
        if (item_detail_fragment_comment_submit != null) {
            ((TextView) item_detail_fragment_comment_submit.findViewById(R.id.item_detail_fragment_submit_tv)).setTextColor(ContextCompat.getColor(getActivity(), R.color.comment_btn_enable));
        }
    }

    //保存提交到服务器
    public void saveComment() {
        String uid = DataUtils.getUid(getActivity());
        if (uid == null || "".equalsIgnoreCase(uid)) {
            ActionUtils.gotoLogin(getActivity(), MainBaseActivity.ITEM_DETAIL_FRAGMENT);
            return;
        }

        String msg = DataUtils.getEditText(item_detail_fragment_ev_comment);
        if (msg == null) {
            msg = "";
        }
        Map<String, String> params = new HashMap<>();
        // pid and rootid both carry mPid, so a reply to comment 15 sends 15 for both, and a
        // top-level comment sends -1 for both.
        params.put("itemid", "" + mItemId);
        params.put("pid", "" + mPid);
        params.put("rootid", "" + mPid);//回复评论用的
        params.put("baseclass", mBaseClass);
        params.put("msg", msg);
        params.put("isactive", "1");
        params.put("userid", DataUtils.getUid(getActivity()));
        // The picture fields are sent only when an upload result exists. Clearing mUploadPojos
        // right away means a failed save cannot resend the same upload on the next try.
        if (mUploadPojos != null && mUploadPojos.size() > 0) {
            UploadPojo uploadPojo = mUploadPojos.get(0);
            params.put("img", uploadPojo.getJpg());
            params.put("width", "" + uploadPojo.getWidth());
            params.put("height", "" + uploadPojo.getHeight());
            mUploadPojos = null;
        }
        item_detail_fragment_loading_v.setVisibility(View.VISIBLE);
        // CommentHandler handles 1795 by clearing the composer and 1794 with a failure toast.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_save_comment.php", params, 1795, 1794, mCommentHandler);
    }

    /**
     * Requests comments for mCurrentPage with mPageSize rows. CommentHandler handles 1793 as a
     * page of comment JSON and 1792 as an empty result. userid is whatever DataUtils.getUid
     * returns, which may be null before login.
     */
    private void onPageLoad() {
        Map<String, String> params = new HashMap<>();
        params.put("itemid", "" + mItemId);
        params.put("page", "" + mCurrentPage);
        params.put("size", "" + mPageSize);
        params.put("userid", DataUtils.getUid(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_comment.php", params, 1793, 1792, mCommentHandler);
    }

    // The comment tool bar is only visible while the keyboard or emoji panel is up
    private boolean isTanchu() {
        return item_detail_fragment_comment_tool_bar.getVisibility() == View.VISIBLE;
    }

    //评论接口
    class CommentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // The first page starts with a header row flagged itemDetailFlag. When
                    // comments are disabled, only that row is added.
                    case 1793:
                        String jsonStr = (String) msg.obj;
                        // mCommentPojoTmps is replaced for each response. When comments are turned
                        // off, the parsed list is still built but never added.
                        List<CommentPojo> commentPojos = SysParse.parseCommentJsonStr(jsonStr);
                        mCommentPojoTmps = new ArrayList<>();
                        if (mCurrentPage == 1) {
                            CommentPojo commentPojoTmp = new CommentPojo();
                            commentPojoTmp.setItemDetailFlag(true);
                            mCommentPojoTmps.add(commentPojoTmp);
                        }
                        if (AppUtils.APP_ENABLE_COMMENT) {
                            mCommentPojoTmps.addAll(commentPojos);
                        }
                        setData();
                        break;
                    // The failed page becomes an empty batch. On page 1, setData then clears the
                    // list and reports no data; on a later page the rows already shown stay.
                    case 1792:
                        mCommentPojoTmps = new ArrayList<>();
                        setData();
                        break;
                    // On failure the draft is kept. On success the composer is cleared, mImg,
                    // mPid and mUploadPojos are reset, and the list is not reloaded.
                    case 1794:
                        item_detail_fragment_loading_v.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "评论失败,请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 1795:
                        Toast.makeText(getActivity(), R.string.save_ok, Toast.LENGTH_SHORT).show();
                        mImg = "";
                        mPid = -1;
                        mUploadPojos = null;
                        item_detail_fragment_ev_comment.setHint("自古评论出人才...");
                        item_detail_fragment_loading_v.setVisibility(View.GONE);
                        // Moving focus to the root container takes it off the comment field, as
                        // the back-key path does.
                        item_detail_fragment_root_v.setFocusable(true);
                        item_detail_fragment_root_v.setFocusableInTouchMode(true);
                        item_detail_fragment_root_v.requestFocus();
                        item_detail_fragment_comment_img_iv.setTag(R.string.tag_string_2, "");
                        if (item_detail_fragment_comment_img_containner.getVisibility() == View.VISIBLE) {
                            item_detail_fragment_comment_img_containner.setVisibility(View.GONE);
                        }
                        if (item_detail_fragment_comment_tool_bar.getVisibility() == View.VISIBLE) {
                            item_detail_fragment_comment_tool_bar.setVisibility(View.GONE);
                        }
                        // Collapsing the emoji panel to height 0 matches the keyboard-hidden path
                        // of the layout listener.
                        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)
                                item_detail_fragment_comment_emoji_container.getLayoutParams();
                        linearLayoutParams.height = 0;
                        item_detail_fragment_comment_emoji_container.setLayoutParams(linearLayoutParams);
                        // Clearing the text fires afterTextChanged, so checkSubmit greys the
                        // button again now that mImg is also empty.
                        item_detail_fragment_ev_comment.setText("");

                        break;


                    // Upload success: the parsed list is stored and saveComment sends its first
                    // entry's jpg, width and height with the text.
                    case 2305:
                    case 2307:
                        //拿到里面的实体
                        String uploadJsonStr = (String) msg.obj;
                        List<UploadPojo> uploadPojos = SysParse.parUploadJsonStr(uploadJsonStr);
                        mUploadPojos = uploadPojos;
                        saveComment();
                        break;

                    // Upload failure: the picture is dropped and the comment is saved with its
                    // text alone.
                    case 2304:
                    case 2306:
                        mImg = "";
                        mUploadPojos = null;
                        saveComment();
                        break;

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Page 1 replaces the list and later pages append to it. Page 1 always carries the header
     * row, so its tmp list is empty only on failure.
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

    @Override
    public void onDestroyView() {
        if (globalLayoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //判断键盘收起来的方法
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
                Rect rect = new Rect();
                // The visible frame's bottom moves up while the keyboard is open. For example,
                // with WINDOWS_HEIGHT 2000 and rect.bottom 1200, keyH is 800; it is 0 only when
                // rect.bottom equals WINDOWS_HEIGHT. Any nonzero value, including a negative one,
                // takes the keyboard branch.
                mDecorView.getWindowVisibleDisplayFrame(rect);
                //获取屏幕高度
                int screenHigh = mDecorView.getContext().getResources().getDisplayMetrics().heightPixels;
                //获取除去屏幕高度和键盘高度（或者虚拟键盘高度）之差
                int keyH = (MainBaseActivity.WINDOWS_HEIGHT - rect.bottom);

                RelativeLayout item_detail_fragment_comment_emoji_container_1 = mContentView.findViewById(R.id.item_detail_fragment_comment_emoji_container);
                if (keyH != 0) {//键盘出现
                    View submitTextView = mContentView.findViewById(R.id.item_detail_fragment_comment_submit);
                    View rl_botton_ge2 = mContentView.findViewById(R.id.item_detail_fragment_bottom_action_ly);
                    View item_detail_fragment_comment_img_containner_1 = mContentView.findViewById(R.id.item_detail_fragment_comment_img_containner);
                    View item_detail_fragment_comment_img_iv_1 = mContentView.findViewById(R.id.item_detail_fragment_comment_img_iv);
                    View item_detail_fragment_comment_tool_bar_1 = mContentView.findViewById(R.id.item_detail_fragment_comment_tool_bar);
                    // The picture preview follows the image view's tag_string_2, which the picker,
                    // camera, cancel and save paths keep in step with mImg.
                    String imgPath = (String) item_detail_fragment_comment_img_iv_1.getTag(R.string.tag_string_2);
                    if (imgPath != null && !"".equalsIgnoreCase(imgPath)) {
                        item_detail_fragment_comment_img_containner_1.setVisibility(View.VISIBLE);
                    } else {
                        item_detail_fragment_comment_img_containner_1.setVisibility(View.GONE);
                    }
                    int toolBarStatus = item_detail_fragment_comment_tool_bar_1.getVisibility();
                    if (toolBarStatus == View.GONE) {
                        item_detail_fragment_comment_tool_bar_1.setVisibility(View.VISIBLE);
                    }
                    if (rl_botton_ge2.getVisibility() == View.VISIBLE) {
                        rl_botton_ge2.setVisibility(View.GONE);
                    }
                    if (submitTextView.getVisibility() == View.GONE) {
                        submitTextView.setVisibility(View.VISIBLE);
                    }

                    // Storing the keyboard height on the emoji container lets the emoji button
                    // size its pages from it later. When the panel replaces the keyboard, it also
                    // keeps exactly the same height.
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) item_detail_fragment_comment_emoji_container_1.getLayoutParams();
                    linearLayoutParams.height = keyH;
                    item_detail_fragment_comment_emoji_container_1.setLayoutParams(linearLayoutParams);
                } else {//键盘隐藏了

                    // With the panel shown, the keyboard has only made way for it, so the early
                    // return keeps the tool bar and the keyboard-sized container as they are.
                    String showorhidef = (String) item_detail_fragment_comment_emoji_container_1.getTag(R.string.tag_string_1);
                    if ("show".equalsIgnoreCase(showorhidef)) {
                        return;
                    } else {
                        View rl_botton_ge22 = mContentView.findViewById(R.id.item_detail_fragment_bottom_action_ly);
                        View submitTextView2 = mContentView.findViewById(R.id.item_detail_fragment_comment_submit);
                        TextEditTextView ev_comment2 = mContentView.findViewById(R.id.item_detail_fragment_ev_comment);
                        View item_detail_fragment_comment_img_containner_2 = mContentView.findViewById(R.id.item_detail_fragment_comment_img_containner);
                        View item_detail_fragment_comment_img_iv_2 = mContentView.findViewById(R.id.item_detail_fragment_comment_img_iv);
                        View item_detail_fragment_comment_tool_bar_12 = mContentView.findViewById(R.id.item_detail_fragment_comment_tool_bar);
                        String imgPath22 = (String) item_detail_fragment_comment_img_iv_2.getTag(R.string.tag_string_2);
                        String editTextVal = DataUtils.getEditText(ev_comment2);
                        if (imgPath22 != null && !"".equalsIgnoreCase(imgPath22)) {
                            item_detail_fragment_comment_img_containner_2.setVisibility(View.VISIBLE);
                        } else {
                            item_detail_fragment_comment_img_containner_2.setVisibility(View.GONE);
                        }

                        // An empty draft (no picture tag and no text) brings back the bottom
                        // action bar and hides submit. Any draft content keeps submit visible
                        // instead.
                        if ((imgPath22 == null || "".equalsIgnoreCase(imgPath22)) && (editTextVal == null || "".equalsIgnoreCase(editTextVal))) { //代表没有内容
                            rl_botton_ge22.setVisibility(View.VISIBLE);
                            submitTextView2.setVisibility(View.GONE);
                        } else {
                            rl_botton_ge22.setVisibility(View.GONE);
                            submitTextView2.setVisibility(View.VISIBLE);
                        }

                        if (item_detail_fragment_comment_tool_bar_12.getVisibility() == View.VISIBLE) {
                            item_detail_fragment_comment_tool_bar_12.setVisibility(View.GONE);
                        }

                        // Padding on the edit container is reset to zero each time the keyboard
                        // goes away.
                        mContentView.setPadding(0, 0, 0, 0);

                        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)
                                item_detail_fragment_comment_emoji_container_1.getLayoutParams();
                        linearLayoutParams.height = 0;
                        item_detail_fragment_comment_emoji_container_1.setLayoutParams(linearLayoutParams);
                    }


                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
