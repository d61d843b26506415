/*
 * Holds the fixed strings a client uses to talk to one backend: the host names, page URLs built
 * from the main host, endpoint names, request parameter keys and response keys. Both host values
 * are read from system properties once, when the class is initialized, so setting carwaitor.server
 * or carwaitor.openfire after that point changes nothing. Every URL field below is computed from
 * SERVER_IP during that same initialization, which runs in textual order. The only method,
 * toastForServerResultCode, has an empty body and does nothing for any code.
 */
package com.bellabex.constant;

/**
 * 服务器相关常量
 *
 */
public class ServerConstant {
    // 服务器地址 (settings: the system properties carwaitor.server / carwaitor.openfire)
    public static final String SERVER_IP = System.getProperty("carwaitor.server", "www.service.example");
    /**
     * Read separately from SERVER_IP, so the messaging host can differ from the web host. No URL
     * in this class is built from it; it pairs only with OPENFIRE_PORT, which is the usual XMPP
     * client port.
     */
    public static final String SERVER_OPENFIRE_IP = System.getProperty("carwaitor.openfire", "203.0.113.10");
    // openfire 端口
    public static final int OPENFIRE_PORT = 5222;
    // 接口基础地址
    public static final String API_BASE_URL = "http://" + SERVER_IP + "/api/";
    public static final String URL_FAQ = "http://" + SERVER_IP + "/introduce/question.html";
    /**
     * Carries its route as a query string, r=site/contact, so anything appended to it must start
     * with "&", not "?".
     */
    public static final String URL_STAFF_CONTACTS = "http://" + SERVER_IP + "/staffweb/staffweb.php?r=site/contact";
    /**
     * A separate recharge protocol page under /introduce/, distinct from the general protocol page
     * that follows.
     */
    public static final String URL_SERVER_PROTOCOL_RECHARGE = "http://" + SERVER_IP + "/introduce/protocol_recharge.html";
    /**
     * The general protocol page, which sits next to the staff-specific one in the same /introduce/
     * folder.
     */
    public static final String URL_SERVER_PROTOCOL = "http://" + SERVER_IP + "/introduce/protocol.html";
    /**
     * Despite the field name, the value resolves to /protocolPage/ios.html, so every caller gets
     * that page.
     */
    public static final String URL_SERVICE_INTRODUCE = "http://" + SERVER_IP + "/protocolPage/ios.html";
    public static final String URL_AGREEMENT = "http://" + SERVER_IP + "/protocolPage/dd_protocol.html";//服务协议页面
    public static final String URL_PROTOCOL_STAFF = "http://" + SERVER_IP + "/introduce/protocol_staff.html";  //司机《服务协议》
    /**
     * The intro pages share the /introduce/intro_ prefix and differ only in the suffix.
     */
    public static final String URL_SERVER_INTRODUCE_HOME = "http://" + SERVER_IP + "/introduce/intro_home.html";
    public static final String URL_SERVER_INTRODUCE_WASH_CAR = "http://" + SERVER_IP + "/introduce/intro_washcar.html";//洗车服务介绍
    /**
     * The makeup intro page, built the same way as the washcar one above it.
     */
    public static final String URL_SERVER_INTRODUCE_MAKEUP = "http://" + SERVER_IP + "/introduce/intro_makeup.html";

    /**
     * Built from two concatenated literals but yields one URL on the same host. It follows any
     * change to carwaitor.server, unlike the messaging host.
     */
    public static final String ALIPAY_CALLBACK = "http://" + SERVER_IP +
            "/pay/alipay/aliCallback.php";

    // 上传图片密钥
    public static final String API_UPLOAD_IMAGE_KEY = "UPLOAD_IMAGE_KEY_PLACEHOLDER";

    // 服务器返回错误码
    public static final int RETCODE_SUCCESS = 0;
    /**
     * Of the nonzero result codes, this login failure is the only one named here; other values
     * have no constant.
     */
    public static final int RETCODE_ACCOUNT_PWD_ERROR = 1038;

    /**
     * 空实现，不做任何处理
     *
     * @param retCode 服务器返回代码
     */
    public static void toastForServerResultCode(int retCode) {
    }

