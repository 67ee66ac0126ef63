/*
 * Holds only int constants, each named SUCCESS or FAILED, grouped by their high hex digits into
 * 0x1000, 0x900, 0x500 and 0x700 blocks so that no two codes share a value.
 */
package com.dralevo.jiongx.net;

public class MessageCode {
	/**
	 * Every success code in this class is its failure code plus one, so failure values are even
	 * and success values odd; for example SAVE_FAILED is 0x1000 and SAVE_SUCCESS is 0x1001.
	 */
	public static final int SAVE_SUCCESS = 0x1001;
	public static final int SAVE_FAILED = 0x1000;
	
	// 0x900开始的用.发表图片被使用
	public static final int UPLOAD_JPG_SUCCESS = 0x901;
	public static final int UPLOAD_JPG_FAILED = 0x900;
	public static final int UPLOAD_GIF_SUCCESS = 0x903;
	public static final int UPLOAD_GIF_FAILED = 0x902;

	// 0x500开始的用.关于消息请求被使用
	public static final int HANDLE_SUCCESS_1 = 0x501;
	public static final int HANDLE_FAILED_1 = 0x500;
	
	public static final int HANDLE_SUCCESS_2 = 0x503;
	public static final int HANDLE_FAILED_2 = 0x502;
	
	public static final int HANDLE_SUCCESS_3 = 0x505;
	public static final int HANDLE_FAILED_3 = 0x504;
	
	public static final int HANDLE_SUCCESS_4 = 0x507;
	public static final int HANDLE_FAILED_4 = 0x506;
	
	public static final int HANDLE_SUCCESS_5 = 0x509;
	public static final int HANDLE_FAILED_5 = 0x508;
	/**
	 * The 10th pair sits next to the 5th here, but its values 0x518 and 0x519 come numerically
	 * right after HANDLE_FAILED_9 0x516 and HANDLE_SUCCESS_9 0x517.
	 */
	public static final int HANDLE_SUCCESS_10 = 0x519;
	public static final int HANDLE_FAILED_10 = 0x518;
	
	/**
	 * The values jump from 0x509 to 0x510 because the digits after 0x count like decimal ones, so
	 * 0x50A to 0x50F are never assigned.
	 */
	public static final int HANDLE_SUCCESS_6 = 0x511;
	public static final int HANDLE_FAILED_6 = 0x510;
	
	public static final int HANDLE_SUCCESS_7 = 0x513;
	public static final int HANDLE_FAILED_7 = 0x512;
	
	public static final int HANDLE_SUCCESS_8 = 0x515;
	public static final int HANDLE_FAILED_8 = 0x514;
	
	public static final int HANDLE_SUCCESS_9 = 0x517;
	public static final int HANDLE_FAILED_9 = 0x516;
	
	/**
	 * The comment codes use their own 0x700 block, apart from the 0x500 handle codes.
	 */
	public static final int COMMENT_LIST_SUCCESS = 0x701;
	public static final int COMMENT_LIST_FAILED = 0x700;
	
	
	public static final int COMMENT_SAVE_SUCCESS = 0x703;
	public static final int COMMENT_SAVE_FAILED = 0x702;
	
	public static final int HANDLE_SUCCESS_11 = 0x521;
	public static final int HANDLE_FAILED_11 = 0x520;
	
	public static final int HANDLE_SUCCESS_12 = 0x523;
	public static final int HANDLE_FAILED_12 = 0x522;
	
	public static final int HANDLE_SUCCESS_13 = 0x525;
	public static final int HANDLE_FAILED_13 = 0x524;
	
	public static final int HANDLE_SUCCESS_14 = 0x527;
	public static final int HANDLE_FAILED_14 = 0x526;
	
	public static final int HANDLE_SUCCESS_15 = 0x529;
	public static final int HANDLE_FAILED_15 = 0x528;
	
	
	
	
	
}
