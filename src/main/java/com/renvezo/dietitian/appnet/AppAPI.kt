/*
 * Declares the Retrofit endpoints the app uses to reach its backend. Each method maps to one HTTP
 * POST and returns a Call that does nothing until the caller enqueues or executes it. Most methods
 * take an Authorization header and a body object, which the configured converter serializes. Where
 * the header is typed String?, a null value makes Retrofit leave the header out; otherwise the
 * string is sent as given. A group of methods all post to the single "rpc" path and wrap their
 * payload in RenveZoApiRequest, while the rest use separate paths under User/, Calendar/, Report/
 * and others. Several endpoints share request and response model types, so changing one model
 * affects every method that names it.
 */
package com.renvezo.dietitian.appnet

import com.jalberel.partner.remote.model.WeeklyToReportListAResponseRemote
import com.renvezo.dietitian.appui.IntoSubmissionRequestModel
import com.renvezo.dietitian.appui.IntoSubmissionResponseModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Retrofit builds the implementation of this interface at runtime. Every method here is a POST, so
 * the verb never tells operations apart; only the path does, plus the body for "rpc". Each
 * returned Call can run once, so retrying needs a clone.
 */
interface AppAPI {
    /**
     * Along with intoSubmission, this is one of the two methods with no Authorization header at
     * all, so the request carries only the body.
     */
    @POST("Login")
    fun login(@Body loginRequest: CodeLoginRequestModel1): Call<LoginResponseModel>

    /**
     * Like login, this sends no Authorization header; its request and response models come from
     * the appui package rather than appnet.
     */
    @POST("IntoSubmission")
    fun intoSubmission(@Body intoSubmissionRequest: IntoSubmissionRequestModel): Call<IntoSubmissionResponseModel>

    /**
     * The header is nullable here, so the call can be built without a token, and Retrofit then
     * omits the header instead of sending an empty one.
     */
    @POST("SendVerificationCode")
    fun sendVerificationCode(@Header("Authorization") authorization: String?, @Body loginRequest: SendVerificationCodeRequestModel1): Call<SendVerificationCodeResponseModel1>


    /**
     * The header is a non-null String, so Kotlin forces callers to pass a value, though an empty
     * string would still be sent as the header.
     */
    @POST("AppUpdate")
    fun getAndroidUpdateInfo(@Header("Authorization") authorization: String, @Body appUpdateRequestModel: AppUpdateRequestModel): Call<AppUpdateResponseModel>

    /**
     * Every "rpc" method posts to this same path, so the path alone does not select the operation.
     * These methods differ only in the payload wrapped in RenveZoApiRequest and in the type the
     * reply is parsed into. When adding another, keep the payload and the response type matched to
     * each other.
     */
    @POST("rpc")
    fun listReports(@Header("Authorization") authorization: String, @Body listReportsRequest: RenveZoApiRequest<ListReportsRequestView>): Call<ListReportsResponseView>

    /**
     * This posts to the same "rpc" path as listReports, but its header is nullable; only the
     * wrapped RecommendedCourseRequestView payload separates it from the other rpc calls.
     */
    @POST("rpc")
    fun getAppRecommendedCourses(@Header("Authorization") authorization: String?, @Body getAppRecommendedCoursesRequest: RenveZoApiRequest<RecommendedCourseRequestView>): Call<RecommendedCourseResponseView>


    /**
     * The SubmitPulseTestRequestView payload is paired with the SubmitPulseTestResponse reply, and
     * the header is required, unlike most other rpc methods.
     */
    @POST("rpc")
    fun submitActionDietitianTest(@Header("Authorization") authorization: String, @Body submitActionDietitianTestRequest: RenveZoApiRequest<SubmitPulseTestRequestView>): Call<SubmitPulseTestResponse>

    /**
     * This sends a RenveZoApiRequest wrapping NullDataModel, so there is still a body even though
     * it carries no real arguments.
     */
    @POST("rpc")
    fun getRandomAppRecommendedCoursesList(@Header("Authorization") authorization: String?, @Body getRandomAppRecommendedCoursesListRequest: RenveZoApiRequest<NullDataModel>): Call<NutritionClassListResponseView>

    /**
     * This takes the same ListReportsTwoDayRequest payload type as listWeekDaysReports but parses
     * the reply into WeeklyToReportListAResponseRemote from another package. The two calls
     * therefore are not interchangeable even with identical request objects.
     */
    @POST("rpc")
    fun getWeeklyToReportList(@Header("Authorization") authorization: String?, @Body getWeeklyToReportListRequest: RenveZoApiRequest<ListReportsTwoDayRequest>): Call<WeeklyToReportListAResponseRemote>

