/*
 * Lets the user look up a school by keyword and returns that school's server settings to the
 * activity that started it. Tapping the search button posts the trimmed keyword to the
 * school-query URL from URLManageUtil and shows a progress dialog while the request runs. When the
 * reply succeeds, the activity replaces both the datas list and the adapter's rows with the
 * schools found. Tapping a row reads that school's serverAddress and, when it is a JSON array,
 * keeps only its first object. It returns that text under SetServerAdrActivity.SCHOOL_INFO and
 * finishes.
 */
package com.valrovio.smartbrand.activity.serveraddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovio.common.commhttp.AbsTextHttpListener;
import com.valrovio.common.commutil.HttpUtil;
import com.valrovio.smartbrand.R;
import com.valrovio.smartbrand.adapter.SearchSchoolAdapter;
import com.valrovio.smartbrand.base.BaseActivity;
import com.valrovio.smartbrand.bbx.com.xunyun.classmanage.model_v2.BasicList;
import com.valrovio.smartbrand.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.valrovio.smartbrand.entity.serveraddress.SchoolBean;
import com.valrovio.smartbrand.tool.Tool;
import com.valrovio.smartbrand.utils.URLManageUtil;
import com.valrovio.smartbrand.view.CMProgressDialog;
import com.valrovio.smartbrand.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSchoolActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, WaveView.WaveClickListener {
    private CMProgressDialog waitingDialog;
    private Context context;
    private TextView tv_do_search;
    /**
     * Holds the schools behind the list rows. onItemClick indexes it by row position, so it must
     * be replaced in the same step as the adapter's data.
     */
    private ArrayList<SchoolBean> datas = new ArrayList<>();
    private SearchSchoolAdapter adapter;
    private ListView lv_school_result;
    private TextView tvTitle;
    private WaveView btnTitleLeft;
    private EditText edt_input_school_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school);
        context = this;
        initView();
        initData();
    }



    private void initView() {
        // The dialog can be cancelled with back but not by touching outside it. The HTTP callback
        // dismisses it on both success and failure.
        waitingDialog = new CMProgressDialog(mContext);
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("搜索学校");
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnTitleLeft.setWaveClickListener(this);
        edt_input_school_key = (EditText) findViewById(R.id.edt_input_school_key);
        edt_input_school_key.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        tv_do_search = (TextView) findViewById(R.id.tv_do_search);
        tv_do_search.setOnClickListener(this);
        lv_school_result = (ListView) findViewById(R.id.lv_school_result);
        lv_school_result.setOnItemClickListener(this);
        adapter = new SearchSchoolAdapter(context);
        lv_school_result.setAdapter(adapter);
    }

    private void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.tv_do_search:
                doSearch();
                break;
        }
    }

    /**
     * An empty or all-whitespace keyword does nothing: no dialog, no request and no message.
     */
    private void doSearch() {
        String searchKey = edt_input_school_key.getText().toString().trim();
        if (!TextUtils.isEmpty(searchKey)) {
            // The isShowing check stops repeated taps during a pending request from calling show
            // again, but each tap still sends its own request.
            if (waitingDialog != null && !waitingDialog.isShowing()) {
                waitingDialog.show();
            }
            String url = URLManageUtil.getInstance().getQuerySchoolBaseUrl();
            RequestParams params = URLManageUtil.getInstance().getQuerySchoolBaseUrlParams(searchKey);
            HttpUtil.post(context, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    // The dialog is dismissed first so it closes whatever the reply holds,
                    // including an empty response body, which is otherwise ignored.
                    dismissDialog();
                    if (!TextUtils.isEmpty(responseString)) {
                        BasicList<SchoolBean> object = new BasicList<>();
                        object.fromJson(responseString, SchoolBean.class);
                        String code = object.getResult();
                        // Only a result code that ServerResult accepts can update the list. Any
                        // other code shows the server's detail text when an info block is present,
                        // and nothing otherwise.
                        if (ServerResult.isRequestSuccess(code)) {
                            ArrayList<SchoolBean> found = (ArrayList<SchoolBean>) object.getData();
                            // A null or empty result list does not call setData, so the rows
                            // already shown, and datas, stay put.
                            if(found != null && found.size() > 0){
                                datas = found;
                                adapter.setData(datas);
                            }else{
                                Tool.showToast("暂无数据！");
                            }
                        } else if (object.getInfo() != null) {
                            Tool.showToast(object.getInfo().getDetail());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dismissDialog();
                    Tool.showToast("获取网络数据失败！");
                }

                private void dismissDialog() {
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                }
            });

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes datas directly, which relies on the adapter showing datas in the
        // order it was given through setData.
        SchoolBean bean = datas.get(i);
        if (bean != null && !TextUtils.isEmpty(bean.getServerAddress())) {
            try {
                // serverAddress is parsed as a JSON array and only its first element is returned.
                // For example, "[{...},{...}]" yields the text of the first object.
                JSONObject object = new JSONArray(bean.getServerAddress()).getJSONObject(0);
                setResult(RESULT_OK, new Intent().putExtra(SetServerAdrActivity.SCHOOL_INFO, object.toString()));
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                setResult(RESULT_OK, new Intent().putExtra(SetServerAdrActivity.SCHOOL_INFO, bean.getServerAddress()));
                finish();
            }
        } else {
            // A null bean or an empty serverAddress keeps the activity open and returns no result.
            Tool.showToast("数据无效！");
        }
    }
}
