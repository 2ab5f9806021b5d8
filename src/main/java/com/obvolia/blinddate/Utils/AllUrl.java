/*
 * Holds the app's request addresses as public static final strings, so any class can read them
 * without creating an instance. A single host value is read once from the system property
 * blinddate.host, or its default if the property is unset. That host is joined with a scheme and a
 * port into three base strings. Every endpoint string is HOST followed by a relative path. Because
 * the host comes from a runtime call, none of these strings are compile-time constants, so other
 * classes read them when this class initializes instead of holding inlined copies.
 */
package com.obvolia.blinddate.Utils;

/**
 * Declares only static constants, with no methods or instance state, so the class works as a
 * namespace and an instance of it adds nothing.
 */
public class AllUrl {
    /**
     * Not used in any string built in this class; the URLs below take their ports from the
     * literals inside the base strings, so changing this value alters none of them.
     */
    public  static final int LiveHost= 9900;
    //服务器地址: 系统属性 blinddate.host, 默认 203.0.113.17
    public  static final String LiveService= System.getProperty("blinddate.host", "203.0.113.17");

    /**
     * The three base strings must stay below LiveService, because Java rejects a static
     * initializer that reads a later static field by its simple name. PicHOST and HOST build the
     * same text on port 9002, and editing one leaves the other unchanged; PicHOST is not
     * referenced anywhere in this class.
     */
    public  static final String PicHOST= "http://" + LiveService + ":9002/";
   /**
    * Differs from the other base strings only in its port literal; like PicHOST, no endpoint in
    * this class is built from it.
    */
   public  static final String WebHOST= "http://" + LiveService + ":81/";
  public  static final String HOST= "http://" + LiveService + ":9002/";


//开机页
    public  static final String 启动页 =HOST+"Upload/DataSource/AppStartPage/index.json";
//注册
public  static final String 注册 =HOST+"api/User/AddAppRegister";
    //验证码登录
    public  static final String 验证码登录 =HOST+"api/User/AppLoginByMessage";
    //密码登录
    public  static final String 密码登录 =HOST+"api/User/AppLogin";

    public  static final String 随机获取昵称 =HOST+"api/User/GetNickName";
//    注册验证
    public  static final String 注册验证 =HOST+"api/User/ValidateMsgCode";
//发送验证码
    public  static final String 发送验证码 =HOST+"api/User/SendPhoneMsg";
    //    找回密码
    public  static final String 忘记密码 =HOST+"api/User/ForgetPwd";
    /**
     * Goes to the Sys_User controller, while 忘记密码 above goes to User with the same ForgetPwd
     * action, so the two constants reach different server routes.
     */
    public  static final String 找回密码 =HOST+"api/Sys_User/ForgetPwd";
    public  static final String 字典 =HOST+"api/Sys_Dictionary/GetVueDictionary";
    public  static final String 区域选择 =HOST+"api/Sys_Areas/GetArea";
    public  static final String 城市选择 =HOST+"api/Sys_Citys/GetCityTree";
    public  static final String 提交基本信息 =HOST+"api/User/UpdateAppUserInfo";
    /**
     * Builds exactly the same string as 注册验证, whereas 验证手机号 on the next line goes through
     * Sys_User; editing one of the two identical constants does not update the other.
     */
    public  static final String 验证旧手机号 =HOST+"api/User/ValidateMsgCode";
    public  static final String 验证手机号 =HOST+"api/Sys_User/ValidateMsgCode";
    public  static final String 更换新手机 =HOST+"api/User/ModifyPhoneNo";
    public  static final String 信息提交状态 =HOST+"api/User/GetInfoCount";
    public  static final String 头像文件上传 =HOST+"api/api/AppUserCompleteInfo_View/Upload";
//基本信息
    public  static final String 用户信息 =HOST+"api/AppUserCompleteInfo_View/GetPageData";
    //    修改昵称
    public  static final String 修改昵称 =HOST+"api/Sys_User/ModifyNickName";
    public  static final String 修改头像 =HOST+"api/Sys_User/UpdateUserHeadUrl";
    public  static final String 修改性别 =HOST+"api/Sys_User/ModifyGender";
//    修改基本信息
    public  static final String 修改基本信息 =HOST+"api/App_UserInfo/UpdateInfo";
    public  static final String 修改个人简介 =HOST+"api/Sys_User/ModifyRemark";
//    修改密码
    public  static final String 修改密码 =HOST+"api/User/ModifyPwd";
//择偶条件
    public  static final String 修改择偶条件 =HOST+"api/App_UserConditions/Update";
    public  static final String 智能匹配列表 =HOST+"api/AppUserInfoForAIView/GetPageData";
//    推荐列表
    public  static final String 推荐列表 =HOST+"api/AppUserInfoAllView/GetPageData";
    //    取消关注企业号
      public  static final String 取消关注企业号 =HOST+"api/App_Enterprise_UserFocus/Del";
//    关注企业号
    public  static final String 关注企业号 =HOST+"api/App_Enterprise_UserFocus/AddUserFocus";
    //修改照片墙
    public  static final String 修改照片墙 =HOST+"api/App_UserInfo/AddImages";
//    照片墙文件
    public  static final String 照片墙文件 =HOST+"api/App_UserInfo/Upload";
//    照片墙视频文件
    public  static final String 照片墙视频文件 =HOST+"api/App_UserInfo/UploadFile";
//    修改隐私信息
    public  static final String 修改隐私信息 =HOST+"api/App_UserPrivacy/Update";
    //    个人认证
    public  static final String 个人认证 =HOST+"api/Enterprise_PersonalCertification/AddEPCertification";
    //实名认证
    public  static final String 实名认证 =HOST+"api/App_UserInfo/UpdateNameCertification";
    //    人脸认证
    public  static final String 人脸认证 =HOST+"api/App_UserInfo/UpdateFaceCertification";
    //企业认证
    public  static final String 企业认证 =HOST+"api/Enterprise_CorporateCertification/AddECCertification";
//认证文件上传
    public  static final String 认证文件上传 =HOST+"api/Enterprise_CorporateCertification/Upload";
//文件上传
    public static final String 意见反馈文件上传 = HOST + "api/App_Complaints/Upload";
    //隐私信息
    public static final String 隐私信息 = HOST + "api/App_UserPrivacy/GetPageData";

