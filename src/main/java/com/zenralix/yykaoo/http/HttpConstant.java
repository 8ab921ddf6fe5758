/*
 * Gathers the network constants in one place: a base address, negative status and dialog codes, a
 * timeout value, user-facing texts, fixed web page addresses, and positive request codes. getURL
 * is the only logic: it switches on a request code and appends that endpoint's path to URL, so
 * every endpoint address follows the host fixed when the class is initialised. Request codes and
 * status codes share one int space without overlapping, because request codes are positive and
 * status codes negative. The web page addresses are written out in full and do not follow URL.
 */
package com.zenralix.yykaoo.http;

public class HttpConstant {

    /**
     * The base address, read once from the system property "yykaoo.url" (tests and the start point
     * it at the stand-in server), else the address below. It has no trailing slash. Every path in
     * getURL starts with "/", so a trailing slash here would double it.
     */
    public static final String URL = System.getProperty("yykaoo.url", "https://www.medclinic.example");
    /**
     * Status codes are negative, so they never equal a request code (1 to 34, and 36). Keep new codes
     * distinct from both ranges.
     */
    public static final int HTTP_SUCCESS = -1;
    public static final int HTTP_FAIL = -2;
    public static final int HTTP_START = -3;
    public static final int HTTP_FINISH = -4;
    /**
     * The two network errors, -5 and -6, continue the same descending sequence after the request
     * states; with the dialog codes taking -7 and -8, the next free status code is -9.
     */
    public static final int NET_CONN_ERROR = -5;
    public static final int NET_CONN_TIMEOUT = -6;
    /**
     * The two dialog button results sit in the same negative sequence, so they differ from every
     * status code above and from every request code below.
     */
    public static final int DILOG_SURE = -7;
    public static final int DILOG_CANCEL = -8;
    /**
     * A plain value rather than a code; being positive and far above 36, it cannot be confused
     * with a status code, but it is not a request code either and getURL returns an empty string
     * for it.
     */
    public static final int TIME_OUT = 15000;



    /**
     * User-facing Chinese texts: a network-error message and three in-progress labels for loading,
     * submitting and uploading.
     */
    public static final String STR_NET_CONN_ERROR = "网络连接异常！";
    public static final String STR_DIALOG_MSG = "加载中...";
    public static final String STR_SAVE_MSG = "提交中...";
    public static final String STR_UPLOAD_MSG = "上传中...";

    //关于我们
    public static final String WEB_ABOUT_US = "https://www.medclinic.example/web/common/about_us.do";
    //服务协议
    public static final String WEB_SERVE_AGREEMENT = "https://www.medclinic.example/notice/content/5.html";
    /**
     * Like the other web page addresses here, this one is written out in full rather than built on
     * URL, so setting the yykaoo.url property leaves these pages on the fixed host.
     */
    public static final String WEB_PLUSSIGN_AGREEMENT  = "https://www.medclinic.example/notice/content/6.html";
    //如何视频接诊
    public static final String WEB_HOW_CAMERA = "http://mp.weixin.qq.com/s?__biz=YOUR_BIZ_ID&mid=YOUR_MID&idx=1&sn=YOUR_SN&scene=1&srcid=YOUR_SRCID#wechat_redirect";
    //使用帮助
    public static final String WEB_USE_HELP = "https://www.medclinic.example/notice/content/web_2.html";
    //媒体报道
    public static final String WEB_MEDIA = "https://www.medclinic.example/notice/content/web_4.html";

