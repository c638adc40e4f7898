/*
 * Holds the endpoint addresses the app uses for the home content server, the mall server, share
 * pages and a parcel-tracking query, each as a string constant. Most entries join one of two base
 * domains with a path. NORNELOR_HOME_API_SERVER and NORNELOR_MALL_API_SERVER are aliases of DOMAIN
 * and NEW_MALL_DOMAIN, so editing a domain constant moves every URL built from it. A few entries,
 * such as QUERY_EXPRESS_DETAIL, ABOUT_US, LIVE_SHARE, SHARE_VIDEO and GROUP_BOOKING_ROLE, are
 * complete addresses that do not follow either domain. Templates with placeholders are meant to be
 * filled with String.format before a request is sent.
 */
package com.nornelor.nailstar.base.constant;

/**
 * Fields in an interface are implicitly public static final, and these are compile-time constants,
 * so classes that read them keep their own copies of the values and must be rebuilt when a URL
 * changes here. String.format fills placeholders by position, so arguments must follow the order
 * in each query string: QUERY_MORE_INDEX_DATA formatted with "12" and 3 gives DOMAIN +
 * "/api/v5/home/mixedData?accountId=12&pageNo=3". QUERY_ORDER_LIST uses %d for pageNo, so that
 * argument must be an integer type; a String there makes format throw
 * IllegalFormatConversionException. QUERY_RECOMMEND_CATEGORY_COMMODITY and QUERY_SUIT_COMMODITY
 * fix pageNo=1 in the text, so they take no page argument. Format inserts values as given and does
 * not encode them, so free text such as a search keyword needs URL encoding first.
 */
public interface RequestUrl {

    // 域名
    String DOMAIN = "https://home.app-server.example";

    // 商城域名
    String NEW_MALL_DOMAIN = "https://mall.app-server.example";

    // API服务器
    String NORNELOR_HOME_API_SERVER = DOMAIN;
    // 商城API服务器
    String NORNELOR_MALL_API_SERVER = NEW_MALL_DOMAIN;
    // share域名
    String SHARE_DOMAIN = "https://share.app-server.example/";

    // 快递100物流详情查询
    String QUERY_EXPRESS_DETAIL = "http://poll.kuaidi100.com/poll/query.do";
    // 开机广告
    String OPEN_AD = NORNELOR_HOME_API_SERVER + "/vapi/v4/home/openad";
    //QQ登录
    String QQ_LOGIN = NORNELOR_HOME_API_SERVER + "/vapi/v3/account/qq/login";
    // 微博登录
    String WEIBO_LOGIN = NORNELOR_HOME_API_SERVER + "/vapi/v3/account/weibo/login";
    // 查询首页
    String QUERY_INDEX_DATA = NORNELOR_HOME_API_SERVER + "/api/v5/home?accountId=%s";
    // 更多首页推荐
    String QUERY_MORE_INDEX_DATA = NORNELOR_HOME_API_SERVER + "/api/v5/home/mixedData?accountId=%s&pageNo=%s";
    // 发表意见
    String PUBLISH_ADVISE = NORNELOR_HOME_API_SERVER + "/api/v5/home/feedback";
    // 会员中心 我的钥斯币
    String QUERY_MY_DEPOSIT = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/deposit/select";
    // 获取钥斯币列表
    String QUERY_DEPOSIT_RECORD = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/deposit/history?uid=%s&pageNo=%s";
    // 提交用户钥斯币
    String POST_COMMIT_DEPOSIT = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/deposit";
    // 查询商城二级分类
    String QUERY_COMMODITY_CATEGORY = NEW_MALL_DOMAIN + "/api/v5/mall/commodity/getSubCategories?categoryId=%s";
    // 查询商城一级二级页数据
    String QUERY_COMMODITY_BY_CATEGORY = NEW_MALL_DOMAIN + "/api/v5/mall/commodity/getCategoryCommodities?categoryId=%s&subCategoryId=%s&pageNo=%s";
    // 查询分享域名
    String QUERY_COMMODITY_SHARE = NEW_MALL_DOMAIN + "/api/v5/mall/commodity/baseUrlNew";
    // 加入购物车
    String ADD_MODIFY_SHOPPINGCART = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/cart/edit";
    // 查询购物车
    String QUERY_SHOPPINGCART = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/cart/mine?uid=%s";
    // 删除购物车
    String REMOVE_SHOPPINGCART = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/cart/remove?uid=%s&cartId=%s";
    // 批量删除购物车
    String BATCH_REMOVE_SHOPPINGCART = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/cart/batchRemove";
    // 清空购物车
    String CLEAR_SHOPCART = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/cart/clear?uid=%s";
    // 批量添加购物车
    String ADD_TO_SHOP_CART = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/cart/batchedit";
    // 批量添加商品到购物车
    String BATCH_ADD_COMMODITY = NORNELOR_MALL_API_SERVER + "/api/v5/mall/cart/batchAddCommodity";

