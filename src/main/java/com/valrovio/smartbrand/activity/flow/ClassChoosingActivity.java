/*
 * Shows a student's walk-class course selection screen and lets them save one choice of subject
 * group. initData posts the school and user ids, parses the reply with Gson, and hands the result
 * to mHandler with a message code picked from the status field 0, 1 or 2. The handler then shows
 * or hides the layout groups for not started, in progress or finished. While signup is open, or
 * before it opens, addTime loads the remaining time into mDay, mHour, mMin and mSecond, and
 * startRun starts a thread that sends COUNT_TIME once a second so computeTime can count down on
 * the main thread. The bottom button's text decides whether a tap closes the screen or uploads the
 * adapter's selection through postSelectResult.
 */
package com.valrovio.smartbrand.activity.flow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valrovio.common.commhttp.AbsTextHttpListener;
import com.valrovio.common.commutil.HttpUtil;
import com.valrovio.smartbrand.ClassChoosingBean;
import com.valrovio.smartbrand.R;
import com.valrovio.smartbrand.adapter.ClassChoosingAdapter;
import com.valrovio.smartbrand.base.BaseActivity;
import com.valrovio.smartbrand.bbx.com.xunyun.classmanage.model_v2.BasicObject;
import com.valrovio.smartbrand.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.valrovio.smartbrand.entity.BpCourseStudentVo;
import com.valrovio.smartbrand.entity.CourseConfigDetailVo;
import com.valrovio.smartbrand.entity.User;
import com.valrovio.smartbrand.utils.URLManageUtil;
import com.valrovio.smartbrand.view.CMProgressDialog;
import com.valrovio.smartbrand.view.NoScrollListView;
import com.valrovio.smartbrand.view.WaveView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 走班选课
 */