    //1.检查版本返回
    public static final int URL_UPDATE_VERSION = 1;
    //2.发送短信验证码
    public static final int URL_SEND_CODE = 2;
    //3.上传图片
    public static final int URL_UPLOAD_IMG = 3;
    //4.主页
    public static final int URL_GET_HOME = 4;
    //5.根据科室获取医生
    public static final int URL_GETDOCTOR_BY_DIVISION = 5;
    //6.根据关键字获取医生
    public static final int URL_GETDOCTOR_BY_KEY = 6;
    //7.获取加号、预约医生时间
    public static final int URL_GET_PLUSSIGN_TIME = 7;
    //8.获取加号医生
    public static final int URL_GET_PLUSSIGN_DOCTOR = 8;
    //9.预约科医生时间
    public static final int URL_GET_SUBSCRIBE_TIME = 9;
    //10.注册
    public static final int URL_REGISTER = 10;
    //11.登录
    public static final int URL_LOGIN = 11;
    //12.查看优惠券
    public static final int URL_GET_COUPON = 12;
    //13.获取问诊人关系列表
    public static final int URL_GET_RELATION = 13;
    //14.病例列表
    public static final int URL_GET_CASE = 14;
    //15.新增病例
    public static final int URL_SAVE_CASE = 15;
    //16.编辑病例
    public static final int URL_GET_CASE_DETAIL = 16;
    //17.修改病例
    public static final int URL_UPDATE_CASE = 17;
    //18.删除病例
    public static final int URL_DEL_CASE = 18;
    //19.预约增加、预约信息构建（生成订单）
    public static final int URL_CONFIRM_ORDER = 19;
    //20.产生支付信息
    public static final int URL_IMMEDIATE_PAYMENT = 20;
    //21.订单列表
    public static final int URL_GET_SUBSCRIBE = 21;
    //22.加号确认
    public static final int URL_PLUSSIGN_CONFIRM_ORDER = 22;
    //23.加号支付信息
    public static final int URL_PLUSSIGN_PAY = 23;
    //24.我的医生关注列表
    public static final int URL_GET_MY_DOCTOR = 24;
    //25.完善病例信息
    public static final int URL_SAVE_MEDICAL_RECORD = 25;
    //26.更新支付及视频状态
    public static final int URL_UPDATE_VIDEO_STATUS = 26;
    //27.增加视频通话过程
    public static final int URL_SAVE_VIDEO_LOG = 27;
    //28.关注医生
    public static final int URL_ATTENTION_DOCTOR = 28;
    //29.取消关注医生
    public static final int URL_CANCEL_ATTENTION_DOCTOR = 29;

    //30.保存订单时预约医生信息
    public static final int URL_SAVE_ORDER_DOCTOR = 30;
    //31.保存图片
    public static final int URL_SAVE_IMAGE = 31;
    //32.删除图片
    public static final int URL_DEL_IMAGE = 32;
    //33.查看病例或处方
    public static final int URL_VIEW_CASE_DETAIL = 33;
    //34.验证是否可以继续支付
    public static final int URL_VERIFY_ORDER_PAY = 34;
    //36.查看未支付订单
    public static final int URL_VIEW_UNPAY_ORDER = 36;