    //    好友备注
    public static final String 好友备注 = HOST + "api/Friends_Relationship/UpdateFriendRemark";
//    删除好友
    public static final String 删除好友 = HOST + "api/Friends_Relationship/Del";
//    加入黑名单
    public static final String 加入黑名单 = HOST + "api/Friends_Relationship/UpdateFriendBlack";

//  轮播图列表
    public static final String 轮播图列表 = HOST + "api/RepeatImages/GetPageData";
//活动列表
    public static final String 活动列表 = HOST + "api/ActivitysManagerView/GetPageData2";
    //    是否参加活动
    public static final String 是否参加活动 = HOST + "api/ActivityLiveView/GetJoinState";
    //    参加活动
    public static final String 参加活动 = HOST + "api/ActivityLiveView/AddUserJoinAsync";

//我的积分
    public static final String 我的积分= HOST + "api/App_SocreRecords/GetMySocrePageInfo";
//     好友动态列表
    public static final String 好友动态列表= HOST + "api/AppMyFriendMoments_View/GetPageData";
    //     我的动态列表
    public static final String 我的动态列表= HOST + "api/AppMyMoments_View/GetPageData";
    //    热门动态列表
    public static final String 热门动态列表= HOST + "api/HotMoments_View/GetPageData";
    //     我的点赞
    public static final String 我的点赞= HOST + "api/AppMyMomentsLike_View/GetPageData";
    //    动态点赞
    public static final String 动态点赞= HOST + "api/App_UserMomentsLikes/AddLike";
    //     动态取消点赞
    public static final String 动态取消点赞= HOST + "api/App_UserMomentsLikes/DelLike";
    //     公告浏览
    public static final String 公告浏览= HOST + "api/Notices_Preview/Add";
    //    上传动态
    public static final String 上传动态= HOST + "api/App_UserMoments/AddAppUserMoments";
    /**
     * Shares the HotMoments_View controller with 热门动态列表 but calls Upload, unlike 上传动态, which posts
     * to App_UserMoments.
     */
    public static final String 动态文件上传= HOST + "api/HotMoments_View/Upload";
//好友列表
    public static final String 好友列表= HOST + "api/MyFriendListView/GetPageData";
//好友申请列表
    public static final String 好友申请列表= HOST + "api/FriendAskForView/GetPageData";

