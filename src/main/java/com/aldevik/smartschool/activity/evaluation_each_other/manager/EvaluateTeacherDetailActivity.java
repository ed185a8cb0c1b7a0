/*
 * Shows a teacher's evaluation detail page in an embedded web view, under the title 分数分析 and with
 * a back control that closes the screen. onCreate sets up the web view with JavaScript on, then
 * loads the address built by appendUrl from the logged-in user's school id and the teacherUserId
 * intent extra.
 */
package com.aldevik.smartschool.activity.evaluation_each_other.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.valrovio.smartbrand.base.BaseActivity;
import com.valrovio.smartbrand.entity.User;
import com.valrovio.smartbrand.view.Html5WebView;
import com.valrovio.smartbrand.view.WaveView;

public class EvaluateTeacherDetailActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    private TextView tvTitle;
    private WaveView titleLeft;
    private Html5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_teacher_detail);
        webView = (Html5WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new Html5WebView.BaseWebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and the chrome client are set before loadUrl, so they apply from the first
        // page load.
        webView.loadUrl(appendUrl());
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("分数分析");
        titleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        titleLeft.setWaveClickListener(this);
    }

    private String appendUrl() {
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        // When the starting intent has no teacherUserId extra, 0 is sent.
        int teacherUserId = getIntent().getIntExtra("teacherUserId", 0);
        StringBuilder splicedUrl = new StringBuilder();
        splicedUrl.append("http://app.example:80/").append("com/evaluate/leaderEvaluateTeacherDetail");
        splicedUrl.append("?schoolId=");
        splicedUrl.append(schoolId).append("&teacherUserId=");
        splicedUrl.append(teacherUserId);
        return splicedUrl.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }
}
