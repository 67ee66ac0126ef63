/*
 * Drives a bottom-sheet comment panel for one item: it loads comments page by page, lets the user
 * write a top-level comment or a reply, and lets them attach one picture from the gallery or the
 * camera, or type emoji from a paged grid. initCommentView inflates the sheet and wires every
 * listener. Network calls go out through Weburl and come back as numbered messages on the shared
 * CommentHandler, which dispatches them to setData, saveComment or the draft reset. Posting a
 * picture runs in steps: optional compression, then upload, then the save request carrying the
 * upload result. The panel state (mImg, mPid, mCurrentPage, the view tags) is shared by all these
 * callbacks and cleared when the sheet is dismissed.
 */
package com.dralevo.leky.godlibs.widget;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.CommentListAdapter;
import com.dralevo.leky.godlibs.adapter.EmojiPagerAdapter;
import com.dralevo.leky.godlibs.listener.MyOnGlobalLayoutListener;
import com.dralevo.leky.godlibs.listener.ReplyListener;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.pojo.CommentPojo;
import com.dralevo.leky.godlibs.pojo.UploadPojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ImageUtils;
import com.dralevo.leky.godlibs.utils.PermissionUtils;
import com.dralevo.leky.godlibs.utils.PicUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.dralevo.leky.godlibs.widget.bottomsheet.OnSheetDismissedListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * One instance can serve many sheet openings. The constructor registers the dismiss cleanup once,
 * and each initCommentView call inflates a fresh sheet view and rebinds the view fields.
 */
public class MyCommentHandle {
    /**
     * Built once in the constructor and reused for both the gallery and the camera previews.
     */
    private RequestOptions mGlideOptions;
    /**
     * Reset to null on each open; set only by the camera path before the camera is launched.
     */
    private Uri mTakePhotoUri;
    /**
     * Created with the no-argument Handler constructor, so it delivers list, save and upload
     * results on the looper of the thread that built this object.
     */
    private CommentHandler mCommentHandler = new CommentHandler();
    private Activity mContext;
    private SwipeRecyclerView dg_comment_rc;
    private View dg_comment_loading_v;
    private CommentListAdapter mCommentListAdapter;
    /**
     * Sent as "itemid" with both the list request and the save request.
     */
    private Integer mItemId;
    /**
     * One-based page index. Reset to 1 on each open and incremented by the load-more listener
     * before it calls onPageLoad.
     */
    private int mCurrentPage = 1;
    /**
     * Page size sent to the server. setData also uses it to decide whether another page may exist.
     */
    private int mPagerSize = 30;
    /**
     * The list handed to CommentListAdapter. It is replaced with a new list on each open and
     * cleared by setData when page 1 arrives.
     */
    private List<CommentPojo> mCommentsPojos = new ArrayList<>();
    /**
     * Holds the most recently parsed page. It is set to an empty list when the list request fails,
     * so setData always receives a non-null list from the handler.
     */
    private List<CommentPojo> mCommentPojoTmps = new ArrayList<>();
    private BottomSheetLayout mBottomSheetLayout;
    private TextEditTextView dg_comment_ev_comment;
    private View dg_comment_submit;
    private String mCurrentFragment;
    private View dg_comment_add_close;
    private ViewPager dg_comment_emoji_vp;
    private View dg_comment_add_img;
    private View dg_comment_tool_bar;
    private View dg_comment_img_containner;
    private ImageView dg_comment_img_iv;
    private View dg_comment_add_pic;
    private View dg_comment_emoji_container;
    private ImageView dg_comment_add_emoji;
    private View v_bottomSheet;
    private LayoutInflater mLayoutInflater;
    /**
     * Local file path of the attached picture, or "" when none is attached. After a successful
     * compression it is replaced with the compressed file's path.
     */
    private String mImg = "";
    /**
     * Parsed upload response, read once by saveComment and set back to null after its first entry
     * has been copied into the request.
     */
    private List<UploadPojo> mUploadPojos = null;
    /**
     * Kept in a field so the dismiss listener can remove the exact instance added at the end of
     * initCommentView.
     */
    private MyOnGlobalLayoutListener mMyOnGlobalLayoutListener = null;
    /**
     * -1 means a top-level comment. Otherwise it holds the id of the comment being replied to, and
     * it is sent as both "pid" and "rootid".
     */
    private Integer mPid = -1;
    /**
     * Passed to the adapter and sent as "baseclass" when saving.
     */
    private String mBaseClass = "";

