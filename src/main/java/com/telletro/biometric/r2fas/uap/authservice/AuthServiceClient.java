package com.telletro.biometric.r2fas.uap.authservice;

import android.util.Log;

import com.telletro.biometric.r2fas.uap.util.CommonUtil;
import com.telletro.biometric.r2fas.uap.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import app.core.TradeLoginManager;

import app.talrotia.request.Logger;

/**
 * <p>
 * AuthService 통신 (RESTful API).<br>
 */
public final class AuthServiceClient {

  public final static String AUTH_FUN_startRegistration = "AuthServiceClient.startRegistration()";
  public final static String AUTH_FUN_verifyUser = "AuthServiceClient.verifyUser()";
  public final static String AUTH_FUN_continueRegistration = "AuthServiceClient.continueRegistration()";

  public final static String AUTH_FUN_startLogin = "AuthServiceClient.startLogin()";

  public final static String AUTH_FUN_startQuickLogin = "AuthServiceClient.startQuickLogin()";

  public final static String AUTH_FUN_continueLogin = "AuthServiceClient.continueLogin()";

  public final static String AUTH_FUN_continueLogin2 = "AuthServiceClient.continueLogin2()";

  public final static String AUTH_FUN_continueSecondLogin = "AuthServiceClient.continueSecondLogin()";

  public final static String AUTH_FUN_continueSecondLogin2 = "AuthServiceClient.continueSecondLogin2()";

  public final static String AUTH_FUN_continueQuickLogin = "AuthServiceClient.continueQuickLogin()";

  private final static String CONTENT_TYPE_JSON = "application/json";
  private final static String LOG_TAG = "auth_log";

  /**
   * R2FAS AuthService와 연동하여 Continue Login을 처리하며 응답 결과를 반환한다.<br>
   *
   * @param dataSend 송신 데이터
   * @return dataReceive
   * @throws AuthServiceException
   * @throws IOException
   */
  public static ContinueLoginDataReceive continueLogin(final ContinueLoginDataSend dataSend) throws AuthServiceException, IOException
  {
    return sendToAuthServicePostJson("/public/api/v1/contLogin", dataSend, ContinueLoginDataReceive.class, HttpURLConnection.HTTP_OK);
  }

  /**
   * R2FAS AuthService와 연동하여 Continue Login2을 처리하며 응답 결과를 반환한다.<br>
   *
   * @param dataSend 송신 데이터
   * @return dataReceive
   * @throws AuthServiceException
   * @throws IOException
   */
  public static ContinueLogin2DataReceive continueLogin2(final ContinueLogin2DataSend dataSend) throws AuthServiceException, IOException
  {
    return sendToAuthServicePostJson("/public/api/v1/contLogin2", dataSend, ContinueLogin2DataReceive.class, HttpURLConnection.HTTP_OK);
  }

  /**
   * R2FAS AuthService와 연동하여 Continue Quick Login을 처리하며 응답 결과를 반환한다.<br>
   *
   * @param dataSend 송신 데이터
   * @return dataReceive
   * @throws AuthServiceException
   * @throws IOException
   */
  public static ContinueQuickLoginDataReceive continueQuickLogin(final ContinueQuickLoginDataSend dataSend) throws AuthServiceException, IOException
  {
    return sendToAuthServicePostJson("/public/api/v1/contQuickLogin", dataSend, ContinueQuickLoginDataReceive.class, HttpURLConnection.HTTP_OK);
  }

  /**
   * R2FAS AuthService와 연동하여 Continue Registration을 처리하며 응답 결과를 반환한다.<br>
   *
   * @param dataSend 송신 데이터
   * @return dataReceive
   * @throws AuthServiceException
   * @throws IOException
   */
  public static ContinueRegistrationDataReceive continueRegistration(final ContinueRegistrationDataSend dataSend) throws AuthServiceException, IOException
  {
    return sendToAuthServicePostJson("/public/api/v1/contReg", dataSend, ContinueRegistrationDataReceive.class, HttpURLConnection.HTTP_OK);
  }

  /**
   * 2-step 인증 : Continue Second Login.<br>
   *
   * @param dataSend
   * @return ContinueSecondLoginOutData
   * @throws AuthServiceException
   * @throws IOException
   */
  public static ContinueSecondLoginOutData continueSecondLogin(final ContinueSecondLoginInData dataSend) throws AuthServiceException, IOException
  {
    return sendToAuthServicePostJson("/public/api/v1/contSecondLogin", dataSend, ContinueSecondLoginOutData.class, HttpURLConnection.HTTP_OK);
  }

