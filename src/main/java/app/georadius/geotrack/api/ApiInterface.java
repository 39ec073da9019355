/*
 * Declares the app's server calls for Retrofit. A Retrofit instance from ApiClient, given this
 * interface, yields an object whose methods each return an unsent Call. The caller then executes
 * or enqueues that Call, once only. Gson turns the JSON answer into the declared answer class, and
 * with ApiClient's callback executor the enqueue callbacks run on the main thread. getDomain,
 * doLogin, doLogOut and forgotPassword are the only calls sent without the user_name and hash_key
 * pair. The @POST paths and @Field names are what goes on the wire, so they cannot be renamed the
 * way Java names can.
 */
package app.georadius.geotrack.api;

import com.google.gson.JsonObject;

import app.georadius.geotrack.dao_class.AddGeofence;
import app.georadius.geotrack.dao_class.AddNewUser;
import app.georadius.geotrack.dao_class.AlertTypeData;
import app.georadius.geotrack.dao_class.CameraReport;
import app.georadius.geotrack.dao_class.CriticalData;
import app.georadius.geotrack.dao_class.DeleteUser;
import app.georadius.geotrack.dao_class.DomainClass;
import app.georadius.geotrack.dao_class.FleetUsageReport;
import app.georadius.geotrack.dao_class.FuelReport;
import app.georadius.geotrack.dao_class.GeoFenceName;
import app.georadius.geotrack.dao_class.GeofenceList;
import app.georadius.geotrack.dao_class.Geofencepoint;
import app.georadius.geotrack.dao_class.LineChartData;
import app.georadius.geotrack.dao_class.LiveLocation;
import app.georadius.geotrack.dao_class.LiveTracking;
import app.georadius.geotrack.dao_class.LogOut;
import app.georadius.geotrack.dao_class.Login;
import app.georadius.geotrack.dao_class.MoblizeData;
import app.georadius.geotrack.dao_class.NotificationSetting;
import app.georadius.geotrack.dao_class.NearestVehicle;
import app.georadius.geotrack.dao_class.OverSpeedReport;
import app.georadius.geotrack.dao_class.ParkingStatus;
import app.georadius.geotrack.dao_class.PaymentListData;
import app.georadius.geotrack.dao_class.PermissionData;
import app.georadius.geotrack.dao_class.ProfileData;
import app.georadius.geotrack.dao_class.RenewLicense;
import app.georadius.geotrack.dao_class.RouteData;
import app.georadius.geotrack.dao_class.SearchAlertData;
import app.georadius.geotrack.dao_class.ServiceProvider;
import app.georadius.geotrack.dao_class.ShareLink;
import app.georadius.geotrack.dao_class.StatmentPayment;
import app.georadius.geotrack.dao_class.StatusMoblizeData;
import app.georadius.geotrack.dao_class.TemperatureReport;
import app.georadius.geotrack.dao_class.TodayDistanceData;
import app.georadius.geotrack.dao_class.TripData;
import app.georadius.geotrack.dao_class.TripMovingData;
import app.georadius.geotrack.dao_class.UpdateStatus;
import app.georadius.geotrack.dao_class.UpdateVehical;
import app.georadius.geotrack.dao_class.UserGroupDetails;
import app.georadius.geotrack.dao_class.UserGroupSearchData;
import app.georadius.geotrack.dao_class.UserList;
import app.georadius.geotrack.dao_class.VehicalType;
import app.georadius.geotrack.dao_class.VehicalTypeData;
import app.georadius.geotrack.dao_class.VehicleListData;
import app.georadius.geotrack.dao_class.VehicleMaintenance;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

// Every method is an HTTP POST to the path equal to its own name (e.g. "doLogin").
// String arguments go as form fields (names below, in the callers' order); a JsonObject argument
// goes as the JSON body. The literal the callers pass first ("login", "search_json", ...) is the
// field "action". Flags the callers always pass as a constant are named flag/flagN/emptyN.
// Every answer is a JSON object {"result": int (0 = success), "message": String, "data": ...}.
public interface ApiInterface {

    // Asked of the fixed host cp.georadius.in (ApiClient.getClient); answers data.domainUrl.
    @FormUrlEncoded
    @POST("getDomain")
    Call<DomainClass> getDomain(@Field("company_id") String companyId);