    // APP类型
    public static final int APPTYPE_ANDROID = 0;

    // ============================================================================================ 服务器接口名及参数值 start
    // 设置用户APP类型
    public static final String API_URL_SET_APP_TYPE = "user!setUserAppType.do";
    // 获取更新信息
    public static final String API_URL_GET_UPDATE_INFO = "update!getCarWaiterUpdateInfo.do";
    // 获取服务人员信息
    public static final String API_URL_GET_WAITER_INFO = "staff!getStaffInformation.do";
    /**
     * Same endpoint string as API_URL_GET_WAITER_INFO, so both constants reach the same server
     * action, and a rename must update both.
     */
    public static final String API_URL_GET_STAFF_INFO = "staff!getStaffInformation.do";
    // 获取验证码
    public static final String API_URL_GET_SMSCODE = "sms!sendAuthCode.do";
    // 用户登录URL
    public static final String API_URL_LOGIN = "user!userLogin.do";
    // 服务人员登录
    public static final String API_URL_STAFF_LOGIN = "staff!login.do";
    // 修改密码
    public static final String API_URL_CHANGE_PWD = "staff!changePassword.do";
    // 修改手机号
    public static final String API_URL_CHANGE_PHONE = "staff!updateUserInfo.do";
    // 获取工单列表
    public static final String API_URL_GET_STAFF_TRANSACTION_LIST = "transaction!getStaffTransactionList.do";
    // 获取工单详细信息
    public static final String API_URL_GET_TRANSACTION_INFO = "transaction!getTransactionInfo.do";
    // 获取基本价格
    public static final String API_URL_GET_BASEPRICE = "transaction!getBasePrice.do";
    // 更新工单
    public static final String API_URL_UPDATE_TRANSACTION = "transaction!updateStaffTransaction.do";
    // 完成工单
    public static final String API_URL_COMPLETE_TRANSACTION = "transaction!completeTransaction.do";
    // 获取预约列表
    public static final String API_URL_GET_APPOINTMENTLIST = "transaction!getAppointmentList.do";
    // 上传文件
    public static final String API_URL_UPLOAD_FILE = "UploadFile!uploadFile.do";

    // 檢查給定地圖上的位置是否超出服務範圍
    public static final String API_URL_IS_IN_REGION = "block!isInBlock.do";
    // 获取服务地区
    public static final String API_URL_GET_REGION = "block!getStaffBlock.do";
    // 上传图片
    public static final String API_URL_UPLOAD_IMG = "upload!uploadImg.do";
    // 取消工单
    public static final String API_URL_CANCEL_TRANSACTION = "transaction!cancelTransaction.do";
    // 评价工单
    public static final String API_URL_REVIEW_TRANSACTION = "transaction!reviewTransaction.do";
    // 确认工单
    public static final String API_URL_CONFIRM_TRANSACTION = "transaction!confirmTransaction.do";
    // 用户信息获取
    public static final String API_URL_GET_USERINFO = "user!getUserInfo.do";
    // 更新用户信息
    public static final String API_URL_UPDATE_USER = "user!updateUserInfo.do";

    // 获取交易流水
    public static final String API_URL_GET_TRANSACTION_FLOW = "transaction!getTransactionFlow.do";
    // 更新洗车工单
    public static final String API_URL_UPDATE_WASH_CAR_ORDER = "UploadFile!updateWashCarOrder.do";


