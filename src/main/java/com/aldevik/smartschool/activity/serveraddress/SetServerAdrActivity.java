/*
 * Lets the user edit two server endpoints, the main server and the API server, each as a separate
 * host field and port field. initData fills the fields from shared preferences. The confirm button
 * validates them, hands the joined host:port strings to URLManageUtil, saves the four raw parts
 * and closes. Fields can also be filled from a school search screen whose result comes back as
 * JSON in onActivityResult. The clear action writes the URLBaseUtil defaults straight to
 * preferences.
 */
package com.aldevik.smartschool.activity.serveraddress;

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
import com.aldevik.smartschool.R;
import com.valrovio.smartbrand.activity.serveraddress.SearchSchoolActivity;
import com.valrovio.smartbrand.entity.serveraddress.SchoolUrlBean;
import com.valrovio.smartbrand.tool.Tool;
import com.valrovio.smartbrand.utils.URLManageUtil;
import com.valrovio.smartbrand.utils.UrlUtil;
import com.valrovio.smartbrand.view.WaveView;
import com.valrovio.smartbrand.utils.URLBaseUtil;

/**
 * 功能描述：设置服务器地址端口activity
 */
public class SetServerAdrActivity extends AppCompatActivity implements View.OnClickListener, WaveView.WaveClickListener {

    private Context context;

    /**
     * Intent extra key for the JSON SchoolUrlBean that the search screen returns.
     */
    public static final String SCHOOL_INFO = "school_info";

