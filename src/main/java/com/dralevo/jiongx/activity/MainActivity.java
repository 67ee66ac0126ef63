/*
 * Hosts the app's screens as fragments inside one activity and picks which to show from a name
 * string, while also running startup work on a main-thread handler. onCreate schedules three jobs
 * on mHandler: polling for the visible window height, an immediate seed request, and an ad refresh
 * ten seconds later. The seed reply comes back to mHandler as message 1281 or 1280, and each path
 * opens the portal screen through switchFragment. For 1281 the path may also store a derived key
 * through DBManager_seed, and the failing paths retry up to a shared limit. switchFragment keeps
 * one cached instance per screen, both in a field and in the inherited mFragnents map, and
 * rebuilds an instance only on first use or when fresh is requested.
 */
package com.dralevo.jiongx.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.ABCD;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.db.DBManager_seed;
import com.dralevo.jiongx.fragment.AddJiongMatchFragment;
import com.dralevo.jiongx.fragment.AddSysFragment;
import com.dralevo.jiongx.fragment.AddSysMatchFragment;
import com.dralevo.jiongx.fragment.AqFragment;
import com.dralevo.jiongx.fragment.CdmFragment;
import com.dralevo.jiongx.fragment.DsFragment;
import com.dralevo.jiongx.fragment.GZFragment;
import com.dralevo.jiongx.fragment.GxFragment;
import com.dralevo.jiongx.fragment.HtFragment;
import com.dralevo.jiongx.fragment.ItemDetailFragment;
import com.dralevo.jiongx.fragment.JdFragment;
import com.dralevo.jiongx.fragment.JinjuBysFragment;
import com.dralevo.jiongx.fragment.JinjuFragment;
import com.dralevo.jiongx.fragment.JiongFragment;
import com.dralevo.jiongx.fragment.JzwFragment;
import com.dralevo.jiongx.fragment.LoginFragment;
import com.dralevo.jiongx.fragment.ManageEmojiFragment;
import com.dralevo.jiongx.fragment.MsgFragment;
import com.dralevo.jiongx.fragment.MyCommentFragment;
import com.dralevo.jiongx.fragment.MyFragment;
import com.dralevo.jiongx.fragment.MyZanFragment;
import com.dralevo.jiongx.fragment.PicDetailFragment;
import com.dralevo.jiongx.fragment.PicGrdFragment;
import com.dralevo.jiongx.fragment.PwdFragment;
import com.dralevo.jiongx.fragment.RklFragment;
import com.dralevo.jiongx.fragment.ScFragment;
import com.dralevo.jiongx.fragment.SearchFragment;
import com.dralevo.jiongx.fragment.SearchResultFragment;
import com.dralevo.jiongx.fragment.SelectBlockFragment;
import com.dralevo.jiongx.fragment.SettingFragment;
import com.dralevo.jiongx.fragment.ShfFragment;
import com.dralevo.jiongx.fragment.SysDetailFragment;
import com.dralevo.jiongx.fragment.SysFragment;
import com.dralevo.jiongx.fragment.UserFragment;
import com.dralevo.jiongx.fragment.UserInfoFragment;
import com.dralevo.jiongx.fragment.WarningFragment;
import com.dralevo.jiongx.fragment.WebDetailFragment;
import com.dralevo.jiongx.fragment.WebGameFragment;
import com.dralevo.jiongx.fragment.XgsFragment;
import com.dralevo.jiongx.fragment.XyFragment;
import com.dralevo.jiongx.fragment.ZuopinFragment;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.pojo.ObjBasePojo;
import com.dralevo.jiongx.utils.ADSSmallNativeManager;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ScreenUtils;

/**
 * Screens are fragments swapped in by name. WINDOWS_HEIGHT, mFragnents, the screen-name constants,
 * rebuildPjson and the four-argument switchFragment come from MainBaseActivity. Here gotoSp and
 * the six-argument switchFragment are overridden.
 */
public class MainActivity extends MainBaseActivity {
    static {
        // The native library is loaded once, when the class is initialised and before any
        // MainActivity instance exists; if loading fails, System.loadLibrary throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("libcccc");
    }

