/*
 * Declares the server endpoints as a Retrofit interface that RestAPI turns into a working client,
 * with each path resolved against the base URL set there. Requests use three encodings:
 * @FormUrlEncoded methods send string fields as a form, @Body methods send a model that Gson
 * serializes to JSON, and @Multipart methods send RequestBody parts, sometimes with a file part.
 * Methods returning Observable go through the RxJava 2 adapter and yield typed response models.
 * Methods returning Call<JsonObject> give raw JSON and send nothing until the caller executes or
 * enqueues the call.
 */
package com.telmelio.luminousnewheights.networking

import com.telmelio.luminousnewheights.model.CaptureInfoModel
import com.telmelio.luminousnewheights.model.GetImagesModel
import com.telmelio.luminousnewheights.model.LoginModel
import com.telmelio.luminousnewheights.model.UpdateUserProfileModel
import com.telmelio.luminousnewheights.model.VersionCheckModel
import com.telmelio.luminousnewheights.responsemodel.CaptureInfoResponse
import com.telmelio.luminousnewheights.responsemodel.ContactSerachResponse
import com.telmelio.luminousnewheights.responsemodel.DeleteCommentResponse
import com.telmelio.luminousnewheights.responsemodel.DeleteFeedResponse
import com.telmelio.luminousnewheights.responsemodel.FeedResponse
import com.telmelio.luminousnewheights.responsemodel.HomeDataResponse
import com.telmelio.luminousnewheights.responsemodel.LikeFeedResponse
import com.telmelio.luminousnewheights.responsemodel.LoginResponse
import com.telmelio.luminousnewheights.responsemodel.PollquestionResponse
import com.telmelio.luminousnewheights.responsemodel.PostCommentResponse
import com.telmelio.luminousnewheights.responsemodel.PostFeedResponse
import com.telmelio.luminousnewheights.responsemodel.ProfileResponse
import com.telmelio.luminousnewheights.responsemodel.ScheduleResponse
import com.telmelio.luminousnewheights.responsemodel.SpeakerResponse
import com.telmelio.luminousnewheights.responsemodel.SubmitpollResponse
import com.telmelio.luminousnewheights.responsemodel.UpdateProfileResponse
import com.telmelio.luminousnewheights.responsemodel.ViewPostResponse
import com.google.gson.JsonObject

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface RedditApi {

    @FormUrlEncoded
    @POST("home")
    @JvmSuppressWildcards
    fun homedata(@Field("device_id") device_id: String): Observable<HomeDataResponse>

    /**
     * Shares the updateprofile path with updateProfilewithimage; this variant sends no file, only
     * UpdateUserProfileModel as a JSON body.
     */
    @POST("updateprofile")
    @JvmSuppressWildcards
    fun updateProfile(
            @Body updateUserProfileModel: UpdateUserProfileModel): Observable<UpdateProfileResponse>

    /**
     * Each text value is its own named part, but file has no name in the annotation, so the
     * MultipartBody.Part itself must supply its form name and filename in its Content-Disposition
     * header.
     */
    @Multipart
    @POST("updateprofile")
    @JvmSuppressWildcards
    fun updateProfilewithimage(@Part("name") name: RequestBody, @Part("number") number: RequestBody,
                               @Part("mail") mail: RequestBody,
                               @Part("designation") designation: RequestBody, @Part("organization") organization: RequestBody,
                               @Part("reg_id") reg_id: RequestBody, @Part file: MultipartBody.Part): Observable<UpdateProfileResponse>


    /**
     * post_feed is the only part here; postEventimage posts to the same addpost path and adds a
     * file part.
     */
    @Multipart
    @POST("addpost")
    @JvmSuppressWildcards
    fun postEvent(@Part("post_feed") post_content: RequestBody): Observable<PostFeedResponse>

    @POST("login")
    @JvmSuppressWildcards
    fun login(
            @Body loginModel: LoginModel): Observable<LoginResponse>

    @Multipart
    @POST("addpost")
    @JvmSuppressWildcards
    fun postEventimage(@Part("post_feed") post_content: RequestBody, @Part file: MultipartBody.Part): Observable<PostFeedResponse>

    /**
     * Liking, commenting, fetching, deleting and viewing all identify the post through the post_id
     * form field.
     */
    @FormUrlEncoded
    @POST("postlike")
    @JvmSuppressWildcards
    fun postLike(@Field("post_id") id: String): Observable<LikeFeedResponse>

    @FormUrlEncoded
    @POST("postcomment")
    @JvmSuppressWildcards
    fun postComment(@Field("post_id") post_id: String, @Field("post_comment") post_comment: String): Observable<PostCommentResponse>

    /**
     * The Kotlin parameter is page_id, but the server receives it under the form name post_id
     * given in the annotation.
     */
    @FormUrlEncoded
    @POST("getpost")
    @JvmSuppressWildcards
    fun getPost(@Field("post_id") page_id: String): Observable<FeedResponse>

    @FormUrlEncoded
    @POST("deletepost")
    @JvmSuppressWildcards
    fun postdelete(@Field("post_id") id: String): Observable<DeleteFeedResponse>

    /**
     * Needs both the post_id and the c_id form fields in one request.
     */
    @FormUrlEncoded
    @POST("commentdelete")
    @JvmSuppressWildcards
    fun deletecomment(@Field("post_id") id: String, @Field("c_id") c_id: String): Observable<DeleteCommentResponse>

    @FormUrlEncoded
    @POST("viewpost")
    @JvmSuppressWildcards
    fun viewPost(@Field("post_id") post_id: String): Observable<ViewPostResponse>

    /**
     * getalbums, getsponsors, getconversations and gettnc take no parameters and return a Call of
     * raw JsonObject that the caller parses itself.
     */
    @GET("getalbums")
    @JvmSuppressWildcards
    fun getAlbum(): Call<JsonObject>

    /**
     * Uses POST, with GetImagesModel serialized by Gson as the JSON body.
     */
    @POST("getimages")
    @JvmSuppressWildcards
    fun getImages(@Body getImagesModel: GetImagesModel): Call<JsonObject>

    @GET("getsponsors")
    @JvmSuppressWildcards
    fun getallSponsers(): Call<JsonObject>

    @GET("getschedule")
    @JvmSuppressWildcards
    fun getSchedule(): Observable<ScheduleResponse>

    @FormUrlEncoded
    @POST("getspeakers")
    @JvmSuppressWildcards
    fun getspeakers(@Field("s_id") s_id: String): Observable<SpeakerResponse>

    @POST("captureinfo")
    @JvmSuppressWildcards
    fun CaptureInfo(@Body captureInfoModel: CaptureInfoModel): Observable<CaptureInfoResponse>

    @FormUrlEncoded
    @POST("getprofile")
    @JvmSuppressWildcards
    fun getProfile(@Field("user_id") user_id: String): Observable<ProfileResponse>

    /**
     * The reply stays an untyped JsonObject; the request body carries VersionCheckModel's
     * device_os, app_version and os_version keys.
     */
    @POST("versioncheck")
    @JvmSuppressWildcards
    fun versionCheck(@Body versionCheckModel: VersionCheckModel): Call<JsonObject>

    @GET("getconversations")
    @JvmSuppressWildcards
    fun getConversation(): Call<JsonObject>

    /**
     * Both msg_with and last_msg_id are strings, so the caller must convert any numeric ids before
     * the call.
     */
    @FormUrlEncoded
    @POST("getmessage")
    @JvmSuppressWildcards
    fun getAllMesages(@Field("msg_with") msg_with: String, @Field("last_msg_id") last_msg_id: String): Call<JsonObject>

    @FormUrlEncoded
    @POST("messagesend")
    @JvmSuppressWildcards
    fun sendMessage(@Field("d_id") d_id: String, @Field("message") message: String): Call<JsonObject>

    @FormUrlEncoded
    @POST("searchmyteam")
    @JvmSuppressWildcards
    fun getAllContacts(@Field("search_field") search_field: String): Observable<ContactSerachResponse>

    @GET("gettnc")
    @JvmSuppressWildcards
    fun getTC(): Call<JsonObject>


    @FormUrlEncoded
    @POST("revisedpollquestion")
    @JvmSuppressWildcards
    fun pollquestion(@Field("device_id") device_id: String): Observable<PollquestionResponse>



    /**
     * Sends the same device_id field as pollquestion, plus ques_id and option_id.
     */
    @FormUrlEncoded
    @POST("revisedsubmitpoll")
    @JvmSuppressWildcards
    fun submitpoll(@Field("device_id") device_id: String,@Field("ques_id") ques_id: String,@Field("option_id") option_id: String): Observable<SubmitpollResponse>
}
