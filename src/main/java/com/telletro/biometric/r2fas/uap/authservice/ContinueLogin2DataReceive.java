/*
 * Holds the parsed JSON answer that AuthServiceClient returns from both the contLogin2 and
 * contSecondLogin2 calls. Because it extends StandardDataReceive, sendToAuthServicePostJson checks
 * isError() right after JsonUtil builds it. If that reports an error, it throws
 * AuthServiceException instead of returning the object.
 */
package com.telletro.biometric.r2fas.uap.authservice;

/**
 * <p>
 * Continue Login2 응답
 */
public final class ContinueLogin2DataReceive
    extends StandardDataReceive
{
  /**
   * Named result values for comparing against getResult(); this class neither assigns nor checks
   * them.
   */
  public static final String RESULT_LOGIN_DONE = "LOGIN_DONE";
  public static final String RESULT_LOGIN_ERROR = "LOGIN_ERROR";

  /**
   * Login에 대한 결과값이다.
   */
  private String result;

  /**
   * fidoAuthReqMsg에 대한 응답 패킷.
   */
  private String fidoAuthRespMsg;

  /**
   * FIDO Server로부터 응답된 code 값.
   */
  private Long fidoRespCode;

  /**
   * FIDO Server로부터 응답된 message 값.
   */
  private String fidoRespMsg;


  public String getFidoAuthRespMsg()
  {
    return fidoAuthRespMsg;
  }

  /**
   * Boxed Long, so an absent code stays null; unboxing it into a long would throw
   * NullPointerException.
   */
  public Long getFidoRespCode()
  {
    return fidoRespCode;
  }

  public String getFidoRespMsg()
  {
    return fidoRespMsg;
  }

  public String getResult()
  {
    return result;
  }

  public void setFidoAuthRespMsg(String fidoAuthRespMsg)
  {
    this.fidoAuthRespMsg = fidoAuthRespMsg;
  }

  public void setFidoRespCode(Long fidoRespCode)
  {
    this.fidoRespCode = fidoRespCode;
  }

  public void setFidoRespMsg(String fidoRespMsg)
  {
    this.fidoRespMsg = fidoRespMsg;
  }

  public void setResult(String result)
  {
    this.result = result;
  }

  @Override
  public String toString()
  {
    return "ContinueLogin2DataReceive{" +
        "result='" + result + '\'' +
        ", fidoAuthRespMsg='" + fidoAuthRespMsg + '\'' +
        ", fidoRespCode=" + fidoRespCode +
        ", fidoRespMsg='" + fidoRespMsg + '\'' +
        '}';
  }
}