public class ClassChoosingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes handled by mHandler; the upload callbacks send these instead of touching the
     * dialog and toasts directly from the callback.
     */
    private final int SHOW_PRO_DIALOG = 4;
    private final int HIDE_PRO_DIALOG = 5;
    private final int UPLOAD_SUCCESS = 11;
    private final int UPLOAD_FALSE = 12;

    // 选课状态 0 / 1 / 2 对应的消息
    private static final int FLOW_STATUS = 10000;
    /**
     * Status 1 maps here, but which screen is shown still depends on the current time against the
     * signup window.
     */
    private static final int FLOW_STATUS_ING = 10001;
    private static final int FLOW_STATUS_ED = 10002;
    /**
     * Sent by the countdown thread once per second.
     */
    private static final int COUNT_TIME = 6666;// 倒计时

    private Context mContext;
    private WaveView backBtn;
    private ImageButton ivTitleLeft;
    private TextView titleText;

    private NoScrollListView listView;

    private TextView counTitle;// 倒计时标题
    private RelativeLayout countDown;// 倒计时控件
    private TextView daysTv;// 倒计时天
    private TextView hoursTv;// 倒计时小时
    private TextView minutesTv;// 倒计时分钟
    private TextView secondsTv;// 倒计时秒

    private ImageView iv_type_1;

    private LinearLayout ll_type_1_or_2_layout;// 需要隐藏的布局

    private LinearLayout ll_type_2_1_part_layout;// 需要隐藏的布局

    private LinearLayout ll_type_2_2_layout;// 需要隐藏的布局

    private LinearLayout ll_type_3_layout;// 需要隐藏的布局

    private TextView tv_select_result;

    private TextView tv_select_allowed_elective;

    private TextView tv_school_select_subject;

    private TextView tv_myself_select_subject;

    private View view_line;

    private Button btnOk;

    private long overTime;

    private CMProgressDialog proDialog;
    private ClassChoosingAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_choosing);
        mContext = this;
        // initView must run before initData, since the request callbacks and the handler use the
        // views and proDialog that it sets up.
        initView();
        initData();
    }

    private void initView() {
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        // The WaveView back button is hidden; the ivTitleLeft image button below takes over
        // closing the screen.
        backBtn.setVisibility(View.GONE);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(R.string.flow_choose_mode_title);

        listView = (NoScrollListView) findViewById(R.id.lv_flow_subject_list);

        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);

        counTitle = (TextView) findViewById(R.id.countdown_title);
        countDown = (RelativeLayout) findViewById(R.id.countdown_layout);
        daysTv = (TextView) findViewById(R.id.days_tv);
        hoursTv = (TextView) findViewById(R.id.hours_tv);
        minutesTv = (TextView) findViewById(R.id.minutes_tv);
        secondsTv = (TextView) findViewById(R.id.seconds_tv);
        iv_type_1 = (ImageView) findViewById(R.id.iv_type_1);
        ll_type_1_or_2_layout = (LinearLayout) findViewById(R.id.ll_type_1_or_2_layout);
        ll_type_2_1_part_layout = (LinearLayout) findViewById(R.id.ll_type_2_1_part_layout);
        ll_type_2_2_layout = (LinearLayout) findViewById(R.id.ll_type_2_2_layout);
        ll_type_3_layout = (LinearLayout) findViewById(R.id.ll_type_3_layout);

        tv_select_result = (TextView) findViewById(R.id.tv_select_result);
        tv_select_allowed_elective = (TextView) findViewById(R.id.tv_select_allowed_elective);
        tv_school_select_subject = (TextView) findViewById(R.id.tv_school_select_subject);
        tv_myself_select_subject = (TextView) findViewById(R.id.tv_myself_select_subject);

        view_line = findViewById(R.id.view_line);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        // Not cancelable, so the user cannot dismiss it while a request is still running; only the
        // callbacks close it.
        proDialog = new CMProgressDialog(this);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
    }

    /**
     * 获取走班选课信息
     */
    public void initData() {
        // The request carries the school id and user id of the signed-in user.
        String url = URLManageUtil.getInstance().getFlowInfoUrl();
        RequestParams params = URLManageUtil.getInstance().getFlowInfoParams(User.getInstance().getUserInfo().getSchoolId(), User.getInstance().getUserInfo().getUserId());
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // Closes the dialog before parsing, so it also goes away on every toast path
                // below.
                if (proDialog != null && proDialog.isShowing()) {
                    proDialog.dismiss();
                }
                if (response != null && !TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    ClassChoosingBean object = gson.fromJson(response, ClassChoosingBean.class);
                    String code = object.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        BpCourseStudentVo bean = object.getData();
                        if (bean != null) {
                            // A status outside 0 to 2 shows a toast and still sends a message with
                            // code -1, which the handler's default case ignores.
                            int msgWhat = -1;
                            if (bean.getStatus() == 0) {
                                msgWhat = FLOW_STATUS;
                            } else if (bean.getStatus() == 1) {
                                msgWhat = FLOW_STATUS_ING;
                            } else if (bean.getStatus() == 2) {
                                msgWhat = FLOW_STATUS_ED;
                            } else {
                                showToast("选课状态码异常！");
                            }
                            // The parsed bean travels as the message object, and the handler casts
                            // it back according to the message code.
                            Message.obtain(mHandler, msgWhat, bean).sendToTarget();
                        } else {
                            showToast("服务器返回数据为空！");
                        }
                    } else {
                        // A failure code shows the server's message only when it is non-empty;
                        // otherwise nothing is shown.
                        if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            showToast(object.getInfo().getMsg());
                        }
                    }
                } else {
                    showToast("服务器返回数据为空！");
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                // A network failure only closes the dialog and leaves the layouts as they were.
                if (proDialog != null && proDialog.isShowing()) {
                    proDialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (proDialog != null && !proDialog.isShowing()) {
                    proDialog.show();
                }
            }
        });
    }

    /**
     * Created on the main thread with no looper argument, so it binds to the main looper and every
     * message, including those from the countdown thread and upload callbacks, is handled on the
     * UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLOW_STATUS:
                    classChoose((BpCourseStudentVo) msg.obj);
                    break;
                case FLOW_STATUS_ING:
                    classChoosing((BpCourseStudentVo) msg.obj);
                    break;
                case FLOW_STATUS_ED:
                    classChoosed((BpCourseStudentVo) msg.obj);
                    break;
                case COUNT_TIME:
                    // Steps the stored time down by one second first, then shows it; no zero
                    // padding is added, so five seconds shows as "5".
                    computeTime();
                    daysTv.setText(mDay + "");
                    hoursTv.setText(mHour + "");
                    minutesTv.setText(mMin + "");
                    secondsTv.setText(mSecond + "");
                    break;
                case SHOW_PRO_DIALOG:
                    proDialog.show();
                    break;
                case HIDE_PRO_DIALOG:
                    proDialog.dismiss();
                    break;
                case UPLOAD_SUCCESS:
                    showToast("上传成功！");
                    // Closes the screen after a successful upload.
                    finish();
                    break;
                case UPLOAD_FALSE:
                    showToast("上传失败！");
                    break;
                default:
                    break;
            }
        }

        /**
         * 已结束选课
         * @param bean
         */
        private void classChoosed(BpCourseStudentVo bean) {
            // Finished: shows the school prompt and the student's selected subject group with a
            // close button.
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText("我知道了");
            view_line.setVisibility(View.VISIBLE);
            ll_type_1_or_2_layout.setVisibility(View.GONE);
            ll_type_2_2_layout.setVisibility(View.GONE);
            ll_type_3_layout.setVisibility(View.VISIBLE);
            String selectClass = "";
            // If more than one entry is marked selected, the last one in list order is shown; with
            // none, the field is set to an empty string.
            if (bean.getCourseConfigDetailVoList() != null && bean.getCourseConfigDetailVoList().size() > 0) {
                for (CourseConfigDetailVo vo : bean.getCourseConfigDetailVoList()) {
                    if (vo.getSelected()) {
                        selectClass = vo.getCourseNames();
                    }
                }
            }
            // The prompt text comes from the server as is.
            tv_school_select_subject.setText(bean.getPrompt());
            tv_myself_select_subject.setText(selectClass);
        }

        /**
         * 选课中
         * @param bean
         */
        private void classChoosing(BpCourseStudentVo bean) {
            /**
             * 选课流程的处理
             * 选课中 / 已截止 / 未开始
             */
            if ((System.currentTimeMillis() >= bean.getSignupStartDate()) && (System.currentTimeMillis() <= bean.getSignupFinishDate())) {
                btnOk.setVisibility(View.VISIBLE);
                // This is the only branch that sets the button to save, so onClick reaches
                // postSelectResult only after the adapter below has been created.
                btnOk.setText("保存");
                view_line.setVisibility(View.VISIBLE);
                ll_type_1_or_2_layout.setVisibility(View.VISIBLE);
                ll_type_2_2_layout.setVisibility(View.GONE);
                ll_type_3_layout.setVisibility(View.GONE);

                // In the open window the not-started icon is hidden and the countdown and subject
                // list parts are shown.
                iv_type_1.setVisibility(View.GONE);
                ll_type_2_1_part_layout.setVisibility(View.VISIBLE);
                counTitle.setVisibility(View.VISIBLE);
                countDown.setVisibility(View.VISIBLE);

                counTitle.setText("走班选课截止时间还剩：");
                tv_select_allowed_elective.setText("请尽快勾选你要走班的科目组");
                // Counts down to the finish time.
                addTime(bean.getSignupFinishDate());// 结束时间
                startRun();

                // The adapter gets the allowed elective count and the subject group list and keeps
                // the user's choice, which postSelectResult reads back.
                adapter = new ClassChoosingAdapter(mContext, bean.getAllowedElectiveCount(), bean.getCourseConfigDetailVoList());
                listView.setAdapter(adapter);
            } else if (System.currentTimeMillis() > bean.getSignupFinishDate()) {
                // 走班选课截止
                btnOk.setVisibility(View.VISIBLE);
                btnOk.setText("我知道了");
                view_line.setVisibility(View.VISIBLE);
                ll_type_1_or_2_layout.setVisibility(View.GONE);
                ll_type_2_2_layout.setVisibility(View.VISIBLE);
                ll_type_3_layout.setVisibility(View.GONE);
                String selectClass = "";
                if (bean.getCourseConfigDetailVoList() != null && bean.getCourseConfigDetailVoList().size() > 0) {
                    for (CourseConfigDetailVo vo : bean.getCourseConfigDetailVoList()) {
                        if (vo.getSelected()) {
                            selectClass = vo.getCourseNames();
                        }
                    }
                }
                // The result view keeps its layout text when no group was marked selected.
                if (!TextUtils.isEmpty(selectClass)) {
                    tv_select_result.setText(selectClass);
                }
            } else {
                // Before the window opens: shows the not-started icon and counts down to the start
                // time instead of the finish time.
                btnOk.setVisibility(View.VISIBLE);
                btnOk.setText("我知道了");
                view_line.setVisibility(View.GONE);
                ll_type_1_or_2_layout.setVisibility(View.VISIBLE);
                ll_type_2_2_layout.setVisibility(View.GONE);
                ll_type_3_layout.setVisibility(View.GONE);

                iv_type_1.setVisibility(View.VISIBLE);
                ll_type_2_1_part_layout.setVisibility(View.GONE);
                counTitle.setVisibility(View.VISIBLE);
                countDown.setVisibility(View.VISIBLE);

                counTitle.setText("离走班选课活动开启还有：");
                iv_type_1.setImageResource(R.drawable.icon_flow_no_begin);
                // 未开始
                addTime(bean.getSignupStartDate());// 开始时间
                startRun();// 流程未开始
            }
        }

        /**
         * 未开始选课
         * @param bean
         */
        private void classChoose(BpCourseStudentVo bean) {
            // Status 0 shows the not-started icon without any countdown.
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText("我知道了");
            view_line.setVisibility(View.GONE);
            ll_type_1_or_2_layout.setVisibility(View.VISIBLE);
            ll_type_2_2_layout.setVisibility(View.GONE);
            ll_type_3_layout.setVisibility(View.GONE);

            iv_type_1.setVisibility(View.VISIBLE);
            ll_type_2_1_part_layout.setVisibility(View.GONE);
            counTitle.setVisibility(View.GONE);
            countDown.setVisibility(View.GONE);
            iv_type_1.setImageResource(R.drawable.icon_flow_no_begin);
        }

    };

    /**
     * 获取 天 时 分 秒  计算
     * @param overTime
     */
    public void addTime(long overTime) {
        // Whole seconds left, truncated; a time already past gives a sum of zero or less and
        // leaves all four parts at zero. Example: 90061 s gives sec = 1, sec_time = 1501, min = 1,
        // min_time = 25, hour = 1, day = 1, that is 1 d 1 h 1 min 1 s.
        int sum = (int) ((overTime - System.currentTimeMillis()) / 1000);
        int day = 0;
        int hour = 0;
        int min = 0;
        int sec = 0;
        if (sum > 0) {
            day = sum / 60 / 60 / 24;
            Log.e("小时", day + "");
            Log.e("小时", sum % 24 + "");
            sec = sum % 60;
            int sec_time = sum / 60;
            min = sec_time % 60;
            int min_time = sec_time / 60;
            hour = min_time % 24;
            day = min_time / 24;
        }
        // The parts go into the shared fields that computeTime decrements and the handler
        // displays.
        mDay = day;
        mHour = hour;
        mMin = min;
        mSecond = sec;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.btnOk:
                // The button's text is the only state telling which action applies, so these
                // strings must match the ones the handler sets.
                if (btnOk.getText().toString().trim().equals("我知道了")) {
                    finish();
                } else if (btnOk.getText().toString().trim().equals("保存")) {
                    postSelectResult();
                }
                break;
        }
    }

    private void postSelectResult() {
        // A result of 0 is taken as no group selected and blocks the upload.
        if (adapter.getSelectResult() == 0) {
            showToast("请选择科目组！");
        } else {
            String url = URLManageUtil.getInstance().getPostFlowSelectResultUrl();
            // Uploads the selection value together with the school and user ids.
            RequestParams params = URLManageUtil.getInstance().getPostFlowSelectResultParams(adapter.getSelectResult(),
                    User.getInstance().getUserInfo().getSchoolId(),
                    User.getInstance().getUserInfo().getUserId());
            HttpUtil.post(this, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int state, Header[] headers, String response) {
                    // Hide is queued before the result message, so the dialog closes before the
                    // toast.
                    mHandler.sendEmptyMessage(HIDE_PRO_DIALOG);
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicObject<Boolean> object = new BasicObject<Boolean>();
                        object.fromJson(response, Boolean.class);
                        String code = object.getResult();
                        // Success needs both a success result code and a true data flag. Any other
                        // parsed response shows the server's message, when it sends one, and
                        // then falls through to UPLOAD_FALSE.
                        if (ServerResult.isRequestSuccess(code) && object.getData()) {
                            mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
                            return;
                        } else if (object.getInfo() != null) {
                            showToast(object.getInfo().getMsg());
                        }
                    }
                    // Reached for an empty response or for any parsed response that is not a
                    // success.
                    mHandler.sendEmptyMessage(UPLOAD_FALSE);
                }

                @Override
                public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                    mHandler.sendEmptyMessage(HIDE_PRO_DIALOG);
                    mHandler.sendEmptyMessage(UPLOAD_FALSE);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // Shows the dialog through the handler, matching the hide that both outcomes
                    // send.
                    mHandler.sendEmptyMessage(SHOW_PRO_DIALOG);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread, which would otherwise keep posting to this screen.
        isRun = false;
    }

    /**倒计时开始********************************************************************************/
    private long mDay = 0;
    private long mHour = 0;
    private long mMin = 0;
    private long mSecond = 0;

    /**
     * Shared with the countdown thread, which checks it before each one-second sleep; it starts
     * true and is only ever cleared, never set back.
     */
    private boolean isRun = true;
    private int curStatus = -1;

    /**
     * 开始运行
     */
    private void startRun() {
        // 开启一个线程用来刷新
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        // Sleeps first, so the views show the newly stored time only once the
                        // first tick arrives a second later.
                        Thread.sleep(1000);
                        Message message = Message.obtain();
                        message.what = COUNT_TIME;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void computeTime() {
        // At 0 d 0 h 0 min 0 s the countdown is over, and its thread stops.
        if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
            // The thread stops at its next check; the handler still writes the zeros to the views.
            isRun = false;
            return;
        }
        // Borrows down through minutes, hours and days. Example: 1 d 0 h 0 min 0 s becomes 0 d 23
        // h 59 min 59 s.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                }
            }
        }
    }
    /**倒计时结束********************************************************************************/
}