    // --- 购买流程
    // 创建订单
    String CREATE_ORDER = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/order/create";
    // 创建拼团订单
    String CREATE_ORDER_FOR_GROUPBOOKING = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/order/group/create";
    // 全额抵扣
    String POST_BY_BALANCE = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/order/paybybalance2";
    // 支付宝，微信
    String POST_PAY_ORDER = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/order/payorder2";
    // 添加地址
    String ADD_MODIFY_ADDRESS = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/address/edit";
    // 删除地址
    String DELETE_ADDRESS = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/address/delete?addressId=%s";
    // 默认地址
    String SET_DEFAULT_ADDRESS = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/address/default";
    // 我的地址
    String QUERY_MY_ADDRESS_LIST = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/address/mine?uid=%s";
    // 查询地址邮费
    String QUERY_ADDRESS_POSTAGE = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/order/postage?addressId=%s";
    // --- 购买流程结束 ---
    // 搜索关键字提示
    String QUERY_SEARCH_TIPS = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/commodity/search/tips";
    // 发布评论
    String COMMENT_ORDER = NORNELOR_MALL_API_SERVER +"/vapi/v3/mall/commodity/comment";
    // 商品评论列表
    String QUERY_COMMODITY_COMMENT_LIST = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/commodity/commentList?commodityId=%s&pageNo=%s";
    // 商品详情
    String QUERY_MALL_COMM_DETAIL = NORNELOR_MALL_API_SERVER + "/vapi/v5/mall/commodity/detail?uid=%s&&commodityId=%s";
    // 商品收藏
    String COLLECT_COMMODITY = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/commodity/collect";
    // 购物车结算时候的减免信息
    String GET_DISCOUNT_INFO = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/order/discount";
    // 检查手机号是否注册
    String CHECK_PHONENUMBER = NORNELOR_HOME_API_SERVER + "/vapi/v4/common/phone/check?phoneNumber=%s";
    // 获取验证码
    String GET_VILIDATE_CODE = NORNELOR_HOME_API_SERVER + "/vapi/v4/home/common/vilidatecode?phoneNumber=%s";
    // 校验验证码
    String CHECK_VILIDATE_CODE = NORNELOR_HOME_API_SERVER + "/vapi/v4/home/common/vilidatecode/check?phoneNumber=%s&validateCode=%s";
    // 注册用户
    String USER_REGISTER = NORNELOR_HOME_API_SERVER + "/vapi/v3/account/register";
    // 补充个人信息
    String REPLENISH_INFO = NORNELOR_HOME_API_SERVER + "/vapi/v3/account/profile/add";
    //手机号登录
    String PHONE_LOGIN = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/phone/login";
    //重置密码
    String RESET_PASSWORD = NORNELOR_HOME_API_SERVER + "/vapi/v3/account/password/reset";
    // 消息索引页
    String QUERY_MSG_INDEX = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/messageIndex?accountId=%s&notifyLastTime=%s&topicLastTime=%s&dakaFansLastTime=%s&articleLastTime=%s&showLastTime=%s&expressLastTime=%s";
    //我的消息列表
    String QUERY_SYSTEM_MSG = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/notifyMessage?accountId=%s&pageNo=%s";
    //我的视频评论被回复列表
    String QUERY_VIDEO_REPLY = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/topicCommentReply?accountId=%s&pageNo=%s";
    //我的大咖粉评论被回复列表
    String QUERY_FANS_REPLY = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/teacherPictureCommentReply?accountId=%s&pageNo=%s";
    //我的秀评论被回复列表
    String QUERY_FASHIONSHOW_REPLY = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/fashionShowCommentReply?accountId=%s&pageNo=%s";
    //我的文章评论被回复列表
    String QUERY_ARTICLE_REPLY = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/articleCommentReply?accountId=%s&pageNo=%s";
    // 删除大咖粉评论
    String DELETE_DAKAFANS_COMMENT = NORNELOR_HOME_API_SERVER + "/api/v5/home/teacher/picture/comment?commentId=%s&accountId=%s";
    // 删除视频评论
    String DELETE_VIDEO_COMMENT = NORNELOR_HOME_API_SERVER + "/vapi/v4/home/topics/deleteComment?commentId=%s&uid=%s";
    // 删除作业评论
    String DELETE_HOMEWORK_COMMENT = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/teacher/homework/delete?commentId=%s";
    // 删除秀评论
    String DELETE_FASHIONSHOW_COMMENT = NORNELOR_HOME_API_SERVER + "/api/v5/home/fashionShow/comment?commentId=%s&accountId=%s";
    // 删除文章评论
    String DELETE_ARTICLE_COMMENT = NORNELOR_HOME_API_SERVER + "/api/v5/home/article/comment?commentId=%s&accountId=%s";
    // 大咖粉赞
    String LIKE_DAKA_FANS = NORNELOR_HOME_API_SERVER + "/api/v5/home/teacher/picture/likeStatus";
    // 秀赞
    String LIKE_FASHIONSHOW = NORNELOR_HOME_API_SERVER + "/api/v5/home/fashionShow/likeStatus";
    // 直播赞
    String LIKE_LIVE = NORNELOR_HOME_API_SERVER + "/api/v5/home/live/likeStatus";
    //文章评论赞
    String LIKE_ARTICLE_COMMENT = NORNELOR_HOME_API_SERVER + "/api/v5/home/article/comment/likeStatus";
    // 秀评论赞
    String LIKE_FASHIONSHOW_COMMENT = NORNELOR_HOME_API_SERVER + "/api/v5/home/fashionShow/comment/likeStatus";
    //赞视频评论
    String VIDEO_LIKE_COMMENT = NORNELOR_HOME_API_SERVER + "/vapi/v4/home/topics/comment/like";
    //视频评论列表
    String VIDEO_COMMENT = NORNELOR_HOME_API_SERVER + "/vapi/v4/home/tutorials/topics/comments?topicId=%s&uid=%s&pageNo=%s";
    //文章评论
    String POST_ARTICLE_COMMENT = NORNELOR_HOME_API_SERVER + "/api/v5/home/article/comment";
    //文章评论列表
    String QUERY_ARTICLE_COMMENT = NORNELOR_HOME_API_SERVER + "/api/v5/home/article/comments?articleId=%s&accountId=%s&pageNo=%s";
    //评论或者提交作业
    String COMMENT_OR_COMMIT_WORK = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic/comment";
    //发表大咖粉评论
    String POST_DAKA_FANS_COMMENT = NORNELOR_HOME_API_SERVER + "/api/v5/home/teacher/picture/comment";
    //发表秀的评论
    String POST_FASHIONSHOW_COMMENT = NORNELOR_HOME_API_SERVER + "/api/v5/home/fashionShow/comment";
    //秀的评论列表
    String QUERY_FASHIONSHOW_COMMENT = NORNELOR_HOME_API_SERVER + "/api/v5/home/fashionShow/comments?showId=%s&pageNo=%s";
    // 推荐分类商品
    String QUERY_RECOMMEND_CATEGORY_COMMODITY = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/commodity/recommend/list?categoryId=%s&pageNo=1";
    // 提交直播结束
    String POST_LIVE_ROOMID = NORNELOR_HOME_API_SERVER + "/api/v5/home/live/liveEnd";
    // 查询优品分类列表
    String QUERY_CATEGORY_LIST = NORNELOR_MALL_API_SERVER + "/api/v5/mall/commodity/categories";
    // 查询分类文章
    String QUERY_CATEGORY_ARTICLE = NORNELOR_HOME_API_SERVER + "/api/v5/home/article/categoryArticles?categoryId=%s&pageNo=%s";
    // 查询我的文章收藏
    String QUERY_MY_COLLECT_ARTICLE = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/collectedArticles?accountId=%s&pageNo=%s";
    // 查询我收藏的商品
    String QUERY_MY_COLLECT_COMMODITY = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/collectedCommodities?accountId=%s&pageNo=%s";
    // 查询我收藏的秀
    String QUERY_MY_COLLECT_SHOW = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/collectedShows?accountId=%s&pageNo=%s";
    // 帮助页 常见问题列表
    String QUERY_QUESTION_LIST = NORNELOR_HOME_API_SERVER + "/api/v5/home/commonProblems";
    // 关于我们
    String ABOUT_US = "http://h5-share.app-server.example/daka/normal/version.html?version=%s";
    // 直播精选
    String QUERY_LIVE_LIST = NORNELOR_HOME_API_SERVER + "/api/v5/home/live/index?accountId=%s";
    // 直播详情
    String QUERY_LIVE_DETAIL = NORNELOR_HOME_API_SERVER + "/api/v5/home/live?roomId=%s&accountId=%s";
    // 分享直播到移动
    String LIVE_SHARE = "http://h5-share.app-server.example/daka/live/share/live/liveplay.html?roomId=%s";
    // 开启直播
    String START_LIVE = NORNELOR_HOME_API_SERVER + "/vapi/v3/live/start";
    // 直播点赞
    String PRAISE_LIVE = NORNELOR_HOME_API_SERVER + "/vapi/v3/live/praise";
    // 直播查询房间人
    String QUERY_LIVE_MEMBER = NORNELOR_HOME_API_SERVER + "/vapi/v3/live/channel/user/avatars?roomId=%s";
    // 开始直播心跳
    String START_LIVE_HEART = NORNELOR_HOME_API_SERVER + "/vapi/v3/home/live/channel/heartbeat";
    // 关闭直播
    String STOP_LIVE = NORNELOR_HOME_API_SERVER + "/vapi/v3/live/channel/close";
    // 直播推流地址
    String LIVE_PUSH_STREAM_URL = NORNELOR_HOME_API_SERVER + "/vapi/v3/live/channel/bypass";
    // 离开直播间
    String QUIT_LIVE_ROOM = NORNELOR_HOME_API_SERVER + "/vapi/v3/home/live/channel/leave";
    // 进入直播间
    String ENTER_LIVE_ROOM = NORNELOR_HOME_API_SERVER + "/vapi/v3/home/live/channel/enter";
    // 检查直播间人数
    String CHECK_LIVE_ROOM_IF_FULL = NORNELOR_HOME_API_SERVER + "/vapi/v3/live/channel/status?roomId=%s";
    // ----------------------- 大咖 ---------------------------
    // 大咖信息
    String QUERY_DAKA_INFO = NORNELOR_HOME_API_SERVER + "/api/v5/home/teacher/index?accountId=%s&userAccountId=%s";
    // 大咖课程列表
    String QUERY_DAKA_VIDEO = NORNELOR_HOME_API_SERVER + "/api/v5/home/teacher/topics?accountId=%s&pageNo=%s";
    // 大咖大图列表
    String QUERY_DAKA_PHOTO = NORNELOR_HOME_API_SERVER + "/api/v5/home/teacher/pictures?accountId=%s&pageNo=%s";
    // 大咖大图粉
    String QUERY_DAKA_FANS = NORNELOR_HOME_API_SERVER + "/api/v5/home/teacher/picturesWithDiscussions?teacherAccountId=%s&accountId=%s&pageNo=%s";
    // 大图主题收藏状态
    String COLLECT_PHOTO_THEME = NORNELOR_HOME_API_SERVER + "/api/v5/home/picture/collection/collectStatus";
    // 查询风格分类大图
    String QUERY_CATEGORY_PHOTO = NORNELOR_HOME_API_SERVER + "/api/v5/home/picture/stylePictures?styleId=%s&accountId=%s&pageNo=%s";
    // 查询我的大图收藏列表
    String QUERY_MY_COLLECT_PHOTO = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/collectedPicture?accountId=%s&pageNo=%s";
    // 查询我收藏的课程主题
    String QUERY_MY_COLLECT_VIDEO_THEME = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/topicThemes?accountId=%s&pageNo=%s";
    // 查询最新更新分页数据
    String QUERY_MORE_VIDEO_INDEX = NORNELOR_HOME_API_SERVER + "/api/v5/home/topics?pageNo=%s";
    // 查询每日更多大图数据
    String QUERY_MORE_PHOTO_DATA = NORNELOR_HOME_API_SERVER + "/api/v5/home/picture/daily?accountId=%s&pageNo=%s";
    //订单列表
    String QUERY_ORDER_LIST = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/order/mine?uid=%s&orderStatus=%s&pageNo=%d";
    //订单详情
    String QUERY_ORDER_DETAIL = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/order/detail?orderNo=%s";
    //确认收货
    String FINISH_ORDER = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/order/confirmReceipt";
    //支付
    String PAY_ORDER = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/order/payorder";
    //取消订单
    String CANCEL_ORDER = NORNELOR_MALL_API_SERVER + "/vapi/v5/mall/order/cancel";
    // 查询快递进度
    String QUERY_EXPRESS_MSG = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/express?accountId=%s&pageNo=%s";
    // 查询我的关注
    String QUERY_MY_FOCUS = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/focus?accountId=%s&pageNo=%s";
    // 查询我的大图
    String QUERY_MY_PHOTO = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/pictures?accountId=%s&pageNo=%s";
    // 删除优惠券
    String DELETE_COUPON = NORNELOR_MALL_API_SERVER + "/vapi/v5/account/coupon/overtime/delete?uid=%s&couponId=%s";
    // 查询未使用优惠券
    String UNUSED_COUPON = NORNELOR_MALL_API_SERVER + "/vapi/v5/account/coupons/valid?uid=%s&pageNo=%s";
    // 查询已使用优惠券
    String USED_COUPON = NORNELOR_MALL_API_SERVER + "/vapi/v5/account/coupons/used?uid=%s&pageNo=%s";
    // 查询过期优惠券
    String EXPIRED_COUPON = NORNELOR_MALL_API_SERVER + "/vapi/v5/account/coupons/overtime?uid=%s&pageNo=%s";
    //新版查询商城首页
    String MALL_INDEX_DETAIL = NORNELOR_MALL_API_SERVER + "/vapi/v5/mall/home?uid=%s";
    // 快捷领取优惠券 - 内部
    String GET_COUPON_FIRST = NORNELOR_MALL_API_SERVER + "/vapi/v5/mall/coupon/receive/auto?uid=%s";
    // 查询首页和视频库的搜索热词
    String QUERY_HOT_SEARCH = NORNELOR_HOME_API_SERVER + "/api/v5/home/search/keyword?type=%s";
    // 领取优惠券
    String GET_COUPON = NORNELOR_MALL_API_SERVER + "/vapi/v5/mall/coupon/receive";
    // 查询优品推荐专题
    String QUERY_MALL_TOPIC_LIST = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/topic/collection/detail?collectionId=%s";
    // 查询优品专题详情
    String QUERY_MALL_TOPIC_DETAIL = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/topic/commodity?topicId=%s";
    //查询爆款信息
    String QUERY_GRAD_COMMODITY = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/commodity/rushlist";
    //查询爆款商品信息
    String GRAD_COMMODITY = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/commodity/rush";
    // 查询精品推荐信息
    String QUERY_QUALITY_COMMODITY = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/commodity/collection/detail?collectionId=%s";
    // 查询超值特卖
    String QUERY_CHEAP_COMMODITY = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/commodity/salelist";
    // 查询拼团列表数据
    String QUERY_GROUP_BOOKING = NORNELOR_MALL_API_SERVER + "/vapi/v5/mall/commodity/groups?pageNo=%s";
    // 查询热门商品
    String QUERY_HOT_COMMODITY = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/commodity/hotsale/list?pageNo=%s";
    // 查询全部商品
    String QUERY_ALL_COMMODITY = NORNELOR_MALL_API_SERVER + "/vapi/v5/mall/commodities?pageNo=%s";
    // 查询美秀列表
    String QUERY_FASHION_SHOW = NORNELOR_HOME_API_SERVER + "/api/v5/home/fashionShows?pageNo=%s";
    // 查询秀详情
    String QUERY_FASHION_SHOW_DETAIL = NORNELOR_HOME_API_SERVER + "/api/v5/home/fashionShow?showId=%s&accountId=%s";
    // 查询最热大图
    String QUERY_HOTTEST_PHOTO = NORNELOR_HOME_API_SERVER + "/api/v5/home/picture/hotPictures?accountId=%s&pageNo=%s";
    // 查询大图主题列表
    String QUERY_PHOTO_THEME = NORNELOR_HOME_API_SERVER + "/api/v5/home/picture/collections?pageNo=%s";
    // 查询大图主题详情
    String QUERY_PHOTO_THEME_DETAIL = NORNELOR_HOME_API_SERVER + "/api/v5/home/picture/collection?collectionId=%s&accountId=%s";
    // 查询大图详情
    String QUERY_PHOTO_DETAIL = NORNELOR_HOME_API_SERVER + "/api/v5/home/picture?pictureId=%s&accountId=%s";
    // 查询大图首页
    String QUERY_PHOTO_DATA = NORNELOR_HOME_API_SERVER + "/api/v5/home/picture/index?accountId=%s";
    // 查询搜索
    String INDEX_SEARCH = NORNELOR_HOME_API_SERVER + "/api/v5/home/search/result?keyword=%s&type=%s&pageNo=%s&accountId=%s&commodityOrderingRule=%s&commodityCategoryId=%s&commodityMinPrice=%s&commodityMaxPrice=%s";
    // 查询即时搜索
    String INDEX_INSTANT_SEARCH = NORNELOR_HOME_API_SERVER + "/api/v5/home/search/instant?keyword=%s&type=%s";
    // 查询文章首页
    String QUERY_ARTICLE_INDEX = NORNELOR_HOME_API_SERVER + "/api/v5/home/article/index";
    // 查询更多文章列表
    String QUERY_MORE_ARTICLE = NORNELOR_HOME_API_SERVER + "/api/v5/home/article/list?pageNo=%s";
    // 查询文章详情
    String QUERY_ARTICLE_DETAIL = NORNELOR_HOME_API_SERVER + "/api/v5/home/article?articleId=%s&accountId=%s";
    // 拼团中/拼团成功/拼团失败
    String QUERY_GROUP_BOOKING_DETAIL = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/commodity/group/detail?groupId=%s&uid=%s&orderNo=%s";
    // 查询退款详情
    String QUERY_REFUND_DETAIL = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/order/refund/detail?refundId=%s";
    // 查询退款金额
    String QUERY_REFUND_AMOUNT = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/order/refundAmount";
    // 申请退款
    String POST_REFUND_APPLY = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/order/applyRefund";
    // 申请退款(v3)
    String REFUND_ORDER = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/order/applyRefund";
    // 填写退货物流单
    String PUT_REFUND_EXPRESS = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/order/returnMsg";
    // 退款取消
    String PUT_REFUND_CANCEL = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/order/refund/revocation";
    // 旗舰店查询商品信息
    String FLAGSHIP_COMMODITY = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/flagship/commodity/list?flagshipId=%s&keyword=%s&brandId=%s&categoryId=%s";
    // 旗舰店查询过滤条件
    String FLAGSHIP_SIFTINGS = NORNELOR_MALL_API_SERVER + "/vapi/v3/mall/flagship/conditions?flagshipId=%s&brandId=%s";
    // 查询套装商品
    String QUERY_SUIT_COMMODITY = NORNELOR_MALL_API_SERVER + "/vapi/v4/mall/suit/list?pageNo=1";
    // 上传大图
    String PUBLISH_PHOTO = NORNELOR_HOME_API_SERVER + "/api/v5/home/picture";
    // 查询大图风格
    String QUERY_PHOTO_STYLE = NORNELOR_HOME_API_SERVER + "/api/v5/home/picture/styles";
    // 查询我收藏的课程
    String QUERY_MY_COLLECT_TOPIC = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/collectedTopics?accountId=%s&pageNo=%s";
    // 课程主题收藏状态
    String COLLECT_TOPIC_THEME = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic/theme/collectStatus";
    // 课程收藏状态
    String COLLECT_TOPIC = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic/collectStatus";
    // 文章收藏状态
    String COLLECT_ARTICLE = NORNELOR_HOME_API_SERVER + "/api/v5/home/article/collectStatus";
    // 关注大咖
    String COLLECT_TEACHER = NORNELOR_HOME_API_SERVER + "/api/v5/home/teacher/focus";
    // 图片收藏状态
    String COLLECT_PHOTO = NORNELOR_HOME_API_SERVER + "/api/v5/home/picture/collectStatus";
    // 秀收藏状态
    String COLLECT_FASHIONSHOW = NORNELOR_HOME_API_SERVER + "/api/v5/home/fashionShow/collectStatus";
    // 赞课程
    String LIKE_TOPIC = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic/likeStatus";
    // 赞文章
    String LIKE_ARTICLE = NORNELOR_HOME_API_SERVER + "/api/v5/home/article/likeStatus";
    //上报钥斯币增加
    String COMMIT_KA_COINS = NORNELOR_HOME_API_SERVER + "/vapi/v4/home/account/action/report";
    // 检查新版本
    String CHECK_NEW_VERSION = NORNELOR_HOME_API_SERVER + "/vapi/v3/home/common/version/latest?packageName=%s&versionCode=%s&osType=%s";
    //上传设备token
    String UPLOAD_USER_TOKEN = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/deviceinfo/report";
    // 查询我的信息
    String MY_INFO = NORNELOR_HOME_API_SERVER + "/api/v5/home/account/profile?accountId=%s&appVersion=%s";
    // 查询个人信息
    String QUERY_PERSONAL_INFO = NORNELOR_HOME_API_SERVER + "/vapi/v4/home/account/profile?uid=%s";
    // 修改个人信息
    String MODIFY_MY_INFO = NORNELOR_HOME_API_SERVER + "/vapi/v4/home/account/modify";
    // 修改推送状态
    String MODIFY_NOTIFICATION_STATUS = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/push/switch";
    // 专题视频首页数据
    String QUERY_VIDEO_INDEX = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic/index?accountId=%s";
    // 查询全部课程
    String QUERY_VIDEO_ALL = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic/all?pageNo=%s";
    // 查询课程主题
    String QUERY_VIDEO_THEME = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic/themes?accountId=%s&pageNo=%s";
    // 查询课程分类
    String QUERY_CATEGORY_VIDEO = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic/categoryTopics?categoryId=%s&keyword=%s&pageNo=%s";
    // 课程分类即时搜索
    String VIDEO_CATEGORY_INSTANT_SEARCH = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic/category/search/instant?categoryId=%s&keyword=%s";
    // 查询课程详情
    String QUERY_VIDEO_DETAIL = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic?topicId=%s&accountId=%s";
    // 查询主题列表
    String QUERY_THEME_VIDEO = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic/themeTopics?themeId=%s";
    //分享课程
    String SHARE_VIDEO = "https://video.app-server.example/h5/";
    //平均播放量
    String AVERAGING_VIDEO_PLAY = NORNELOR_HOME_API_SERVER + "/api/v5/home/topic/playTimes/add";
    //上传位置信息
    String REPORT_LOCATION = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/location/report";
    //帐号合并
    String ACCOUNT_ASSOCIATE = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/associate";
    //第三方登录
    String THIRD_LOGIN = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/third/login";
    //第三方检查
    String ACCOUNT_CHECK = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/third/check?thirdUserId=%s&type=%s";
    //获取环信id
    String GET_HX_ID = NORNELOR_HOME_API_SERVER + "/vapi/v4/account/hxid?uid=%s";
    //拼团玩法规则
    String GROUP_BOOKING_ROLE = "http://static-share.app-server.example/daka/normal/grouprule.html";
}
