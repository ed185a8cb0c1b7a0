/*
 * Lets a user create a class badge for the team whose id arrives as the "teamId" intent extra, by
 * entering a slogan and choosing a background. The slogan field is capped at TEXTCOUNT characters
 * by an input filter, and a text watcher keeps the live counter up to date. Background tiles come
 * from ClassFromBackgroundAdapter: a built-in tile is chosen at once, while the last tile opens
 * UserHeadImageActivity and counts only after onActivityResult stores the returned uuid. The
 * confirm button checks both inputs and then calls CreateClassForm. A successful post returns the
 * created ClassFormInfo to the caller with result code 200 and closes the screen.
 */
package com.valrovio.smartbrand.activity.classfrom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovio.common.commhttp.AbsTextHttpListener;
import com.valrovio.common.commutil.HttpUtil;
import com.valrovio.smartbrand.R;
import com.valrovio.smartbrand.activity.mine.UserHeadImageActivity;
import com.valrovio.smartbrand.adapter.ClassFromBackgroundAdapter;
import com.valrovio.smartbrand.bbx.com.xunyun.classmanage.model_v2.BasicObject;
import com.valrovio.smartbrand.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.valrovio.smartbrand.entity.classform.ClassFormInfo;
import com.valrovio.smartbrand.utils.URLManageUtil;
import com.valrovio.smartbrand.view.SelectGradeTeamPopupWindow;
import com.valrovio.smartbrand.view.WaveView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 创建班徽
 * <p>
 * Activity for creating a class badge: a slogan of up to TEXTCOUNT characters plus one
 * background, either a built-in tile or an uploaded image, posted for teamId.
 */
public class ClassFormActivity extends AppCompatActivity implements View.OnClickListener,WaveView.WaveClickListener, GridView.OnItemClickListener {
    private Context mContext;
    private int currentTab = -1;
    private LinearLayout llCondition;
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
    private TextView tvTab1, tvTab2, tvTab3, tvTab4;
    private String teamId;
    private ImageView ivBack;
    private WaveView backBtn;
    private TextView countText;
    private EditText classSlogan;
    private GridView backgroundRes;
    private TextView titletxt;
    private Button btnSure;
    private ClassFromBackgroundAdapter classFromBackgroundAdapter;
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    /**
     * Used in three places: the LengthFilter, the truncation in the watcher and the counter text,
     * so changing it changes all three together.
     */
    private int TEXTCOUNT = 12;
    private TextWatcher mEditWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field's live text rather than s, because the branch below may replace it
            // with setText.
            Editable editable = classSlogan.getText();
            int len = editable.length();
            // Cuts the text to the first TEXTCOUNT characters and moves the cursor back inside it.
            // For example, with 14 characters and the cursor at 14, the text becomes 12 characters
            // and the cursor 12. The setText call runs this watcher again, and on that pass the
            // length is 12, so only the counter is refreshed.
            if (len > TEXTCOUNT) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串