    // flag: always "1"; device_token: the Firebase token, may be null (then not sent).
    @FormUrlEncoded
    @POST("doLogin")
    Call<Login> doLogin(@Field("action") String action,
                        @Field("flag") String flag,
                        @Field("user_name") String userName,
                        @Field("password") String password,
                        @Field("device_token") String deviceToken);

    @FormUrlEncoded
    @POST("doLogOut")
    Call<LogOut> doLogOut(@Field("action") String action,
                          @Field("user_id") String userId,
                          @Field("device_token") String deviceToken);

    /**
     * Sends user_type_id ahead of the session pair, and the answer is parsed into PermissionData.
     * Form fields take their values by parameter position, so callers must pass arguments in
     * exactly this order. Swapping two String arguments still compiles but sends each value under
     * the other's field name.
     */
    @FormUrlEncoded
    @POST("getAppPermissionData")
    Call<PermissionData> getAppPermissionData(@Field("action") String action,
                                              @Field("user_type_id") String userTypeId,
                                              @Field("user_name") String userName,
                                              @Field("hash_key") String hashKey);

    // Body keys: action "extra", user_name, hash_key, graph "1".
    @POST("getLineChartData")
    Call<LineChartData> getLineChartData(@Body JsonObject body);

    // Body keys: action "track", user_name, hash_key, and device_id for one vehicle only.
    @POST("liveTrackingData")
    Call<LiveTracking> liveTrackingData(@Body JsonObject body);

    // Body keys: action "extra", user_name, hash_key, and device_id for one vehicle only.
    @POST("liveLocationData")
    Call<LiveLocation> liveLocationData(@Body JsonObject body);

    // Body keys: action "parking", device_id, parking_status (number 0/1), latitude, longitude,
    // user_name, hash_key.
    @POST("updateParkingStatus")
    Call<ParkingStatus> updateParkingStatus(@Body JsonObject body);

    /**
     * Takes a single device_id, the vehicle the others are measured from, and answers
     * NearestVehicle. Unlike the deviceIds parameters elsewhere, this is one id, not a
     * comma-separated list.
     */
    @FormUrlEncoded
    @POST("getNearestVehicleDevice")
    Call<NearestVehicle> getNearestVehicleDevice(@Field("action") String action,
                                                 @Field("device_id") String deviceId,
                                                 @Field("user_name") String userName,
                                                 @Field("hash_key") String hashKey);

    // flag: always "1".
    @FormUrlEncoded
    @POST("getMobligeStatus")
    Call<StatusMoblizeData> getMobligeStatus(@Field("action") String action,
                                             @Field("flag") String flag,
                                             @Field("device_id") String deviceId,
                                             @Field("user_name") String userName,
                                             @Field("hash_key") String hashKey);

    // command: "1100" or "1101"; flag: always "1".
    @FormUrlEncoded
    @POST("getUpdateMobligeStatus")
    Call<MoblizeData> getUpdateMobligeStatus(@Field("action") String action,
                                             @Field("command") String command,
                                             @Field("flag") String flag,
                                             @Field("device_id") String deviceId,
                                             @Field("user_name") String userName,
                                             @Field("hash_key") String hashKey);

    // empty1, empty2: always ""; flag: always "1"; validity_date: link expiry, date and time text.
    @FormUrlEncoded
    @POST("getShareLink")
    Call<ShareLink> getShareLink(@Field("action") String action,
                                 @Field("device_id") String deviceId,
                                 @Field("empty1") String empty1,
                                 @Field("empty2") String empty2,
                                 @Field("flag") String flag,
                                 @Field("user_name") String userName,
                                 @Field("hash_key") String hashKey,
                                 @Field("validity_date") String validityDate);

    /**
     * Sends only the session pair and answers VehicleListData, the same answer class as
     * getUserVehicleData, which adds user_id. A change to how VehicleListData parses therefore
     * affects both calls.
     */
    @FormUrlEncoded
    @POST("getSearchVehicleData")
    Call<VehicleListData> getSearchVehicleData(@Field("action") String action,
                                               @Field("user_name") String userName,
                                               @Field("hash_key") String hashKey);

    // from_date, to_date: date and time text ("y-M-d H:m:s").
    @FormUrlEncoded
    @POST("getPolyLineData")
    Call<RouteData> getPolyLineData(@Field("action") String action,
                                    @Field("device_id") String deviceId,
                                    @Field("from_date") String fromDate,
                                    @Field("to_date") String toDate,
                                    @Field("user_name") String userName,
                                    @Field("hash_key") String hashKey);

