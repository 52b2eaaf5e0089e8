/*
 * Holds the numeric result codes the app compares against network responses. They are plain int
 * constants grouped by range rather than an enum, so callers test them with == or switch. Every
 * value here is distinct, so any mix of them can share one switch.
 */
package com.solreren.az.api;

/**
 * description：网络请求返回结果
 */
public class HttpResponse {
    /**
     * The two negative codes lie outside every HTTP status and server code below, so they mark
     * client-side outcomes. BaseActivity.onRequestFailed shows a time-out toast for CODE_TIME_OUT,
     * and its one-argument overload reports CODE_ERROR.
     */
    public static final int CODE_ERROR = -1;    // 错误
    public static final int CODE_TIME_OUT = -2; // 超时
    /**
     * CODE_200, CODE_301, CODE_400, CODE_403, CODE_404 and CODE_503 carry the standard HTTP status
     * numbers of the same value; the four-digit CODE_ values are not HTTP statuses.
     */
    public static final int CODE_200 = 200;

    public static final int CODE_400 = 400;

    /**
     * Four-digit codes are kept in runs of consecutive values, 1001 to 1005 here and 2001 to 2004
     * below; the names add nothing beyond the number itself.
     */
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;

	public static final int CODE_2001 = 2001;
	public static final int CODE_2002 = 2002;
	public static final int CODE_2003 = 2003;
	public static final int CODE_2004 = 2004;
	public static final int CODE_3002 = 3002;
	/**
	 * These mix HTTP numbers with four-digit ones and are written final static, which Java treats
	 * exactly like static final.
	 */
	public final static int CODE_301 = 301;
	public final static int CODE_403 = 403;
	public final static int CODE_404 = 404;
	public final static  int CODE_4002 = 4002;
	public static final int CODE_503 = 503;
	public static final int CODE_4003 = 4003;

	/**
	 * Zero is the success value of the GLOBAL_CODE_ set; every other member of that set has five
	 * digits.
	 */
	public static final int GLOBAL_CODE_SUCCESS = 0;

	/**
	 * Five-digit global codes are grouped by their leading three digits, for example 41301 to
	 * 41304, with blank lines between groups. Within a block the order is not strictly ascending:
	 * 61101 follows 61302.
	 */
	public static final int GLOBAL_CODE_41301 = 41301;
	public static final int GLOBAL_CODE_41302 = 41302;
	public static final int GLOBAL_CODE_41303 = 41303;
	public static final int GLOBAL_CODE_41304 = 41304;
	public static final int GLOBAL_CODE_41601 = 41601;

	public static final int GLOBAL_CODE_61301 = 61301;
	public static final int GLOBAL_CODE_61302 = 61302;
	public static final int GLOBAL_CODE_61101 = 61101;
	public static final int GLOBAL_CODE_61201 = 61201;
	public static final int GLOBAL_CODE_61202 = 61202;
	public static final int GLOBAL_CODE_61203 = 61203;
	public static final int GLOBAL_CODE_61204 = 61204;
	public static final int GLOBAL_CODE_61205 = 61205;
	public static final int GLOBAL_CODE_61206 = 61206;
	
	public static final int GLOBAL_CODE_62201 = 62201; 
	public static final int GLOBAL_CODE_62202 = 62202;
	public static final int GLOBAL_CODE_62203 = 62203;
	public static final int GLOBAL_CODE_62204 = 62204;
	
	
	public static final int GLOBAL_CODE_63201 = 63201;

	public static final int GLOBAL_CODE_10301 = 10301;
	public static final int GLOBAL_CODE_33401 = 33401;
	
	public static final int GLOBAL_CODE_43001 = 43001;
	public static final int GLOBAL_CODE_43002 = 43002;
	public static final int GLOBAL_CODE_43003 = 43003;
	public static final int GLOBAL_CODE_43004 = 43004;
	public static final int GLOBAL_CODE_43005 = 43005;
	public static final int GLOBAL_CODE_43006 = 43006;
	public static final int GLOBAL_CODE_43007 = 43007;
	public static final int GLOBAL_CODE_43008 = 43008;

	/**
	 * 52300 to 52304 and 52401 to 52402 are split across two blocks, and the 54xxx codes below
	 * place 54010 between 54002 and 54003. Search by value, not position, when adding a code.
	 */
	public static final int GLOBAL_CODE_52300 = 52300;
	public static final int GLOBAL_CODE_52401 = 52401;
	public static final int GLOBAL_CODE_52402 = 52402;

	public static final int GLOBAL_CODE_52301 = 52301;
	public static final int GLOBAL_CODE_52302 = 52302;
	public static final int GLOBAL_CODE_52303 = 52303;
	public static final int GLOBAL_CODE_52304 = 52304;

	public static final int GLOBAL_CODE_53101 = 53101;
	public static final int GLOBAL_CODE_53301 = 53301;
	public static final int GLOBAL_CODE_53401 = 53401;
	public static final int GLOBAL_CODE_53402 = 53402;
	public static final int GLOBAL_CODE_53403 = 53403;
	public static final int GLOBAL_CODE_53404 = 53404;
	public static final int GLOBAL_CODE_53405 = 53405;
	public static final int GLOBAL_CODE_53406 = 53406;
	public static final int GLOBAL_CODE_53407 = 53407;
	public static final int GLOBAL_CODE_53408 = 53408;
	public static final int GLOBAL_CODE_53409 = 53409;
	public static final int GLOBAL_CODE_53410 = 53410;
	public static final int GLOBAL_CODE_53411 = 53411;
	public static final int GLOBAL_CODE_53412 = 53412;
	public static final int GLOBAL_CODE_53413 = 53413;

	public static final int GLOBAL_CODE_54001 = 54001;
	public static final int GLOBAL_CODE_54002 = 54002;
	public static final int GLOBAL_CODE_54010 = 54010;

	public static final int GLOBAL_CODE_54003 = 54003;
	public static final int GLOBAL_CODE_54004 = 54004;
	public static final int GLOBAL_CODE_54005 = 54005;
	public static final int GLOBAL_CODE_54006 = 54006;
	public static final int GLOBAL_CODE_54007 = 54007;
	public static final int GLOBAL_CODE_54011 = 54011;
	public static final int GLOBAL_CODE_54012 = 54012;
	public static final int GLOBAL_CODE_54013 = 54013;
	public static final int GLOBAL_CODE_54014 = 54014;
	public static final int GLOBAL_CODE_54015 = 54015;
	public static final int GLOBAL_CODE_54016 = 54016;
	public static final int GLOBAL_CODE_54017 = 54017;

	public static final int GLOBAL_CODE_50101 = 50101;
	public static final int GLOBAL_CODE_50301 = 50301;
	public static final int GLOBAL_CODE_50501 = 50501;
	public static final int GLOBAL_CODE_51201 = 51201;
	public static final int GLOBAL_CODE_51301 = 51301;
	public static final int GLOBAL_CODE_51401 = 51401;
}