    public static final String API_URL_GET_TAOBAO_CONFIG = "taobao!getTaobaoConfig.do";
    /**
     * Shares the taobao! controller with the entry above; only the method part differs.
     */
    public static final String API_URL_GET_WEIXIN_CONFIG = "taobao!getWeiXinConfig.do";
    /**
     * The controller part is capitalized (StaffStat), unlike most others, so the value must be
     * kept verbatim.
     */
    public static final String API_URL_STAFFSTATE_FINANCELIST = "StaffStat!financeList.do";
    public static final String API_URL_STAFFSTATE_FINANCEDETAIL = "StaffStat!financeDetail.do";
    /**
     * Returns a list read through API_RET_CITY_LIST further down.
     */
    public static final String API_URL_GET_SERVER_CITY = "city!getCityList.do";
    /**
     * Takes the city key API_PARAM_CITY_CODE when the caller sends one.
     */
    public static final String API_URL_GET_CITY_PRICE = "price!getPriceByCity.do";
    /**
     * Its response list is keyed photo_list (API_RET_PHOTO_LIST), in snake case, unlike most list
     * keys.
     */
    public static final String API_URL_GET_TRANSACTION_PHOTO_LIST = "transaction!getTransactionPhotoList.do";
    public static final String API_URL_PAY_TRANSACTION = "transaction!payTransaction.do";
    /**
     * A general transaction list, distinct from the staff list and the staff history endpoints
     * above.
     */
    public static final String API_URL_GET_TRANSACTION_LIST = "transaction!getTransactionList.do";
    // 获取工单价格
    public static final String API_URL_GET_TRANSACTION_PRICE = "transaction!getTransactionPrice.do";
    /**
     * Creates a transaction; the butler order at the end of this group uses its own Carbutler
     * controller instead.
     */
    public static final String API_URL_ADD_TRANSACTION = "transaction!addTransaction.do";
    /**
     * Another action under the transaction! controller, like the rest of this run.
     */
    public static final String API_URL_DELAY_SERVICE_TRANSACTION = "transaction!delayServiceTransaction.do";
    // 设置工单为司机点击“联系顾客”之后的状态
    public static final String API_URL_CONTACTED = "transaction!staffContacted.do";
    // 查找司机的历史工单
    public static final String API_URL_GET_STAFF_HISTORY_TRANSACTION = "transaction!getStaffHistoryTransaction.do";
    // 获取打蜡次数
    public static final String API_URL_GET_WAX_COUNT = "wax!getWaxCount.do";
    // 发送开始服务通知
    public static final String API_URL_SENDSTARTSERVICENOTICE = "transaction!sendStartServiceNotice.do";
    // 司机日志上传
    public static final String API_URL_UPLOAD_STAFF_LOG = "upload!uploadStaffLog.do";
    /**
     * The address endpoints live under the user! controller and use the classify and address keys
     * declared among the request parameters.
     */
    public static final String API_URL_ADD_ADDRESS_CLASSIFY = "user!addAddressClassify.do"; //常用地址分类添加
    public static final String API_URL_DELETE_ADDRESS_CLASSIFY = "user!deleteAddressClassify.do"; //常用地址分类删除
    public static final String API_URL_ADD_ADDRESS = "user!addAddress.do"; //常用地址添加
    public static final String API_URL_DELETE_ADDRESS = "user!deleteAddress.do"; //常用地址删除
    /**
     * Named updateUserAddress on the server, unlike the add and delete names beside it.
     */
    public static final String API_URL_UPDATE_USER_ADDRESS = "user!updateUserAddress.do"; //常用地址修改

    /**
     * The voucher endpoints pair with the voucher response keys (voucher_info, voucherList) near
     * the end of the class.
     */
    public static final String API_URL_EXCHANGE_VOUCHER = "voucher!exchangeVoucher.do"; //兑换卡券
    public static final String API_URL_GET_VOUCHER_LIST = "voucher!getVoucherList.do"; //获取用户卡券列表

    /**
     * The endpoint is named addCar for creating a car, while the constant says CREATE.
     */
    public static final String API_URL_DELETE_CAR = "user!deleteCar.do"; //车辆删除
    public static final String API_URL_CREATE_CAR = "user!addCar.do"; //新增车辆
    /**
     * Renewal is a separate action from the delay endpoint above.
     */
    public static final String API_URL_RENEW_TRANSACTION = "transaction!renewTransaction.do"; //续订工单

    // 获取配送限额
    public static final String API_URL_GET_DISTRIBUTION_LIMIT = "distribution!getDistributionLimit.do";

    /**
     * The constant says GET, but the value calls exchangeCoupon.
     */
    public static final String API_URL_GET_COUPON = "coupon!exchangeCoupon.do";//领取优惠券

