/*
 * Static helpers for the sign-in and sign-up screens. Each one builds a small JSON body, queues a
 * call on a client taken from Global, and hands the result to the caller's callback on the main
 * thread. checkCode and createAccount do not take the email, code or password as arguments; they
 * read them from static fields of the sign-up fragments, so those fields must be filled first.
 * Because the client interceptor sends the current account's token, call createAccount before
 * updateAccount.
 */
package com.teltetia.accesor;

import com.google.gson.JsonObject;
import com.teltetia.data.model.Account;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentCode;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentEmail;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentPassword;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in and sign-up requests.
 */
public class SignUpAccessor {

    /**
     * Only sends the request and passes the result on. The returned account is not made current
     * here, so the callback has to do that.
     */
    public static void login(String email, String password, Callback<Account> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        Global.getInstance().getRestClient().login(body).enqueue(callback);
    }

    public static void checkCode(String email, Callback<JsonObject> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        // The code is read from the static field at call time, so it is whatever the code step
        // last stored.
        body.addProperty("code", SignUpFragmentCode.code);
        Global.getInstance().getApiClient().checkCodeAndCaptchaExist(body, null).enqueue(callback);
    }

    /**
     * The created account becomes the current one, so the profile update that follows is made on
     * it.
     */
    public static void createAccount(final Callback<Account> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("email", SignUpFragmentEmail.email);
        body.addProperty("code", SignUpFragmentCode.code);
        body.addProperty("password", SignUpFragmentPassword.password);
        // The callback is wrapped so that a returned account is made current before the caller
        // hears of it.
        Global.getInstance().getRestClient().createAccount(body).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                // A null body, as in an error response, leaves the previous current account in
                // place.
                if (response.body() != null)
                    Global.getInstance().getUserManager().setCurrentAccount(response.body());
                // Both success and error responses are forwarded, so the caller must check
                // response.isSuccessful() itself.
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * No Authorization header is declared here, so the token comes from Global's interceptor and
     * needs a current account.
     */
    public static void updateAccount(String firstname, String lastname, int positionId, Callback<Account> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("firstname", firstname);
        body.addProperty("lastname", lastname);
        body.addProperty("positionId", positionId);
        Global.getInstance().getRestClient().updateAccount(body).enqueue(callback);
    }
}
