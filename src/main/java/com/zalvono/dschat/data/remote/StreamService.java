/*
 * Describes HTTP endpoints as a Retrofit interface whose methods return RxJava 1 Observables of
 * raw ResponseBody. Creator turns the interface into a working service for a given OkHttp client
 * and base URL. Four methods share the "webapi/{path}" template: the caller picks the script
 * through path, and the API name, method and version through form or query fields. getSticker uses
 * its own "sc/stickers" path.
 */
package com.zalvono.dschat.data.remote;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface StreamService {
    String WEBAPI_PATH = "webapi/{path}";

    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ResponseBody> getFile(@Path("path") String path,
                                     @Field("api") String api,
                                     @Field("method") String method,
                                     @Field("version") int version,
                                     @Field("post_id") long postId);

    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ResponseBody> thumbnail(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version,
                                       @Field("post_id") long postId,
                                       @Field("type") String type);

    /**
     * A GET that sends the same kind of values in the URL query string instead, including the
     * target url, which Retrofit percent-encodes.
     */
    @GET("webapi/{path}")
    Observable<ResponseBody> og(@Path("path") String path,
                                @Query("api") String api,
                                @Query("method") String method,
                                @Query("version") int version,
                                @Query("post_id") long postId,
                                @Query("url") String url);

    /**
     * Both path parts come from the arguments: stickerId 12 with size "small" gives
     * sc/stickers/12/small.
     */
    @GET("sc/stickers/{sticker_id}/{size}")
    Observable<ResponseBody> getSticker(@Path("sticker_id") int stickerId, @Path("size") String size);

    /**
     * The "v" field carries the caller's timestamp alongside the user id and type.
     */
    @POST(WEBAPI_PATH)
    @FormUrlEncoded
    Observable<ResponseBody> getAvatar(@Path("path") String path,
                                       @Field("api") String api,
                                       @Field("method") String method,
                                       @Field("version") int version,
                                       @Field("user_id") int userId,
                                       @Field("type") String type,
                                       @Field("v") long timestamp);

    class Creator {
        /**
         * Retrofit requires the base URL to end in "/". With RxJavaCallAdapterFactory.create(),
         * each request runs when its Observable is subscribed, on the subscribing thread.
         */
        public static StreamService newService(OkHttpClient httpClient, HttpUrl baseUrl) {
            return new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(StreamService.class);
        }
    }
}