    /**
     * Controller and method share the same name here.
     */
    public static final String API_URL_FEEDBACK = "feedback!feedback.do";//反馈

    /**
     * Its responses are read with API_RET_ANNOUNCEMENT_LIST and API_RET_ANNOUNCEMENT_INFO.
     */
    public static final String API_URL_GET_ANNOUNCEMENT_LIST = "announcement!getAnnouncementList.do"; //获取公告列表
    public static final String API_URL_GET_ANNOUNCEMENT_INFO = "announcement!getAnnouncementInfo.do"; //获取公告详情
    public static final String API_URL_READ_ANNOUNCEMENT = "announcement!readAnnouncement.do"; //阅读公告
    /**
     * Its count comes back under noticeNum (API_RET_NOTICE_NUM).
     */
    public static final String API_URL_GET_NOTICE_NUM = "notice!getNoticeNum.do"; //获取新闻和公告数目
    public static final String API_URL_GET_NOTICE_LIST = "notice!getNoticeList.do"; //获新闻和公告列表
    /**
     * Its response carries trade_no (API_RET_TRADE_NO).
     */
    public static final String API_URL_RECHARGE_CREATE_TRADE_NO = "rechargePay!createPayRecord.do"; //生成交易号
    /**
     * Its response splits the amount into balance, presentBalance and rechargeBalance keys.
     */
    public static final String API_URL_GET_ACCOUNT_BALANCE = "account!getUserAccountBalance.do"; //获取用户账户余额
    public static final String API_URL_GET_ACCOUNT_OPLIST = "account!getAccountOpList.do"; //获取帐号余额变动记录列表
    public static final String API_URL_CALCULATE_REST = "rest!calculateRest.do"; //计算休息
    /**
     * Its response list is keyed activityList.
     */
    public static final String API_URL_GET_RECHARGE_ACTIVITY_LIST = "rechargeActivity!getRechargeActivityList.do"; //获取充值活动列表
    public static final String API_URL_GET_ADVERT_LIST = "advert!getAdvertList.do"; //获取首页广告列表
    /**
     * The constant says CONFIG, but the value calls getAlertConfig; its fields are read with the
     * alert* keys.
     */
    public static final String API_URL_GET_ADVERT_CONFIG = "advert!getAlertConfig.do"; //获取首页弹窗广告
    /**
     * The controller is capitalized (Carbutler); it is used with the
     * API_PARAM_ADD_CAR_BUTLER_ORDER_* keys.
     */
    public static final String API_URL_ADD_CARBUTLER_ORDER = "Carbutler!addCarbutlerOrder.do"; //添加专修工单

    // ============================================================================================ 服务器接口名及参数值 end

    // ============================================================================================ 服务器接口请求参数名 start
    // api access key
    public static final String API_PARAM_OPENKEY = "openkey";

    // 司机请求接口key start
    // 用户类型
    public static final String API_PARAM_USER_TYPE = "user_type";
    // 用户名
    public static final String API_PARAM_USERNAME = "username";
    // 用户ID
    public static final String API_PARAM_ID = "id";
    // 名称
    public static final String API_PARAM_NAME = "name";
    // 密码
    public static final String API_PARAM_PASSWORD = "password";
    // 手机终端类型（0：Android；1：IOS；2：网页）
    public static final String API_PARAM_APP_TYPE = "app_type";
    // imei号码
    public static final String API_PARAM_IMEI = "imei";
    // 车牌号
    public static final String API_PARAM_PLATE_NUM = "plateNum";
    // 手机号
    public static final String API_PARAM_TELEPHONE = "telephone";
    //验证码
    public static final String API_PARAM_AUTHCODE = "authcode";
    // 旧密码
    public static final String API_PARAM_OLD_PWD = "oldword";
    // 新密码
    public static final String API_PARAM_NEW_PWD = "newword";
    // 上次时间
    public static final String API_PARAM_LAST_TIME = "lastTime";
    // 等级
    public static final String API_PARAM_LEVEL = "level";
    // 分配ID
    public static final String API_PARAM_SID = "sid";
    // 存储基本价格的Code
    public static final String API_PARAM_BASECODE = "baseCode";
    // 接受转单的人员
    public static final String API_PARAM_AID = "aid";
    // 是否打蜡
    public static final String API_PARAM_IS_WAXED = "isWaxed";
    // 文件
    public static final String API_PARAM_FILE = "file";
    // 地图坐标
    public static final String API_PARAM_COORDINATE = "coordinate";

