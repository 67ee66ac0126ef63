/*
 * Holds five process-wide LruCaches keyed by String: one for item lists and one for each of four
 * pojo types. Each getter creates its cache on the first call and returns that same instance
 * afterwards. clearAll drops the static references, so the next getter call builds a new, empty
 * cache. Caches already handed out keep their entries for any caller still holding them.
 */
package com.dralevo.jiongx.cach;

import android.util.LruCache;

import com.dralevo.jiongx.pojo.DzhPojo;
import com.dralevo.jiongx.pojo.ShfPojo;
import com.dralevo.jiongx.pojo.SysItemPojo;
import com.dralevo.jiongx.pojo.SysMaterPojo;
import com.dralevo.jiongx.pojo.XgsArticlePojo;

import java.util.List;

public class GlobalCachManage {
    private static LruCache<String, List<SysItemPojo>> mSysItemLruCache = null;
    private static LruCache<String, SysMaterPojo> mSysMasterLruCache = null;
    private static LruCache<String, DzhPojo> mDzhCache = null;
    private static LruCache<String, ShfPojo> mShfPojoCache = null;
    private static LruCache<String, XgsArticlePojo> mArticlePojoCache = null;


    public static LruCache<String, List<SysItemPojo>> getSysItemCacheInstace() {
        if (mSysItemLruCache == null) {
            // The long quotient is cast to int and becomes LruCache's maxSize, e.g. a maxMemory of
            // 268435456 gives 33554432.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8L);//最大运行内存的八分之一
            mSysItemLruCache = new LruCache<>(cacheSize);
        }
        return mSysItemLruCache;
    }

    public static LruCache<String, SysMaterPojo> getSysMasterCacheInstace() {
        if (mSysMasterLruCache == null) {
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8L);//最大运行内存的八分之一
            mSysMasterLruCache = new LruCache<>(cacheSize);
        }
        return mSysMasterLruCache;
    }

    public static LruCache<String, DzhPojo> getDzhCacheInstace() {
        if (mDzhCache == null) {
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8L);//最大运行内存的八分之一
            mDzhCache = new LruCache<>(cacheSize);
        }
        return mDzhCache;
    }

    public static LruCache<String, ShfPojo> getShfCacheInstace() {
        if (mShfPojoCache == null) {
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8L);//最大运行内存的八分之一
            mShfPojoCache = new LruCache<>(cacheSize);
        }
        return mShfPojoCache;
    }

    public static LruCache<String, XgsArticlePojo> getArticleCacheInstace() {
        if (mArticlePojoCache == null) {
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8L);//最大运行内存的八分之一
            mArticlePojoCache = new LruCache<>(cacheSize);
        }
        return mArticlePojoCache;
    }


    /**
     * Entries are not evicted here; they simply become unreachable through the getters.
     */
    public static void clearAll(){
        mSysItemLruCache = null;
        mSysMasterLruCache = null;
        mShfPojoCache = null;
        mArticlePojoCache = null;
        mDzhCache = null;
        mArticlePojoCache = null;
    }

}
