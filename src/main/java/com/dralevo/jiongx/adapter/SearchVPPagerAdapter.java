/*
 * Splits a list of HtInfoPojo into at most two grid pages of twelve items each, so only the first
 * 24 items are ever shown. customeNotifyChange must be called after the data is set or changed,
 * because mViewList starts empty and getCount is zero until then. Returning POSITION_NONE makes
 * the ViewPager drop and re-instantiate every page after each rebuild.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.pojo.HtInfoPojo;

import java.util.ArrayList;
import java.util.List;

public class SearchVPPagerAdapter extends PagerAdapter
{
    private List<HtInfoPojo> mHtInfoPojos;
    private List<View> mViewList = new ArrayList<View>();
    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    public SearchVPPagerAdapter(Activity context, List<HtInfoPojo> data) {
        this.mHtInfoPojos =data;
        this.mContext=context;
        this.mLayoutInflater=LayoutInflater.from(context);
    }
    /**
     * Rebuilds the page views from the current list. Example: 30 items give page one with items
     * 0–11, page two with items 12–23, and items 24–29 are not shown. 5 items give a single page.
     * An empty list still gives one page with an empty grid, because the first page is always
     * added.
     */
    public void customeNotifyChange(){
            mViewList.clear();
            List<HtInfoPojo> datas=new ArrayList<HtInfoPojo>();
            List<HtInfoPojo> datas2=new ArrayList<HtInfoPojo>();
            int count=0;
            if(mHtInfoPojos.size()>12){
                count=12;
            }else {
                count=mHtInfoPojos.size();
            }
            for (int i=0;i<count;i++){
                datas.add(mHtInfoPojos.get(i));
            }
            if(mHtInfoPojos.size()>12){
                if(mHtInfoPojos.size()>24){
                    count=24;
                }else {
                    count=mHtInfoPojos.size();
                }
                for (int i=12;i<count;i++){
                    datas2.add(mHtInfoPojos.get(i));
                }
            }
            View dialogLayout=mLayoutInflater.inflate(R.layout.item_search_vp_grid,null,false);
            GridView gridView=(GridView)dialogLayout.findViewById(R.id.item_search_vp_grid);
            SearchVpItemAdapter mDAdapter=new SearchVpItemAdapter(mContext,datas);
            gridView.setAdapter(mDAdapter);
            mDAdapter.notifyDataSetChanged();
            mViewList.add(dialogLayout);
            if(datas2.size()>0){
                View dialogLayout2=mLayoutInflater.inflate(R.layout.item_search_vp_grid,null,false);
                GridView gridView2=(GridView)dialogLayout2.findViewById(R.id.item_search_vp_grid);
                SearchVpItemAdapter mDAdapter2=new SearchVpItemAdapter(mContext,datas2);
                gridView2.setAdapter(mDAdapter2);
                mDAdapter2.notifyDataSetChanged();
                mViewList.add(dialogLayout2);
            }
            this.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The attached view is removed directly, so mViewList may shrink while pages are attached.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every old page as gone, so the pager asks for new views from the rebuilt
        // mViewList.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is added and returned, so the identity check in isViewFromObject
        // matches it.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        // mViewList is created on construction and never reassigned, so the count is the number of
        // built pages: 0, 1 or 2.
        return mViewList==null?0:mViewList.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
