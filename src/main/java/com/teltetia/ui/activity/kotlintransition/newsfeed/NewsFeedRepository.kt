/*
 * Loads newsfeed content and sends reactions, poll votes and deletions through the REST clients
 * held by the Global singleton. It picks endpoints from the current account's role flags. Every
 * call uses Retrofit's synchronous execute(), so callers must run these methods off the main
 * thread. The companion flag advidsorInitialized is set by initializeAdvisor() and read by
 * getQuestions(), so initializeAdvisor() has to run first. Failures come back as null, 0, false or
 * -1; exceptions are caught only in removeLike, getLikeList, getPendingNews and getNews, and
 * propagate from the rest.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.teltetia.data.model.CurrentGroupe
import com.teltetia.data.model.News
import com.teltetia.data.model.PendingPost
import com.teltetia.data.model.User
import com.teltetia.data.model.advisor.QuestionPublication
import com.teltetia.data.model.like.UserReaction
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.util.JsonBuilder
import retrofit2.Response

class NewsFeedRepository {
    companion object {
        /**
         * Process-wide. Once it is true, initializeAdvisor() makes no further request. It stays
         * false when the group's advisor value is 0 or the init call fails, so a later call tries
         * again.
         */
        var advidsorInitialized: Boolean = false
    }

    /**
     * Returns the flag's value after the attempt, which is also the value a skipped attempt leaves
     * in place.
     */
    fun initializeAdvisor(): Boolean {
        if (!NewsFeedRepository.advidsorInitialized) {
            val group: CurrentGroupe = Global.getInstance().userManager.currentAccount.current_group
            if (group.advisor > 0) {
                val response: Response<JsonElement> = Global.getInstance().restClientAdvisor.InitAdvisor().execute()

                NewsFeedRepository.advidsorInitialized = response.isSuccessful
            }
        }

        return NewsFeedRepository.advidsorInitialized
    }

    /**
     * Returns the newMessages field of the body, or 0 when the response is unsuccessful, has no
     * body or lacks that field.
     */
    fun getMessagesUnreadNotificationsCount(): Int {
        val request: Response<JsonObject> = Global.getInstance().apiClient.messagesUnreadNotificationsCount.execute()
        if (request.isSuccessful) {
            if (request.body() != null && request.body()!!.get("newMessages") != null) {
                return request.body()!!.get("newMessages").asInt
            }
        }

        return 0
    }

    fun getPostalCards(page: Int): List<News>? {
        val params = HashMap<String, String>()
        params["letters"] = "1"
        // Page 0 is sent as "1", so the first page is requested either way; any other value, such
        // as 3, is sent as "3" unchanged.
        params["page"] = "" + if (page == 0) 1 else page

        val request: Response<List<News>> = Global.getInstance().restClient.news(params).execute()
        if (request.isSuccessful && request.body() != null)
            return request.body()

        return null
    }

    /**
     * Returns null until the advisor flag is set. Guardians get the standard list; non-guardians
     * who are neither sponsor nor coordinator-with-school get the Pro list; everyone else gets
     * null. An empty list is also turned into null.
     */
    fun getQuestions(): ArrayList<QuestionPublication>? {
        if (advidsorInitialized) {
            val account: User? = Global.getInstance().userManager.currentAccount.user
            if (account != null) {
                if (account.isGuardian) {
                    val response: Response<ArrayList<QuestionPublication>?> = Global.getInstance().restClientAdvisor.questionspublications.execute()
                    if (response.isSuccessful && response.body().isNullOrEmpty() == false) {
                        return response.body()
                    }
                } else if (!account.isSponsor && !account.isCoordinatorAndHasSchool) {
                    val response: Response<ArrayList<QuestionPublication>?> = Global.getInstance().restClientAdvisor.questionspublicationsPro.execute()
                    if (response.isSuccessful && response.body().isNullOrEmpty() == false) {
                        return response.body()
                    }
                }
            }
        }

        return null
    }

    /**
     * On success it returns the caller's position unchanged, so the caller knows which row to
     * refresh; on an HTTP failure it returns -1.
     */
    fun makeLike(id: Int, reaction_type: Int, position: Int): Int {
        val builder = JsonBuilder()
        builder.put("type", reaction_type)
        builder.put("newsId", id)

        val jsonObject: JsonObject = builder.toJson()
        val response: Response<JsonElement> = Global.getInstance().apiClient.addLike(jsonObject).execute()
        return if (response.isSuccessful) position else -1
    }

    /**
     * Returns true whenever the request completes, whatever the HTTP status; it returns false only
     * when execute() throws.
     */
    fun removeLike(reactionid: Int): Boolean {
        try {
            Global.getInstance().apiClient.removeLikev2(reactionid).execute()
            return true
        } catch (exc: Throwable) {

        }
        return false
    }

    fun getLikeList(id: String): ArrayList<UserReaction>? {
        try {
            val req: Response<ArrayList<UserReaction>> = Global.getInstance().restClient.getLikeList(id).execute()
            if (req.isSuccessful && req.body() != null) {
                return req.body()
            }
        } catch (exc: Throwable) {

        }

        return null
    }

    /**
     * The body holds optionId and a userIds array containing just the given userId. The result is
     * the position on success and -1 otherwise.
     */
    fun voteForParent(pollId: Int, userId: Int, optionid: Int, position: Int): Int {
        val builder = JsonBuilder()
        builder.put("optionId", optionid)

        val userIds = JsonArray()
        userIds.add(userId)

        builder.put("userIds", userIds)

        val jsonObject = builder.toJson()
        val response: Response<JsonElement> = Global.getInstance().apiClient.sondageParentVote(pollId, jsonObject).execute()
        return if (!response.isSuccessful) -1 else position
    }

    /**
     * Guardians and accounts without a user get null. A non-teacher who is master of moderation,
     * or who has moderation disabled, gets the general pending list. Everyone else, including
     * every teacher, gets the posts of type "post" under validation for their own schoolId.
     */
    fun getPendingNews(): List<PendingPost>? {
        val account = Global.getInstance().userManager.currentAccount.user
        if (account != null) {
            try {
                if (!account.isGuardian) {
                    var response: Response<List<PendingPost>>? = null
                    if (!account.isTeacher && (account.isMasterOfModeration || !account.isModerationEnabled)) {
                        response = Global.getInstance().restClient.pendingNews.execute()
                    } else {
                        val postUnderValidationPara = ArrayList<String>()
                        postUnderValidationPara.add("" + account.schoolId)
                        response = Global.getInstance().restClient.getNewsUnderValidation(postUnderValidationPara, "post").execute()
                    }
                    if (response != null && response.isSuccessful) {
                        if (response.body() != null) {
                            return response.body()
                        }
                    }
                }
            } catch (exc: Throwable) {
                Log.e("Error loading nf", exc.message.toString())

            }
        }
        return null
    }

    /**
     * Guardians get the parent feed for scopeid. Teachers get the feed for the ids of all their
     * sections, and scopeid is not used for them. Everyone else gets the school feed for scopeid.
     */
    fun getNews(scopeid: String, currentPage: Int): NewsFeed? {
        val account = Global.getInstance().userManager.currentAccount.user
        if (account != null) {
            try {
                val response: Response<NewsFeed>
                if (account.isGuardian) {
                    response = Global.getInstance().apiClient.getNewsFeedParent(scopeid, currentPage).execute()
                } else if (account.isTeacher) {
                    val selectedSections = ArrayList<String>()
                    for (section in account.sections) {
                        selectedSections.add(section.id)
                    }
                    response = Global.getInstance().apiClient.getNewsFeedSection(selectedSections, currentPage).execute()
                } else {
                    response = Global.getInstance().apiClient.getNewsFeedSchool(scopeid, currentPage).execute()
                }

                if (response.isSuccessful) {
                    if (response.body() != null) {
                        return response.body()
                    }
                }
            } catch (exc: Throwable) {
                Log.e("Error loading nf", exc.message.toString())

            }
        }
        return null
    }

    /**
     * The news id is sent as a string. The result is the position on success and -1 otherwise.
     */
    fun deletePost(id: Int, position: Int): Int {
        val response: Response<JsonElement> = Global.getInstance().restClient.deleteNews(id.toString()).execute()
        return if (response.isSuccessful) position else -1
    }
}
