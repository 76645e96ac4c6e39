/*
 * Declares the HTTP endpoints the app calls as a Retrofit service interface: each method maps to a
 * relative script path that resolves against the base URL the Retrofit instance is built with, and
 * returns a Call that does nothing until executed or enqueued. Parameters travel in three ways:
 * @Query values are appended to the URL, even on POST; @Field values form a URL-encoded body under
 * @FormUrlEncoded; @Part values form a multipart body under @Multipart. Typed lists are decoded by
 * the configured converter, while ResponseBody hands the raw body to the caller to parse.
 */
package com.telvira.xiaojuzi.webService.RestApi;

import com.google.gson.JsonArray;
import com.telvira.xiaojuzi.event.Events;
import com.telvira.xiaojuzi.model.APIServiceResponse;
import com.telvira.xiaojuzi.model.AddEventResponse;
import com.telvira.xiaojuzi.model.AnnouncePojo;
import com.telvira.xiaojuzi.model.Announcement;
import com.telvira.xiaojuzi.model.Banners;
import com.telvira.xiaojuzi.model.EducationPojo;
import com.telvira.xiaojuzi.model.EventsPojo;
import com.telvira.xiaojuzi.model.FilesPojo;
import com.telvira.xiaojuzi.model.FolderPojo;
import com.telvira.xiaojuzi.model.GetEventResponse;
import com.telvira.xiaojuzi.model.NewsDetailObject;
import com.telvira.xiaojuzi.model.NotificationPojo;
import com.telvira.xiaojuzi.model.PromotionDetailPojo;
import com.telvira.xiaojuzi.model.PromotionsPojo;
import com.telvira.xiaojuzi.model.RegisteredEventsPojo;
import com.telvira.xiaojuzi.model.SpecificEventPojo;
import com.telvira.xiaojuzi.model.SpecificFiles;
import com.telvira.xiaojuzi.model.Team;
import com.telvira.xiaojuzi.model.UserDetailResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * A Call instance runs once, so a retry needs a clone or a fresh method call; several scripts are
 * reached by more than one method, differing only in query parameters or in the model the response
 * is decoded into.
 */
public interface ApiInterface {

    //logs in the user with the provided username and password, sent in the request body
    @FormUrlEncoded
    @POST("login.php")
    Call<List<UserDetailResponse>> getLoginDetails(@Field("username") String username, @Field("password") String password);

    /**
     * Sends no parameters and decodes the array into EventsPojo items; getSpecificEvent calls the
     * same script with an id.
     */
    @GET("events.php")
    Call<List<EventsPojo>> getAllEvents();

    /**
     * Served by event-file.php, a different script from the files.php one used by getAllPdfFiles.
     */
    @GET("event-file.php")
    Call<List<FilesPojo>> getAllFiles();

    /**
     * The folder name is URL-encoded into the foldername parameter; getAllAnnouncement calls the
     * same script with the same parameter but decodes into Announcement instead of AnnouncePojo.
     */
    @GET("announcement.php")
    Call<List<AnnouncePojo>> getAllAnnouncementFiles(@Query("foldername") String folderName);

    /**
     * Sends no parameters and decodes every returned folder into FolderPojo.
     */
    @GET("folderlist.php")
    Call<List<FolderPojo>> getAllFolder();

    /**
     * Same script as getPromotionDetail, but without the id parameter and decoded into
     * PromotionsPojo.
     */
    @GET("promotion.php")
    Call<List<PromotionsPojo>> getAllPromotions();

    /**
     * Sends no parameters and decodes the entries into EducationPojo.
     */
    @GET("education.php")
    Call<List<EducationPojo>> getAllEducation();

    /**
     * Typed form of links.php decoded into NotificationPojo; getAllLinkNotificationX reads the
     * same script as raw bytes.
     */
    @GET("links.php")
    Call<List<NotificationPojo>> getAllLinkNotification();

    /**
     * Returns the unparsed body, so the caller must read and close the ResponseBody itself, and
     * its stream can be consumed only once.
     */
    @GET("links.php")
    Call<ResponseBody> getAllLinkNotificationX();

    /**
     * The id is sent as a String in the id parameter, and the reply is still decoded as a list of
     * SpecificEventPojo rather than a single object.
     */
    @GET("events.php")
    Call<List<SpecificEventPojo>> getSpecificEvent(@Query("id") String id);

    /**
     * Uses the foldername filter on files.php and decodes the reply into SpecificFiles.
     */
    @GET("files.php")
    Call<List<SpecificFiles>> getAllPdfFiles(@Query("foldername") String folderName);

