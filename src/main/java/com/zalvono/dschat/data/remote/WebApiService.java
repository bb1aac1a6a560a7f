/*
 * Declares each chat web API call as a Retrofit POST to webapi/{path}, where path picks the script
 * on the server. Form calls list their fields in parameter order, while calls that take a syno.*
 * request object have it turned into a form by SynoConverterFactory.toFormBody from its
 * annotations. Creator.newService joins a caller's OkHttpClient and base URL with that converter
 * and the RxJava call adapter. Replies are read by Gson into the declared Vo type, so the Java
 * method name itself never reaches the server; only the api, method and version values do.
 */
package com.zalvono.dschat.data.remote;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalvono.dschat.data.vo.BasicVo;
import com.zalvono.dschat.data.vo.CompoundVo;
import com.zalvono.dschat.data.vo.EncryptVo;
import com.zalvono.dschat.data.vo.GuestAccountVo;
import com.zalvono.dschat.data.vo.LoginVo;
import com.zalvono.dschat.data.vo.QueryVo;
import com.zalvono.dschat.data.vo.SasKeyExchangeVo;
import com.zalvono.dschat.data.vo.chat.AclVo;
import com.zalvono.dschat.data.vo.chat.AdminSettingVo;
import com.zalvono.dschat.data.vo.chat.AnonymousVo;
import com.zalvono.dschat.data.vo.chat.ApiPostVo;
import com.zalvono.dschat.data.vo.chat.ArchivesVo;
import com.zalvono.dschat.data.vo.chat.BlockedChatBotVo;
import com.zalvono.dschat.data.vo.chat.ChannelHashtagsVo;
import com.zalvono.dschat.data.vo.chat.ChannelPreferenceVo;
import com.zalvono.dschat.data.vo.chat.ChannelSingleVo;
import com.zalvono.dschat.data.vo.chat.ChannelViewCommentAtVo;
import com.zalvono.dschat.data.vo.chat.ChannelViewVo;
import com.zalvono.dschat.data.vo.chat.ChannelsVo;
import com.zalvono.dschat.data.vo.chat.CreateSchedulePostVo;
import com.zalvono.dschat.data.vo.chat.CreateVoteOptionVo;
import com.zalvono.dschat.data.vo.chat.ListEditableVo;
import com.zalvono.dschat.data.vo.chat.MembersVo;
import com.zalvono.dschat.data.vo.chat.MyChannelVo;
import com.zalvono.dschat.data.vo.chat.MyUserLoginVo;
import com.zalvono.dschat.data.vo.chat.MyUserVo;
import com.zalvono.dschat.data.vo.chat.NamedVo;
import com.zalvono.dschat.data.vo.chat.PostsVo;
import com.zalvono.dschat.data.vo.chat.PreferencesVo;
import com.zalvono.dschat.data.vo.chat.ReadStatusVo;
import com.zalvono.dschat.data.vo.chat.ReminderVo;
import com.zalvono.dschat.data.vo.chat.SchedulePostsVo;
import com.zalvono.dschat.data.vo.chat.SearchVo;
import com.zalvono.dschat.data.vo.chat.StickersVo;
import com.zalvono.dschat.data.vo.chat.UsersVo;
import com.zalvono.dschat.data.vo.chat.VoteChoicesVo;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;
import syno.annotation.Api;
import syno.annotation.Method;
import syno.annotation.Param;
import syno.annotation.ParamMap;
import syno.annotation.RequestFormat;
import syno.annotation.Version;
import syno.api.Auth;
import syno.api.Encryption;
import syno.api.Info;
import syno.chat.admin.Setting;
import syno.chat.channel.Named;
import syno.chat.channel.Preference;

/**
 * Retrofit calls of the chat web API. Each call posts a form to webapi/{path} with the api,
 * method and version fields and its own parameters; JSON-valued parameters are passed in already
 * encoded by the caller. The syno.* request objects are posted as a whole @Body.
 */
public interface WebApiService {
    /**
     * The {path} segment selects the web API script (entry.cgi, auth.cgi, query.cgi, ...).
     */
    String WEBAPI_PATH = "webapi/{path}";

    @POST(WEBAPI_PATH)
    Observable<QueryVo> query(@Path("path") String path, @Body Info info);

    @POST(WEBAPI_PATH)
    Observable<EncryptVo> encrypt(@Path("path") String path, @Body Encryption encryption);

    @POST(WEBAPI_PATH)
    Observable<LoginVo> auth(@Path("path") String path, @Body Auth auth);

