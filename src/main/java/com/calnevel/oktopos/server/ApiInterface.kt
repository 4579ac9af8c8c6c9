/*
 * Declares the HTTP API for login, the master lists (terminals, companies, barges, tugboats,
 * trucks) and the barge export, general cargo, direct trucking, stacking and roro workflows.
 * Retrofit generates the implementation, and each method returns a Call that sends nothing until
 * execute() or enqueue() runs it; a Call runs only once unless it is cloned. Form methods send
 * url-encoded bodies. Multipart methods send RequestBody parts plus an optional image or licence
 * file. Replies parse into Base, Bases, CenterBase, TerminalBase or BaseData wrappers.
 */
package com.calnevel.oktopos.server

import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.db.entity.Base.Base
import com.calnevel.oktopos.db.entity.Base.Bases
import com.calnevel.oktopos.db.entity.Base.CenterBase
import com.calnevel.oktopos.db.entity.ClientEntity
import com.calnevel.oktopos.db.entity.GeneralCargoEntity
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.db.entity.Stacking
import com.calnevel.oktopos.db.entity.TerminalFolder.TerminalBase
import com.calnevel.oktopos.db.entity.TruckOwner
import com.calnevel.oktopos.db.entity.UserEntity

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

interface ApiInterface {

    /**
     * Sends email and password as a url-encoded form. Retrofit leaves out any field whose value is
     * null, so a null password posts only the email and no empty value.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("email") email: String?,
              @Field("password") password: String?
    ): Call<BaseData<UserEntity>>

    /**
     * getTerminal, getTug, getBarge and getTrucks all parse into Base, and each fills only its own
     * list (terminals, tugboats, barges, or trucks through data), so the caller must read the
     * matching property.
     */
    @GET("user/terminals")
    fun getTerminal(): Call<Base>

    /**
     * The reply parses straight into TruckOwner, with no Base wrapper.
     */
    @GET("user/companies")
    fun getCompanies(): Call<TruckOwner>

    /**
     * Adds a truck from five form fields. For example, company "A", truck "B" and the rest null
     * give the body company=A&truck=B.
     */
    @FormUrlEncoded
    @POST("user/truck/add")
    fun trucks(@Field("company") company: String?,
               @Field("truck") truck: String?,
               @Field("driver") driver: String?,
               @Field("phone") phone: String?,
               @Field("truck_type") truck_type: String?): Call<Base>

    @GET("user/tugboats")
    fun getTug(): Call<Base>

    @GET("user/barges")
    fun getBarge(): Call<Base>

    @GET("user/trucks")
    fun getTrucks(): Call<Base>

    /**
     * Posts to the same path as addBargeExportBargeTrip. It differs in three ways: it sends the
     * operation code under "type" instead of "operation_type", sends no activity status, and
     * expects a BargeTrip wrapper.
     */
    @FormUrlEncoded
    @POST("user/barge/trip/add")
    fun addBargeTrip(@Field("barge") barge: Int?,
                     @Field("origin") origin: Int?,
                     @Field("destination") destination: Int?,
                     @Field("type") operationCode: String?): Call<BaseData<BargeTrip>>

    @GET("user/trips")
    fun getTrips(): Call<BaseData<BargeTrip>>


    @GET("user/general/activity")
    fun getGeneralCargoes(): Call<BaseData<GeneralCargoEntity>>

    @GET("user/general/client")
    fun getClient(): Call<BaseData<List<ClientEntity>>>

    /**
     * The tug argument goes out under the "type" key. activity_status is an Int here but a String
     * in other calls; either one becomes its decimal text in the form.
     */
    @FormUrlEncoded
    @POST("user/general/trip/add")
    fun addGeneralCargoBarge(
            @Field("barge") barge: Int?,
            @Field("type") tug: String?,
            @Field("origin") origin: Int?,
            @Field("destination") destination: Int?,
            @Field("operation_type") operationCode: String?,
            @Field("activity_status") activity_status: Int?,
            @Field("client_id") client_id: String?,
            @Field("quantity") quantity: String?,
            @Field("description") description: String?,
            @Field("weight") weight: String?,
            @Field("remark") remark: String?): Call<BaseData<BargeTrip>>

    @GET("user/barge/operation")
    fun getBargeWareHouse(): Call<BaseData<List<MasterEntity>>>

    /**
     * Takes the same parameters and types as saveWareHouse, which posts to the roro path; only the
     * path tells the two apart.
     */
    @FormUrlEncoded
    @POST("user/barge/export/warehouse/add")
    fun saveBargeExportWareHouse(
            @Field("container") containerNum: String?,
            @Field("truck") truck: String?,
            @Field("name") warehouse: String?,
            @Field("seal") seal: String?,
            @Field("type") containerType: String?,
            @Field("activity_status") activity_status: Int?,
            @Field("operation_type") operationCode: String?,
            @Field("date") currentDateTime: String?): Call<BaseData<MasterEntity>>

