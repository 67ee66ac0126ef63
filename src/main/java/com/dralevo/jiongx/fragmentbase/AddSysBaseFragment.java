/*
 * Runs a publishing form through three stages: choosing a board, entering text with optional
 * images and vote options, then uploading and saving. initBlockInfoPojo turns mCurrentBlock into
 * mLimit and into which fields are visible. The save tap either uploads mImgs with mHandler as the
 * reply target, or posts a delayed 2305 message itself. mHandler parses the upload reply into
 * mUPImgs and calls saveData, which posts a form for that board; the 4096 or 4097 reply comes back
 * to mHandler, which hides the loading view. A global layout listener on the root view sizes the
 * bottom bar and the vote padding to the gap under the visible window frame, and onDestroyView
 * removes it.
 */
package com.dralevo.jiongx.fragmentbase;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.AddSysListAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.UploadPojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ImageUtils;
import com.dralevo.jiongx.utils.PermissionUtils;
import com.dralevo.jiongx.utils.PicUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.MyGridView;
import com.luck.picture.lib.config.PictureMimeType;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Form for publishing a post to one of several boards. mCurrentBlock picks the board, and that
 * choice sets the image limit, which fields are visible, the upload URL and the save URL.
 * mCurrentBlock starts as "" and is never null in the code shown, so the save tap also rejects an
 * empty board.
 */
