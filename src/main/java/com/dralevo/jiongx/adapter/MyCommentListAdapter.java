/*
 * Lists the current user's comments, each with its text, an optional image scaled to fit, the
 * user's avatar and name, and a link to the item that was commented on. Tapping the link uses the
 * item's baseClass to pick a path. It either posts its id to a matching endpoint, whose reply
 * reaches mHandler, or it switches straight to a fragment. mHandler parses the reply and opens the
 * first parsed item in the detail fragment. When showMyAction is true, each row also shows its
 * creation date and a delete control. The delete control asks for confirmation, then deletes the
 * comment through ActionUtils and drops it from the shared list.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.DzhParse;
import com.dralevo.jiongx.parse.JinjuParse;
import com.dralevo.jiongx.parse.JiongParse;
import com.dralevo.jiongx.parse.ShfParse;
import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.pojo.JinjuPojo;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.pojo.MyCommentPojo;
import com.dralevo.jiongx.pojo.ShfPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyCommentListAdapter extends RecyclerView.Adapter<CommonViewHolder>{

	/**
	 * Used for comment images, with centre crop and all disk caching. circleoptions below adds a
	 * circular transform and a placeholder for avatars.
	 */
	private RequestOptions options;
	private RequestOptions circleoptions;
	
    private LayoutInflater mInflater;
	private Activity mContext;
    /**
     * This is the caller's list itself, not a copy, so deletions in MyDialogClickListenr also
     * change the caller's list.
     */
    private List<MyCommentPojo> mModels = null;
    
    /**
     * Sent as "from" in every fragment switch this adapter makes.
     */
    private String mCurrentFragment = null;
    
    /**
     * Decides whether each row shows the date and delete control; it is fixed for the life of the
     * adapter.
     */
    private boolean mShowMyAction = false;

    private int mImageWidth;
	private int mDisplayHeight;
	private int mOffsetHeight;
    
    public MyCommentListAdapter(Activity context, List<MyCommentPojo> models, String currentFragment, boolean showMyAction){
    	this.mShowMyAction = showMyAction;
    	
    	// The cast applies to the dimension before doubling, so a dimension of 15.5px gives 15 * 2
    	// = 30.
    	int margin = (int) context.getBaseContext().getResources().getDimension(R.dimen.def_left_rigth_margin) * 2;
		
		this.mOffsetHeight = ScreenUtils.dip2px(context, 200.0f);
		this.mImageWidth = (int)(ScreenUtils.getScreenWith(context) - margin);
		// Comment images may be at most 66% of the width inside both margins. For example, with a
		// 1080px screen and a 30px margin total, (1080 - 30) * 0.66 = 693.
		this.mImageWidth = (int) (this.mImageWidth * 0.66);
		this.mDisplayHeight = ScreenUtils.getScreenHeight(context);
    	
    	this.mInflater = LayoutInflater.from(context);
    	this.mContext = context;
    	this.mCurrentFragment = currentFragment;
    	this.mModels = models;

    	options =new RequestOptions().centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL)//避免下载重复的图片
				;

		circleoptions =new RequestOptions().placeholder(R.drawable.shape_circle_bg) 
				.centerCrop()
				.transform(new GlideCircleTransUtils())
				.diskCacheStrategy(DiskCacheStrategy.ALL)//避免下载重复的图片
				;
    	
    }
	
	@Override
	public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_my_comment_list, parent, false);
		return new CommonViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CommonViewHolder holder, int position) {
		
		final MyCommentPojo myCommentPojo = mModels.get(position);
		
		View mRootView = holder.mRootView;
		
		//评论
		TextView commentTv = (TextView) mRootView.findViewById(R.id.my_comment_item_comment_tv);
		String descr = myCommentPojo.getDescr();
		// Visibility is set in both branches because holders are reused, so an empty or null
		// description hides a text view that an earlier item made visible.
		if(descr != null && !"".equals(descr)){
			commentTv.setVisibility(View.VISIBLE);
			
			commentTv.setText(myCommentPojo.getDescr());
		}else{
			commentTv.setVisibility(View.GONE);
		}
		
		//评论图片
		ImageView commentIv = (ImageView) mRootView.findViewById(R.id.my_comment_item_comment_iv);
		Integer commentHeight = myCommentPojo.getHeight();
		Integer commentWidth = myCommentPojo.getWidth();
		String commentImg = myCommentPojo.getImg();
		if(commentImg != null && !"".equals(commentImg)){
			commentIv.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams commentIvLayParams = (LinearLayout.LayoutParams) commentIv.getLayoutParams();
	    	// The server-given size is used as is unless it is wider than mImageWidth. In that
	    	// case it is scaled down, keeping its aspect ratio, with integer division. For
	    	// example, 1000x500 with a limit of 693 gives a height of 500 * 693 / 1000 = 346 and a
	    	// width of 693.
	    	int layoutHeight =  commentHeight;
	    	int layoutWidth = commentWidth;
	        if (commentWidth > this.mImageWidth) 
	        {
	            layoutHeight = (commentHeight * this.mImageWidth)/commentWidth;
	            layoutWidth = this.mImageWidth; 
	        }
	        
	        commentIvLayParams.height = layoutHeight;
			commentIvLayParams.width = layoutWidth;
	        
	        commentIv.setLayoutParams(commentIvLayParams);
			commentIv.setLayoutParams(commentIvLayParams);

			// Glide loads through DataUtils.getGlideUrl, which is given the context along with the
			// raw image string.
			Glide.with(mContext)
					.asDrawable()
					.load(DataUtils.getGlideUrl(commentImg, mContext))
					.apply(options)
					.into(commentIv);
		}else{
			commentIv.setVisibility(View.GONE);
		}
		
		//原文
		TextView linkTv = mRootView.findViewById(R.id.my_comment_item_link_tv);
		linkTv.setText("[原文] " + myCommentPojo.getTitle());
		
		View linkView = mRootView.findViewById(R.id.my_comment_item_link_v);
		// The item is stored as a tag and read back in the listener, so a click acts on the item
		// bound to this recycled view most recently, not on an older one.
		linkView.setTag(R.string.tag_string_1, myCommentPojo);
		linkView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCommentPojo myCommentPojo = (MyCommentPojo) v.getTag(R.string.tag_string_1);
				String baseClass = myCommentPojo.getBaseClass();
				// These are separate ifs, not else-ifs, and each calls equals on the constant, so
				// a null or unknown baseClass matches none and the click does nothing. The two
				// jiong classes share one endpoint; the four dzh classes below share another.
				if(AppUtils.JIONG_BASE_CLASS_JIONG.equals(baseClass)){
					HashMap<String, String> map=new HashMap<String,String>();
					map.put("ids", myCommentPojo.getId() + "");
					map.put("userid", DataUtils.getUid(mContext));
					// The 1281 code matches a case in mHandler's switch; 1280 and the other second
					// codes have no case there and fall to its default branch.
					new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", map, 1281, 1280, mHandler);		
				}
				
				if(AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)){
					HashMap<String, String> map=new HashMap<String,String>();
					map.put("ids", myCommentPojo.getId() + "");
					map.put("userid", DataUtils.getUid(mContext));
					new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_get_fresh.php", map, 1281, 1280, mHandler);		
				}
				
				//神回复
				if(AppUtils.SHF_BASE_CLASS_SHF.equals(baseClass)){
					HashMap<String, String> map=new HashMap<String,String>();
					map.put("ids", myCommentPojo.getId() + "");
					map.put("userid", DataUtils.getUid(mContext));
					new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/shf/shf_get_fresh.php", map, 1283, 1282, mHandler);	
				}
				
				//系统消息
				if(AppUtils.SYS_BASE_CLASS_SYS.equals(baseClass)){
					MainBaseActivity mainBaseActivity = ((MainBaseActivity)mContext);
					JSONObject params = new JSONObject();
					params.put("from", mCurrentFragment);
					params.put("time", new Date().getTime() + "");
					params.put("ids", myCommentPojo.getId());
					
					mainBaseActivity.switchFragment(MainBaseActivity.SYS_DETAIL_FRAGMENT, params.toJSONString(), true, 
							R.anim.slide_right_in, R.anim.slide_left_out, null);	
				}
				
				if(AppUtils.DZH_BASE_CLASS_DM.equals(baseClass)){
					HashMap<String, String> map=new HashMap<String,String>();
					map.put("ids", myCommentPojo.getId() + "");
					map.put("userid", DataUtils.getUid(mContext));
					new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", map, 1285, 1284, mHandler);		
				}
				
				if(AppUtils.DZH_BASE_CLASS_RKL.equals(baseClass)){
					HashMap<String, String> map=new HashMap<String,String>();
					map.put("ids", myCommentPojo.getId() + "");
					map.put("userid", DataUtils.getUid(mContext));
					new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", map, 1285, 1284, mHandler);		
				}
				
				if(AppUtils.DZH_BASE_CLASS_JZW.equals(baseClass)){
					HashMap<String, String> map=new HashMap<String,String>();
					map.put("ids", myCommentPojo.getId() + "");
					map.put("userid", DataUtils.getUid(mContext));
					new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", map, 1285, 1284, mHandler);		
				}
				
				if(AppUtils.DZH_BASE_CLASS_XHY.equals(baseClass)){
					HashMap<String, String> map=new HashMap<String,String>();
					map.put("ids", myCommentPojo.getId() + "");
					map.put("userid", DataUtils.getUid(mContext));
					new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/dzh/dzh_get_fresh.php", map, 1285, 1284, mHandler);		
				}
				
				//小故事
				if(AppUtils.ARTICLE_BASE_CLASS_XGS.equals(baseClass)){
					MainBaseActivity mainBaseActivity = ((MainBaseActivity)mContext);
					JSONObject params = new JSONObject();
					params.put("from", mCurrentFragment);
					params.put("time", new Date().getTime() + "");
					params.put("id", myCommentPojo.getId());
					params.put("baseClass", myCommentPojo.getBaseClass());
					
					mainBaseActivity.switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT, params.toJSONString(), true, 
							R.anim.slide_right_in, R.anim.slide_left_out, null);	
				}
				
				if(AppUtils.JINJU_BASE_CLASS_JINJU.equals(baseClass)){
					HashMap<String, String> map=new HashMap<String,String>();
					map.put("ids", myCommentPojo.getId() + "");
					map.put("userid", DataUtils.getUid(mContext));
					new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jinju/app_get_jinju_by_id.php", map, 1287, 1286, mHandler);		
				}
				
			}
		});
		
		//用户头像
		ImageView userIcon = (ImageView) mRootView.findViewById(R.id.my_comment_item_head_user_iv);
		Glide.with(mContext)
				.load(DataUtils.getGlideUrl(myCommentPojo.getUserImg(), mContext))
				.apply(circleoptions)
				.into(userIcon);
		
		// A separate tag key, so this tag cannot clash with the link tag on another view.
		userIcon.setTag(R.string.tag_string_2, myCommentPojo);
		userIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCommentPojo myCommentPojo = (MyCommentPojo) v.getTag(R.string.tag_string_2);
				MainBaseActivity mainBaseActivity = ((MainBaseActivity)mContext);
				JSONObject params = new JSONObject();
				params.put("from", mCurrentFragment);
				params.put("time", new Date().getTime() + "");
				params.put("userId", myCommentPojo.getUserId());
				params.put("userImg", myCommentPojo.getUserImg());
				
				mainBaseActivity.switchFragment(
						MainBaseActivity.USER_FRAGMENT, params.toJSONString(), true, 
						R.anim.slide_right_in, R.anim.slide_left_out, null);
			}
		});
		
		//用户名称
		TextView userName = mRootView.findViewById(R.id.my_comment_item_head_user_name_tv);
		userName.setText(myCommentPojo.getUserName());
		
		
		//我的活动
		View myActionRootView = mRootView.findViewById(R.id.my_comment_item_my_action_container);
		// Both branches set visibility, so a reused holder never keeps a delete control from a
		// different mode.
		if(mShowMyAction){
			myActionRootView.setVisibility(View.VISIBLE);
			TextView myActionDescrTv = myActionRootView.findViewById(R.id.my_comment_item_my_action_descr_tv);
			View myActionDelTv = myActionRootView.findViewById(R.id.my_comment_item_my_action_del_v);
		
			myActionDelTv.setTag(R.string.tag_string_3, myCommentPojo);
			myActionDelTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is built anew on every click. Cancel only dismisses it; confirm
					// is handled by MyDialogClickListenr.
					final MyCommentPojo myCommentPojo = (MyCommentPojo) v.getTag(R.string.tag_string_3);
					final Dialog dg = new Dialog(mContext);
					View viewDg = View.inflate(mContext, R.layout.dialog_my, null);
					
					TextView dgTitleDefTv = (TextView) viewDg.findViewById(R.id.dg_my_head_title_tv);
					TextView dgContentDefTv = (TextView) viewDg.findViewById(R.id.dg_my_middle_content_tv);
					View dgSureBtn = viewDg.findViewById(R.id.dg_my_bottom_sure_btn_v);
					View dgCancleBtn = viewDg.findViewById(R.id.dg_my_bottom_cancle_btn_v);
					
					dgTitleDefTv.setText("提示");
					dgContentDefTv.setText("确定要取消评论吗？");
					
					dg.setContentView(viewDg);
					dgCancleBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dg.dismiss();
						}
					});
					
					// The transparent window background lets only the inflated dialog layout show.
					dgSureBtn.setOnClickListener(new MyDialogClickListenr(myCommentPojo, dg));dg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					
					dg.show();
					
						
				}
			});
			
			myActionDescrTv.setVisibility(View.VISIBLE);
			myActionDescrTv.setText(myCommentPojo.getCreateDate());
		}else{
			myActionRootView.setVisibility(View.GONE);
		}
		
	    TextView userMsgChenghaoTv =  mRootView.findViewById(R.id.my_comment_item_head_user_chenghao_tv);
		userMsgChenghaoTv.setText(myCommentPojo.getChenghao());
	}

	/**
	 * Holds the item and the dialog it belongs to, so confirming deletes exactly the comment whose
	 * row was clicked.
	 */
	private class MyDialogClickListenr implements View.OnClickListener {

		private MyCommentPojo mMyCommentPojo;
		private Dialog mdg;
		
		public MyDialogClickListenr(MyCommentPojo myCommentPojo, Dialog dg){
			this.mMyCommentPojo = myCommentPojo;
			this.mdg = dg;
		}
		
		@Override
		public void onClick(View v) {
			
			// The delete request uses the comment's auid and the comment base class, not the item
			// id used for the link.
			ActionUtils.deleteItem(mMyCommentPojo.getAuid(), AppUtils.COMMENT_BASE_CLASS);
			
			// The local removal and redraw happen right after the deleteItem call; remove matches
			// by equals and drops only the first match.
			mModels.remove(mMyCommentPojo);
			notifyDataSetChanged();
			
			mdg.dismiss();
		}
	}

	
	@Override
	public int getItemCount() {
		return mModels.size();
	}
	
	/**
	 * Clearing both Glide targets cancels pending loads, so an image that arrives late for an old
	 * item is not drawn into a reused row.
	 */
	@Override  
    public void onViewRecycled(CommonViewHolder holder) {    
        super.onViewRecycled(holder); 
        View mRootView = holder.mRootView;
        
        ImageView userIcon = (ImageView) mRootView.findViewById(R.id.my_comment_item_head_user_iv);
        if(userIcon != null){
        	Glide.with(mContext).clear(userIcon);
        }
        
        ImageView commentIv = (ImageView) mRootView.findViewById(R.id.my_comment_item_comment_iv);
      	if(commentIv != null){
			Glide.with(mContext).clear(commentIv);
      	}
    }  
	
	/**
	 * Looper.myLooper() runs while the adapter is being constructed. The adapter must therefore be
	 * built on a thread with a Looper, normally the UI thread, where the fragment switches below
	 * then run.
	 */
	private Handler mHandler  = new Handler(Looper.myLooper()){

		@Override
		public void handleMessage(Message msg) {
			try{
				// Every case does the same thing: it treats msg.obj as a String, parses it with
				// the matching parser and opens the first item in ITEM_DETAIL_FRAGMENT, passing
				// the parsed object along. An empty list opens nothing.
				switch (msg.what) {
				case 1287:
				{
					try {
						List<JinjuPojo> objs = JinjuParse.parsePL((String) msg.obj);
						
						if(objs.size() > 0){
							MainBaseActivity mainBaseActivity = ((MainBaseActivity)mContext);
							JSONObject params = new JSONObject();
							params.put("from", mCurrentFragment);
							params.put("time", new Date().getTime() + "");
							params.put("itemId", objs.get(0).getId());
							params.put("baseClass", objs.get(0).getBaseClass());
							mainBaseActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, params.toJSONString(), true, 
									R.anim.slide_right_in, R.anim.slide_left_out, objs.get(0));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 1285:
				{
					try {
						List<DzhPojo> objs = DzhParse.parsePL((String) msg.obj);
						
						if(objs.size() > 0){
							MainBaseActivity mainBaseActivity = ((MainBaseActivity)mContext);
							JSONObject params = new JSONObject();
							params.put("from", mCurrentFragment);
							params.put("time", new Date().getTime() + "");
							params.put("itemId", objs.get(0).getId());
							params.put("baseClass", objs.get(0).getBaseClass());
							mainBaseActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, params.toJSONString(), true, 
									R.anim.slide_right_in, R.anim.slide_left_out, objs.get(0));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 1281:
				{
					try {
						List<JiongPojo> objs = JiongParse.parsePL((String) msg.obj);
						
						if(objs.size() > 0){
							MainBaseActivity mainBaseActivity = ((MainBaseActivity)mContext);
							JSONObject params = new JSONObject();
							params.put("from", mCurrentFragment);	params.put("time", new Date().getTime() + "");
							params.put("itemId", objs.get(0).getId());
							params.put("baseClass", objs.get(0).getBaseClass());
							mainBaseActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, params.toJSONString(), true, 
									R.anim.slide_right_in, R.anim.slide_left_out, objs.get(0));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				}
				case 1283:
				{
					try {
						List<ShfPojo> objs = ShfParse.parseShf((String) msg.obj);
						
						if(objs.size() > 0){
							MainBaseActivity mainBaseActivity = ((MainBaseActivity)mContext);
							JSONObject params = new JSONObject();
							params.put("from", mCurrentFragment);	params.put("time", new Date().getTime() + "");
							params.put("itemId", objs.get(0).getId());
							params.put("baseClass", objs.get(0).getBaseClass());
							mainBaseActivity.switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, params.toJSONString(), true, 
									R.anim.slide_right_in, R.anim.slide_left_out, objs.get(0));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// Unmatched codes, such as 1280, are ignored.
				default:
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	};
}
