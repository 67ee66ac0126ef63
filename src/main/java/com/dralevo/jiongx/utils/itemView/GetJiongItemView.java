/*
 * Builds one detail view for a JiongPojo item by inflating item_jiong_list and filling it in one
 * of three content modes: plain text, a nested image grid built by GetJiongGrdView from the item's
 * subs, or a single image sized to the screen width with a GIF layered on top when the sub class
 * marks it. It then hides the head user, action and ads sections and wires the bottom button
 * container through BtUI. It also builds vote rows from a votes string of entries separated by
 * semicolons. A vote updates the model in place, posts the new tally to the server and refreshes
 * every vote row. The button container of the last built item is kept in a field for callers to
 * fetch after getItemView.
 */
package com.dralevo.jiongx.utils.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.pojo.JiongPojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.MyVoteViewHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetJiongItemView {

	private Activity mContext;
	private String mCurrentFragment;
	private TextView mGzView;
	private TextView mOutGzView;
	private View mOutZanView;
	

	public TextView getCzView() {
		return mGzView;
	}
	private View mBtViewContainer;	
	
	/**
	 * Returns the button container of the item most recently built by getItemView, or null before
	 * the first call.
	 */
	public View getmBtViewContainer() {
		return mBtViewContainer;
	}

	/**
	 * outZanView is handed on to the BtUI built for each item.
	 */
	public GetJiongItemView(Activity context,String fragment,TextView outGzView,View outZanView) {
		mOutGzView = outGzView;
		mContext = context;
		mCurrentFragment = fragment;
		mOutZanView = outZanView;
	}

	public View getItemView(LinearLayout container, JiongPojo model) {
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		RequestOptions options = new RequestOptions();
		
		 // Rounded 2dp corners with full disk caching; this set is applied to both the static
		 // image load and the GIF load below.
		 options = RequestOptions.bitmapTransform(
				new RoundedCorners(ScreenUtils.dip2px(mContext, 2)))
				.diskCacheStrategy(DiskCacheStrategy.ALL);		
		RequestOptions avpOptions =  new RequestOptions()
		.placeholder(R.drawable.shape_circle_bg)
        .centerCrop()
        .transform(new GlideCircleTransUtils())
		.diskCacheStrategy(DiskCacheStrategy.ALL);
		RequestOptions optionsOri = new  RequestOptions()
				
				.diskCacheStrategy(DiskCacheStrategy.ALL);

		/* 设置图片宽度 图片宽度 - 间隙 */
		int space = (int) mContext.getBaseContext().getResources()
				.getDimension(R.dimen.def_left_rigth_margin);
		// The image fills the screen width minus the side margin on each side, e.g. a 1080px
		// screen with a 30px margin gives 1020px.
		int imageWidth = ScreenUtils.getScreenWith(mContext) - space * 2;

		View v = inflater.inflate(R.layout.item_jiong_list, container, false);
		String jiongImg = model.getImg();
		String baseClass = model.getBaseClass();
		String subClass = model.getSubClass();
		Integer o_width = model.getWidth();
		Integer o_height = model.getHeight();

		View itemJiongBottomContainer  = v.findViewById(R.id.item_jiong_bottom_container);
		View itemJiongDetailPadding  = v.findViewById(R.id.item_jiong_detail_padding);
		View itemJiongHtBtContainer = v.findViewById(R.id.item_jiong_ht_bt_container);
		View itemJiongHeadTitle = v.findViewById(R.id.item_jiong_head_title_container);
		
		// Whatever the content mode, the item starts with the ht button and bottom containers
		// hidden and the detail padding shown.
		itemJiongHtBtContainer.setVisibility(View.GONE);
		itemJiongDetailPadding.setVisibility(View.VISIBLE);
		itemJiongBottomContainer.setVisibility(View.GONE);
		
		TextView itemJiongTitleTV = (TextView) v.findViewById(R.id.item_jiong_head_title_tv);
		itemJiongTitleTV.setText(model.getTitle());	
		
		TextView itemJiongText = (TextView) v.findViewById(R.id.item_jiong_text_tv);
		// Text mode shows the content body in place of the head title, turning each "&abl;" marker
		// into a line break; getContent must be non-null here.
		if (AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)) {// 文字类型
			itemJiongText.setText(model.getContent().replaceAll("&abl;", "\n"));
			itemJiongText.setVisibility(View.VISIBLE);
			itemJiongHeadTitle.setVisibility(View.GONE);	
		}else{
			itemJiongText.setVisibility(View.GONE);
			itemJiongHeadTitle.setVisibility(View.VISIBLE);
		}
			
		/* 设置分类 */
		ImageView jiongImgView = (ImageView) v.findViewById(R.id.item_jiong_img_iv);	
		ImageView jiongGifView = (ImageView) v.findViewById(R.id.item_jiong_gif_iv);
		
		View jiongGifContainerView = v.findViewById(R.id.item_jiong_gif_container_v);
		View jiongImgContainerView = v.findViewById(R.id.item_jiong_img_container_v);		
		LinearLayout jiongGrdContainerView = (LinearLayout) v.findViewById(R.id.item_jiong_grd_container_v);
		List<JiongPojo> subs = model.getSubs();
		// Text mode takes precedence over subs; a non-empty subs list replaces the whole image
		// area with a grid, otherwise a single image is shown.
		if (AppUtils.JIONG_BASE_CLASS_GX.equals(baseClass)) {//如果是文字 则禁止使用图片展示区域
			jiongImgContainerView.setVisibility(View.GONE);
			jiongGifContainerView.setVisibility(View.GONE);
			jiongGifView.setVisibility(View.GONE);
			
			jiongGrdContainerView.setVisibility(View.GONE);
			jiongGrdContainerView.removeAllViews();
		}else if(subs != null && subs.size() > 0){		
			
			if(subs != null && subs.size() > 0){//设置图片展示
				jiongImgContainerView.setVisibility(View.GONE);
				jiongGifContainerView.setVisibility(View.GONE);
				
				jiongGrdContainerView.setVisibility(View.VISIBLE);
				GetJiongGrdView grdView = new GetJiongGrdView(mContext, mCurrentFragment);
				jiongGrdContainerView.addView(grdView.getItemView(jiongGrdContainerView,subs));
				jiongGrdContainerView.requestLayout();
			}
		}else {			
			jiongImgContainerView.setVisibility(View.VISIBLE);
			jiongGifContainerView.setVisibility(View.VISIBLE);
			// The GIF view stays hidden until LoadListener reports the GIF ready, so the static
			// image shows in the meantime.
			jiongGifView.setVisibility(View.GONE);
			
			jiongGrdContainerView.setVisibility(View.GONE);
			jiongGrdContainerView.removeAllViews();//加载之前 清除所有子组件
			// Keeps the source aspect ratio in integer math: a 600x400 source at imageWidth 1020
			// gives 400 * 1020 / 600 = 680px. Width and height must be non-null for unboxing, and
			// width must be nonzero.
			int jiong_pic_height = o_height * imageWidth / o_width;
			RelativeLayout.LayoutParams iivParams = (RelativeLayout.LayoutParams) jiongImgView.getLayoutParams();
			iivParams.height = jiong_pic_height;
			iivParams.width = imageWidth;
			jiongImgView.setLayoutParams(iivParams);	
			
			RelativeLayout.LayoutParams givParams = (RelativeLayout.LayoutParams) jiongGifView.getLayoutParams();
			givParams.height = jiong_pic_height;
			givParams.width = imageWidth;
			jiongGifView.setLayoutParams(givParams);
			
			RelativeLayout.LayoutParams ivContainerParams = (RelativeLayout.LayoutParams) jiongImgContainerView.getLayoutParams();
			ivContainerParams.height = jiong_pic_height;
			ivContainerParams.width = imageWidth;
			jiongImgContainerView.setLayoutParams(ivContainerParams);
			
			RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) jiongGifContainerView.getLayoutParams();
			vParams.height = jiong_pic_height;
			vParams.width = imageWidth;
			jiongGifContainerView.setLayoutParams(vParams);
			Glide.with(mContext)
			.asDrawable()
			.load(DataUtils.getGlideUrl(jiongImg,mContext))
			.apply(options)
			.into(jiongImgView);
		}
		
		// The GIF is loaded only when there are no subs, the case in which the GIF view was sized
		// above; any exception raised while building the request is swallowed.
		if(AppUtils.JIONG_JIONG_SUB_CLASS_GIF.equals(subClass) && (subs == null || subs.size() <= 0)){
			try {
				Glide.with( mContext)  
			    .asGif()  
			    .load(DataUtils.getGlideUrl(model.getGif(),mContext))  
			    .apply(options)
			    .listener(new LoadListener(jiongGifView))
			    .into(jiongGifView); 
			} catch (Exception e) {
			}
		}
		
		/*************************** 正文  结束 *****************************/
		
		v.findViewById(R.id.item_jiong_head_user_container).setVisibility(View.GONE);
		v.findViewById(R.id.item_jiong_my_action_container).setVisibility(View.GONE);
		v.findViewById(R.id.item_jiong_ads_container).setVisibility(View.GONE);
		v.findViewById(R.id.item_jiong_head_detail_padding_v).setVisibility(View.VISIBLE);
		
		View btc = v.findViewById(R.id.item_bt_detail_container);
		btc.setVisibility(View.VISIBLE);
		
		BtUI jiongDetailBt = new BtUI(mContext, mCurrentFragment, mOutZanView);
		jiongDetailBt.intiBt(btc);
		// Overwritten on every call, so the getter reflects only the last item built.
		mBtViewContainer = btc;
		
		LinearLayout voteContainerL = (LinearLayout) v.findViewById(R.id.item_jiong_vote_container);
		
		String votes = model.getVotes();	
		// A null or empty votes string hides the vote area; otherwise it is parsed as entries
		// separated by ';', each of the form key,count.
		if(votes == null || "".equalsIgnoreCase(votes)){
			voteContainerL.setVisibility(View.GONE);
			
		}else {			
			voteContainerL.setVisibility(View.VISIBLE);			
			voteContainerL.removeAllViews();
			
			String[] voteArray = votes.split(";");
			MyVoteViewHandler voteHandler = new MyVoteViewHandler();
			for (String vote : voteArray) {			
				String[] voteItem = vote.split(",");
				// Only the key of the entry is passed; the handler also gets the model for the
				// rest of the row.
				View voteItemView = voteHandler.getVoteView(mContext ,voteContainerL,voteItem[0],model);			
				voteItemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Model, key and container are read from tags on the clicked view, not
						// from the enclosing variables, so the view must carry all three under
						// these keys.
						JiongPojo model = (JiongPojo) v.getTag(R.string.tag_vote_model);
						String vote = (String) v.getTag(R.string.tag_vote_key);
						LinearLayout voteConainer = (LinearLayout) v.getTag(R.string.tag_vote_container);
						
						// Only the first vote counts: hasVote flips to 1 and the tally is rebuilt
						// with the clicked key's count raised by one. For votes "a,3;b,5" and a
						// click on b, the result is "a,3;b,6;", and the next split drops the
						// trailing ';'. Keys match ignoring case, and counts must parse as int.
						if(model.getHasVote() == 0){
							model.setHasVote(1);		
							StringBuilder sb=new StringBuilder();
							String[] votes = model.getVotes().split(";");							
							for (String vote2 : votes) {
								String[] vote3 = vote2.split(",");
								if(vote3[0].equalsIgnoreCase(vote)){
									int count = Integer.parseInt(vote3[1])+1;
									sb.append(vote3[0]+","+count+";");
								}else {
									sb.append(vote2+";");
								}
					        } 
							
							//更新服务器状态
							Map<String, String> params = new HashMap<>();
							params.put("id", model.getId()+"");
							params.put("votes", sb.toString());
							params.put("deviceid", IDSFileUtils.getDeviceId(mContext));
							Weburl weburl = new Weburl();
							// The post sends the item id, the whole new tally and the device id
							// without waiting for a response; the local model is updated right
							// after.
							weburl.AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/jiong/jiong_update_votes.php", params);
							
							model.setVotes(sb.toString());
						}
							
						// Every row is refreshed on each click, including clicks after the vote is
						// spent, so all rows switch to the voted display together.
						int childCount = voteConainer.getChildCount();
						MyVoteViewHandler voteHandler = new MyVoteViewHandler();
						for(int i = 0;i < childCount;i++){
							View childAt = voteConainer.getChildAt(i);										
							voteHandler.freshView(mContext,childAt);
						}
						
					}
				});
				// Rows of an item that is already voted on are shown in the voted state from the
				// start.
				if(model.getHasVote() == 1){
					voteHandler.freshView(mContext ,voteItemView);
				}
				voteContainerL.addView(voteItemView);
			}
			voteContainerL.requestLayout();
		}
		
		voteContainerL.requestLayout();
		return v;

	}

	/**
	 * Makes the GIF view visible once the GIF is ready. Both callbacks return false, so Glide goes
	 * on with its own handling and still sets the drawable into the target. On failure the view
	 * stays hidden and the static image remains.
	 */
	private class LoadListener implements RequestListener<GifDrawable> {

		private ImageView mGifView;

		public LoadListener(ImageView gifView) {
			mGifView = gifView;
		}

		@Override
		public boolean onLoadFailed(GlideException e, Object model,
				Target target, boolean isFirstResource) {
			
			return false;
		}

		@Override
		public boolean onResourceReady(GifDrawable resource, Object model,
				Target<GifDrawable> target, DataSource dataSource,
				boolean isFirstResource) {
			mGifView.setVisibility(View.VISIBLE);
			return false;
		}
	}

}
