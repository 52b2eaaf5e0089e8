/*
 * Names each kind of API request the app makes, one constant per call, grouped by feature area.
 * ApiView's onSuccess and onFailed receive one of these as apiType. That lets a single listener
 * handle many requests and still tell which one completed or failed.
 */
package com.solreren.az.api;

/**
 * Like any Java enum, ordinal() and compareTo follow declaration order. Inserting a constant
 * mid-list therefore renumbers every constant after it, while name() still returns each identifier
 * exactly as spelled.
 */
public enum ApiType {

    /**
     * users
     */
    SignUp,
    SignIn,
    SignOut,
    FbLogin,
    FbLoginWithEmail,
    FbLoginWithPassword,
    ResetPassword,
    LoadProfile,

    /**
     * dresses
     */
    LoadFilters,
    LoadFiltersAndProducts,
    LoadParentCategories,
    LoadChildCategories,
    LoadProducts,
    GetHowItWorks,
    LoadHomeData,
    GetFlipperView,
    GetRecentlyView,
    InitSearch,
    Search,

    /**
     * carts
     */
    GetShoppingCart,
    UpdateCart,
    RushGoods,
    RemoveGoods,
    CheckCartStatus,

    /**
     * common
     */
    ForceUpdate,

    /**
     * addresses
     */
    GetRegion,
    GetShippingAddress,
    GetShippingCost,
    UpdateEventDate,
    GetBillingAddress,
    CheckAddress,
    CheckCouponAvailable,
    EditShippingAddress,
    EditBillingAddress,

    /**
     * checkout
     */
    GetCheckout,
    GetPaymentMethod,
    GetShippingMethod,

    /**
     * order
     */
    CreateOrder,
    UpdateOrder,
    GetOrderInformation,
    GetOrderStatus,
    GetOrderFee,
    GetOrderGoods,
    GetOrderAddress,
    PayOrder,
    GetOrderPayStatus,

    /**
     * Selected Parties
     */
    GetBridalParties,
    SelectParty,

    /**
     * Free Swatch
     */
    FreeSwatchCheckEmail,
    FreeSwatchGetRoles,
    FreeSwatchSelectInterested,
    FreeSwatchUpdateInterested,

    /**
     * ShowRoom
     */
    GetShowroom,
    FavoriteGoods,
    DeleteFavoritedGoods,
    GetShowroomInfo,
    EditShowroomInfo,

    /**
     * Showroom2
     */
    GetShowroomList,
    /**
     * The Showroom2 group uses names distinct from the ShowRoom group above, such as
     * GetShowroomList beside GetShowroom, so both sets can coexist.
     */
    CreateShowroom,
    UpdateShowroomInfo,
    DeleteShowroom,
    GetShowroomFavorite,
    GetShowroomRecomm,
    GetShowroomFavoriteGoodsInfo,
    DeleteShowroomFavoriteGoods,
    UpdateShowroomFavoriteGoods,
    GetShowroomFavoriteGoods,
    UpdateShowroomFavoriteGoodsLikeStatus,
    GetShowroomFriend,
    DeleteShowroomFriend,


    /**
     * Home Search
     * */
    LoadHomeSearch,

    /**
     * Looking For
     * */
    GetLookingFor,
    GetLookingForProducts,


    /**
     * Dress Finder
     * */
    DressFinderQuestions,
    GetDressFinderResultGoodsIds,
    GetDressFinderGoods,
    DressFinderFavoriteGoods,

    /**
     * Bride's Guide
     */
    GetWeddingDressMiddle,
    GetSilhouetteGuide,
    FindSilhouette,
    GetSilhouetteGuideDetail,
    GetSpringCollection,
    GetWhatToWear,
    GetWeddingThemeIdeas,
    GetWeddingVeilGuide,
    GetWeddingGowns,
    GetWeddingSeason,
    GetWeddingFabricFacts,
    GetStyleGalleryList,
    GetStyleGalleryDetail,
    StyleGalleryUpload,
    GetNotification,
    GetRecommendCate,
    LuckyActivity,

    /**
     * Flash Sale
     */
    HomeFlashSale,
    FlashSaleList,
    FlashSaleRecommend,
    /**
     * The last constant, so values() ends with it; adding one after it needs a comma here first.
     */
    AddToCart
}
