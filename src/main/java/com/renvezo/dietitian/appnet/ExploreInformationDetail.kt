/*
 * Serializable data class for an explore item's detail; every field has a default except the three
 * Date fields and fake_like_count, which callers must supply.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable
import java.util.Date

data class ExploreInformationDetail(

	val videoId: String = "",
	val imageId: String = "",
	val videoUrlId: String = "",
	val informationId: String = "",
	val title: String = "",
	val content: String = "",
	val ui: Int = 0,
	val duration: String = "",
	val likeCount: Int = 0,
	val collent: Int = 0,
	val collect: Boolean  =  false,
	val like: Boolean = false,
	val image1: String = "",
	val image_2: String = "",
	val image_3: String = "",
	val image_4: String = "",
	val publisherName: String = "",
	var resourcesUrl: String = "",
	var shareUrl: String = "",
	val publisher: String = "",
	val recommended: Boolean = false,
	val hits: Int = 0,
	val isDeleted: Boolean = false,
	val createdAt: Date,
	val updateAt: Date,
	val deleteAt: Date,
	val fake_like_count:Int,

):Serializable
