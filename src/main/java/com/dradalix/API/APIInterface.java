/*
 * Declares the Retrofit HTTP calls an Android client makes to a web service at fixed .asmx paths,
 * covering shifts, guards, centers, sites, panic alerts, attendance, GPS tracking, geofence
 * checks, facility logins and checkpoint reports. Retrofit builds the implementation from the
 * annotations, turning each parameter into a URL query value or a form-body field. Lookups such as
 * shift, guard and center lists return rx.Observable for subscription, while panic, GPS, login and
 * report calls return Call objects. The interface keeps no state, and its methods are independent
 * of each other.
 */
package com.dradalix.API;

import com.dradalix.model.CaptureImgResponse;
import com.dradalix.model.Center;
import com.dradalix.model.Geofance;
import com.dradalix.model.GrmResponse;
import com.dradalix.model.Guard;
import com.dradalix.model.GuardDataEntryResponse;
import com.dradalix.model.LocationResponse;
import com.dradalix.model.Panic;
import com.dradalix.model.Shift;
import com.dradalix.model.SiteLoginResponse;
import com.dradalix.model.report_response1;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Methods returning rx.Observable need an RxJava 1 call adapter factory on the Retrofit instance
 * that creates this interface, while Call methods send nothing until the caller runs execute or
 * enqueue.
 */
public interface APIInterface {
    @GET("/sgm_android/WebService.asmx/getshiftSify")
    Observable<List<Shift>> getShiftInfo(@Query("center_id") String centerCode);

    /**
     * The date string is sent exactly as given, so its format is fixed by the caller and must
     * match what the service parses.
     */
    @GET("/sgm_android/WebService.asmx/getguardSify_sitecode")
    Observable<List<Guard>> getGuardCheckinList(@Query("sitecode") String siteCode,@Query("date") String date);

    /**
     * Check-out data is looked up by date and device imei, while the check-in list above is looked
     * up by site code and date.
     */
    @GET("/sgm_android/WebService.asmx/getguardrepdata1")
    Observable<List<Guard>> getGuardCheckOutList(@Query("date") String date,@Query("imei") String imei);

    @GET("/sgm_android/WebService.asmx/getcenter")
    Observable<List<Center>> getCenterInfo(@Query("imei") String imeiinfo);


    @GET("/sgm_android/WebService.asmx/getalertpriority")
    Observable<List<Panic>> getPanicInfo();

    /**
     * This path is spelled with lower-case webservice.asmx; all five alert values go into the
     * query string, where Retrofit percent-encodes spaces and symbols in the remark.
     */
    @GET("/sgm_android/webservice.asmx/Ins_DradaLix_Panic_alert")
    Call<GrmResponse> sendPanicInfo(@Query("alert_name") String alertName, @Query("remark") String remark, @Query("UserId") String userId, @Query("SiteId") String siteId, @Query("DateTime") String dateTime);

    @GET("/sgm_android/WebService.asmx/getsitefromsitecode?")
    Observable<List<SiteLoginResponse>> getSiteResponse(@Query("sitecode") String siteCodeInfo);

    /**
     * getSiteResponse and getSitecode call the same endpoint with the same sitecode, but parse the
     * reply into different element types.
     */
    @GET("/sgm_android/WebService.asmx/getsitefromsitecode")
    Observable<List<Shift>> getSitecode(@Query("sitecode") String siteCode);

    /**
     * Booleans are sent as the text "true" or "false".
     */
    @GET("/sgm_android/WebService.asmx/Ins_guard_Shift_Updt")
    Observable<List<GuardDataEntryResponse>> sendGuardAttendence(@Query("grdid") String guardId, @Query("gaurd_name") String guardName, @Query("dttm") String dttm, @Query("imei") String imei, @Query("rep_flag") boolean check, @Query("intm_flag") boolean checkin, @Query("shift_id") String shiftId);

    @FormUrlEncoded
    @POST("/sgm_android/WebService.asmx/Ins_guard_Shift_Updt_img")
    Observable<List<GuardDataEntryResponse>> sendGuardAttendence_img(@Field("GRDID") String guardId,
                                                                        @Field("GAURD_NAME") String guardName,
                                                                        @Field("DTTM") String dttm,
                                                                        @Field("IMEI") String imei,
                                                                        @Field("REP_FLAG") boolean check,
                                                                        @Field("intm_flag") boolean checkin,
                                                                        @Field("shift_id") String shiftId,
                                                                        @Field("site_code") String siteCode,
                                                                        @Field("img_data") String img_data,
                                                                        @Field("outtm_flag") String outTimeFlag);


    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's own path,
     * whereas slash-prefixed paths resolve against the host root.
     */
    @FormUrlEncoded
    @POST("sgm_android/WebService.asmx/insupDradaLix_HK_NonTech_FS_Rpt")
    Call<List<report_response1>> send_report(@Field("SiteID") String Siteid,@Field("ChkPointsId") String chkpoint, @Field("FUserId") String userId,@Field("Comment") String Comment);