    /**
     * Same promotion.php script as getAllPromotions, narrowed by id and decoded into
     * PromotionDetailPojo.
     */
    @GET("promotion.php")
    Call<List<PromotionDetailPojo>> getPromotionDetail(@Query("id") String id);

    /**
     * Sends no parameters and decodes the reply into Banners.
     */
    @GET("banners.php")
    Call<List<Banners>> getAllBanners();


    /**
     * Get the user registered events with month and year from backend by using below api
     */
    @GET("user-events.php")
    Call<List<GetEventResponse>> getEvents(@Query("userid") String userId, @Query("month") String month, @Query("year") String year);

    /**
     * Add a user event with title, location and dates by using below api
     */
    @POST("user-events.php")
    Call<List<AddEventResponse>> addEvent(
            @Query("userid") String userId, @Query("title") String title, @Query("location") String location, @Query("eventdate") String eventDate,
            @Query("enddate") String endDate
    );

    /**
     * Update a user event with title, location and dates by using below api
     */
    @POST("edit-userevents.php")
    Call<List<AddEventResponse>> updateEvent(
            @Query("usereventid") String userEventId, @Query("title") String title, @Query("location") String location, @Query("eventdate") String eventDate,
            @Query("enddate") String endDate
    );

    /**
     * Get the user already registered events from backend by using below api
     */
    @GET("registeredevents.php")
    Call<List<RegisteredEventsPojo>> getRegisteredEvents(@Query("userid") String userId);

    /**
     * Register the user in events
     */
    @POST("joinedusers.php")
    Call<List<APIServiceResponse>> registerEvent(@Query("userid") String userId, @Query("eventid") String eventId, @Query("joindate") String joinDate);


    /**
     * delete event from user profile by using below api
     */
    @POST("edit-userevents.php")
    Call<List<APIServiceResponse>> deleteEvent(@Query("usereventid") String userEventId, @Query("action") String action);

    /**
     * Same joinedusers.php script as registerEvent; this request carries an action parameter where
     * registerEvent carries joindate.
     */
    @POST("joinedusers.php")
    Call<List<APIServiceResponse>> cancelEvent(@Query("userid") String userId, @Query("eventid") String eventId, @Query("action") String action);

    /**
     * Update the user account details like - name, number and group without an image by using below api
     */
    @POST("edit-userdetails.php")
    Call<List<UserDetailResponse>> editUserDetail(
            @Query("name") String name,
            @Query("phone") String phone,
            @Query("email") String email,
            @Query("userid") String userId,
            @Query("groupId") String groupId,
            @Query("groupName") String groupName);

    /**
     * Update the user account details like - name, number and its image from backend by using below api
     */
    @Multipart
    @POST("edit-userdetails.php")
    Call<List<UserDetailResponse>> editUserDetails(
            @Query("name") String name,
            @Query("phone") String phone,
            @Query("email") String email,
            @Query("userid") String userId,
            @Part MultipartBody.Part image,

            @Query("groupId") String groupId,
            @Query("groupName") String groupName);

    /**
     * reset password using backend by using below api
     */
    @FormUrlEncoded
    @POST("reset-password.php")
    Call<List<UserDetailResponse>> resetPassword(@Query("userid") String userId, @Field("oldpassword") String oldPassword, @Field("newpassword") String newPassword);


    /**
     * The latest parameter selects this form of announcement.php, and a null value makes Retrofit
     * drop the parameter from the URL entirely.
     */
    @GET("announcement.php")
    Call<List<Announcement>> getLatestAnnouncement(@Query("latest") String latest);

    /**
     * Shares path and response type with getLatestAnnouncement but sends foldername instead of
     * latest.
     */
    @GET("announcement.php")
    Call<List<Announcement>> getAllAnnouncement(@Query("foldername") String folderName);


    /**
     * Creating User with details like - email address , number with its group name from backend by using below api
     */

    @Multipart
    @POST("userdetails.php")
    Call<ResponseBody> userDetails(
            @Part("name") RequestBody name,
            @Part("phone") RequestBody phone,
            @Part("email") RequestBody email,
            @Part("password") RequestBody password,
            @Part("groupName") RequestBody groupName,
            @Part("groupId") RequestBody groupId,
            @Part("login_type") RequestBody loginType,
            @Part("hashsquare") RequestBody hashSquare,
            @Part("Pgene_id_unie") RequestBody pgeneIdUnie,
            @Part("Pgene_id_unih") RequestBody pgeneIdUnih,
            @Part MultipartBody.Part image);