                String newStr = str.substring(0, TEXTCOUNT);
                classSlogan.setText(newStr);
                editable = classSlogan.getText();
                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
            }
            // Shows the counter as "count/limit", such as "5/12", with the count in blue and "/12"
            // in gray.
            countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + editable.length() + "</font><font color=\"#969696\">/" + TEXTCOUNT + "</font>"));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    private boolean isGradeChanged = false;
    private int mCurrentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_form);
        mContext = ClassFormActivity.this;

        // Read once here and sent with every create request. If the extra is missing, teamId stays
        // null.
        teamId = getIntent().getStringExtra("teamId");

        initView();
    }

    private void initView() {
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        backBtn.setVisibility(View.GONE);

        ivBack = (ImageView) findViewById(R.id.ivTitleLeft);
        ivBack.setVisibility(View.VISIBLE);
        titletxt = (TextView) findViewById(R.id.tvTitle);
        // 文字数量
        countText = (TextView) findViewById(R.id.tv_class_form_count_textview);
        classSlogan = (EditText) findViewById(R.id.et_class_slogan);
        classSlogan.addTextChangedListener(mEditWatcher);
        InputFilter[] filters = {new InputFilter.LengthFilter(TEXTCOUNT)};
        classSlogan.setFilters(filters);

        backgroundRes = (GridView) findViewById(R.id.gv_background_res);
        btnSure = (Button) findViewById(R.id.btnSure);
        // 年级班级选择
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        // The grade/class condition bar is hidden, and only the first tab is left visible.
        llCondition.setVisibility(View.GONE);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        tvTab4 = (TextView) findViewById(R.id.tvTab4);
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);
        // The adapter supplies four built-in tiles followed by the upload tile, so the grid shows
        // five cells.
        classFromBackgroundAdapter = new ClassFromBackgroundAdapter(this);
        backgroundRes.setAdapter(classFromBackgroundAdapter);

        titletxt.setText(R.string.class_form);
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        rlTab1.setOnClickListener(this);
        backgroundRes.setOnItemClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.btnSure:
                // The slogan is trimmed, so a slogan made only of spaces counts as empty and is
                // refused.
                String slogan = classSlogan.getText().toString().trim();
                if (TextUtils.isEmpty(slogan)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.write_class_slogan), Toast.LENGTH_SHORT).show();
                } else if (!isbgSelect) {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_background), Toast.LENGTH_SHORT).show();
                } else {
                    // Both background values are passed, and CreateClassForm clears whichever one
                    // does not apply. The position is sent as a decimal string, for example "2".
                    CreateClassForm(slogan, uuid, mCurrentPosition + "");

                }
                break;
            default:
                break;
        }
    }

    private void CreateClassForm(String slogan, String bgUrl, String bgTempId) {
        // Positions 0–3 are built-in tiles: the position goes as the template id and bgUrl is sent
        // as null. Position 4, the upload tile, sends the uuid and a null template id. For
        // example, tile 1 posts bgTempId "1" with no bgUrl.
        if (mCurrentPosition < 4) {
            bgUrl = null;
        } else {
            bgTempId = null;
        }
        String Url = URLManageUtil.getInstance().getCreateClassFormUrl();
        RequestParams params = URLManageUtil.getInstance().getCreateClassFormParams(teamId, slogan, bgUrl, bgTempId);
        HttpUtil.post(this, Url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // A null or empty body is treated as a failure, just like a non-success result
                // code.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<ClassFormInfo> object = new BasicObject<>();
                    object.fromJson(responseString, ClassFormInfo.class);

                    String code = object.getResult();
                    // The created badge is returned only when the result code is a success and the
                    // parsed data is non-null.
                    if (ServerResult.isRequestSuccess(code)) {
                        ClassFormInfo classFormInfo = object.getData();
                        if (classFormInfo != null) {
                            Toast.makeText(getApplicationContext(), "创建成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("classFormInfo", classFormInfo);
                            intent.putExtras(b);
                            // The caller receives result code 200, with the badge stored under
                            // "classFormInfo" as a Serializable extra.
                            setResult(200, intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Shows the server's own message first, when it sends one, then the
                        // generic failure toast.
                        if (object.getInfo() != null) {
                            Toast.makeText(mContext, object.getInfo().getMsg(), Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Set by a built-in tile, or by the upload tile once an uploaded image has come back.
     * Submission is refused until it is true.
     */
    private boolean isbgSelect = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A built-in tile is a choice at once. The upload tile counts only once an image has come
        // back, so uuid is never null when submitting it.
        isbgSelect = position < classFromBackgroundAdapter.bgInfos.size() || uuid != null;
        // Recorded even for the upload tile, so a later submit sends the uuid. The adapter's
        // highlight changes only for built-in tiles.
        mCurrentPosition = position;
        if (position < classFromBackgroundAdapter.bgInfos.size()) {
            classFromBackgroundAdapter.setSelect(position);
        } else {
            Intent intent = new Intent(ClassFormActivity.this, UserHeadImageActivity.class);
            intent.putExtra("select_mode", 102);  //背景图
            // Sends the previously chosen local URI, which is an empty string before the first
            // upload.
            intent.putExtra("photo_url", curTmpPhotoUri);
            // Request code 2000 is matched in onActivityResult.
            startActivityForResult(intent, 2000);
        }

    }

    private String curTmpPhotoUri = "";
    /**
     * The value returned by the picker. It is null until the first successful pick, and
     * CreateClassForm sends it as bgUrl.
     */
    private String uuid;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result 200 from this screen's own request 2000 is handled. A cancelled pick leaves
        // the earlier uuid and selection unchanged.
        if (resultCode == 200 && requestCode == 2000) {
            if (data != null) {
                uuid = data.getStringExtra("uuid");
                isbgSelect = true;
                String local = data.getStringExtra("local");
                local = "file://" + local;
                curTmpPhotoUri = local;
                classFromBackgroundAdapter.setDefaultBg(false, curTmpPhotoUri);
            }
        }
    }

}