    // 预约时间
    public static final String API_PARAM_APPOINTMENT_TIME = "appointmentTime";
    // 工单id
    public static final String API_PARAM_TID = "tid";
    // 车牌区域
    public static final String API_PARAM_PLATE_AREA = "plateArea";
    // 车型
    public static final String API_PARAM_MODELS = "models";
    // 车的颜色
    public static final String API_PARAM_COLOR = "color";
    // 订单时间
    public static final String API_PARAM_OTIME = "otime";
    // 备注
    public static final String API_PARAM_REMARK = "remark";

    // 性别
    public static final String API_PARAM_SEX = "sex";
    // 邮箱
    public static final String API_PARAM_EMAIL = "email";
    // token
    public static final String API_PARAM_TOKEN = "token";
    // 列表ID
    public static final String API_PARAM_LISTID = "listId";
    // 应用代码
    public static final String API_PARAM_APP_CODE = "app_code";
    // 价格
    public static final String API_PARAM_PRICE = "price";
    // 支付方式
    public static final String API_PARAM_PAY_TYPE = "payType";
    /**
     * Request keys are sent verbatim as form or query names, so their case and spelling must match
     * the server exactly.
     */
    public static final String API_PARAM_SNAME = "sname";
    public static final String API_PARAM_ADDRESS = "address";
    /**
     * Camel case, while the butler order keys below use snake case such as store_id.
     */
    public static final String API_PARAM_ADDRESS_ID = "addressId";//地址ID
    public static final String API_PARAM_ADDRESS_CODE = "addressCode";

    /**
     * Request side uses cityCode; the butler order sends city_code instead.
     */
    public static final String API_PARAM_CITY_CODE = "cityCode";
    public static final String API_PARAM_CLASSIFY = "classify";
    public static final String API_PARAM_CLASSIFY_ID = "classifyId";
    public static final String API_PARAM_CLASSIFY_NAME = "classifyName";
    public static final String API_PARAM_ADDRESS_TITLE = "addressTitle";
    /**
     * The same string as API_RET_CITY_CODE, but this one is for requests.
     */
    public static final String API_PARAM_CODE = "code";
    /**
     * Sent in camel case. Responses may use either childType (API_RET_CHILDTYPE) or child_type
     * (API_RET_CHILD_TYPE), depending on the endpoint.
     */
    public static final String API_PARAM_CHILD_TYPE = "childType";
    public static final String API_PARAM_APPOINTMENTLIST = "appointmentList";
    public static final String API_PARAM_VOUCHER_ID = "voucherId";
    /**
     * Matches the response key API_RET_AMOUNT.
     */
    public static final String API_PARAM_AMOUNT = "amount";
    public static final String API_PARAM_CAR_ID = "carId";
    /**
     * Matches the response key API_RET_STATE.
     */
    public static final String API_PARAM_STATE = "state";
    /**
     * Matches the response key API_RET_TIME.
     */
    public static final String API_PARAM_TIME = "time";

    // 内容
    public static final String API_PARAM_CONTENT = "content";

    // 类型
    public static final String API_PARAM_TYPE = "type";

    // 理由
    public static final String API_PARAM_REASON = "reason";
    // 图片数组
    public static final String API_PARAM_PHOTO_ARRAY = "photoArray";

    // 汽车服务管家工单接口key start
    public static final String API_PARAM_ADD_CAR_BUTLER_ORDER_CAR_MODEL = "car_model";
    // 订单来源
    public static final String API_PARAM_ADD_CAR_BUTLER_ORDER_SOURCE = "order_source";
    //图片数组
    public static final String API_PARAM_ADD_CAR_BUTLER_ORDER_PHOTO_ARRAY = "photoArray";
    // 门店ID
    public static final String API_PARAM_ADD_CAR_BUTLER_ORDER_STORE_ID = "store_id";
    // 照片详情
    public static final String API_PARAM_ADD_CAR_BUTLER_ORDER_PHOTO_DETAIL = "photo_detail";
    // 城市代码
    public static final String API_PARAM_ADD_CAR_BUTLER_ORDER_CITY_CODE = "city_code";
    // ============================================================================================ 服务器接口请求参数名 end