    /**
     * A PUT with a url-encoded body. activity_status is a String here, so pass its text form, for
     * example "2".
     */
    @FormUrlEncoded
    @PUT("user/general/terminal/gate")
    fun updateBargeTerminal(
            @Field("general_cargo_id") general_cargo_id: String?,
            @Field("terminal") terminal: Int?,
            @Field("activity_status") activity_status: String?): Call<BaseData<BargeTrip?>>

    /**
     * In this multipart upload each named RequestBody becomes a part under its key. The unnamed
     * image part carries its own name and filename headers, and any null argument is left out of
     * the body.
     */
    @Multipart
    @POST("user/barge/export/terminal/gate")
    fun updateBargeExportTerminal(
            @Part("warehouse_id") warehouseId: RequestBody?,
            @Part("terminal") terminal: RequestBody?,
            @Part("operation_type") operationType: RequestBody?,
            @Part("gate") gate: RequestBody?,
            @Part("activity_status") activityStatus: RequestBody?,
            @Part("barge_operation_id") bargeOperationId: RequestBody?,
            @Part image: MultipartBody.Part?): Call<BaseData<MasterEntity?>>

    /**
     * Posts to the general cargo warehouse add path with every value as a String, activity_status
     * included.
     */
    @FormUrlEncoded
    @POST("user/gencargo/warehouse/add")
    fun updateBargeWareHouseGateIn(
            @Field("name") name: String?,
            @Field("truck") truck: String?,
            @Field("type") type: String?,
            @Field("operation_type") operationType: String?,
            @Field("activity_status") activityStatus: String?,
            @Field("general_cargo_id") generalCargoId: String?): Call<BaseData<BargeTrip>>

    /**
     * Matches updateGeneralCargoWareHouse field for field but keys the record by
     * barge_operation_id instead of general_cargo_id.
     */
    @Multipart
    @POST("user/barge/warehouse/update")
    fun updateBargeExportWareHouse(
            @Part("warehouse_id") warehouseId: RequestBody?,
            @Part("type") type: RequestBody?,
            @Part("date") date: RequestBody?,
            @Part("activity_status") activityStatus: RequestBody?,
            @Part("barge_operation_id") bargeOperationId: RequestBody?,
            @Part image: MultipartBody.Part?
    ): Call<BaseData<MasterEntity?>>

    /**
     * Barge export form of the trip add call: it links the trip to barge_operation_id and sends
     * activity_status as an Int.
     */
    @FormUrlEncoded
    @POST("user/barge/trip/add")
    fun addBargeExportBargeTrip(
            @Field("barge") barge: Int?,
            @Field("origin") origin: Int?,
            @Field("destination") destination: Int?,
            @Field("operation_type") operationCode: String?,
            @Field("barge_operation_id") barge_operation_id: String?,
            @Field("activity_status") activity_status: Int?
    ): Call<BaseData<MasterEntity>>

    /**
     * Tug update for the barge export flow. updateBargeTug and updateTug take the same shape but
     * key by general_cargo_id or roro_activity_id and use other paths.
     */
    @Multipart
    @POST("user/barge/trip/update")
    fun updateBargeExportTug(
            @Part("trip_id") tripId: RequestBody?,
            @Part("tug") tug: RequestBody?,
            @Part("activity_status") activityStatus: RequestBody?,
            @Part("barge_operation_id") bargeOperationId: RequestBody?,
            @Part image: MultipartBody.Part?
    ): Call<BaseData<MasterEntity?>>

    @Multipart
    @POST("user/gencargo/trip/update")
    fun updateBargeTug(
            @Part("trip_id") tripId: RequestBody?,
            @Part("tug") tug: RequestBody?,
            @Part("activity_status") activityStatus: RequestBody?,
            @Part("general_cargo_id") generalCargoId: RequestBody?,
            @Part image: MultipartBody.Part?
    ): Call<BaseData<BargeTrip?>>

    @Multipart
    @POST("user/gencargo/warehouse/update")
    fun updateGeneralCargoWareHouse(
            @Part("warehouse_id") warehouseId: RequestBody?,
            @Part("type") type: RequestBody?,
            @Part("date") date: RequestBody?,
            @Part("activity_status") activityStatus: RequestBody?,
            @Part("general_cargo_id") generalCargoId: RequestBody?,
            @Part image: MultipartBody.Part?
    ): Call<BaseData<MasterEntity?>>