    @POST("rpc")
    fun listMonthlyToReportDays(@Header("Authorization") authorization: String?, @Body listReportsRequest: RenveZoApiRequest<ListMonthlyToReportDaysRequestView>): Call<ListMonthlyToReportDaysResponse>

    /**
     * This shares ListReportsTwoDayResponse with listDaysReportsV2, which wraps
     * ListReportsTwoDayV2Request instead. Any change to that response model affects both calls.
     */
    @POST("rpc")
    fun listWeekDaysReports(@Header("Authorization") authorization: String?, @Body listWeekDaysReportsRequest: RenveZoApiRequest<ListReportsTwoDayRequest>): Call<ListReportsTwoDayResponse>

    @POST("rpc")
    fun listDaysReportsV2(@Header("Authorization") authorization: String?, @Body listDaysReportsV2Request: RenveZoApiRequest<ListReportsTwoDayV2Request>): Call<ListReportsTwoDayResponse>

    /**
     * This is separate from listMonthlyToReportDays: each has its own request and response view
     * types, although both post to "rpc".
     */
    @POST("rpc")
    fun listMonthlyReportDays(@Header("Authorization") authorization: String?, @Body listMonthlyReportDaysRequest: RenveZoApiRequest<ListMonthlyReportDaysRequestView>): Call<ListMonthlyReportDaysResponseView>

    /**
     * The token refresh is itself an rpc call and goes through the same nullable Authorization
     * header as the calls it serves.
     */
    @POST("rpc")
    fun refreshYzToken(@Header("Authorization") authorization: String?, @Body refreshYzTokenRequest: RenveZoApiRequest<RefreshYzTokenRequestModel>): Call<RefreshYzTokenResponseModel>

    /**
     * From here on, most endpoints use their own path and send the request model directly as the
     * body, without the RenveZoApiRequest wrapper.
     */
    @POST("User/GetUserProfile")
    fun getUserProfile(@Header("Authorization") authorization: String, @Body getUserProfileRequestModel: GetUserProfileRequestModel): Call<GetUserProfileResponseModel>

    @POST("User/EditUserProfile")
    fun editUserProfile(@Header("Authorization") authorization: String, @Body editUserProfileRequestModel: EditUserProfileRequestModel): Call<EditUserProfileResponseModel>

    @POST("User/GetUserMeasureInfo")
    fun getUserMeasureInfo(@Header("Authorization") authorization: String, @Body getUserMeasureInfo: GetUserMeasureInfoRequestModel): Call<GetUserMeasureInfoResponseAModel>

    /**
     * The reply type GetUserNewestProductResponseModel is shared with getUserNewestProduct and
     * useOrStopProduct, so all three replies are parsed the same way.
     */
    @POST("User/SubmitRequirement")
    fun submitRequirement(@Header("Authorization") authorization: String, @Body submitRequirement: SubmitRequirementRequestModel): Call<GetUserNewestProductResponseModel>

    @POST("User/GetUserNewestProduct")
    fun getUserNewestProduct(@Header("Authorization") authorization: String, @Body getUserNewestProduct: GetUserNewestProductRequestModel): Call<GetUserNewestProductResponseModel>

    @POST("User/UseOrStopProduct")
    fun useOrStopProduct(@Header("Authorization") authorization: String, @Body useOrStopProduct: UseOrStopProductRequestModel): Call<GetUserNewestProductResponseModel>

    /**
     * Unbinding and binding take the same BindMachineRequestModel and return
     * BandTtjAResponseModel; only the path decides which action runs.
     */
    @POST("User/UnBindMachine")
    fun unbindMachine(@Header("Authorization") authorization: String, @Body bindMachineRequestModel: BindMachineRequestModel): Call<BandTtjAResponseModel>

    @POST("User/BindMachine")
    fun bindMachine(@Header("Authorization") authorization: String, @Body bindMachineRequestModel: BindMachineRequestModel): Call<BandTtjAResponseModel>

    @POST("User/GetStoreTagList")
    fun getStoreTagList(@Header("Authorization") authorization: String): Call<AiSelectListAResponseModel>

    @POST("User/GetNewGroupList")
    fun getNewGroupList(@Header("Authorization") authorization: String, @Body getNewGroupListrequest: AiSelectGroupRequestModel): Call<AiSelectListAResponseModel>