  /**
   * 2-step 인증 : Second-Step Login Result 획득.<br>
   *
   * @param dataSend
   * @return dataReceive
   * @throws AuthServiceException
   * @throws IOException
   */
  public static ContinueLogin2DataReceive continueSecondLogin2(final ContinueSecondLoginIn2Data dataSend) throws AuthServiceException, IOException
  {
    return sendToAuthServicePostJson("/public/api/v1/contSecondLogin2", dataSend, ContinueLogin2DataReceive.class, HttpURLConnection.HTTP_OK);
  }

  /**
   * 초기화를 진행한다.
   */
  public static void init()
  {
    JsonUtil.init();
  }

  /**
   * @param method        Method String("POST")
   * @param resourceUri   Resource Uri Path("/public/api/v1/startLogin")
   * @param requireOutput 요청 본문 출력 여부이다.
   * @param contentType   Content Type(CONTENT_TYPE_JSON)
   * @return HttpURLConnection
   * @throws IOException
   */
  private static HttpURLConnection prepareConnection(final String method, final String resourceUri, boolean requireOutput, final String contentType) throws IOException
  {
    URL realUrl = new URL("https://" + TradeLoginManager.tfaTag + "/r2fas" + resourceUri);
    Logger.d("url", realUrl.toString());
    HttpURLConnection connection = null;
    connection = (HttpURLConnection) realUrl.openConnection();
    connection.setRequestMethod(method);
    // A connect timeout of 10 seconds and a read timeout of 30 seconds bound each call. Exceeding
    // either surfaces as an IOException to the caller.
    connection.setConnectTimeout(10 * 1000); // 10초
    connection.setReadTimeout(30 * 1000); // 30초
    connection.setUseCaches(false);
    connection.setDoOutput(requireOutput);
    connection.setRequestProperty("Content-Type", contentType);
    return connection;
  }

  /**
   * send POST
   *
   * @param destUrl     목적지 path
   * @param send        데이터
   * @param contentType Content Type(CONTENT_TYPE_JSON)
   * @param okCode      정상 코드
   * @return String
   * @throws IOException
   */
  private static String sendToAuthServicePost(final String destUrl, final String send, final String contentType, int okCode) throws IOException
  {
    OutputStreamWriter writer = null;
    InputStreamReader reader = null;
    HttpURLConnection connection = null;
    try
    {
      connection = prepareConnection(
          "POST",
          destUrl,
          true,
          contentType);
      // The body is written only after connect(). Output must be enabled in prepareConnection
      // first, or getOutputStream fails.
      connection.connect();

      // 데이터 송신한다.
      try
      {
        writer = new OutputStreamWriter(connection.getOutputStream(), Charset.forName("UTF-8"));
        writer.write(send);
        writer.flush();
      }
      finally
      {
        if (writer != null)
        {
          writer.close();
        }//end if

      }//end try

      // 데이터 수신한다.
      String read;
      StringBuilder response = new StringBuilder();
      InputStream is;
      // Any status other than okCode reads the error stream instead. Its JSON body is still
      // parsed, so server errors reach the StandardDataReceive check. getErrorStream can return
      // null, and then an IOException is thrown.
      if (connection.getResponseCode() == okCode)
      {
        is = connection.getInputStream();
      }
      else
      {
        is = connection.getErrorStream();
        if (is == null)
        {
          throw new IOException("HTTP " + connection.getResponseCode());
        }
      }

      try
      {
        reader = new InputStreamReader(is, Charset.forName("UTF-8"));
        // The response is read in 1024-char chunks until -1, so a body of any length is fully
        // collected. For example, 2500 chars arrive as 1024 + 1024 + 452.
        char[] buffer = new char[1024];
        int count = reader.read(buffer);
        while (count != -1)
        {
          response.append(buffer, 0, count);
          count = reader.read(buffer);
        }
        read = response.toString();
      }
      finally
      {
        if (reader != null)
        {
          reader.close();
        }//end if
      }//end try

      return read;
    }//end try
    finally
    {
      // The connection is always released in finally, even when writing or reading throws.
      if (connection != null)
      {
        connection.disconnect();
      }
    }//end try
  }


