/*
 * Keeps, per service key, a list of registered users as one JSON document in the app's default
 * SharedPreferences, and also stores FCM token strings under separate keys. Every user operation
 * loads that string, parses it through JsonUtil (so JsonUtil.init must have run), walks
 * ServiceDataSet to ServiceData to UserData, and for writes serializes the whole set back. Stored
 * users carry no service key. Readers copy it from the enclosing service entry before returning
 * them. Writes use apply, so they are visible in memory at once and reach disk later.
 */
package com.telletro.biometric.r2fas.uap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import app.auth.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 공유 설정 정보(Properties or Preferences) 헬퍼(Helper) 클래스
 */
public final class SharedPreferencesHelper {

    /**
     * Preference Keys
     */

    private static final String PREFERENCE_KEY_FCM_DEVICE_TOKEN = "com.telletro.biometric.r2fas.uap.fcmDeviceToken"; // FCM 인증 토큰 값
    /**
     * All service and user entries live in this one JSON string, so every write rewrites the whole
     * set.
     */
    // A second copy of the token, which the push token service reads back as the device id.
    private static final String PREFERENCE_KEY_FCM_DEVICE_TOKEN_FIX = PREFERENCE_KEY_FCM_DEVICE_TOKEN + "Fix";
    private static final String PREFERENCE_KEY_SERVICE_DATA_SET = "com.telletro.biometric.r2fas.uap.serviceDataSet"; // 서비스 정보

    /**
     * 서비스 사용자 추가한다.
     * @param serviceKey 업무 키
     * @param userId 사용자 ID
     * @param userDisplayName 사용자 표시명
     * @param context 문맥
     */
    public static void addServiceUserData(String serviceKey, String userId, String userDisplayName, Context context){

        ServiceDataSet serviceDataSet;
        // A null default means a missing key takes the same path as a blank value: a new empty
        // set.
        String content = loadString(PREFERENCE_KEY_SERVICE_DATA_SET, null, context);

        if (CommonUtil.isBlank(content)){

            serviceDataSet = new ServiceDataSet();
        }
        else{

            serviceDataSet = JsonUtil.convertToObject(content, ServiceDataSet.class);
        }

        // Parsed JSON without a serviceDataSet key leaves the list null, so a list is supplied
        // before adding.
        if (serviceDataSet.getServiceDataSet() == null){

            serviceDataSet.setServiceDataSet(new ArrayList<>());
        }

        ServiceData serviceData = null;

        // The first service entry whose key equals the given one is reused. The stored key is the
        // receiver, so the argument may be null here.
        for (ServiceData anotherServiceData : serviceDataSet.getServiceDataSet()){

            if (anotherServiceData.getServiceKey().equals(serviceKey)){

                serviceData = anotherServiceData;
                break;
            }
        }

        // An unknown service key gets a new entry appended at the end, which keeps services in the
        // order they were first added.
        if (serviceData == null){

            serviceData = new ServiceData();
            serviceData.setServiceKey(serviceKey);
            serviceData.setUserDataList(new ArrayList<>());
            serviceDataSet.getServiceDataSet().add(serviceData);
        }

        if (serviceData.getUserDataList() == null){

            serviceData.setUserDataList(new ArrayList<>());
        }

        // A user id already present in this service ends the call with nothing saved, and the
        // display name is not updated. Adding u1 as "A" and then u1 as "B" leaves one u1 named
        // "A". The same id may still exist under a different service.
        for (UserData anotherUserData : serviceData.getUserDataList()){

            if (anotherUserData.getUserId().equals(userId)){

                return;
            }
        }

        // The service key is not set on the new user; readers fill it in from the parent entry.
        UserData userData = new UserData();

        userData.setUserId(userId);
        userData.setUserDisplayName(userDisplayName);
        serviceData.getUserDataList().add(userData);

        // The whole set is rewritten, not just the new user.
        content = JsonUtil.convertFromObject(serviceDataSet);
        saveString(PREFERENCE_KEY_SERVICE_DATA_SET, content, context);
    }

    /**
     * 서비스 사용자 수를 반환한다.
     * @param context 문맥
     * @return 서비스 사용자 수
     */
    public static int countServiceUserDatas(Context context){

        // Counts users across all services. A user stored under two services counts twice, so two
        // securities users and one futures user give 3.
        String content = loadString(PREFERENCE_KEY_SERVICE_DATA_SET, null, context);
        int count = 0;

        if (CommonUtil.isBlank(content)){

            return 0;
        }

        ServiceDataSet serviceDataSet = JsonUtil.convertToObject(content, ServiceDataSet.class);

        if (serviceDataSet.getServiceDataSet() == null){

            return 0;
        }

        for (ServiceData serviceData : serviceDataSet.getServiceDataSet()){

            if (serviceData.getUserDataList() != null){

                count += serviceData.getUserDataList().size();
            }
        }

        return count;
    }

