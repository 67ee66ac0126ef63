/*
 * Footer view that a SwipeRecyclerView drives through its load-more callbacks, showing a spinner
 * and a message line whose visibility and text change with each state. It starts hidden (GONE).
 * onLoading, onWaitToLoadMore, onLoadError and a no-more-data finish make it visible, while a
 * finish with more data pending makes it INVISIBLE. Tapping the view calls the listener kept from
 * onWaitToLoadMore, so taps do nothing until that callback has run once.
 */
package com.dralevo.jiongx.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralevo.jiongx.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 *
 * @Description: 自定义的默认加载更多的View；
 */
public class CustDefaultLoadMoreView extends LinearLayout
        implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

    private ProgressBar mProgressBar;
    private TextView mTvMessage;
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener;

    public CustDefaultLoadMoreView(Context context) {
        this(context, null);
    }

    public CustDefaultLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        // Converts 60dp to pixels, adding 0.5 so the int cast rounds. For example, density 2.625
        // gives 157.5 + 0.5 = 158.
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density + 0.5));

        // The layout has to be inflated into this view before the two findViewById calls, or both
        // fields would be null.
        inflate(getContext(), R.layout.x_recycler_view_load_more, this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mTvMessage = (TextView) findViewById(R.id.tv_load_more_message);

        setOnClickListener(this);
    }

    /**
     * 开始准备加载更多。
     */
    @Override
    public void onLoading() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTvMessage.setVisibility(View.VISIBLE);
        mTvMessage.setText(R.string.x_recycler_load_more_message);
    }

    /**
     * 在加载完成的时候，数据被告知是否是空的。
     *
     * @param dataEmpty data is empty.
     *                true，一条数据都没有；
     *                false，已有数据。
     */
    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        if (!hasMore) { // 已经无法加载更多了。
            setVisibility(View.VISIBLE);
            if (dataEmpty) { // 一条数据都没有。
                mProgressBar.setVisibility(View.GONE);
                mTvMessage.setVisibility(View.VISIBLE);
                mTvMessage.setText(R.string.x_recycler_data_empty);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mTvMessage.setVisibility(View.VISIBLE);
                mTvMessage.setText("请刷新,获取更多数据");
            }
        } else { // 可能还有数据。
            // INVISIBLE rather than GONE hides the footer but keeps its space in the layout.
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 等待加载更多，点击可加载。
     *
     * @param loadMoreListener LoadMoreListener.
     */
    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        // The listener stays stored after later state changes, so once it is set, a tap in any
        // later state (loading, error, no more data) also calls onLoadMore.
        this.mLoadMoreListener = loadMoreListener;
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTvMessage.setVisibility(View.VISIBLE);
        mTvMessage.setText(R.string.x_recycler_click_load_more);
    }

    /**
     * 在加载失败的时候。
     *
     * @param errorCode    code.
     * @param errorMessage message.
     */
    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTvMessage.setVisibility(View.VISIBLE);
        // A null or empty message falls back to the generic load-error string resource.
        mTvMessage.setText(TextUtils.isEmpty(errorMessage) ? getContext().getString(R.string.x_recycler_load_error) : errorMessage);
    }

    @Override
    public void onClick(View v) {
        // The listener is null until onWaitToLoadMore has run, and until then clicks are ignored.
        if (mLoadMoreListener != null)
            mLoadMoreListener.onLoadMore();
    }
}