    @POST("User/GetStoreTrackingServiceList")
    fun getStoreTrackingServiceList(@Header("Authorization") authorization: String, @Body getStoreTrackingServiceList: AiSelectGenzongRequestModel): Call<AiSelectListAResponseModel>

    @POST("User/GetRechargePackage")
    fun getRechargePackage(@Header("Authorization") authorization: String): Call<GetRechargePackageAResponseModel>

    /**
     * The body is an AppCreateOrderRequestModel whatever the parameter is called. The reply's data
     * field defaults to an empty AppCreateOrderBResponseModel when the response leaves it unset.
     */
    @POST("User/AppCreateOrder")
    fun appCreateOrder(@Header("Authorization") authorization: String?, @Body getRechargeOrderDetailRequest: AppCreateOrderRequestModel): Call<AppCreateOrderAResponseModel>

    @POST("User/GetRechargeOrderDetail")
    fun getRechargeOrderDetail(@Header("Authorization") authorization: String?, @Body getRechargeOrderDetailRequest: GetRechargeOrderDetailRequestModel): Call<GetRechargeOrderDetailAResponseModel>

    @POST("User/GetRechargeOrderList")
    fun getRechargeOrderList(@Header("Authorization") authorization: String?): Call<GetRechargeOrderListAResponseModel>

    /**
     * GetRepeatTime and GetAdvanceTime both parse into GetAdvanceTimeResponseModel, so that model
     * must fit both replies.
     */
    @POST("Calendar/GetRepeatTime")
    fun getRepeatTime(@Header("Authorization") authorization: String?): Call<GetAdvanceTimeResponseModel>

    @POST("User/GetMyContractInfo")
    fun getMyContractInfo(@Header("Authorization") authorization: String?): Call<GetMyContractInfoResponseModel>

    @POST("User/ActiveEquityCard")
    fun activeEquityCard(@Header("Authorization") authorization: String?, @Body getRechargeOrderDetailRequest: ActiveEquityCardRequestModel): Call<ActiveEquityCardResponseModel>

    @POST("User/GetMyProfileInfo")
    fun getMyProfileInfo(@Header("Authorization") authorization: String?): Call<GetMyProfileInfoResponseModel>

    @POST("User/BuyCallPackage")
    fun buyCallPackage(@Header("Authorization") authorization: String?, @Body buyCallPackageRequest: BuyCallPackageRequestModel): Call<BuyCallPackageAResponseModel>

    @POST("User/CallBackStatus")
    fun callBackStatus(@Header("Authorization") authorization: String?, @Body addTodayAgendaRequestModel: CallBackStatusRequestModel): Call<CallBackStatusAResponseModel>

    @POST("User/GetUserSurplusCallTime")
    fun getUserSurplusCallTime(@Header("Authorization") authorization: String?): Call<GetUserSurplusCallTimeAResponseModel>

    /**
     * Unlike most User/ calls that follow, the header here is a required String.
     */
    @POST("User/IsSameRequirement")
    fun isSameRequirement(@Header("Authorization") authorization: String, @Body isSameRequirement: IsSameRequirementRequestModel): Call<IsSameRequirementResponseModel>

    @POST("User/AddUserTagAndGroup")
    fun addUserTagAndGroup(@Header("Authorization") authorization: String?, @Body addUserTagAndGroup: AddUserTagAndGroupRequestModel): Call<AddUserTagAndGroupResponseModel>

    @POST("User/GetTagAndGroupList")
    fun getTagAndGroupList(@Header("Authorization") authorization: String?): Call<TagAndGroupListAResponseModel>

    /**
     * Adding and editing an agenda entry share both request and response models; only the path
     * separates creating from editing.
     */
    @POST("Calendar/AddTodayAgenda")
    fun addTodayAgenda(@Header("Authorization") authorization: String?, @Body addTodayAgendaRequestModel: AddTodayAgendaRequestModel): Call<AddTodayAgendaResponseModel>

    @POST("Calendar/GetTodayAgendaList")
    fun getTodayAgendaList(@Header("Authorization") authorization: String?, @Body getTodayAgendaListRequest: GetTodayAgendaListRequestModel): Call<GetTodayAgendaListAResponseModel>

