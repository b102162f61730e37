/*
 * Request body for AuthServiceClient.continueLogin2, which turns it into JSON with
 * JsonUtil.convertFromObject and POSTs it to contLogin2, getting a ContinueLogin2DataReceive back.
 * A null instance, or one that serializes to a blank string, is never sent, and the client returns
 * null instead. Only the length of the serialized body is logged, not the device tokens.
 */
package com.telletro.biometric.r2fas.uap.authservice;

/**
 * <p>
 * Continue Login2 요청.
 */
public final class ContinueLogin2DataSend
{

  /**
   * authReqHref 데이터를 전달한다.
   */
  private String authReqHref;

  /**
   * deviceToken1.
   */
  private String deviceToken1;

  /**
   * deviceToken2.
   */
  private String deviceToken2;

  /**
   * fidoAuthReqMsg에 대한 응답 패킷.
   */
  private String fidoAuthRespMsg;


  public String getAuthReqHref()
  {
    return authReqHref;
  }

  public String getDeviceToken1()
  {
    return deviceToken1;
  }

  public String getDeviceToken2()
  {
    return deviceToken2;
  }

  public String getFidoAuthRespMsg()
  {
    return fidoAuthRespMsg;
  }

  public void setAuthReqHref(String authReqHref)
  {
    this.authReqHref = authReqHref;
  }

  public void setDeviceToken1(String deviceToken1)
  {
    this.deviceToken1 = deviceToken1;
  }

  public void setDeviceToken2(String deviceToken2)
  {
    this.deviceToken2 = deviceToken2;
  }

  public void setFidoAuthRespMsg(String fidoAuthRespMsg)
  {
    this.fidoAuthRespMsg = fidoAuthRespMsg;
  }
}
