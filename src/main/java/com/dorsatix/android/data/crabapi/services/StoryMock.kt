/*
 * Plain holder pairing a story's description with its image URL.
 */
package com.dorsatix.android.data.crabapi.services

class StoryMock(
    val description: String,
    val imageUrl: String
)