    /**
     * Holds one cached screen instance per name. Each is null until that screen is first requested
     * and is replaced whenever it is requested with fresh set; each field is read and written only
     * in its own branch of switchFragment.
     */
    private SysFragment mSysFragment;
    private MyFragment mMyFragment;
    private UserFragment mUserFragment;
    private DsFragment mDsFragment;
    private AddSysFragment mAddSysFragment;
    private SearchFragment mSearchFragment;
    private GZFragment mGZFragment;
    private JiongFragment mJiongFragment;
    private GxFragment mGxFragment;
    private ShfFragment mShfFragment;
    private JdFragment mJdFragment;
    private ScFragment mScFragment;
    private LoginFragment mLoginFragment;
    private SelectBlockFragment mSelectBlockFragment;
    private SearchResultFragment mSearchResultFragment;
    private SettingFragment mSettingFragment;
    private UserInfoFragment mUserInfoFragment;
    private AqFragment mAqFragment;
    private XyFragment mXyFragment;
    private PwdFragment mPwdFragment;
    private WarningFragment mWarningFragment;
    private ItemDetailFragment mItemDetailFragment;
    private CdmFragment mCdmFragment;
    private RklFragment mRklFragment;
    private JzwFragment mJzwFragment;
    private XgsFragment mXgsFragment;
    private WebDetailFragment mWebDetailFragment;
    private PicDetailFragment mPicDetailFragment;
    private SysDetailFragment mSysDetailFragment;
    private MyCommentFragment mMyCommentFragment;
    private MyZanFragment mMyZanFragment;
    private AddSysMatchFragment mAddSysMatchFragment;
    private HtFragment mHtFragment;
    private MsgFragment mMsgFragment;
    private ZuopinFragment mZuopinFragment;
    private WebGameFragment mWebGameFragment;
    private PicGrdFragment mPicGrdFragment;
    private AddJiongMatchFragment mAddJiongMatchFragment;
    private JinjuFragment mJinjuFragment;
    private JinjuBysFragment mJinjuBysFragment;
    /**
     * Last of the cached screen fields; a new screen needs a field like these, a name constant,
     * and its own branch in switchFragment, or requests for it fall through to the empty-commit
     * path.
     */
    private ManageEmojiFragment mManageEmojiFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the height polling; the first check runs one second later, which gives the decor
        // view time to be laid out and receive a real frame.
        getWindowsHeight();
        // Sends the first seed request at once; its reply is delivered to mHandler and drives both
        // the retry counter and the first navigation to the portal screen.
        getSeed();