    // ============================================================================================ 服务器接口返回参数名 start
    // 司机请求接口返回 Start
    // 返回
    public static final String API_RET_RET = "ret";
    // key
    public static final String API_RET_KEY = "key";
    // 区域
    public static final String API_RET_BLOCK = "block";
    // openkey
    public static final String API_RET_OPEN_KEY = "openkey";
    // 数据内容
    public static final String API_RET_DATA = "data";
    // 城市
    public static final String API_RET_CITY_NAME = "city";
    // 支付宝参数
    public static final String API_RET_RSA_PUBLIC = "rsa_public";
    /**
     * These keys read payment settings out of a configuration response.
     */
    public static final String API_RET_RSA_PRIVATE = "rsa_private";
    public static final String API_RET_SELLER = "seller";
    public static final String API_RET_PARTNER = "partner";
    /**
     * Snake case, unlike most response keys here.
     */
    public static final String API_RET_TRADE_NO = "trade_no";
    /**
     * The same string as API_PARAM_AMOUNT.
     */
    public static final String API_RET_AMOUNT = "amount";
    // 消息
    public static final String API_RET_MSG = "msg";

    // 服务类型信息
    public static final String API_RET_CLASSIFYLIST = "classifyList";

    // 名字
    public static final String API_RET_NAME = "name";
    // 所属价格体系
    public static final String API_RET_PRICEINFO = "priceInfo";
    // ID
    public static final String API_RET_ID = "id";
    // 电话
    public static final String API_RET_TELEPHONE = "telephone";
    // 用户名
    public static final String API_RET_USERNAME = "userName";
    // 限制
    public static final String API_RET_LIMIT = "limit";
    // ID
    public static final String API_RET_TID = "tid";
    // 工单类型
    public static final String API_RET_TYPE = "type";
    // 数量
    public static final String API_RET_COUNT = "count";
    // 地址
    public static final String API_RET_ADDRESS = "address";
    /**
     * The list form of API_RET_ADDRESS.
     */
    public static final String API_RET_ADDRESSLIST = "addressList";
    // 上传照片时发送的文件名
    public static final String API_RET_FILE_NAME = "filename";

    // 坐标
    public static final String API_RET_COORDINATE = "coordinate";

    // 时间
    public static final String API_RET_TIME = "time";
    // 车牌
    public static final String API_RET_PLATE_NUM = "plateNum";

    // 服务种别类型信息
    public static final String API_RET_CLASSIFY = "classify";
    // 子类型
    public static final String API_RET_CHILDTYPE = "childType";
    // 价格信息
    public static final String API_RET_PRICE = "price";
    /**
     * A separate field from API_RET_PRICE, so the listed price and the paid price are read apart.
     */
    public static final String API_RET_PAYPRICE = "payPrice";

    // 服务名称
    public static final String API_RET_SERVICE_NAME = "serviceName";
    // 工单列表
    public static final String API_RET_TRANSACTIONLIST = "transactionList";
    // 子类型
    public static final String API_RET_CHILD_TYPE = "child_type";
    // 是否在内
    public static final String API_RET_IS_IN = "isIn";
    // 工单状态
    public static final String API_RET_STATE = "state";
    /**
     * Transaction detail keys read from transaction responses.
     */
    public static final String API_RET_BASETYPE = "baseType";
    public static final String API_RET_STAFFNAME = "staffName";
    public static final String API_RET_USERPHONE = "userPhone";
    /**
     * Holds the nested detail object.
     */
    public static final String API_RET_TRANSACTIONINFO = "transactionInfo";
    /**
     * The reviews key in a transaction response.
     */
    public static final String API_RET_REVIEWS = "reviews";