    // Body keys: action "geofence_list", user_name, hash_key, user_id.
    @POST("getGeofenceName")
    Call<GeoFenceName> getGeofenceName(@Body JsonObject body);

    // device_id: comma-separated ids (trailing comma); geofence_id and user_id may be "".
    @FormUrlEncoded
    @POST("getGeofencingData")
    Call<GeofenceList> getGeofencingData(@Field("action") String action,
                                         @Field("device_id") String deviceIds,
                                         @Field("geofence_id") String geofenceId,
                                         @Field("user_id") String userId,
                                         @Field("user_name") String userName,
                                         @Field("hash_key") String hashKey);

    /**
     * device_id here is one vehicle, with no geofence_id or user_id filter as in
     * getGeofencingData, and the answer class is Geofencepoint rather than GeofenceList. The two
     * paths differ only in their last word, so calling the wrong one still compiles but posts to
     * the other path.
     */
    @FormUrlEncoded
    @POST("getGeofencingPoint")
    Call<Geofencepoint> getGeofencingPoint(@Field("action") String action,
                                           @Field("device_id") String deviceId,
                                           @Field("user_name") String userName,
                                           @Field("hash_key") String hashKey);

    // A new geofence: points "lat,lng;lat,lng;..." in drawing order; device_id: comma-separated ids.
    @FormUrlEncoded
    @POST("addGeofence")
    Call<AddGeofence> addGeofence(@Field("action") String action,
                                  @Field("geofence_name") String geofenceName,
                                  @Field("points") String points,
                                  @Field("device_id") String deviceIds,
                                  @Field("user_name") String userName,
                                  @Field("hash_key") String hashKey);

    /**
     * user_id follows the session pair here, while getDistance and getStatementListData send it
     * before the pair. Only the parameter order of each declaration decides which caller argument
     * fills it.
     */
    @FormUrlEncoded
    @POST("getProfileData")
    Call<ProfileData> getProfileData(@Field("action") String action,
                                     @Field("user_name") String userName,
                                     @Field("hash_key") String hashKey,
                                     @Field("user_id") String userId);

    // empty1, empty2: always ""; flag: always "1".
    @FormUrlEncoded
    @POST("getServiceProviderData")
    Call<ServiceProvider> getServiceProviderData(@Field("action") String action,
                                                 @Field("empty1") String empty1,
                                                 @Field("empty2") String empty2,
                                                 @Field("group_id") String groupId,
                                                 @Field("user_name") String userName,
                                                 @Field("hash_key") String hashKey,
                                                 @Field("flag") String flag);

    // Asked of the domain from the sign-in screen, without a session: a reset of user_name's password.
    @FormUrlEncoded
    @POST("forgotPassword")
    Call<UpdateStatus> forgotPassword(@Field("action") String action,
                                      @Field("user_name") String userName);

    // feedback: the text the user typed.
    @FormUrlEncoded
    @POST("sendFeedBack")
    Call<UpdateStatus> sendFeedBack(@Field("action") String action,
                                    @Field("user_name") String userName,
                                    @Field("hash_key") String hashKey,
                                    @Field("feedback") String feedback);

    /**
     * Reads every notification setting with just the session pair. updateNotificationStatus then
     * switches one setting at a time, named by its alert_type_id.
     */
    @FormUrlEncoded
    @POST("getNotificationSetting")
    Call<NotificationSetting> getNotificationSetting(@Field("action") String action,
                                                     @Field("user_name") String userName,
                                                     @Field("hash_key") String hashKey);

    // status: "active" (notification on) or "in_active" (off).
    @FormUrlEncoded
    @POST("updateNotificationStatus")
    Call<UpdateStatus> updateNotificationStatus(@Field("action") String action,
                                                @Field("status") String status,
                                                @Field("alert_type_id") String alertTypeId,
                                                @Field("user_name") String userName,
                                                @Field("hash_key") String hashKey);

    /**
     * Sends only the session pair and answers VehicleMaintenance; VehicleMaintenanceAdapter
     * displays rows of its nested Data type.
     */
    @FormUrlEncoded
    @POST("getVehicleMaintenance")
    Call<VehicleMaintenance> getVehicleMaintenance(@Field("action") String action,
                                                   @Field("user_name") String userName,
                                                   @Field("hash_key") String hashKey);