    /**
     * Uses the same Auth request type as auth(); which call runs depends only on the values in the
     * object, and the reply is read as a BasicVo.
     */
    @POST(WEBAPI_PATH)
    Observable<BasicVo> logout(@Path("path") String path, @Body Auth auth);

    @POST(WEBAPI_PATH)
    Observable<NamedVo> createNamed(@Path("path") String path, @Body Named named);

    /**
     * Written fully qualified: the request body is syno.chat.Channel, not the app's model Channel.
     */
    @POST(WEBAPI_PATH)
    Observable<BasicVo> starChannel(@Path("path") String path, @Body syno.chat.Channel channel);

    @POST(WEBAPI_PATH)
    Observable<ChannelPreferenceVo> getChannelPreference(@Path("path") String path, @Body Preference preference);

    /**
     * Same route as getChannelPreference; only the reply type differs, read here as a plain
     * BasicVo.
     */
    @POST(WEBAPI_PATH)
    Observable<BasicVo> setChannelPreference(@Path("path") String path, @Body Preference preference);

    /**
     * The Setting body is converted the same way as the other syno.* objects, and the reply is
     * read as AdminSettingVo.
     */
    @POST(WEBAPI_PATH)
    Observable<AdminSettingVo> getAdminSetting(@Path("path") String path, @Body Setting setting);