    /**
     * The GroupDay2 variant below takes its own request model but returns
     * GetTodayAgendaListAResponseModel, the same type as getTodayAgendaList, not this method's
     * GroupDay response type.
     */
    @POST("Calendar/GetTodayAgendaListGroupDay")
    fun getTodayAgendaListGroupDay(@Header("Authorization") authorization: String?, @Body getTodayAgendaListGroupDayRequstModel: GetTodayAgendaListGroupDayRequstModel): Call<GetTodayAgendaListGroupDayResponseModel>

    @POST("Calendar/GetTodayAgendaListGroupDay2")
    fun getTodayAgendaListGroupDay2(@Header("Authorization") authorization: String?, @Body getTodayAgendaListGroupDay2RequstModel: GetTodayAgendaListGroupDay2RequestModel): Call<GetTodayAgendaListAResponseModel>

    /**
     * Deleting and fetching one agenda entry both take DeleteTodayAgendaRequestModel, but their
     * replies are parsed into different types.
     */
    @POST("Calendar/DeleteTodayAgenda")
    fun deleteTodayAgenda(@Header("Authorization") authorization: String?, @Body deleteTodayAgendaRequestModel: DeleteTodayAgendaRequestModel): Call<DeleteTodayAgendaResponseModel>

    @POST("Calendar/GetTodayAgenda")
    fun getTodayAgenda(@Header("Authorization") authorization: String?, @Body deleteTodayAgendaRequestModel: DeleteTodayAgendaRequestModel): Call<GetTodayAgendaResponseModel>

    @POST("Calendar/EditTodayAgenda")
    fun editTodayAgenda(@Header("Authorization") authorization: String?, @Body addTodayAgendaRequestModel: AddTodayAgendaRequestModel): Call<AddTodayAgendaResponseModel>

    @POST("Calendar/GetAdvanceTime")
    fun getAdvanceTime(@Header("Authorization") authorization: String?): Call<GetAdvanceTimeResponseModel>

    @POST("Calendar/GetBirthdayUserList")
    fun getBirthdayUserList(@Header("Authorization") authorization: String, @Body getBirthdayUserList: GetBirthdayUserListRequestModel): Call<GetBirthdayUserListResponseModel>

    @POST("Report/CreateGoodsMarketing")
    fun createGoodsMarketing(@Header("Authorization") authorization: String, @Body createGoodsMarketingRequest: CreateGoodsMarketingRequestModel): Call<CreateGoodsMarketingResponseModel>

    @POST("Report/GetMonthSaleData")
    fun getMonthSaleData(@Header("Authorization") authorization: String, @Body getMonthSaleDataRequest: GetMonthSaleDataRequestModel): Call<GetMonthSaleDataResponseModel>

    @POST("Report/GetShopOrderList")
    fun getShopOrderList(@Header("Authorization") authorization: String, @Body getShopOrderListRequest: GetShopOrderListRequestModel): Call<GetShopOrderListResponseModel>

    @POST("Report/GetDailySale")
    fun getDailySale(@Header("Authorization") authorization: String, @Body getDailySaleRequest: GetDailySaleRequestModel): Call<GetDailySaleResponseModel>

    @POST("Report/GetShopGoodsList")
    fun getShopGoodsList(@Header("Authorization") authorization: String, @Body getShopGoodsListRequest: GetShopGoodsListRequestModel): Call<GetShopGoodsListResponseModel>

    @POST("Report/GetGoodsRecommendData")
    fun getGoodsRecommendData(@Header("Authorization") authorization: String, @Body getGoodsRecommendDataRequest: GetGoodsRecommendDataRequestModel): Call<GetGoodsRecommendDataResponseModel>

    /**
     * This posts under User/Publish/, while PublishMessage posts directly under User/; both parse
     * into PublishTeletextResponseModel.
     */
    @POST("User/Publish/PublishTeletext")
    fun publishTeletext(@Header("Authorization") authorization: String?, @Body publishTeletextRequest: PublishTeletextARequestModel): Call<PublishTeletextResponseModel>

    @POST("User/PublishMessage")
    fun PublishMessage(@Header("Authorization") authorization: String?, @Body publishMessageRequest: PublishMessageARequestModel): Call<PublishTeletextResponseModel>

    @POST("User/Publish/GetTeletextList")
    fun getTeletextList(@Header("Authorization") authorization: String?, @Body publishTeletextRequest: GetTeletextListRequestModel): Call<GetTeletextListAResponseModel>

    @POST("User/UpdateTestedInfo")
    fun updateTestedInfo(@Header("Authorization") authorization: String?, @Body addTodayAgendaRequestModel: UpdateTestedInfoRequestModel): Call<UpdateTestedInfoBResponseModel>

