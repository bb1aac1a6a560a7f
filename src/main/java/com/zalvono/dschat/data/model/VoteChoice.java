/*
 * Holds one poll option: its id, text, vote count and the ids of the users who chose it. addUser
 * and removeUser change the voter list and the count together, so the count moves only when the
 * list does. The count itself comes from the builder and is never recomputed from the voters.
 */
package com.zalvono.dschat.data.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class VoteChoice {

    private String id;
    private String text;
    private int count;
    private List<Integer> voters;

    public VoteChoice(Builder builder) {
        id = builder.id;
        text = builder.text;
        count = builder.count;
        voters = builder.voters;
        // A missing voter list becomes an empty, modifiable list, so addUser and removeUser always
        // have a list to work on after construction.
        if(voters == null) voters = new ArrayList<>();
    }

    public String id() {
        return id;
    }

    public String text() {
        return text;
    }

    public int count() {
        return count;
    }

    /**
     * Replaces the list reference and leaves count unchanged.
     */
    public void setVoters(List<Integer> voters) {
        this.voters = voters;
    }

    public List<Integer> voters() {
        return voters;
    }

    /**
     * Appends even when the id is already present, counting it once more.
     */
    public void addUser(int userId) {
        voters.add(userId);
        count++;
    }

    public boolean removeUser(int userId) {
        // The cast to Integer selects List.remove(Object), which deletes the first matching id;
        // without it, remove(int) would treat userId as a position.
        if (voters.remove((Integer) userId)) {
            count--;
            return true;
        }
        return false;
    }

    public static class Builder {

        private String id;
        private String text;
        private int count;
        private List<Integer> voters;

        public Builder() {

        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder count(int count) {

            this.count = count;
            return this;
        }

        /**
         * Supplies the voter list; the constructor turns null into an empty list.
         */
        public Builder userIds(List<Integer> voters) {
            this.voters = voters;
            return this;
        }

        public VoteChoice build() {
            return new VoteChoice(this);
        }

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof VoteChoice)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        VoteChoice rhs = (VoteChoice) obj;
        // Voters are compared in list order, so the same ids in a different order make two choices
        // unequal.
        return new EqualsBuilder()
                .append(id, rhs.id)
                .append(text, rhs.text)
                .append(count, rhs.count)
                .append(voters.toArray(), rhs.voters.toArray())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31) // two prime numbers
                .append(id)
                .append(text)
                .append(count)
                .append(voters)
                .toHashCode();
    }


}
