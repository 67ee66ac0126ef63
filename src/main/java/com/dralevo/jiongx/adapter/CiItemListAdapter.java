/*
 * Fetches a list of entries from the server once, when the adapter is built, and shows each
 * entry's title as one tappable row. Tapping a row passes that title to the emoji callback. The
 * constructor shows the loading indicator and posts the request with 1281 and 1280 as the message
 * codes. The handler switches on those codes and runs on the looper of the thread that built the
 * adapter. On 1281 the response string is parsed, the whole list is replaced and the view is
 * refreshed; both codes hide the loading indicator.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.listener.EmojiCallBackListener;
import com.dralevo.jiongx.listener.MyLoadingListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.EmojiParse;
import com.dralevo.jiongx.pojo.EmojioPojo;
import com.dralevo.jiongx.utils.CommonViewHolder;
import com.dralevo.jiongx.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CiItemListAdapter extends RecyclerView.Adapter<CommonViewHolder> {


    private Activity mtx;
    private List<EmojioPojo> mModels = new ArrayList<>();
    private LayoutInflater mInflater;
    private Handler mHandler;
    private EmojiCallBackListener mEmojiCallBackListener;
    private MyLoadingListener mMyLoadingListener;

    public CiItemListAdapter(Activity mtx, EmojiCallBackListener mEmojiCallBackListener, MyLoadingListener mMyLoadingListener) {
        // The handler is created before the fields below are assigned. It only dispatches messages
        // later, from its looper, after the request posted at the end of this constructor has
        // produced a result.
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        // request succeeded
                        case 1281: {
                            String data = (String) msg.obj;
                            // Clearing before adding means each successful response replaces the
                            // rows rather than appending to them.
                            mModels.clear();
                            List<EmojioPojo> emojioPojos = EmojiParse.parsePL(data);
                            mModels.addAll(emojioPojos);
                            notifyDataSetChanged();
                            mMyLoadingListener.hideLoading();
                            break;
                        }
                        // request failed
                        case 1280: {
                            mMyLoadingListener.hideLoading();
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        };

        mInflater = LayoutInflater.from(mtx);
        this.mtx = mtx;
        this.mEmojiCallBackListener = mEmojiCallBackListener;
        this.mMyLoadingListener = mMyLoadingListener;
        // The indicator is shown before the request is posted, so whichever result code arrives
        // has something to hide.
        mMyLoadingListener.showLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "ci");
        params.put("userid", "-1");
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_emoji.php", params, 1281, 1280, mHandler);

    }


    @Override
    public void onBindViewHolder(CommonViewHolder commonViewHolder, int i) {
        EmojioPojo emojioPojo = mModels.get(i);
        View v = commonViewHolder.mRootView;
        TextView content = v.findViewById(R.id.item_emoji_ci_rc_tv);
        content.setText(emojioPojo.getTitle());
        // The item is kept as a tag on the row view. The click listener, set again on every bind,
        // reads whatever item is bound to this recycled view at click time instead of one captured
        // from an earlier position.
        v.setTag(R.string.tag_string_1, emojioPojo);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmojioPojo emojioPojo1 = (EmojioPojo) v.getTag(R.string.tag_string_1);
                mEmojiCallBackListener.selecteCi(emojioPojo1.getTitle());
            }
        });

    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_emoji_ci_rc_item, viewGroup, false);
        CommonViewHolder commonViewHolder = new CommonViewHolder(view);
        return commonViewHolder;
    }


    @Override
    public int getItemCount() {
        return mModels.size();
    }


    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);

    }
}
