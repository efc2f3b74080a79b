/*
 * An immutable chat user exposing id, name and avatar to the chat UI.
 */
package com.dorsatix.android.data.chatapi

import com.stfalcon.chatkit.commons.models.IUser as User

class BaseUser(
    override val id: String,

    override val name: String,

    override val avatar: String
) : User
