/*
 * Retrofit interface for three multipart POST calls, each resolved against the client's base URL.
 * Two target add-post.php and send post fields plus one file part; the third targets add-topic.php
 * with topic fields and two file parts. Named text fields go as RequestBody parts, while each
 * MultipartBody.Part carries its own form name and filename. Every call returns the raw
 * ResponseBody, leaving parsing to the caller.
 */
package com.telvira.xiaojuzi.forum;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UserClient {

    //image post upload
    @Multipart
    @POST("add-post.php")
    Call<ResponseBody> uploadImageFiles(
            @Part("topic_id") RequestBody topicId,
            @Part("post_title") RequestBody postTitle,
            @Part("description") RequestBody description,
            @Part("post_type") RequestBody postType,
            @Part("posted_by") RequestBody postedBy,
            @Part("link") RequestBody link,
            @Part MultipartBody.Part file1
    );

    /**
     * Both file parts travel in one request, in argument order.
     */
    @Multipart
    @POST("add-topic.php")
    Call<ResponseBody> uploadMultipleFiles(
            @Part("topic_title") RequestBody topicTitle,
            @Part("topic_name") RequestBody topicName,
            @Part("description") RequestBody description,
            @Part("created_by") RequestBody createdBy,
            @Part MultipartBody.Part file1,
            @Part MultipartBody.Part file2
    );


    //video post upload
    @Multipart
    @POST("add-post.php")
    Call<ResponseBody> uploadVideoFiles(
            @Part("topic_id") RequestBody topicId,
            @Part("post_title") RequestBody postTitle,
            @Part("description") RequestBody description,
            @Part("post_type") RequestBody postType,
            @Part("posted_by") RequestBody postedBy,
            @Part("link") RequestBody link,
            @Part MultipartBody.Part file1
    );

}
