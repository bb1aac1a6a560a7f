/*
 * Constant aliases from the short view-field names used in annotations to the app's R.id values,
 * grouped in a nested id class. Both classes only hold constants, and their private constructors
 * keep anyone from creating an instance.
 */
package com.zalvono.dschat;

/**
 * Id aliases for the {@code @BindView(R2.id.x)} annotations in ChannelFragment. Annotation values
 * must be constants, so each alias is the app id that ChannelFragment$$ViewBinder binds to the same
 * field.
 */
public final class R2 {
  /**
   * Private constructor: R2 only serves as the holder of the nested id class.
   */
  private R2() {}

  public static final class id {
    private id() {}

    /**
     * Many aliases point at ids with other names, for example bar_typing at typing_layout and
     * iv_mention at keyboard, so when renaming a layout id, search by the R.id name rather than by
     * the alias.
     */
    public static final int bar_typing = R.id.typing_layout;
    public static final int dots = R.id.dots;
    public static final int et_message = R.id.message;
    public static final int fl_connect_status = R.id.connect_layout;
    public static final int iv_camera = R.id.camera;
    public static final int iv_connect_status = R.id.connect_image;
    public static final int iv_file = R.id.file;
    public static final int iv_mention = R.id.keyboard;
    public static final int iv_new_post = R.id.toast_new_post_icon;
    public static final int iv_photo = R.id.photo;
    public static final int iv_record = R.id.record;
    public static final int iv_record_voice = R.id.voice_record;
    public static final int iv_refresh = R.id.refresh;
    public static final int iv_schedule_send = R.id.schedule_send;
    public static final int iv_send = R.id.send;
    public static final int iv_sticker = R.id.sticker;
    public static final int iv_video = R.id.video;
    public static final int iv_vote = R.id.vote;
    /**
     * rl_no_connection and tv_connection map to the generic status and status_text ids; renaming
     * those ids in a layout moves these bindings too.
     */
    public static final int rl_no_connection = R.id.status;
    public static final int rv_channel = R.id.recycler_view;
    public static final int tv_connection = R.id.status_text;
    /**
     * tv_state, tv_state_action and v_complete all map to job_done ids, so changes to that layout
     * block touch all three.
     */
    public static final int tv_state = R.id.job_done_text;
    public static final int tv_state_action = R.id.job_done_jump_view;
    public static final int tv_typing = R.id.typing;
    public static final int v_complete = R.id.job_done_view;
    public static final int v_left_split_line = R.id.left_split_line;
    public static final int v_new_post = R.id.toast_new_post;
    public static final int v_new_post_text = R.id.toast_new_post_text;
    public static final int v_right_split_line = R.id.right_split_line;
  }
}