    private WaveView btnTitleLeft;
    private TextView tvTitle;
    private TextView tv_clear_server_setting;
    private EditText edt_server_address;
    private EditText edt_server_port;
    private EditText edt_api_address;
    private EditText edt_api_port;
    private TextView tv_positive;
    private SharedPreferences mSharedPreferences;
    private TextView tv_search_by_school;
    /**
     * Request code for the school search; onActivityResult only acts on results carrying this
     * code.
     */
    public static final int QUERY_SCHOOL_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_server_adr);
        // Must be set before initData, which reads preferences through it.
        context = this;
        initView();
        // Runs after initView because it writes into the edit texts that initView looks up.
        initData();
    }

    /**
     * 初始化布局组件
     */
    private void initView() {
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("服务器设置");
        edt_server_address = (EditText) findViewById(R.id.edt_server_address);
        edt_server_port = (EditText) findViewById(R.id.edt_server_port);
        edt_api_address = (EditText) findViewById(R.id.edt_api_address);
        edt_api_port = (EditText) findViewById(R.id.edt_api_port);
        tv_search_by_school = (TextView) findViewById(R.id.tv_search_by_school);
        tv_clear_server_setting = (TextView) findViewById(R.id.tv_clear_server_setting);
        tv_positive = (TextView) findViewById(R.id.tv_positive);
        btnTitleLeft.setWaveClickListener(this);
        tv_search_by_school.setOnClickListener(this);
        tv_clear_server_setting.setOnClickListener(this);
        tv_positive.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String baseUrl_bySP = Tool.getStringFromSharedPreferences(context, "base_url", "https://");
        String baseUrlPort_bySP = Tool.getStringFromSharedPreferences(context, "base_url_port", "");
        String baseWithApiUrl_bySP = Tool.getStringFromSharedPreferences(context, "base_with_api_url", "https://");
        String baseWithApiUrlPort_bySP = Tool.getStringFromSharedPreferences(context, "base_with_api_url_port", "");
        edt_server_address.setText(baseUrl_bySP);
        edt_server_port.setText(baseUrlPort_bySP);
        edt_api_address.setText(baseWithApiUrl_bySP);
        edt_api_port.setText(baseWithApiUrlPort_bySP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnTitleLeft://顶部标题左侧关闭按钮
                finish();
                break;
            case R.id.tv_search_by_school://通过学校获取服务器地址
                Tool.startOtherActivityForResult(SetServerAdrActivity.this,SearchSchoolActivity.class,QUERY_SCHOOL_CODE);
                break;
            case R.id.tv_clear_server_setting://清除服务器设置
                clear();
                break;
            case R.id.tv_positive://确定按钮
                String baseUrl = edt_server_address.getText().toString().trim();
                String baseUrlPort = edt_server_port.getText().toString().trim();
                String baseWithApiUrl = edt_api_address.getText().toString().trim();
                String baseWithApiUrlPort = edt_api_port.getText().toString().trim();
                if (TextUtils.isEmpty(baseUrl)||TextUtils.isEmpty(baseWithApiUrl)
                        || baseUrl.equals("http://") || baseWithApiUrl.equals("http://")
                        || baseUrl.equals("https://") || baseWithApiUrl.equals("https://")){
                    Tool.showToast("请设置服务器地址！");
                    return;
                }
                String completeBaseUrl = baseUrl +
                        (TextUtils.isEmpty(baseUrlPort)?"":":"+baseUrlPort);
                String completeApiUrl = baseWithApiUrl +
                        (TextUtils.isEmpty(baseWithApiUrlPort)?"":":"+baseWithApiUrlPort);
                // The main server is checked before the API server. The first failure shows its
                // toast and returns, so nothing is saved.
                if (!UrlUtil.parseUrl(completeBaseUrl)){
                    Tool.showToast("请输入正确的服务器地址！");
                    return;
                }
                if (!UrlUtil.parseUrl(completeApiUrl)){
                    Tool.showToast("请输入正确的Api地址！");
                    return;
                }
                saveServerAddress(baseUrl, baseUrlPort, baseWithApiUrl, baseWithApiUrlPort);
                break;
        }
    }

    /**
     * 清除服务器配置
     */
    private void clear(){
        // These defaults are stored at once and the screen stays open. URLManageUtil is not
        // updated here; only the confirm path calls it.
        Tool.InsertStringToSharedPreferences(context, "base_url", URLBaseUtil.BASE_URL_DEFAULT);
        Tool.InsertStringToSharedPreferences(context, "base_url_port", URLBaseUtil.BASE_PORT_DEFAULT);
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url", URLBaseUtil.BASE_URL_API_DEFAULT);
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url_port", URLBaseUtil.BASE_PORT_API_DEFAULT);
        edt_server_address.setText(URLBaseUtil.BASE_URL_DEFAULT);
        edt_server_port.setText(URLBaseUtil.BASE_PORT_DEFAULT);
        edt_api_address.setText(URLBaseUtil.BASE_URL_API_DEFAULT);
        edt_api_port.setText(URLBaseUtil.BASE_PORT_API_DEFAULT);
    }

    /**
     * 保存服务器地址设置
     * @param baseUrl 服务器地址
     * @param baseUrlPort 服务器端口
     * @param baseWithApiUrl 服务器API接口的地址
     * @param baseWithApiUrlPort 服务器API接口端口
     */
    private void saveServerAddress(String baseUrl, String baseUrlPort, String baseWithApiUrl, String baseWithApiUrlPort) {
        // Joins host and port the same way the validation did. Preferences keep the four parts
        // separately so initData can refill each field.
        URLManageUtil.getInstance().updateUrl(baseUrl+(TextUtils.isEmpty(baseUrlPort)?"":":"+baseUrlPort),
                baseWithApiUrl+(TextUtils.isEmpty(baseWithApiUrlPort)?"":":"+baseWithApiUrlPort));
        Tool.InsertStringToSharedPreferences(context, "base_url", baseUrl);
        Tool.InsertStringToSharedPreferences(context, "base_url_port", baseUrlPort);
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url", baseWithApiUrl);
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url_port", baseWithApiUrlPort);
        // The screen closes only after both the manager and preferences are updated.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and results from other request codes.
        if (resultCode == RESULT_OK && requestCode == QUERY_SCHOOL_CODE){
            String schoolInfo = data.getStringExtra(SCHOOL_INFO);
            Gson gson = new Gson();
            SchoolUrlBean object = null;
            // On malformed JSON the exception is logged, object stays null, and the fields keep
            // their current text.
            try {
                object = gson.fromJson(schoolInfo, SchoolUrlBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // The fields are filled in but not saved; the user still has to confirm.
            if (object != null){
                edt_server_address.setText(object.getEduServer());
                edt_server_port.setText(object.getEduPort());
                edt_api_address.setText(object.getApiServer());
                edt_api_port.setText(object.getApiPort());
            }
        }
    }
}
