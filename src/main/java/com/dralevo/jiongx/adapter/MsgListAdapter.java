/*
 * Shows message items in a RecyclerView, each row with the message text and a delete control.
 * Deleting posts the item's id to the server without waiting for a reply, then removes the item
 * from the shared list and redraws.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.pojo.MsgPojo;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.SlidingDeleteView;

import java.util.HashMap;
import java.util.List;

public class MsgListAdapter extends RecyclerView.Adapter<CommonViewHolder>{

    private LayoutInflater mInflater;
	private Activity mContext;
    /**
     * This is the caller's own list, not a copy, so deletions here also change the caller's list.
     */
    private List<MsgPojo> mModels = null;
    
    public MsgListAdapter(List<MsgPojo> models, Activity context){
    	this.mInflater = LayoutInflater.from(context);
    	this.mContext = context;
    	this.mModels = models;
    }
	
	@Override
	public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_msg_list, parent, false);
		return new CommonViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CommonViewHolder holder, int position) {
		
		final MsgPojo msgPojo = mModels.get(position);
		
		View mRootView = holder.mRootView;
		
		final SlidingDeleteView slidingView = mRootView.findViewById(R.id.item_msg_slidingview);
		
		LinearLayout layContainer = mRootView.findViewById(R.id.item_msg_lay_container);
		ViewGroup.LayoutParams layParams = layContainer.getLayoutParams();
		// The params object is changed in place on every bind, so the content container always
		// gets the full screen width.
		layParams.width = ScreenUtils.getScreenWith(mContext);
		
		slidingView.setEnable(true);
		
		TextView titleTv = mRootView.findViewById(R.id.item_msg_title_tv);
		titleTv.setText(msgPojo.getMsg());
		// Both branches run because holders are reused. A read flag of 0 gives bold and any other
		// value gives normal; without the else, a recycled row would keep the previous item's bold
		// text.
		if(msgPojo.getReadFlag() == 0){
			titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));	
		}else{
			titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
		
		
		TextView delView = mRootView.findViewById(R.id.item_msg_tv_delete);
		// The item is stored as a tag and read back on click, so the listener acts on whichever
		// item was bound to this recycled view most recently.
		delView.setTag(R.string.tag_string_1, msgPojo);
		delView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MsgPojo tagMsgPojo = (MsgPojo) v.getTag(R.string.tag_string_1);
				
				HashMap<String, String> map=new HashMap<String,String>();
				map.put("id", tagMsgPojo.getId() + "");
				
				Weburl weburl=new Weburl();
				weburl.AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_delete_msg.php", map);
			
				// The local removal happens right away, matched by equals, whatever the server
				// does with the request; notifyDataSetChanged redraws every row.
				mModels.remove(tagMsgPojo);
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return mModels.size();
	}
}
