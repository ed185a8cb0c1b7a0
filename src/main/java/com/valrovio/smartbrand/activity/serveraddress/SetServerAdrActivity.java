/*
 * Edits the two server endpoints the app talks to, a base server and an API server, each stored as
 * an address plus an optional port. The fields start from SharedPreferences. They can be refilled
 * from a school picked in SearchSchoolActivity, which is started with QUERY_SCHOOL_CODE and
 * answered in onActivityResult. They can also be reset to fixed default values by clear.
 * Confirming validates both combined URLs, passes them to URLManageUtil.updateUrl, stores the four
 * parts under the same keys initData reads, and closes the screen.
 */
package com.valrovio.smartbrand.activity.serveraddress;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrovio.smartbrand.R;
import com.valrovio.smartbrand.entity.serveraddress.SchoolUrlBean;
import com.valrovio.smartbrand.tool.Tool;
import com.valrovio.smartbrand.utils.URLManageUtil;
import com.valrovio.smartbrand.utils.UrlUtil;
import com.valrovio.smartbrand.view.WaveView;

public class SetServerAdrActivity extends AppCompatActivity implements View.OnClickListener, WaveView.WaveClickListener {
    private SharedPreferences mSharedPreferences;
    private Context context;
    /**
     * Request code for SearchSchoolActivity. onActivityResult only acts on a RESULT_OK result that
     * carries this code.
     */
    public static final int QUERY_SCHOOL_CODE = 0x65;
    /**
     * Intent extra key shared with SearchSchoolActivity, which puts the chosen school's server
     * JSON under it.
     */
    public static final String SCHOOL_INFO = "school_info";
    private EditText edt_server_address,edt_server_port,edt_api_address,edt_api_port;
    private TextView tv_search_by_school,tv_clear_server_setting,tv_positive;
    private TextView tvTitle;
    private WaveView btnTitleLeft;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_server_adr);
        context = this;
        initView();
        initData();
    }
    private void initView() {
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("服务器设置");
        edt_server_address = (EditText) findViewById(R.id.edt_server_address);
        edt_server_port = (EditText) findViewById(R.id.edt_server_port);
        edt_api_address =(EditText) findViewById(R.id.edt_api_address);
        edt_api_port = (EditText) findViewById(R.id.edt_api_port);
        tv_search_by_school = (TextView) findViewById(R.id.tv_search_by_school);
        tv_clear_server_setting = (TextView) findViewById(R.id.tv_clear_server_setting);
        tv_positive = (TextView) findViewById(R.id.tv_positive);
        btnTitleLeft.setWaveClickListener(this);
        tv_search_by_school.setOnClickListener(this);
        tv_clear_server_setting.setOnClickListener(this);
        tv_positive.setOnClickListener(this);
    }

    private void initData() {
        String baseUrl_bySP = Tool.getStringFromSharedPreferences(context, "base_url", "http://");
        String baseUrlPort_bySP = Tool.getStringFromSharedPreferences(context, "base_url_port", "");
        String baseWithApiUrl_bySP = Tool.getStringFromSharedPreferences(context, "base_with_api_url", "http://");
        String baseWithApiUrlPort_bySP = Tool.getStringFromSharedPreferences(context, "base_with_api_url_port", "");
        edt_server_address.setText(baseUrl_bySP);
        edt_server_port.setText(baseUrlPort_bySP);
        edt_api_address.setText(baseWithApiUrl_bySP);
        edt_api_port.setText(baseWithApiUrlPort_bySP);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.tv_search_by_school:
                Tool.startOtherActivityForResult(this, SearchSchoolActivity.class, QUERY_SCHOOL_CODE);
                break;
            case R.id.tv_clear_server_setting:
                clear();
                break;
            case R.id.tv_positive:
                String baseUrl = edt_server_address.getText().toString().trim();
                String baseUrlPort = edt_server_port.getText().toString().trim();
                String baseWithApiUrl = edt_api_address.getText().toString().trim();
                String baseWithApiUrlPort = edt_api_port.getText().toString().trim();
                if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(baseWithApiUrl)||baseUrl.equals("http://")||baseWithApiUrl.equals("http://")||baseUrl.equals("https://")||baseWithApiUrl.equals("https://")) {
                    Tool.showToast("请设置服务器地址！");
                } else {
                    String completeBaseUrl = baseUrl + (TextUtils.isEmpty(baseUrlPort) ? "" : ":" + baseUrlPort);
                    String completeApiUrl = baseWithApiUrl + (TextUtils.isEmpty(baseWithApiUrlPort) ? "" : ":" + baseWithApiUrlPort);
                    // The base address is checked before the API address, so each tap shows at
                    // most one error toast. Nothing is saved until both checks pass.
                    if (!UrlUtil.parseUrl(completeBaseUrl)) {
                        Tool.showToast("请输入正确的服务器地址！");
                        return;
                    }
                    if (!UrlUtil.parseUrl(completeApiUrl)) {
                        Tool.showToast("请输入正确的Api地址！");
                        return;
                    }
                    saveServerAddress(baseUrl, baseUrlPort, baseWithApiUrl, baseWithApiUrlPort);
                }
                break;
        }
    }

    private void clear() {
        // Writes fixed default values to all four preference keys and mirrors them into the
        // fields, so the screen matches what initData would load next time.
        Tool.InsertStringToSharedPreferences(context, "base_url", "http://school-server.example");
        Tool.InsertStringToSharedPreferences(context, "base_url_port", "");
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url", "http://school-server.example");
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url_port", "2222");
        edt_server_address.setText("http://school-server.example");
        edt_server_port.setText("");
        edt_api_address.setText("http://school-server.example");
        edt_api_port.setText("2222");
    }

    private void saveServerAddress(String baseUrl, String baseUrlPort, String baseWithApiUrl, String baseWithApiUrlPort) {
        // Joins address and port the same way the confirm handler does, so URLManageUtil receives
        // the full URLs. The preferences keep the parts separate, which lets initData refill the
        // four fields one by one.
        URLManageUtil.getInstance().updateUrl(baseUrl + (TextUtils.isEmpty(baseUrlPort) ? "" : ":" + baseUrlPort), baseWithApiUrl + (TextUtils.isEmpty(baseWithApiUrlPort) ? "" : ":" + baseWithApiUrlPort));
        Tool.InsertStringToSharedPreferences(context, "base_url", baseUrl);
        Tool.InsertStringToSharedPreferences(context, "base_url_port", baseUrlPort);
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url", baseWithApiUrl);
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url_port", baseWithApiUrlPort);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case QUERY_SCHOOL_CODE:
                    // Holds a JSON object's text when SearchSchoolActivity could parse the
                    // school's address array, or the raw address text otherwise.
                    String schoolInfo = data.getStringExtra(SCHOOL_INFO);
                    Gson gson = new Gson();
                    SchoolUrlBean bean = null;
                    try {
                        bean = gson.fromJson(schoolInfo, SchoolUrlBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (bean != null) {
                        // The fields are only filled here. Nothing is saved or applied until the
                        // user confirms with tv_positive.
                        edt_server_address.setText(bean.getEduServer());
                        edt_server_port.setText(bean.getEduPort());
                        edt_api_address.setText(bean.getApiServer());
                        edt_api_port.setText(bean.getApiPort());
                    }
                    break;
            }
        }
    }

}