    //是否添加好友
    public static final String 查询是否添加好友= HOST + "api/Friend_AskFor/GetIsAskFor";
    //是否拉黑
    public static final String 查询是否拉黑= HOST + "api/Friends_Relationship/GetIsBlack";
    //添加好友
    public static final String 添加好友= HOST + "api/Friend_AskFor/AddFriend";
//拒绝好友申请
    public static final String 拒绝好友申请= HOST + "api/Friend_AskFor/UpdateFriendDisAgree/FriendAskId";

    //同意好友申请
    public static final String 同意好友申请= HOST + "api/Friend_AskFor/AddFriendAgree/FriendAskId";
    public static final String 关注列表= HOST + "api/AppMyFollows_View/GetPageData";
    //我的收藏
    public static final String 我的收藏= HOST + "api/MyNewsStores_View/getPageData";
    //我的评论
    public static final String 我的评论= HOST + "api/MyNewsComments_View/getPageData";
    //直播预约
    public static final String 我的直播预约= HOST + "api/LiveReserveCountView/GetPageData";
    //我的关注
    public static final String 我的关注列表= HOST + "api/AppEUFocusView/GetPageData";
//发出的合作意向
    public static final String 发出的合作意向= HOST + "api/AppECooperateView/GetPageData";
//接受的合作意向
    public static final String 接受的合作意向=  HOST + "api/AppECooperate2View/GetPageData";
    //上传合作意向
    public static final String 合作意向提交=  HOST + "api/App_Enterprise_Cooperate/Add";
    /**
     * Most list paths here end in GetPageData, but this one and several news and live entries end
     * in GetPageList; the action is part of the string, so swapping one for the other changes
     * which server route is hit.
     */
    public static final String 合作列表=  HOST + "api/Enterprises/GetPageList";
    //我的测评
    public static final String 我的测评=  HOST + "api/MyGauTestView/GetPageData";
//上传意见
    public static final String 意见反馈=   HOST + "api/App_Feedback/Add";
    public static final String 投诉举报=   HOST + "api/App_Complaints/AddAppComplaints";
    //更改状态
    public static final String 合作意向回复=  HOST + "api/ECooperateView/UpdateAndReply";
    public static final String 消息已读 = HOST + "api/Sys_Message/UpdateMessageState";
    //消息列表
    public static final String 消息列表 = HOST + "api/Sys_Message/GetPageData";

    //版本更新
    public static final String 版本更新 = HOST + "api/App_Version/GetMasterVersion/1/0";
    //版本信息
    public static final String 版本信息 = HOST + "api/App_Versions/GetVersion";
    //获取版面
    public static final String 新闻报纸版面列表   = HOST + "api/Newspaper/GetNewsPaperInfoById";
    public static final String 关注好友   = HOST + "api/App_UserFollows/AddFollow";
    public static final String 取消关注好友   = HOST + "api/App_UserFollows/DelFollow";
    public static final String 首页报纸新闻 = HOST + "api/NewsPaper/GetFirstTargetInfo";
//新闻
    public static final String 新闻详情 = HOST + "api/Article/GetById";
    /**
     * Produces the same URL as 新闻列表 further down, both ending in api/NewsView/GetPageList, so the
     * two can be told apart only by their constant names, not by their addresses.
     */
    public static final String 新闻详情推荐 = HOST + "api/NewsView/GetPageList";
    public static final String 新闻收藏状态 = HOST + "api/Article_Stores/GetNewsIsStores";
    public static final String 新闻收藏添加 = HOST + "api/Article_Stores/AddNewsStores";

    public static final String 新闻收藏取消 = HOST + "api/Article_Stores/DelNewsStores";

    /**
     * This constant and 新闻点赞状态已登录 two lines below call different actions on Article_Likes,
     * GetNewsLikeCount and GetNewsIsLike, so choosing one or the other selects a different server
     * route.
     */
    public static final String 新闻点赞状态未登录 = HOST + "api/Article_Likes/GetNewsLikeCount";

    public static final String 新闻点赞状态已登录 = HOST + "api/Article_Likes/GetNewsIsLike";
    public static final String 新闻点赞 = HOST + "api/Article_Likes/AddNewsLike";

    public static final String 新闻取消点赞 = HOST + "api/Article_Likes/DelNewsLike";

    public static final String 新闻评论列表 = HOST + "api/Article_Comments/GetNewsComments";
    public static final String 新闻评论上传 = HOST + "api/Article_Comments/AddNewsComments";
    //列表
    public static final String 新闻列表 = HOST + "api/NewsView/GetPageList";
    /**
     * Sits among the news constants but targets App_Enterprise_Cooperate with the Upload action,
     * the same controller that 合作意向提交 posts to with Add.
     */
    public static final String 合作意向文件上传 = HOST + "api/App_Enterprise_Cooperate/Upload";

