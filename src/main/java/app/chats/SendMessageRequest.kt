/*
 * Sends one message to the presenter's chat, using the isImage flag to choose between the image
 * and text endpoints.
 */
package app.chats

import com.dorsatix.android.data.crabapi.response.BaseResponse
import java.io.File

internal class SendMessageRequest(private val isImage: Boolean,
                                  private val presenter: ChatPresenter,
                                  private val content: String) {


    suspend operator fun invoke(): BaseResponse {
        // For an image, content is read as a local file path and wrapped in a File. For text, it
        // is sent unchanged.
        return if (isImage) {
            presenter.chatsApi.sendImageMessage(
                chatId = presenter.chatId,
                uploadedFileUrl = File(content)
            )
        } else {
            presenter.chatsApi.sendTextMessage(
                chatId = presenter.chatId,
                text = content
            )
        }
    }
}
