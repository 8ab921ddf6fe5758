/*
 * Binds each AppOrder in the list to one subscription row. The row gets its price, time and sn,
 * one or two doctor slots (or a nested list of all the order's doctors, opened by a "more"
 * button), a status icon or label and an optional countdown. The status comes from the order,
 * payment, record and video codes mapped through EnumUtil. A tap on the status icon opens the pay
 * dialog, starts MyCaseActivity, or posts a Message to the handler given to the constructor; a
 * finished countdown also leads to the handler. Rows share the ends map keyed by order sn, so
 * rebinding a row resumes its countdown. Each recycled row's holder owns the one timer that writes
 * to it.
 */
package com.zenralix.yykaoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenralix.yykaoo.MyCaseActivity;
import com.zenralix.yykaoo.PlusSignExpertActivity;
import com.zenralix.yykaoo.R;
import com.zenralix.yykaoo.bean.AppDoctorList;
import com.zenralix.yykaoo.bean.AppOrder;
import com.zenralix.yykaoo.bean.AppOrderItem;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.DialogUtil;
import com.zenralix.yykaoo.util.EnumUtil;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.widget.ListViewForScrollView;
import com.zenralix.yykaoo.widget.RoundImageView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySubscribeAdapter extends MyBaseAdapter {
    private Context mContext;
    /**
     * Chooses the status logic. 0 gives the current-order branch with tap actions on the icon; any
     * other value gives the history branch, which sets only the text labels.
     */
    private int type;
    /**
     * Always two decimals with at least one integer digit, e.g. 12.5 gives "12.50" and 0.5 gives
     * "0.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * The views handed to the newest TimeCount. They are overwritten on every bind that has a
     * countdown, so they only stand for the row being bound at that moment.
     */
    private TextView count_down = null;
    private ImageView status = null;
    /**
     * Receives the pay dialog's work through DialogUtil and the video Messages; its what codes are
     * those in Constant.
     */
    private Handler handler;
    /**
     * Holds the confirmed doctor of the latest bind that started a countdown.
     */
    private AppDoctorList appDoctorList = null;
    /**
     * When each order's countdown ends (elapsedRealtime ms), by order sn, taken at its first bind.
     */
    private Map<String, Long> ends = new HashMap<String, Long>();

    public MySubscribeAdapter(Context context, int type,Handler handler) {
        mContext = context;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public void setAbsListView(AbsListView absListView) {
        this.absListView = absListView;
    }

    @Override
    public void setList(List<Object> alObjects, boolean notify) {
        this.alObjects.addAll(alObjects);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        this.alObjects.clear();
        // Dropping the saved ends makes reloaded orders start fresh countdowns from their new
        // getCountdownTime.
        ends.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.alObjects == null ? 0 : this.alObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return this.alObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever items are added before a row or cleared.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyView myView;
        if (convertView == null) {
            // Views are inflated and looked up only for a new row; a recycled row reuses the
            // holder from its tag, so every visibility set below must be set again on each bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_subscribe, null);
            myView = new MyView();
            myView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            myView.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            myView.tv_count_down = (TextView) convertView.findViewById(R.id.tv_count_down);
            myView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            myView.ll_plus_sign = (LinearLayout) convertView.findViewById(R.id.ll_plus_sign);
            myView.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
            myView.iv_img = (RoundImageView) convertView.findViewById(R.id.iv_img);
            myView.ll_plus_sign1 = (LinearLayout) convertView.findViewById(R.id.ll_plus_sign1);
            myView.iv_img1 = (RoundImageView) convertView.findViewById(R.id.iv_img1);
            myView.iv_img_status1 = (RoundImageView) convertView.findViewById(R.id.iv_img_status1);
            myView.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
            myView.tv_post1 = (TextView) convertView.findViewById(R.id.tv_post1);
            myView.tv_hospital_name1 = (TextView) convertView.findViewById(R.id.tv_hospital_name1);
            myView.tv_admini_office1 = (TextView) convertView.findViewById(R.id.tv_admini_office1);
            myView.tv_be_adept1 = (TextView) convertView.findViewById(R.id.tv_be_adept1);
            myView.ll_plus_sign2 = (LinearLayout) convertView.findViewById(R.id.ll_plus_sign2);
            myView.iv_img2 = (RoundImageView) convertView.findViewById(R.id.iv_img2);
            myView.iv_img_status2 = (RoundImageView) convertView.findViewById(R.id.iv_img_status2);
            myView.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
            myView.tv_post2 = (TextView) convertView.findViewById(R.id.tv_post2);
            myView.tv_hospital_name2 = (TextView) convertView.findViewById(R.id.tv_hospital_name2);
            myView.tv_admini_office2 = (TextView) convertView.findViewById(R.id.tv_admini_office2);
            myView.tv_be_adept2 = (TextView) convertView.findViewById(R.id.tv_be_adept2);
            myView.tv_order_warn = (TextView) convertView.findViewById(R.id.tv_order_warn);
            myView.tv_plussign_order_warn = (TextView) convertView.findViewById(R.id.tv_plussign_order_warn);
            myView.tv_subscribe_price = (TextView) convertView.findViewById(R.id.tv_subscribe_price);
            myView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            myView.tv_subscribe_num = (TextView) convertView.findViewById(R.id.tv_subscribe_num);

            myView.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more);
            myView.ll_more_btn = (LinearLayout) convertView.findViewById(R.id.ll_more_btn);
            myView.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
            myView.list_subscribe = (ListViewForScrollView) convertView.findViewById(R.id.list_subscribe);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }
        // The list must hold only AppOrder objects, or this cast throws.
        AppOrder appOrder = (AppOrder) this.alObjects.get(position);

        List<AppOrderItem> appOrderItems = appOrder.getAppOrderItems();
        // A fresh DoctorAdapter on every bind lists all the order's items in the nested list,
        // which stays hidden until the more button is tapped.
        final DoctorAdapter mDoctorAdapter = new DoctorAdapter(mContext, appOrderItems);
        myView.list_subscribe.setAdapter(mDoctorAdapter);

        // first doctor who confirmed the order
        AppDoctorList appDoctorList = null;
        if (appOrderItems != null && appOrderItems.size() > 0) {
            for (AppOrderItem appOrderItem : appOrderItems) {
                if ("confirmed".equals(appOrderItem.getOrderItemStatus())) {
                    appDoctorList = appOrderItem.getAppDoctorList();
                    break;
                }
            }
        }

        // getAmount must not be null; e.g. an amount of 200 shows "200.00".
        myView.tv_subscribe_price.setText(df.format(appOrder.getAmount().doubleValue()) + "");
        myView.tv_time.setText(appOrder.getAgreedTime());
        myView.tv_subscribe_num.setText("预约号：" + appOrder.getSn());
        // 0 is a video order with one doctor slot, 1 a plus-sign order that can still add doctors,
        // and 2 a plus-sign order with no adds left that shows a second slot.
        final int[] flag = {0};
        // An order type that EnumUtil maps to 2 takes the plus-sign layout: both slots and the
        // more button are shown, and the nested list is reset to hidden.
        if (EnumUtil.getOrderItemType(appOrder.getOrderItemType()) == 2) {
            myView.tv_type.setText("加号预约");
            myView.ll_plus_sign1.setVisibility(View.VISIBLE);
            myView.ll_plus_sign2.setVisibility(View.VISIBLE);
            myView.ll_more.setVisibility(View.VISIBLE);
            myView.ll_more_btn.setVisibility(View.VISIBLE);
            myView.ll_listview.setVisibility(View.GONE);

            myView.tv_plussign_order_warn.setVisibility(View.GONE);
            //加号
            if (appOrder.getCanPlusDoctorNum() > 0){//可以加号
                flag[0] = 1;
                // Needs at least one item with a doctor. The first item's doctor sn and the order
                // sn go to PlusSignExpertActivity with TYPE "ADD".
                final String doctorSn = appOrderItems.get(0).getAppDoctorList().getSn();
                final String orderSn = appOrder.getSn();
                myView.ll_plus_sign.setVisibility(View.VISIBLE);
                // While adds remain, only slot 1 and the add prompt are shown; slot 2 stays
                // hidden.
                myView.ll_plus_sign2.setVisibility(View.GONE);
                myView.tv_hint.setText("您还可以申请" + appOrder.getCanPlusDoctorNum() + "位专家加号！以提高您的预约成功率。");
                myView.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, PlusSignExpertActivity.class).putExtra("doctorSn", doctorSn).putExtra("orderSn", orderSn).putExtra("TYPE", "ADD"));
                    }
                });
            }else {
                flag[0] = 2;//多位医生
                myView.ll_plus_sign.setVisibility(View.GONE);
            }
        } else {
            myView.tv_type.setText("视频预约");
            flag[0] = 0;//一位医生
            // A video order shows only slot 1, with no add prompt and no more button.
            myView.ll_plus_sign.setVisibility(View.GONE);

            myView.ll_plus_sign1.setVisibility(View.VISIBLE);
            myView.ll_plus_sign2.setVisibility(View.GONE);
            myView.ll_more.setVisibility(View.GONE);
        }
        // The row's holder keeps the one timer that writes to this row; a new bind stops it.
        if (myView.count != null) {
            myView.count.cancel();
        }
        // getCountdownTime() is in seconds and the timer works in milliseconds. For example, 90
        // gives an end 90000 ms after the order's first bind, with a tick every 1000 ms; a later
        // bind goes on to the same end.
        if (appOrder.getCountdownTime() > 0) {
            myView.tv_count_down.setVisibility(View.VISIBLE);
            // TimeCount writes to this row's views, as they are here.
            count_down = myView.tv_count_down;
            status = myView.iv_status;
            if (!ends.containsKey(appOrder.getSn())) {
                ends.put(appOrder.getSn(), SystemClock.elapsedRealtime() + appOrder.getCountdownTime() * 1000);
            }
            // At least 1 ms, so that a countdown already over finishes after this bind has set
            // the status icon below.
            myView.count = new TimeCount(Math.max(ends.get(appOrder.getSn()) - SystemClock.elapsedRealtime(), 1), 1000, count_down, status, appDoctorList);
            // The timer is started only after the previous one for this row was cancelled above,
            // so two timers never write to one recycled row.
            myView.count.start();
            // onFinish sends this doctor to the handler, so it needs a confirmed doctor here. The
            // order sn is attached to it first.
            this.appDoctorList = appDoctorList;
            this.appDoctorList.setOrdersn(appOrder.getSn());
        } else {
            // With no time left the label is hidden, and because the old timer was already
            // cancelled it cannot show the label again.
            myView.tv_count_down.setVisibility(View.GONE);
        }

        if (appOrderItems != null && appOrderItems.size() > 0) {
            // Slot 1 always shows the first item, whatever its status. getDepartmentName must not
            // be null because of the trim.
            AppOrderItem appOrderItem = appOrderItems.get(0);
            AppDoctorList appDoctorList_one = appOrderItem.getAppDoctorList();
            ImageLoaderUtil.display(appDoctorList_one.getWorkPhoto(), myView.iv_img1);
            myView.tv_name1.setText(appDoctorList_one.getRealName());
            myView.tv_post1.setText(appDoctorList_one.getJob());
            myView.tv_hospital_name1.setText(appDoctorList_one.getHospitalName());
            myView.tv_admini_office1.setText(appDoctorList_one.getDepartmentName().trim());
            myView.tv_be_adept1.setText(appDoctorList_one.getSpecialty());
            // The "confirmed" badge is only shown for plus-sign orders. For flag 0, slot 1's
            // badge is hidden.
            if (flag[0] != 0){
                if ("confirmed".equals(appOrderItem.getOrderItemStatus()) ){
                    myView.iv_img_status1.setVisibility(View.VISIBLE);
                }else {
                    myView.iv_img_status1.setVisibility(View.GONE);
                }
            }else {
                myView.iv_img_status1.setVisibility(View.GONE);
            }

            // Flag 2 fills slot 2 from the second item. With 3 items, slots show items 0 and 1,
            // and item 2 is seen only in the nested list.
            if (flag[0] == 2) {
                if (appOrderItems.size() == 1){
                    myView.ll_plus_sign2.setVisibility(View.GONE);
                }else {
                    AppOrderItem appOrderItem1 = appOrderItems.get(1);
                    AppDoctorList appDoctorList_two = appOrderItem1.getAppDoctorList();
                    ImageLoaderUtil.display(appDoctorList_two.getWorkPhoto(), myView.iv_img2);
                    myView.tv_name2.setText(appDoctorList_two.getRealName());
                    myView.tv_post2.setText(appDoctorList_two.getJob());
                    myView.tv_hospital_name2.setText(appDoctorList_two.getHospitalName());
                    myView.tv_admini_office2.setText(appDoctorList_two.getDepartmentName().trim());
                    myView.tv_be_adept2.setText(appDoctorList_two.getSpecialty());
                    if ("confirmed".equals(appOrderItem1.getOrderItemStatus()) ){
                        myView.iv_img_status2.setVisibility(View.VISIBLE);
                    }else {
                        myView.iv_img_status2.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (type == 0) {//我的预约显示
            final String sn = appOrder.getSn();
            final Boolean  isVideo = appOrder.getIsImVideo();
            // The codes used below are order status 1, 2 and 6, payment status 1 and 3, record
            // status 1 and 2, and video status 1. They are read once here and captured for the
            // click listener.
            final int orderStatus = EnumUtil.getOrderStatus(appOrder.getOrderStatus());
            final int paymentStatus = EnumUtil.getPaymentStatus(appOrder.getPaymentStatus());
            final int recordStatus = EnumUtil.getMedicalRecordStatus(appOrder.getMedicalRecordStatus());
            final int videoStatus = EnumUtil.getVideoStatus(appOrder.getVideoStatus());
            // The confirmed doctor from the loop above, captured as it is at bind time for an
            // immediate-video tap.
            final AppDoctorList appDoctorList_video = appDoctorList;
            // The order warning is only shown by the waiting-video branch below.
            myView.tv_order_warn.setVisibility(View.GONE);
            if (orderStatus == 1) {//待确定
                myView.tv_plussign_order_warn.setVisibility(View.GONE);
                if (paymentStatus == 1) {//待支付
                    myView.iv_status.setVisibility(View.VISIBLE);
                    myView.tv_status.setVisibility(View.GONE);
                    // An unpaid order shows the pay icon; its tap opens the pay dialog in the
                    // listener below.
                    myView.iv_status.setImageResource(R.drawable.status_pay_logo);
                } else {//已支付
                    if (recordStatus == 1) {//待录入
                        myView.iv_status.setVisibility(View.VISIBLE);
                        myView.tv_status.setVisibility(View.GONE);
                        myView.iv_status.setImageResource(R.drawable.status_add_case_logo);
                    } else {
                        myView.iv_status.setVisibility(View.GONE);
                        myView.tv_status.setVisibility(View.VISIBLE);
                        myView.tv_status.setText("待确定");
                    }
                }

            } else if (orderStatus == 2) {
                myView.tv_plussign_order_warn.setVisibility(View.GONE);
                // For order status 2 the icon is always shown. Its image follows payment, then
                // record, then whether the video is immediate, then the video status.
                myView.iv_status.setVisibility(View.VISIBLE);
                myView.tv_status.setVisibility(View.GONE);
                if (paymentStatus == 1) {
                    myView.iv_status.setImageResource(R.drawable.status_pay_logo);
                } else if (paymentStatus == 3) {
                    if (recordStatus == 1) {
                        myView.iv_status.setImageResource(R.drawable.status_add_case_logo);
                    } else if (recordStatus == 2) {//已录入病例
                        if (appOrder.getIsImVideo()){//立即视频
                            myView.iv_status.setImageResource(R.drawable.status_video_logo);
                        }else {//预约视频
                            if (videoStatus ==1){//进入会话房间
                                myView.iv_status.setImageResource(R.drawable.status_video_test_logo);
                            }else {//等待视频
                                myView.iv_status.setImageResource(R.drawable.status_videoed_logo);
                                // The order warning appears only once the countdown is over or was
                                // never set.
                                if (appOrder.getCountdownTime() <=0 ){
                                    myView.tv_order_warn.setVisibility(View.VISIBLE);
                                }else {
                                    myView.tv_order_warn.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            } else if (orderStatus == 6) {//已失效
                myView.iv_status.setVisibility(View.GONE);
                myView.tv_status.setVisibility(View.VISIBLE);
                myView.tv_plussign_order_warn.setVisibility(View.VISIBLE);
                myView.tv_status.setText("已失效");
            }
            // The listener follows the same captured codes as the icon. Order status 1 uses the
            // first set of rules and any other order status uses the second, so each tap matches
            // the image chosen above.
            myView.iv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (orderStatus == 1) {//待确定
                        if (paymentStatus == 1) {//待支付
                            // The pay dialog gets the handler and the order sn, so the outcome of
                            // paying reaches the handler and not this adapter.
                            DialogUtil.showDailogByPayType(mContext,handler,sn);
                        } else {//已支付
                            if (recordStatus == 1) {//待录入
                                // An order that is paid but still needs a medical record opens
                                // MyCaseActivity with TYPE "PAY" and the order sn.
                                mContext.startActivity(new Intent(mContext, MyCaseActivity.class).putExtra("TYPE", "PAY").putExtra("SN", sn));
                            }
                        }

                    } else {
                        if (paymentStatus == 1) {//待支付
                            DialogUtil.showDailogByPayType(mContext,handler,sn);
                        } else if (paymentStatus == 3) {//已支付
                            if (recordStatus == 1) {//待录入
                                mContext.startActivity(new Intent(mContext, MyCaseActivity.class).putExtra("TYPE", "PAY").putExtra("SN", sn));
                            } else if (recordStatus == 2) {//已录入病例
                                // WHAT_PROMPTLY_VIDEO carries the doctor for an immediate video and
                                // WHAT_TEST_VIDEO carries the order sn. Both codes must match the handler
                                // passed to the constructor.
                                if (isVideo){
                                    Message msg = new Message();
                                    appDoctorList_video.setOrdersn(sn);
                                    msg.what = Constant.WHAT_PROMPTLY_VIDEO;
                                    msg.obj = appDoctorList_video;
                                    handler.sendMessage(msg);
                                }else {
                                    if (videoStatus == 1) {//进入会话房间
                                        Message msg = new Message();
                                        msg.what = Constant.WHAT_TEST_VIDEO;
                                        msg.obj = sn;
                                        handler.sendMessage(msg);
                                    }
                                }

                            }
                        }
                    }
                }
            });

        } else {//历史预约
            // Both warnings are hidden first; only status 6 shows the plus-sign warning again.
            // History rows hide the icon in each handled status, so an icon listener kept from an
            // earlier bind cannot be tapped.
            myView.tv_plussign_order_warn.setVisibility(View.GONE);
            myView.tv_order_warn.setVisibility(View.GONE);
            if (EnumUtil.getOrderStatus(appOrder.getOrderStatus()) == 3) {//已完成
                myView.iv_status.setVisibility(View.GONE);
                myView.tv_status.setVisibility(View.VISIBLE);
                myView.tv_status.setText("已完成");
            } else if (EnumUtil.getOrderStatus(appOrder.getOrderStatus()) == 4) {//已取消
                myView.iv_status.setVisibility(View.GONE);
                myView.tv_status.setVisibility(View.VISIBLE);
                myView.tv_status.setText("已取消");
            } else if (EnumUtil.getOrderStatus(appOrder.getOrderStatus()) == 5) {//未完成
                myView.iv_status.setVisibility(View.GONE);
                myView.tv_status.setVisibility(View.VISIBLE);
                myView.tv_status.setText("未完成");
            } else if (EnumUtil.getOrderStatus(appOrder.getOrderStatus()) == 6) {//已失效
                myView.iv_status.setVisibility(View.GONE);
                myView.tv_status.setVisibility(View.VISIBLE);
                myView.tv_plussign_order_warn.setVisibility(View.VISIBLE);
                myView.tv_status.setText("已失效");
            }
        }

        // Copied into finals so the listener changes this row's own layouts.
        final LinearLayout plus_sign1 = myView.ll_plus_sign1;
        final LinearLayout plus_sign2 = myView.ll_plus_sign2;
        final LinearLayout more_btn = myView.ll_more_btn;
        final LinearLayout listview = myView.ll_listview;
        // The tap swaps the two doctor slots and the button for the full nested list. It does not
        // toggle back; the next plus-sign bind of this row shows the slots again.
        myView.ll_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plus_sign1.setVisibility(View.GONE);
                plus_sign2.setVisibility(View.GONE);
                more_btn.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
            }
        });

        return convertView;
    }

    public void showToast(String msg) {
        // A short toast in the adapter's context.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * View holder kept in each row's tag. Besides the looked-up views it carries the row's running
     * timer.
     */
    class MyView {
        TextView tv_type;
        ImageView iv_status;
        TextView tv_count_down;
        TextView tv_status;
        LinearLayout ll_plus_sign;
        TextView tv_hint;
        RoundImageView iv_img;

        LinearLayout ll_plus_sign1;
        RoundImageView iv_img1;
        RoundImageView iv_img_status1;
        TextView tv_name1;
        TextView tv_post1;
        TextView tv_hospital_name1;
        TextView tv_admini_office1;
        TextView tv_be_adept1;

        LinearLayout ll_plus_sign2;
        RoundImageView iv_img2;
        RoundImageView iv_img_status2;
        TextView tv_name2;
        TextView tv_post2;
        TextView tv_hospital_name2;
        TextView tv_admini_office2;
        TextView tv_be_adept2;
        TextView tv_order_warn;
        TextView tv_plussign_order_warn;

        TextView tv_subscribe_price;
        TextView tv_time;
        TextView tv_subscribe_num;

        LinearLayout ll_more;
        LinearLayout ll_more_btn;
        LinearLayout ll_listview;
        ListViewForScrollView list_subscribe;
        /**
         * Stays null until the first bind of this row that has a countdown. It is cancelled and
         * replaced on each later bind.
         */
        TimeCount count;
    }

    /**
     * Drives the seconds-left label. Its views and doctor are those of the row it was started for.
     */
    private class TimeCount extends CountDownTimer {
        private TextView count_down;
        private ImageView status;
        private AppDoctorList appDoctorList;

        /**
         * millisInFuture is the time left until the order's saved end, at least 1 ms;
         * countDownInterval is the tick length in ms.
         */
        public TimeCount(long millisInFuture, long countDownInterval, TextView count_down, ImageView status, AppDoctorList appDoctorList) {
            super(millisInFuture, countDownInterval);
            this.count_down = count_down;
            this.status = status;
            this.appDoctorList = appDoctorList;
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When time runs out, the icon switches to video and a tap sends WHAT_PROMPTLY_VIDEO with the
            // row's appDoctorList.
            count_down.setVisibility(View.GONE);
            status.setImageResource(R.drawable.status_video_logo);
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = Constant.WHAT_PROMPTLY_VIDEO;
                    msg.obj = appDoctorList;
                    handler.sendMessage(msg);
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时中
            // Integer division drops the fraction, e.g. 89500 ms left shows "89秒后请视频".
            count_down.setText(millisUntilFinished / 1000 + "秒后请视频");
        }
    }
}