public abstract class AddSysBaseFragment extends BackHandleFragment {
    /**
     * Holds the editable vote option rows. freshVoteItem reassigns and clears it, and the confirm
     * tap reads one EditText from each child.
     */
    private LinearLayout add_fragment_bottom_vote_item_container;
    private View add_fragment_bottom_vote_item_add_v;
    private View add_sys_fragment_root_v;
    private View add_sys_fragment_vote;
    private View add_fragment_bottom_vote_padding_v;
    private View add_fragment_bottom_vote_block;
    private View add_sys_fragment_choose_photo;
    private TextView add_new_fragment_tool_bar_save;
    private MyGridView add_sys_fragment_gd;
    private AddSysListAdapter mAddSysListAdapter;
    private RootOnGlobalLayoutListener mLayoutListener;
    /**
     * Local image paths picked by the user. The list is shared with mAddSysListAdapter, so adding
     * to it and calling freshRc is what shows new picks in the grid. The save tap uploads this
     * list.
     */
    private List<String> mImgs = new ArrayList<>();
    /**
     * Upload results parsed from the reply in mHandler. Each save tap replaces it with an empty
     * list before it is filled, and saveData reads it from there.
     */
    private List<UploadPojo> mUPImgs = new ArrayList<>();
    private String mCurrentBlock = "";
    private View add_sys_fragment_select_block_v;
    private View add_sys_fragment_midi_v;
    private EditText add_sys_fragment_author_et;
    private EditText add_sys_fragment_refer_et;
    private EditText add_sys_fragment_descr_et;
    private View add_sys_fragment_bottom_container;
    private TextView add_sys_fragment_select_block_tv;
    private View add_sys_fragment_loading_v;
    private LinearLayout match_sys_vote_rs_item_container;
    private View match_sys_vote_rs_v;
    /**
     * Sent as "htid" by the SYS, GX and JIONG saves. It stays 0 unless the "param" JSON has an
     * "htId".
     */
    private Integer mHtId = 0;
    /**
     * Image cap for the current board, set by initBlockInfoPojo: 9 for JIONG and SYS, 1 for JINJU,
     * and 0 for the text-only boards. It also gates the upload, so with 0 the save tap skips
     * uploading even if mImgs has items.
     */
    private int mLimit = 9;
    private EditText add_sys_fragment_midi_et;
    private View add_sys_fragment_author_v;
    private View add_sys_fragment_refer_v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_sys, container, false);
        // Reads an optional JSON string under "param", using only "htId" and "currentBlock"; each
        // keeps its default when its key is absent. Example: {"htId":12,"currentBlock":X} sets
        // mHtId to 12 and preselects board X.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson)) {
                JSONObject jobj = JSONObject.parseObject(mParamJson);
                Integer htId = jobj.getInteger("htId");
                if (htId != null) {
                    mHtId = htId;
                }
                String currentBlock = jobj.getString("currentBlock");
                if (currentBlock != null) {
                    mCurrentBlock = currentBlock;
                }
            }
        } else {
            mParamJson = null;
        }
        // Must run after the arguments are read, because initView ends with initBlockInfoPojo,
        // which applies whatever board mCurrentBlock already holds.
        initView(view);
        return view;
    }

    private void initView(View view) {
        add_fragment_bottom_vote_item_container = (LinearLayout) view.findViewById(R.id.add_fragment_bottom_vote_item_container);
        add_fragment_bottom_vote_item_add_v = view.findViewById(R.id.add_fragment_bottom_vote_item_add_v);
        add_fragment_bottom_vote_padding_v = view.findViewById(R.id.add_fragment_bottom_vote_padding_v);
        add_fragment_bottom_vote_block = view.findViewById(R.id.add_fragment_bottom_vote_block);
        add_sys_fragment_root_v = view.findViewById(R.id.add_sys_fragment_root_v);
        view.findViewById(R.id.add_sys_fragment_tool_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow uses the same ScreenUtils.dokeyback call that a successful save
                // makes.
                ScreenUtils.dokeyback();
            }
        });
        add_sys_fragment_vote = view.findViewById(R.id.add_sys_fragment_vote);
        add_sys_fragment_bottom_container = view.findViewById(R.id.add_sys_fragment_bottom_container);
        add_sys_fragment_select_block_tv = (TextView) view.findViewById(R.id.add_sys_fragment_select_block_tv);
        add_sys_fragment_select_block_v = view.findViewById(R.id.add_sys_fragment_select_block_v);
        // The board selector is forced visible only when AppUtils.APP_CURRENT matches
        // JIONG_BASE_CLASS_GX. For other values, its visibility comes from the layout.
        if (AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_GX)) {
            add_sys_fragment_select_block_v.setVisibility(View.VISIBLE);
        }
        add_sys_fragment_midi_v = view.findViewById(R.id.add_sys_fragment_midi_v);
        add_sys_fragment_midi_et = (EditText) view.findViewById(R.id.add_sys_fragment_midi_et);
        add_sys_fragment_author_et = (EditText) view.findViewById(R.id.add_sys_fragment_author_et);
        add_sys_fragment_author_v = view.findViewById(R.id.add_sys_fragment_author_v);
        add_sys_fragment_refer_et = (EditText) view.findViewById(R.id.add_sys_fragment_refer_et);
        add_sys_fragment_refer_v = view.findViewById(R.id.add_sys_fragment_refer_v);
        add_sys_fragment_descr_et = (EditText) view.findViewById(R.id.add_sys_fragment_descr_et);
        add_sys_fragment_loading_v = view.findViewById(R.id.add_sys_fragment_loading_v);
        add_sys_fragment_choose_photo = view.findViewById(R.id.add_sys_fragment_choose_photo);
        add_sys_fragment_gd = view.findViewById(R.id.match_sys_fragment_gd);
        // The adapter works on the same mImgs list, so image changes need only a
        // notifyDataSetChanged. initBlockInfoPojo calls this adapter, so it must exist before that
        // call at the end of initView.
        mAddSysListAdapter = new AddSysListAdapter(getActivity(), mImgs);
        add_sys_fragment_gd.setAdapter(mAddSysListAdapter);
        add_new_fragment_tool_bar_save = view.findViewById(R.id.add_sys_fragment_tool_bar_save);
        add_sys_fragment_select_block_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard tied to the description field before the board dialog opens.
                ScreenUtils.hideKeyboard(getActivity(), add_sys_fragment_descr_et);
                final LayoutInflater lif = LayoutInflater.from(getActivity());
                final Dialog blockDialog = new Dialog(getActivity());
                View view_icon = View.inflate(getActivity(), R.layout.dialog_select_block, null);
                TextView head_title_tv = view_icon.findViewById(R.id.dg_select_block_head_title_tv);
                FlowLayout fl_container = view_icon.findViewById(R.id.dg_select_block_fl_container);
                // Each entry maps "name", the label shown, to "baseClass", the value stored in
                // mCurrentBlock. Eight boards are offered. SYS and SHF are handled by
                // initBlockInfoPojo but are not in this list, so they can only arrive through the
                // "currentBlock" argument.
                List<HashMap> tls = new ArrayList<>();

                HashMap<String, Object> tl_gx = new HashMap<>();
                tl_gx.put("name", "幽默笑话");
                tl_gx.put("baseClass", AppUtils.JIONG_BASE_CLASS_GX);
                tls.add(tl_gx);
                HashMap<String, Object> tl_jiong = new HashMap<>();
                tl_jiong.put("name", "搞笑趣图");
                tl_jiong.put("baseClass", AppUtils.JIONG_BASE_CLASS_JIONG);
                tls.add(tl_jiong);

                HashMap<String, Object> tl_xgs = new HashMap<>();
                tl_xgs.put("name", "微故事");
                tl_xgs.put("baseClass", AppUtils.ARTICLE_BASE_CLASS_XGS);
                tls.add(tl_xgs);
                HashMap<String, Object> tl_dm = new HashMap<>();
                tl_dm.put("name", "猜灯谜");
                tl_dm.put("baseClass", AppUtils.DZH_BASE_CLASS_DM);
                tls.add(tl_dm);
                HashMap<String, Object> tl_rkl = new HashMap<>();
                tl_rkl.put("name", "绕口令");
                tl_rkl.put("baseClass", AppUtils.DZH_BASE_CLASS_RKL);
                tls.add(tl_rkl);
                HashMap<String, Object> tl_jzw = new HashMap<>();
                tl_jzw.put("name", "脑筋急转弯");
                tl_jzw.put("baseClass", AppUtils.DZH_BASE_CLASS_JZW);
                tls.add(tl_jzw);
                HashMap<String, Object> tl_xhy = new HashMap<>();
                tl_xhy.put("name", "歇后语");
                tl_xhy.put("baseClass", AppUtils.DZH_BASE_CLASS_XHY);
                tls.add(tl_xhy);

                HashMap<String, Object> tl_jinju = new HashMap<>();
                tl_jinju.put("name", "金句语录");
                tl_jinju.put("baseClass", AppUtils.JINJU_BASE_CLASS_JINJU);
                tls.add(tl_jinju);

                fl_container.removeAllViews();
                for (HashMap map : tls) {
                    View tag_item = lif.inflate(R.layout.item_tag_list, null);
                    TextView item_tag_tv = tag_item.findViewById(R.id.item_tag_tv);
                    item_tag_tv.setText((String) map.get("name"));
                    // The board value rides on each chip view under the R.string.tag_string_1 key,
                    // so one listener body serves every chip by reading it back.
                    tag_item.setTag(R.string.tag_string_1, map.get("baseClass"));
                    tag_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tag = (String) v.getTag(R.string.tag_string_1);
                            // A chip with a null or empty tag leaves the dialog open and the board
                            // unchanged. Otherwise the board is stored, the form is reconfigured
                            // through initBlockInfoPojo, and the dialog closes.
                            if (tag != null && !"".equalsIgnoreCase(tag)) {
                                mCurrentBlock = tag;
                                initBlockInfoPojo();
                                blockDialog.dismiss();
                            }
                        }
                    });
                    fl_container.addView(tag_item);
                }
                fl_container.requestLayout();
                View bottom_cancle_btn_v = view_icon.findViewById(R.id.dg_select_block_bottom_cancle_btn_v);
                head_title_tv.setText("选择板块");
                //将布局设置给Dialog
                blockDialog.setContentView(view_icon);
                // Tapping outside does not dismiss the dialog; only a chip with a board or the
                // cancel view closes it.
                blockDialog.setCanceledOnTouchOutside(false);
                bottom_cancle_btn_v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        blockDialog.dismiss();
                    }
                });
                // A color of 0 is fully transparent, so only the inflated layout's own background
                // shows around the dialog content.
                ColorDrawable dw = new ColorDrawable(0);
                blockDialog.getWindow().setBackgroundDrawable(dw);
                blockDialog.show();
            }
        });
        add_sys_fragment_choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils permissionUtils = new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean hasAllPer) {
                        // If any of the three permissions requested below is missing, the pick
                        // ends with a toast and nothing is added to mImgs.
                        if (!hasAllPer) {
                            Toast.makeText(getActivity(), "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            //choose pic
                            if (mImgs.size() > mLimit) {
                                Toast.makeText(getActivity(), "最多添加" + mLimit + "张图片", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            PicUtils picUtils = new PicUtils(getActivity());
                            picUtils.choosePhoto(new PicUtils.ChoosePhotoListener() {
                                @Override
                                public void chooseBack(List<String> list) {
                                    if (list == null) {
                                        return;
                                    }
                                    // Null or empty paths from the picker are skipped, and each
                                    // other path goes through ImageUtils.addImg. The grid
                                    // refreshes once, after the whole list.
                                    for (String localMedia : list) {
                                        if (localMedia != null && !"".equalsIgnoreCase(localMedia)) {
                                            ImageUtils.addImg(mImgs, localMedia, getActivity(), mLimit);
                                        }
                                    }
                                    freshRc();
                                }
                            }, mLimit, PictureMimeType.ofImage(), false, true);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "选择图片失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The listener above runs once, with the combined result for storage write,
                // storage read and camera.
                permissionUtils.requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        });
        add_new_fragment_tool_bar_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurrentBlock stays empty until a chip is tapped or the argument supplies a
                // board, so saving is refused until then.
                if (mCurrentBlock == null || "".equalsIgnoreCase(mCurrentBlock)) {
                    Toast.makeText(getActivity(), "请选择板块", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only JIONG and SYS require images; other boards may save with an empty mImgs.
                // For JINJU the grid is shown, but an image stays optional.
                if ((mImgs == null || mImgs.size() <= 0) && (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mCurrentBlock)
                        || AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(mCurrentBlock))) {
                    Toast.makeText(getActivity(), "请选择要上传的图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A fresh list, so results from an earlier attempt are not sent again with this
                // one.
                mUPImgs = new ArrayList<>();
                int cnt = mImgs.size();
                // The loading view stays up until mHandler gets a 4096 or 4097 reply, or until
                // saveData returns early on a validation failure.
                add_sys_fragment_loading_v.setVisibility(View.VISIBLE);
                // With images on a board that takes them (limit above 0), the upload reply arrives
                // on mHandler, which then saves. The URL follows the board.
                if (cnt > 0 && mLimit > 0) {
                    if (AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(mCurrentBlock)) {
                        Weburl web = new Weburl();
                        web.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/sys/sys_upload.php", mImgs, mHandler);
                    } else if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mCurrentBlock)) {
                        Weburl web = new Weburl();
                        web.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/jiong/jiong_upload.php", mImgs, mHandler);
                    } else if (AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(mCurrentBlock)) {
                        Weburl web = new Weburl();
                        web.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/jinju/jinju_upload.php", mImgs, mHandler);
                    }
                } else {
                    // With no images, or on a text-only board, the upload step is skipped. A 2305 message carrying no obj is
                    // posted after 100 ms, so saving goes through the same handler path as an
                    // upload reply.
                    Message msg = Message.obtain();
                    msg.what = 2305;
                    mHandler.sendMessageDelayed(msg, 100);
                }
            }
        });
        initBlockInfoPojo();

        match_sys_vote_rs_v = view.findViewById(R.id.match_sys_vote_rs_v);
        match_sys_vote_rs_item_container = view.findViewById(R.id.match_sys_vote_rs_item_container);
        add_sys_fragment_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a keyboard gap is detected, the vote block is shown and reset to two empty
                // options. Otherwise the description field is focused and the keyboard requested,
                // then the options are reset (freshVoteItem moves focus to the first option) and
                // the block is shown.
                if (isTanchu()) {
                    add_fragment_bottom_vote_block.setVisibility(View.VISIBLE);
                    freshVoteItem();
                } else {
                    //1.获取焦点  2.弹出输入键盘 3.刷新添加第一行数据 4.显示添加block
                    add_sys_fragment_descr_et.requestFocus();
                    ScreenUtils.showKeyboard(getActivity(), add_sys_fragment_descr_et);
                    freshVoteItem();
                    add_fragment_bottom_vote_block.setVisibility(View.VISIBLE);
                }
            }
        });

        view.findViewById(R.id.add_fragment_bottom_vote_close_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the block. The typed options stay in their rows until
                // freshVoteItem clears them.
                add_fragment_bottom_vote_block.setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.add_fragment_bottom_vote_add_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm copies each non-empty option into a read-only row of the result view.
                // saveData later reads these rows, not the EditTexts.
                add_fragment_bottom_vote_block.setVisibility(View.GONE);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                int votechildcnt = add_fragment_bottom_vote_item_container.getChildCount();
                match_sys_vote_rs_item_container.removeAllViews();
                int k = 0;
                for (int m = 0; m < votechildcnt; m++) {
                    View itemvote = add_fragment_bottom_vote_item_container.getChildAt(m);
                    String rsstr = DataUtils.getEditText((EditText) itemvote.findViewById(R.id.item_vote_ed));
                    if ("".equalsIgnoreCase(rsstr)) {
                        continue;
                    }
                    View itemvoters = inflater.inflate(R.layout.item_vote_rs, match_sys_vote_rs_item_container, false);
                    TextView item_vote_rs_tv = (TextView) itemvoters.findViewById(R.id.item_vote_rs_tv);
                    item_vote_rs_tv.setText(rsstr);
                    match_sys_vote_rs_item_container.addView(itemvoters);
                    k++;
                }
                // At least two non-empty options are required. Rows "Yes", "", "No" give k = 2, so
                // the result view shows. Rows "Yes", "" give k = 1, so a toast appears and the
                // result rows are cleared.
                if (k > 1) {
                    match_sys_vote_rs_v.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), "至少添加两个选项", Toast.LENGTH_SHORT).show();
                    match_sys_vote_rs_item_container.removeAllViews();
                    match_sys_vote_rs_v.setVisibility(View.GONE);
                }
                match_sys_vote_rs_item_container.requestLayout();
            }
        });

        view.findViewById(R.id.match_sys_vote_rs_close_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空显示容器  隐藏显示容器
                match_sys_vote_rs_v.setVisibility(View.GONE);
                match_sys_vote_rs_item_container.removeAllViews();
            }
        });

        add_fragment_bottom_vote_item_add_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the rows before adding. Starting from freshVoteItem's two rows with this
                // button visible, a tap at 2 rows adds a third and keeps the button. A tap at 3
                // rows hides the button and adds a fourth.
                int childview = add_fragment_bottom_vote_item_container.getChildCount();
                if (childview >= 3) {
                    add_fragment_bottom_vote_item_add_v.setVisibility(View.GONE);
                }
                LayoutInflater addvoteinf = LayoutInflater.from(getActivity());
                View vote_item_v = addvoteinf.inflate(R.layout.item_vote,
                        add_fragment_bottom_vote_item_container, false);
                View item_vote_cancel_vi = vote_item_v.findViewById(R.id.item_vote_cancel_v);
                // Only rows added here get their cancel view shown and bound. The two base rows
                // from freshVoteItem get no cancel listener in this code.
                item_vote_cancel_vi.setVisibility(View.VISIBLE);
                // The row is stored on its own cancel view under tag_string_2, so the listener
                // knows which row to remove.
                item_vote_cancel_vi.setTag(R.string.tag_string_2, vote_item_v);
                item_vote_cancel_vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked before removal: with 4 or fewer rows, the add button reappears.
                        // Removing one of 4 rows leaves 3 and restores the button.
                        if (add_fragment_bottom_vote_item_container.getChildCount() <= 4) {
                            add_fragment_bottom_vote_item_add_v.setVisibility(View.VISIBLE);
                        }
                        View tag = (View) v.getTag(R.string.tag_string_2);
                        add_fragment_bottom_vote_item_container.removeView(tag);
                        add_fragment_bottom_vote_item_container.requestLayout();
                    }
                });
                add_fragment_bottom_vote_item_container.addView(vote_item_v);
                add_fragment_bottom_vote_item_container.requestLayout();
            }
        });
        //注册一个监听器
        View decorView = getActivity().getWindow().getDecorView();
        // The decor view supplies the visible window frame. The listener is registered on the root
        // view's observer and removed in onDestroyView.
        mLayoutListener =
                new RootOnGlobalLayoutListener(decorView, view.findViewById(R.id.add_sys_fragment_bottom_container));
        ViewTreeObserver observer = add_sys_fragment_root_v.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * An empty board returns before any change, leaving the selector unstyled and the starting
     * limit of 9 in place.
     */
    private void initBlockInfoPojo() {
        if (mCurrentBlock == null || "".equalsIgnoreCase(mCurrentBlock)) {
            return;
        }
        // Any non-empty value gets the selected style. Only the branches below change the limit
        // and the fields, so a value that matches no branch keeps the previous settings.
        add_sys_fragment_select_block_v.setBackgroundResource(R.drawable.shape_select_block_sel);
        add_sys_fragment_select_block_tv.setTextColor(Color.WHITE);
        // Each branch sets mLimit, the grid, the bottom bar, the label, the author, refer and
        // answer rows, and the adapter's add mode. The grid shows only for JIONG, SYS and JINJU,
        // and the bottom bar only for JIONG. The answer row shows only for DM and JZW, and the
        // author and refer rows only for JINJU; these match the fields saveData sends.
        // setEnableAdd gets 1 only for SYS and JINJU.
        if (mCurrentBlock.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_GX)) {
            mLimit = 0;
            add_sys_fragment_gd.setVisibility(View.GONE);
            add_sys_fragment_bottom_container.setVisibility(View.GONE);
            add_sys_fragment_select_block_tv.setText("幽默笑话");
            add_sys_fragment_author_v.setVisibility(View.GONE);
            add_sys_fragment_refer_v.setVisibility(View.GONE);
            add_sys_fragment_midi_v.setVisibility(View.GONE);
            mAddSysListAdapter.setEnableAdd(0, mLimit);
            mAddSysListAdapter.notifyDataSetChanged();
        } else if (mCurrentBlock.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_JIONG)) {
            mLimit = 9;
            add_sys_fragment_gd.setVisibility(View.VISIBLE);
            add_sys_fragment_bottom_container.setVisibility(View.VISIBLE);
            add_sys_fragment_select_block_tv.setText("搞笑趣图");
            add_sys_fragment_author_v.setVisibility(View.GONE);
            add_sys_fragment_refer_v.setVisibility(View.GONE);
            add_sys_fragment_midi_v.setVisibility(View.GONE);
            mAddSysListAdapter.setEnableAdd(0, mLimit);
            mAddSysListAdapter.notifyDataSetChanged();
        } else if (mCurrentBlock.equalsIgnoreCase(AppUtils.SYS_BASE_CLASS_SYS)) {
            mLimit = 9;
            add_sys_fragment_gd.setVisibility(View.VISIBLE);
            add_sys_fragment_bottom_container.setVisibility(View.GONE);
            add_sys_fragment_select_block_tv.setText("晒图斗图");
            add_sys_fragment_author_v.setVisibility(View.GONE);
            add_sys_fragment_refer_v.setVisibility(View.GONE);
            add_sys_fragment_midi_v.setVisibility(View.GONE);
            mAddSysListAdapter.setEnableAdd(1, mLimit);
            mAddSysListAdapter.notifyDataSetChanged();
        } else if (mCurrentBlock.equalsIgnoreCase(AppUtils.ARTICLE_BASE_CLASS_XGS)) {
            mLimit = 0;
            add_sys_fragment_gd.setVisibility(View.GONE);
            add_sys_fragment_bottom_container.setVisibility(View.GONE);
            add_sys_fragment_select_block_tv.setText("微故事");
            add_sys_fragment_author_v.setVisibility(View.GONE);
            add_sys_fragment_refer_v.setVisibility(View.GONE);
            add_sys_fragment_midi_v.setVisibility(View.GONE);
            mAddSysListAdapter.setEnableAdd(0, mLimit);
            mAddSysListAdapter.notifyDataSetChanged();
        } else if (mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_DM)) {
            mLimit = 0;
            add_sys_fragment_gd.setVisibility(View.GONE);
            add_sys_fragment_bottom_container.setVisibility(View.GONE);
            add_sys_fragment_select_block_tv.setText("猜灯谜");
            add_sys_fragment_author_v.setVisibility(View.GONE);
            add_sys_fragment_refer_v.setVisibility(View.GONE);
            add_sys_fragment_midi_v.setVisibility(View.VISIBLE);
            mAddSysListAdapter.setEnableAdd(0, mLimit);
            mAddSysListAdapter.notifyDataSetChanged();
        } else if (mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_RKL)) {
            mLimit = 0;
            add_sys_fragment_gd.setVisibility(View.GONE);
            add_sys_fragment_bottom_container.setVisibility(View.GONE);
            add_sys_fragment_select_block_tv.setText("绕口令");
            add_sys_fragment_author_v.setVisibility(View.GONE);
            add_sys_fragment_refer_v.setVisibility(View.GONE);
            add_sys_fragment_midi_v.setVisibility(View.GONE);
            mAddSysListAdapter.setEnableAdd(0, mLimit);
            mAddSysListAdapter.notifyDataSetChanged();
        } else if (mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_XHY)) {
            mLimit = 0;
            add_sys_fragment_gd.setVisibility(View.GONE);
            add_sys_fragment_bottom_container.setVisibility(View.GONE);
            add_sys_fragment_select_block_tv.setText("歇后语");
            add_sys_fragment_author_v.setVisibility(View.GONE);
            add_sys_fragment_refer_v.setVisibility(View.GONE);
            add_sys_fragment_midi_v.setVisibility(View.GONE);
            mAddSysListAdapter.setEnableAdd(0, mLimit);
            mAddSysListAdapter.notifyDataSetChanged();
        } else if (mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_JZW)) {
            mLimit = 0;
            add_sys_fragment_gd.setVisibility(View.GONE);
            add_sys_fragment_bottom_container.setVisibility(View.GONE);
            add_sys_fragment_select_block_tv.setText("脑筋急转弯");
            add_sys_fragment_author_v.setVisibility(View.GONE);
            add_sys_fragment_refer_v.setVisibility(View.GONE);
            add_sys_fragment_midi_v.setVisibility(View.VISIBLE);
            mAddSysListAdapter.setEnableAdd(0, mLimit);
            mAddSysListAdapter.notifyDataSetChanged();
        } else if (mCurrentBlock.equalsIgnoreCase(AppUtils.SHF_BASE_CLASS_SHF)) {
            mLimit = 0;
            add_sys_fragment_gd.setVisibility(View.GONE);
            add_sys_fragment_bottom_container.setVisibility(View.GONE);
            add_sys_fragment_select_block_tv.setText("神回复");
            add_sys_fragment_author_v.setVisibility(View.GONE);
            add_sys_fragment_refer_v.setVisibility(View.GONE);
            add_sys_fragment_midi_v.setVisibility(View.GONE);
            mAddSysListAdapter.setEnableAdd(0, mLimit);
            mAddSysListAdapter.notifyDataSetChanged();
        } else if (mCurrentBlock.equalsIgnoreCase(AppUtils.JINJU_BASE_CLASS_JINJU)) {
            // JINJU allows one image, which stays optional at save time, and shows the author and
            // refer fields that its save sends.
            mLimit = 1;
            add_sys_fragment_gd.setVisibility(View.VISIBLE);
            add_sys_fragment_bottom_container.setVisibility(View.GONE);
            add_sys_fragment_select_block_tv.setText("金句语录");
            add_sys_fragment_author_v.setVisibility(View.VISIBLE);
            add_sys_fragment_refer_v.setVisibility(View.VISIBLE);
            add_sys_fragment_midi_v.setVisibility(View.GONE);
            mAddSysListAdapter.setEnableAdd(1, mLimit);
            mAddSysListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Treats any difference between MainBaseActivity.WINDOWS_HEIGHT and the bottom of the visible
     * window frame as the keyboard being open. Example: 2000 and 1200 give 800, so true; a
     * difference of 0 gives false.
     */
    private boolean isTanchu() {
        Rect r = new Rect();
        //获取当前界面可视部分
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int rsh = MainBaseActivity.WINDOWS_HEIGHT - r.bottom;
        return rsh != 0;
    }

    /**
     * Resets the option rows to exactly two empty ones with hints, dropping earlier text and extra
     * rows, and focuses the first.
     */
    private void freshVoteItem() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Looks the container up again inside the vote block on each call, so the field points at
        // the block's container.
        add_fragment_bottom_vote_item_container = add_fragment_bottom_vote_block.findViewById(R.id.add_fragment_bottom_vote_item_container);
        add_fragment_bottom_vote_item_container.removeAllViews();
        //创建选项
        View voteItem = inflater.inflate(R.layout.item_vote, add_fragment_bottom_vote_item_container, false);
        EditText item_vote_ed1 = voteItem.findViewById(R.id.item_vote_ed);
        item_vote_ed1.setHint("选项一(18字以内)");
        add_fragment_bottom_vote_item_container.addView(voteItem);
        View voteItem1 = inflater.inflate(R.layout.item_vote, add_fragment_bottom_vote_item_container, false);
        EditText item_vote_ed2 = voteItem1.findViewById(R.id.item_vote_ed);
        item_vote_ed2.setHint("选项二(18字以内)");
        add_fragment_bottom_vote_item_container.addView(voteItem1);
        add_fragment_bottom_vote_item_container.requestLayout();
        item_vote_ed1.requestFocus();
    }

    private void freshRc() {
        // mImgs is shared with the adapter, so a data-changed notice is all that is needed to
        // redraw the grid.
        mAddSysListAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread. 2304 and 2305 lead into saveData. 4096 and 4097 are the two result
     * codes passed to AsynsPost. Only 4097 shows save_ok and leaves the screen. Exceptions
     * are swallowed, so a failure inside saveData leaves the loading view showing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 2304:
                        saveData();
                        break;
                    case 2305:
                        // For an upload reply, obj is the response string. The 2305 message the
                        // save tap sends when no upload runs has no obj, so the parse receives
                        // null in that case.
                        String htuploadok_str = (String) msg.obj;
                        List<UploadPojo> uploadPojos = SysParse.parUploadJsonStr(htuploadok_str);
                        // Appends to the list that the save tap emptied just before this request.
                        mUPImgs.addAll(uploadPojos);
                        saveData();
                        break;
                    case 4096:
                        Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                        // A failed save hides the loading view and keeps the form contents, so the
                        // user can tap save again.
                        add_sys_fragment_loading_v.setVisibility(View.GONE);
                        break;
                    case 4097:
                        Toast.makeText(getActivity(), R.string.save_ok, Toast.LENGTH_SHORT).show();
                        add_sys_fragment_loading_v.setVisibility(View.GONE);
                        // When ScreenUtils reports the keyboard as showing, dokeyback runs now and
                        // again 500 ms later, giving two back steps. Otherwise it runs once.
                        if (ScreenUtils.isSoftShowing(getActivity())) {
                            ScreenUtils.dokeyback();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ScreenUtils.dokeyback();
                                }
                            }, 500);
                        } else {
                            ScreenUtils.dokeyback();
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Validates the form, then builds and posts the form for the board. Every early return hides
     * the loading view, since otherwise only mHandler's 4096 and 4097 cases hide it.
     */
    private void saveData() {
        if (mCurrentBlock == null) {
            Toast.makeText(getActivity(), "请选择板块", Toast.LENGTH_SHORT).show();
            add_sys_fragment_loading_v.setVisibility(View.GONE);
            return;
        }
        // For JIONG and SYS, an empty mUPImgs at this point means the upload produced no usable
        // entries, so the user is told the upload failed.
        if ((mUPImgs == null || mUPImgs.size() <= 0) && (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mCurrentBlock)
                || AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(mCurrentBlock))) {
            Toast.makeText(getActivity(), "上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
            add_sys_fragment_loading_v.setVisibility(View.GONE);
            return;
        }
        String descr = DataUtils.getEditText(add_sys_fragment_descr_et);
        // Text that is only whitespace counts as empty, whatever the board.
        if (descr == null || "".equalsIgnoreCase(descr.trim())) {
            Toast.makeText(getActivity(), "请填写发布的内容", Toast.LENGTH_SHORT).show();
            add_sys_fragment_loading_v.setVisibility(View.GONE);
            return;
        }
        // SYS sends the description and the whole upload list, serialized by fastjson as one JSON
        // string under "jst".
        if (AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(mCurrentBlock)) {
            JSONObject json = new JSONObject();
            json.put("title", descr);
            json.put("datas", mUPImgs);
            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("jst", json.toJSONString());
            hmap.put("userid", DataUtils.getUid(getActivity()));
            hmap.put("htid", mHtId + "");
            Weburl webs = new Weburl();
            webs.AsynsPost(HttpUtils.BASE_URL + "/app/sys/sys_save_data.php", hmap, 4097, 4096, mHandler);
        }
        // GX is text-only. The text goes under "cnt", with an empty title and subclass "-1".
        if (AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(mCurrentBlock)) {
            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("title", "");
            hmap.put("userid", DataUtils.getUid(getActivity()));
            hmap.put("isactive", "0");
            hmap.put("cnt", descr);
            hmap.put("baseclass", mCurrentBlock);
            hmap.put("subclass", "-1");
            hmap.put("htid", mHtId + "");
            Weburl webs = new Weburl();
            webs.AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_save.php", hmap, 4097, 4096, mHandler);
        }

        if (AppUtils.JINJU_BASE_CLASS_JINJU.equalsIgnoreCase(mCurrentBlock)) {
            UploadPojo uj;
            String jpg = "";
            String gif = "";
            HashMap<String, String> hmap = new HashMap<>();
            // Uses only the first upload, if there is one. A non-blank gif replaces the jpg under
            // the "jpg" key: jpg "a.jpg" with gif "a.gif" sends "jpg"="a.gif".
            if (mUPImgs != null && mUPImgs.size() > 0) {
                uj = mUPImgs.get(0);
                jpg = uj.getJpg();
                gif = uj.getGif();
                hmap.put("jpg", jpg);
                if (gif != null && !"".equalsIgnoreCase(gif.trim())) {
                    hmap.put("jpg", gif);
                }
            }
            hmap.put("userid", DataUtils.getUid(getActivity()));
            hmap.put("isactive", "0");
            hmap.put("baseclass", mCurrentBlock);
            hmap.put("author", DataUtils.getEditText(add_sys_fragment_author_et));
            hmap.put("refer", DataUtils.getEditText(add_sys_fragment_refer_et));
            hmap.put("cnt", descr + "");
            Weburl webs = new Weburl();
            webs.AsynsPost(HttpUtils.BASE_URL + "/app/jinju/jinju_save.php", hmap, 4097, 4096, mHandler);
        }

        // mUPImgs is non-empty here because the earlier check returns otherwise. The first upload
        // fills the top-level fields, and subclass becomes "gif" when that upload has a non-blank
        // gif, else "jpg".
        if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mCurrentBlock)) {
            UploadPojo uj = mUPImgs.get(0);
            String jpg = uj.getJpg();
            String gif = uj.getGif();

            String subclass = "jpg";
            if (gif != null && !"".equalsIgnoreCase(gif.trim())) {
                subclass = "gif";
            }
            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("title", descr);
            hmap.put("userid", DataUtils.getUid(getActivity()));
            hmap.put("isactive", "0");
            hmap.put("baseclass", mCurrentBlock);
            hmap.put("subclass", subclass);
            hmap.put("jpg", jpg);
            hmap.put("gif", gif);
            hmap.put("width", uj.getWidth() + "");
            hmap.put("height", uj.getHeight() + "");
            hmap.put("htid", mHtId + "");
            //其余图片以jst提交
            if (mUPImgs.size() > 1) {
                List<UploadPojo> upob = new ArrayList<>();
                for (int i = 1; i < mUPImgs.size(); i++) {
                    upob.add(mUPImgs.get(i));
                }
                JSONObject json = new JSONObject();
                json.put("title", "121");
                json.put("datas", upob);
                hmap.put("jst", json.toJSONString());
            }
            int votechildcnt = match_sys_vote_rs_item_container.getChildCount();
            String rsstr = "";
            // Each confirmed option becomes "text,n;", where n is (int)(Math.random()*901.0)+100
            // and so lies between 100 and 1000. Options "A" and "B" give something like
            // "A,523;B,107;". With no confirmed options, an empty string is sent.
            if (votechildcnt > 0) {
                for (int m = 0; m < votechildcnt; m++) {
                    View itemvote = match_sys_vote_rs_item_container.getChildAt(m);
                    rsstr += ((TextView) itemvote.findViewById(R.id.item_vote_rs_tv)).getText().toString()
                            + "," + ((int) (Math.random() * 901.0) + 100) + ";";
                }
            }
            hmap.put("votes", rsstr);
            Weburl webs = new Weburl();
            webs.AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_save.php", hmap, 4097, 4096, mHandler);
        }
        // XGS posts to the article endpoint and puts the text under "content" rather than "cnt".
        if (AppUtils.ARTICLE_BASE_CLASS_XGS.equalsIgnoreCase(mCurrentBlock)) {
            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("title", "");
            hmap.put("userid", DataUtils.getUid(getActivity()));
            hmap.put("isactive", "0");
            hmap.put("content", descr);
            hmap.put("baseclass", mCurrentBlock);
            hmap.put("subclass", "-1");
            Weburl webs = new Weburl();
            webs.AsynsPost(HttpUtils.BASE_URL + "/app/article/article_txt_save_data.php", hmap, 4097, 4096, mHandler);
        }

        if (AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(mCurrentBlock)) {
            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("title", "");
            hmap.put("userid", DataUtils.getUid(getActivity()));
            hmap.put("isactive", "0");
            hmap.put("cnt", descr);
            hmap.put("ans", DataUtils.getEditText(add_sys_fragment_midi_et));
            hmap.put("baseclass", mCurrentBlock);
            hmap.put("subclass", "-1");
            // The answer is checked only after the map is built, but the return still comes before
            // any post.
            if ("".equalsIgnoreCase(DataUtils.getEditText(add_sys_fragment_midi_et))) {
                Toast.makeText(getActivity(), "请填写谜底", Toast.LENGTH_SHORT).show();
                add_sys_fragment_loading_v.setVisibility(View.GONE);
                return;
            }
            Weburl webs = new Weburl();
            webs.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_save.php", hmap, 4097, 4096, mHandler);
        }
        // RKL and XHY send the same fields to the same endpoint as DM, but without an answer.
        if (AppUtils.DZH_BASE_CLASS_RKL.equalsIgnoreCase(mCurrentBlock)) {
            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("title", "");
            hmap.put("userid", DataUtils.getUid(getActivity()));
            hmap.put("isactive", "0");
            hmap.put("cnt", descr);
            hmap.put("baseclass", mCurrentBlock);
            hmap.put("subclass", "-1");
            Weburl webs = new Weburl();
            webs.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_save.php", hmap, 4097, 4096, mHandler);
        }
        if (AppUtils.DZH_BASE_CLASS_XHY.equalsIgnoreCase(mCurrentBlock)) {
            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("title", "");
            hmap.put("userid", DataUtils.getUid(getActivity()));
            hmap.put("isactive", "0");
            hmap.put("cnt", descr);
            hmap.put("baseclass", mCurrentBlock);
            hmap.put("subclass", "-1");
            Weburl webs = new Weburl();
            webs.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_save.php", hmap, 4097, 4096, mHandler);
        }
        // JZW follows the DM branch, with its own prompt when the answer field is empty.
        if (AppUtils.DZH_BASE_CLASS_JZW.equalsIgnoreCase(mCurrentBlock)) {
            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("title", "");
            hmap.put("userid", DataUtils.getUid(getActivity()));
            hmap.put("isactive", "0");
            hmap.put("cnt", descr);
            hmap.put("ans", DataUtils.getEditText(add_sys_fragment_midi_et));
            hmap.put("baseclass", mCurrentBlock);
            hmap.put("subclass", "-1");
            if ("".equalsIgnoreCase(DataUtils.getEditText(add_sys_fragment_midi_et))) {
                Toast.makeText(getActivity(), "请填写答案", Toast.LENGTH_SHORT).show();
                add_sys_fragment_loading_v.setVisibility(View.GONE);
                return;
            }
            Weburl webs = new Weburl();
            webs.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_save.php", hmap, 4097, 4096, mHandler);
        }
    }

    ///监听器
    class RootOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private View mDecorView;
        private View mContentView;
        /**
         * Base height of the bottom action bar in pixels, read once from the dimension resource.
         */
        private int add_fragment_bottom_action_height;
        /**
         * The last gap applied. It is null until the first callback, so the first layout always
         * applies its sizes.
         */
        private Integer mLastRsh;

        public RootOnGlobalLayoutListener(View decorView, View contentView) {
            mDecorView = decorView;
            mContentView = contentView;
            //px
            add_fragment_bottom_action_height = (int) getActivity().getBaseContext().getResources().getDimension(R.dimen.add_fragment_bottom_action_height);
        }

        @Override
        public void onGlobalLayout() {
            try {
                Rect r = new Rect();
                //获取当前界面可视部分
                mDecorView.getWindowVisibleDisplayFrame(r);
                int rsh = MainBaseActivity.WINDOWS_HEIGHT - r.bottom;
                // setLayoutParams asks for a new layout, which calls back here: only a change is applied
                if (mLastRsh != null && mLastRsh == rsh) {
                    return;
                }
                mLastRsh = rsh;
                RelativeLayout mai = mContentView.findViewById(R.id.add_fragment_bottom_action_container);
                // Example: a base height of 150 px and a gap of 800 make the bar 950 px tall and
                // the vote padding 800 px. A gap of 0 restores 150 px and 0.
                if (rsh != 0) {
                    //如果两者的大小不同，说明有软键盘被打开
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mai.getLayoutParams();
                    params.height = add_fragment_bottom_action_height + rsh;
                    mai.setLayoutParams(params);

                    LinearLayout.LayoutParams paramv = (LinearLayout.LayoutParams) add_fragment_bottom_vote_padding_v.getLayoutParams();
                    paramv.height = rsh;
                    add_fragment_bottom_vote_padding_v.setLayoutParams(paramv);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mai.getLayoutParams();
                    params.height = add_fragment_bottom_action_height;
                    mai.setLayoutParams(params);

                    LinearLayout.LayoutParams paramv = (LinearLayout.LayoutParams) add_fragment_bottom_vote_padding_v.getLayoutParams();
                    paramv.height = 0;
                    add_fragment_bottom_vote_padding_v.setLayoutParams(paramv);
                }
            } catch (Exception e) {
                // Any failure while resizing is shown as a toast with the exception message and
                // printed. The listener stays registered.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                System.out.println(e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listener once the view is gone and nulls it, so a second call does nothing.
        // This is skipped when the fragment has no activity.
        if (mLayoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mLayoutListener = null;
        }
        super.onDestroyView();
    }
}