    /**
     * User id and password go in the form body rather than the URL, and the reply is parsed as a
     * list of login_model.
     */
    @FormUrlEncoded
    @POST("/sgm_android/webservice.asmx/facilityuserlogin2")
    Call<List<login_model>> get_login(@Field("user_id") String user_id,@Field("pwd") String pwd);

    @GET("sgm_android/WebService.asmx/getHeadingData")
    Call<List<technical_heading_model>> get_techcnical_heding();

    /**
     * serviceID selects which checkbox entries the service returns.
     */
    @GET("sgm_android/WebService.asmx/GetCheckBoxDetails")
    Call<List<technical_checkbox_model>> get_technical_checbkbox(@Query("serviceID") String serviceID);

    @GET("sgm_android/WebService.asmx/getHK_NonTech_FS_Data")
    Call<List<nontech_model>> get_nontechcnical();


    /**
     * Every value, including coordinates, battery, speed and the panic marker, is a
     * caller-formatted string; a null one is dropped from the query.
     */
    @GET("/sgm_android/WebService.asmx/insertfolochist")
    Call<List<LocationResponse>> sendGpsData(@Query("lat") String lat,
                                                  @Query("lon") String lon,
                                                  @Query("imei") String imei,
                                                  @Query("battery") String battery,
                                                  @Query("date_time") String date_time,
                                                  @Query("Accurate") String accurate,
                                                  @Query("Panic") String panic,
                                                  @Query("Speed") String speed,
                                                  @Query("location") String location,
                                                  @Query("Direction") String direction);


    /**
     * The double coordinates are converted to query text with String.valueOf, so 12.5 is sent as
     * "12.5".
     */
    @GET("/sgm_android/WebService.asmx/geofencecheck")
    Observable<List<Geofance>> getGeofance(@Query("imei") String imei,@Query("lat") double lat,@Query("lon") double lon);

    /**
     * Same endpoint as sendGuardAttendence_img, and like it a form POST, so img_data is not limited
     * by URL length. The flags are passed as text here.
     */
    @FormUrlEncoded
    @POST("/sgm_android/WebService.asmx/Ins_guard_Shift_Updt_img")
    Call<List<CaptureImgResponse>> imageCapture(@Field("GRDID") String grd_id,
                                                                     @Field("GAURD_NAME") String guard_name,
                                                                     @Field("DTTM") String dtime,@Field("IMEI") String imei,
                                                                     @Field("REP_FLAG") String rep_flag,
                                                                     @Field("intm_flag") String intm_flag,
                                                                     @Field("shift_id") String shift_id,
                                                                     @Field("img_data") String img_data);

    @GET("sgm_android/WebService.asmx/GetFacilityUserSites")
    Call<List<site_model>> get_site(@Query("FUserId") String FUserId);


    /**
     * These three log and support calls each reply with a single support_response object, not a
     * list.
     */
    @GET("sgm_android/WebService.asmx/InsUpFacilitySuport")
    Call<support_response> get_support(@Query("SiteID") String SiteID,
                                       @Query("ChkPointsId") String ChkPointsId,
                                       @Query("FUserId") String FUserId,
                                       @Query("Remark") String Remark);

    @GET("sgm_android/WebService.asmx/InsUpHK_NonTech_FS_Log")
    Call<support_response> submit_nontechnical(@Query("SiteID") String SiteID,
                                       @Query("ChkPointsId") String ChkPointsId,
                                       @Query("FUserId") String FUserId);

    /**
     * The user parameter is spelled fuserid in lower case here, unlike FUserId in the two calls
     * above.
     */
    @GET("sgm_android/WebService.asmx/InsUpDGlog")
    Call<support_response> sumbit_technical(@Query("SiteID") String SiteID,
                                       @Query("ChkPointsId") String ChkPointsId,
                                       @Query("fuserid") String FUserId);


    /**
     * Both report-with-image calls post the site, checkpoint, user, comment and Image fields. This
     * one adds SCOPE_IDENTITY, the next adds Status, and both parse a list of GrmResponse.
     */
    @FormUrlEncoded
    @POST("sgm_android/WebService.asmx/insupDradaLix_HK_NonTech_FS_Rpt2")
    Call<List<GrmResponse>>send_report_img(@Field("SiteID") String Siteid,@Field("ChkPointsId") String chkpoint, @Field("FUserId") String userId,@Field("Comment") String Comment
                                                 ,@Field("Image") String Image,@Field("SCOPE_IDENTITY") String Scope);

    @FormUrlEncoded
    @POST("sgm_android/WebService.asmx/insupDradaLix_HK_NonTech_FS_RptNew2")
    Call<List<GrmResponse>>send_report_img_new(@Field("SiteID") String Siteid,@Field("ChkPointsId") String chkpoint, @Field("FUserId") String userId,@Field("Comment") String Comment
            ,@Field("Image") String Image,@Field("Status") String Status);
}