    /**
     * Sets up the sheet container and the cleanup that runs on every dismissal. It does not
     * inflate the comment view; that happens in initCommentView.
     */
    public MyCommentHandle(BottomSheetLayout bottomSheetLayout, Activity con, String currentFragment) {
        this.mBottomSheetLayout = bottomSheetLayout;
        // Removes a sheet view left over from an earlier use of the same BottomSheetLayout, so
        // showWithSheetView later starts from an empty container.
        if (mBottomSheetLayout.getSheetView() != null) {
            mBottomSheetLayout.removeView(mBottomSheetLayout.getSheetView());
        }
        this.mLayoutInflater = LayoutInflater.from(con);
        this.mContext = con;
        this.mCurrentFragment = currentFragment;
        this.mBottomSheetLayout.setShouldDimContentView(true);
        // Glide skips its memory cache for the preview and caches all variants on disk.
        mGlideOptions = new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
        // Registered only once, here, so it runs after each dismissal whichever initCommentView
        // call showed the sheet.
        this.mBottomSheetLayout.addOnSheetDismissedListener(new OnSheetDismissedListener() {
            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                // Static flag shared through BottomSheetLayout. It is set true when
                // initCommentView shows the sheet and false here.
                BottomSheetLayout.IS_SHOW = false;
                if (v_bottomSheet != null) {
                    v_bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(mMyOnGlobalLayoutListener);
                }
                // Dropping the adapter and list view lets the old sheet's views be released.
                // setData's null check on dg_comment_rc skips the load-more update when a list
                // response arrives after the sheet has closed.
                mCommentListAdapter = null;
                dg_comment_rc = null;
                mImg = "";
                if (dg_comment_img_iv != null) {
                    Glide.with((Activity) mContext).clear(dg_comment_img_iv);
                    dg_comment_img_iv.setTag(R.string.tag_string_2, "");
                }
                if (dg_comment_emoji_container != null) {
                    LinearLayout.LayoutParams paramemoji = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                    paramemoji.height = 0;
                    dg_comment_emoji_container.setLayoutParams(paramemoji);
                    dg_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                }
            }
        });
    }

    /**
     * Works as a toggle. If the sheet is already showing, the call only dismisses it, and the
     * dismiss listener does the cleanup. Otherwise it builds a new sheet for itemId. The reset
     * fields below are assigned before that check, so they change in both cases.
     */
    public void initCommentView(Integer itemId, String baseClass) {
        this.mBaseClass = baseClass;
        this.mItemId = itemId;
        // Clearing the image path and the reply target here means a reopened sheet never posts
        // with a stale picture or replies to a comment from the previous item.
        this.mImg = "";
        this.mTakePhotoUri = null;
        this.mPid = -1;
        this.mCurrentPage = 1;
        this.mBottomSheetLayout.requestFocus();
        // Toggle branch: nothing below runs, so no view is inflated and no request is sent.
        if (mBottomSheetLayout.isSheetShowing()) {
            this.mBottomSheetLayout.dismissSheet();
            return;
        }
        // Inflated with attachToRoot false. showWithSheetView attaches it below, after the list
        // has been set up.
        v_bottomSheet = mLayoutInflater.inflate(R.layout.dialog_comment, mBottomSheetLayout, false);
        dg_comment_rc = (SwipeRecyclerView) v_bottomSheet.findViewById(R.id.dg_comment_rc);
        dg_comment_rc.setLayoutManager(new LinearLayoutManager(mContext));
        // A fresh list per opening, so the adapter built next never shares rows with an adapter
        // from an earlier sheet.
        mCommentsPojos = new ArrayList<>();
        // The two trailing null arguments and mBaseClass go straight to the adapter. The reply
        // callback is the only path that sets mPid to something other than -1.
        mCommentListAdapter = new CommentListAdapter(mContext, mCommentsPojos, mCurrentFragment, new ReplyListener() {
            @Override
            public void reply(CommentPojo pojo) {
                // Picks the reply target and changes the hint to "@" plus the user name. The
                // target stays until the key-hide listener sees an empty draft and resets it to
                // -1.
                mPid = pojo.getId();
                if (dg_comment_ev_comment != null) {
                    dg_comment_ev_comment.setFocusable(true);
                    dg_comment_ev_comment.setFocusableInTouchMode(true);
                    dg_comment_ev_comment.requestFocus();
                    dg_comment_ev_comment.setHint("@" + pojo.getUserName());
                    ScreenUtils.showKeyboard(mContext, dg_comment_ev_comment);
                }
            }
        }, mBaseClass, null,null);
        dg_comment_rc.setAdapter(mCommentListAdapter);
        // Each load-more event advances mCurrentPage before requesting. A failed request leaves
        // the counter advanced; setData then reports the page as empty.
        dg_comment_rc.useDefaultLoadMore();
        dg_comment_rc.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCurrentPage++;
                onPageLoad();
            }
        });
        //加载评论列表
        onPageLoad();
        // The first list request has already been sent. Its result arrives as a handler message,
        // which is handled after this method returns when it runs on the handler's thread. That is
        // why dg_comment_loading_v can be looked up further down.
        mBottomSheetLayout.showWithSheetView(v_bottomSheet);
        BottomSheetLayout.IS_SHOW = true;
        // The decor view is handed to MyOnGlobalLayoutListener at the end of this method, together
        // with the edit container.
        View decorView = mContext.getWindow().getDecorView();
        dg_comment_ev_comment = (TextEditTextView) v_bottomSheet.findViewById(R.id.dg_comment_ev_comment);
        // Each key-hide event closes one layer: an open emoji panel first, then the tool bar
        // together with the keyboard, and otherwise the whole sheet.
        dg_comment_ev_comment.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event, View view) {
                // The "show"/"hide" tag on the emoji container is the only record of whether the
                // emoji panel is open. Every emoji, picture and key handler reads it.
                String tag = (String) dg_comment_emoji_container.getTag(R.string.tag_string_1);
                if ("show".equalsIgnoreCase(tag)) {
                    if (dg_comment_tool_bar.getVisibility() == View.VISIBLE) {
                        dg_comment_tool_bar.setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams paramemoji = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                    paramemoji.height = 0;
                    dg_comment_emoji_container.setLayoutParams(paramemoji);
                    dg_comment_add_emoji.setImageResource(R.mipmap.ic_add_emoji);

                    dg_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                    // The 200 ms delay lets the layout settle before focus goes back to the edit
                    // box. If the draft has no text and no picture, the reply target and hint go
                    // back to top-level.
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dg_comment_ev_comment.setFocusable(true);
                            dg_comment_ev_comment.setFocusableInTouchMode(true);
                            dg_comment_ev_comment.requestFocus();
                            String comment = DataUtils.getEditText(dg_comment_ev_comment);
                            if ("".equalsIgnoreCase(comment) && "".equalsIgnoreCase(mImg)) {
                                mPid = -1;
                                dg_comment_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200);
                } else if ("hide".equalsIgnoreCase(tag) && isTanchu()) {
                    ScreenUtils.hideKeyboard(mContext, dg_comment_ev_comment);
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dg_comment_ev_comment.setFocusable(true);
                            dg_comment_ev_comment.setFocusableInTouchMode(true);
                            dg_comment_ev_comment.requestFocus();
                            String comment = DataUtils.getEditText(dg_comment_ev_comment);
                            if ("".equalsIgnoreCase(comment) && "".equalsIgnoreCase(mImg)) {
                                mPid = -1;
                                dg_comment_ev_comment.setHint("自古评论出人才...");
                            }
                        }
                    }, 200);
                } else {
                    // Outermost layer: the reply target is cleared on an empty draft and the sheet
                    // is dismissed, which also triggers the constructor's cleanup listener.
                    String comment = DataUtils.getEditText(dg_comment_ev_comment);
                    if ("".equalsIgnoreCase(comment) && "".equalsIgnoreCase(mImg)) {
                        mPid = -1;
                        dg_comment_ev_comment.setHint("自古评论出人才...");
                    }
                    mBottomSheetLayout.dismissSheet();
                }
            }
        });
        // dg_comment_loading_v is made visible right away and hidden by the handler when the first
        // list result arrives, whether it succeeded or failed.
        dg_comment_submit = v_bottomSheet.findViewById(R.id.dg_comment_submit);
        dg_comment_loading_v = v_bottomSheet.findViewById(R.id.dg_comment_loading_v);
        dg_comment_loading_v.setVisibility(View.VISIBLE);
        //设置输入框变化监听
        dg_comment_ev_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit recolours the submit label through checkSubmit.
                checkSubmit();
            }
        });

        // Three submit routes. A .jpg, .png or .jpeg attachment is compressed and then uploaded.
        // Any other attachment is uploaded as it is. With no attachment, the comment is saved
        // directly. Upload results re-enter through the handler, which calls saveComment.
        dg_comment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = DataUtils.getEditText(dg_comment_ev_comment);
                // Rejects the submit with a toast asking for content only when both the text and
                // the picture path are empty.
                if ((comment == null || "".equals(comment)) && (mImg == null || "".equalsIgnoreCase(mImg))) {
                    Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hiding the keyboard and moving focus to the sheet keeps the edit box from
                // holding focus while the request runs.
                ScreenUtils.hideKeyboard(mContext, dg_comment_ev_comment);
                mBottomSheetLayout.setFocusable(true);
                mBottomSheetLayout.setFocusableInTouchMode(true);
                mBottomSheetLayout.requestFocus();
                if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                    // The extension check is case-insensitive because the path is lowered first;
                    // for example, "IMG_1.JPEG" takes the compression route.
                    if (mImg.toLowerCase().endsWith(".jpg") || mImg.toLowerCase().endsWith(".png") || mImg.toLowerCase().endsWith(".jpeg")) {
                        List<File> files = new ArrayList<>();
                        files.add(new File(mImg));
                        // Luban compresses into ImageUtils.getLubanPath(). Files below the
                        // ignoreBy threshold of 100 (kilobytes in Luban) are passed through
                        // without compression.
                        Luban.with(mContext).load(files).ignoreBy(100).setTargetDir(ImageUtils.getLubanPath()).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // From here on mImg points at the compressed copy, and that copy
                                // is the file uploaded to the reply-upload endpoint.
                                mImg = file.getAbsolutePath();
                                List<String> jpgs = new ArrayList<>();
                                jpgs.add(mImg);
                                new Weburl().getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_huifu.php"
                                        , jpgs, mCommentHandler);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // If compression fails, the picture is dropped and the text alone
                                // is saved.
                                mImg = "";
                                saveComment();
                            }
                        }).launch();
                    } else {
                        // Non-JPEG/PNG files take the separate GIF upload call with the same
                        // endpoint and handler.
                        List<String> gifs = new ArrayList<>();
                        gifs.add(mImg);
                        new Weburl().getUploadGIF(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_huifu.php", gifs, mCommentHandler);
                    }
                } else {
                    // Text-only comment: no upload step, so mUploadPojos stays null and no picture
                    // fields are sent.
                    saveComment();
                }
            }
        });
        dg_comment_add_close = v_bottomSheet.findViewById(R.id.dg_comment_add_close);
        dg_comment_emoji_vp = (ViewPager) v_bottomSheet.findViewById(R.id.dg_comment_emoji_vp);
        dg_comment_add_pic = v_bottomSheet.findViewById(R.id.dg_comment_add_pic);
        dg_comment_add_img = v_bottomSheet.findViewById(R.id.dg_comment_add_img);
        dg_comment_tool_bar = v_bottomSheet.findViewById(R.id.dg_comment_tool_bar);
        dg_comment_img_containner = v_bottomSheet.findViewById(R.id.dg_comment_img_containner);
        dg_comment_img_iv = (ImageView) v_bottomSheet.findViewById(R.id.dg_comment_img_iv);
        View dg_comment_img_cancel_container = v_bottomSheet.findViewById(R.id.dg_comment_img_cancel_container);
        // The path tag on the preview mirrors mImg. It is cleared on cancel, on a successful save
        // and on dismiss.
        dg_comment_img_iv.setTag(R.string.tag_string_2, "");
        dg_comment_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is requested first. Only a granted result opens the gallery,
                // and any exception thrown while opening it becomes a toast.
                PermissionUtils permissionUtils = new PermissionUtils(mContext, new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean ok) {
                        if (!ok) {
                            Toast.makeText(mContext, "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                        } else {
                            //选择图片
                            try {
                                ScreenUtils.hideKeyboard(mContext, dg_comment_ev_comment);
                                PicUtils picUtils = new PicUtils(mContext);
                                picUtils.choosePhoto(new PicUtils.ChoosePhotoListener() {
                                    @Override
                                    public void chooseBack(List<String> absoluteFilePaths) {
                                        // Only the first chosen path is kept; an empty or null
                                        // result detaches any previous picture.
                                        if (absoluteFilePaths != null && absoluteFilePaths.size() > 0) {
                                            mImg = absoluteFilePaths.get(0);
                                        } else {
                                            mImg = "";
                                        }
                                        if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                                            Glide.with((Activity) mContext)
                                                    .load(mImg)
                                                    .apply(mGlideOptions)
                                                    .into(dg_comment_img_iv);
                                            dg_comment_img_iv.setTag(R.string.tag_string_2, mImg);
                                            dg_comment_img_containner.setVisibility(View.VISIBLE);
                                        } else {
                                            dg_comment_img_iv.setTag(R.string.tag_string_2, "");
                                            dg_comment_img_containner.setVisibility(View.GONE);
                                        }
                                        // The keyboard is brought back only if the emoji panel is
                                        // closed, so an open emoji panel is not pushed aside.
                                        String tag = (String) dg_comment_emoji_container.getTag(R.string.tag_string_1);
                                        if ("hide".equalsIgnoreCase(tag)) {
                                            ScreenUtils.showKeyboard(mContext, dg_comment_ev_comment);
                                        }
                                        // The delayed refocus runs after the keyboard request, and
                                        // checkSubmit updates the label at once for the new
                                        // picture state.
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
                                }, 1);
                            } catch (Exception e) {
                                Toast.makeText(mContext, "选择图片失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // Both storage permissions are requested; the listener above receives a single
                // combined result.
                permissionUtils.requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        // Cancelling the attachment clears both the tag and mImg, but not the upload result.
        // mUploadPojos is only filled during a submit and is consumed right away.
        dg_comment_img_cancel_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dg_comment_img_iv.setTag(R.string.tag_string_2, "");
                mImg = "";
                dg_comment_img_containner.setVisibility(View.GONE);
            }
        });
        dg_comment_emoji_container = v_bottomSheet.findViewById(R.id.dg_comment_emoji_container);
        dg_comment_add_emoji = (ImageView) v_bottomSheet.findViewById(R.id.dg_comment_add_emoji);
        // Every newly inflated sheet starts with the emoji panel marked closed.
        dg_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
        // Toggles between keyboard and emoji panel, swapping the button icon to match the panel
        // that can be opened next.
        dg_comment_add_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) dg_comment_emoji_container.getTag(R.string.tag_string_1);
                // Closing the panel: the tag flips to "hide" only after the 200 ms delay, once the
                // keyboard has been requested.
                if ("show".equalsIgnoreCase(tag)) {
                    dg_comment_add_emoji.setImageResource(R.mipmap.ic_add_emoji);
                    ScreenUtils.showKeyboard(mContext, dg_comment_ev_comment);
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dg_comment_emoji_container.setTag(R.string.tag_string_1, "hide");
                            dg_comment_ev_comment.setFocusable(true);
                            dg_comment_ev_comment.setFocusableInTouchMode(true);
                            dg_comment_ev_comment.requestFocus();
                        }
                    }, 200);

                } else {
                    // Opening the panel: the tag flips at once, and the grid is built 200 ms
                    // later, after the keyboard has been hidden.
                    dg_comment_add_emoji.setImageResource(R.mipmap.ic_add_key);
                    dg_comment_emoji_container.setTag(R.string.tag_string_1, "show");
                    ScreenUtils.hideKeyboard(mContext, dg_comment_ev_comment);
                    mCommentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Grid height is the container's current height minus 60 dp. For
                            // example, a 900 px container on a screen where 60 dp is 180 px gives
                            // a 720 px grid.
                            int emojiheight = ((LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams()).height - ScreenUtils.dip2px(mContext, 60);
                            // If the container has no room yet (height at most 60 dp, such as the
                            // 0 set on dismiss), no adapter is attached. Only the focus steps
                            // below run.
                            if (emojiheight > 0) {
                                EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(mContext, emojiheight, dg_comment_ev_comment);
                                ImageView emojib1 = (ImageView) dg_comment_emoji_container.findViewById(R.id.dg_comment_emoji_bezRound_1);
                                ImageView emojib2 = (ImageView) dg_comment_emoji_container.findViewById(R.id.dg_comment_emoji_bezRound_2);
                                ImageView emojib3 = (ImageView) dg_comment_emoji_container.findViewById(R.id.dg_comment_emoji_bezRound_3);
                                ImageView emojib4 = (ImageView) dg_comment_emoji_container.findViewById(R.id.dg_comment_emoji_bezRound_4);
                                emojib1.setImageResource(R.drawable.shape_emoji_circle_sel);
                                emojib2.setImageResource(R.drawable.shape_emoji_circle_nor);
                                emojib3.setImageResource(R.drawable.shape_emoji_circle_nor);
                                emojib4.setImageResource(R.drawable.shape_emoji_circle_nor);

                                dg_comment_emoji_vp.setAdapter(emojiPagerAdapter);
                                // Keeps up to six pages on each side alive, so swiping through the
                                // emoji pages does not rebuild them.
                                dg_comment_emoji_vp.setOffscreenPageLimit(6);
                                // Page-indicator logic: all four dots are reset to unselected,
                                // then the dot for pages 0 to 3 is selected. A page index of 4 or
                                // more leaves every dot unselected.
                                dg_comment_emoji_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageSelected(int arg0) {
                                        ImageView emojib1 = (ImageView) dg_comment_emoji_container.findViewById(R.id.dg_comment_emoji_bezRound_1);
                                        ImageView emojib2 = (ImageView) dg_comment_emoji_container.findViewById(R.id.dg_comment_emoji_bezRound_2);
                                        ImageView emojib3 = (ImageView) dg_comment_emoji_container.findViewById(R.id.dg_comment_emoji_bezRound_3);
                                        ImageView emojib4 = (ImageView) dg_comment_emoji_container.findViewById(R.id.dg_comment_emoji_bezRound_4);

                                        emojib1.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        emojib2.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        emojib3.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        emojib4.setImageResource(R.drawable.shape_emoji_circle_nor);
                                        if (arg0 == 0) {
                                            emojib1.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        } else if (arg0 == 1) {
                                            emojib2.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        } else if (arg0 == 2) {
                                            emojib3.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        } else if (arg0 == 3) {
                                            emojib4.setImageResource(R.drawable.shape_emoji_circle_sel);
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int arg0) {
                                    }

                                    @Override
                                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                                    }
                                });
                                emojiPagerAdapter.notifyDataSetChanged();
                            }
                            // Focus goes to the sheet and then to the edit box, so typed keys and
                            // emoji insertions both land in the edit box.
                            mBottomSheetLayout.setFocusable(true);
                            mBottomSheetLayout.setFocusableInTouchMode(true);
                            mBottomSheetLayout.requestFocus();
                            dg_comment_ev_comment.requestFocus();
                        }
                    }, 200);

                }

            }
        });
        // Camera capture needs storage and camera permissions. The photo goes to a new file whose
        // path is known before the camera starts.
        dg_comment_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils permissionUtils = new PermissionUtils(mContext, new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean ok) {
                        if (!ok) {
                            Toast.makeText(mContext, "缺少必要权限,无法启用拍照功能!", Toast.LENGTH_SHORT).show();
                        } else {
                            //调用相机
                            try {
                                // The target folder is AppUtils.PATH_ID under external storage and
                                // is created on first use.
                                String diskPath = Environment.getExternalStorageDirectory() + "/" + AppUtils.PATH_ID;
                                File fileDir = new File(diskPath);
                                if (!fileDir.exists()) {
                                    fileDir.mkdirs();
                                }
                                // The file name is the current time in milliseconds plus ".jpg",
                                // so successive captures get distinct names.
                                File takePicFile = new File(diskPath, System.currentTimeMillis() + ".jpg");
                                takePicFile.createNewFile();
                                if (Build.VERSION.SDK_INT >= 24) {
                                    mTakePhotoUri = FileProvider.getUriForFile(mContext, AppUtils.PROVIDER_ID, takePicFile);
                                } else {
                                    mTakePhotoUri = Uri.fromFile(takePicFile);
                                }
                                PicUtils picUtils = new PicUtils(mContext);
                                picUtils.takePhoto(mTakePhotoUri, new PicUtils.TakePhotoListener() {
                                    @Override
                                    public void takeBack(String absoluteFilePath) {
                                        // The callback's path becomes the attachment. A null or
                                        // empty path clears the preview, the same way as in the
                                        // gallery branch.
                                        mImg = absoluteFilePath;
                                        if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                                            Glide.with((Activity) mContext)
                                                    .load(new File(mImg))
                                                    .apply(mGlideOptions)
                                                    .into(dg_comment_img_iv);
                                            dg_comment_img_iv.setTag(R.string.tag_string_2, mImg);
                                            dg_comment_img_containner.setVisibility(View.VISIBLE);
                                        } else {
                                            dg_comment_img_iv.setTag(R.string.tag_string_2, "");
                                            dg_comment_img_containner.setVisibility(View.GONE);
                                        }
                                        String tag = (String) dg_comment_emoji_container.getTag(R.string.tag_string_1);
                                        if ("hide".equalsIgnoreCase(tag)) {
                                            ScreenUtils.showKeyboard(mContext, dg_comment_ev_comment);
                                        }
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
                                });
                            } catch (Exception e) {
                                Toast.makeText(mContext, "拍照失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // All three permissions are requested together; a denial of any leads to the toast
                // above.
                permissionUtils.requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        });
        dg_comment_add_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetLayout.dismissSheet();
            }
        });
        // The listener gets the decor view and the edit container, and is removed again by the
        // dismiss listener.
        mMyOnGlobalLayoutListener = new MyOnGlobalLayoutListener(decorView, v_bottomSheet.findViewById(R.id.dg_comment_commentEditContainer), mContext);
        v_bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(mMyOnGlobalLayoutListener);
        v_bottomSheet.setClickable(true);
    }

    /**
     * Sends the list request for mCurrentPage. The reply comes back to the handler as 1793
     * (success) or 1792 (error), the codes passed in the call.
     */
    private void onPageLoad() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("itemid", "" + mItemId);
        paramsMap.put("page", "" + mCurrentPage);
        paramsMap.put("size", "" + mPagerSize);
        paramsMap.put("userid", DataUtils.getUid(mContext));
        // Results are always routed through mCommentHandler, so setData runs on the handler's
        // thread.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_comment.php", paramsMap, 1793, 1792, mCommentHandler);
    }

    /**
     * Colours the submit label grey when both text and picture are blank after trimming, and with
     * the enabled colour otherwise. For example, "   " with no picture stays grey.
     */
    private void checkSubmit() {
        String comment = DataUtils.getEditText(dg_comment_ev_comment);
        // Blank means null, empty, or whitespace only, checked for both the text and the picture
        // path.
        if ((comment == null || "".equals(comment.toString().trim())) && (mImg == null || "".equalsIgnoreCase(mImg.trim()))) {
            if (dg_comment_submit != null) {
                TextView dg_comment_submit_tv = (TextView) dg_comment_submit.findViewById(R.id.dg_comment_submit_tv);
                dg_comment_submit_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryFontGrey));

            }
            return;
        }
        if (dg_comment_submit != null) {
            TextView dg_comment_submit_tv = (TextView) dg_comment_submit.findViewById(R.id.dg_comment_submit_tv);
            dg_comment_submit_tv.setTextColor(ContextCompat.getColor(mContext, R.color.comment_btn_enable));
        }
    }

    /**
     * Final step of every submit path. It sends the text, reply target and any upload result. The
     * handler answers with 1795 on success or 1794 on error.
     */
    public void saveComment() {
        String uid = DataUtils.getUid(mContext);
        // Without a stored user id, the user is sent to the login screen and nothing is posted.
        // Any picture already uploaded stays in mUploadPojos until the next save.
        if (uid == null || "".equalsIgnoreCase(uid)) {
            ActionUtils.gotoLogin(mContext, mCurrentFragment);
            return;
        }
        String comment = DataUtils.getEditText(dg_comment_ev_comment);
        // A null text is sent as an empty "msg", which lets a picture-only comment go through.
        if (comment == null) comment = "";
        dg_comment_loading_v.setVisibility(View.VISIBLE);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("itemid", "" + mItemId);
        // Both "pid" and "rootid" carry mPid; for a top-level comment both are "-1".
        paramsMap.put("pid", "" + mPid);
        paramsMap.put("rootid", "" + mPid);
        paramsMap.put("baseclass", mBaseClass);
        paramsMap.put("msg", comment);
        paramsMap.put("isactive", "0");
        paramsMap.put("userid", DataUtils.getUid(mContext));
        // Only the first upload entry is used: its path, width and height.
        if (mUploadPojos != null && mUploadPojos.size() > 0) {
            UploadPojo uploadPojo = mUploadPojos.get(0);
            paramsMap.put("img", uploadPojo.getJpg());
            paramsMap.put("width", "" + uploadPojo.getWidth());
            paramsMap.put("height", "" + uploadPojo.getHeight());
            // Cleared so that a later text-only comment does not reuse this picture.
            mUploadPojos = null;
        }
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_save_comment.php", paramsMap, 1795, 1794, mCommentHandler);
    }

    /**
     * Applies mCommentPojoTmps to the adapter and tells the list whether more pages remain.
     */
    private void setData() {
        // Page 1 means a fresh load, so the shared list is emptied before the new rows are
        // applied.
        if (mCurrentPage == 1) {
            mCommentsPojos.clear();
        }
        mCommentListAdapter.customNotifyDataSetChanged(mCommentPojoTmps);
        if (dg_comment_rc != null) {
            // With SwipeRecyclerView's loadMoreFinish(dataEmpty, hasMore), a page of 30 gives
            // hasMore true, a page of 12 gives hasMore false, and an empty page reports dataEmpty.
            if (mCommentPojoTmps != null && mCommentPojoTmps.size() != 0) {
                if (mCommentPojoTmps.size() < mPagerSize) {
                    dg_comment_rc.loadMoreFinish(false, false);
                } else {
                    dg_comment_rc.loadMoreFinish(false, true);
                }
            } else {
                dg_comment_rc.loadMoreFinish(true, false);
            }
        }
    }

    /**
     * True while the tool bar is visible. The key-hide listener uses it to choose between hiding
     * the keyboard and dismissing the sheet.
     */
    private boolean isTanchu() {
        return dg_comment_tool_bar.getVisibility() == View.VISIBLE;
    }

    /**
     * Single dispatcher for every asynchronous result in this class. The switch picks the branch
     * by msg.what; codes it does not list are ignored.
     */
    class CommentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any exception thrown by a branch is caught and discarded, so the remaining steps of
            // that branch are skipped without notice.
            try {
                switch (msg.what) {
                    // A failed list load is treated as an empty page, which ends load-more through
                    // setData.
                    case 1792:
                        //get List error
                        mCommentPojoTmps = new ArrayList<>();
                        setData();
                        dg_comment_loading_v.setVisibility(View.GONE);
                        break;
                    // The raw response string is parsed into the page list before setData applies
                    // it.
                    case 1793:
                        //get List success
                        String data = (String) msg.obj;
                        mCommentPojoTmps = SysParse.parseCommentJsonStr(data);
                        setData();
                        dg_comment_loading_v.setVisibility(View.GONE);
                        break;
                    // The error code keeps the draft. The success code shows the confirmation
                    // toast and resets the draft. Clearing the text fires the text watcher,
                    // which greys the submit label again.
                    case 1794:
                        //save error
                        Toast.makeText(mContext, "评论失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                        // The draft, picture and reply target all stay in place, so the user can
                        // submit again.
                        dg_comment_loading_v.setVisibility(View.GONE);
                        break;
                    // Successful save: the picture state, tool bar and emoji panel are reset. mPid
                    // is left unchanged here.
                    case 1795:
                        //save result
                        Toast.makeText(mContext, R.string.save_ok, Toast.LENGTH_SHORT).show();
                        dg_comment_loading_v.setVisibility(View.GONE);
                        mBottomSheetLayout.setFocusable(true);
                        mBottomSheetLayout.setFocusableInTouchMode(true);
                        mBottomSheetLayout.requestFocus();
                        dg_comment_img_iv.setTag(R.string.tag_string_2, "");
                        mImg = "";
                        if (dg_comment_img_containner.getVisibility() == View.VISIBLE) {
                            dg_comment_img_containner.setVisibility(View.GONE);
                        }
                        if (dg_comment_tool_bar.getVisibility() == View.VISIBLE) {
                            dg_comment_tool_bar.setVisibility(View.GONE);
                        }
                        LinearLayout.LayoutParams paramemoji = (LinearLayout.LayoutParams) dg_comment_emoji_container.getLayoutParams();
                        paramemoji.height = 0;
                        dg_comment_emoji_container.setLayoutParams(paramemoji);
                        // Setting empty text fires the text watcher and therefore checkSubmit.
                        dg_comment_ev_comment.setText("");
                        break;
                    // Both upload failure codes fall through to the same branch: the picture is
                    // dropped and the comment is saved as text only.
                    case 2304:
                        //上传图片错误
                    case 2306:
                        //上传图片失败
                        mImg = "";
                        mUploadPojos = null;
                        saveComment();
                        break;
                    // Both upload success codes fall through to the same branch. The parsed
                    // entries are stored before saveComment reads the first one.
                    case 2305:
                        //上传图片正确
                    case 2307:
                        //上传图片成功
                        String respStr = (String) msg.obj;
                        // If parsing yields no entries, saveComment sends no picture fields.
                        mUploadPojos = SysParse.parUploadJsonStr(respStr);
                        saveComment();
                        break;
                }
            } catch (Exception e) {
            }
        }
    }


}
