/*
 * Binds a list of ArticlePojo records to RecyclerView rows, each inflated from one layout with
 * three alternative containers (one small image, one large image, three images) plus an optional
 * delete strip. onBindViewHolder picks the container from the article's model string, loads images
 * through Glide with one shared options object, and tags each clickable view with its article. A
 * click builds a JSON string and asks the hosting MainBaseActivity to open a web or picture detail
 * fragment. Confirming the delete dialog calls ActionUtils, removes the item from the list held by
 * reference, and refreshes. onViewRecycled clears pending Glide loads on image views.
 */
package com.dralevo.leky.godlibs.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.pojo.ArticlePojo;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.CommonViewHolder;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.util.Date;
import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<CommonViewHolder> {

	private LayoutInflater mInflater;

	private RequestOptions options;

	private List<ArticlePojo> mModels;

	/**
	 * Click handlers cast this to MainBaseActivity, so the adapter must be built with that
	 * activity or a subclass.
	 */
	private Activity mtx;

	/**
	 * Width for large-mode images: screen width minus 20 dp. For example, if getScreenWith returns
	 * 1080 and dip2px returns 60, this is 1020.
	 */
	private int mImageWidth;
	private RecyclerView mRecyclerView;
	private boolean mShowMyAction;
	/**
	 * Sent as "from" in every detail-fragment request.
	 */
	private String mCurrentFragment;

	public ArticleListAdapter(Activity ctx,List<ArticlePojo> models,String currentFragment,boolean showMyAction){
		int padding = ScreenUtils.dip2px(ctx, 20);
		mImageWidth = ScreenUtils.getScreenWith(ctx) - padding;
		mInflater = LayoutInflater.from(ctx);
		mtx = ctx;
		mModels = models;
		mShowMyAction = showMyAction;
		mCurrentFragment = currentFragment;
		// Built once and reused by every Glide load: centerCrop scaling, caching both source and
		// transformed images on disk.
		options = new RequestOptions()
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL);
	}

	@Override
	public  void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
		// The position indexes mModels directly, so the list must not change without a matching
		// notify call.
		ArticlePojo article = mModels.get(position);

		final View viewRoot = holder.mRootView;
		final String title = article.getTitle();
		String img = article.getImg();
		// img may be null, e.g. for a text-only article, so it is checked before this call.
		// Only one trailing ';' is removed.
		if(img != null && img.endsWith(";")) {
			img = img.substring(0, img.length() - 1);
		}
		String model = article.getModel();
		final String baseClass = article.getBaseClass();
		final String subClass = article.getSubClass();
		// The article's width and height are used only as an aspect ratio for large mode, width
		// being the denominator.
		final Integer imgType = article.getWidth();
		final Integer imgTimes = article.getHeight();

		View miniContainer = viewRoot.findViewById(R.id.item_jd_mini_container);
		View maxContainer = viewRoot.findViewById(R.id.item_jd_max_container);
		View mutiContainer = viewRoot.findViewById(R.id.item_jd_muti_container);

		// Each branch sets all three containers' visibility because row views are reused; a model
		// matching no branch leaves visibility as the previous binding set it.
		if("mini".equalsIgnoreCase(model)){
			//显示小图模式
			miniContainer.setVisibility(View.VISIBLE);
			maxContainer.setVisibility(View.GONE);
			mutiContainer.setVisibility(View.GONE);

			TextView titleTv = (TextView) viewRoot.findViewById(R.id.item_jd_mini_head_title_tv);
			ImageView img_iv = (ImageView) viewRoot.findViewById(R.id.item_jd_mini_head_img_iv);

			titleTv.setText(title);

			Glide.with(mtx)
					.asDrawable()
					.load(img)
					.apply(options)
					.into(img_iv);

			// The article is stored on the view and read back in onClick, so the listener always
			// acts on the item most recently bound to this row, not a captured position.
			miniContainer.setTag(R.string.tag_string_1,article);

			miniContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArticlePojo article = (ArticlePojo) v.getTag(R.string.tag_string_1);
					String viewModel = article.getViewModel();
					// Only "article" and "pic" view models navigate; any other value, or null,
					// makes the click do nothing.
					if("article".equals(viewModel)){
						JSONObject jo = new JSONObject();
						jo.put("from",mCurrentFragment);
						jo.put("id",article.getId());
						jo.put("time",new Date().getTime()+"");
						jo.put("baseClass", article.getBaseClass());
						((MainBaseActivity)mtx).switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT,jo.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
					}
					if("pic".equals(viewModel)){
						JSONObject jo = new JSONObject();
						jo.put("from",mCurrentFragment);
						// The picture detail request uses the key "ids", unlike "id" for the web
						// detail.
						jo.put("ids",article.getId());
						jo.put("time",new Date().getTime()+"");
						jo.put("baseClass", article.getBaseClass());
						((MainBaseActivity)mtx).switchFragment(MainBaseActivity.PIC_DETAIL_FRAGMENT,jo.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
					}
				}
			});
		}



		if("max".equalsIgnoreCase(model)){
			//显示大图模式
			miniContainer.setVisibility(View.GONE);
			maxContainer.setVisibility(View.VISIBLE);
			mutiContainer.setVisibility(View.GONE);

			TextView titleTv = (TextView) viewRoot.findViewById(R.id.item_jd_max_head_title_tv);
			ImageView img_iv = (ImageView) viewRoot.findViewById(R.id.item_jd_max_head_img_iv);

			titleTv.setText(title);
			int imgWidth = mImageWidth;
			// Integer arithmetic truncates: with mImageWidth 1020, width 16 and height 9, the
			// height is 1020*9/16 = 9180/16 = 573. Both values must be non-null and width
			// non-zero.
			int imgHeight = mImageWidth * imgTimes / imgType;
			// The cast requires the image view's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)img_iv.getLayoutParams();
			lp.width = imgWidth;
			lp.height = imgHeight;
			img_iv.setLayoutParams(lp);

			Glide.with(mtx)
					.asDrawable()
					.load(img)
					.apply(options)
					.into(img_iv);

			maxContainer.setTag(R.string.tag_string_4,article);
			maxContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArticlePojo article = (ArticlePojo) v.getTag(R.string.tag_string_4);
					String viewModel = article.getViewModel();
					if("article".equals(viewModel)){
						JSONObject jo = new JSONObject();
						jo.put("from",mCurrentFragment);
						jo.put("id",article.getId());
						jo.put("time",new Date().getTime()+"");
						jo.put("baseClass", article.getBaseClass());
						((MainBaseActivity)mtx).switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT,jo.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
					}
					if("pic".equals(viewModel)){
						JSONObject jo = new JSONObject();
						jo.put("from",mCurrentFragment);
						jo.put("ids",article.getId());
						jo.put("time",new Date().getTime()+"");
						jo.put("baseClass", article.getBaseClass());
						((MainBaseActivity)mtx).switchFragment(MainBaseActivity.PIC_DETAIL_FRAGMENT,jo.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
					}
				}
			});

		}

		if("muti".equalsIgnoreCase(model)){
			//显示多图模式
			miniContainer.setVisibility(View.GONE);
			maxContainer.setVisibility(View.GONE);
			mutiContainer.setVisibility(View.VISIBLE);

			TextView titleTv = (TextView) viewRoot.findViewById(R.id.item_jd_muti_head_title_tv);

			titleTv.setText(title);

			if(img!=null) {
				// Expects at least three entries: "a;b;c;" was trimmed above to "a;b;c", giving
				// three URLs. Fewer than three makes the indexing below throw.
				String[] imgs = img.split(";");

				ImageView img_iv1 = (ImageView) viewRoot.findViewById(R.id.item_jd_muti_head_img_1);
				Glide.with(mtx)
						.asDrawable()
						.load(imgs[0])
						.apply(options)
						.into(img_iv1);

				ImageView img_iv2 = (ImageView) viewRoot.findViewById(R.id.item_jd_muti_head_img_2);
				Glide.with(mtx)
						.asDrawable()
						.load(imgs[1])
						.apply(options)
						.into(img_iv2);

				ImageView img_iv3 = (ImageView) viewRoot.findViewById(R.id.item_jd_muti_head_img_3);
				Glide.with(mtx)
						.asDrawable()
						.load(imgs[2])
						.apply(options)
						.into(img_iv3);

			}

			mutiContainer.setTag(R.string.tag_string_3,article);
			mutiContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArticlePojo article = (ArticlePojo) v.getTag(R.string.tag_string_3);
					String viewModel = article.getViewModel();
					if("article".equals(viewModel)){
						JSONObject jo = new JSONObject();
						jo.put("from",mCurrentFragment);
						jo.put("id",article.getId());
						jo.put("time",new Date().getTime()+"");
						jo.put("baseClass", article.getBaseClass());
						((MainBaseActivity)mtx).switchFragment(MainBaseActivity.WEB_DETAIL_FRAGMENT,jo.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
					}
					if("pic".equals(viewModel)){
						JSONObject jo = new JSONObject();
						jo.put("from",mCurrentFragment);
						jo.put("ids",article.getId());
						jo.put("time",new Date().getTime()+"");
						jo.put("baseClass", article.getBaseClass());
						((MainBaseActivity)mtx).switchFragment(MainBaseActivity.PIC_DETAIL_FRAGMENT,jo.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
					}
				}
			});
		}

		// The delete strip belongs to every row, so it is shown or hidden on each bind regardless
		// of mode.
		View myActionContainer = viewRoot.findViewById(R.id.item_article_my_action_container);
		if(mShowMyAction){
			myActionContainer.setVisibility(View.VISIBLE);
			TextView descrTv = (TextView) myActionContainer.findViewById(R.id.item_article_my_action_descr_tv);
			View delV = myActionContainer.findViewById(R.id.item_article_my_action_del_v);
			// Same tag technique as the containers, under a different key so the two tags don't
			// overwrite each other.
			delV.setTag(R.string.tag_string_2,article);
			delV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArticlePojo articlePojo = (ArticlePojo) v.getTag(R.string.tag_string_2);
					// The confirm button hands the tagged article to MyDialogClickListenr; the
					// cancel listener is empty, so cancelling only closes the dialog.
					new AlertDialog.Builder(mtx).setTitle("提示").setMessage("确定要删除此帖吗？").
							setIcon(android.R.drawable.ic_dialog_info).
							setPositiveButton("确定",new MyDialogClickListenr(articlePojo)).
							setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			});
			// The creation date is shown as the raw string the article holds, with no formatting.
			String txt = article.getCreateDate();
			descrTv.setVisibility(View.VISIBLE);
			descrTv.setText(txt);
		}else{
			myActionContainer.setVisibility(View.GONE);
		}

	}

	@NonNull
	@Override
	public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		// attachToRoot is false because RecyclerView attaches item views itself.
		View itemView = mInflater.inflate(R.layout.item_article_list, viewGroup, false);
		CommonViewHolder holder = new CommonViewHolder(itemView);
		return holder;
	}

	@Override
	public int getItemCount() {
		return mModels.size();
	}

	@Override
	public void onViewRecycled(@NonNull CommonViewHolder holder) {
		// Glide requests are cleared so a late-finishing load cannot draw an old image into a
		// reused row.
		super.onViewRecycled(holder);

		final View viewRoot = holder.mRootView;

		ImageView mdae_iv = (ImageView) viewRoot.findViewById(R.id.item_jd_mini_head_img_iv);
		ImageView modeb_iv = (ImageView) viewRoot.findViewById(R.id.item_jd_max_head_img_iv);

		// The null checks let this run even if a layout variant lacks these views.
		if(mdae_iv!=null){
			Glide.with(mtx).clear(mdae_iv);
		}

		if(modeb_iv!=null){
			Glide.with(mtx).clear(modeb_iv);
		}

		// Only children of this container that hold an item_jd_img_iv view are cleared; the loop
		// finds that view by id inside each child.
		LinearLayout mult_layout = (LinearLayout) viewRoot.findViewById(R.id.item_jd_muti_head_img_container);

		int cc = mult_layout.getChildCount();

		for(int i=0;i<cc;i++){
			View itemV = mult_layout.getChildAt(i);
			ImageView img_iv = (ImageView) itemV.findViewById(R.id.item_jd_img_iv);
			if(img_iv!=null){
				Glide.with(mtx).clear(img_iv);
			}
		}
	}

	/**
	 * Holds the article chosen when the dialog was opened, so the deletion targets that item even
	 * if the row is rebound meanwhile.
	 */
	private class MyDialogClickListenr implements DialogInterface.OnClickListener{

		private ArticlePojo mArticlePojo;

		public MyDialogClickListenr(ArticlePojo ap){
			mArticlePojo = ap;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The order matters: the deletion request is issued first, then the local list is
			// updated so the row disappears.
			ActionUtils.deleteItem(mArticlePojo.getId(),mArticlePojo.getBaseClass());
			// List.remove(Object) matches by equals and removes only the first match; since
			// mModels is the caller's list, the caller sees the removal too.
			mModels.remove(mArticlePojo);
			// Rebinds every visible row, because no position is tracked for a targeted removal
			// notice.
			notifyDataSetChanged();
		}
	}

}