    //新闻排行榜
    public static final String 新闻排行榜= HOST + "api/RankList_View/GetType";
    //新闻排行榜年份
    public static final String 新闻排行榜年份= HOST + "api/RankList_View/GetYear";
  //新闻排行榜
    public static final String 榜单新闻= HOST + "api/RankList_View/SearchRankList";
/**
 * App_CatalogsPlace serves 专题活动, 栏目管理列表 and 栏目管理更新, while 全部新闻栏目 and 会展列表 go to the Catalogs
 * controller.
 */
public static final String 专题活动 = HOST + "api/App_CatalogsPlace/GetSpecialList";
    public static final String 栏目管理列表= HOST + "api/App_CatalogsPlace/GetMyAppCatalogs";
    public static final String 全部新闻栏目 = HOST + "api/Catalogs/GetAllCatalog";
    public static final String 栏目管理更新= HOST + "api/App_CatalogsPlace/AddMyCatalogs";
    public static final String 知识大讲堂= HOST + "api/VideoKnowledge_View/GetPageList";

    //积分签到
    public static final String 积分签到= HOST + "api/App_UserSignRecords/AddSignRecord";
    public static final String 会展列表= HOST + "api/Catalogs/GetConventionForum";
    public static final String 报纸期号查询= HOST + "api/Newspaper/GetPageList";
    /**
     * 直播首页列表 and 回看列表 both use LiveRoom_Historys and differ only by GetPageList versus
     * GetPageData; 直播间列表 and 直播列表 split the same way on LiveRoomReserveView.
     */
    public static final String 直播首页列表= HOST + "api/LiveRoom_Historys/GetPageList";
    //直播间列表
    public static final String 直播间列表= HOST + "api/LiveRoomReserveView/GetPageList";

    public static final String 回看列表= HOST + "api/LiveRoom_Historys/GetPageData";
    public static final String 直播列表= HOST + "api/LiveRoomReserveView/GetPageData";
    public static final String 直播推流地址= HOST + "api/LiveRoom/GetPageList";
    //直播间点赞
    public static final String 直播点赞= HOST + "api/LiveRoom_Likes/Add";
    /**
     * Sits between 直播点赞 (Add) and 直播取消点赞 (Del) on the same LiveRoom_Likes controller, and calls
     * GetLiveRoomLikes.
     */
    public static final String 直播点赞查询= HOST + "api/LiveRoom_Likes/GetLiveRoomLikes";
    //直播取消点赞
    public static final String 直播取消点赞= HOST + "api/LiveRoom_Likes/Del";
    public static final String 绑定手机号= HOST + "api/Sys_User/UpdateUserPhoneNo";


    //添加预约
    public static final String 添加直播预约= HOST + "api/LiveRoom_Subscribe/AddReserve";
    //取消预约
    public static final String 取消直播预约= HOST + "api/LiveRoom_Subscribe/DeleteReserve";
//我的粉丝
    public static final String 粉丝列表= HOST + "api/AppMyFans_View/GetPageData";
/**
 * Unlike nearly every other entry, this path has a single segment after api/ instead of a
 * controller and action pair.
 */
public static final String 置灰管理= HOST + "api/appGrayModeSetting";
    //聊天图片文件
    public static final String 聊天图片文件= HOST + "api/os/UploadImage";
/**
 * This constant and 聊天音频文件 on the next line are the same string ending in api/os/UploadFile, while
 * 聊天图片文件 uses UploadImage on the same os controller.
 */
public static final String 聊天视频文件= HOST + "api/os/UploadFile";
public static final String 聊天音频文件= HOST + "api/os/UploadFile";
    //获取公钥
    public static final String 获取公钥= HOST + "api/os/createPublicKey";
    //认证状态
    public static final String 认证状态= HOST + "api/Enterprise_CorporateCertification/GetCertificationState";

    public  static final String 报题文件 =HOST+"api/ReportProblem/GetPageData";
    /**
     * Differs from 新闻排行榜年份, which calls GetYear; both are on RankList_View, so the year action in
     * the string decides which route answers.
     */
    public  static final String 榜单年份查询 =HOST+"api/RankList_View/GetChangeYear";
    }
