/*
 * Request body for AuthServiceClient.continueQuickLogin, serialized by JsonUtil.convertFromObject
 * and POSTed to contQuickLogin; the answer comes back as ContinueQuickLoginDataReceive. It has the
 * same four fields as ContinueLogin2DataSend plus jwt and srvUserId. A null instance or a blank
 * serialization is not sent, and the client returns null.
 */
package com.telletro.biometric.r2fas.uap.authservice;

/**
 * <p>
 * Continue Quick Login 요청.
 */
public final class ContinueQuickLoginDataSend
{

  /**
   * <p>
   * startQuickLogin 요청 처리 결과의 authReqHref.<br>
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
   * fidoAuthReqMsg에 대한 응답 패킷.<br>
   */
  private String fidoAuthRespMsg;

  /**
   * <p>
   * JWT 값.<br>
   */
  private String jwt;

  /**
   * <b>사용자 ID.</b><br>
   * 사용자가 등록한 사용자 id<br>
   */
  private String srvUserId;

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

  /**
   * The client logs only the serialized body's length, so this token does not reach the debug log.
   */
  public String getJwt()
  {
    return jwt;
  }

  public String getSrvUserId()
  {
    return srvUserId;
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

  public void setJwt(String jwt)
  {
    this.jwt = jwt;
  }

  public void setSrvUserId(String srvUserId)
  {
    this.srvUserId = srvUserId;
  }
}