    /**
     * trip_id and type are a plain Int and String rather than RequestBody, so Retrofit builds
     * their parts through the registered converter. Each element of mFile is added as its own file
     * part, and a null or empty array adds no files.
     */
    @Multipart
    @POST("user/barge/trip/manifest/update")
    fun updateBargeTrip(
            @Part("trip_id") id: Int?,
            @Part mFile: Array<MultipartBody.Part>?,
            @Part("type") type: String?): Call<BaseData<BargeTrip>>

    /**
     * Assigns a truck with a PUT form; truck_id is an Int while the other ids are Strings.
     */
    @FormUrlEncoded
    @PUT("user/general/activity/add")
    fun assignTruck(
            @Field("trip_id") trip_id: String?,
            @Field("truck_id") truck_id: Int?,
            @Field("activity_status") activity_status: String?,
            @Field("general_cargo_id") general_cargo_id: String?
    ): Call<BaseData<BargeTrip?>>


    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL, unlike every other endpoint here.
     */
    @FormUrlEncoded
    @POST("/user/trip/barge/add")
    fun addBargeReport(
            @Field("container") containerNum: String?,
            @Field("seal") seal: String?,
            @Field("type") containerType: String?,
            @Field("date") date: String?,
            @Field("trip_id") trip_id: String?
    ): Call<Bases>

    @GET("user/direct/trucking")
    fun getDirectTrucking(): Call<BaseData<MasterEntity>>

    /**
     * Creates a direct trucking gate entry. licence is the optional file part, and passing null
     * sends only the text parts.
     */
    @Multipart
    @POST("user/direct/truck/gate")
    fun addDirectTrucking(@Part("container") container: RequestBody?,
                          @Part("truck") truck: RequestBody?,
                          @Part("type") type: RequestBody?,
                          @Part("terminal") terminal: RequestBody?,
                          @Part("activity_status") activity_status: RequestBody?,
                          @Part("operation_type") operation_type: RequestBody?,
                          @Part("gate") gate: RequestBody?,
                          @Part("seal") seal: RequestBody?,
                          @Part licence: MultipartBody.Part?,
    ): Call<Bases>

    /**
     * Overload of gateUpdate by argument count. This two-argument form hits the direct trucking
     * path and the three-argument form further down hits the roro path, so adding or dropping an
     * argument switches endpoints. For example, gateUpdate("12", "3") sends
     * direct_trucking_id=12&activity_status=3.
     */
    @FormUrlEncoded
    @PUT("user/direct/truck/gate/update")
    fun gateUpdate(@Field("direct_trucking_id") direct_trucking_id: String?,
                   @Field("activity_status") activity_status: String?
    ): Call<Bases>


    /**
     * Same fields as saveBargeExportWareHouse except that direct_trucking_id replaces date, and
     * the reply parses into Bases, not a BaseData wrapper.
     */
    @FormUrlEncoded
    @POST("user/direct/truck/warehouse/add")
    fun addDirectWarehouse(
            @Field("container") containerNum: String?,
            @Field("truck") truck: String?,
            @Field("name") warehouse: String?,
            @Field("seal") seal: String?,
            @Field("type") containerType: String?,
            @Field("activity_status") activity_status: Int?,
            @Field("operation_type") operationCode: String?,
            @Field("direct_trucking_id") direct_trucking_id: String?): Call<Bases>


    @Multipart
    @POST("user/direct/truck/warehouse/update")
    fun updateDirectWarehouse(@Part("warehouse_id") warehouse_id: RequestBody?,
                              @Part("type") type: RequestBody?,
                              @Part("date") date: RequestBody?,
                              @Part("activity_status") activity_status: RequestBody?,
                              @Part("direct_trucking_id") direct_trucking_id: RequestBody?,
                              @Part licence: MultipartBody.Part?
    ): Call<Bases>

    /**
     * Sends a container's yard position as bay, line, deep and step strings; nothing here checks
     * their format.
     */
    @FormUrlEncoded
    @POST("user/inventory/add")
    fun addStacking(
            @Field("container") container: String?,
            @Field("bay") bay: String?,
            @Field("line") line: String?,
            @Field("deep") deep: String?,
            @Field("step") step: String?,
            @Field("type") type: String?): Call<Bases>

    /**
     * Stacking entries come back as a List inside BaseData, while addStacking replies with Bases.
     */
    @GET("user/stacking/report")
    fun getStacking(): Call<BaseData<List<Stacking>>>

    @GET("user/roro/activity")
    fun getRoroExport(): Call<BaseData<MasterEntity>>

    /**
     * Substitutes id into {uid} after URL-encoding it; Retrofit rejects a null path value with an
     * IllegalArgumentException when the request is built.
     */
    @GET("user/trip/details/{uid}")
    fun getTripDetails(@Path("uid") id: String?): Call<CenterBase>

