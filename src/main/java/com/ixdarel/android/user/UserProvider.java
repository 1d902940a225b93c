/*
 * Builds form parameters for user account requests, namely login, sending and checking a
 * verification code, fetching and editing a profile, and submitting feedback, and hands each to a
 * shared HttpPublisher. Callers take the one lazily created instance from getInstance and must
 * call initialize with a publisher first. Each request method fills a new HashMap, wraps it in an
 * HttpMethod with its URI constant and calls sendRequest with a name string. Nothing is returned,
 * so results are handled outside this class.
 */
package com.ixdarel.android.user;

import com.ixdarel.android.common.HttpUri;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.utils.User;

import java.util.HashMap;
import java.util.Map;

public class UserProvider {

    private static UserProvider instance = null;
    private static String TAG = "UserProvider";

    /**
     * Status strings for the server's ptError field; USER_SUCCEED equals the "PT_ERROR_SUCCESS"
     * value that the vechile screens test for success.
     */
    public static final String USER_EXISTS = "PT_ERROR_REG_REDUPLICATED";
    public static final String USER_DUPLICATE = "PT_ERROR_RECORD_REDUPLICATED";
    public static final String USER_SUCCEED = "PT_ERROR_SUCCESS";

    private HttpPublisher mHttpPublisher = null;

    private UserProvider() {

    }

    /**
     * Must run before any request method, because each one calls sendRequest on this field and
     * would throw NullPointerException while it is null.
     */
    public void initialize(HttpPublisher publisher) {
        mHttpPublisher = publisher;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserProvider getInstance() {
        if (instance == null) {
            instance = new UserProvider();
        }
        return instance;
    }

    /**
     * Sends the phone and verify fields of the UserLogin as they are; HashMap accepts null values,
     * so nothing is checked here.
     */
    public void login(UserLogin userInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", userInfo.phone);
        params.put("verify", userInfo.verify);
        HttpMethod method = new HttpMethod(HttpUri.URI_LOGIN, params);
        mHttpPublisher.sendRequest(method, "login");

    }

    public void feedBack(User user, String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("f_mid", user.getId());
        // f_stid is always sent as the fixed value "1001".
        params.put("f_stid", "1001");
        params.put("f_name", user.getName());
        params.put("f_phone", user.getPhone());
        params.put("f_content", content);
        HttpMethod method = new HttpMethod(HttpUri.URI_FEEDBACK, params);
        mHttpPublisher.sendRequest(method, "feed back");
    }

    public void getUserInfo(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", userId);
        HttpMethod method = new HttpMethod(HttpUri.URI_GET_USER_INFO, params);
        mHttpPublisher.sendRequest(method, "getUserInfo");
    }

    /**
     * Sends the same phone and verify pair as login, but to URI_USER_INFO and under the name
     * "getUserInfo", which is the same name getUserInfo uses.
     */
    public void verify(UserLogin userInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", userInfo.phone);
        params.put("verify", userInfo.verify);
        HttpMethod method = new HttpMethod(HttpUri.URI_USER_INFO, params);
        mHttpPublisher.sendRequest(method, "getUserInfo");
    }

    public void sendVerify(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        HttpMethod method = new HttpMethod(HttpUri.URI_USER_VERIFY, params);
        mHttpPublisher.sendRequest(method, "userVerify");
    }

    public void modifyUser(User user) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", user.getId());
        params.put("name", user.getName());
        // Sex becomes "1" only when getSex equals the literal "男"; any other value, null included,
        // becomes "2".
        params.put("sex", String.valueOf("男".equals(user.getSex()) ? 1 : 2));
        params.put("qq", user.getQq());
        HttpMethod method = new HttpMethod(HttpUri.URI_USER_MODIFY, params);
        mHttpPublisher.sendRequest(method, "userModify");
    }
}