  /**
   * send JSON POST
   *
   * @param restPath         목적지 path
   * @param dataSend         송신 데이터
   * @param dataReceiveClass 수신 데이터 클래스 타입
   * @param okCode           정상 코드
   * @return T dataReceiveClass
   * @throws AuthServiceException
   * @throws IOException
   */
  private static <T> T sendToAuthServicePostJson(final String restPath, final Object dataSend, Class<T> dataReceiveClass, int okCode) throws AuthServiceException, IOException
  {
    // A null request returns null without any network call, so callers must handle a null result.
    if (dataSend == null)
    {
      return null;
    }//end if

    // 데이터 송신한다.
    final String jsonSend = JsonUtil.convertFromObject(dataSend);
    // If serialization gives a blank string, the method also returns null without sending.
    if (CommonUtil.isBlank(jsonSend))
    {
      return null;
    }
    Log.d(LOG_TAG, "[DEST] " + restPath);
    Log.d(LOG_TAG, "send begin >>>");
    // 토큰이 포함될 수 있으므로 본문 대신 길이만 기록한다.
    Log.d(LOG_TAG, "(" + jsonSend.length() + " chars)");
    Log.d(LOG_TAG, "<<< send end");
    final String jsonRecevData = sendToAuthServicePost(restPath, jsonSend, CONTENT_TYPE_JSON, okCode);

    // 데이터 수신한다.
    Log.d(LOG_TAG, "receive begin >>>");
    // Only lengths are logged, never the JSON bodies.
    Log.d(LOG_TAG, "(" + (jsonRecevData == null ? 0 : jsonRecevData.length()) + " chars)");
    Log.d(LOG_TAG, "<<< receive end");
    T dataReceive = JsonUtil.convertToObject(jsonRecevData, dataReceiveClass);

    // 응답 결과 중 에러가 있는 경우 에러 처리를 진행한다.
    if (dataReceive instanceof StandardDataReceive)
    {
      StandardDataReceive standardDataReceive = (StandardDataReceive) dataReceive;
      if (standardDataReceive.isError())
      {
        throw new AuthServiceException(standardDataReceive.getErrorCode(), standardDataReceive.getErrorMessage());
      }//end if
    }//end if

    return dataReceive;
  }

  /**
   * Start Login 요청.
   *
   * @param dataSend 송신 데이터
   * @return dataReceive
   * @throws AuthServiceException
   * @throws IOException
   */
  public static StartLoginDataReceive startLogin(final StartLoginDataSend dataSend) throws AuthServiceException, IOException
  {
    return sendToAuthServicePostJson("/public/api/v1/startLogin", dataSend, StartLoginDataReceive.class, HttpURLConnection.HTTP_OK);
  }

  /**
   * R2FAS AuthService와 연동하여 Start Quick Login을 요청하며 응답 결과를 반환한다.<br>
   *
   * @param dataSend 송신 데이터
   * @throws AuthServiceException
   * @throws IOException
   */
  public static StartQuickLoginDataReceive startQuickLogin(final StartQuickLoginDataSend dataSend) throws AuthServiceException, IOException
  {
    return sendToAuthServicePostJson("/public/api/v1/startQuickLogin", dataSend, StartQuickLoginDataReceive.class, HttpURLConnection.HTTP_OK);
  }

  /**
   * R2FAS AuthService와 연동하여 Start Registration을 요청하며 응답 결과를 반환한다.<br>
   *
   * @param dataSend 송신 데이터
   * @return dataReceive
   * @throws AuthServiceException
   * @throws IOException
   */
  public static StartRegistrationDataReceive startRegistration(final StartRegistrationDataSend dataSend) throws AuthServiceException, IOException
  {
    return sendToAuthServicePostJson("/public/api/v1/startReg", dataSend, StartRegistrationDataReceive.class, HttpURLConnection.HTTP_OK);
  }

  /**
   * R2FAS AuthService와 연동하여 사용자 확인을 요청한다.<br>
   *
   * @param dataSend 송신 데이터
   * @return dataReceive
   * @throws AuthServiceException
   * @throws IOException
   */
  public static VerifyUserDataReceive verifyUser(final VerifyUserDataSend dataSend) throws AuthServiceException, IOException
  {
    return sendToAuthServicePostJson("/public/api/v1/verifyUser", dataSend, VerifyUserDataReceive.class, HttpURLConnection.HTTP_OK);
  }

}
