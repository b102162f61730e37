package com.telletro.biometric.r2fas.uap.authservice;

/**
 * <p>
 * Continue Login 요청.
 */
public final class ContinueLoginDataSend
{

  /**
   * <p>
   * authReqHrefSil 데이터.
   */
  private String authReqHrefSil;

  /**
   * fidoAuthRespMsgSil.<br>
   * 무음인증 결과값 응답 패킷.<br>
   */
  private String fidoAuthRespMsgSil;

  /**
   * <p>
   * JWT 값.<br>
   */
  private String jwt;

  /**
   * <p>
   * 사용자가 등록한 사용자 id<br>
   */
  private String srvUserId;

  public String getAuthReqHrefSil()
  {
    return authReqHrefSil;
  }

  public String getFidoAuthRespMsgSil()
  {
    return fidoAuthRespMsgSil;
  }

  public String getJwt()
  {
    return jwt;
  }

  public String getSrvUserId()
  {
    return srvUserId;
  }

  public void setAuthReqHrefSil(String authReqHrefSil)
  {
    this.authReqHrefSil = authReqHrefSil;
  }

  public void setFidoAuthRespMsgSil(String fidoAuthRespMsgSil)
  {
    this.fidoAuthRespMsgSil = fidoAuthRespMsgSil;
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
