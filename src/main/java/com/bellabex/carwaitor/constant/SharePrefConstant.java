package com.bellabex.carwaitor.constant;

/**sharedpreferences数据名文件名
 */
public class SharePrefConstant {

    /**系统配置名称
     */
    public static final String SP_FILE_SYSTEM = "system";   //系统配置

    /**分割符
     */
    public static final String SP_DIVIDER = "_";

    /**系统配置（最后登录用户）
     */
    public static final String SYSTEM_LOGIN_ACCOUNT = "login_account"; //最后登录用户

    /**账户文件
     */
    public static final String SP_FILE_ACCOUNT = "account";

    /**账户名称
     */
    public static final String ACCOUNT_NAME = "name";

    /**系统升级内容(应用程序版本号)
     */
    public static final String SYSTEM_UPGRADE_APP_VERSION = "upgrade_app_version";

    /**账户
     */
    public static final String ACCOUNT_MOBILENO = "mobileno";   //账号

    /**账户密码
     */
    public static final String ACCOUNT_PWD = "pwd";  //账户密码

    /**账户状态
     */
    public static final String ACCOUNT_STATE = "state";  //账户状态

    /**账户忙碌
     */
    public static final String ACCOUNT_BUSY = "busy";  //账户忙碌

    /**账户属性文件
     */
    public static final String SP_FILE_ACCOUNT_BEHAVIOR = "account_behavior";

    /**用户所选默认车牌
     */
    public static final String ACCOUNT_BEHAVIOR_CAR_ID = "car_id";

    /**用户所选默认地址ID
     */
    public static final String ACCOUNT_BEHAVIOR_ADDRESS_ID = "address_id";

}