    /**
     * Unlike userDetails, every text value here goes into the URL query string and only the image
     * travels as a multipart part; the reply is decoded into APIServiceResponse lists rather than
     * returned raw.
     */
    @Multipart
    @POST("userdetails.php")
    Call<List<APIServiceResponse>> userDetailsxxx(
            @Query("name") String name,
            @Query("phone") String phone,
            @Query("email") String email,
            @Query("password") String password,
            @Query("groupName") String groupName,
            @Query("groupId") String groupId,
            @Query("login_type") String loginType,
            @Query("hashsquare") String hashSquare,
            @Query("Pgene_id_unie") String pgeneIdUnie,
            @Query("Pgene_id_unih") String pgeneIdUnih,
            @Part MultipartBody.Part image);


    /**
     * Declared the same way as userDetailsxxx, with the same script, query parameters, image part
     * and response type.
     */
    @Multipart
    @POST("userdetails.php")
    Call<List<APIServiceResponse>> userDetailsx(
            @Query("name") String name,
            @Query("phone") String phone,
            @Query("email") String email,
            @Query("password") String password,
            @Query("groupName") String groupName,
            @Query("groupId") String groupId,
            @Query("login_type") String loginType,
            @Query("hashsquare") String hashSquare,
            @Query("Pgene_id_unie") String pgeneIdUnie,
            @Query("Pgene_id_unih") String pgeneIdUnih,
            @Part MultipartBody.Part image);


    /**
     * Upload the user profile image by using below api
     */
    @Multipart
    @POST("edit-userdetails.php")
    Call<List<APIServiceResponse>> profileImage(@Query("userid") int id, @Part MultipartBody.Part image);

    /**
     * Request a forgotten password for the given username by using below api
     */
    @POST("forget-password.php")
    Call<JsonArray> forgotPwd(@Query("username") String username);

    /**
     * Send token to backend
     */
    @POST("tokens.php")
    Call<JsonArray> sendToken(@Query("userid") String userId, @Query("devicetoken") String deviceToken, @Query("devicetype") String deviceType);

    /**
     * Every value, including the free-text message and address, is URL-encoded into the query
     * string rather than sent in a body.
     */
    @POST("contact.php")
    Call<List<APIServiceResponse>> contackUs(@Query("userid") String userId,
                                             @Query("message") String message,
                                             @Query("company") String company,
                                             @Query("address") String address,
                                             @Query("phone") String phone,
                                             @Query("company_id") String companyId,
                                             @Query("groupName") String groupName,
                                             @Query("groupId") String groupId);

    /**
     * Issued as a POST with no parameters; the list is decoded into Events objects from the event
     * package rather than a model class.
     */
    @POST("news.php")
    Call<List<Events>> getAllNews();

    /**
     * Same news.php script as getAllNews, narrowed by id and decoded into NewsDetailObject items.
     */
    @POST("news.php")
    Call<List<NewsDetailObject>> getNews(@Query("id") String id);

    /**
     * The user id travels as a named multipart part, so the caller has to wrap the string in a
     * RequestBody first; the count comes back raw for manual parsing.
     */
    @Multipart
    @POST("notification-count.php")
    Call<ResponseBody> getNotificCount(@Part("user_id") RequestBody user_id);


    /**
     * Calls news.php again, filtered by cate_id, with the body returned raw instead of decoded.
     */
    @POST("news.php")
    Call<ResponseBody> getCatyNews(@Query("cate_id") String categoryId);



    /**
     * Sends the search text in the query string, URL-encoded by Retrofit, and returns the raw
     * body.
     */
    @POST("news_search.php")
    Call<ResponseBody> getSearchNews(@Query("search") String search);

    /**
     * A POST with no parameters, decoded into Team items.
     */
    @POST("teams.php")
    Call<List<Team>> getTeams();


    /**
     * A plain GET with no parameters; the body is returned raw for the caller to parse.
     */
    @GET("view_top_news.php")
    Call<ResponseBody> getTopNews();


    /**
     * Requests one user's notifications through the user_id query parameter and returns them raw.
     */
    @POST("view_user_notification.php")
    Call<ResponseBody> getNotificList(@Query("user_id") String userId);


    /**
     * Returns the news category listing raw and sends no parameters.
     */
    @GET("view_news_category.php")
    Call<ResponseBody> getNewsCategory();


    /**
     * Both the user id and the notification id go into the query string of a POST that has an
     * empty body.
     */
    @POST("notification-status-update.php")
    Call<ResponseBody> updateNotficStatus(@Query("user_id") String userId,@Query("id") String id);


    /**
     * A GET with no parameters, unlike getNotificList, which is scoped to one user; the reply is
     * returned raw.
     */
    @GET("view-notification.php")
    Call<ResponseBody> getNotification();



}