    @POST("WorkNavigation/HealthDynamics")
    fun healthDynamics(@Header("Authorization") authorization: String, @Body healthDynamics: HealthDynamicsRequestModel): Call<HealthDynamicsResponseModel>

    /**
     * The reply is parsed into GetPdfAResponseView by the converter, not handed back as a raw byte
     * stream.
     */
    @POST("Report/GetReportPDF")
    fun getPDF(@Header("Authorization") authorization: String?, @Body getPDFRequest: GetPdfRequest): Call<GetPdfAResponseView>

    @POST("User/Publish/OriginalStatistical")
    fun oiginalStatistical(@Header("Authorization") authorization: String?): Call<OriginalStatisticalResponseModel>

    @POST("User/Publish/GetOriginalList")
    fun getOriginalList(@Header("Authorization") authorization: String?, @Body getOriginalListRequest: GetOriginalListRequestModel): Call<GetOriginalListResponseModel>

    @POST("User/Publish/GetOriginalDraftList")
    fun getOriginalDraftList(@Header("Authorization") authorization: String?, @Body getOriginalDraftListRequest: GetOriginalDraftListRequestModel): Call<GetOriginalDraftListResponseModel>

    @POST("User/UserGroup/GetCurrentTeam")
    fun getCurrentTeam(@Header("Authorization") authorization: String?): Call<GetCurrentTeamResponAseModel>

    @POST("User/UserGroup/GetMyContract")
    fun getMyContract(@Header("Authorization") authorization: String?): Call<GetMyContractAResponseModel>

    @POST("User/EditUserAssociated")
    fun editUserAssociated(@Header("Authorization") authorization: String?, @Body editUserAssociated: EditUserAssociatedRequestModel): Call<EditUserAssociatedAResponseModel>

    @POST("User/UserGroup/GetTeamGroupList")
    fun getTeamGroupList(@Header("Authorization") authorization: String?): Call<GetTeamGroupListaResponseModel>

    @POST("User/UserGroup/GetDataStatistics")
    fun getDataStatistics(@Header("Authorization") authorization: String?): Call<GetDataStatisticsResponseAModel>

    @POST("User/GenerateQRCode")
    fun generateQRCode(@Header("Authorization") authorization: String?, @Body addTodayAgendaRequestModel: GenerateQRCodeRequestModel): Call<GenerateQRCodeAResponseModel>

    @POST("User/UserGroup/GetCustomerMessage")
    fun getCustomerMessage(@Header("Authorization") authorization: String?): Call<GetCustomerMessageResponseModel>

    @POST("User/UserGroup/UpdateGroupDietitiansNote")
    fun updateGroupDietitiansNote(@Header("Authorization") authorization: String?, @Body updateGroupDietitiansNoteRequest: UpdateGroupDietitiansNoteRequestModel): Call<UpdateGroupDietitiansNoteAResponseModel>

    @POST("User/UserGroup/GetUserGroupFeature")
    fun getUserGroupFeature(@Header("Authorization") authorization: String?): Call<GetUserGroupFeatureResponseModel>

    /**
     * The details call returns GetUserGroupFeatureResponseModel, the same type as
     * getUserGroupFeature, which sends no body.
     */
    @POST("User/UserGroup/GetUserGroupFeatureDetails")
    fun getUserGroupFeatureDetails(@Header("Authorization") authorization: String?, @Body getUserGroupFeatureDetailsRequestModel: GetUserGroupFeatureDetailsRequestModel): Call<GetUserGroupFeatureResponseModel>

    @POST("User/UserGroup/UpdateUserGroupFeature")
    fun updateUserGroupFeature(@Header("Authorization") authorization: String?, @Body getOriginalListRequest: UpdateUserGroupFeatureRequestModel): Call<UpdateUserGroupFeatureResponseModel>

    @POST("WorkNavigation/GetUserFocusToday")
    fun getUserFocusToday(@Header("Authorization") authorization: String?, @Body getUserFocusTodayRequest: GetUserFocusTodayRequestModel1): Call<GetUserFocusTodayAResponseModel>

    @POST("User/GetBindMachineMessage")
    fun getBindMachineMessage(@Header("Authorization") authorization: String?): Call<GetBindMachineMessageAResponseModel>