    /**
     * Unlike the barge trip adds, every field here is a String, barge, origin and destination
     * included.
     */
    @FormUrlEncoded
    @POST("user/roro/trip/add")
    fun addRoroBarge(
            @Field("barge") barge: String?,
            @Field("operation_type") operation_type: String?,
            @Field("origin") origin: String?,
            @Field("destination") destination: String?,
            @Field("roro_activity_id") roro_activity_id: String?,
            @Field("activity_status") activity_status: String?
    ): Call<BaseData<MasterEntity>>

    @FormUrlEncoded
    @POST("user/roro/export/warehouse/add")
    fun saveWareHouse(
            @Field("container") containerNum: String?,
            @Field("truck") truck: String?,
            @Field("name") warehouse: String?,
            @Field("seal") seal: String?,
            @Field("type") containerType: String?,
            @Field("activity_status") activity_status: Int?,
            @Field("operation_type") operationCode: String?,
            @Field("date") currentDateTime: String?): Call<BaseData<MasterEntity>>


    @FormUrlEncoded
    @PUT("user/roro/gate/update")
    fun gateUpdate(
            @Field("roro_activity_id") roro_activity_id: String?,
            @Field("gate") gate: String?,
            @Field("activity_status") activity_status: String?): Call<BaseData<MasterEntity>>

    @Multipart
    @POST("user/roro/trip/update")
    fun updateTug(
            @Part("trip_id") trip_id: RequestBody?,
            @Part("tug") tug: RequestBody?,
            @Part("activity_status") activity_status: RequestBody?,
            @Part("roro_activity_id") roro_activity_id: RequestBody?,
            @Part image: MultipartBody.Part?): Call<BaseData<MasterEntity>>


    /**
     * The only call that replies with TerminalBase, which carries the created warehouse record and
     * a truck_activity object.
     */
    @Multipart
    @POST("user/roro/export/terminal/gate")
    fun updateTerminal(
            @Part("warehouse_id") warehouse_id: RequestBody?,
            @Part("terminal") terminal: RequestBody?,
            @Part("gate") gate: RequestBody?,
            @Part("activity_status") activity_status: RequestBody?,
            @Part("operation_type") operation_type: RequestBody?,
            @Part("roro_id") roro_id: RequestBody?,
            @Part licence: MultipartBody.Part?,
    ): Call<TerminalBase>


    @Multipart
    @POST("user/warehouse/report/update")
    fun updateWarehouse(
            @Part("warehouse_id") warehouse_id: RequestBody?,
            @Part("type") type: RequestBody?,
            @Part("date") date: RequestBody?,
            @Part("activity_status") activity_status: RequestBody?,
            @Part("roro_activity_id") roro_activity_id: RequestBody?,
            @Part licence: MultipartBody.Part?
    ): Call<BaseData<MasterEntity>>

    @GET("user/roro/empty/activity")
    fun getRoroEmpty(): Call<BaseData<MasterEntity>>

    /**
     * Keys the empty container warehouse entry by roro_id; activity_status is an Int, as in
     * saveWareHouse.
     */
    @FormUrlEncoded
    @POST("user/roro/empty/warehouse/add")
    fun addEmptyWarehouse(
            @Field("container") containerNum: String?,
            @Field("truck") truck: String?,
            @Field("name") warehouse: String?,
            @Field("seal") seal: String?,
            @Field("type") containerType: String?,
            @Field("activity_status") activity_status: Int?,
            @Field("operation_type") operationCode: String?,
            @Field("roro_id") roro_id: String?): Call<BaseData<MasterEntity>>

    /**
     * The reply nests Bases inside BaseData, unlike addDirectTrucking, which takes the same fields
     * plus seal and returns Bases directly.
     */
    @Multipart
    @POST("user/roro/empty/terminal/gate")
    fun createRoroEmpty(
            @Part("container") container: RequestBody?,
            @Part("truck") truck: RequestBody?,
            @Part("type") type: RequestBody?,
            @Part("terminal") terminal: RequestBody?,
            @Part("activity_status") activity_status: RequestBody?,
            @Part("operation_type") operation_type: RequestBody?,
            @Part("gate") gate: RequestBody?,
            @Part licence: MultipartBody.Part?): Call<BaseData<Bases>>

    /**
     * Sends gate and activity_status as Ints, while the roro gateUpdate sends both as Strings;
     * form encoding turns either into the same text.
     */
    @FormUrlEncoded
    @PUT("user/barge/gate/update")
    fun gateUpdateBargeExport(
            @Field("barge_operation_id") barge_operation_id: String?,
            @Field("gate") gate: Int?,
            @Field("activity_status") activity_status: Int?): Call<BaseData<MasterEntity>>

}
