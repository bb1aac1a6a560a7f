/*
 * Describes a message search filter: channel, sender and mention id lists, has, hashtag and
 * file-type string lists, a keyword, and an after/before time range. Instances come from Builder,
 * whose defaults are empty immutable lists, an empty keyword and zero times, and newBuilder()
 * copies the filter back for editing. Only those nine filter fields are written to a Parcel and
 * used by equals() and hashCode(). The resolved channels, users, mentionUsers and the swiped flag
 * are set afterwards through setters and are lost on newBuilder() or parcelling.
 */
package com.zalvono.dschat.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Query implements Parcelable {

    /**
     * Public and reassignable, so any holder can change a query after build(), including equality
     * and hash results.
     */
    public List<Integer> inChannels;
    public List<Integer> fromUsers;
    public List<String> has;
    public long after;
    public long before;
    public String keyword;
    public List<String> hashtags;
    public List<Integer> mentions;
    public List<String> filetypes;

    /**
     * Set only through the setters below; null after build(), newBuilder() or parcelling.
     */
    public List<Channel> channels;
    public List<User> users;
    public List<User> mentionUsers;
    /**
     * Not parcelled and not compared in equals().
     */
    private boolean swiped;

    /**
     * Shared instance holding the same values as new Builder().build(), so the two are equal; its
     * lists are immutable, so adding to them throws UnsupportedOperationException, and its public
     * fields are shared by every user of EMPTY.
     */
    public static final Query EMPTY = new Builder()
            .inChannels(Collections.<Integer>emptyList())
            .fromUsers(Collections.<Integer>emptyList())
            .has(Collections.<String>emptyList())
            .after(0L)
            .before(0L)
            .keyword("")
            .hashtags(Collections.<String>emptyList())
            .mentions(Collections.<Integer>emptyList())
            .filetypes(Collections.<String>emptyList())
            .build();

    private Query(Builder builder) {
        inChannels = builder.inChannels;
        fromUsers = builder.fromUsers;
        has = builder.has;
        after= builder.after;
        before = builder.before;
        keyword = builder.keyword;
        hashtags = builder.hashtags;
        mentions = builder.mentions;
        filetypes = builder.filetypes;
    }

    public void channels(List<Channel> channels) {
        this.channels = channels;
    }

    public void users(List<User> users) {
        this.users = users;
    }

    public void mention(List<User> mentionUsers) {
        this.mentionUsers = mentionUsers;
    }

    public void swiped(boolean swiped) {
        this.swiped = swiped;
    }

    public boolean swiped() {
        return swiped;
    }

    /**
     * Passes the same list references, so the new query shares them with this one; channels,
     * users, mentionUsers and swiped are not copied.
     */
    public Builder newBuilder() {
        return new Builder()
                .inChannels(inChannels)
                .fromUsers(fromUsers)
                .has(has)
                .after(after)
                .before(before)
                .keyword(keyword)
                .hashtags(hashtags)
                .mentions(mentions)
                .filetypes(filetypes);
    }

    public static class Builder {

        /**
         * Immutable empty lists; a caller who wants to add items must supply its own list.
         */
        private List<Integer> inChannels = Collections.emptyList();
        private List<Integer> fromUsers  = Collections.emptyList();
        private List<String> has         = Collections.emptyList();
        private long after;
        private long before;
        private String keyword = "";
        private List<String> hashtags    = Collections.emptyList();
        private List<Integer> mentions  = Collections.emptyList();
        private List<String> filetypes   = Collections.emptyList();

        public Builder inChannels(List<Integer> inChannels) {
            this.inChannels = inChannels;
            return this;
        }

        public Builder fromUsers(List<Integer> fromUsers) {
            this.fromUsers = fromUsers;
            return this;
        }

        public Builder has(List<String> has) {
            this.has = has;
            return this;
        }

        public Builder after(long after) {
            this.after = after;
            return this;
        }

        public Builder before(long before) {
            this.before = before;
            return this;
        }

        public Builder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder hashtags(List<String> hashtags) {
            this.hashtags = hashtags;
            return this;
        }

        public Builder mentions(List<Integer> mentions) {
            this.mentions = mentions;
            return this;
        }

        public Builder filetypes(List<String> filetypes) {
            this.filetypes = filetypes;
            return this;
        }

        public Query build() {
            return new Query(this);
        }
    }

    /********** Parcelable part **********/

    private Query(Parcel in) {
        // readList fills an existing list, so these three must be mutable lists before reading;
        // values must be read in the exact order writeToParcel writes them.
        inChannels = new ArrayList<>();
        fromUsers  = new ArrayList<>();
        has        = Collections.emptyList();
        hashtags   = Collections.emptyList();
        mentions   = new ArrayList<>();
        filetypes  = Collections.emptyList();
        in.readList(inChannels, null);
        in.readList(fromUsers, null);
        // createStringArrayList builds a new list, replacing the empty value set above.
        has = in.createStringArrayList();
        after = in.readLong();
        before = in.readLong();
        keyword = in.readString();
        hashtags = in.createStringArrayList();
        in.readList(mentions, null);
        filetypes = in.createStringArrayList();
    }

    /**
     * The order here must match the Parcel constructor field by field; reordering either side
     * shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(inChannels);
        dest.writeList(fromUsers);
        dest.writeStringList(has);
        dest.writeLong(after);
        dest.writeLong(before);
        dest.writeString(keyword);
        dest.writeStringList(hashtags);
        dest.writeList(mentions);
        dest.writeStringList(filetypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator the platform uses to rebuild a Query from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<Query> CREATOR = new Parcelable.Creator<Query>() {

        @Override
        public Query createFromParcel(Parcel in) {
            return new Query(in);
        }

        @Override
        public Query[] newArray(int size) {
            return new Query[size];
        }
    };

    /**
     * Lists compare by element, so a parcelled copy holding ArrayLists equals the original holding
     * empty immutable lists.
     */
    @Override
    public boolean equals(Object object) {

        if (!(object instanceof Query)) {
            return false;
        }

        if (object == this) {
            return true;
        }

        Query rhs = (Query) object;

        return new EqualsBuilder()
                .append(inChannels, rhs.inChannels)
                .append(fromUsers, rhs.fromUsers)
                .append(has, rhs.has)
                .append(after, rhs.after)
                .append(before, rhs.before)
                .append(keyword, rhs.keyword)
                .append(hashtags, rhs.hashtags)
                .append(mentions, rhs.mentions)
                .append(filetypes, rhs.filetypes)
                .isEquals();
    }

    /**
     * Uses exactly the nine fields equals() compares, so equal queries always hash alike.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31)
                .append(inChannels)
                .append(fromUsers)
                .append(has)
                .append(after)
                .append(before)
                .append(keyword)
                .append(hashtags)
                .append(mentions)
                .append(filetypes)
                .toHashCode();
    }

}