    /**
     * Maps a request code to its full address. For example, getURL(11) gives URL +
     * "/app/login/submit.do".
     */
    public static String getURL(int what) {
        // Codes outside 1 to 34 and 36 match no case and return this empty string, not null. A caller
        // then gets no address rather than an error.
        String url = "";
        // Case labels must be distinct compile-time constants, so giving a new URL_ constant a
        // number already in use is a compile error here. Every case ends in break; dropping one
        // would fall through and overwrite url with the next case's path, so that, for example,
        // removing the break after URL_LOGIN would make getURL(11) return the coupon list address.
        switch (what) {
            // The order and payment requests keep their numbers as labels; each must equal the
            // URL_ constant for that endpoint.
            case URL_UPDATE_VERSION:
                url = URL + "/app/common/check_version.do";
                break;
            case URL_SEND_CODE:
                url = URL + "/app/common/send_code.do";
                break;
            case URL_UPLOAD_IMG:
                url = URL + "/app/common/upload_image.do";
                break;
            case URL_GET_HOME:
                url = URL + "/app/common/home.do";
                break;
            case URL_GETDOCTOR_BY_DIVISION:
                url = URL + "/app/doctor/list.do";
                break;
            case URL_GETDOCTOR_BY_KEY:
                url = URL + "/app/doctor/search.do";
                break;
            case URL_GET_PLUSSIGN_TIME:
                url = URL + "/app/doctor/agreed_day.do";
                break;
            case URL_GET_PLUSSIGN_DOCTOR:
                url = URL + "/app/doctor/list_plus.do";
                break;
            case URL_GET_SUBSCRIBE_TIME:
                url = URL + "/app/doctor/agreed_time.do";
                break;
            case URL_REGISTER:
                // Registration goes to the verify-code path under /app/login, a different endpoint
                // from the send-code path of code 2.
                url = URL + "/app/login/verif_code.do";
                break;
            case URL_LOGIN:
                url = URL + "/app/login/submit.do";
                break;
            case URL_GET_COUPON:
                url = URL + "/app/member/coupon_code/list.do";
                break;
            case URL_GET_RELATION:
                url = URL + "/app/member/medical_record/get_relation.do";
                break;
            case URL_GET_CASE:
                url = URL + "/app/member/medical_record/list.do";
                break;
            case URL_SAVE_CASE:
                url = URL + "/app/member/medical_record/save.do";
                break;
            case URL_GET_CASE_DETAIL:
                // Code 16 reads a record through edit.do, while code 33 further down reads one
                // through view.do; the two are separate endpoints.
                url = URL + "/app/member/medical_record/edit.do";
                break;
            case URL_UPDATE_CASE:
                url = URL + "/app/member/medical_record/update.do";
                break;
            case URL_DEL_CASE:
                url = URL + "/app/member/medical_record/delete.do";
                break;
            case 19:
                // Codes 19 and 20 hit build.do and create.do for a normal booking; codes 22 and 23
                // hit build_plus.do and create_plus.do, the matching pair for plus-sign bookings.
                url = URL + "/app/member/order/build.do";
                break;
            case 20:
                url = URL + "/app/member/order/create.do";
                break;
            case URL_GET_SUBSCRIBE:
                url = URL + "/app/member/order/list.do";
                break;
            case 22:
                url = URL + "/app/member/order/build_plus.do";
                break;
            case 23:
                url = URL + "/app/member/order/create_plus.do";
                break;
            case URL_GET_MY_DOCTOR:
                // Codes 24, 28 and 29 share the /app/member/favorite/ group, for list, add and
                // delete.
                url = URL + "/app/member/favorite/list.do";
                break;
            case URL_SAVE_MEDICAL_RECORD:
                url = URL + "/app/member/order/save_medical_record.do";
                break;
            case URL_UPDATE_VIDEO_STATUS:
                url = URL + "/app/member/order/update_video_status.do";
                break;
            case URL_SAVE_VIDEO_LOG:
                url = URL + "/app/member/order/save_video_log.do";
                break;

            case URL_ATTENTION_DOCTOR:
                url = URL + "/app/member/favorite/add.do";
                break;
            case URL_CANCEL_ATTENTION_DOCTOR:
                url = URL + "/app/member/favorite/delete.do";
                break;
            case URL_SAVE_ORDER_DOCTOR:
                url = URL + "/app/member/order/save_order_doctor.do";
                break;
            case URL_SAVE_IMAGE:
                url = URL + "/app/member/medical_record/save_image.do";
                break;
            case URL_DEL_IMAGE:
                url = URL + "/app/member/medical_record/delete_image.do";
                break;
            case URL_VIEW_CASE_DETAIL:
                url = URL + "/app/member/medical_record/view.do";
                break;
            case 34:
                url = URL + "/app/member/order/verify_order_pay.do";
                break;
            // No case has the value 35, so getURL(35) matches nothing and yields the empty string.
            case 36:
                url = URL + "/app/member/order/view_unpay.do";
                break;
        }
        // Any unmatched code reaches here with url still empty; getURL(0), or a status code such
        // as getURL(HTTP_SUCCESS), which is getURL(-1), returns "" and never an address.
        return url;
    }
}