    // The newest alerts on the user's vehicles, in getCriticalAlert's row form.
    @FormUrlEncoded
    @POST("getNotificationAlert")
    Call<CriticalData> getNotificationAlert(@Field("action") String action,
                                            @Field("user_name") String userName,
                                            @Field("hash_key") String hashKey);

    // user_id: the user whose password changes; flag: always "1".
    @FormUrlEncoded
    @POST("userResetPassword")
    Call<AddNewUser> userResetPassword(@Field("action") String action,
                                       @Field("user_name") String userName,
                                       @Field("hash_key") String hashKey,
                                       @Field("user_id") String userId,
                                       @Field("flag") String flag,
                                       @Field("password") String password);

    // from_date, to_date: dates; from_time always "00:00:00", to_time always "23:59:59".
    @FormUrlEncoded
    @POST("getStatementListData")
    Call<StatmentPayment> getStatementListData(@Field("action") String action,
                                               @Field("user_id") String userId,
                                               @Field("from_date") String fromDate,
                                               @Field("to_date") String toDate,
                                               @Field("from_time") String fromTime,
                                               @Field("to_time") String toTime,
                                               @Field("user_name") String userName,
                                               @Field("hash_key") String hashKey);

    // The payments of user_id, in getStatementListData's form (BillingFragment's payment history).
    @FormUrlEncoded
    @POST("getPaymentListData")
    Call<PaymentListData> getPaymentListData(@Field("action") String action,
                                             @Field("user_id") String userId,
                                             @Field("from_date") String fromDate,
                                             @Field("to_date") String toDate,
                                             @Field("from_time") String fromTime,
                                             @Field("to_time") String toTime,
                                             @Field("user_name") String userName,
                                             @Field("hash_key") String hashKey);

    // distance: as typed in the form, may be ""; flag1..flag4: always "1".
    @FormUrlEncoded
    @POST("getTripData")
    Call<TripData> getTripData(@Field("action") String action,
                               @Field("device_id") String deviceId,
                               @Field("from_date") String fromDate,
                               @Field("to_date") String toDate,
                               @Field("from_time") String fromTime,
                               @Field("to_time") String toTime,
                               @Field("distance") String distance,
                               @Field("user_name") String userName,
                               @Field("hash_key") String hashKey,
                               @Field("flag1") String flag1,
                               @Field("flag2") String flag2,
                               @Field("flag3") String flag3,
                               @Field("flag4") String flag4);

    // from_date, to_date: the moving trip's start and end, date and time text ("y-M-d H:m:s").
    @FormUrlEncoded
    @POST("getMovingTripData")
    Call<TripMovingData> getMovingTripData(@Field("action") String action,
                                           @Field("device_id") String deviceId,
                                           @Field("from_date") String fromDate,
                                           @Field("to_date") String toDate,
                                           @Field("user_name") String userName,
                                           @Field("hash_key") String hashKey);

    // format: always "json".
    @FormUrlEncoded
    @POST("getFuelReport")
    Call<FuelReport> getFuelReport(@Field("action") String action,
                                   @Field("format") String format,
                                   @Field("device_id") String deviceId,
                                   @Field("from_date") String fromDate,
                                   @Field("to_date") String toDate,
                                   @Field("from_time") String fromTime,
                                   @Field("to_time") String toTime,
                                   @Field("user_name") String userName,
                                   @Field("hash_key") String hashKey);

    // Same fields as getFuelReport.
    @FormUrlEncoded
    @POST("getTemperatureReport")
    Call<TemperatureReport> getTemperatureReport(@Field("action") String action,
                                                 @Field("format") String format,
                                                 @Field("device_id") String deviceId,
                                                 @Field("from_date") String fromDate,
                                                 @Field("to_date") String toDate,
                                                 @Field("from_time") String fromTime,
                                                 @Field("to_time") String toTime,
                                                 @Field("user_name") String userName,
                                                 @Field("hash_key") String hashKey);

    // The vehicle's camera pictures in the range (CameraReportActivity).
    @FormUrlEncoded
    @POST("getCameraReport")
    Call<CameraReport> getCameraReport(@Field("action") String action,
                                       @Field("device_id") String deviceId,
                                       @Field("from_date") String fromDate,
                                       @Field("to_date") String toDate,
                                       @Field("from_time") String fromTime,
                                       @Field("to_time") String toTime,
                                       @Field("user_name") String userName,
                                       @Field("hash_key") String hashKey);

