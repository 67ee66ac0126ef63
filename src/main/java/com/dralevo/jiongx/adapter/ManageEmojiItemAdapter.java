/*
 * Shows the user's emoji as a grid of square images, each with a delete button, and keeps the grid
 * in sync with the server. Creating the adapter starts a fetch at once. Each fetch or delete is
 * posted through Weburl with a success and a failure message code, and the result comes back to
 * mHandler. Code 1281 parses the response and replaces the list, 1280 empties it, and the delete
 * results 1282 and 1283 both trigger a new fetch. A loading indicator is shown before each request
 * and hidden when a fetch result arrives.
 */
package com.dralevo.jiongx.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.listener.MyLoadingListener;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.EmojiParse;
import com.dralevo.jiongx.pojo.EmojioPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManageEmojiItemAdapter extends BaseAdapter {
    private Activity mContext;
    private MyLoadingListener mMyLoadingListener;

    private List<EmojioPojo> mEmojioPojos = new ArrayList<>();
    private List<EmojioPojo> mEmojioPojoTmps = new ArrayList<>();

    /**
     * The Handler is bound to the creating thread's Looper, so the adapter must be built on a
     * thread that has one, normally the main thread. Results then arrive on that thread and can
     * safely change the list and notify the view.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    // A failed fetch empties the grid.
                    case 1280:
                        // 获取失败：清空列表

                        mMyLoadingListener.hideLoading();

                        mEmojioPojos.clear();
                        mEmojioPojoTmps = new ArrayList<>();
                        mEmojioPojos.addAll(mEmojioPojoTmps);
                        notifyDataSetChanged();

                        break;
                    case 1281:
                        // 获取成功

                        mMyLoadingListener.hideLoading();

                        String str = (String) msg.obj;

                        // If parsing throws, the catch below swallows it. The loading indicator is
                        // already hidden and the grid keeps its previous items.
                        mEmojioPojoTmps = EmojiParse.parsePL(str);

                        mEmojioPojos.clear();
                        mEmojioPojos.addAll(mEmojioPojoTmps);
                        notifyDataSetChanged();

                        break;

                    // Whether the delete succeeded or failed, the list is reloaded from the
                    // server, so the grid always reflects server state.
                    case 1282:
                    case 1283:
                        // 删除请求结束后重新加载

                        fresh();

                        break;
                }
            } catch (Exception e) {

            }
        }
    };
    private RequestOptions glideOptions;

    public ManageEmojiItemAdapter(Activity ctx, MyLoadingListener myLoadingListener) {
        this.mContext = ctx;
        this.mMyLoadingListener = myLoadingListener;

        glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        // fresh() calls the loading listener, which is why that field is assigned first.
        fresh();
    }

    @Override
    public int getCount() {
        return mEmojioPojos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_emoji_grid_manage, viewGroup, false);
        }

        EmojioPojo emojioPojo = mEmojioPojos.get(i);

        ImageView emoji_iv = (ImageView) view.findViewById(R.id.item_emoji_manage_iv);

        // Each cell is made square at a quarter of the screen width, for example 270 × 270 px on a
        // 1080 px screen. The cast relies on the layout having been inflated with the grid as
        // parent.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) (ScreenUtils.getScreenWith(mContext) / 4);
        layoutParams.height = (int) (ScreenUtils.getScreenWith(mContext) / 4);
        view.setLayoutParams(layoutParams);

        Glide
                .with(mContext)
                .load(DataUtils.getGlideUrl(emojioPojo.getUrl(), mContext))
                .apply(glideOptions)
                .into(emoji_iv);

        View deleteView = view.findViewById(R.id.item_emoji_manage_del);
        deleteView.setTag(R.string.tag_string_1, emojioPojo);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyLoadingListener.showLoading();
                EmojioPojo emojioPojo = (EmojioPojo) v.getTag(R.string.tag_string_1);

                HashMap<String, String> datas = new HashMap<>();
                datas.put("id", "" + emojioPojo.getId());
                // Sends the emoji id, using 1283 as the success code and 1282 as the failure code.
                // The grid updates only after the follow-up fetch completes.
                new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_delete_emoji.php", datas, 1283, 1282, mHandler);
            }
        });

        return view;
    }

    private void fresh() {
        mMyLoadingListener.showLoading();
        HashMap<String, String> datas = new HashMap<String, String>();
        // Requests the current user's emoji with an empty type filter. The result returns as 1281
        // on success or 1280 on failure.
        datas.put("type", "");
        datas.put("userid", "" + DataUtils.getUid(mContext));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_emoji.php", datas, 1281, 1280, mHandler);
    }
}