    /**
     * 첫번째 서비스 사용자 데이터를 반환한다.
     * @param context 문맥
     * @return 첫번째 서비스 사용자 데이터
     */
    public static UserData getFirstServiceUserData(Context context){

        // The result follows stored order: the first service with a non-empty list, then that
        // list's first user.
        String content = loadString(PREFERENCE_KEY_SERVICE_DATA_SET, null, context);

        if (CommonUtil.isBlank(content)){

            return null;
        }

        ServiceDataSet serviceDataSet = JsonUtil.convertToObject(content, ServiceDataSet.class);

        if (serviceDataSet.getServiceDataSet() == null){

            return null;
        }

        for (ServiceData serviceData : serviceDataSet.getServiceDataSet()){

            if (serviceData.getUserDataList() != null && !serviceData.getUserDataList().isEmpty()){

                UserData userData = serviceData.getUserDataList().get(0);
                // The service key is copied from the parent, since stored users do not have it.
                userData.setServiceKey(serviceData.getServiceKey());

                return userData;
            }
        }

        return null;
    }

    /**
     * 사용자 아이디를 이용해 증권 업무의 서비스 사용자를 가져온다
     * @param context 문맥
     * @param userId 사용자 ID
     * @return UserData
     */
    public static SharedPreferencesHelper.UserData getServiceUserDataByUserId(Context context, String userId) {

        // Only the securities service entry is searched. A miss returns an empty UserData whose
        // fields are all null, never null, so callers must check getUserId rather than the
        // reference.
        String content = loadString(PREFERENCE_KEY_SERVICE_DATA_SET, null, context);

        if(CommonUtil.isBlank(content)) {
            return new SharedPreferencesHelper.UserData();
        }


        ServiceDataSet serviceDataSet = JsonUtil.convertToObject(content, ServiceDataSet.class);
        if(serviceDataSet.getServiceDataSet() == null) {
            return new SharedPreferencesHelper.UserData();
        }

        for (ServiceData serviceData : serviceDataSet.getServiceDataSet()){

             if(serviceData.getServiceKey().equals(ServiceKeyUtil.getSecuritiesServiceKey())){

                if(serviceData.getUserDataList() == null){
                    return new SharedPreferencesHelper.UserData();
                }

                for(UserData userData : serviceData.getUserDataList()){
                    // Every user in the securities list is tagged before the search, not only the
                    // one returned.
                    userData.setServiceKey(ServiceKeyUtil.getSecuritiesServiceKey());
                }
                 for(UserData userData : serviceData.getUserDataList()){
                     // Null list entries are skipped, and the first user whose id equals userId is
                     // returned.
                     if(userData == null) continue;
                     if(userData.getUserId().equals(userId)) {
                         return userData;
                     }
                 }
            }
        }
        return new SharedPreferencesHelper.UserData();
    }

    /**
     * 서비스 사용자 데이터 배열(Array)을 반환한다.
     * @param context 문맥
     * @return 사용자 데이터 배열
     */
    public static UserData[] getServiceUserDatas(Context context){

        // Flattens users from every service into one array in stored order, each tagged with its
        // service key. An id stored under two services appears twice. When nothing is stored, the
        // result is a zero-length array, not null.
        String content = loadString(PREFERENCE_KEY_SERVICE_DATA_SET, null, context);

        if (CommonUtil.isBlank(content)){

            return new UserData[0];
        }

        ServiceDataSet serviceDataSet = JsonUtil.convertToObject(content, ServiceDataSet.class);

        if (serviceDataSet.getServiceDataSet() == null){

            return new UserData[0];
        }

        List<UserData> userDataList = new ArrayList<>();

        for (ServiceData serviceData : serviceDataSet.getServiceDataSet()){

            if (serviceData.getUserDataList() != null){

                for (UserData userData : serviceData.getUserDataList()){

                    userData.setServiceKey(serviceData.getServiceKey());
                }

                userDataList.addAll(serviceData.getUserDataList());
            }
        }

        return userDataList.toArray(new UserData[userDataList.size()]);
    }

