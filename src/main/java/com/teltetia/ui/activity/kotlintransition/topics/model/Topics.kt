/*
 * Declares three empty classes with no members or behaviour.
 */
package com.teltetia.ui.activity.kotlintransition.topics.model

class Channel
class ChatMessage
class TopicsScope
