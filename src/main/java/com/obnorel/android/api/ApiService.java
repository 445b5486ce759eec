/*
 * Declares the app's HTTP API as a Retrofit service. Each abstract method maps one server path,
 * relative to the Retrofit base URL, to a request built from its annotated arguments, and the JSON
 * reply is parsed into the declared response type. Methods returning Call send nothing until
 * execute or enqueue is called, while methods returning an RxJava 1 Observable send a request on
 * each subscription. Several paths appear more than once with different argument sets, for example
 * insert versus update, count versus page, or with and without optional fields, so the method a
 * caller picks decides which keys the server receives.
 */
package com.obnorel.android.api;

import com.obnorel.android.api.response.AddToCartResultResponse;
import com.obnorel.android.api.response.CommentFeedResultResponse;
import com.obnorel.android.api.response.CreateOrderResultResponse;
import com.obnorel.android.api.response.CreateOrderResultResponseV2;
import com.obnorel.android.api.response.DesignerFilterCountResponse;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GenerateNicknameResultResponse;
import com.obnorel.android.api.response.GetAllProductCategoryResponse;
import com.obnorel.android.api.response.GetAreasResultResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetCPPayInfoResultResponse;
import com.obnorel.android.api.response.GetCartNumsResultResponse;
import com.obnorel.android.api.response.GetCategoryProductAttrFilterResponse;
import com.obnorel.android.api.response.GetCategoryProductDetailResultResponse;
import com.obnorel.android.api.response.GetCheckUpdateResultResponse;
import com.obnorel.android.api.response.GetComPResultResponse;
import com.obnorel.android.api.response.GetComRResultResponse;
import com.obnorel.android.api.response.GetConsultDetailResponse;
import com.obnorel.android.api.response.GetCustomProductShareInfoResponse;
import com.obnorel.android.api.response.GetDefAddressResultResponse;
import com.obnorel.android.api.response.GetFeedCommentResultResponse;
import com.obnorel.android.api.response.GetFeedInfoResultResponse;
import com.obnorel.android.api.response.GetFeedLikesResultResponse;
import com.obnorel.android.api.response.GetFeedListResultResponse;
import com.obnorel.android.api.response.GetFilterCountResultResponse;
import com.obnorel.android.api.response.GetFirstDiscountResponse;
import com.obnorel.android.api.response.GetHomeResultResponse;
import com.obnorel.android.api.response.GetIDAuthInfoResponse;
import com.obnorel.android.api.response.GetInvoiceResponse;
import com.obnorel.android.api.response.GetLaceProductCategoryResponse;
import com.obnorel.android.api.response.GetMessageCenterResultResponse;
import com.obnorel.android.api.response.GetMyInviteCodeInfoResponse;
import com.obnorel.android.api.response.GetNewAnswerCountResultResponse;
import com.obnorel.android.api.response.GetOSSTokenResultResponse;
import com.obnorel.android.api.response.GetOSSUrlMediaResultResponse;
import com.obnorel.android.api.response.GetOrderDetailResultResponse;
import com.obnorel.android.api.response.GetOrderListResultResponse;
import com.obnorel.android.api.response.GetPayAccountResponse;
import com.obnorel.android.api.response.GetPayInfoResponse;
import com.obnorel.android.api.response.GetPayInfoResultResponse;
import com.obnorel.android.api.response.GetProductCategoryResponse;
import com.obnorel.android.api.response.GetProductDetailResultResponse;
import com.obnorel.android.api.response.GetProductFilterParamResultResponse;
import com.obnorel.android.api.response.GetRegCodeResultResponse;
import com.obnorel.android.api.response.GetRewardDetailResponse;
import com.obnorel.android.api.response.GetRewardPublishChargeResultResponse;
import com.obnorel.android.api.response.GetTagInfoResultResponse;
import com.obnorel.android.api.response.GetUserInfoResultClientResponse;
import com.obnorel.android.api.response.GetWalletInfoResultResponse;
import com.obnorel.android.api.response.GetYardPriceListResponse;
import com.obnorel.android.api.response.MeCenterInfoResultResponse;
import com.obnorel.android.api.response.PublishFeedResultResponse;
import com.obnorel.android.api.response.PublishRewardReponse;
import com.obnorel.android.api.response.SaveAddressResultResponse;
import com.obnorel.android.api.response.SaveInvoiceResponse;
import com.obnorel.android.api.response.SignUpResultClientResponse;
import com.obnorel.android.api.response.UploadFileResultResponse;
import com.obnorel.android.api.result.GetAddressListResult;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.api.result.GetBaseListPageResult;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.api.result.GetCartListResult;
import com.obnorel.android.api.result.GetConsultListResult;
import com.obnorel.android.api.result.GetDeliveryTracesResult;
import com.obnorel.android.api.result.GetMessageListResult;
import com.obnorel.android.api.result.GetMyCustomProductListResult;
import com.obnorel.android.api.result.GetPromotionListResult;
import com.obnorel.android.api.result.GetTagListResult;
import com.obnorel.android.model.IncomeRecord;
import com.obnorel.android.model.LWProduct;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.Reward;
import com.obnorel.android.model.RewardAnswer;
import com.obnorel.android.model.TransactionRecord;
import com.obnorel.android.model.User;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {

    /** 获取城市三级区域列表 */
    @GET("com/listArea3")
    Call<GetAreasResultResponse> getAreas();

    /**
     * Hits the same endpoint and parses into the same response type as getAreas, but wraps the
     * request in an Observable. No request goes out until something subscribes, and each new
     * subscription issues its own GET, so resubscribing fetches the area list again instead of
     * reusing an earlier result.
     */
    @GET("com/listArea3")
    Observable<GetAreasResultResponse> getAreasObs();

    /** 获取版本更新 */
    @GET("android_version/checkForUpdate")
    Call<GetCheckUpdateResultResponse> checkUpdate(@Query("pkg_name") String packageName, @Query("version_code") int version);

    /** 请求验证码 */
    @FormUrlEncoded
    @POST("com/sendSmsCode")
    Observable<GetRegCodeResultResponse> getSmsCode(@Field("tel") String tel, @Field("_p") String params, @Field("zone") String zoned);

    /** 验证码校验 */
    @FormUrlEncoded
    @POST("com/verifySmsCode")
    Call<EmptyResultClientResponse> verifySmsCode(@Field("tel") String tel, @Field("smsCode") String smsCode);

    /** 提交错误日志 */
    @FormUrlEncoded
    @POST("com/clientLog")
    Observable<EmptyResultClientResponse> uploadErrorLog(@Field("client") String client, @Field("msg") String msg);

    /** 上传第三方图片到服务器 */
    @GET("com/uploadByUrl")
    Call<GetOSSUrlMediaResultResponse> getImageMediaId(@Query("url") String url);

    /** 获取OSS STS令牌 */
    @GET("com/getOssStsToken")
    Observable<GetOSSTokenResultResponse> getOSSToken();

    /** 上传文件 */
    @Multipart
    @POST("com/upload")
    Observable<UploadFileResultResponse> uploadFile(@Part MultipartBody.Part file);

    // -------------------------用户模块-------------------------

    /** 注册 */
    @FormUrlEncoded
    @POST("uc/signup")
    Call<SignUpResultClientResponse> signUp(@Field("tel") String mobileNumber, @Field("passwd") String pwd,
                                            @Field("smsCode") String smsCode, @Field("zone") String zone, @Field("device") String deviceUuid, @Field("inviteCode") String inviteCode,
                                            @Field("encrypt") String encrypt);

    /** 登录 */
    @FormUrlEncoded
    @POST("uc/signin")
    Call<SignUpResultClientResponse> signIn(@Field("tel") String mobileNumber, @Field("passwd") String pwd,
                                            @Field("smsCode") String smsCode, @Field("zone") String zone, @Field("device") String deviceUuid, @Field("encrypt") String encrypt);

    /** 微信登录 */
    @FormUrlEncoded
    @POST("uc/wxSigninV2")
    Call<SignUpResultClientResponse> wechatLoginV2(@Field("code") String code, @Field("device") String deviceUuid, @Field("encrypt") String encrypt);

    /** 修改密码 */
    @FormUrlEncoded
    @POST("uc/updatePasswd")
    Call<EmptyResultClientResponse> changePwd(@Field("tel") String mobileNumber, @Field("smsCode") String smsCode,
                                              @Field("newPasswd") String pwd, @Field("zone") String zone);

    /** 退出登录: the session's token is handed in, since the app forgets it before the request goes out */
    @POST("uc/signout")
    Call<EmptyResultClientResponse> signOut(@Header("auth_token") String token);

    /** 获取用户基本信息 */
    @GET("uc/getUserInfo")
    Call<GetUserInfoResultClientResponse> getUserInfo();

    /** 获取用户中心信息 */
    @GET("uc/userCenter")
    Call<MeCenterInfoResultResponse> getCenterInfo();

    /** 绑定手机号码 */
    @FormUrlEncoded
    @POST("uc/bindTel")
    Call<EmptyResultClientResponse> bindMobile(@Field("tel") String mobileNumber, @Field("smsCode") String smsCode, @Field("zone") String zone);

    /** 绑定手机号码 */
    @FormUrlEncoded
    @POST("uc/bindTelV2")
    Call<SignUpResultClientResponse> bindMobileV2(@Field("tel") String mobileNumber, @Field("smsCode") String smsCode, @Field("zone") String zone, @Field("openId") String openId, @Field("unionId") String unionId);

    /** 绑定微信号码 */
    @FormUrlEncoded
    @POST("uc/bindWx")
    Call<EmptyResultClientResponse> bindWechat(@Field("code") String code);

    /** 获取我的邀请码信息 */
    @GET("uc/myInviteCode")
    Call<GetMyInviteCodeInfoResponse> getInviteCodeInfo();

    /** 更新用户邀请码 */
    @FormUrlEncoded
    @POST("uc/updateInviteCode")
    Call<EmptyResultClientResponse> updateInviteCode(@Field("inviteCode") String inviteCode);

    /** 更新用户信息接口 */
    @FormUrlEncoded
    @POST("uc/updateUserInfo")
    Call<EmptyResultClientResponse> updateUserInfo(@Field("avatarId") long avatarId, @Field("nickname") String nickname);

    /** 更新用户信息接口 */
    @FormUrlEncoded
    @POST("uc/updateUserInfo")
    Call<EmptyResultClientResponse> updateUserInfo(@Field("nickname") String nickname);

    /** 获取用户身份认证资料信息 */
    @GET("uc/getUserIdentity")
    Call<GetIDAuthInfoResponse> getUserIdentityInfo();

    /** 获取设计师认证资料信息 */
    @GET("uc/getUserDesigner")
    Call<GetIDAuthInfoResponse> getUserDesignerInfo();

    /** 提交身份认证资料信息 */
    @FormUrlEncoded
    @POST("uc/postUserIdentity")
    Call<EmptyResultClientResponse> uploadIDAuthInfo(@Field("identity.nickname") String nickname, @Field("identity.realname") String realname,
                                                     @Field("identity.tel") String tel, @Field("identity.position") String position, @Field("identity.company") String company,
                                                     @Field("identity.licenseImg") long licenseImg);

    /** 提交设计师认证资料信息 */
    @FormUrlEncoded
    @POST("uc/postUserDesigner")
    Call<EmptyResultClientResponse> uploadDesignerAuthInfo(@Field("identity.nickname") String nickname, @Field("identity.realname") String realname,
                                                           @Field("identity.tel") String tel, @Field("identity.position") String position, @Field("identity.company") String company);

    /** 取消设计师身份 */
    @FormUrlEncoded
    @POST("uc/postUserDesigner")
    Call<EmptyResultClientResponse> cancelDesignerAuthInfo(@Field("identity.nickname") String nickname, @Field("identity.realname") String realname,
                                                           @Field("identity.tel") String tel, @Field("identity.position") String position, @Field("identity.company") String company,
                                                           @Field("state")int state);

    /** 注销用户账号 */
    @POST("uc/logoff")
    Call<EmptyResultClientResponse> logOff();

    /** 随机生成用户昵称 */
    @GET("uc/randomNickname")
    Call<GenerateNicknameResultResponse> generateNickname();

    // -------------------------地址模块-------------------------

    /** 获取用户地址列表 */
    @GET("uc/listUserAddress")
    Observable<GetBaseListResultClientResponse<GetAddressListResult>> getAddressList();

    /** 获取用户默认地址列表 */
    @GET("uc/getDefaultUserAddress")
    Observable<GetDefAddressResultResponse> getDefAddress();

    /** 保存用户地址 */
    @FormUrlEncoded
    @POST("uc/saveUserAddress")
    Call<SaveAddressResultResponse> saveAddress(@Field("address.receiverName") String receiverName, @Field("address.areaId") long areaId,
                                                @Field("address.areaTreePath") String areaTreePath, @Field("address.province") String province,
                                                @Field("address.city") String city, @Field("address.district") String district, @Field("address.phone") String phone,
                                                @Field("address.address") String addressStr, @Field("address.zipCode") String zipCode, @Field("address.isDefault") boolean isDefault);

    /** 更新用户地址 */
    @FormUrlEncoded
    @POST("uc/saveUserAddress")
    Call<SaveAddressResultResponse> updateAddress(@Field("address.id") long addressId, @Field("address.receiverName") String receiverName,
                                                  @Field("address.areaId") long areaId, @Field("address.areaTreePath") String areaTreePath,
                                                  @Field("address.province") String province, @Field("address.city") String city,
                                                  @Field("address.district") String district, @Field("address.phone") String phone,
                                                  @Field("address.address") String addressStr, @Field("address.zipCode") String zipCode, @Field("address.isDefault") boolean isDefault);

    /** 删除用户地址 */
    @FormUrlEncoded
    @POST("uc/deleteUserAddress")
    Call<EmptyResultClientResponse> deleteAddress(@Field("addressId") long addressId);

    // -------------------------主页模块-------------------------

    /** 获取主页信息 */
    @GET("home/indexV10")
    Observable<GetHomeResultResponse> getHome();

    /** 获取更多推荐商品信息 */
    @GET("home/moreCardItemsV2")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getHomeMoreItems(@Query("typeId") String typeId, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 获取折扣、捡漏商品详细 */
    @GET("home/getPromotionItem")
    Observable<GetBaseListResultClientResponse<GetArrayListResult<Product>>> getPromotionListPager();

    /** 获取折扣、捡漏商品详细V2 */
    @GET("home/getPromotionItemV2")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getPromotionListV2(@Query("pi") int pageIndex, @Query("ps") int pageSize);

    // -------------------------产品模块-------------------------

    /** 获取面料库商品类别列表 */
    @GET("ic/listProductCategory")
    Call<GetProductCategoryResponse> getProductCategory();

    /**
     * getProductCategory reads ic/listProductCategory into GetProductCategoryResponse, while this
     * method reads a different path into GetAllProductCategoryResponse, so the two cannot be
     * swapped even though both are named for product categories. It takes no arguments and returns
     * a Call that must be executed or enqueued, once per Call instance.
     */
    @GET("ic/selectAllClassification")
    Call<GetAllProductCategoryResponse> getProductCategoryV2();

    /**获取放纱类别列表*/
    @GET("ic/listProductCategoryV2")
    Call<GetLaceProductCategoryResponse> getLaceCategory();

    /** 获取面料库商品颜色列表 */
    @GET("ic/listProductColor")
    Call<GetProductCategoryResponse> getProductColor();

    /** 获取面料库商品质量等级列表 */
    @GET("ic/listProductQualityLevel")
    Call<GetProductCategoryResponse> getProductQualityLevel();

    /** 获取面料库商品阶段列表 */
    @GET("ic/listProductStage")
    Call<GetProductCategoryResponse> getProductStage();

    /** 获取面料库商品工艺列表 */
    @GET("ic/listProductTech")
    Call<GetProductCategoryResponse> getProductTech();

    /** 获取面料库商品库存类型列表 */
    @GET("ic/listProductInventoryType")
    Call<GetProductCategoryResponse> getProductInventoryType();

    /** 商品列表高级查询条件信息 */
    @GET("ic/listProductParamsV4")
    Call<GetProductFilterParamResultResponse> getProductListParams();

    /** 商品查询的数量筛选 */
    @GET("ic/listProduct")
    Call<GetFilterCountResultResponse> getCountProductList(@QueryMap Map<String, String> fabricParams, @Query("stage") String stage, @Query("category") String category,
                                               @Query("inventoryType") String inventoryType, @Query("tech") String tech,
                                               @Query("sort") String sort, @Query("order") String order, @Query("qualityLevel") String qualityLevel,
                                               @Query("isSecret") String isSecret, @Query("isCountOnly") boolean isCountOnly);

    /** 商品列表 */
    @GET("ic/listProduct")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getProductList(@QueryMap Map<String, String> fabricParams, @Query("stage") String stage, @Query("category") String category,
                                                                    @Query("inventoryType") String inventoryType, @Query("tech") String tech,
                                                                    @Query("sort") String sort, @Query("order") String order, @Query("qualityLevel") String qualityLevel,
                                                                    @Query("isSecret") String isSecret, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 商品列表 */
    @GET("ic/listProduct")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getProductListPager(@QueryMap Map<String, String> fabricParams, @Query("stage") String stage, @Query("category") String category,
                                                                   @Query("inventoryType") String inventoryType, @Query("tech") String tech,
                                                                   @Query("sort") String sort, @Query("order") String order, @Query("qualityLevel") String qualityLevel,
                                                                   @Query("isSecret") String isSecret, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 商品列表 */
    @POST("ic/listOtherProduct")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getCategoryProductList(@Body RequestBody requestBody,
                                                                                                   @QueryMap Map<String, String> filterParams, @Query("pi") int pageIndex,
                                                                                                   @Query("ps") int pageSize);

    /** 商品搜索 */
    @FormUrlEncoded
    @POST("ic/search")
    Call<GetBaseListResultClientResponse<GetBaseListPageResult<Product>>> searchProductCall(@FieldMap Map<String, String> searchParams);

    /** 商品搜索 */
    @FormUrlEncoded
    @POST("ic/search")
    Observable<GetBaseListResultClientResponse<GetBaseListPageResult<Product>>> searchProduct(@FieldMap Map<String, String> searchParams);

    /** 深度搜索商品 */
    @FormUrlEncoded
    @POST("ic/lwSearch")
    Observable<GetBaseListResultClientResponse<GetBaseListPageResult<LWProduct>>> searchDeepProduct(@FieldMap Map<String, String> searchParams);

    /** 根据商品编码获取商品详细 */
    @GET("ic/getProduct")
    Call<GetProductDetailResultResponse> getProductDetail(@Query("productId") String productId, @Query("deviceId") String deviceId);

    /** 收藏商品 */
    @FormUrlEncoded
    @POST("ic/addProductFavorite")
    Call<EmptyResultClientResponse> addFavoriteProduct(@Field("productId") String productId);

    /** 删除收藏商品 */
    @FormUrlEncoded
    @POST("ic/deleteProductFavorite")
    Call<EmptyResultClientResponse> deleteFavoriteProduct(@Field("productId") String productId);


    /** 获取收藏商品列表 */
    @GET("ic/listProductFavoriteV2")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getFavoriteProducts(@Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 获取设计师收藏商品列表 */
    @GET("ic/listProductDesigner")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getProductList4Designer(@Query("mainLabelId") String mainLabelId, @Query("labelId") String labelId, @Query("yardPriceId") String yardPriceId,
                                                                                                    @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 获取设计师查询条件 */
    @GET("ic/listProductLabelCount")
    Call<DesignerFilterCountResponse> getDesignerFilter();

    /** 获取布匹定制参考的查询参数 */
    @GET("ic/listDesignerYardPrice")
    Call<GetYardPriceListResponse> getListDesignerYardPrice();

    /** 获取最新上架商品 */
    @GET("ic/newestProduct")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getDailyProducts(@Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 获取商品浏览历史 */
    @GET("ic/listProductViewV2")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getVisitProducts(@Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 根据商品当前的一级和三级栏目获取商品属性筛选条件 */
    @GET("ic/selectAttrsByThirdClassification")
    Call<GetCategoryProductAttrFilterResponse> getAttrsByCategory(@QueryMap Map<String, String> categoryParams);

    // -------------------------其他商品模块-------------------------

    @GET("ic/getOtherProduct")
    Call<GetCategoryProductDetailResultResponse> getCategoryProductDetail(@Query("productId") String productId, @Query("deviceId") String deviceId);

    // -------------------------Feed模块-------------------------

    /** 获取关注列表 */
    @GET("fc/following")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<User>>> getFollowingUsers(@Query("follower_id") String userId, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 获取推荐Feed列表 */
    @GET("fc/recoFeeds")
    Observable<GetFeedListResultResponse> getFeedList(@Query("since_id") long sinceId, @Query("max_id") long maxId,
                                                      @Query("count") int count);

    /** 获取主页Feed列表 */
    @GET("fc/homeTimeline")
    Observable<GetFeedListResultResponse> getHomeFeedList(@Query("since_id") long sinceId, @Query("max_id") long maxId,
                                                          @Query("count") int count);

    /** 获取Feed详情 */
    @GET("fc/feed")
    Call<GetFeedInfoResultResponse> getFeedDetail(@Query("feed_id") long feedId);

    /** 获取Feed评论列表 */
    @GET("fc/comments")
    Observable<GetFeedCommentResultResponse> getFeedComments(@Query("feed_id") long feedId, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 获取Feed点赞列表 */
    @GET("fc/likes")
    Call<GetFeedLikesResultResponse> getFeedLikes(@Query("feed_id") long feedId, @Query("show_size") int showSize);

    /** 删除Feed */
    @FormUrlEncoded
    @POST("fc/deleteFeed")
    Call<EmptyResultClientResponse> deleteFeed(@Field("feed_id") long feedId);

    /** 对Feed点赞 */
    @FormUrlEncoded
    @POST("fc/like")
    Call<EmptyResultClientResponse> likeFeed(@Field("feed_id") long feedId);

    /** 对Feed取消点赞 */
    @FormUrlEncoded
    @POST("fc/deleteLike")
    Call<EmptyResultClientResponse> unLikeFeed(@Field("feed_id") long feedId);

    /** 对Feed发布评论 */
    @FormUrlEncoded
    @POST("fc/addComment")
    Call<CommentFeedResultResponse> commentFeed(@Field("feed_id") long feedId, @Field("content") String content, @Field("to_comment_id") long replyId);

    /** 删除Feed评论 */
    @FormUrlEncoded
    @POST("fc/deleteComment")
    Call<EmptyResultClientResponse> deleteComment(@Field("comment_id") long commentId);

    /** 关注标签 */
    @FormUrlEncoded
    @POST("fc/followTag")
    Call<EmptyResultClientResponse> followTag(@Field("tag_id") long tagId);

    /** 取消关注标签 */
    @FormUrlEncoded
    @POST("fc/unfollowTag")
    Call<EmptyResultClientResponse> unFollowTag(@Field("tag_id") long tagId);

    /** 关注用户 */
    @FormUrlEncoded
    @POST("fc/follow")
    Call<EmptyResultClientResponse> followUser(@Field("uid") String uid);

    /** 取关用户 */
    @FormUrlEncoded
    @POST("fc/unFollow")
    Call<EmptyResultClientResponse> unFollowUser(@Field("uid") String uid);

    /** 获取标签Feeds */
    @GET("fc/feedsOfTag")
    Observable<GetFeedListResultResponse> getTagFeedList(@Query("tag_id") long tagId, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 获取标签信息 */
    @GET("fc/tagInfo")
    Call<GetTagInfoResultResponse> getTagInfo(@Query("tag_id") long tagId);

    /** 获取所有标签 */
    @GET("fc/allTags")
    Observable<GetBaseListResultClientResponse<GetTagListResult>> getTagList();

    /** 发布Feed */
    @FormUrlEncoded
    @POST("fc/postFeed")
    Observable<PublishFeedResultResponse> postFeed(@Field("desc") String desc, @Field("img_id") long[] imgIds, @Field("width") int[] width, @Field("height") int[] height,
                                                   @Field("tag_id") long[] tagIds, @Field("geo") String geo, @Field("longitude") double longitude, @Field("latitude") double latitude);

    // -------------------------悬赏模块--------------------------

    /** 获取悬赏广场悬赏列表 */
    @GET("fc/listReward")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<Reward>>> getRewardList(@QueryMap Map<String, String> filterParams, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 我发布的悬赏 */
    @GET("fc/listMyReward")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<Reward>>> getMyRewardList(@QueryMap Map<String, String> filterParams, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 获取悬赏回馈列表 */
    @GET("fc/rewardComments")
    Observable<GetBaseListResultClientResponse<GetBaseListResult<RewardAnswer>>> getRewardAnswerList(@Query("rewardId") int rewardId, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 发布悬赏 */
    @FormUrlEncoded
    @POST("fc/postReward")
    Call<PublishRewardReponse> publishReward(@Field("reward.imgs") String imgs, @Field("reward.require") String require, @Field("reward.requireNums") float requireNums,
                                             @Field("reward.requireUnit") int requireUnit, @Field("reward.rewardCondition") String rewardCondition, @Field("reward.rewardMoney") double rewardMoney,
                                             @Field("reward.maxMember") int maxMember, @Field("reward.deadlineTime") String deadlineTime);

    /** 编辑悬赏 */
    @FormUrlEncoded
    @POST("fc/postReward")
    Call<PublishRewardReponse> editReward(@Field("reward.id") int rewardId, @Field("reward.imgs") String imgs, @Field("reward.require") String require, @Field("reward.requireNums") float requireNums,
                                          @Field("reward.requireUnit") int requireUnit, @Field("reward.rewardCondition") String rewardCondition, @Field("reward.rewardMoney") double rewardMoney,
                                          @Field("reward.maxMember") int maxMember, @Field("reward.deadlineTime") String deadlineTime);

    /** 删除悬赏 */
    @FormUrlEncoded
    @POST("fc/deleteReward")
    Call<EmptyResultClientResponse> deleteReward(@Field("rewardId") int rewardId, @Field("deleteReason") String deleteReason);

    /** 获取悬赏详情 */
    @GET("fc/getReward")
    Call<GetRewardDetailResponse> getRewardDetail(@Query("rewardId") int rewardId);

    /** 点击悬赏分享，记录悬赏分享次数 */
    @FormUrlEncoded
    @POST("fc/rewardSharePlusOne")
    Call<EmptyResultClientResponse> rewardShareCount(@Field("rewardId") int rewardId);

    /** 获取悬赏花费 */
    @GET("fc/beforePostReward")
    Call<GetRewardPublishChargeResultResponse> getRewardMoneyPay(@Query("rewardId") int rewardId, @Query("money") double rewardMoney);

    /** 提交悬赏回馈 */
    @FormUrlEncoded
    @POST("fc/addRewardComment")
    Call<EmptyResultClientResponse> answerReward(@Field("rewardId") int rewardId, @Field("toCommentId") int toCommentId,
                                                 @Field("useragentSrc") String useragentSrc, @Field("imgIds") String imgIds,
                                                 @Field("desc") String desc, @Field("companyName1") String companyName1,
                                                 @Field("contact1") String contact1, @Field("companyName2") String companyName2, @Field("contact2") String contact2);

    /** 收藏悬赏 */
    @FormUrlEncoded
    @POST("fc/addRewardFav")
    Call<EmptyResultClientResponse> favoriteReward(@Field("rewardId") int rewardId);

    /** 取消收藏悬赏 */
    @FormUrlEncoded
    @POST("fc/deleteRewardFav")
    Call<EmptyResultClientResponse> unFavoriteReward(@Field("rewardId") int rewardId);

    /** 收藏->已收藏的悬赏 */
    @GET("fc/listRewardFav")
    Observable<GetBaseListResultClientResponse<GetArrayListResult<Reward>>> getFavoriteRewardList(@QueryMap Map<String, String> filterParams, @Query("sinceId") long sinceId, @Query("count") int count);

    /** 悬赏回馈采纳 */
    @FormUrlEncoded
    @POST("fc/reward")
    Call<EmptyResultClientResponse> acceptRewardAnswer(@Field("rewardId") int rewardId, @Field("commentId") int commentId);

    /** 悬赏回馈拒绝 */
    @FormUrlEncoded
    @POST("fc/refuseReward")
    Call<EmptyResultClientResponse> rejectRewardAnswer(@Field("rewardId") int rewardId, @Field("commentId") int commentId,
                                                       @Field("refuseReason") String reason);


    // -------------------------向我咨询-------------------------

    @FormUrlEncoded
    @POST("com/a")
    Observable<GetComPResultResponse> getCommP(@Field("_t") String t);

    /**
     * Sends a GET with no parameters to com/r, whereas getCommP above posts a form with the single
     * field _t to com/a. Each method returns its own response type as an Observable, so each
     * request happens only when subscribed. Nothing in this interface orders the two requests
     * relative to each other.
     */
    @GET("com/r")
    Observable<GetComRResultResponse> getCommR();

    /** 获取咨询详情 */
    @GET("fc/getAsk")
    Call<GetConsultDetailResponse> getConsultDetail(@Query("askId") String askId);

    /** 发起向我咨询 */
    @FormUrlEncoded
    @POST("fc/saveAsk")
    Call<EmptyResultClientResponse> publishConsult(@Field("ask.skuImages") String skuImages, @Field("ask.skuWidth") float skuWidth, @Field("ask.buyNums") int buyNums,
                                                   @Field("ask.buyUnit") int buyUnit, @Field("ask.skuPrinting") String skuPrinting, @Field("ask.deliveryDay") int deliveryDay,
                                                   @Field("ask.isTax") boolean isTax, @Field("ask.skuStage") int skuStage, @Field("ask.skuIngredient") String skuIngredient);

    /** lastAskId为0是刷新请求、大于0为加载更多 */
    @GET("fc/listAsk")
    Observable<GetBaseListResultClientResponse<GetConsultListResult>> getConsultList(@Query("lastAskId") String lastAskId, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** lastAskId为0是刷新请求、大于0为加载更多 */
    @GET("fc/listAsk")
    Observable<GetBaseListResultClientResponse<GetConsultListResult>> getConsultList(@Query("lastAskId") String lastAskId, @Query("isAnswer") boolean isAnswer, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 获取最新回复的咨询数量 */
    @GET("fc/newAnsweredAsk")
    Call<GetNewAnswerCountResultResponse> getNewAnswerCount();

    /** 获取最新回复的咨询列表 */
    @GET("fc/listNewAnsweredAsk")
    Observable<GetBaseListResultClientResponse<GetConsultListResult>> getNewsAnswerConsultList();

    // -------------------------布匹定制-------------------------

    /** 获取猜你喜欢推荐商品 */
    @GET("ic/listRecommend")
    Observable<GetHomeResultResponse> getGuessYouLikes(@Query("deviceId") String deviceId, @Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 根据类目获取消息列表 */
    @GET("mc/messages")
    Observable<GetBaseListResultClientResponse<GetMessageListResult>> getMessageList(@Query("type") String type, @Query("count") int count, @Query("since_id") long lastMsgId);

    /** 获取商品布匹折扣专区的商品 */
    @GET("tc/morePromotionItems")
    Observable<GetBaseListResultClientResponse<GetPromotionListResult>> getPromotionList();

    /** 获取消息中心信息 */
    @GET("mc/previewMessages")
    Observable<GetMessageCenterResultResponse> getMessageCenter();

    /** 获取消息中心信息 */
    @GET("mc/previewMessages")
    Call<GetMessageCenterResultResponse> getMessageCenterCall();

    /** 添加商品到购物车 */
    @FormUrlEncoded
    @POST("tc/addToCart")
    Call<AddToCartResultResponse> addToCart(@Field("skuId") String skuId, @Field("maturity") int maturity, @Field("buyNums") int buyNums, @Field("buyUnit") int buyUnit, @Field("buyType") int buyType);

    /** 获取购物车列表信息 */
    @GET("tc/listCartItems")
    Observable<GetBaseListResultClientResponse<GetCartListResult>> getCartList();

    /** 获取购物车商品数量 */
    @GET("tc/cartItemNums")
    Call<GetCartNumsResultResponse> getCartNums();

    /** 删除购物车商品 */
    @FormUrlEncoded
    @POST("tc/deleteCartItems")
    Call<EmptyResultClientResponse> deleteCartItem(@Field("id") int[] cartItemIds);

    /** 更新购物车商品 */
    @FormUrlEncoded
    @POST("tc/updateCartItemNums")
    Call<EmptyResultClientResponse> updateCartItem(@Field("id") int id, @Field("buyNums") int buyNums);

    /** 布匹定制支付 V2*/
    @FormUrlEncoded
    @POST("tc/performBlanceSimpleV2")
    Observable<CreateOrderResultResponseV2> confirmOrderV2(@Field("tradeChannel") int tradeChannel, @Field("buyerAddressId") long addressId,
                                                           @Field("itemId") String[] cartItemIds,
                                                           @Field("itemName") String[] cartItemNames,
                                                           @Field("maturity") int[] maturitys, @Field("itemUnit") int[] buyUnits,
                                                           @Field("itemNum") int[] buyNums, @Field("memo") String[] buyRequirements,
                                                           @Field("itemMemo") String[] skuMemos, @Field("itemMemo1") String[] companyNames,
                                                           @Field("itemMemo2") String[] companyContacts,
                                                           @Field("isNeedBigGoodsDelivery") boolean isNeedBigGoodsDelivery,
                                                           @Field("isNeedDemoGoodsDelivery") boolean isNeedDemoGoodsDelivery,
                                                           @Field("isNeedTaxFee") boolean isNeedTaxFee,
                                                           @Field("invoiceLogId") int invoiceLogId, @Field("buyType") int[] buyType
    );

    /** 布匹定制下单 V2 */
    @FormUrlEncoded
    @POST("tc/creatSimpleOrderV2")
    Call<CreateOrderResultResponseV2> createOrderV2(@Field("tradeChannel") int tradeChannel, @Field("buyerAddressId") long addressId,
                                                    @Field("itemId") String[] cartItemIds,
                                                    @Field("itemName") String[] cartItemNames,
                                                    @Field("maturity") int[] maturitys, @Field("itemUnit") int[] buyUnits,
                                                    @Field("itemNum") float[] buyNums, @Field("bigGoodsMemo") String bigGoodsMemo,
                                                    @Field("demoGoodsMemo") String demoGoodsMemo,
                                                    @Field("itemMemo") String[] skuMemos, @Field("itemMemo1") String[] companyNames,
                                                    @Field("itemMemo2") String[] companyContacts, @Field("buyType") int[] buyType,
                                                    @Field("isNeedBigGoodsDelivery") boolean isNeedBigGoodsDelivery,
                                                    @Field("isNeedDemoGoodsDelivery") boolean isNeedDemoGoodsDelivery,
                                                    @Field("isNeedTaxFee") boolean isNeedTaxFee,
                                                    @Field("invoiceLogId") int invoiceLogId
    );

    /** 布匹定制支付 */
    @Deprecated
    @FormUrlEncoded
    @POST("tc/performBlanceSimple")
    Observable<CreateOrderResultResponse> confirmOrder(@Field("tradeChannel") int channel, @Field("buyerAddressId") long addressId,
                                                       @Field("itemId") String[] cartItemIds,
                                                       @Field("itemName") String[] cartItemNames,
                                                       @Field("maturity") int[] maturitys, @Field("itemUnit") int[] buyUnits,
                                                       @Field("itemNum") int[] buyNums, @Field("memo") String[] buyRequirements,
                                                       @Field("itemMemo") String[] skuMemos, @Field("itemMemo1") String[] companyNames,
                                                       @Field("itemMemo2") String[] companyContacts);

    /** 生成咨询订单 */
    @FormUrlEncoded
    @POST("tc/inputAskOrder")
    Observable<CreateOrderResultResponse> createOrder(@Field("tradeChannel") int channel, @Field("buyerAddressId") long addressId, @Field("answerId") long answerId);

    /**
     * Posts the same three form fields to the same path as createOrder, but returns a Call instead
     * of an Observable, for callers that run the request with execute or enqueue. All three
     * arguments are primitives, so every field is always present in the body. Because a Call runs
     * only once, a retry needs clone().
     */
    @FormUrlEncoded
    @POST("tc/inputAskOrder")
    Call<CreateOrderResultResponse> createOrderCall(@Field("tradeChannel") int channel, @Field("buyerAddressId") long addressId, @Field("answerId") long answerId);

    /** 咨询回复下单结算 */
    @FormUrlEncoded
    @POST("tc/performBlanceAsk")
    Observable<CreateOrderResultResponse> confirmOrder(@Field("answerId") int answerId, @Field("tradeChannel") int channel, @Field("buyerAddressId") long addressId);

    /** 获取布匹定制分享信息 */
    @POST("tc/getShareInfoForDiscount")
    Call<GetCustomProductShareInfoResponse> getCustomProductShareInfo();

    /** 获取首单折扣 */
    @POST("tc/getFirstDiscount")
    Call<GetFirstDiscountResponse> getFirstDiscount();


    // -------------------------订单模块-------------------------

    /** 获取订单物流轨迹 */
    @GET("oc/listDeliveryTraces")
    Observable<GetBaseListResultClientResponse<GetDeliveryTracesResult>> getOrderDeliveryTraces(@Query("orderNo") String orderNo, @Query("isSample") boolean isSample);

    /**
     * 订单列表
     *
     */
    @FormUrlEncoded
    @POST("oc/orderPage")
    Observable<GetOrderListResultResponse> getOrderList(@Field("keyword") String keyword, @Field("statusGroup") String status, @Field("pi") int pageIndex, @Field("ps") int pageSize);

    /** 获取订单详情 */
    @GET("oc/orderDetail")
    Call<GetOrderDetailResultResponse> getOrderDetail(@Query("orderNo") String orderNo);

    /** 获取订单发票 */
    @GET("oc/getOrderInvoice")
    Call<GetInvoiceResponse> getInvoiceInfo(@Query("orderNo") String orderNo);

    /** 保存订单发票信息 */
    @FormUrlEncoded
    @POST("oc/saveOrderInvoiceLog")
    Call<SaveInvoiceResponse> saveInvoice(@Field("invoiceLog.invoiceType") int invoiceType, @Field("invoiceLog.invoiceHeader") int invoiceHeader,
                                          @Field("invoiceLog.title") String title, @Field("invoiceLog.taxId") String taxId, @Field("invoiceLog.registAddress") String registAddress,
                                          @Field("invoiceLog.registTel") String registTel, @Field("invoiceLog.registBank") String registBank, @Field("invoiceLog.bankAccount") String bankAccount,
                                          @Field("invoiceLog.invoiceContentType") int invoiceContentType, @Field("invoiceLog.receiverTel") String receiverTel,
                                          @Field("invoiceLog.receiverEmail") String receiverEmail);


    /** 上传订单支付凭证 */
    @FormUrlEncoded
    @POST("oc/uploadPayVoucher")
    Call<EmptyResultClientResponse> uploadPayInfo(@Field("orderNo") String orderNo, @Field("imgId") long imgId);

    /** 取消订单 */
    @FormUrlEncoded
    @POST("oc/cancelOrder")
    Call<EmptyResultClientResponse> cancelOrder(@Field("orderNo") String orderNo);

    /** 删除订单 */
    @FormUrlEncoded
    @POST("oc/deleteOrder")
    Call<EmptyResultClientResponse> deleteOrder(@Field("orderNo") String orderNo);

    /** 提醒发货 */
    @FormUrlEncoded
    @POST("oc/remindDeliver")
    Call<EmptyResultClientResponse> remindDeliver(@Field("orderNo") String orderNo);

    /** 确认收货 */
    @FormUrlEncoded
    @POST("oc/confirmReceived")
    Call<EmptyResultClientResponse> confirmOrderReceived(@Field("orderNo") String orderNo);

    // -------------------------支付模块-------------------------

    /** 获取支付凭证 */
    @FormUrlEncoded
    @POST("oc/toPay")
    Call<GetPayInfoResultResponse> requestPayInfo(@Field("orderNo") String orderNo, @Field("channel") String channel, @Field("isDeposit") boolean isDeposit);

    /** V2获取支付凭证 */
    @FormUrlEncoded
    @POST("oc/toPayV2")
    Call<GetPayInfoResultResponse> requestPayInfoV2(@Field("orderNo") String[] orderNo, @Field("channel") String channel, @Field("isDeposit") boolean[] isDeposit);

    /** 定制服务支付凭证(微信) */
    @FormUrlEncoded
    @POST("pc/toWxAppPayCustomizedOrder")
    Call<GetCPPayInfoResultResponse> requestCustomProductPayInfo(@Field("orderNo") String orderNo);

    /** 定制服务支付凭证(支付宝) */
    @FormUrlEncoded
    @POST("pc/toAliAppPayCustomizedOrder")
    Call<GetPayInfoResultResponse> requestCustomProductPayInfo4Ali(@Field("orderNo") String orderNo);

    /** 获取平台收款账户信息 */
    @GET("oc/getCashBankInfo")
    Call<GetPayAccountResponse> getPayAccount(@Query("orderNo") String orderNo);

    /** 获取订单支付信息 */
    @GET("oc/getPayVoucher")
    Call<GetPayInfoResponse> getPayInfo(@Query("orderNo") String orderNo);


    // -------------------------钱包模块-------------------------

    /** 悬赏服务充值 */
    @FormUrlEncoded
    @POST("uc/topUp")
    Call<GetPayInfoResultResponse> chargeWallet(@Field("rewardOrderNo") String rewardOrderNo, @Field("channel") String channel);

    /** 钱包按金额充值 */
    @FormUrlEncoded
    @POST("uc/topUp")
    Call<GetPayInfoResultResponse> chargeWallet(@Field("amount") double charge, @Field("channel") String channel);

    /** V2获取钱包信息 */
    @GET("uc/myWallet")
    Call<GetWalletInfoResultResponse> getWalletInfo();

    /** V2获取收入记录 */
    @GET("uc/incomes")
    Observable<GetBaseListResultClientResponse<GetArrayListResult<IncomeRecord>>> getWalletIncomeRecord(@QueryMap Map<String, String> filterMaps, @Query("sinceId") long id, @Query("count") int count);

    /** V2获取交易记录 */
    @GET("uc/transactions")
    Observable<GetBaseListResultClientResponse<GetArrayListResult<TransactionRecord>>> getTransactionRecordList(@QueryMap Map<String, String> filterMaps, @Query("sinceId") long id, @Query("count") int count);

    /** V2钱包提现 */
    @FormUrlEncoded
    @POST("uc/withdraw")
    Call<EmptyResultClientResponse> withdrawWallet(@Field("payWay") int payWay, @Field("aliAccount") String aliAccount, @Field("aliAccountName") String aliAccountName, @Field("amount") double amount);

    /** 获取自定义商品列表 */
    @POST("ic/pageCustomizedProduct")
    Observable<GetBaseListResultClientResponse<GetMyCustomProductListResult>> getMyCustomProductList(@Query("pi") int pageIndex, @Query("ps") int pageSize);

    /** 获取试衣分享信息 */
    @GET("tc/getShareInfoForShiyi")
    Call<GetCustomProductShareInfoResponse> getShareInfoForShiyi();

}