    /**
     * 서비스 사용자 ID 목록을 반환한다.
     * @param context 문맥
     * @return 서비스 사용자 ID 목록
     */
    public static List<String> getServiceUserIdList(Context context){

        // Uses the same flattening as getServiceUserDatas, then keeps only ids that
        // TextUtils.isEmpty rejects as neither null nor empty. Duplicates across services are
        // kept.
        String content = loadString(PREFERENCE_KEY_SERVICE_DATA_SET, null, context);

        if (CommonUtil.isBlank(content)){

            return new ArrayList<>();
        }

        ServiceDataSet serviceDataSet = JsonUtil.convertToObject(content, ServiceDataSet.class);

        if (serviceDataSet.getServiceDataSet() == null){

            return new ArrayList<>();
        }

        List<UserData> userDataList = new ArrayList<>();

        for (ServiceData serviceData : serviceDataSet.getServiceDataSet()){

            if (serviceData.getUserDataList() != null){

                for (UserData userData : serviceData.getUserDataList()){

                    userData.setServiceKey(serviceData.getServiceKey());
                }

                userDataList.addAll(serviceData.getUserDataList());
            }
        }

        List<String> userIdList = new ArrayList<>();

        for (UserData userData : userDataList){

            if (!TextUtils.isEmpty(userData.getUserId())){

                userIdList.add(userData.getUserId());
            }
        }

        return userIdList;
    }

    /**
     * FCM(Firebase Cloud Messaging) 토큰 값을 읽는다.
     * @param context 문맥
     * @return FCM 토큰 값
     */
    public static String loadFcmToken(Context context) {

        // Any exception while reading the preference is turned into null, the same result as a
        // missing token.
        try {

            return loadString(SharedPreferencesHelper.PREFERENCE_KEY_FCM_DEVICE_TOKEN, null, context);
        }
        catch (Exception exception) {

            return null;
        }
    }

