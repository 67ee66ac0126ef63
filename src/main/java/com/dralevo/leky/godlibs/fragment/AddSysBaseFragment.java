/*
 * Lets the user write a post for one of several content blocks, attach pictures if the block
 * allows them, upload those pictures, and then submit the post to that block's save endpoint. The
 * block comes either from a selection dialog or from the "currentBlock" key of the "param"
 * argument JSON. It sets the picture limit and decides which input areas are shown. Pressing save
 * splits the picked paths into a gif list and a list of other images. The other images are
 * compressed with Luban first, and both lists are uploaded with mHandler as the reply target. The
 * handler sets one completion flag per list and collects the uploaded image records in mUPImgs.
 * saveData posts only after both flags are set, and the success code makes the handler issue the
 * back step.
 */
package com.dralevo.leky.godlibs.fragment;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.AddSysListAdapter;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.pojo.UploadPojo;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ImageUtils;
import com.dralevo.leky.godlibs.utils.PermissionUtils;
import com.dralevo.leky.godlibs.utils.PicUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class AddSysBaseFragment extends BackHandleFragment {
	/**
	 * Overlay shown while uploads and the save request run. Each early return in saveData and the
	 * failure answer code hide it again; the success code hides it before the back step.
	 */
	private View add_sys_fragment_loading_v;
	private TextView add_new_fragment_tool_bar_save;
	private String mDescr;
	private String mTitle;
	/**
	 * Absolute paths of the compressed images. The list is rebuilt on each save and filled by the
	 * Luban callbacks.
	 */
	private List<String> mJpgs = new ArrayList<>();
	private AddSysListAdapter mAddSysListAdapter;
	private View add_sys_fragment_select_block_v;
	private View add_sys_fragment_photo_v;
	private GridView add_sys_fragment_gd;
	/* 描述层 */
	private View add_sys_fragment_descr_v;
	private EditText add_sys_fragment_descr_et;
	private TextView add_sys_fragment_select_block_tv;
	private EditText add_sys_fragment_title_et;

	private RequestOptions mGlideOptions;
	private Uri mTakePhotoUri;
	/**
	 * mGifflag and mJpgflag are 0 while their upload side is pending and 1 once the handler hears
	 * back. saveData goes on only when both are 1.
	 */
	private Integer mGifflag = 0;
	private Integer mJpgflag = 0;
	/**
	 * mJpgSize counts the images handed to compression and mJpgFailedSize counts those that
	 * failed. When mJpgs.size() plus failures equals mJpgSize, the upload starts.
	 */
	private Integer mJpgSize = 0;
	private Integer mJpgFailedSize = 0;
	/**
	 * Upload records gathered from both upload replies, in the order the replies arrive. A new
	 * list replaces it at each save press.
	 */
	private List<UploadPojo> mUPImgs = new ArrayList<>();
	/**
	 * Key of the chosen block. Empty means no block is chosen, and save is refused until one is.
	 */
	private String mCurrentBlock = "";
	/**
	 * Maximum number of pictures for the current block: 9 for picture blocks and 0 for text
	 * blocks. It stays 9 until a block is applied.
	 */
	private int mLimit = 9;
	/**
	 * Taken from the htId argument and sent as htid by several blocks; it stays 0 when the
	 * argument does not give it.
	 */
	private Integer mHtId = 0;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the fragment. Any exception thrown while handling a message is caught and dropped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				switch (msg.what) {
				// save request answered with the alternate code
				case 4096:
					Toast.makeText(getActivity(), "保存失败,请稍后重试!", Toast.LENGTH_SHORT).show();
					add_sys_fragment_loading_v.setVisibility(View.GONE);
					break;
				// gif upload finished
				case 2306:
					// The gif side finished with no reply to parse. saveData returns at once
					// unless the jpg side is already done.
					mGifflag = 1;
					saveData();
					break;
				case 2307:
					mGifflag = 1;
					// Parsed records join those from the jpg side in mUPImgs. Arrival order
					// matters, because saveData treats the first record specially for
					// JIONG_BASE_CLASS_JIONG.
					String ret1 = (String) msg.obj;
					List<UploadPojo> uPojo1 = SysParse.parUploadJsonStr(ret1);
					mUPImgs.addAll(uPojo1);
					saveData();
					break;
				// jpg upload finished
				case 2304:
					// The jpg side finished with nothing to add. As with the gif cases, this sets
					// the side's flag and leaves the two-flag check to saveData.
					mJpgflag = 1;
					saveData();
					break;
				case 2305:
					mJpgflag = 1;
					// Same parse-and-append step as the gif reply, feeding the same shared list.
					String ret = (String) msg.obj;
					List<UploadPojo> uPojo = SysParse.parUploadJsonStr(ret);
					mUPImgs.addAll(uPojo);
					saveData();
					break;
				// save request succeeded
				case 4097:
					add_sys_fragment_loading_v.setVisibility(View.GONE);
					Toast.makeText(getActivity(), R.string.save_ok, Toast.LENGTH_SHORT).show();
					// When the soft keyboard is showing, the back step is issued once now and
					// again 500 ms later; otherwise it is issued once.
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
			} catch (Exception ex) {
			}
		}
	};

	private List<String> mImgs = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_sys, container, false);

		if (getArguments() != null) {
			// The "param" argument is a JSON string in which htId and currentBlock are optional.
			// Missing keys keep the defaults 0 and empty, and an empty string skips parsing.
			mParamJson = getArguments().getString("param");
			if (mParamJson != null && !"".equalsIgnoreCase(mParamJson)) {
				JSONObject jsonObject = JSONObject.parseObject(mParamJson);
				Integer htId = jsonObject.getInteger("htId");
				if (htId != null) {
					mHtId = htId;
				}
				String baseClass = jsonObject.getString("currentBlock");
				if (baseClass != null) {
					mCurrentBlock = baseClass;
				}
			}
		} else {
			mParamJson = null;
		}

		RequestOptions options = new RequestOptions().centerCrop().transform(new GlideCircleTransUtils())
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		mGlideOptions = options;

		// initView depends on the block read above, because its last step applies mCurrentBlock
		// through initBlockInfoPojo.
		initView(view);

		return view;
	}

	private void initView(View view) {

		View add_sys_fragment_tool_bar_back = view.findViewById(R.id.add_sys_fragment_tool_bar_back);
		add_sys_fragment_tool_bar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenUtils.dokeyback();
			}
		});

		// 添加图片层
		add_sys_fragment_photo_v = (View) view.findViewById(R.id.add_sys_fragment_photo_v);

		add_sys_fragment_select_block_tv = (TextView) view.findViewById(R.id.add_sys_fragment_select_block_tv);
		add_sys_fragment_select_block_v = (View) view.findViewById(R.id.add_sys_fragment_select_block_v);
		// The block selector is made visible here only when APP_CURRENT equals
		// JIONG_BASE_CLASS_GX; otherwise it keeps the visibility the layout gives it.
		if (AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_GX)) {
			add_sys_fragment_select_block_v.setVisibility(View.VISIBLE);
		}
		add_sys_fragment_descr_v = (View) view.findViewById(R.id.add_sys_fragment_descr_v);
		add_sys_fragment_descr_et = (EditText) view.findViewById(R.id.add_sys_fragment_descr_et);
		add_sys_fragment_title_et = (EditText) view.findViewById(R.id.add_sys_fragment_title_et);
		add_sys_fragment_loading_v = (View) view.findViewById(R.id.add_sys_fragment_loading_v);
		View add_sys_fragment_tv = (View) view.findViewById(R.id.add_sys_fragment_choose_photo);
		View add_sys_fragment_take_photo = (View) view.findViewById(R.id.add_sys_fragment_take_photo);

		add_sys_fragment_gd = (GridView) view.findViewById(R.id.match_sys_fragment_gd);
		// The adapter is built on the mImgs list object itself. Pictures are therefore added to
		// that same list in place and then announced through freshRc.
		mAddSysListAdapter = new AddSysListAdapter(getActivity(), mImgs);
		add_sys_fragment_gd.setAdapter(mAddSysListAdapter);

		add_new_fragment_tool_bar_save = (TextView) view.findViewById(R.id.add_sys_fragment_tool_bar_save);

		add_sys_fragment_select_block_v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenUtils.hideKeyboard(getActivity(), add_sys_fragment_title_et);
				LayoutInflater inflater = LayoutInflater.from(getActivity());

				final Dialog d = new Dialog(getActivity());

				View view = View.inflate(getActivity(), R.layout.dialog_select_block, null);
				TextView dg_select_block_head_title_tv = view.findViewById(R.id.dg_select_block_head_title_tv);
				FlowLayout fl_container = view.findViewById(R.id.dg_select_block_fl_container);

				// The dialog offers seven blocks, each a display name paired with a baseClass key.
				// SYS_BASE_CLASS_SYS and SHF_BASE_CLASS_SHF are not among them, so they can only
				// arrive through the argument JSON.
				List<HashMap<String, String>> baseClassList = new ArrayList<>();
				HashMap<String, String> temp0 = new HashMap<>();
				temp0.put("name", "幽默笑话");
				temp0.put("baseClass", AppUtils.JIONG_BASE_CLASS_GX);
				baseClassList.add(temp0);
				HashMap<String, String> temp4 = new HashMap<>();
				temp4.put("name", "搞笑趣图");
				temp4.put("baseClass", AppUtils.JIONG_BASE_CLASS_JIONG);
				baseClassList.add(temp4);
				HashMap<String, String> temp1 = new HashMap<>();
				temp1.put("name", "微故事");
				temp1.put("baseClass", AppUtils.ARTICLE_BASE_CLASS_XGS);
				baseClassList.add(temp1);
				HashMap<String, String> temp2 = new HashMap<>();
				temp2.put("name", "猜灯谜");
				temp2.put("baseClass", AppUtils.DZH_BASE_CLASS_DM);
				baseClassList.add(temp2);
				HashMap<String, String> temp3 = new HashMap<>();
				temp3.put("name", "绕口令");
				temp3.put("baseClass", AppUtils.DZH_BASE_CLASS_RKL);
				baseClassList.add(temp3);
				HashMap<String, String> temp5 = new HashMap<>();
				temp5.put("name", "脑筋急转弯");
				temp5.put("baseClass", AppUtils.DZH_BASE_CLASS_JZW);
				baseClassList.add(temp5);
				HashMap<String, String> temp6 = new HashMap<>();
				temp6.put("name", "歇后语");
				temp6.put("baseClass", AppUtils.DZH_BASE_CLASS_XHY);
				baseClassList.add(temp6);
				fl_container.removeAllViews();
				for (HashMap<String, String> map : baseClassList) {

					View item = inflater.inflate(R.layout.item_tag_list, null);
					TextView tag_tv = (TextView) item.findViewById(R.id.item_tag_tv);
					tag_tv.setText(map.get("name"));
					// The baseClass key is stored on the item view under tag_string_1 and read
					// back by its click listener.
					item.setTag(R.string.tag_string_1, map.get("baseClass"));
					item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String currentBaseClass = (String) v.getTag(R.string.tag_string_1);
							if (currentBaseClass == null || "".equalsIgnoreCase(currentBaseClass)) {
								return;
							}

							// Switching blocks keeps pictures already in mImgs. initBlockInfoPojo
							// then resets mLimit and which input areas are visible.
							mCurrentBlock = currentBaseClass;
							initBlockInfoPojo();
							d.dismiss();
						}
					});
					fl_container.addView(item);
				}
				fl_container.requestLayout();

				View dg_select_block_bottom_cancle_btn_v = view.findViewById(R.id.dg_select_block_bottom_cancle_btn_v);
				dg_select_block_head_title_tv.setText("选择板块");
				d.setContentView(view);
				// Touches outside the dialog do not dismiss it; a tag or the cancel button closes
				// it.
				d.setCanceledOnTouchOutside(false);
				dg_select_block_bottom_cancle_btn_v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
				// A transparent window background lets the dialog layout's own shape show instead
				// of the default window frame.
				d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				d.show();

			}
		});

		add_sys_fragment_take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The permission result arrives later in requestBack, and the camera starts only
				// when per is true.
				PermissionUtils permissionUtils = new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {

					@Override
					public void requestBack(boolean per) {
						if (!per) {
							Toast.makeText(getActivity(), "缺少必要权限,无法启用拍照功能!", Toast.LENGTH_SHORT).show();
							return;
						}

						// The camera is not started when the picture list already holds more than
						// mLimit paths. addImg also receives the limit when the photo comes back.
						if (mImgs.size() > mLimit) {
							Toast.makeText(getActivity(), "最多添加" + mLimit + "张图片", Toast.LENGTH_SHORT).show();
							return;
						}

						try {
							// Photos go into a PATH_ID folder under the external storage root,
							// created on first use. Each file is named by a millisecond timestamp
							// so successive shots get distinct names.
							String sdRoot = Environment.getExternalStorageDirectory() + "/" + AppUtils.PATH_ID;
							File mCameraFile = new File(sdRoot);
							if (!mCameraFile.exists()) {
								mCameraFile.mkdirs();
							}

							File file = new File(sdRoot, System.currentTimeMillis() + ".jpg");

							file.createNewFile();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								mTakePhotoUri = FileProvider.getUriForFile(getActivity(), AppUtils.PROVIDER_ID, file);
							} else {
								mTakePhotoUri = Uri.fromFile(file);
							}

							PicUtils picUtils = new PicUtils(getActivity());
							picUtils.takePhoto(mTakePhotoUri, new PicUtils.TakePhotoListener() {

								@Override
								public void takeBack(String path) {
									// A null or empty path adds nothing and leaves the grid
									// unchanged.
									if (path == null || "".equalsIgnoreCase(path)) {

									} else {
										ImageUtils.addImg(mImgs, path, getActivity(), mLimit);
										freshRc();
									}
								}

							});

						} catch (Exception ex) {
							Toast.makeText(getActivity(), "拍照失败,请稍后重试!", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// Camera capture asks for storage write, storage read and camera permissions, and
				// the listener above receives the combined outcome.
				permissionUtils.requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

			}
		});

		add_sys_fragment_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PermissionUtils permissionUtils = new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {

					@Override
					public void requestBack(boolean per) {
						if (!per) {
							Toast.makeText(getActivity(), "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
							return;
						}

						try {
							if (mImgs.size() > mLimit) {
								Toast.makeText(getActivity(), "最多添加" + mLimit + "张图片", Toast.LENGTH_SHORT).show();
								return;
							}
							PicUtils picUtils = new PicUtils(getActivity());
							// mLimit is passed to the picker as its maximum, and each returned
							// path still goes through addImg with the same limit.
							picUtils.choosePhoto(new PicUtils.ChoosePhotoListener() {

								@Override
								public void chooseBack(List<String> paths) {
									// A null list means nothing was picked. Null or empty paths
									// inside the list are skipped, and the grid refreshes once
									// after the loop.
									if (paths == null) {
										return;
									}
									for (String item : paths) {
										if (item == null || "".equalsIgnoreCase(item)) {

										} else {

											ImageUtils.addImg(mImgs, item, getActivity(), mLimit);
										}
									}
									freshRc();
								}

							}, mLimit);

						} catch (Exception ex) {
							Toast.makeText(getActivity(), "选择图片失败,请稍后重试!", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// Picking from the gallery needs only the two storage permissions.
				permissionUtils.requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		});

		add_new_fragment_tool_bar_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save requires a block. JIONG_BASE_CLASS_JIONG and SYS_BASE_CLASS_SYS also
				// require at least one picture, while the text blocks may go on with an empty
				// mImgs.
				if (mCurrentBlock == null || "".equalsIgnoreCase(mCurrentBlock)) {
					Toast.makeText(getActivity(), "请选择板块", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mImgs == null || mImgs.size() <= 0) {
					if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mCurrentBlock)
							|| AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(mCurrentBlock)) {
						Toast.makeText(getActivity(), "请选择要上传的图片", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Both flags and the record list are reset at every save press, so only replies
				// from this attempt decide when saveData posts.
				mGifflag = 0;
				mJpgflag = 0;
				mUPImgs = new ArrayList<>();

				List<String> gifpathlist = new ArrayList<>();
				List<String> jpgpathlist = new ArrayList<>();

				// Paths are sorted by suffix without regard to case. Anything that is not gif,
				// jpg, jpeg or png goes into neither list and is never uploaded. A text-only
				// block (limit 0) uploads none of the pictures left from an earlier block.
				for (String item : mLimit > 0 ? mImgs : new ArrayList<String>()) {
					if (item.toLowerCase().endsWith("gif")) {
						gifpathlist.add(item);
					} else if (item.toLowerCase().endsWith("jpg") || item.toLowerCase().endsWith("jpeg")
							|| item.toLowerCase().endsWith("png")) {
						jpgpathlist.add(item);
					}
				}

				List<File> files = new ArrayList<>();
				for (String item : jpgpathlist) {
					files.add(new File(item));
				}
				// Worked example: 3 images go to Luban, 2 compress and 1 fails. Then 2 + 1 == 3,
				// so the callback that completes the count uploads the 2 compressed files.
				mJpgSize = files.size();
				mJpgFailedSize = 0;
				mJpgs = new ArrayList<>();
				add_sys_fragment_loading_v.setVisibility(View.VISIBLE);

				if (mJpgSize > 0) {
					// ignoreBy(100) makes Luban leave files under 100 KB uncompressed. Output goes
					// to the folder that ImageUtils.getLubanPath returns.
					Luban.with(getActivity()).load(files).ignoreBy(100).setTargetDir(ImageUtils.getLubanPath())
							.setCompressListener(new OnCompressListener() {
								@Override
								public void onSuccess(File file) {
									mJpgs.add(file.getAbsolutePath());
									// Only the callback that completes the count starts the
									// upload. The block decides the endpoint, with one path for
									// SYS_BASE_CLASS_SYS and one for JIONG_BASE_CLASS_JIONG.
									if (mJpgs.size() + mJpgFailedSize == mJpgSize) {
										if (AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(mCurrentBlock)) {
											Weburl weburl = new Weburl();
											weburl.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/sys/sys_upload.php",
													mJpgs, mHandler);
										} else if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mCurrentBlock)) {
											Weburl weburl = new Weburl();
											weburl.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/jiong/jiong_upload.php",
													mJpgs, mHandler);
										}
									}
								}

								@Override
								public void onStart() {
								}

								@Override
								public void onError(Throwable e) {
									// A failed compression still counts toward the total, so one
									// bad file does not hold up the rest, and the failed image is
									// left out of the upload. If every image fails, the upload
									// receives an empty mJpgs.
									mJpgFailedSize++;
									if (mJpgs.size() + mJpgFailedSize == mJpgSize) {
										if (AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(mCurrentBlock)) {
											Weburl weburl = new Weburl();
											weburl.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/sys/sys_upload.php",
													mJpgs, mHandler);
										} else if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mCurrentBlock)) {
											Weburl weburl = new Weburl();
											weburl.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/jiong/jiong_upload.php",
													mJpgs, mHandler);
										}
									}
								}
							}).launch();
				} else {
					// With no jpg, jpeg or png paths, the jpg side is marked done by posting 2305
					// to the handler after 100 ms, so saveData still runs from the handler.
					Message message = Message.obtain();
					message.what = 2305;
					mHandler.sendMessageDelayed(message, 100);
				}

				// Gif files are uploaded as they are, without compression, to the same per-block
				// endpoint as the other images.
				if (gifpathlist.size() > 0) {
					if (AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(mCurrentBlock)) {
						Weburl weburl = new Weburl();
						weburl.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/sys/sys_upload.php", gifpathlist, mHandler);
					} else if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mCurrentBlock)) {
						Weburl weburl = new Weburl();
						weburl.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/jiong/jiong_upload.php", gifpathlist,
								mHandler);
					}
				} else {
					// With no gif paths, 2307 marks the gif side done in the same delayed way.
					Message message = Message.obtain();
					message.what = 2307;
					mHandler.sendMessageDelayed(message, 100);
				}
			}
		});

		view.findViewById(R.id.add_sys_fragment_gy_v).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtils.hideKeyboard(getActivity(), add_sys_fragment_title_et);
				// The host activity is cast to MainBaseActivity to switch to XY_FRAGMENT. It
				// passes the source fragment, the type "sqgy" and the current time in milliseconds
				// as a JSON string.
				MainBaseActivity mt = (MainBaseActivity) getActivity();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("from", MainBaseActivity.ADD_SYS_FRAGMENT);
				jsonObject.put("type", "sqgy");
				jsonObject.put("time", "" + new Date().getTime());
				mt.switchFragment(MainBaseActivity.XY_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in,
						R.anim.slide_left_out, null);
			}
		});

		// Runs last, after every view field above is assigned, because it changes those views'
		// visibility and text.
		initBlockInfoPojo();
	}

	/**
	 * Maps mCurrentBlock to a picture limit and the visible areas. JIONG_BASE_CLASS_JIONG and
	 * SYS_BASE_CLASS_SYS get mLimit 9 with the grid and photo area; the other listed blocks get
	 * mLimit 0 with the description box. An empty or unmatched block changes nothing, so mLimit
	 * keeps its previous value.
	 */
	private void initBlockInfoPojo() {
		if (mCurrentBlock != null && !"".equalsIgnoreCase(mCurrentBlock)) {
			add_sys_fragment_select_block_v.setBackgroundResource(R.drawable.shape_select_block_sel);
			add_sys_fragment_select_block_tv.setTextColor(Color.WHITE);

			if (mCurrentBlock.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_GX)) {
				mLimit = 0;
				add_sys_fragment_gd.setVisibility(View.GONE);
				add_sys_fragment_photo_v.setVisibility(View.GONE);
				add_sys_fragment_descr_v.setVisibility(View.VISIBLE);
				add_sys_fragment_select_block_tv.setText("幽默笑话");
			} else if (mCurrentBlock.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_JIONG)) {

				mLimit = 9;
				add_sys_fragment_gd.setVisibility(View.VISIBLE);
				add_sys_fragment_photo_v.setVisibility(View.VISIBLE);
				add_sys_fragment_descr_v.setVisibility(View.GONE);
				add_sys_fragment_select_block_tv.setText("搞笑趣图");
			} else if (mCurrentBlock.equalsIgnoreCase(AppUtils.SYS_BASE_CLASS_SYS)) {
				mLimit = 9;
				add_sys_fragment_gd.setVisibility(View.VISIBLE);
				add_sys_fragment_photo_v.setVisibility(View.VISIBLE);
				add_sys_fragment_descr_v.setVisibility(View.GONE);
				add_sys_fragment_select_block_tv.setText("晒图斗图");
			} else if (mCurrentBlock.equalsIgnoreCase(AppUtils.ARTICLE_BASE_CLASS_XGS)) {
				mLimit = 0;
				add_sys_fragment_gd.setVisibility(View.GONE);
				add_sys_fragment_photo_v.setVisibility(View.GONE);
				add_sys_fragment_descr_v.setVisibility(View.VISIBLE);
				add_sys_fragment_select_block_tv.setText("微故事");
			} else if (mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_DM)) {
				mLimit = 0;
				add_sys_fragment_gd.setVisibility(View.GONE);
				add_sys_fragment_photo_v.setVisibility(View.GONE);
				add_sys_fragment_descr_v.setVisibility(View.VISIBLE);
				add_sys_fragment_select_block_tv.setText("猜灯谜");
			} else if (mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_RKL)) {
				mLimit = 0;
				add_sys_fragment_gd.setVisibility(View.GONE);
				add_sys_fragment_photo_v.setVisibility(View.GONE);
				add_sys_fragment_descr_v.setVisibility(View.VISIBLE);
				add_sys_fragment_select_block_tv.setText("绕口令");
			} else if (mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_XHY)) {
				mLimit = 0;
				add_sys_fragment_gd.setVisibility(View.GONE);
				add_sys_fragment_photo_v.setVisibility(View.GONE);
				add_sys_fragment_descr_v.setVisibility(View.VISIBLE);
				add_sys_fragment_select_block_tv.setText("歇后语");
			} else if (mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_JZW)) {
				mLimit = 0;
				add_sys_fragment_gd.setVisibility(View.GONE);
				add_sys_fragment_photo_v.setVisibility(View.GONE);
				add_sys_fragment_descr_v.setVisibility(View.VISIBLE);
				add_sys_fragment_select_block_tv.setText("脑筋急转弯");
			} else if (mCurrentBlock.equalsIgnoreCase(AppUtils.SHF_BASE_CLASS_SHF)) {
				mLimit = 0;
				add_sys_fragment_gd.setVisibility(View.GONE);
				add_sys_fragment_photo_v.setVisibility(View.GONE);
				add_sys_fragment_descr_v.setVisibility(View.VISIBLE);
				add_sys_fragment_select_block_tv.setText("神回复");
			}
		}
	}

	/**
	 * Called after each change to mImgs so the grid redraws from the shared list.
	 */
	private void freshRc() {
		this.mAddSysListAdapter.notifyDataSetChanged();
	}

	/**
	 * Called by the handler after each upload side reports. It returns quietly until both mGifflag
	 * and mJpgflag are 1, so the later of the two reports is the one that saves.
	 */
	private void saveData() {

		if (mGifflag == 0 || mJpgflag == 0) {
			return;
		}

		if (mCurrentBlock == null) {
			Toast.makeText(getActivity(), "请选择板块", Toast.LENGTH_SHORT).show();
			add_sys_fragment_loading_v.setVisibility(View.GONE);
			return;
		}

		// Both flags are cleared before any check below. A further message in this attempt then
		// finds a flag at 0 and returns, so this attempt posts at most once.
		mGifflag = 0;
		mJpgflag = 0;

		// Every block needs a non-blank title. Each rejection hides the loading view so the user
		// can edit and press save again.
		mTitle = DataUtils.getEditText(add_sys_fragment_title_et);
		if (mTitle == null || "".equalsIgnoreCase(mTitle.trim())) {
			Toast.makeText(getActivity(), "请输入作品标题", Toast.LENGTH_SHORT).show();
			add_sys_fragment_loading_v.setVisibility(View.GONE);
			return;
		}
		// The picture blocks need at least one uploaded record here. The text blocks pass this
		// check with an empty mUPImgs.
		if (mUPImgs != null && mUPImgs.size() > 0) {
		} else if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mCurrentBlock)
				|| AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(mCurrentBlock)) {
			Toast.makeText(getActivity(), "上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
			add_sys_fragment_loading_v.setVisibility(View.GONE);
			return;
		}

		mDescr = DataUtils.getEditText(add_sys_fragment_descr_et);

		// The seven text blocks require non-blank body text; the picture blocks accept an empty
		// description.
		if ((mDescr == null || "".equalsIgnoreCase(mDescr.trim()))) {
			if (mCurrentBlock.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_GX)
					|| mCurrentBlock.equalsIgnoreCase(AppUtils.ARTICLE_BASE_CLASS_XGS)
					|| mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_DM)
					|| mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_RKL)
					|| mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_XHY)
					|| mCurrentBlock.equalsIgnoreCase(AppUtils.DZH_BASE_CLASS_JZW)
					|| mCurrentBlock.equalsIgnoreCase(AppUtils.SHF_BASE_CLASS_SHF)
					) {
				Toast.makeText(getActivity(), "请填写发布的内容", Toast.LENGTH_SHORT).show();
				add_sys_fragment_loading_v.setVisibility(View.GONE);
				return;
			}
		}

		add_sys_fragment_loading_v.setVisibility(View.VISIBLE);

		// One branch per block constant, each building its own form map and posting with the
		// shared answer codes.
		if (AppUtils.SYS_BASE_CLASS_SYS.equalsIgnoreCase(mCurrentBlock)) {
			// SYS_BASE_CLASS_SYS sends every upload record in one JSON string under jst, along
			// with the user id and htid.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("title", mTitle);
			jsonObject.put("datas", mUPImgs);
			String jstString = jsonObject.toJSONString();

			HashMap<String, String> map = new HashMap<>();
			map.put("jst", jstString);
			map.put("userid", DataUtils.getUid(getActivity()));
			map.put("htid", "" + mHtId);
			Weburl weburl = new Weburl();
			// 4097 is the success code and 4096 the other answer code. Both are handled in
			// mHandler, and only 4097 shows the save-ok toast.
			weburl.AsynsPost(HttpUtils.BASE_URL + "/app/sys/sys_save_data.php", map,
					4097, 4096, mHandler);
		}

		// For JIONG_BASE_CLASS_GX the body text goes under cnt, subclass is fixed at -1, and htid
		// is included.
		if (AppUtils.JIONG_BASE_CLASS_GX.equalsIgnoreCase(mCurrentBlock)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("title", mTitle);
			map.put("userid", DataUtils.getUid(getActivity()));
			map.put("isactive", "0");
			map.put("cnt", mDescr);
			map.put("baseclass", mCurrentBlock);
			map.put("subclass", "-1");
			map.put("htid", "" + mHtId);
			Weburl weburl = new Weburl();
			weburl.AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_save.php", map,
					4097, 4096, mHandler);
		}

		if (AppUtils.JIONG_BASE_CLASS_JIONG.equalsIgnoreCase(mCurrentBlock)) {
			// The first record fills the jpg, gif, width and height fields, and subclass becomes
			// gif when that record's gif is non-blank. With 3 records, record 0 fills those fields
			// and records 1 and 2 go under jst, whose title is the fixed "121".
			UploadPojo uploadPojo = mUPImgs.get(0);
			String jpg = uploadPojo.getJpg();
			String gif = uploadPojo.getGif();
			String subClass = "jpg";
			if (gif != null && !"".equalsIgnoreCase(gif.trim())) {
				subClass = "gif";
			}
			HashMap<String, String> map = new HashMap<>();
			map.put("title", mTitle);
			map.put("userid", DataUtils.getUid(getActivity()));
			map.put("isactive", "0");
			map.put("baseclass", mCurrentBlock);
			map.put("subclass", subClass);
			map.put("jpg", jpg);
			map.put("gif", gif);
			map.put("width", uploadPojo.getWidth() + "");
			map.put("height", uploadPojo.getHeight() + "");
			map.put("htid", "" + mHtId);
			if (mUPImgs.size() > 1) {
				List<UploadPojo> upList = new ArrayList<>();
				for (int i = 1; i < mUPImgs.size(); i++) {
					upList.add(mUPImgs.get(i));
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("title", "121");
				jsonObject.put("datas", upList);
				String jstString = jsonObject.toJSONString();
				map.put("jst", jstString);
			}

			Weburl weburl = new Weburl();
			weburl.AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_save.php", map,
					4097, 4096, mHandler);
		}

		// ARTICLE_BASE_CLASS_XGS sends the body under content and sends no htid.
		if (AppUtils.ARTICLE_BASE_CLASS_XGS.equalsIgnoreCase(mCurrentBlock)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("title", mTitle);
			map.put("userid", DataUtils.getUid(getActivity()));
			map.put("isactive", "0");
			map.put("content", mDescr);
			map.put("baseclass", mCurrentBlock);
			map.put("subclass", "-1");
			Weburl weburl = new Weburl();
			weburl.AsynsPost(HttpUtils.BASE_URL + "/app/article/article_txt_save_data.php", map,
					4097, 4096, mHandler);
		}
		// DZH_BASE_CLASS_DM uses the title as cnt and the description as ans, as
		// DZH_BASE_CLASS_JZW does below. RKL and XHY send the description as cnt instead.
		if (AppUtils.DZH_BASE_CLASS_DM.equalsIgnoreCase(mCurrentBlock)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("title", mTitle);
			map.put("userid", DataUtils.getUid(getActivity()));
			map.put("isactive", "0");
			map.put("cnt", mTitle);
			map.put("ans", mDescr);
			map.put("baseclass", mCurrentBlock);
			map.put("subclass", "-1");
			Weburl weburl = new Weburl();
			weburl.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_save.php", map,
					4097, 4096, mHandler);
		}
		if (AppUtils.DZH_BASE_CLASS_RKL.equalsIgnoreCase(mCurrentBlock)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("title", mTitle);
			map.put("userid", DataUtils.getUid(getActivity()));
			map.put("isactive", "0");
			map.put("cnt", mDescr);
			map.put("baseclass", mCurrentBlock);
			map.put("subclass", "-1");
			Weburl weburl = new Weburl();
			weburl.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_save.php", map,
					4097, 4096, mHandler);
		}
		if (AppUtils.DZH_BASE_CLASS_XHY.equalsIgnoreCase(mCurrentBlock)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("title", mTitle);
			map.put("userid", DataUtils.getUid(getActivity()));
			map.put("isactive", "0");
			map.put("cnt", mDescr);
			map.put("baseclass", mCurrentBlock);
			map.put("subclass", "-1");
			Weburl weburl = new Weburl();
			weburl.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_save.php", map,
					4097, 4096, mHandler);
		}

		if (AppUtils.DZH_BASE_CLASS_JZW.equalsIgnoreCase(mCurrentBlock)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("title", mTitle);
			map.put("userid", DataUtils.getUid(getActivity()));
			map.put("isactive", "0");
			map.put("cnt", mTitle);
			map.put("ans", mDescr);
			map.put("baseclass", mCurrentBlock);
			map.put("subclass", "-1");
			Weburl weburl = new Weburl();
			weburl.AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_save.php", map,
					4097, 4096, mHandler);
		}
		// SHF_BASE_CLASS_SHF uses the block key as both baseclass and subclass, and includes htid.
		if (AppUtils.SHF_BASE_CLASS_SHF.equalsIgnoreCase(mCurrentBlock)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("title", mTitle);
			map.put("userid", DataUtils.getUid(getActivity()));
			map.put("isactive", "0");
			map.put("cnt", mDescr);
			map.put("baseclass", mCurrentBlock);
			map.put("subclass", mCurrentBlock);
			map.put("htid", "" + mHtId);
			Weburl weburl = new Weburl();
			weburl.AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_save.php", map,
					4097, 4096, mHandler);
		}
	}
}
