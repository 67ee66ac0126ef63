/*
 * Base for the main screen. It hosts BackHandleFragment pages in one container and tracks which
 * page is current. It also maintains the "from" links stored in each page's parameter JSON and
 * handles back navigation and app exit. onCreate reports the device id, channel and version code
 * to the server and preloads a native ad. onStart calls the subclass's gotoSp when AdsUtils allows
 * splash ads and more than two minutes have passed since the last onStop or onCreate. Subclasses
 * implement gotoSp and the name-based switchFragment, while the transaction-based switchFragment
 * and rebuildPjson keep mCurrentFragment and the from chain in step.
 */
package com.dralevo.jiongx.activitybase;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.cach.GlobalCachManage;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.utils.ADSLandNativeManager;
import com.dralevo.jiongx.utils.ADSSmallNativeManager;
import com.dralevo.jiongx.utils.AdsUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.IDSFileUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MainBaseActivity extends AppCompatActivity {

    /**
     * Screen names; the name-based switchFragment takes one as its target, and "from" values below
     * are compared with fragments' mFragmentName.
     */
    public static String DZH_JZW_FRAGMENT = "DZH_JZW_FRAGMENT";

    public static int WINDOWS_HEIGHT;
    /**
     * Shared grantResults of the last REQUEST_PERMISSION callback; null until that callback
     * arrives.
     */
    public static int[] REQUEST_PERMISSION_RS;

    public static String CHG_FRAGMENT = "CHG_FRAGMENT";
    public static String XGS_FRAGMENT = "XGS_FRAGMENT";
    public static String GX_FRAGMENT = "GX_FRAGMENT";

    public static String SYS_FRAGMENT = "SYS_FRAGMENT";
    public static String AQ_FRAGMENT = "AQ_FRAGMENT";
    public static String JD_FRAGMENT = "JD_FRAGMENT";
    public static String ZUOPIN_FRAGMENT = "ZUOPIN_FRAGMENT";
    public static String SC_FRAGMENT = "SC_FRAGMENT";
    public static String PIC_GRD_FRAGMENT = "PIC_GRD_FRAGMENT";
    public static String DS_FRAGMENT = "DS_FRAGMENT";
    public static String JINJU_FRAGMENT = "JINJU_FRAGMENT";

    public static String ADD_JIONG_MATCH_FRAGMENT = "ADD_JIONG_MATCH_FRAGMENT";
    public static String ADD_SYS_MATCH_FRAGMENT = "ADD_SYS_MATCH_FRAGMENT";
    public static String ADD_SYS_FRAGMENT = "ADD_SYS_FRAGMENT";
    public static String SYS_DETAIL_FRAGMENT = "SYS_DETAIL_FRAGMENT";
    public static String ITEM_DETAIL_FRAGMENT = "ITEM_DETAIL_FRAGMENT";
    public static String WEB_GAME_FRAGMENT = "WEB_GAME_FRAGMENT";
    public static String PIC_DETAIL_FRAGMENT = "PIC_DETAIL_FRAGMENT";
    public static String WEB_DETAIL_FRAGMENT = "WEB_DETAIL_FRAGMENT";
    public static String JINJU_BYS_FRAGMENT = "JINJU_BYS_FRAGMENT";

    public static String DZH_XHY_FRAGMENT = "DZH_XHY_FRAGMENT";

    public static String WARNING_FRAGMENT = "WARNING_FRAGMENT";
    public static String XY_FRAGMENT = "XY_FRAGMENT";   //协议
    public static String SELECT_BLOCK_FRAGMENT = "SELECT_BLOCK_FRAGMENT";//选择板块
    public static String JIONG_FRAGMENT = "JIONG_FRAGMENT";      //囧文
    public static final int REQUEST_PERMISSION = 1020;//权限请求码
    public static String HT_FRAGMENT = "HT_FRAGMENT";
    public static String SHF_FRAGMENT = "SHF_FRAGMENT";
    public static String DZH_CDM_FRAGMENT = "DZH_CDM_FRAGMENT";
    public static String DZH_RKL_FRAGMENT = "DZH_RKL_FRAGMENT";

    public static String MANAGE_EMOJI_FRAGMENT = "MANAGE_EMOJI_FRAGMENT";  //管理表情
    /**
     * Fragments looked up by name while getFirstFrom walks the from chain; a name missing here
     * ends the walk.
     */
    public HashMap<String, BackHandleFragment> mFragnents = new HashMap<>();
    public static String USER_FRAGMENT = "USER_FRAGMENT";
    public static String MY_ZAN_FRAGMENT = "MY_ZAN_FRAGMENT";  //我的赞
    public static String MY_COMMENT_FRAGMENT = "MY_COMMENT_FRAGMENT";  //我的评论
    public static String GZ_FRAGMENT = "GZ_FRAGMENT";
    public static String MY_FRAGMENT = "MY_FRAGMENT";
    public static String SETTING_FRAGMENT = "SETTING_FRAGMENT";
    public static String USERINFO_FRAGMENT = "USERINFO_FRAGMENT";
    public static String SEARCH_FRAGMENT = "SEARCH_FRAGMENT";//搜索
    public static String SEARCH_RESULT_FRAGMENT = "SEARCH_RESULT_FRAGMENT"; //搜索结果
    public static String LOGIN_FRAGMENT = "LOGIN_FRAGMENT";
    public static String PWD_FRAGMENT = "PWD_FRAGMENT";
    /**
     * Static, so the two-second double-press window is shared by every instance; set on the first
     * unhandled back and cleared by a timer.
     */
    private static boolean mBackKeyPressed;
    public static String MSG_FRAGMENT = "MSG_FRAGMENT";
    /**
     * Fragment now shown, set by switchFragment and read by rebuildPjson and onBackPressed.
     */
    public BackHandleFragment mCurrentFragment;
    /**
     * JSON whose "to" field names the screen opened when the current fragment handles back and the
     * back stack is empty; null means nothing is opened.
     */
    public String mBackParamJson;
    /**
     * Time of the last onCreate or onStop, used by canShowAD as the start of the 120000 ms gap.
     */
    private Long mLastADTime = System.currentTimeMillis();
    /**
     * Result slot for the recursive getFirstFrom: "" means not found, and null means the target
     * was reached but had no from.
     */
    String mFfrom = "";

    public void setBackParamJson(String backParamJson) {
        mBackParamJson = backParamJson;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared bottom-sheet flag each time this screen returns to the foreground.
        BottomSheetLayout.IS_SHOW = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the first. Because onCreate has just reset mLastADTime, a
        // fresh launch never qualifies; only a return after more than two minutes does.
        if (canShowAD()) {
            gotoSp();
        }
    }

    public abstract void gotoSp();

    @Override
    protected void onStop() {
        super.onStop();
        mLastADTime = System.currentTimeMillis();
    }

    private boolean canShowAD() {
        if (AdsUtils.showSpAds(MainBaseActivity.this)) {
            // Both conditions must hold. For example, stopped at t=0 and restarted at t=90 s gives
            // false, while a restart at t=130 s gives true when AdsUtils allows splash ads.
            return System.currentTimeMillis() - mLastADTime > 120000;
        }
        return false;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the singleton native ad managers together with this activity.
        ADSLandNativeManager.getInstance().destroy();
        ADSSmallNativeManager.getInstance().destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ScreenUtils.setStatusBarFullTransparent(MainBaseActivity.this);
        // Device id, channel and version code are posted to the login-update endpoint without
        // waiting for a reply; appending "" turns the version code into text.
        String deviceId = IDSFileUtils.getDeviceId(MainBaseActivity.this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", deviceId);
        hashMap.put("channel", AppUtils.CHANNEL);
        hashMap.put("versioncode", DataUtils.getAppVersionCode(this) + "");
        new Weburl().AsynsPostWithNoResponse(
                HttpUtils.BASE_URL + "/app/all/app_update_user_login.php", hashMap);
        mLastADTime = System.currentTimeMillis();
        // Shrinks Glide's memory cache and pool budget below its default.
        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);

        // Starts loading a large native ad early, so it can be ready before it is shown.
        ADSLandNativeManager.getInstance().refreshAd(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes only reach super and leave REQUEST_PERMISSION_RS unchanged.
        if (requestCode == MainBaseActivity.REQUEST_PERMISSION) {
            MainBaseActivity.REQUEST_PERMISSION_RS = grantResults;
        }

    }

    /**
     * 主页切换Fragment
     *
     * @param ft       frement操作对象
     * @param to       切换后要展现的fragmnet
     * @param anim_in  加载动画
     * @param anim_out 移除动画
     * @return 传入的事务
     */
    public FragmentTransaction switchFragment(FragmentTransaction ft, BackHandleFragment to, Integer anim_in, Integer anim_out) {
        // Animations apply only when both are given, and they must be set before the hide/add/show
        // calls to affect them.
        if (anim_in != null && anim_out != null) {
            ft.setCustomAnimations(anim_in, anim_out);
        }

        if (!to.isAdded()) { // 如果to没有被添加，则隐藏当前fragment，然后添加to
            if (mCurrentFragment != null) {
                ft.hide(mCurrentFragment);
            }
            // The fragment's class name becomes its tag.
            ft.add(R.id.main_fragment_layout, to, to.getClass().getName());
        } else {
            // An already added fragment is only revealed, so its view and state are kept.
            ft.hide(mCurrentFragment).show(to);
        }
        // Set before commit, so callers see the new current fragment immediately, even though the
        // commit runs later.
        mCurrentFragment = to;
        ft.commit();
        // Returns the already committed transaction, which cannot be committed again.
        return ft;
    }


    /**
     * Returns pJsonOld with its "from" field rewritten for the move from mCurrentFragment to `to`.
     * The input is returned untouched when it is blank or has no from.
     */
    public String rebuildPjson(String pJsonOld, BackHandleFragment to) {
        JSONObject parseObject;
        // Null, empty or whitespace-only input is returned without parsing.
        if (pJsonOld == null || "".equalsIgnoreCase(pJsonOld.trim())) {
            return pJsonOld;
        } else {
            parseObject = JSONObject.parseObject(pJsonOld);
        }
        String from = parseObject.getString("from");
        if (from == null || "".equalsIgnoreCase(from)) {
            return pJsonOld;
        }
        // Requires a current fragment; both names come from the fragments' mFragmentName.
        String fragmentNameFrom = mCurrentFragment.mFragmentName;
        String fragmentNameTo = to.mFragmentName;
        //翻页操作
        if (fragmentNameFrom.equalsIgnoreCase(fragmentNameTo)) {
            // Same screen reopened (paging) keeps the from the current page already had. For
            // example, page 2 of a list opened from A still gets from=A; the result is null when
            // the current page has no params.
            String cPjson = mCurrentFragment.mParamJson;
            JSONObject pcParseObject = null;
            if (!(cPjson == null || "".equalsIgnoreCase(cPjson.trim()))) {
                pcParseObject = JSONObject.parseObject(cPjson);
            }
            String cFrom = pcParseObject == null ? null : pcParseObject.getString("from");
            parseObject.put("from", cFrom);
            return parseObject.toJSONString();
        }

        // Otherwise the answer depends on where the current fragment itself came from.
        String pcJson = mCurrentFragment.mParamJson;
        if (pcJson == null || "".equalsIgnoreCase(pcJson.trim())) {
            return pJsonOld;
        } else {
            String pcFrom = JSONObject.parseObject(pcJson).getString("from");
            // Going back to the screen we came from reuses that screen's own from. For example, if
            // A opened B (B.from=A) and B now opens A, A gets its earlier from rather than B.
            if (fragmentNameTo.equalsIgnoreCase(pcFrom)) {
                String pToJson = to.mParamJson;
                JSONObject pToParseObject = null;
                if (!(pToJson == null || "".equalsIgnoreCase(pToJson.trim()))) {
                    pToParseObject = JSONObject.parseObject(pToJson);
                }
                String pPFrom = pToParseObject == null ? null : pToParseObject.getString("from");
                parseObject.put("from", pPFrom);
                return parseObject.toJSONString();
            }

            // 沿from链递归查找目标fragment之前的from
            mFfrom = "";
            // Walks back from the current fragment to the one whose from equals the target, then
            // takes the target's from. For example, with C.from=B and B.from=A, opening A from C
            // yields A's own from.
            getFirstFrom(fragmentNameTo, mCurrentFragment);
            // Empty means the chain broke or ran out, so the original JSON is kept; a null result
            // instead writes a null from.
            if ("".equalsIgnoreCase(mFfrom)) {
                return pJsonOld;
            }

            parseObject.put("from", mFfrom);
            return parseObject.toJSONString();
        }

    }

    /**
     * Recursive step used by rebuildPjson; it writes its answer into mFfrom rather than returning
     * it.
     */
    private void getFirstFrom(String fragmentName, BackHandleFragment bhf) {
        String pJson = bhf.mParamJson;
        // A fragment without params ends the walk as not found.
        if (pJson == null || "".equalsIgnoreCase(pJson)) {
            mFfrom = "";
            return;
        }


        JSONObject pParseObject = JSONObject.parseObject(pJson);
        String pFrom = pParseObject.getString("from");
        if (pFrom == null || "".equalsIgnoreCase(pFrom)) {
            mFfrom = "";
        } else {

            if (fragmentName.equalsIgnoreCase(pFrom)) {//找到目标，取目标fragment的from
                // A target missing from mFragnents yields null rather than "", so rebuildPjson
                // writes a null from.
                BackHandleFragment bhfp = mFragnents.get(fragmentName);
                if (bhfp == null) {
                    mFfrom = null;
                    return;
                }
                String ppJson = bhfp.mParamJson;
                if (ppJson == null || "".equalsIgnoreCase(ppJson.trim())) {
                    mFfrom = null;
                } else {
                    JSONObject ppParseObject = JSONObject.parseObject(ppJson);
                    String ppFrom = ppParseObject.getString("from");
                    mFfrom = ppFrom;
                }
            } else {
                // Steps one link back; an unregistered name stops the walk and leaves mFfrom as
                // rebuildPjson set it.
                BackHandleFragment bhfp = mFragnents.get(pFrom);
                if (bhfp != null) {
                    getFirstFrom(fragmentName, bhfp);
                }
            }
        }
    }

    /**
     * 切换Fragment
     *
     * @param targetName 目标位置
     * @param param      点击条目内容
     * @param isRest     是否重置后退栈到当前fragment
     * @param anim_in    加载动画
     * @param anim_out   移除动画
     * @param param_pojo 点击条目对象
     */
    public abstract void switchFragment(String targetName, String param, boolean isRest,
                                        Integer anim_in, Integer anim_out, ObjBasePojo param_pojo);

    @Override
    public void onBackPressed() {

        // The current fragment gets the first chance to consume back.
        boolean isBackHandled = mCurrentFragment != null
                && mCurrentFragment.onBackPressed();
        if (isBackHandled) {
            // A handled back always returns here. Only with an empty back stack is
            // mBackParamJson's "to" screen opened, using reverse slides.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

                if (mBackParamJson != null) {
                    String param = JSONObject.parseObject(mBackParamJson).getString("to");
                    switchFragment(param, null, false, R.anim.slide_left_in, R.anim.slide_right_out, null);
                }
            }
            return;
        }
        if (mBackKeyPressed) {
            // A second unhandled back within two seconds clears global caches, finishes and ends
            // the process.
            GlobalCachManage.clearAll();
            MainBaseActivity.this.finish();
            System.exit(0);
        } else {
            // On the first press the user is warned, the flag is armed, and a Timer thread clears
            // it after 2000 ms.
            Toast.makeText(MainBaseActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            }, 2000);
        }
    }

}