    /**
     * FCM(Firebase Cloud Messaging) 토큰 값 또는 UUID(Universally Unique Identifier)를 읽는다.
     * @param context 문맥
     * @return FCM 토큰 값 또는 UUID
     */
    public static String loadFcmTokenOrUuid(Context context){

        // Sources are tried in order: the stored FCM token, then DeviceInfo.getUuid, then the
        // value named by Settings.Secure.ANDROID_ID, read through Settings.System. Each later one
        // is used only when the earlier result is null or empty.
        String content = loadFcmToken(context);

        if (TextUtils.isEmpty(content)){

            content = DeviceInfo.getUuid();
        }

        if (TextUtils.isEmpty(content)){

            content = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return content;
    }

    /**
     * 기본 공유 설정 정보(Preferences)에서 문자열(String) 값을 읽는다.
     * @param key Preference 키
     * @param defaultValue 기본 문자열 값
     * @return 값
     */
    private static String loadString(String key, String defaultValue, Context context){

        // Always uses the default SharedPreferences file for the context, so every key in this
        // class shares one file.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * 모든 서비스 사용자를 제거한다.
     * @param context 문맥 (Context)
     */
    public static void removeAllServiceUserDatas(Context context){

        // Only the service user set is removed; both FCM token keys are left in place.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // 값 삭제
        editor.remove(PREFERENCE_KEY_SERVICE_DATA_SET);

        // 값 적용(저장)
        editor.apply();
    }

    /**
     * 서비스 사용자를 제거한다.
     * @param userId 사용자 ID
     * @param context 문맥
     */
    public static void removeServiceUserData(String userId, Context context){

        // Removes the user id from every service, not from one. Service entries left with empty
        // lists stay in the saved JSON.
        String content = loadString(PREFERENCE_KEY_SERVICE_DATA_SET, null, context);

        if (CommonUtil.isBlank(content)){

            return;
        }

        ServiceDataSet serviceDataSet = JsonUtil.convertToObject(content, ServiceDataSet.class);

        if (serviceDataSet.getServiceDataSet() == null){

            return;
        }

        for (ServiceData serviceData : serviceDataSet.getServiceDataSet()){

            if (serviceData.getUserDataList() != null){

                // The loop runs over a copy so that removing from the real list during the loop
                // does not throw ConcurrentModificationException.
                List<UserData> userDataList = new ArrayList<>();
                userDataList.addAll(serviceData.getUserDataList());

                for (UserData userData : userDataList){

                    // Every entry with a matching id is removed, so duplicates within one service
                    // all go.
                    if (userData.getUserId().equals(userId)){

                        serviceData.getUserDataList().remove(userData);
                    }
                }
            }
        }

        // The set is saved even when no user matched, which rewrites the same content.
        content = JsonUtil.convertFromObject(serviceDataSet);

        saveString(PREFERENCE_KEY_SERVICE_DATA_SET, content, context);
    }

    /**
     * FCM(Firebase Cloud Messaging) 토큰 값을 저장한다.
     * @param value FCM 토큰 값
     * @param context 문맥
     */
    public static void saveFcmToken(String value, Context context) {

        // Only the main token key is written; the Fix copy is updated separately through
        // saveFcmDeviceTokenFix.
        saveString(SharedPreferencesHelper.PREFERENCE_KEY_FCM_DEVICE_TOKEN, value, context);
    }

    /**
     * Writes the second token key independently of saveFcmToken, so the two values can differ.
     */
    public static void saveFcmDeviceTokenFix(String value, Context context) {
        saveString(PREFERENCE_KEY_FCM_DEVICE_TOKEN_FIX, value, context);
    }

    public static String loadFcmDeviceTokenFix(Context context) {
        // Returns null when the Fix key has never been saved.
        return loadString(PREFERENCE_KEY_FCM_DEVICE_TOKEN_FIX, null, context);
    }

    /**
     * 기본 공유 설정 정보(Preferences)에 문자열(String) 값을 저장한다.
     * @param key Preference 키
     * @param value 문자열 값
     */
    private static void saveString(String key, String value, Context context){

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // 값 저장
        editor.putString(key, value);

        // 값 적용(저장)
        editor.apply();
    }

    /**
     * Only the first service entry with the given key is used. Its users are tagged with that key
     * and returned as an array. An unknown key or a missing list gives a zero-length array.
     */
    public static UserData[] getServiceUserDatas(String serviceKey, Context context){

        String content = loadString(PREFERENCE_KEY_SERVICE_DATA_SET, null, context);

        if (CommonUtil.isBlank(content)){

            return new UserData[0];
        }

        ServiceDataSet serviceDataSet = JsonUtil.convertToObject(content, ServiceDataSet.class);

        if (serviceDataSet.getServiceDataSet() == null){

            return new UserData[0];
        }

        for (ServiceData serviceData : serviceDataSet.getServiceDataSet()){

            if (serviceData.getServiceKey().equals(serviceKey)){

                if (serviceData.getUserDataList() == null){

                    return new UserData[0];
                }

                for (UserData userData : serviceData.getUserDataList()){

                    userData.setServiceKey(serviceKey);
                }

                // A fresh array is built from the parsed list, which is discarded afterwards.
                return serviceData.getUserDataList().toArray(new UserData[serviceData.getUserDataList().size()]);
            }
        }

        return new UserData[0];
    }

    /**
     * 서비스 데이터 집합(Set) 모델 클래스
     */
    private static class ServiceDataSet{

        /**
         * Gson maps fields by name, so this field name is the top-level JSON key of the stored
         * data. Renaming it would make existing saved data read back with this list null.
         */
        private List<ServiceData> serviceDataSet;

        public List<ServiceData> getServiceDataSet(){

            return serviceDataSet;
        }

        public void setServiceDataSet(List<ServiceData> serviceDataSet){

            this.serviceDataSet = serviceDataSet;
        }
    }

    /**
     * 서비스 데이터 모델 클래스
     */
    private static class ServiceData{

        /**
         * Like the other model fields, these names are keys in the stored JSON. Changing them
         * breaks reading of previously saved data.
         */
        private String serviceKey;
        private List<UserData> userDataList;

        public String getServiceKey(){

            return serviceKey;
        }

        public List<UserData> getUserDataList(){

            synchronized (userDataList){

                return userDataList;
            }
        }

        public void setServiceKey(String serviceKey){

            this.serviceKey = serviceKey;
        }

        public void setUserDataList(List<UserData> userDataList){

            this.userDataList = userDataList;
        }
    }

    /**
     * 사용자 데이터 모델 클래스
     */
    public static class UserData{

        /**
         * Left null when users are added, and Gson leaves null fields out of its output by
         * default, so this key usually does not appear in storage.
         */
        private String serviceKey;
        private String userDisplayName;
        private String userId;

        public String getServiceKey(){

            return serviceKey;
        }

        public String getUserDisplayName(){

            return userDisplayName;
        }

        public String getUserId(){

            return userId;
        }

        public void setServiceKey(String serviceKey){

            this.serviceKey = serviceKey;
        }

        public void setUserDisplayName(String userDisplayName){

            this.userDisplayName = userDisplayName;
        }

        public void setUserId(String userId){

            this.userId = userId;
        }

        /**
         * Prints all three fields, including the user id and display name, so output from it
         * carries user data.
         */
        @Override
        public String toString(){

            return "UserData{" +
                    "serviceKey='" + serviceKey + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userDisplayName='" + userDisplayName + '\'' +
                    '}';
        }
    }

}