    /**
     * Distinct from presentBalance and rechargeBalance further down.
     */
    public static final String API_RET_BALANCE = "balance";
    /**
     * The transaction flow list key.
     */
    public static final String API_RET_FLOWLIST = "flowList";

    /**
     * Read alongside baseCode requests for base prices.
     */
    public static final String API_RET_BASEPRICE = "basePrice";
    public static final String API_RET_STAFFID = "staffId";
    /**
     * Snake case, like is_waxed below.
     */
    public static final String API_RET_IS_PAYED = "is_payed";

    /**
     * Camel case, while voucher expiry uses expiry_time (API_RET_VOUCHER_EXPIRY_TIME).
     */
    public static final String API_RET_EXPIRYTIME = "expiryTime";
    /**
     * The start-of-validity key paired with expiryTime.
     */
    public static final String API_RET_EFFECTIVE_TIME = "effectiveTime";
    // --折扣--
    public static final String API_RET_DISCOUNT = "discount";
    // --是否打蜡--
    public static final String API_RET_IS_WAXED = "is_waxed";
    /**
     * Snake case.
     */
    public static final String API_RET_BASE_URL = "base_url";
    /**
     * The car list key in user information responses.
     */
    public static final String API_RET_CARLIST = "carList";
    /**
     * The service time key.
     */
    public static final String API_RET_SERVICE_TIME = "serviceTime";

    /**
     * The count returned by the wax endpoint.
     */
    public static final String API_RET_WAX_COUNT = "waxCount";
    /**
     * The payment record key.
     */
    public static final String API_RET_PAY_RECORD = "payRecord";
    /**
     * Together with rechargeBalance, breaks down the single balance.
     */
    public static final String API_RET_PRESENT_BALANCE = "presentBalance";
    public static final String API_RET_RECHARGE_BALANCE = "rechargeBalance";

    /**
     * The alert* keys describe a popup; forceUpdate, url and version describe update information.
     */
    public static final String API_RET_ALERT_TITLE = "alertTitle";
    public static final String API_RET_ALERT_MSG = "alertMsg";
    public static final String API_RET_ALERT_URL = "alertUrl";
    public static final String API_RET_ALERT_TYPE = "alertType";
    /**
     * The force update flag key.
     */
    public static final String API_RET_FORCE_UPDATE = "forceUpdate";
    public static final String API_RET_URL = "url";
    /**
     * The version key in update information.
     */
    public static final String API_RET_VERSION = "version";

    /**
     * The notice count key.
     */
    public static final String API_RET_NOTICE_NUM = "noticeNum";
    /**
     * The update information key.
     */
    public static final String API_RET_UPDATE_INFO = "updateInfo";
    public static final String API_RET_ADVERT_LIST = "advertList";
    /**
     * The alert flag key.
     */
    public static final String API_RET_IS_ALERT = "isAlert";
    public static final String API_RET_CONFIG = "config";
    public static final String API_RET_NOTICE_LIST = "noticeList";
    public static final String API_RET_ACCOUNT_OPLIST = "accountOpList";
    public static final String API_RET_ACTIVITY_LIST = "activityList";
    /**
     * The logo key.
     */
    public static final String API_RET_LOGO = "logo";

    /**
     * The operation type and time keys for account operations, in snake case.
     */
    public static final String API_RET_OPTYPE = "op_type";
    /**
     * The operation time key.
     */
    public static final String API_RET_OPTIME = "op_time";

    /**
     * The same string as API_PARAM_APPOINTMENT_TIME.
     */
    public static final String API_RET_APPOINTMENT_TIME = "appointmentTime";
    /**
     * The instant* keys give count, capacity and free slots.
     */
    public static final String API_RET_APPOINT_INSTANT_COUNT = "instantCount";
    public static final String API_RET_APPOINT_INSTANT_CAPACITY = "instantCapacity";
    public static final String API_RET_APPOINT_INSTANT_FREE = "instantFree";

    /**
     * The city list key.
     */
    public static final String API_RET_CITY_LIST = "cityList";
    /**
     * City entries carry code here, while other responses use cityCode.
     */
    public static final String API_RET_CITY_CODE = "code";
    /**
     * The camel case city code key.
     */
    public static final String API_RET_CITYCODE = "cityCode";

