package cn.dravanor.game.utils

import java.security.MessageDigest

object DravanorUtils {

    /**
     * MD5 of the text followed by the secret, as 32 lowercase hex digits; a null secret counts as
     * empty.
     */
    @JvmStatic
    fun getMessageDigest(text: String, secret: String?): String {
        val bytes = MessageDigest.getInstance("MD5").digest((text + (secret ?: "")).toByteArray(Charsets.UTF_8))
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
