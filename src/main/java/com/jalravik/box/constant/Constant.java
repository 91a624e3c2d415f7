/*
 * Shared constants: a base URL read from the box.baseurl system property, falling back to a
 * default, plus page and API paths built on it, configuration keys and a few mutable static fields
 * used as process-wide state. deleteFile removes one file from the games folder under external
 * storage and reports whether it succeeded.
 */
package com.jalravik.box.constant;

import android.os.Environment;

import com.jalravik.download.DownloadTask;

import java.io.File;

public class Constant {

    /**
     * Read once, when the class is initialized; the page URLs below are concatenated from it at
     * the same moment, so changing the property later has no effect on any of them.
     */
    public static final String BASEURL = System.getProperty("box.baseurl", "https://box.example/");
    public static final String BOXDETAILS = BASEURL + "static/gamebox/#/pages/game/details?";
    public static final String BASESHAREURL = BASEURL + "static/gamebox/#/pages/user/invitation";
    public static final String BASESSPREAD = BASEURL + "static/gamebox/#/pages/user/spread";
    public static final String BOXAGREEMENTURL = BASEURL + "gamebox/other/agreement";//用户协议
    public static final String BOXDISCLAIMERURL = BASEURL + "gamebox/other/disclaimer";//免责声明网址
    public static final String BOXMINORSURL = BASEURL + "gamebox/other/minors";//未成年人保护
    public static final String BOXKEFUURL = "https://tb.53kf.com/code/client/YOUR_CLIENT_ID/1?device=android";//客服
    public static final String WXAPPID = "YOUR_WX_APP_ID";
    /**
     * API paths have no leading slash and are meant to be appended to a base URL; the default
     * BASEURL ends with a slash.
     */
    public static final String BoxACTIVATION = "gamebox/device/activation";//获取用户token
    public static final String HOMEDATE = "gamebox/index/index";//首页数据
    /**
     * Evaluated at class load; the trailing slash lets deleteFile append a bare file name.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "GAMES/";//游戏存本地文件夹
    public static final String BOXCLASSIFYGAME = "gamebox/index/getClassifyGame";//分类游戏列表
    public static final String SEARCH = "gamebox/index/search";//搜索列表
    public static final String BoxINDEXH5GAME = "gamebox/index/h5game";//h5游戏点击上报
    public static final  String BoxGETGAME = "gamebox/game/getGame";//安卓游戏信息
    public static final String BoxUSERAUTHENTICATION = "gamebox/user/authentication";//用户实名认证
    public static final String BoxUSERBINDACCOUNT = "gamebox/user/bindAccount";
    public static final String BoxUSERMYGAMEDOWNLOAD = "gamebox/game/download";
    public static final String BoxUSERMYGAME = "gamebox/user/myGame";//我的游戏列表
    public static final  String BoxSHAREINDEX = "gamebox/share/index";//分享数据
    public static final String BoxPAYINFO = "gamebox/Recharge/payInfo";//充值首页数据
    public static final String BoxBOXDOPAY = "gamebox/Recharge/doPay";//发起充值
    public static final  String BoxRECEIVECOIN = "gamebox/Recharge/receiveCoin";//一键领取所有优惠
    public static final  String BoxUSERMYCOUPON = "gamebox/user/myCoupon";//我的优惠券
    public static final  String BoxPAYCOUPON = "gamebox/Recharge/payCoupon";//使用优惠券发起订单
    public static final  String BoxRECHARGECARDINFO = "gamebox/Recharge/cardInfo";//省钱卡数据
    public static final  String BoxGAMEBOXWELFAREGIFTINDEX = "gamebox/welfare/index";//福利数据
    public static final  String BoxGAMEBOXWELFAREGIFT = "gamebox/welfare/gift";
    public static final  String BoxWELFAREGIFT = "gamebox/welfare/gift";//礼包数据
    public static final  String BoxCOUPON = "gamebox/welfare/coupon";// 优惠券
    public static final  String BoxDOPAYCARD = "gamebox/Recharge/doPayCard";// 省钱卡立即购买
    public static final  String BoxRECEIVEGIFT = "gamebox/welfare/receiveGift";// 福利一键领取
    public static final  String BoxRECEIVECOUPON = "gamebox/welfare/receiveCoupon";// 福利一键领取优惠券
    public static final  String BoxMYORDER = "gamebox/user/myOrder";// 对账单
    public static final  String BoxHOTSEARCH = "gamebox/index/hotSearch";// 搜索页面热门搜索
    public static final  String BoxMODIFYNICKNAME= "gamebox/user/modifyNickname";// 修改昵称
    public static final  String BoxUserMyGIFT= "gamebox/user/myGift";// 我的礼包
    public static final String BOXPAYINFO = "gamebox/Recharge/payInfo";// 账户充值信息
    public static final String BOXSENDCODE = "gamebox/sms/sendSms";// 发送验证码
    public static final String BOXLOGIN = "gamebox/user/login";// 微信登录
    public static final String BOXPHONELOGIN = "gamebox/user/phoneLogin";// 手机号登录
    public static final String BOXTOKENLOGIN = "gamebox/user/tokenLogin";// 免登录
    public static final String BOXPFORGETPASSWORD = "gamebox/user/forgetPassword";// 忘记密码

    public static final String BASEKEY = "YOUR_BASE_KEY";
    /**
     * Plain mutable statics: any class can overwrite them, and they go back to these initial
     * values only when the process restarts.
     */
    public static String OAID = "";
    public static String Recommend_KEY;
    public static int Recommend_STATE = DownloadTask.STATE_NONE;
    public static int DOWNLOADCOUNT = 0;
    public static String WEBUS = "";

    public static String APPCLICHID = "1001";
    public static String FROM = "3";


    /**
     * 删除单个文件
     *
     * @param fileName 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String fileName) {
        // Stays false when the file does not exist, is a directory or cannot be deleted.
        boolean deleted = false;
        // checkDelete runs before the isFile test and outside the try, so a SecurityException it
        // throws reaches the caller instead of producing false.
        SecurityManager checker = new SecurityManager();
        // fileName is resolved relative to FILE_PATH; a name that contains separators points into
        // subfolders.
        File file = new File(FILE_PATH + fileName);
        if (file.exists()) {
            checker.checkDelete(file.toString());
            if (file.isFile()) {
                try {
                    // File.delete signals failure by returning false; the catch handles only a
                    // SecurityException thrown by delete itself.
                    deleted = file.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        return deleted;
    }

}
