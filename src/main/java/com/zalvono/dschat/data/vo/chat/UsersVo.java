/*
 * Response envelope whose data block holds an array of UserVo records.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class UsersVo extends BasicVo {
    public UsersDataVo data;

    public static class UsersDataVo {
        public UserVo[] users;
    }
}
