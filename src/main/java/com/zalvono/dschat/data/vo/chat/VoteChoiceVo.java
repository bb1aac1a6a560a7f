/*
 * One vote choice: a string id, its text, a count and a list of voter ids. Nothing here keeps
 * count equal to the size of voters.
 */
package com.zalvono.dschat.data.vo.chat;

import java.util.List;

public class VoteChoiceVo {
    public String id;
    public String text;
    public int count;
    public List<Integer> voters;
}