    /**
     * Snake case.
     */
    public static final String API_RET_PHOTO_LIST = "photo_list";

    // 交易数量
    public static final String API_RET_DATE_TRANS_COUNT = "curDateTransCount";
    /**
     * Paired with the daily count above and covers the current month.
     */
    public static final String API_RET_MONTH_TRANS_COUNT = "curMonthTransCount";

    // --优惠券信息--
    public static final String API_RET_VOUCHER_INFO = "voucher_info";
    /**
     * The voucher keys price, state, id, type and tid hold the same strings as the generic keys,
     * so both constants read the same field.
     */
    public static final String API_RET_VOUCHER_PRICE = "price";
    public static final String API_RET_VOUCHER_NAME = "voucherName";
    /**
     * Snake case, unlike expiryTime.
     */
    public static final String API_RET_VOUCHER_EXPIRY_TIME = "expiry_time";
    /**
     * The voucher list key.
     */
    public static final String API_RET_VOUCHER_LIST = "voucherList";
    public static final String API_RET_VOUCHER_STATE = "state";
    public static final String API_RET_VOUCHER_ID = "id";
    public static final String API_RET_VOUCHER_TYPE = "type";
    /**
     * The same string as API_RET_TID.
     */
    public static final String API_RET_VOUCHER_TID = "tid";
    // --用户ID--
    public static final String API_RET_VOUCHER_UID = "uid";

    //公告
    public static final String API_RET_TITLE = "title";
    /**
     * The same strings as API_RET_ANNOUNCEMENT_TITLE and API_RET_ANNOUNCEMENT_CONTENT.
     */
    public static final String API_RET_CONTENT = "content";
    public static final String API_RET_ANNOUNCEMENT_TITLE = "title";
    public static final String API_RET_ANNOUNCEMENT_CONTENT = "content";
    /**
     * Snake case.
     */
    public static final String API_RET_ANNOUNCEMENT_SEND_TIME = "send_time";
    public static final String API_RET_ANNOUNCEMENT_STATE = "state";
    /**
     * The announcement list key.
     */
    public static final String API_RET_ANNOUNCEMENT_LIST = "announcementList";
    /**
     * The response key is announceInfo, shorter than the getAnnouncementInfo endpoint name.
     */
    public static final String API_RET_ANNOUNCEMENT_INFO = "announceInfo";

    /**
     * Matches the request key API_PARAM_COLOR.
     */
    public static final String API_RET_COLOR = "color";

    /**
     * Matches the request key API_PARAM_REMARK.
     */
    public static final String API_RET_REMARK = "remark";

    // 服务器返回参数 start
    // 创建时间
    public static final String API_RET_CREATE_TIME = "create_time";

    /**
     * The s_ and e_ prefixes separate the start photo count from the end photo count.
     */
    public static final String API_RET_START_PHOTO_NUMBER = "s_photo_num";

    /**
     * The end photo count, partner to s_photo_num.
     */
    public static final String API_RET_END_PHOTO_NUMBER = "e_photo_num";
    // 车牌区域
    public static final String API_RET_PLATE_AREA = "plateArea";
    // 车型
    public static final String API_RET_MODELS = "models";
    /**
     * Matches the request key API_PARAM_SEX.
     */
    public static final String API_RET_SEX = "sex";

    /**
     * Matches the request key API_PARAM_ADDRESS_TITLE.
     */
    public static final String API_RET_ADDRESS_TITLE = "addressTitle";
    // --距离--
    public static final String API_RET_DISTANCE = "distance";
    /**
     * Matches the request key API_PARAM_LEVEL.
     */
    public static final String API_RET_LEVEL = "level";

    // --服务描述--
    public static final String API_RET_DESCRIPTION = "description";
    // --订单ID--
    public static final String API_RET_ORDER_ID = "orderId";
    // --价格信息--
    public static final String API_RET_PRICE_INFO = "price_info";
    // --用户名--
    public static final String API_RET_USER_NAME = "username";

    // ============================================================================================ 服务器接口返回参数名 end
}
