/*
 * Gson fills data from the response's read_users and unread_users JSON keys, each an array of
 * nullable Ints; the lateinit fields throw if read before parsing sets them.
 */
package com.zalvono.dschat.data.vo.chat

import com.google.gson.annotations.SerializedName
import com.zalvono.dschat.data.vo.BasicVo

class ReadStatusVo : BasicVo() {
    class UsersDataVo {
        @SerializedName("read_users")
        lateinit var readUsers: Array<Int?>

        @SerializedName("unread_users")
        lateinit var unreadUsers: Array<Int?>
    }

    lateinit var data: UsersDataVo
}
