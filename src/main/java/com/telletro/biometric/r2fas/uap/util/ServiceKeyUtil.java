package com.telletro.biometric.r2fas.uap.util;

import java.util.ArrayList;

/**
 * 서비스 키에 대한 간접 값 전달(Indirection) 클래스
 */
public final class ServiceKeyUtil {

    /**
     * 해당 앱에서 사용하는 업무 키 선언
     */

    // 서비스 키 (★ 주의: 반드시 실 서비스 키 값으로 정의해야 한다)
    private static final String FUTURES_SERVICE_KEY = "FUTURES-SERVICE-KEY-PLACEHOLDER";
    /**
     * Both keys are compared by equals() in getServiceType, so they must differ or every key maps
     * to SECURITIES.
     */
    private static final String SECURITIES_SERVICE_KEY = "SECURITIES-SERVICE-KEY-PLACEHOLDER";

    // 서비스 키 배열
    private static final String[] SERVICE_KEYS;

    // 정적(static) 변수 값 초기화
    static{

        // Order here fixes getServiceKeys(): securities first, then futures.
        ArrayList<String> serviceKeys = new ArrayList<String>();

        serviceKeys.add(SECURITIES_SERVICE_KEY);
        serviceKeys.add(FUTURES_SERVICE_KEY);

        SERVICE_KEYS = serviceKeys.toArray(new String[serviceKeys.size()]);
    }

    public enum ServiceType{
        SECURITIES,
        FUTURES
    }

    /**
     * 선물 업무키를 반환한다.
     * @return 서비스 키
     */
    public static String getFuturesServiceKey(){

        return FUTURES_SERVICE_KEY;
    }

    /**
     * 증권 업무키를 반환한다.
     * @return 서비스 키
     */
    public static String getSecuritiesServiceKey(){

        return SECURITIES_SERVICE_KEY;
    }

    /**
     * 업무키 배열(Array)를 반환한다.
     * @return 서비스 키 배열
     */
    public static String[] getServiceKeys(){

        // Returns the shared array itself, so a caller that writes into it changes the keys every
        // later caller sees.
        return SERVICE_KEYS;
    }

    /**
     * 업무 유형을 반환한다.
     * @param serviceKey 업무키
     * @return 업무 유형 (알 수 없는 키이면 null)
     */
    public static ServiceType getServiceType(String serviceKey){

        // Securities is checked first; a null key matches neither branch and yields null.
        if (SECURITIES_SERVICE_KEY.equals(serviceKey)){

            return ServiceType.SECURITIES;
        }
        else if (FUTURES_SERVICE_KEY.equals(serviceKey)){

            return ServiceType.FUTURES;
        }
        else{

            return null;
        }
    }
}
