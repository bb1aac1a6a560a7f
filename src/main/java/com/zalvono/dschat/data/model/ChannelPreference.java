/*
 * Holds one channel's three notification settings, set once through Builder and only read
 * afterwards, since the class has no setters. Channel.getBadgeNumber reads the mute flag to decide
 * whether only mentions are counted.
 */
package com.zalvono.dschat.data.model;

/**
 * A channel's notification settings as the server keeps them per user ("preferences" of a
 * channel). Stored with the channel in the notification_* columns of ChatChannel.
 */
public class ChannelPreference {

    /**
     * Kept as the strings given to the builder; this class neither checks nor converts them.
     */
    private String notificationDesktop;
    private String notificationMobile;
    /**
     * False when the builder never sets it, which Channel treats as not muted.
     */
    private boolean notificationMute;

    public String notificationDesktop() {
        return notificationDesktop;
    }

    public String notificationMobile() {
        return notificationMobile;
    }

    public boolean notificationMute() {
        return notificationMute;
    }

    private ChannelPreference(Builder builder) {
        notificationDesktop = builder.notificationDesktop;
        notificationMobile = builder.notificationMobile;
        notificationMute = builder.notificationMute;
    }

    public static class Builder {

        private String notificationDesktop;
        private String notificationMobile;
        private boolean notificationMute;

        public Builder() {
        }

        public ChannelPreference.Builder notificationDesktop(String notificationDesktop) {
            this.notificationDesktop = notificationDesktop;
            return this;
        }

        public ChannelPreference.Builder notificationMobile(String notificationMobile) {
            this.notificationMobile = notificationMobile;
            return this;
        }

        public ChannelPreference.Builder notificationMute(boolean notificationMute) {
            this.notificationMute = notificationMute;
            return this;
        }

        public ChannelPreference build() {
            return new ChannelPreference(this);
        }
    }
}