    // Running, idle and stopped time and distance of each of the user's vehicles in the range.
    @FormUrlEncoded
    @POST("getFleetUsageReport")
    Call<FleetUsageReport> getFleetUsageReport(@Field("action") String action,
                                               @Field("from_date") String fromDate,
                                               @Field("to_date") String toDate,
                                               @Field("from_time") String fromTime,
                                               @Field("to_time") String toTime,
                                               @Field("user_name") String userName,
                                               @Field("hash_key") String hashKey);

    // device_id: comma-separated ids (trailing comma).
    @FormUrlEncoded
    @POST("getOverSpeedReport")
    Call<OverSpeedReport> getOverSpeedReport(@Field("action") String action,
                                             @Field("device_id") String deviceIds,
                                             @Field("from_date") String fromDate,
                                             @Field("to_date") String toDate,
                                             @Field("from_time") String fromTime,
                                             @Field("to_time") String toTime,
                                             @Field("speed_limit") String speedLimit,
                                             @Field("user_name") String userName,
                                             @Field("hash_key") String hashKey);

    // flag: always "1".
    @FormUrlEncoded
    @POST("getAlertType")
    Call<AlertTypeData> getAlertType(@Field("action") String action,
                                     @Field("flag") String flag,
                                     @Field("user_name") String userName,
                                     @Field("hash_key") String hashKey);

    // device_id and alert_type_id: comma-separated ids (trailing comma).
    @FormUrlEncoded
    @POST("searchAlertTypeDta")
    Call<SearchAlertData> searchAlertTypeDta(@Field("action") String action,
                                             @Field("device_id") String deviceIds,
                                             @Field("from_date") String fromDate,
                                             @Field("to_date") String toDate,
                                             @Field("from_time") String fromTime,
                                             @Field("to_time") String toTime,
                                             @Field("alert_type_id") String alertTypeIds,
                                             @Field("user_name") String userName,
                                             @Field("hash_key") String hashKey);

    // from_date, to_date: "yyyy-MM-dd" dates (DistansceReportActivity adds " H:m:s").
    @FormUrlEncoded
    @POST("getDistance")
    Call<TodayDistanceData> getDistance(@Field("action") String action,
                                        @Field("from_date") String fromDate,
                                        @Field("to_date") String toDate,
                                        @Field("user_id") String userId,
                                        @Field("user_name") String userName,
                                        @Field("hash_key") String hashKey);

    // flag: always "1".
    @FormUrlEncoded
    @POST("getCriticalAlert")
    Call<CriticalData> getCriticalAlert(@Field("action") String action,
                                        @Field("user_id") String userId,
                                        @Field("user_name") String userName,
                                        @Field("hash_key") String hashKey,
                                        @Field("flag") String flag);

    // The callers pass the typed email as new_user_name, email and full_name; country_code is
    // always "91"; flag1 always "0", flag2 always "1".
    @FormUrlEncoded
    @POST("addNewUser")
    Call<AddNewUser> addNewUser(@Field("action") String action,
                                @Field("new_user_name") String newUserName,
                                @Field("password") String password,
                                @Field("email") String email,
                                @Field("full_name") String fullName,
                                @Field("address") String address,
                                @Field("company_name") String companyName,
                                @Field("country_code") String countryCode,
                                @Field("group_id") String groupId,
                                @Field("phone") String phone,
                                @Field("flag1") String flag1,
                                @Field("flag2") String flag2,
                                @Field("user_name") String userName,
                                @Field("hash_key") String hashKey);

    // user_id: the user being edited; the typed email goes as email and full_name; flag: always "1".
    @FormUrlEncoded
    @POST("updateUserInfo")
    Call<AddNewUser> updateUserInfo(@Field("action") String action,
                                    @Field("user_id") String userId,
                                    @Field("email") String email,
                                    @Field("full_name") String fullName,
                                    @Field("address") String address,
                                    @Field("company_name") String companyName,
                                    @Field("phone") String phone,
                                    @Field("user_name") String userName,
                                    @Field("hash_key") String hashKey,
                                    @Field("flag") String flag);

