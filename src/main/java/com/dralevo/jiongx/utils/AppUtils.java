/*
 * Holds app-wide settings as public, non-final static strings: ad position ids, the ad cutoff
 * date, channel and app name, and the base and sub class codes that tag content items. None of
 * them is final, so any code can reassign them, and readers such as AdsUtils and SystemUtils see
 * the value current at call time. SystemUtils compares class codes with equalsIgnoreCase, for
 * example an item's base class against JIONG_BASE_CLASS_GX and DZH_BASE_CLASS_DM. Several sub
 * class codes repeat across groups, such as "jd" under rkl, xhy and jzw, so a sub class alone does
 * not identify its group.
 */
package com.dralevo.jiongx.utils;

public class AppUtils {
    public static String ADS_APP_ID = "";
    public static String ADS_YS_LAND_POS_ID = "";
    public static String ADS_YS_SMALL_POS_ID = "";
    public static String ADS_YS_PORTRAIT_POS_ID = "";
    public static String ADS_SP_POS_ID = "";
    /**
     * AdsUtils reads this as a yyyyMMdd string and skips the date check when it is null or empty.
     */
    public static String ADS_EXLUDE_DATE = "";
    public static String SHF_BASE_CLASS_SHF = "shf";
    public static String SHF_SHF_SUB_CLASS_SHF = "shf";
    public static String SYS_BASE_CLASS_SYS = "sys";
    public static String SYS_SYS_SUB_CLASS_SYS = "sys";
    public static String DB_ID = "";

    public static String JIONG_BASE_CLASS_JIONG = "jiong";
    public static String JIONG_JIONG_SUB_CLASS_JPG = "jpg";
    public static String JIONG_JIONG_SUB_CLASS_TXT = "txt";
    public static String JIONG_JIONG_SUB_CLASS_GIF = "gif";

    public static String JIONG_BASE_CLASS_GX = "gx";
    public static String JIONG_GX_SUB_CLASS_LXH = "lxh";
    public static String JIONG_GX_SUB_CLASS_BXQM = "bxqm";
    public static String JIONG_GX_SUB_CLASS_XHGC = "xhgc";
    public static String JIONG_GX_SUB_CLASS_XYXH = "xyxh";
    public static String JIONG_GX_SUB_CLASS_QSDQ = "qsdq";
    public static String JIONG_GX_SUB_CLASS_ETXH = "etxh";

    public static String DZH_BASE_CLASS_RKL = "rkl";
    public static String DZH_RKL_SUB_CLASS_JD = "jd";
    public static String DZH_RKL_SUB_CLASS_SZ = "sz";
    public static String DZH_RKL_SUB_CLASS_YW = "yw";
    public static String DZH_RKL_SUB_CLASS_ZN = "zn";
    public static String DZH_RKL_SUB_CLASS_ET = "et";

    public static String DZH_BASE_CLASS_IQ = "iq";

    public static String DZH_BASE_CLASS_XHY = "xhy";
    public static String DZH_XHY_SUB_CLASS_JD = "jd";
    public static String DZH_XHY_SUB_CLASS_QW = "qw";

    public static String DZH_BASE_CLASS_JZW = "jzw";
    public static String DZH_JZW_SUB_CLASS_JD = "jd";
    public static String DZH_JZW_SUB_CLASS_QW = "qw";

    public static String DZH_BASE_CLASS_CY = "cy";
    public static String DZH_DM_SUB_CLASS_CY = "cy";

    /**
     * The code is "cdm", not "dm". SystemUtils uses it to add the answer line when sharing.
     */
    public static String DZH_BASE_CLASS_DM = "cdm";
    public static String DZH_DM_SUB_CLASS_ZM = "zm";
    public static String DZH_DM_SUB_CLASS_DM = "dm";
    public static String DZH_DM_SUB_CLASS_DW = "dw";
    public static String DZH_DM_SUB_CLASS_ET = "et";

    public static String COMMENT_BASE_CLASS = "comment";

    /**
     * ActionUtils uses this as the target fragment tag after logout and account removal.
     */
    public static String FRAGMENT_PORTAL = "";

    //文章
    public static String ARTICLE_BASE_CLASS_XGS = "xgs";
    public static String ARTICLE_XGS_SUB_CLASS_TL = "tl";
    public static String ARTICLE_XGS_SUB_CLASS_ZL = "zl";
    public static String ARTICLE_XGS_SUB_CLASS_LZ = "lz";
    public static String ARTICLE_XGS_SUB_CLASS_MJ = "mj";
    public static String ARTICLE_XGS_SUB_CLASS_YM = "ym";

    public static String JINJU_BASE_CLASS_JINJU = "jinju";

    public static String APP_CURRENT = "";
    public static String APP_CURRENT_NAME = "";
    /**
     * AdsUtils compares this with equalsIgnoreCase to choose ad behaviour for each channel.
     */
    public static String CHANNEL = "";

}
