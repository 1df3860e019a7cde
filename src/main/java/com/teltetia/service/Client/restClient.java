/*
 * Retrofit interface for the account and news endpoints on the shared base URL. Gson converts the
 * JsonElement bodies and the typed results. Calls that declare no Authorization header get the
 * current account's token from Global's interceptor.
 */
package com.teltetia.service.Client;

import com.google.gson.JsonElement;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.News;
import com.teltetia.data.model.PendingPost;
import com.teltetia.data.model.like.UserReaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface restClient {

    @POST("api/login")
    Call<Account> login(@Body JsonElement body);

    /**
     * Even on this anonymous path, the interceptor adds a token whenever an account is already
     * current.
     */
    @POST("api/anonymous-mobile/user/create-guardian-from-code")
    Call<Account> createAccount(@Body JsonElement body);

    @PUT("api/user/profile")
    Call<Account> updateAccount(@Body JsonElement body);

    /**
     * Each map entry becomes one query parameter, so the caller decides paging and filters.
     */
    @GET("api/news")
    Call<List<News>> news(@QueryMap Map<String, String> map);

    @GET("api/news/{id}/reactions")
    Call<ArrayList<UserReaction>> getLikeList(@Path("id") String id);

    @DELETE("api/news/{id}")
    Call<JsonElement> deleteNews(@Path("id") String id);

    @GET("api/news/pending")
    Call<List<PendingPost>> getPendingNews();

    /**
     * A list query repeats "schoolIds[]" once per element. For example, two ids produce two
     * parameters of that name.
     */
    @GET("api/news/under-validation")
    Call<List<PendingPost>> getNewsUnderValidation(@Query("schoolIds[]") List<String> schoolIds, @Query("type") String type);
}
