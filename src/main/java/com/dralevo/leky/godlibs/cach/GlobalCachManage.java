/*
 * Holds process-wide LRU caches keyed by string, one per data type, as static fields. Each getter
 * creates its cache on the first call, passing one eighth of Runtime's maximum heap as the max
 * size, and returns that same instance after that. clearAll drops every reference, so the next
 * getter call builds a fresh, empty cache, while callers that still hold an old instance keep
 * using it.
 */
package com.dralevo.leky.godlibs.cach;

import android.util.LruCache;

import com.dralevo.leky.godlibs.pojo.DzhPojo;
import com.dralevo.leky.godlibs.pojo.ShfPojo;
import com.dralevo.leky.godlibs.pojo.SysItemPojo;
import com.dralevo.leky.godlibs.pojo.SysMaterPojo;
import com.dralevo.leky.godlibs.pojo.XgsArticlePojo;

import java.util.List;

/**
 * 全局缓存管理
 */
public class GlobalCachManage {

    /**
     * Stays null until getSysItemCacheInstace first runs, and again after clearAll.
     */
    private static LruCache<String, List<SysItemPojo>> mSysItemLruCache;
    private static LruCache<String, SysMaterPojo> mSysMasterLruCache;
    private static LruCache<String, ShfPojo> mShfPojoCache;
    private static LruCache<String, XgsArticlePojo> mArticlePojoCache;
    private static LruCache<String, DzhPojo> mDzhCache;

    public static LruCache<String, List<SysItemPojo>> getSysItemCacheInstace() {
        if (mSysItemLruCache == null) {
            // For example, a maxMemory of 268435456 gives a max size of 33554432; the long result
            // is cast to int.
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
            mSysItemLruCache = new LruCache<>(cacheSize);
        }
        return mSysItemLruCache;
    }

    public static LruCache<String, SysMaterPojo> getSysMasterCacheInstace() {
        if (mSysMasterLruCache == null) {
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
            mSysMasterLruCache = new LruCache<>(cacheSize);
        }
        return mSysMasterLruCache;
    }

    public static LruCache<String, DzhPojo> getDzhCacheInstace() {
        if (mDzhCache == null) {
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
            mDzhCache = new LruCache<>(cacheSize);
        }
        return mDzhCache;
    }

    public static LruCache<String, ShfPojo> getShfCacheInstace() {
        if (mShfPojoCache == null) {
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
            mShfPojoCache = new LruCache<>(cacheSize);
        }
        return mShfPojoCache;
    }

    public static LruCache<String, XgsArticlePojo> getArticleCacheInstace() {
        if (mArticlePojoCache == null) {
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
            mArticlePojoCache = new LruCache<>(cacheSize);
        }
        return mArticlePojoCache;
    }


    /**
     * 释放缓存中的数据
     */
    public static void clearAll() {
        mSysItemLruCache = null;
        mSysMasterLruCache = null;
        mShfPojoCache = null;
        mArticlePojoCache = null;
        mDzhCache = null;
        mArticlePojoCache = null;
    }


}
