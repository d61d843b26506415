package com.bellabex.carwaitor.constant;

/**　
 * 文件目录常量
 */
public class FileDirConstant {

    /**分隔符
     */
    public static final String FILENAME_DIVIDER = "_";

    /**根目录
     */
    public static final String DIR_CARWAITOR = "carwaitor";

    /**录单缓存
     */
    public static final String DIR_RECORD = "record";

    /**车型数据资源文件 car_models.sql
     */
    public static final String ASSET_DBFILE_CAR_MODELS = "car_models.sql";

    /**应用名称
     */
    public static final String APK_NAME = "ddcarwaiter";

    /**应用程序后缀
     */
    public static final String APK_SUFFIX = ".apk";

}
