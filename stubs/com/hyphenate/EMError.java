// Stand-in for the Hyphenate IM SDK's EMError: the error codes this replacement reports.
package com.hyphenate;

public class EMError {
    public static final int GENERAL_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
    public static final int SERVER_NOT_REACHABLE = 300;
    public static final int SERVER_SERVICE_RESTRICTED = 305;
    public static final int CALL_INVALID_ID = 801;
    public static final int CALL_BUSY = 802;
}
