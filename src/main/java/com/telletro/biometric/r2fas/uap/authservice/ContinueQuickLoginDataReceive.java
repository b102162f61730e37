package com.telletro.biometric.r2fas.uap.authservice;

/**
 * <p>
 * Continue Quick Login 응답.
 */
public final class ContinueQuickLoginDataReceive extends StandardDataReceive
{
  /**
   * Login에 대한 결과값이다.<br>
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
}
