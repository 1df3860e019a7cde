/*
 * Retrofit interface for the advisor endpoints, created by Global on the shared base URL. It
 * covers initialising, fetching question publications and posting ratings, each with a separate
 * "/pro" variant. The paths have no leading slash, so they resolve under the base URL's path.
 */
package com.teltetia.service.Client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.data.model.advisor.QuestionPublication;
import com.teltetia.data.model.advisor.Rating;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface advisorClient {

    @POST("api/advisor/init")
    Call<JsonElement> InitAdvisor();

    @GET("api/advisor/questions")
    Call<ArrayList<QuestionPublication>> getQuestionspublications();

    @GET("api/advisor/questions/pro")
    Call<ArrayList<QuestionPublication>> getQuestionspublicationsPro();

    @POST("api/advisor/rating")
    Call<Rating> rateQuestion(@Body JsonObject body);

    @POST("api/advisor/rating/pro")
    Call<Rating> rateQuestionPro(@Body JsonObject body);
}
