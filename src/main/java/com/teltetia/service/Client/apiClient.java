/*
 * Declares the app's REST calls for Retrofit, which builds the implementation from the
 * annotations: verb, relative path, path segments, query parameters, headers and JSON body. Each
 * method returns an unexecuted Call, so callers choose between execute() and enqueue(). Replies
 * are parsed into Gson trees (JsonObject, JsonElement) or into model types. Several endpoints are
 * shared by more than one method, which differ only in their query keys or in how the reply is
 * parsed. Paths starting with "/" resolve from the host root of the base URL; the others are
 * appended to the base URL's path.
 */
package com.teltetia.service.Client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.data.model.Sondage.Sondage;
import com.teltetia.data.model.Sondage.SondageList;
import com.teltetia.data.model.Sondage.SondageResult;
import com.teltetia.data.model.aws.AwsRole;
import com.teltetia.data.model.florajet.CatalogItem;
import com.teltetia.data.model.florajet.Category;
import com.teltetia.data.model.florajet.PayementInformation;
import com.teltetia.data.model.like.Reaction;
import com.teltetia.data.model.news.SectionSharings;
import com.teltetia.data.model.schedule.Request;
import com.teltetia.data.model.schedule.Reservation;
import com.teltetia.data.model.schedule.Schedule;
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed;
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel;
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage;
import com.teltetia.ui.activity.kotlintransition.topics.model.TopicsScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface apiClient {


    /**
     * The Authorization token is passed per call; Retrofit omits the header when the value is
     * null.
     */
    @POST("api/anonymous-mobile/user/code-exists")
    Call<JsonObject> checkCodeAndCaptchaExist(@Body JsonElement body, @Header("Authorization") String token);

    /**
     * Same body as checkCodeAndCaptchaExist but under the register path;
     * checkCodeAndCaptchaTologUser below posts to this same path without a header.
     */
    @POST("api/user/register/code-exists")
    Call<JsonObject> checkCodeAndCaptchaExistRegister(@Body JsonElement body, @Header("Authorization") String token);

    @POST("api/anonymous-mobile/user/similar-children")
    Call<JsonObject> checkForExistingChild(@Body JsonElement body,@Header("Authorization") String token);

    /**
     * Takes no header parameter, so any authorization must come from the client's shared
     * configuration.
     */
    @POST("api/user/register/similar-children")
    Call<JsonObject> checkForExistingChildTologUser(@Body JsonElement body);

    @POST("api/user/register/code-exists")
    Call<JsonObject> checkCodeAndCaptchaTologUser(@Body JsonElement body);

    @POST("api/user/register/add-child")
    Call<JsonObject> addChildToLogUser(@Body JsonElement jsonObject);

    /**
     * The store name is inserted as a path segment and URL-encoded by Retrofit; no body is sent.
     */
    @POST("application-client/stores/{florajet_name}")
    Call<JsonObject> createProvider(@Path("florajet_name") String florajet_name);

    /**
     * Each map entry becomes one query parameter, and Retrofit rejects a null key or value when
     * the request is built.
     */
    @POST("api/stores/{florajet_name}/order/prepare")
    Call<PayementInformation> createOrder(@Path("florajet_name") String florajet_name, @QueryMap Map<String, Integer> map, @Body JsonObject jsonObject);

    /**
     * The leading slash resolves this path from the host root, unlike the getProducts and
     * getSingleProduct paths.
     */
    @GET("/api/stores/{florajet_name}/categories")
    Call<ArrayList<Category>> getCategories(@Path("florajet_name") String florajet_name, @QueryMap Map<String, Integer> map);

    @GET("api/stores/{florajet_name}/products")
    Call<ArrayList<CatalogItem>> getProducts(@Path("florajet_name") String florajet_name, @QueryMap Map<String, Integer> map);

    @GET("api/stores/{florajet_name}/product/{product_id}")
    Call<CatalogItem> getSingleProduct(@Path("florajet_name") String florajet_name, @Path("product_id") String productId, @QueryMap Map<String, Integer> map);

    /**
     * Both values are sent as query parameters; the reply is parsed into AwsRole.
     */
    @GET("api/media-attachment/new/assume-role")
    Call<AwsRole> getAwsConfiguration(@Query("filename") String filename, @Query("contentType") String contentType);

    @GET("api/media-attachment")
    Call<JsonObject> getMediaAttachment(@Query("key") String key);

    @POST("api/anonymous-mobile/user/email-exists")
    Call<JsonObject> emailExist(@Body JsonElement body, @Header("Authorization") String token);

    @POST("api/anonymous-mobile/user/create-guardian-from-code")
    Call<JsonObject> createGuardianFromCode(@Body JsonElement body, @Header("Authorization") String token);

    //chat new ENDPOINTS
    @GET("/api/chat/user-scope")
    Call<TopicsScope> getUserScope();

    /**
     * The JsonObject is serialized as-is, so its field names must match what the server expects.
     */
    @POST("/api/chat/channel")
    Call<Channel> createChannel(@Body JsonObject jsonObject);

    @GET("/api/chat/channel")
    Call<List<Channel>> getChannels();

    @POST("/api/chat/message")
    Call<ChatMessage> addMessage(@Body JsonObject jsonObject);

    /**
     * With no query parameters the server chooses which slice of the channel's messages to return;
     * getMessagesPagination and getNewMessages narrow the same endpoint.
     */
    @GET("/api/chat/messages/{id}")
    Call<List<ChatMessage>> getMessages(@Path("id") String idchanel);

    /**
     * Declared as Call<String>, so the client's converters must be able to produce a plain String
     * from the response body.
     */
    @GET("/api/chat/message/legacy.csv")
            Call<String> getOldMessages();

    /**
     * The reply carries the token that WebSocketEcho.setToken expects before init.
     */
    @GET("/api/broadcast/auth")
    Call<JsonObject> getWebSocketAuthToken();


    @PUT("/api/chat/message/reaction/{id}")
    Call<JsonObject> addReaction(@Path("id") String id, @Body JsonObject jsonObject);


    @PUT("/api/chat/message/{id}")
    Call<JsonObject> editMessage(@Path("id") String id, @Body JsonObject jsonObject);

    /**
     * Void discards any response body; success is read from the response status alone.
     */
    @DELETE("/api/chat/message/{id}")
    Call<Void> removeMessage(@Path("id") String id);


    @GET("/api/chat/message/{id}")
    Call<ChatMessage> getAmessage(@Path("id") String id);

    /**
     * Same endpoint as getMessages, limited by untilMessageId; as an int it is always sent, so
     * zero is sent as "0".
     */
    @GET("/api/chat/messages/{id}")
    Call<List<ChatMessage>> getMessagesPagination(@Path("id") String id, @Query("untilMessageId") int untilMessageId);

    /**
     * Mirror of getMessagesPagination, using sinceMessageId as the bound.
     */
    @GET("/api/chat/messages/{id}")
    Call<List<ChatMessage>> getNewMessages(@Path("id") String id, @Query("sinceMessageId") int idMessage);

    @GET("/api/chat/channel/{id}")
    Call<Channel> getSingleChannel(@Path("id") String id);

    @DELETE("/api/chat/channel/{id}")
    Call<Void> deleteChannel(@Path("id") String id);

    @PUT("/api/chat/channel/{id}")
    Call<Void> updateChannel(@Path("id") String id, @Body JsonObject jsonObject);

    @PUT("/api/chat/user-options")
    Call<JsonObject> updateUserOptions(@Body JsonObject jsonObject);


    /**
     * The reply is parsed as a list of integers; removeBlockUser returns the same shape.
     */
    @POST("/api/chat/add-blocked-user")
    Call<List<Integer>> blockUser(@Body JsonObject jsonObject);

    @POST("/api/chat/remove-blocked-user")
    Call<List<Integer>> removeBlockUser(@Body JsonObject jsonObject);

    //message unread count
    @GET("/api/v2/news/notifications/messages/count")
    Call<JsonObject> getMessagesUnreadNotificationsCount();

    //news new endpoints
    @GET("/api/v2/news/feed/feed")
    Call<NewsFeed> getNewsFeedParent(@Query("scope[userIds]") String userIds, @Query("page") int page);

    /**
     * Same feed endpoint as getNewsFeedParent; Retrofit repeats scope[sectionIds] once per list
     * element, e.g. ["3","7"] gives two parameters.
     */
    @GET("/api/v2/news/feed/feed")
    Call<NewsFeed> getNewsFeedSection(@Query("scope[sectionIds]") List<String> sectionIds, @Query("page") int page);

    /**
     * Third scope variant of the feed; only the query key differs.
     */
    @GET("/api/v2/news/feed/feed")
    Call<NewsFeed> getNewsFeedSchool(@Query("scope[schoolIds]") String schoolIds, @Query("page") int page);


    /**
     * The response is kept as a raw JsonElement, so the caller inspects its shape.
     */
    @POST("/api/news/reactions")
    Call<JsonElement> addLike(@Body JsonObject requestBody);

    /**
     * Same DELETE as removeLike, but left as raw JSON instead of being parsed into Reaction.
     */
    @DELETE("/api/news/reactions")
    Call<JsonElement> removeLikev2(@Query("newsId") int newsId);

    @DELETE("/api/news/reactions")
    Call<Reaction> removeLike(@Query("newsId") int newsId);

    //module
    @GET("/api/app-modules")
    Call<HashMap<String, com.teltetia.data.model.Module>> getModules(@QueryMap Map<String, String> map);


    //sondage
    @POST("/api/news/poll")
    Call<Sondage> createSondage(@Body JsonObject jsonObject);

    /**
     * Each school id becomes its own schoolIds parameter; paging uses pageSize and a page index.
     */
    @GET("/api/news/polls")
    Call<SondageList> getAllSondage(@Query("schoolIds") List<Integer> schoolsIds,@Query("pageSize") int pageSize, @Query("page") int page);

    /**
     * Same endpoint as getAllSondage; the list is sent under sectionIds instead of schoolIds.
     */
    @GET("/api/news/polls")
    Call<SondageList> getAllSondageForParent(@Query("sectionIds") List<Integer> schoolsIds,@Query("pageSize") int pageSize, @Query("page") int page);

    /**
     * The int structureId is always sent, so zero is sent as "0".
     */
    @GET("/api/poll/{id}")
    Call<Sondage> getSondage(@Path("id") String id,@Query("structureId") int schoolIds);
    /**
     * Same PUT as updateSondage, but currentSchool is an int here and a String there, and the
     * reply stays raw JSON.
     */
    @PUT("/api/poll/{id}")
    Call<JsonElement> desactivateSondage(@Path("id") String id, @Query("currentSchool") int currentSchool, @Body JsonElement it);
    //available slots
    @GET("api/slot-calendar/types/{type}/slots")
    Call<Schedule> getAvailableSlots(@Path("type") String type, @QueryMap Map<String, String> queryMap);

    /**
     * Combines a type path segment, arbitrary query parameters and a JSON body in one request.
     */
    @POST("/api/slot-calendar/types/{type}/request")
    Call<Reservation> requestSlot(@Path("type") String type, @QueryMap Map<String, String> queryMap, @Body JsonElement jsonObject);


    /**
     * structureId is an Integer, so a null value drops the parameter while queryMap still applies.
     */
    @GET("/api/slot-calendar/requests")
    Call<Request> getRequests(@Query("structureId") Integer structureId,@QueryMap Map<String, String> queryMap);

    /**
     * Cancellation is a PUT of the given body onto the request's id, not a DELETE.
     */
    @PUT("/api/slot-calendar/request/{id}")
    Call<JsonObject> cancelRequest(@Path("id") Integer id, @Body JsonElement body, @QueryMap Map<String, String> queryMap);

    //sondage response
    @GET("/api/poll/{id}/answers")
    Call<SondageResult> getSondageAwnsers(@Path("id") String id, @Query("schoolIds") List<Integer> schoolIds, @Query("pageSize") int pageSize, @Query("page") int page);

    /**
     * Same endpoint as getShareListForTeachers; the bracketed key is repeated once per school id.
     */
    @GET("/api/scope/user/sections-with-children")
    Call<List<SectionSharings>> getShareListForDirection(@Query("schoolIds[]") List<String> schoolIds);

    /**
     * Sends section ids instead of school ids to the same endpoint.
     */
    @GET("/api/scope/user/sections-with-children")
    Call<List<SectionSharings>> getShareListForTeachers(@Query("sectionIds[]") List<String> sectionIds);
    //edit
    @PUT("/api/poll/{id}")
    Call<Sondage> updateSondage(@Path("id") String id, @Query("currentSchool") String token,@Body JsonElement body);

    //delete
    @DELETE("api/poll/{id}")
    Call<JsonElement> deleteSondage(@Path("id") int sondageId, @Query("currentSchool") String token);

    //vote
    @POST("/api/poll/{sondageid}/answer")
    Call<JsonElement> vote(@Path("sondageid") String id, @Query("currentSchool") String token, @Body JsonObject it);


    /**
     * The path has no leading slash, so it is appended to the base URL's path, and no
     * currentSchool is sent, unlike vote.
     */
    @POST("api/v2/poll/{id}/answer")
    Call<JsonElement> sondageParentVote(@Path("id") int sondageId,@Body JsonElement jsonObject);
}