    /**
     * The reply type CallBackStatusAResponseModel is shared with callBackStatus.
     */
    @POST("User/MeasurementByPhone")
    fun measurementByPhone(@Header("Authorization") authorization: String?, @Body getQiNiuTokenRequest: MeasurementByPhoneRequestModel): Call<CallBackStatusAResponseModel>

    @POST("User/GetQiNiuToken")
    fun getQiNiuToken(@Header("Authorization") authorization: String?, @Body getQiNiuTokenRequest: GetQiNiuTokenRequestModel): Call<GetQiNiuTokenAResponseModel>

    @POST("User/GetUserHealthPreferredUrl")
    fun getUserHealthPreferredUrl(@Header("Authorization") authorization: String?): Call<GetUserHealthPreferredUrlResponseModel>

    /**
     * Both mark-removal calls send no body and share RemoveNewCustomerMarkResponsModel; only the
     * path differs.
     */
    @POST("User/UserGroup/RemoveNewCustomerMark")
    fun removeNewCustomerMark(@Header("Authorization") authorization: String?): Call<RemoveNewCustomerMarkResponsModel>

    @POST("User/UserGroup/RemoveAddressBookUserMark")
    fun removeAddressBookUserMark(@Header("Authorization") authorization: String?): Call<RemoveNewCustomerMarkResponsModel>

    @POST("User/UserGroup/SwitchTeam")
    fun switchTeam(@Header("Authorization") authorization: String?, @Body switchTeamRequest: SwitchTeamRequestModel): Call<SwitchTeamResponseModel>

    @POST("GetAppJumpInfo")
    fun getAppJumpInfo(@Header("Authorization") authorization: String?, @Body getAppJumpInfoRequest: GetAppJumpInfoRequestModel): Call<GetAppJumpInfoResponseModel>

    /**
     * This reuses SendVerificationCodeResponseModel1 as its reply type.
     */
    @POST("User/Unsubscribe")
    fun unsubscribe(@Header("Authorization") authorization: String?, @Body unsubscribeRequestModelRequest: UnsubscribeRequestModel): Call<SendVerificationCodeResponseModel1>

    @POST(" User/GetSkinConfig")
    fun getSkinConfig(@Header("Authorization") authorization: String?): Call<GetSkinConfigResponseModel>

    /**
     * The reply is parsed into DeleteTodayAgendaResponseModel, the same type used by
     * deleteTodayAgenda.
     */
    @POST("User/SetPushDeviceSign")
    fun setPushDeviceSign(@Header("Authorization") authorization: String?, @Body setPushDeviceSignRequestModel: SetPushDeviceSignRequestModel): Call<DeleteTodayAgendaResponseModel>

    /**
     * This goes back to the shared "rpc" path, so the wrapped CheckDevicelsUsableRequestModel
     * selects the operation and must stay paired with CheckDevicelsUsableBResponseModel.
     */
    @POST("rpc")
    fun checkDevicelsUsable1(@Header("Authorization") authorization: String?, @Body actionVasOrderRequest: RenveZoApiRequest<CheckDevicelsUsableRequestModel>): Call<CheckDevicelsUsableBResponseModel>


    /**
     * The parameter name matches the one in checkDevicelsUsable1, but the wrapped model and reply
     * type differ.
     */
    @POST("rpc")
    fun actionVasOrder(@Header("Authorization") authorization: String?, @Body actionVasOrderRequest: RenveZoApiRequest<ActionVasOrderRequestModel>): Call<ActionVasOrderDataResponseModel>

    @POST("User/UserGroup/SearchUserGroupMember")
    fun searchUserGroupMember(@Header("Authorization") authorization: String?, @Body searchUserGroupMemberRequestModel: SearchUserGroupMemberRequestModel): Call<SearchUserGroupMemberResponAseModel>

    @POST("User/UserGroup/EditUserTeam")
    fun editUserTeam(@Header("Authorization") authorization: String?, @Body editUserTeamRequestModel: EditUserTeamRequestModel): Call<EditUserTeamResponseModel>

    @POST("User/GetStoreRequirementList")
    fun getStoreRequirementList(@Header("Authorization") authorization: String?): Call<GetStoreRequirementListResponseAModel>

    /**
     * This sends no body; Retrofit takes the path from the annotation, so the capitalised Kotlin
     * name has no effect on the request.
     */
    @POST("User/GetRequirementTraceAllData")
    fun GetRequirementTraceAllData(@Header("Authorization") authorization: String?): Call<GetRequirementTraceAllDataAResponseModel>

}
