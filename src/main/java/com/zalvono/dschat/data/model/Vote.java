/*
 * Models a poll as a title, an ordered list of VoteChoice entries, VoteOptions and a state string.
 * Vote.Builder turns VoteChoiceVo and VoteOptionsVo data into model objects. voteFor and unVotefor
 * then edit the choices in place, adding or removing a user id together with its tally. When the
 * options allow only one choice, voteFor first withdraws the user's earlier vote.
 */
package com.zalvono.dschat.data.model;

import com.zalvono.dschat.data.vo.chat.VoteChoiceVo;
import com.zalvono.dschat.data.vo.chat.VoteVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Vote {

    /**
     * isOpen, isClose and isDelete compare state with these exact strings; a null or any other
     * state makes all three false.
     */
    public static final String STATE_OPEN = "open";
    public static final String STATE_CLOSED = "close";
    public static final String STATE_DELETED = "delete";

    private String title;
    private List<VoteChoice> voteChoices;
    private VoteOptions options;
    private String state;

    public Vote(Builder builder){
        title = builder.title;
        voteChoices = builder.voteChoices;
        options = builder.options;
        state = builder.state;
    }

    public String title() {
        return title;
    }

    public List<VoteChoice> voteChoices() {
        return voteChoices;
    }

    public VoteOptions options() {
        return options;
    }

    public String state() {
        return state;
    }

    public boolean isOpen(){
        return STATE_OPEN.equals(state);
    }

    public boolean isClose(){
        return STATE_CLOSED.equals(state);
    }

    public boolean isDelete(){
        return STATE_DELETED.equals(state);
    }

    /**
     * Returns the largest count among the choices, or 0 when the list is empty; e.g. counts 3, 7
     * and 2 give 7. voteChoices must be non-null.
     */
    public int getMaxVoteCount() {
        int maxCount = 0;
        for (VoteChoice choice : voteChoices) {
            if (choice.count() > maxCount) {
                maxCount = choice.count();
            }
        }
        return maxCount;
    }

    /**
     * index must be valid and options must be set. In single-choice mode the loop removes the user
     * from the first choice that holds them and stops, then adds them at index. Example: user 5 on
     * choice 0 votes for choice 2, so choice 0 loses one vote and choice 2 gains one. Voting again
     * for the same choice removes and re-adds the vote, leaving the count unchanged. In multiple
     * mode nothing is removed first.
     */
    public void voteFor(int userId, int index) {
        // Fetched before the removal loop, so a bad index throws before any choice changes.
        VoteChoice choice = voteChoices.get(index);

        if (!options.isMultiple()) {
            for (int i = 0; i < voteChoices.size(); i++) {
                if (unVotefor(userId, i)) {
                    break;
                }
            }
        }
        choice.addUser(userId);
    }

    /**
     * Returns true only if the user was among that choice's voters; in that case the choice's
     * count also drops by one.
     */
    public boolean unVotefor(int userId, int index) {
        VoteChoice choice = voteChoices.get(index);
        return choice.removeUser(userId);
    }


    public static class Builder {

        private String title;
        private List<VoteChoice> voteChoices;
        private VoteOptions options;
        private String state;

        public Builder(){

        }

        public Builder title(String title){
            this.title = title;
            return this;
        }

        public Builder state(String state){
            this.state = state;
            return this;
        }

        /**
         * Always replaces voteChoices with a new list, empty when vos is null. Each choice gets
         * id, text and count but no voters, so its voter list starts empty even when count is
         * above zero.
         */
        public Builder voteChoices(List<VoteChoiceVo> vos){
            voteChoices = new ArrayList<>();
            if(vos == null) return this;

            for(VoteChoiceVo vo: vos){
                VoteChoice choice = new VoteChoice.Builder()
                        .id(vo.id)
                        .text(vo.text)
                        .count(vo.count)
                        .build();
                voteChoices.add(choice);
            }
            return this;
        }

        /**
         * vo must be non-null; its four settings are copied into a new VoteOptions.
         */
        public Builder voteOptions(VoteVo.VoteOptionsVo vo){
            options = new VoteOptions.Builder()
                    .addOption(vo.addOption)
                    .anonymous(vo.anonymous)
                    .expireAt(vo.expireAt)
                    .multiple(vo.multiple)
                    .build();
            return this;
        }

        /**
         * Fields never set stay null; for example, options is null when voteOptions was not
         * called.
         */
        public Vote build(){
            return new Vote(this);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Vote)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        Vote rhs = (Vote) obj;
        // Choices are compared element by element, in list order, through their arrays.
        return new EqualsBuilder()
                .append(title, rhs.title)
                .append(voteChoices.toArray(), rhs.voteChoices.toArray())
                .append(options, rhs.options)
                .append(state, rhs.state)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31) // two prime numbers
                .append(title)
                .append(voteChoices)
                .append(options)
                .append(state)
                .toHashCode();
    }
}
