package com.telletro.biometric.r2fas.uap;

/**
 * <p>
 * Activity 간 전송
 */
public interface ActivityConstant
{
   String LOG_TAG = "auth_log";//로그의 label

   /**
    * The two custom result codes are chosen to stay clear of standard Activity results. Callers
    * compare against them, so keep them distinct from each other and from RESULT_OK or
    * RESULT_CANCELED.
    */
   int RESULT_GENERAL_ERROR = 10010;// 사용자 정의 에러 코드(에러 발생)
   int RESULT_GENERAL_EXCEPTION = 10020;// 사용자 정의 에러 코드(익셉션 발생)

   String INTENT_ACTION_QUICK_LOGIN_AUTH = "com.telletro.biometric.r2fas.uap.intent.action.QUICK_LOGIN_AUTH";

   /** IN PARAM */
   String INTENT_EXTRAS_SECOND_LOGIN_SERVICE_KEY = "SECOND_LOGIN_SERVICE_KEY";
   String INTENT_EXTRAS_SECOND_LOGIN_OPERATIONID = "SECOND_LOGIN_OPERATIONID";
   String INTENT_EXTRAS_SECOND_LOGIN_SELECTED_OPERATIONID = "SECOND_LOGIN_SELECTED_OPERATIONID";
   String INTENT_EXTRAS_SECOND_LOGIN_SUB_APP_USER_ID = "SECOND_LOGIN_SUB_APP_USER_ID";

   /** OUT PARAM : Exception */
   String INTENT_EXTRAS_OUT_PARAM_EXCEPTION = "OUT_EXCEPTION";

   String INTENT_EXTRAS_OUT_PARAM_ERROR_MESSAGE = "OUT_ERROR_MESSAGE";

   /**
    * This is the fixed operating-system value sent for this platform.
    */
   String DEFAULT_OPERATING_SYSTEM_VALUE = "AOS";

}