        // Posted on mHandler, so the ad refresh runs on the main thread 10 000 ms after creation,
        // independently of whether the seed request has answered by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ad manager is a shared instance and receives this activity as the context to
                // refresh against.
                ADSSmallNativeManager.getInstance().refreshAd(MainActivity.this);
            }
        },10000);

    }

    /**
     * Issues an asynchronous GET for seed.js under HttpUtils.BASE_URL, passing mHandler and the
     * two message codes that the handler's 1281 and 1280 cases match on. It is called once from
     * onCreate and again from the handler for each retry.
     */
    private void getSeed(){
        new Weburl().AsynsGet(HttpUtils.BASE_URL + "/app/seed.js",1281,1280,mHandler);
    }

    @Override
    public void gotoSp() {

        // Opens SplashFullActivity on top of this activity without finishing it, so this activity
        // and its fragments stay in the back stack.
        startActivity(new Intent(MainActivity.this,SplashFullActivity.class));
        // overridePendingTransition applies to the activity start just requested, so it has to
        // follow startActivity directly; the new screen slides in from the right while this one
        // slides out to the left.
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }

    /**
     * 获取屏幕高度
     */
    private void getWindowsHeight(){
        // Each retry posts a fresh Runnable one second out instead of recursing on the stack, so
        // the call stack does not grow. Polling repeats every 1000 ms until the check below
        // succeeds, with no cap on the number of attempts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //屏幕高度
                View view = MainActivity.this.getWindow().getDecorView();
                // A new Rect is filled on every attempt, so no stale value from an earlier poll
                // can leak into the comparison.
                Rect rect= new Rect();
                // getWindowVisibleDisplayFrame fills rect with the part of the window not covered
                // by system decorations, in screen coordinates, so rect.bottom is the lowest
                // visible pixel row.
                view.getWindowVisibleDisplayFrame(rect);
                // Values of 1000 px or less are treated as not laid out yet. For example, a bottom
                // of 0 before the first layout schedules another poll, while a bottom of 2160 is
                // stored as WINDOWS_HEIGHT and polling stops.
                if(rect.bottom > 1000){
                    WINDOWS_HEIGHT = rect.bottom;
                }else{
                    // Only schedules the next attempt and returns at once; WINDOWS_HEIGHT keeps
                    // its previous value until a later attempt succeeds.
                    getWindowsHeight();
                }

            }
        },1000);
    }

    /**
     * Maps fragmentName to its cached screen, building a new instance when none exists or when
     * fresh is true. It then hands the open transaction and that screen to the four-argument
     * overload, along with inAnim and outAnim. param and objBasePojo reach a screen only through
     * the arguments of a newly built instance; a reused instance keeps the arguments it was first
     * built with.
     */
    @Override
    public void switchFragment(String fragmentName, String param, boolean fresh, Integer inAnim, Integer outAnim, ObjBasePojo objBasePojo) {

        // The try guards only the own-profile redirect: any exception while parsing param or
        // reading userId is swallowed, and control falls through to the ordinary USER_FRAGMENT
        // branch with param unchanged.
        try {
            // A null param skips the redirect entirely, so a user screen requested without param
            // is built with a null "param" argument.
            if(USER_FRAGMENT.equals(fragmentName) && param != null) {
                JSONObject jObj = JSONObject.parseObject(param);

                // getInteger gives null when the key is absent, which skips the redirect below.
                Integer tId = jObj.getInteger("userId");
                // The comparison is done on strings, so userId 42 matches a stored uid of "42"; a
                // match means the requested profile belongs to the current user.
                if(tId!=null&&(tId+"").equalsIgnoreCase(DataUtils.getUid(MainActivity.this))) {

                    // The redirect target replaces only the name; param, fresh, both animations
                    // and objBasePojo are passed on unchanged.
                    String currentFragment = MY_FRAGMENT;
                    // Re-enters this method with MY_FRAGMENT, so the current user's own profile
                    // goes through the MY_FRAGMENT branch. The return after it keeps the outer
                    // call from opening a second transaction.
                    switchFragment(currentFragment, param, fresh, inAnim, outAnim, objBasePojo);
                    return;
                }
            }
        }catch (Exception ex){

        }

        // One transaction gathers the optional removal of a stale instance and whatever the
        // overload below adds or shows, so both take effect in the same commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Stays null when fragmentName matches none of the branches below, which selects the
        // empty-commit path at the end.
        BackHandleFragment mCurrentFragment = null;

        if (SYS_FRAGMENT.equals(fragmentName)) {
            // Builds a new instance on first use or when fresh is set; otherwise the existing one
            // is reused as is, with its original arguments. The same rule is repeated in every
            // branch below.
            if(mSysFragment == null || fresh) {
                // Only an instance currently attached to the manager is removed. One that exists
                // but was never added is simply replaced in the field and map, without a removal
                // or a rebuildPjson call.
                if(mSysFragment!=null && mSysFragment.isAdded()) {//删除后再添加，每次进来刷新

                    // rebuildPjson sees the incoming param and the stale instance before it is
                    // removed, and its result replaces param for the new instance's arguments.
                    param = rebuildPjson(param,mSysFragment);

                    // Removal is only queued here and commits together with the rest of the
                    // transaction, so the old and new instances are not swapped in separate steps.
                    transaction.remove(mSysFragment);
                }

                mSysFragment = new SysFragment();
                // mFragmentName records the key this instance is stored under, so the instance can
                // be matched back to its mFragnents entry.
                mSysFragment.mFragmentName = fragmentName;
                // put replaces the previous map entry for this name, so mFragnents and the field
                // always point at the same instance after this step.
                mFragnents.put(fragmentName, mSysFragment);
                Bundle bundle = new Bundle();
                // Arguments are attached while the instance is new and not yet handed to any
                // transaction; the screen receives them under "param" and, when given,
                // "objBasePojo".
                bundle.putString("param", param);
                // When objBasePojo is null, the key is left out of the bundle rather than stored
                // with a null value.
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mSysFragment.setArguments(bundle);
            }
            mCurrentFragment = mSysFragment;

            // This screen uses the plain transparent status bar, as do PIC_DETAIL, SYS_DETAIL and
            // HT; every other branch uses the Black variant.
            ScreenUtils.setStatusBarFullTransparent(this);
        }else if (MY_FRAGMENT.equals(fragmentName)) {
            // This branch is also reached through the own-profile redirect, in which case param is
            // still the JSON carrying the current user's userId.
            if(mMyFragment == null || fresh) {
                if(mMyFragment!=null && mMyFragment.isAdded()) {//删除后再添加，每次进来刷新

                    // When MY_FRAGMENT is refreshed through the redirect, rebuildPjson receives
                    // the profile JSON from the user request rather than a param aimed at this
                    // screen.
                    param = rebuildPjson(param,mMyFragment);

                    transaction.remove(mMyFragment);
                }

                mMyFragment = new MyFragment();
                mMyFragment.mFragmentName = fragmentName;

                // Registering the new instance replaces the old one in mFragnents even if the old
                // one was not attached, so the map never keeps a stale entry for this name.
                mFragnents.put(fragmentName, mMyFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mMyFragment.setArguments(bundle);
            }

            // The assignment runs whether or not a new instance was built, so a matched name
            // always gives the overload a non-null screen.
            mCurrentFragment = mMyFragment;

            // The status bar style is reapplied on every visit, even when the cached instance is
            // reused, so leaving a plain-transparent screen restores the Black variant here.
            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (USER_FRAGMENT.equals(fragmentName)) {
            // Reached only when param is null, has no userId, fails to parse, or names a user
            // other than the current one.
            if(mUserFragment == null || fresh) {
                if(mUserFragment!=null && mUserFragment.isAdded()) {//删除后再添加，每次进来刷新

                    // For example, going from user 7 to user 9 with fresh true removes the old
                    // instance and builds one whose param comes from rebuildPjson on the user 9
                    // JSON. With fresh false, the screen keeps the param for user 7.
                    param = rebuildPjson(param,mUserFragment);

                    transaction.remove(mUserFragment);
                }

                mUserFragment = new UserFragment();
                mUserFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mUserFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mUserFragment.setArguments(bundle);
            }

            mCurrentFragment = mUserFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (DS_FRAGMENT.equals(fragmentName)) {
            // Passing fresh false for a screen already visited brings back the same instance with
            // whatever state it holds, so the caller decides per request whether to reload.
            if(mDsFragment == null || fresh) {
                if(mDsFragment!=null && mDsFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mDsFragment);

                    transaction.remove(mDsFragment);
                }

                // The field is reassigned before the map entry, so both refer to this new instance
                // by the time the branch ends.
                mDsFragment = new DsFragment();
                mDsFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mDsFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mDsFragment.setArguments(bundle);
            }

            mCurrentFragment = mDsFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (ADD_SYS_FRAGMENT.equals(fragmentName)) {
            // Same create-or-reuse rule; a caller that needs new param or objBasePojo delivered
            // here must pass fresh true.
            if(mAddSysFragment == null || fresh) {
                if(mAddSysFragment!=null && mAddSysFragment.isAdded()) {//删除后再添加，每次进来刷新

                    // rebuildPjson is called only on this removal path, so on a first visit the
                    // caller's param is stored exactly as given.
                    param = rebuildPjson(param,mAddSysFragment);

                    transaction.remove(mAddSysFragment);
                }

                mAddSysFragment = new AddSysFragment();
                mAddSysFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mAddSysFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mAddSysFragment.setArguments(bundle);
            }
            mCurrentFragment = mAddSysFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (SEARCH_FRAGMENT.equals(fragmentName)) {
            // The search screen and its result list are cached separately, so refreshing one with
            // fresh leaves the other instance untouched.
            if(mSearchFragment == null || fresh) {
                if(mSearchFragment!=null && mSearchFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mSearchFragment);

                    transaction.remove(mSearchFragment);
                }

                mSearchFragment = new SearchFragment();
                mSearchFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mSearchFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mSearchFragment.setArguments(bundle);
            }
            mCurrentFragment = mSearchFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (SEARCH_RESULT_FRAGMENT.equals(fragmentName)) {
            // A result screen reused with fresh false keeps the param it was built with; new query
            // data only arrives when fresh is true or on first use.
            if(mSearchResultFragment == null || fresh) {
                if(mSearchResultFragment!=null && mSearchResultFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mSearchResultFragment);

                    transaction.remove(mSearchResultFragment);
                }

                mSearchResultFragment = new SearchResultFragment();
                mSearchResultFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mSearchResultFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mSearchResultFragment.setArguments(bundle);
            }
            mCurrentFragment = mSearchResultFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (GZ_FRAGMENT.equals(fragmentName)) {
            // Each fragment class is tied to exactly one name constant here, so two names never
            // share a cached instance.
            if(mGZFragment == null || fresh) {
                if(mGZFragment!=null && mGZFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mGZFragment);

                    transaction.remove(mGZFragment);
                }

                mGZFragment = new GZFragment();
                mGZFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mGZFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mGZFragment.setArguments(bundle);
            }
            mCurrentFragment = mGZFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (JIONG_FRAGMENT.equals(fragmentName)) {
            // The new instance is not added to the transaction in this method; attaching or
            // showing it is left to the four-argument overload at the end.
            if(mJiongFragment == null || fresh) {
                if(mJiongFragment!=null && mJiongFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mJiongFragment);

                    transaction.remove(mJiongFragment);
                }

                mJiongFragment = new JiongFragment();
                mJiongFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mJiongFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mJiongFragment.setArguments(bundle);
            }
            mCurrentFragment = mJiongFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (GX_FRAGMENT.equals(fragmentName)) {
            // If this screen is on display when fresh is true, its removal and the addition of the
            // replacement are handed over inside one transaction.
            if(mGxFragment == null || fresh) {
                if(mGxFragment!=null && mGxFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mGxFragment);

                    transaction.remove(mGxFragment);
                }

                mGxFragment = new GxFragment();
                mGxFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mGxFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mGxFragment.setArguments(bundle);
            }
            mCurrentFragment = mGxFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (SHF_FRAGMENT.equals(fragmentName)) {
            // The animations given by the caller do not affect which instance is chosen; they are
            // only forwarded to the overload at the end.
            if(mShfFragment == null || fresh) {
                if(mShfFragment!=null && mShfFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mShfFragment);

                    transaction.remove(mShfFragment);
                }

                mShfFragment = new ShfFragment();
                mShfFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mShfFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mShfFragment.setArguments(bundle);
            }
            mCurrentFragment = mShfFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (JD_FRAGMENT.equals(fragmentName)) {
            // A null fragmentName matches no branch, because each test calls equals on the
            // constant and not on fragmentName.
            if(mJdFragment == null || fresh) {
                if(mJdFragment!=null && mJdFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mJdFragment);

                    transaction.remove(mJdFragment);
                }

                mJdFragment = new JdFragment();
                mJdFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mJdFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mJdFragment.setArguments(bundle);
            }
            mCurrentFragment = mJdFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (WEB_DETAIL_FRAGMENT.equals(fragmentName)) {
            // Reused with fresh false, this instance ignores the new param and objBasePojo
            // entirely, since setArguments is only called on a freshly built instance.
            if(mWebDetailFragment == null || fresh) {
                if(mWebDetailFragment!=null && mWebDetailFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mWebDetailFragment);

                    transaction.remove(mWebDetailFragment);
                }

                mWebDetailFragment = new WebDetailFragment();
                mWebDetailFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mWebDetailFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mWebDetailFragment.setArguments(bundle);
            }
            mCurrentFragment = mWebDetailFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (SC_FRAGMENT.equals(fragmentName)) {
            // The arguments bundle is built anew for each instance, so a replacement never shares
            // a Bundle object with the instance it replaces.
            if(mScFragment == null || fresh) {
                if(mScFragment!=null && mScFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mScFragment);

                    transaction.remove(mScFragment);
                }

                mScFragment = new ScFragment();
                mScFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mScFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mScFragment.setArguments(bundle);
            }
            mCurrentFragment = mScFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (LOGIN_FRAGMENT.equals(fragmentName)) {
            // Requesting this screen while it is attached and fresh is true removes the current
            // instance, and any state not held in its arguments is lost.
            if(mLoginFragment == null || fresh) {
                if(mLoginFragment!=null && mLoginFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mLoginFragment);

                    transaction.remove(mLoginFragment);
                }

                mLoginFragment = new LoginFragment();
                mLoginFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mLoginFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mLoginFragment.setArguments(bundle);
            }
            mCurrentFragment = mLoginFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (SELECT_BLOCK_FRAGMENT.equals(fragmentName)) {
            // Same rule as the other branches: the map entry, the field and the arguments are all
            // updated only inside this if.
            if(mSelectBlockFragment == null || fresh) {
                if(mSelectBlockFragment!=null && mSelectBlockFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mSelectBlockFragment);

                    transaction.remove(mSelectBlockFragment);
                }

                mSelectBlockFragment = new SelectBlockFragment();
                mSelectBlockFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mSelectBlockFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mSelectBlockFragment.setArguments(bundle);
            }
            mCurrentFragment = mSelectBlockFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (SETTING_FRAGMENT.equals(fragmentName)) {
            // Because the status bar call sits outside the if, it runs on every request, including
            // ones that reuse the cached instance.
            if(mSettingFragment == null || fresh) {
                if(mSettingFragment!=null && mSettingFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mSettingFragment);

                    transaction.remove(mSettingFragment);
                }

                mSettingFragment = new SettingFragment();
                mSettingFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mSettingFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mSettingFragment.setArguments(bundle);
            }
            mCurrentFragment = mSettingFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (USERINFO_FRAGMENT.equals(fragmentName)) {
            // The name constant for this screen differs from USER_FRAGMENT, so the own-profile
            // redirect at the top never applies here.
            if(mUserInfoFragment == null || fresh) {
                if(mUserInfoFragment!=null && mUserInfoFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mUserInfoFragment);

                    transaction.remove(mUserInfoFragment);
                }

                mUserInfoFragment = new UserInfoFragment();
                mUserInfoFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mUserInfoFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mUserInfoFragment.setArguments(bundle);
            }
            mCurrentFragment = mUserInfoFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (AQ_FRAGMENT.equals(fragmentName)) {
            // A previous instance that was detached but not removed is treated like any other
            // non-null instance: reused when fresh is false, replaced when it is true.
            if(mAqFragment == null || fresh) {
                if(mAqFragment!=null && mAqFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mAqFragment);

                    transaction.remove(mAqFragment);
                }

                mAqFragment = new AqFragment();
                mAqFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mAqFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mAqFragment.setArguments(bundle);
            }
            mCurrentFragment = mAqFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (XY_FRAGMENT.equals(fragmentName)) {
            // mFragmentName is set before the arguments, but both are set before the instance
            // leaves this method, so their order here does not matter.
            if(mXyFragment == null || fresh) {
                if(mXyFragment!=null && mXyFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mXyFragment);

                    transaction.remove(mXyFragment);
                }

                mXyFragment = new XyFragment();
                mXyFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mXyFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mXyFragment.setArguments(bundle);
            }
            mCurrentFragment = mXyFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (PWD_FRAGMENT.equals(fragmentName)) {
            // objBasePojo is stored with putSerializable, so whatever the caller passes has to be
            // Serializable for the arguments to survive a saved state.
            if(mPwdFragment == null || fresh) {
                if(mPwdFragment!=null && mPwdFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mPwdFragment);

                    transaction.remove(mPwdFragment);
                }

                mPwdFragment = new PwdFragment();
                mPwdFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mPwdFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mPwdFragment.setArguments(bundle);
            }
            mCurrentFragment = mPwdFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (WARNING_FRAGMENT.equals(fragmentName)) {
            // When fresh is false and an instance exists, none of the parameters except the
            // animations have any effect for this screen.
            if(mWarningFragment == null || fresh) {
                if(mWarningFragment!=null && mWarningFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mWarningFragment);

                    transaction.remove(mWarningFragment);
                }

                mWarningFragment = new WarningFragment();
                mWarningFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mWarningFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mWarningFragment.setArguments(bundle);
            }
            mCurrentFragment = mWarningFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (ITEM_DETAIL_FRAGMENT.equals(fragmentName)) {
            // Each request with fresh true builds a new instance, even when the same item is
            // requested twice in a row.
            if(mItemDetailFragment == null || fresh) {
                if(mItemDetailFragment!=null && mItemDetailFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mItemDetailFragment);

                    transaction.remove(mItemDetailFragment);
                }

                mItemDetailFragment = new ItemDetailFragment();
                mItemDetailFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mItemDetailFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mItemDetailFragment.setArguments(bundle);
            }
            mCurrentFragment = mItemDetailFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (DZH_CDM_FRAGMENT.equals(fragmentName)) {
            // This branch's name constant is DZH_CDM_FRAGMENT, not one following the class name,
            // so callers must use that constant to reach CdmFragment.
            if(mCdmFragment == null || fresh) {
                if(mCdmFragment!=null && mCdmFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mCdmFragment);

                    transaction.remove(mCdmFragment);
                }

                mCdmFragment = new CdmFragment();
                mCdmFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mCdmFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mCdmFragment.setArguments(bundle);
            }
            mCurrentFragment = mCdmFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (DZH_RKL_FRAGMENT.equals(fragmentName)) {
            // Like the branch above, RklFragment is reached through a DZH_-prefixed constant
            // rather than a name matching the class.
            if(mRklFragment == null || fresh) {
                if(mRklFragment!=null && mRklFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mRklFragment);

                    transaction.remove(mRklFragment);
                }

                mRklFragment = new RklFragment();
                mRklFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mRklFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mRklFragment.setArguments(bundle);
            }
            mCurrentFragment = mRklFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (DZH_JZW_FRAGMENT.equals(fragmentName)) {
            // JzwFragment is the third screen keyed by a DZH_-prefixed constant; it follows the
            // same create-or-reuse rule.
            if(mJzwFragment == null || fresh) {
                if(mJzwFragment!=null && mJzwFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mJzwFragment);

                    transaction.remove(mJzwFragment);
                }

                mJzwFragment = new JzwFragment();
                mJzwFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mJzwFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mJzwFragment.setArguments(bundle);
            }
            mCurrentFragment = mJzwFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (XGS_FRAGMENT.equals(fragmentName)) {
            // The new instance is created with the no-argument constructor, so the bundle set
            // below is its only input from this method.
            if(mXgsFragment == null || fresh) {
                if(mXgsFragment!=null && mXgsFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mXgsFragment);

                    transaction.remove(mXgsFragment);
                }

                mXgsFragment = new XgsFragment();
                mXgsFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mXgsFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mXgsFragment.setArguments(bundle);
            }
            mCurrentFragment = mXgsFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (PIC_DETAIL_FRAGMENT.equals(fragmentName)) {
            // Shares the plain transparent status bar with the SYS, SYS_DETAIL and HT screens.
            if(mPicDetailFragment == null || fresh) {
                if(mPicDetailFragment!=null && mPicDetailFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mPicDetailFragment);

                    transaction.remove(mPicDetailFragment);
                }

                mPicDetailFragment = new PicDetailFragment();
                mPicDetailFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mPicDetailFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mPicDetailFragment.setArguments(bundle);
            }
            mCurrentFragment = mPicDetailFragment;

            // The plain transparent variant is applied on each visit, so leaving this screen for
            // one of the Black ones switches the style back there.
            ScreenUtils.setStatusBarFullTransparent(this);
        }else if (SYS_DETAIL_FRAGMENT.equals(fragmentName)) {
            // Kept separate from the SYS screen, so refreshing one does not rebuild the other.
            if(mSysDetailFragment == null || fresh) {
                if(mSysDetailFragment!=null && mSysDetailFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mSysDetailFragment);

                    transaction.remove(mSysDetailFragment);
                }

                mSysDetailFragment = new SysDetailFragment();
                mSysDetailFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mSysDetailFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mSysDetailFragment.setArguments(bundle);
            }
            mCurrentFragment = mSysDetailFragment;

            ScreenUtils.setStatusBarFullTransparent(this);
        }else if (MY_COMMENT_FRAGMENT.equals(fragmentName)) {
            // Same create-or-reuse rule; the stale instance is handed to rebuildPjson only when it
            // is currently added.
            if(mMyCommentFragment == null || fresh) {
                if(mMyCommentFragment!=null && mMyCommentFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mMyCommentFragment);

                    transaction.remove(mMyCommentFragment);
                }

                mMyCommentFragment = new MyCommentFragment();
                mMyCommentFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mMyCommentFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mMyCommentFragment.setArguments(bundle);
            }
            mCurrentFragment = mMyCommentFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (MY_ZAN_FRAGMENT.equals(fragmentName)) {
            // A first visit with a null param stores null under "param", and the screen receives
            // it as such.
            if(mMyZanFragment == null || fresh) {
                if(mMyZanFragment!=null && mMyZanFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mMyZanFragment);

                    transaction.remove(mMyZanFragment);
                }

                mMyZanFragment = new MyZanFragment();
                mMyZanFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mMyZanFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mMyZanFragment.setArguments(bundle);
            }
            mCurrentFragment = mMyZanFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (ADD_SYS_MATCH_FRAGMENT.equals(fragmentName)) {
            // ADD_SYS_MATCH and ADD_SYS are distinct names with distinct fields, so both screens
            // can be cached at once.
            if(mAddSysMatchFragment == null || fresh) {
                if(mAddSysMatchFragment!=null && mAddSysMatchFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mAddSysMatchFragment);

                    transaction.remove(mAddSysMatchFragment);
                }

                mAddSysMatchFragment = new AddSysMatchFragment();
                mAddSysMatchFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mAddSysMatchFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mAddSysMatchFragment.setArguments(bundle);
            }
            mCurrentFragment = mAddSysMatchFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (HT_FRAGMENT.equals(fragmentName)) {
            // One of the four screens set to the plain transparent status bar instead of the Black
            // variant.
            if(mHtFragment == null || fresh) {
                if(mHtFragment!=null && mHtFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mHtFragment);

                    transaction.remove(mHtFragment);
                }

                mHtFragment = new HtFragment();
                mHtFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mHtFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mHtFragment.setArguments(bundle);
            }
            mCurrentFragment = mHtFragment;

            ScreenUtils.setStatusBarFullTransparent(this);
        }else if (MSG_FRAGMENT.equals(fragmentName)) {
            // Reuse keeps this instance and any state it holds; only fresh true or a first visit
            // builds it anew.
            if(mMsgFragment == null || fresh) {
                if(mMsgFragment!=null && mMsgFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mMsgFragment);

                    transaction.remove(mMsgFragment);
                }

                mMsgFragment = new MsgFragment();
                mMsgFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mMsgFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mMsgFragment.setArguments(bundle);
            }
            mCurrentFragment = mMsgFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (ZUOPIN_FRAGMENT.equals(fragmentName)) {
            // The mFragnents entry for this name always refers to the current field value, whether
            // it was just built or reused.
            if(mZuopinFragment == null || fresh) {
                if(mZuopinFragment!=null && mZuopinFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mZuopinFragment);

                    transaction.remove(mZuopinFragment);
                }

                mZuopinFragment = new ZuopinFragment();
                mZuopinFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mZuopinFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mZuopinFragment.setArguments(bundle);
            }
            mCurrentFragment = mZuopinFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (WEB_GAME_FRAGMENT.equals(fragmentName)) {
            // With fresh true, the old instance is removed before the overload runs, so that it
            // cannot be shown alongside its replacement.
            if(mWebGameFragment == null || fresh) {
                if(mWebGameFragment!=null && mWebGameFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mWebGameFragment);

                    transaction.remove(mWebGameFragment);
                }

                mWebGameFragment = new WebGameFragment();
                mWebGameFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mWebGameFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mWebGameFragment.setArguments(bundle);
            }
            mCurrentFragment = mWebGameFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (PIC_GRD_FRAGMENT.equals(fragmentName)) {
            // The cached instance survives while this activity lives, so later requests with fresh
            // false return to it.
            if(mPicGrdFragment == null || fresh) {
                if(mPicGrdFragment!=null && mPicGrdFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mPicGrdFragment);

                    transaction.remove(mPicGrdFragment);
                }

                mPicGrdFragment = new PicGrdFragment();
                mPicGrdFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mPicGrdFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mPicGrdFragment.setArguments(bundle);
            }
            mCurrentFragment = mPicGrdFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (ADD_JIONG_MATCH_FRAGMENT.equals(fragmentName)) {
            // Distinct from ADD_SYS_MATCH, with its own field and map entry.
            if(mAddJiongMatchFragment == null || fresh) {
                if(mAddJiongMatchFragment!=null && mAddJiongMatchFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mAddJiongMatchFragment);

                    transaction.remove(mAddJiongMatchFragment);
                }

                mAddJiongMatchFragment = new AddJiongMatchFragment();
                mAddJiongMatchFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mAddJiongMatchFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mAddJiongMatchFragment.setArguments(bundle);
            }
            mCurrentFragment = mAddJiongMatchFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (JINJU_FRAGMENT.equals(fragmentName)) {
            // The JINJU and JINJU_BYS names each have their own field, so refreshing one leaves
            // the other's instance in place.
            if(mJinjuFragment == null || fresh) {
                if(mJinjuFragment!=null && mJinjuFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mJinjuFragment);

                    transaction.remove(mJinjuFragment);
                }

                mJinjuFragment = new JinjuFragment();
                mJinjuFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mJinjuFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mJinjuFragment.setArguments(bundle);
            }
            mCurrentFragment = mJinjuFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (JINJU_BYS_FRAGMENT.equals(fragmentName)) {
            // Same rule as the JINJU branch; param reaches a new instance only, after rebuildPjson
            // when an attached one is replaced.
            if(mJinjuBysFragment == null || fresh) {
                if(mJinjuBysFragment!=null && mJinjuBysFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mJinjuBysFragment);

                    transaction.remove(mJinjuBysFragment);
                }

                mJinjuBysFragment = new JinjuBysFragment();
                mJinjuBysFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mJinjuBysFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mJinjuBysFragment.setArguments(bundle);
            }
            mCurrentFragment = mJinjuBysFragment;

            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }else if (MANAGE_EMOJI_FRAGMENT.equals(fragmentName)) {
            // This is the last named screen in the chain; names not matched here or above end up
            // on the empty-commit path below.
            if(mManageEmojiFragment == null || fresh) {
                if(mManageEmojiFragment!=null && mManageEmojiFragment.isAdded()) {//删除后再添加，每次进来刷新

                    param = rebuildPjson(param,mManageEmojiFragment);

                    transaction.remove(mManageEmojiFragment);
                }

                mManageEmojiFragment = new ManageEmojiFragment();
                mManageEmojiFragment.mFragmentName = fragmentName;
                mFragnents.put(fragmentName, mManageEmojiFragment);
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                if (objBasePojo != null)
                    bundle.putSerializable("objBasePojo", objBasePojo);
                mManageEmojiFragment.setArguments(bundle);
            }
            mCurrentFragment = mManageEmojiFragment;

            // Black variant, applied whether this screen was just built or reused.
            ScreenUtils.setStatusBarFullTransparentBlack(this);
        }

        // When no branch matched, no operation was queued, since removals happen only inside a
        // branch. The commit is therefore empty and nothing on screen changes for an unknown name.
        if (mCurrentFragment == null)
            transaction.commit();
        else
            switchFragment(transaction, mCurrentFragment, inAnim, outAnim);
    }

    /**
     * Counts seed replies that produced no usable value. Both handler cases share it and it is
     * never reset, so together they are limited to six counted failures for the life of the
     * activity.
     */
    private int tryCnt = 0;
    /**
     * Bound to the main looper, so the seed replies, the posted Runnables and the fragment
     * transactions they trigger all run on the UI thread. It is created by the field initialiser
     * during construction, so it exists before onCreate posts to it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any exception thrown while handling a message is printed and the message is dropped;
            // this includes a ClassCastException if msg.obj is not a String. The counter keeps
            // whatever value it reached before the exception.
            try {
                switch (msg.what){

                    // This case never reads msg.obj and always counts as a failed attempt. If
                    // every reply fails, tryCnt goes from 1 to 6 and requests two to six are sent
                    // at counts 1 to 5; at count 6 nothing more is sent, so six requests in all.
                    case 1280:
                        tryCnt++;
                        // The portal screen is opened only on the first failure, so later retries
                        // run in the background without navigating again.
                        if(tryCnt == 1){

                            // Routes AppUtils.FRAGMENT_PORTAL through this class's switchFragment
                            // chain with fresh false, no animations and no data; if that name
                            // matches no branch, only an empty transaction commits.
                            switchFragment(AppUtils.FRAGMENT_PORTAL, null, false, null, null, null);
                        }

                        if(tryCnt < 6) {
                            getSeed();
                        }

                        break;
                    // Code 1281 carries a String in msg.obj. It is accepted only if its trimmed
                    // length is between 7 and 14 inclusive: a value of 6 characters is rejected,
                    // while 7 and 14 are accepted.
                    case 1281:
                        String keyCc = (String) msg.obj;
                        if(keyCc != null && !"".equalsIgnoreCase(keyCc) && keyCc.trim().length() > 6 && keyCc.trim().length() < 15){
                            // The accepted value is passed to ABCD.getc. Only a result that is
                            // neither null nor empty is stored, through DBManager_seed.add.
                            String refKey = new ABCD().getc(keyCc);
                            if(refKey != null && !"".equalsIgnoreCase(refKey)) {
                                // A new DBManager_seed is built for each accepted reply, with this
                                // activity as its context.
                                DBManager_seed dbManager_seed = new DBManager_seed(MainActivity.this);
                                dbManager_seed.add(refKey);
                            }

                            // An accepted value opens the portal whether or not getc produced a
                            // result, and tryCnt is left untouched. If an earlier failed reply
                            // already opened the portal, this call reaches switchFragment again
                            // with fresh false, which reuses any cached instance for that name.
                            switchFragment(AppUtils.FRAGMENT_PORTAL, null, false, null, null, null);
                        }else{
                            // A rejected value is handled the same way as code 1280: it counts
                            // toward tryCnt, opens the portal on the first count, and retries
                            // while tryCnt is below 6.
                            tryCnt++;
                            if(tryCnt == 1){

                                switchFragment(AppUtils.FRAGMENT_PORTAL, null, false, null, null, null);
                            }
                            if(tryCnt < 6) {
                                getSeed();
                            }
                        }

                        break;
                }


            }catch (Exception ex){
                // The stack trace is printed and handling ends for this message, so no retry is
                // scheduled for a reply whose handling threw.
                ex.printStackTrace();
            }

        }
    };
}
