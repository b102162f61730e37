/*
 * Parsed JSON answer of AuthServiceClient.continueLogin from contLogin. As a StandardDataReceive
 * subclass it reaches the caller only when isError() is false; otherwise AuthServiceException is
 * thrown with its error code and message. Besides the Sil-suffixed code, message and response
 * packet, it carries an authReqHref and an fidoAuthReqMsg.
 */
package com.telletro.biometric.r2fas.uap.authservice;

/**
 * <p>
 * Continue Login 응답.
 */
public final class ContinueLoginDataReceive
    extends StandardDataReceive
{

  /**
   * Has no Sil suffix, unlike the authReqHrefSil field that ContinueLoginDataSend sends.
   */
  private String authReqHref;

  /**
   * <p>
   * 인증 요청 메시지.<br>
   */
  private String fidoAuthReqMsg;

  /**
   * <p>
   * 무음인증 결과값 응답 패킷.<br>
   */
  private String fidoAuthRespMsgSil;

  /**
   * <p>
   * FIDO Server로부터 응답된 code 값.<br>
   */
  private Long fidoRespCodeSil;

  /**
   * <p>
   * FIDO Server로부터 응답된 message 값.<br>
   */
  private String fidoRespMsgSil;

  public String getAuthReqHref()
  {
    return authReqHref;
  }

  public String getFidoAuthReqMsg()
  {
    return fidoAuthReqMsg;
  }

  public String getFidoAuthRespMsgSil()
  {
    return fidoAuthRespMsgSil;
  }

  /**
   * Long rather than long, so a missing code stays null; unboxing it into a long would throw
   * NullPointerException.
   */
  public Long getFidoRespCodeSil()
  {
    return fidoRespCodeSil;
  }

  public String getFidoRespMsgSil()
  {
    return fidoRespMsgSil;
  }

  public void setAuthReqHref(String authReqHref)
  {
    this.authReqHref = authReqHref;
  }

  public void setFidoAuthReqMsg(String fidoAuthReqMsg)
  {
    this.fidoAuthReqMsg = fidoAuthReqMsg;
  }

  public void setFidoAuthRespMsgSil(String fidoAuthRespMsgSil)
  {
    this.fidoAuthRespMsgSil = fidoAuthRespMsgSil;
  }

  public void setFidoRespCodeSil(Long fidoRespCodeSil)
  {
    this.fidoRespCodeSil = fidoRespCodeSil;
  }

  public void setFidoRespMsgSil(String fidoRespMsgSil)
  {
    this.fidoRespMsgSil = fidoRespMsgSil;
  }
}