    /**
     * Ends with group_id after the session pair, so callers must pass it last. addNewUser and
     * getServiceProviderData send a field of the same name.
     */
    @FormUrlEncoded
    @POST("getUserList")
    Call<UserList> getUserList(@Field("action") String action,
                               @Field("user_name") String userName,
                               @Field("hash_key") String hashKey,
                               @Field("group_id") String groupId);

    // user_id: the user to delete; flag: always "1".
    @FormUrlEncoded
    @POST("deleteUser")
    Call<DeleteUser> deleteUser(@Field("action") String action,
                                @Field("user_name") String userName,
                                @Field("hash_key") String hashKey,
                                @Field("user_id") String userId,
                                @Field("flag") String flag);

    // The caller's vehicles (ReturnJson rows), each with selectVehicle true when assigned to user_id.
    @FormUrlEncoded
    @POST("getUserVehicleData")
    Call<VehicleListData> getUserVehicleData(@Field("action") String action,
                                             @Field("user_name") String userName,
                                             @Field("hash_key") String hashKey,
                                             @Field("user_id") String userId);

    // device_id: comma-separated ids (may be empty): exactly these of the caller's vehicles go to user_id.
    @FormUrlEncoded
    @POST("assignUserVehicle")
    Call<AddNewUser> assignUserVehicle(@Field("action") String action,
                                       @Field("user_name") String userName,
                                       @Field("hash_key") String hashKey,
                                       @Field("user_id") String userId,
                                       @Field("device_id") String deviceIds);

    // flag: always "1".
    @FormUrlEncoded
    @POST("updateVehicalType")
    Call<UpdateVehical> updateVehicalType(@Field("action") String action,
                                          @Field("flag") String flag,
                                          @Field("device_id") String deviceId,
                                          @Field("vehicle_type_id") String vehicleTypeId,
                                          @Field("registration_no") String registrationNo,
                                          @Field("driver_name") String driverName,
                                          @Field("driver_phone") String driverPhone,
                                          @Field("driver_id") String driverId,
                                          @Field("device_tag") String deviceTag,
                                          @Field("user_name") String userName,
                                          @Field("hash_key") String hashKey);

    // Same form as getVehicalType, different answer class. flag: always "1".
    @FormUrlEncoded
    @POST("getVehicleType")
    Call<VehicalTypeData> getVehicleType(@Field("action") String action,
                                         @Field("flag") String flag,
                                         @Field("user_name") String userName,
                                         @Field("hash_key") String hashKey);

    // Same form as getVehicleType, different answer class. flag: always "1".
    @FormUrlEncoded
    @POST("getVehicalType")
    Call<VehicalType> getVehicalType(@Field("action") String action,
                                     @Field("flag") String flag,
                                     @Field("user_name") String userName,
                                     @Field("hash_key") String hashKey);

    // flag: always "1"; date_time: now, "yyyy-MM-dd HH:mm:ss".
    @FormUrlEncoded
    @POST("resetVehicleDate")
    Call<UpdateVehical> resetVehicleDate(@Field("action") String action,
                                         @Field("flag") String flag,
                                         @Field("device_id") String deviceId,
                                         @Field("user_name") String userName,
                                         @Field("hash_key") String hashKey,
                                         @Field("date_time") String dateTime);

    /**
     * Besides the session pair, the only input is one device_id, so the answer, UserGroupDetails,
     * concerns that single vehicle. getUserGroupSearch, by contrast, sends no device and answers a
     * different class.
     */
    @FormUrlEncoded
    @POST("getUserGroupDetails")
    Call<UserGroupDetails> getUserGroupDetails(@Field("action") String action,
                                               @Field("device_id") String deviceId,
                                               @Field("user_name") String userName,
                                               @Field("hash_key") String hashKey);

    // The users a licence renewal can be asked for: the caller, and for an admin the group's users.
    @FormUrlEncoded
    @POST("getUserGroupSearch")
    Call<UserGroupSearchData> getUserGroupSearch(@Field("action") String action,
                                                 @Field("user_name") String userName,
                                                 @Field("hash_key") String hashKey);

    // user_id: the user whose expired vehicles are to be renewed.
    @FormUrlEncoded
    @POST("renewLicense")
    Call<RenewLicense> renewLicense(@Field("action") String action,
                                    @Field("user_id") String userId,
                                    @Field("user_name") String userName,
                                    @Field("hash_key") String hashKey);
}
