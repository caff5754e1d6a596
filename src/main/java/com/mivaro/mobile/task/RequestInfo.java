/*
 * The contract for the request description a task carries: an action type, a handler id, a request
 * body and a mutable result code, plus request and parser hooks. ResultCode holds the numeric
 * outcome codes, all offset from Base 256. Its getResultCode translates the CAB string codes into
 * those numbers.
 */
package com.mivaro.mobile.task;

public interface RequestInfo<T> {
    final static long    TIME_OUT = 10 * 1000;

    int getActionType();

    T parser(String responseData);

    T request();

    String request(String contentType);

    String getHandlerID();

    int getResultCode();

    String getRequestBody();

    String request(String contentType, ProcessListener processListener);

    public void setResultCode(int resultCode);
    /**
     * 错误基本处理
     *
     */
    final class ResultCode {
        public static final int Base = 256;

        /**
         * The codes run in steps of one from Base + 1 = 257 (Succeed) to Base + 17 = 273
         * (UPLOAD_LOCATION_ERROR).
         */
        public static final int Succeed = Base + 1 // 257
                ;
        public static final int Timeout = Base + 2 // 258
                ;
        public static final int NetworkError = Base + 3 // 259
                ;
        public static final int AuthError = Base + 4 // 260
                ;

        public static final int ParamError = Base + 5 // 261
                ;
        public static final int Failed = Base + 6 // 262
                ;
        public static final int BadRequest = Base + 7 // 263
                ;
        public static final int UnAuthorized = Base + 8 // 264
                ;
        public static final int Forbidden = Base + 9 // 265
                ;
        public static final int NotFound = Base + 10 // 266
                ;
        public static final int Conflict = Base + 11 // 267
                ;
        public static final int InternalError = Base + 12 // 268
                ;
        public static final int DEFAULT = Base + 13 // 269
                ;
        public static final int ACCOUNT_ERROR = Base + 14 // 270
                ;
        public static final int SEARCH_ERROR = Base + 15 // 271
                ;
        public static final int RMS_ERROR = Base + 16;// 272
        public static final int UPLOAD_LOCATION_ERROR = Base + 17;// 273

        public final static String CAB_Succeed = "0";
        public final static String CAB_BadRequest = "209004002";
        public final static String CAB_ParamError = "209004003";
        public final static String CAB_ACCOUNT_ERROR = "209004001";
        public final static String CAB_SEARCH_ERROR = "209004004";
        public final static String CAB_UPLOAD_LOCATION = "209004006";
        public final static String RMS_SEARCH_ERROR = "209004005";

        /**
         * Compares code against six known strings in order and returns the matching numeric code.
         * Any other string, RMS_SEARCH_ERROR included, yields 0, which matches no ResultCode
         * constant. code must be non-null because equals is called on it. Example: "209004003"
         * returns ParamError, 261.
         */
        public static int getResultCode(String code) {
            int resultCode = 0 ;

            if (code.equals(CAB_Succeed)) {
                resultCode = Succeed;
            } else if (code.equals(CAB_BadRequest)) {
                resultCode = BadRequest;
            } else if (code.equals(CAB_ParamError)) {
                resultCode = ParamError;
            }  else if (code.equals(CAB_SEARCH_ERROR)) {
                resultCode = SEARCH_ERROR;
            } else if (code.equals(CAB_ACCOUNT_ERROR)) {
                resultCode = ACCOUNT_ERROR;
            } else if (code.equals(CAB_UPLOAD_LOCATION)) {
                resultCode = UPLOAD_LOCATION_ERROR;
            }

            return resultCode;
        }
    }
}