    /**
     * Unlike the other calls the channel id comes before the version.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ChannelSingleVo> getChannel(@Path("path") String path,
                                           @Field("api") String api,
                                           @Field("method") String method,
                                           @Field("channel_id") int channelId,
                                           @Field("version") int version);

    /**
     * The bot id comes before the version, as the callers pass it.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<MyChannelVo> initiateChatBot(@Path("path") String path,
                                            @Field("api") String api,
                                            @Field("method") String method,
                                            @Field("bot_id") String botId,
                                            @Field("version") int version);

    /**
     * Fields are written in parameter order, so bot_id precedes version here, as in
     * initiateChatBot.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> unsubscribeChatBot(@Path("path") String path,
                                           @Field("api") String api,
                                           @Field("method") String method,
                                           @Field("bot_id") String botId,
                                           @Field("version") int version);

    /**
     * Sends only api, method and version; any error shows up in the BasicVo reply or as a failed
     * Observable.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> checkLink(@Path("path") String path,
                                  @Field("api") String api,
                                  @Field("method") String method,
                                  @Field("version") int version);

    /**
     * Carries no parameters beyond api, method and version.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<MyUserLoginVo> getUserLogin(@Path("path") String path,
                                           @Field("api") String api,
                                           @Field("method") String method,
                                           @Field("version") int version);

    /**
     * The map entries are added after version; Retrofit rejects a null map or a null key or value
     * in it. It differs from the other listUsers only by taking a map.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<CompoundVo> listUsers(@Path("path") String path,
                                     @Field("api") String api,
                                     @Field("method") String method,
                                     @Field("version") int version,
                                     @FieldMap Map<String, String> compoundMap);

    /**
     * user_ids is text the caller has already encoded; Retrofit leaves a null type or user_ids out
     * of the form.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<UsersVo> listUsers(@Path("path") String path,
                                  @Field("api") String api,
                                  @Field("method") String method,
                                  @Field("version") int version,
                                  @Field("type") String type,
                                  @Field("user_ids") String userIds);

    /**
     * channel_id is a primitive int, so it is always sent, even when it is 0.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<MembersVo> getChannelMember(@Path("path") String path,
                                           @Field("api") String api,
                                           @Field("method") String method,
                                           @Field("version") int version,
                                           @Field("channel_id") int channelId);

    /**
     * Same fields as getChannelMember; only the reply type differs.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ChannelHashtagsVo> getChannelHashtag(@Path("path") String path,
                                                    @Field("api") String api,
                                                    @Field("method") String method,
                                                    @Field("version") int version,
                                                    @Field("channel_id") int channelId);

    /**
     * All filters come through the map, so this call itself adds nothing past version.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ChannelsVo> listChannels(@Path("path") String path,
                                        @Field("api") String api,
                                        @Field("method") String method,
                                        @Field("version") int version,
                                        @FieldMap Map<String, String> params);

    /**
     * The compound map carries the batched requests; the combined answer is read as a CompoundVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<CompoundVo> getChannels(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version,
                                       @FieldMap Map<String, String> compoundMap);

    /**
     * conn_id is a String and is omitted when null, while channel_id is always sent.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> enterChannel(@Path("path") String path,
                                     @Field("api") String api,
                                     @Field("method") String method,
                                     @Field("version") int version,
                                     @Field("channel_id") int channelId,
                                     @Field("conn_id") String connId);

    /**
     * Sends user_id, channel_id and channel_key_enc in that order; channel_key_enc is dropped when
     * null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> rescueChannel(@Path("path") String path,
                                      @Field("api") String api,
                                      @Field("method") String method,
                                      @Field("version") int version,
                                      @Field("user_id") int userId,
                                      @Field("channel_id") int channelId,
                                      @Field("channel_key_enc") String channelKeyEnc);

    /**
     * post_id_from and post_id_to are boxed Longs, so either can be left out by passing null; the
     * counts and limit are always sent.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<PostsVo> listImagePosts(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version,
                                       @Field("post_id_from") Long postIdFrom,
                                       @Field("post_id_to") Long postIdTo,
                                       @Field("prev_count") int prevCount,
                                       @Field("next_count") int nextCount,
                                       @Field("limit") int limit,
                                       @Field("has") String has,
                                       @Field("additional") String additional);

    /**
     * has is typed Object, so SynoConverterFactory.stringConverter writes it: strings, numbers and
     * booleans as text, other values such as lists as JSON. post_id and thread_id drop out when
     * null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<PostsVo> listPosts(@Path("path") String path,
                                  @Field("api") String api,
                                  @Field("method") String method,
                                  @Field("version") int version,
                                  @Field("post_id") Long postId,
                                  @Field("thread_id") Long threadId,
                                  @Field("channel_id") int channelId,
                                  @Field("prev_count") int prevCount,
                                  @Field("next_count") int nextCount,
                                  @Field("has") Object has);

    /**
     * Each map entry becomes its own form field; the batched replies come back as one CompoundVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<CompoundVo> fetchMultiplePost(@Path("path") String path,
                                             @Field("api") String api,
                                             @Field("method") String method,
                                             @Field("version") int version,
                                             @FieldMap Map<String, String> requests);

    /**
     * type is the only filter sent and is left out when null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ArchivesVo> listArchives(@Path("path") String path,
                                        @Field("api") String api,
                                        @Field("method") String method,
                                        @Field("version") int version,
                                        @Field("type") String type);

    /**
     * thread_id is boxed so it can be omitted, while is_thread is a primitive and always sent as
     * "true" or "false".
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ApiPostVo> createPost(@Path("path") String path,
                                     @Field("api") String api,
                                     @Field("method") String method,
                                     @Field("version") int version,
                                     @Field("channel_id") int channelId,
                                     @Field("conn_id") String connId,
                                     @Field("thread_id") Long threadId,
                                     @Field("type") String type,
                                     @Field("message") String message,
                                     @Field("is_thread") boolean isThread,
                                     @Field("tmp_post_id") String tmpPostId);

    /**
     * post_id is a primitive long and always sent, while thread_id can be left out with null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ApiPostVo> setPost(@Path("path") String path,
                                  @Field("api") String api,
                                  @Field("method") String method,
                                  @Field("version") int version,
                                  @Field("channel_id") int channelId,
                                  @Field("thread_id") Long threadId,
                                  @Field("post_id") long postId,
                                  @Field("message") String message);

    /**
     * Only the post id is sent beyond api, method and version.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> deletePost(@Path("path") String path,
                                   @Field("api") String api,
                                   @Field("method") String method,
                                   @Field("version") int version,
                                   @Field("post_id") long postId);

    /**
     * Overloaded with the sticker form below; Java picks the form from the argument type, so a
     * call sends emoji or sticker_id, never both.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> setPostReaction(@Path("path") String path,
                                        @Field("api") String api,
                                        @Field("method") String method,
                                        @Field("version") int version,
                                        @Field("post_id") long postId,
                                        @Field("emoji") String emoji);

    /**
     * Sticker form of setPostReaction; sticker_id is an int and always present.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> setPostReaction(@Path("path") String path,
                                        @Field("api") String api,
                                        @Field("method") String method,
                                        @Field("version") int version,
                                        @Field("post_id") long postId,
                                        @Field("sticker_id") int stickerId);

    /**
     * Same emoji or sticker split as setPostReaction, chosen by the type of the last argument.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> deletePostReaction(@Path("path") String path,
                                           @Field("api") String api,
                                           @Field("method") String method,
                                           @Field("version") int version,
                                           @Field("post_id") long postId,
                                           @Field("emoji") String emoji);

    /**
     * Sticker form of deletePostReaction.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> deletePostReaction(@Path("path") String path,
                                           @Field("api") String api,
                                           @Field("method") String method,
                                           @Field("version") int version,
                                           @Field("post_id") long postId,
                                           @Field("sticker_id") int stickerId);

    /**
     * The hashtag is sent as given; the caller decides its exact text.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> deletePostHashtag(@Path("path") String path,
                                          @Field("api") String api,
                                          @Field("method") String method,
                                          @Field("version") int version,
                                          @Field("post_id") long postId,
                                          @Field("hashtag") String hashtag);

    /**
     * Mirror of deletePostHashtag with the same fields.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> setPostHashtag(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version,
                                       @Field("post_id") long postId,
                                       @Field("hashtag") String hashtag);

    /**
     * Only api, method and version are sent; the sticker list comes back in StickersVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<StickersVo> listSticker(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version);

    /**
     * user_ids and channel_key_encs are already-encoded text; this layer does not check that the
     * two line up.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> inviteNamed(@Path("path") String path,
                                    @Field("api") String api,
                                    @Field("method") String method,
                                    @Field("version") int version,
                                    @Field("channel_id") int channelId,
                                    @Field("user_ids") String userIds,
                                    @Field("channel_key_encs") String channelKeyEncs);

    /**
     * encrypted is a primitive boolean, so it is always sent, whereas user_ids and channel_keys
     * drop out when null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<AnonymousVo> initiateAnonymous(@Path("path") String path,
                                              @Field("api") String api,
                                              @Field("method") String method,
                                              @Field("version") int version,
                                              @Field("user_ids") String userIds,
                                              @Field("channel_keys") String channelKeys,
                                              @Field("encrypted") boolean encrypted);

    /**
     * Batched form of initiateAnonymous; the map holds the requests and the answer is a
     * CompoundVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<CompoundVo> initiateMultipleAnonymous(@Path("path") String path,
                                                     @Field("api") String api,
                                                     @Field("method") String method,
                                                     @Field("version") int version,
                                                     @FieldMap Map<String, String> compoundMap);

    /**
     * name and purpose are each left out when null, so one can be sent without the other.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> promoteChannel(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version,
                                       @Field("channel_id") int channelId,
                                       @Field("name") String name,
                                       @Field("purpose") String purpose);

    /**
     * Only channel_id is sent beyond api, method and version.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> archiveChannel(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version,
                                       @Field("channel_id") int channelId);

    /**
     * Unlike close() below, this also sends conn_id, which is dropped when null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> closeChannel(@Path("path") String path,
                                     @Field("api") String api,
                                     @Field("method") String method,
                                     @Field("version") int version,
                                     @Field("channel_id") int channelId,
                                     @Field("conn_id") String connId);

    /**
     * starPost and unstarPost send identical fields; the method string sent tells them apart.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> starPost(@Path("path") String path,
                                 @Field("api") String api,
                                 @Field("method") String method,
                                 @Field("version") int version,
                                 @Field("post_id") long postId);

    /**
     * Same fields as starPost.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> unstarPost(@Path("path") String path,
                                   @Field("api") String api,
                                   @Field("method") String method,
                                   @Field("version") int version,
                                   @Field("post_id") long postId);

    /**
     * stickPost and unStickPost share their fields; only the method string sent differs.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> stickPost(@Path("path") String path,
                                  @Field("api") String api,
                                  @Field("method") String method,
                                  @Field("version") int version,
                                  @Field("post_id") long postId);

    /**
     * Same fields as stickPost.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> unStickPost(@Path("path") String path,
                                    @Field("api") String api,
                                    @Field("method") String method,
                                    @Field("version") int version,
                                    @Field("post_id") long postId);

    /**
     * passphrase is omitted when null, leaving only channel_id.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> joinNamed(@Path("path") String path,
                                  @Field("api") String api,
                                  @Field("method") String method,
                                  @Field("version") int version,
                                  @Field("channel_id") int channelId,
                                  @Field("passphrase") String passphrase);

    /**
     * The map carries one entry per user request; the combined reply is a CompoundVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<CompoundVo> kickUsers(@Path("path") String path,
                                     @Field("api") String api,
                                     @Field("method") String method,
                                     @Field("version") int version,
                                     @FieldMap Map<String, String> compoundMap);

    /**
     * Like kickUsers, all details come through the compound map.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<CompoundVo> setNamed(@Path("path") String path,
                                    @Field("api") String api,
                                    @Field("method") String method,
                                    @Field("version") int version,
                                    @FieldMap Map<String, String> compoundMap);

    /**
     * Sends only channel_id after the common fields.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> disjoin(@Path("path") String path,
                                @Field("api") String api,
                                @Field("method") String method,
                                @Field("version") int version,
                                @Field("channel_id") int channelId);

    /**
     * Same fields as disjoin, without the conn_id that closeChannel sends.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> close(@Path("path") String path,
                              @Field("api") String api,
                              @Field("method") String method,
                              @Field("version") int version,
                              @Field("channel_id") int channelId);

    /**
     * All search options come through the map; the reply is read as SearchVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<SearchVo> search(@Path("path") String path,
                                @Field("api") String api,
                                @Field("method") String method,
                                @Field("version") int version,
                                @FieldMap Map<String, String> searchMap);

    /**
     * channel_id is written before the map entries, which follow in the map's own iteration order.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<SearchVo> listThread(@Path("path") String path,
                                    @Field("api") String api,
                                    @Field("method") String method,
                                    @Field("version") int version,
                                    @Field("channel_id") int channelId,
                                    @FieldMap Map<String, String> searchMap);

    /**
     * subscribe and unsubscribe take one post id each and differ only in the method string sent.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> subscribe(@Path("path") String path,
                                  @Field("api") String api,
                                  @Field("method") String method,
                                  @Field("version") int version,
                                  @Field("post_id") long postId);

    /**
     * Same fields as subscribe.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> unsubscribe(@Path("path") String path,
                                    @Field("api") String api,
                                    @Field("method") String method,
                                    @Field("version") int version,
                                    @Field("post_id") long postId);

    /**
     * Covers the whole channel; viewChannelSingleThread below adds a thread_id.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ChannelViewCommentAtVo> viewChannelAllThreads(@Path("path") String path,
                                                             @Field("api") String api,
                                                             @Field("method") String method,
                                                             @Field("version") int version,
                                                             @Field("channel_id") int channelId,
                                                             @Field("conn_id") String connId);

    /**
     * thread_id is boxed, so passing null sends the same fields as viewChannelAllThreads.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ChannelViewCommentAtVo> viewChannelSingleThread(@Path("path") String path,
                                                               @Field("api") String api,
                                                               @Field("method") String method,
                                                               @Field("version") int version,
                                                               @Field("channel_id") int channelId,
                                                               @Field("thread_id") Long threadId,
                                                               @Field("conn_id") String connId);

    /**
     * Sends one post id; the reply is only checked for success.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> pin(@Path("path") String path,
                            @Field("api") String api,
                            @Field("method") String method,
                            @Field("version") int version,
                            @Field("post_id") long postId);

    /**
     * Carries no parameters beyond api, method and version.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> deletePhoto(@Path("path") String path,
                                    @Field("api") String api,
                                    @Field("method") String method,
                                    @Field("version") int version);

    /**
     * One of three setUser forms chosen by argument list; this one always sends avatar_reset,
     * while nickname, description and email drop out when null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<MyUserVo> setUser(@Path("path") String path,
                                 @Field("api") String api,
                                 @Field("method") String method,
                                 @Field("version") int version,
                                 @Field("nickname") String nickname,
                                 @Field("description") String description,
                                 @Field("email") String email,
                                 @Field("avatar_reset") boolean avatarReset);

    /**
     * Key form of setUser: only public_key and private_key_enc follow version.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<MyUserVo> setUser(@Path("path") String path,
                                 @Field("api") String api,
                                 @Field("method") String method,
                                 @Field("version") int version,
                                 @Field("public_key") String publicKey,
                                 @Field("private_key_enc") String privateKeyEnc);

    /**
     * Description-only form of setUser.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<MyUserVo> setUser(@Path("path") String path,
                                 @Field("api") String api,
                                 @Field("method") String method,
                                 @Field("version") int version,
                                 @Field("description") String description);

    /**
     * The form without conn_id; the overload below adds it.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> changePassword(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version,
                                       @Field("password") String password);

    /**
     * Same as the form above plus conn_id, which is dropped when null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> changePassword(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version,
                                       @Field("password") String password,
                                       @Field("conn_id") String connId);

    /**
     * The short form of updateKey sends only the user's key pair.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> updateKey(@Path("path") String path,
                                  @Field("api") String api,
                                  @Field("method") String method,
                                  @Field("version") int version,
                                  @Field("conn_id") String connId,
                                  @Field("public_key") String publicKey,
                                  @Field("private_key_enc") String privateKeyEnc);

    /**
     * The long form also sends channel and archive ids with their keys as pre-encoded text; any of
     * them may be null and is then left out.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> updateKey(@Path("path") String path,
                                  @Field("api") String api,
                                  @Field("method") String method,
                                  @Field("version") int version,
                                  @Field("conn_id") String connId,
                                  @Field("public_key") String publicKey,
                                  @Field("private_key_enc") String privateKeyEnc,
                                  @Field("channel_ids") String channelIds,
                                  @Field("channel_keys") String channelKeys,
                                  @Field("archive_ids") String archiveIds,
                                  @Field("archive_keys") String archiveKeys);

    /**
     * Sends channel_id and conn_id; the reply is read as ChannelViewVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ChannelViewVo> viewChannel(@Path("path") String path,
                                          @Field("api") String api,
                                          @Field("method") String method,
                                          @Field("version") int version,
                                          @Field("channel_id") int channelId,
                                          @Field("conn_id") String connId);

    /**
     * Channel-wide form; listThreadEditable adds a thread.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ListEditableVo> listEditable(@Path("path") String path,
                                            @Field("api") String api,
                                            @Field("method") String method,
                                            @Field("version") int version,
                                            @Field("channel_id") int channelId);

    /**
     * thread_id is a primitive long here, so it is always sent.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ListEditableVo> listThreadEditable(@Path("path") String path,
                                                  @Field("api") String api,
                                                  @Field("method") String method,
                                                  @Field("version") int version,
                                                  @Field("channel_id") int channelId,
                                                  @Field("thread_id") long threadId);

    /**
     * The Java parameter is snoozeEndTime but it is posted under the field name snooze.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> setUserPreference(@Path("path") String path,
                                          @Field("api") String api,
                                          @Field("method") String method,
                                          @Field("version") int version,
                                          @Field("snooze") long snoozeEndTime);

    /**
     * Only the common fields are sent; preferences come back in PreferencesVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<PreferencesVo> getUserPreference(@Path("path") String path,
                                                @Field("api") String api,
                                                @Field("method") String method,
                                                @Field("version") int version);

    /**
     * enable, start and end are all primitives and always sent, even when turning the schedule
     * off.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> setScheduleSnooze(@Path("path") String path,
                                          @Field("api") String api,
                                          @Field("method") String method,
                                          @Field("version") int version,
                                          @Field("schedule_snooze_enable") boolean enable,
                                          @Field("schedule_snooze_start") int start,
                                          @Field("schedule_snooze_end") int end);

    /**
     * channel_id is a String in this call, unlike the int used elsewhere, and is left out when
     * null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> notifyEncrypt(@Path("path") String path,
                                      @Field("api") String api,
                                      @Field("method") String method,
                                      @Field("version") int version,
                                      @Field("channel_id") String channelId);

    /**
     * Only api, method and version are sent.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<AclVo> fetchAcl(@Path("path") String path,
                               @Field("api") String api,
                               @Field("method") String method,
                               @Field("version") int version);

    /**
     * share_url is sent as given and omitted when null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<GuestAccountVo> queryGuestAccount(@Path("path") String path,
                                                 @Field("api") String api,
                                                 @Field("method") String method,
                                                 @Field("version") int version,
                                                 @Field("share_url") String shareUrl);

    /**
     * target_id is a primitive long and always sent; package_name drops out when null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<SasKeyExchangeVo> sasKeyExchange(@Path("path") String path,
                                                @Field("api") String api,
                                                @Field("method") String method,
                                                @Field("version") int version,
                                                @Field("public_key") String publicKey,
                                                @Field("target_id") long targetId,
                                                @Field("package_name") String packageName);

    /**
     * remind_at is a primitive long, so 0 is still sent.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> setReminder(@Path("path") String path,
                                    @Field("api") String api,
                                    @Field("method") String method,
                                    @Field("version") int version,
                                    @Field("post_id") long postId,
                                    @Field("remind_at") long remindAt);

    /**
     * Sends one post id; the reminder comes back in ReminderVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ReminderVo> getReminder(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version,
                                       @Field("post_id") long postId);

    /**
     * Same fields as getReminder.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> deleteReminder(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version,
                                       @Field("post_id") long postId);

    /**
     * Reminders are listed per channel and read as PostsVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<PostsVo> listReminder(@Path("path") String path,
                                     @Field("api") String api,
                                     @Field("method") String method,
                                     @Field("version") int version,
                                     @Field("channel_id") int channelId);

    /**
     * send_at is a primitive long and always sent; message drops out when null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<CreateSchedulePostVo> createSchedulePost(@Path("path") String path,
                                                        @Field("api") String api,
                                                        @Field("method") String method,
                                                        @Field("version") int version,
                                                        @Field("channel_id") int channelId,
                                                        @Field("message") String message,
                                                        @Field("send_at") long sendAt);

    /**
     * cronjob_id is an int here but a long in deleteSchedulePost; both are written as decimal
     * text, so an id that fits in an int reads the same in either.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> setSchedulePost(@Path("path") String path,
                                        @Field("api") String api,
                                        @Field("method") String method,
                                        @Field("version") int version,
                                        @Field("cronjob_id") int cronjobId,
                                        @Field("message") String message,
                                        @Field("send_at") long sendAt);

    /**
     * The cronjob id is the only field after version.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> deleteSchedulePost(@Path("path") String path,
                                           @Field("api") String api,
                                           @Field("method") String method,
                                           @Field("version") int version,
                                           @Field("cronjob_id") long cronjobId);

    /**
     * Lists by channel; the reply is SchedulePostsVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<SchedulePostsVo> listSchedule(@Path("path") String path,
                                             @Field("api") String api,
                                             @Field("method") String method,
                                             @Field("version") int version,
                                             @Field("channel_id") int channelId);

    /**
     * channel_ids is text the caller has already encoded.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> forwardPost(@Path("path") String path,
                                    @Field("api") String api,
                                    @Field("method") String method,
                                    @Field("version") int version,
                                    @Field("post_id") long postId,
                                    @Field("channel_ids") String channelIds);

    /**
     * Full form of editVote with question and choices; the overload below sends only options.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> editVote(@Path("path") String path,
                                 @Field("api") String api,
                                 @Field("method") String method,
                                 @Field("version") int version,
                                 @Field("channel_id") int channelId,
                                 @Field("post_id") long postId,
                                 @Field("question") String question,
                                 @Field("choices") String choices,
                                 @Field("options") String options);

    /**
     * Options-only form of editVote; Java chooses it by argument count.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> editVote(@Path("path") String path,
                                 @Field("api") String api,
                                 @Field("method") String method,
                                 @Field("version") int version,
                                 @Field("channel_id") int channelId,
                                 @Field("post_id") long postId,
                                 @Field("options") String options);

    /**
     * Sends one post id; choices come back in VoteChoicesVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<VoteChoicesVo> getVoteChoices(@Path("path") String path,
                                             @Field("api") String api,
                                             @Field("method") String method,
                                             @Field("version") int version,
                                             @Field("post_id") long postId);

    /**
     * choice_ids is pre-encoded text and is omitted when null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> vote(@Path("path") String path,
                             @Field("api") String api,
                             @Field("method") String method,
                             @Field("version") int version,
                             @Field("post_id") long postId,
                             @Field("choice_ids") String choiceIds);

    /**
     * text is the new option's wording; the reply is CreateVoteOptionVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<CreateVoteOptionVo> createVoteOption(@Path("path") String path,
                                                    @Field("api") String api,
                                                    @Field("method") String method,
                                                    @Field("version") int version,
                                                    @Field("post_id") long postId,
                                                    @Field("text") String text);

    /**
     * closeVote and deleteVote send the same fields and differ only in the method string.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> closeVote(@Path("path") String path,
                                  @Field("api") String api,
                                  @Field("method") String method,
                                  @Field("version") int version,
                                  @Field("post_id") long postId);

    /**
     * Same fields as closeVote.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> deleteVote(@Path("path") String path,
                                   @Field("api") String api,
                                   @Field("method") String method,
                                   @Field("version") int version,
                                   @Field("post_id") long postId);

    /**
     * Sends one post id; the reply is ReadStatusVo.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ReadStatusVo> fetchReadStatus(@Path("path") String path,
                                             @Field("api") String api,
                                             @Field("method") String method,
                                             @Field("version") int version,
                                             @Field("post_id") long postId);

    /**
     * stick is a primitive int and always sent alongside channel_id and command.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> createSlashCommand(@Path("path") String path,
                                           @Field("api") String api,
                                           @Field("method") String method,
                                           @Field("version") int version,
                                           @Field("channel_id") int channelId,
                                           @Field("command") String command,
                                           @Field("stick") int stick);

    /**
     * type is the only filter and is dropped when null.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<UsersVo> listBots(@Path("path") String path,
                                 @Field("api") String api,
                                 @Field("method") String method,
                                 @Field("version") int version,
                                 @Field("type") String type);

    /**
     * Only the common fields are sent.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BlockedChatBotVo> listBlockedChatBots(@Path("path") String path,
                                                     @Field("api") String api,
                                                     @Field("method") String method,
                                                     @Field("version") int version);

    /**
     * actions is text the caller has already encoded.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<BasicVo> triggerChatBotAttachment(@Path("path") String path,
                                                 @Field("api") String api,
                                                 @Field("method") String method,
                                                 @Field("version") int version,
                                                 @Field("post_id") long postId,
                                                 @Field("actions") String actions);

    /**
     * Holds the factory method; nested in the interface, so it is implicitly public and static.
     */
    class Creator {
        public static WebApiService newService(OkHttpClient httpClient, HttpUrl baseUrl) {
            // RxJavaCallAdapterFactory.create() makes each Observable run its request when
            // subscribed, on the subscribing thread.
            return new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(new SynoConverterFactory(new Gson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(WebApiService.class);
        }
    }

    /**
     * Reads replies with Gson, turns syno.* request objects into form bodies and sends the
     * Object-typed fields (lists) as JSON.
     */
    final class SynoConverterFactory extends Converter.Factory {

        private final Gson gson;

        SynoConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            // The adapter is looked up once per reply type, not on every response.
            final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return body -> {
                try {
                    // A JSON error is thrown from here; the finally still closes the body.
                    return adapter.fromJson(body.charStream());
                } finally {
                    body.close();
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Only plain classes carrying @Api are taken; for any other body type this returns
            // null and Retrofit tries its other converters.
            if (!(type instanceof Class) || ((Class<?>) type).getAnnotation(Api.class) == null) {
                return null;
            }
            return value -> toFormBody(value);
        }

        @Override
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Only parameters declared as Object, such as listPosts' has, go through this
            // converter; for other types it returns null and Retrofit's default conversion
            // applies.
            if (type != Object.class) {
                return null;
            }
            // Example: the string abc is sent as abc, not as the quoted "abc" Gson would give,
            // while a list of 1 and 2 becomes [1,2].
            return value -> (value instanceof String || value instanceof Number || value instanceof Boolean)
                    ? value.toString()
                    : gson.toJson(value);
        }

        /**
         * api comes from the class's @Api, method and version from their fields; each non-null
         * @Param is sent under its @SerializedName (or field name), JSON-encoded when the request
         * format is JSON, and each @ParamMap entry as it is.
         */
        private RequestBody toFormBody(Object value) throws IOException {
            // Only fields declared on this class are read; inherited fields are not sent.
            Class<?> clazz = value.getClass();
            FormBody.Builder builder = new FormBody.Builder()
                    .add("api", clazz.getAnnotation(Api.class).value());
            try {
                // Decided in a pass of its own so every @Param field sees the same format,
                // whatever order the fields come in.
                boolean json = false;
                for (java.lang.reflect.Field field : clazz.getDeclaredFields()) {
                    if (field.isAnnotationPresent(RequestFormat.class)) {
                        field.setAccessible(true);
                        // If more than one field carries @RequestFormat, the last one read
                        // decides.
                        json = RequestFormat.FORMAT_JSON.equals(field.get(value));
                    }
                }
                // getDeclaredFields gives no fixed order, so the order of form fields after api is
                // not guaranteed.
                for (java.lang.reflect.Field field : clazz.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    // Needed to read private fields; the access check is turned off for this Field
                    // object only.
                    field.setAccessible(true);
                    Object fieldValue = field.get(value);
                    // A null field is left out entirely, so an unset optional parameter is never
                    // sent.
                    if (fieldValue == null) {
                        continue;
                    }
                    if (field.isAnnotationPresent(Method.class)) {
                        builder.add("method", fieldValue.toString());
                    } else if (field.isAnnotationPresent(Version.class)) {
                        builder.add("version", fieldValue.toString());
                    } else if (field.isAnnotationPresent(Param.class)) {
                        SerializedName serializedName = field.getAnnotation(SerializedName.class);
                        String name = serializedName != null ? serializedName.value() : field.getName();
                        // Example: with JSON format a String x on an encoded @Param is sent as "x"
                        // with quotes, and a list as [1,2]; otherwise as x and [1, 2].
                        boolean encode = json && field.getAnnotation(Param.class).encoded();
                        builder.add(name, encode ? gson.toJson(fieldValue) : fieldValue.toString());
                    } else if (field.isAnnotationPresent(ParamMap.class)) {
                        // The field must hold a Map; each entry becomes its own form field, sent
                        // as toString text.
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) fieldValue).entrySet()) {
                            // Entries with a null key or value are skipped rather than sent.
                            if (entry.getKey() != null && entry.getValue() != null) {
                                builder.add(entry.getKey().toString(), entry.getValue().toString());
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                // Wrapped as an IOException so the failure surfaces as a failed call rather than
                // an unchecked error.
                throw new IOException("Unable to read " + clazz.getName(), e);
            }
            return builder.build();
        }
    }
}
