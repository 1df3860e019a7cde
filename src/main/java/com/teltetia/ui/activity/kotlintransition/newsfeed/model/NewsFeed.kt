package com.teltetia.ui.activity.kotlintransition.newsfeed.model

import com.teltetia.data.model.News

/** One page of the news feed. */
class NewsFeed {
    var data: List<News>? = null
}
