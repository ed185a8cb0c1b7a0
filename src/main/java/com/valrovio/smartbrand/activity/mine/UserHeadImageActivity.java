/*
 * Lets the user pick an image from any app that answers GET_CONTENT, then copies it into a cache
 * file, shows it and uploads it. onClick starts the picker. onActivityResult copies the picked Uri
 * with copyToLocal and hands the file to upload. The upload callback parses the reply as a
 * BasicObject<String>. If the result code means success and the data is not empty, the screen ends
 * with the uuid and the local path. Any other reply, or a network failure, leaves the screen open
 * with a toast so the user can pick again.
 */
package com.valrovio.smartbrand.activity.mine;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovio.common.commhttp.AbsTextHttpListener;
import com.valrovio.common.commutil.HttpUtil;
import com.valrovio.smartbrand.R;
import com.valrovio.smartbrand.base.BaseActivity;
import com.valrovio.smartbrand.bbx.com.xunyun.classmanage.model_v2.BasicObject;
import com.valrovio.smartbrand.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.valrovio.smartbrand.utils.URLManageUtil;
import com.valrovio.smartbrand.view.WaveView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片并上传（select_mode 102：班徽背景图）。上传成功后以结果码 200 返回
 * 服务器的图片 uuid（"uuid"）和本地文件路径（"local"）
 */
public class UserHeadImageActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    /**
     * Request code that ties onActivityResult back to the picker started in onClick.
     */
    private static final int PICK_IMAGE_CODE = 1;
    private ImageView ivPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_head_image);
        ((TextView) findViewById(R.id.tvTitle)).setText("选择图片");
        ((WaveView) findViewById(R.id.btnTitleLeft)).setWaveClickListener(this);
        findViewById(R.id.btn_pick_image).setOnClickListener(this);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        String photoUrl = getIntent().getStringExtra("photo_url");
        if (!TextUtils.isEmpty(photoUrl)) {
            ivPhoto.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(photoUrl).getPath()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title button's WaveClickListener calls this same onClick, so its id is handled
            // here.
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.btn_pick_image:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消选择时不返回任何结果
        if (requestCode == PICK_IMAGE_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The copy runs first, so a failed read or write skips the upload and only shows
                // the toast.
                upload(copyToLocal(data.getData()));
            } catch (IOException e) {
                e.printStackTrace();
                showToast("读取图片失败！");
            }
        }
    }

    /**
     * 把选中的图片复制为本地文件
     */
    private File copyToLocal(Uri uri) throws IOException {
        // The name holds the current time in milliseconds, for example image_<millis>.jpg, so each
        // pick gets its own cache file.
        File file = new File(getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams even when the copy throws partway through.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
        return file;
    }

    private void upload(final File file) throws IOException {
        ivPhoto.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        RequestParams params = new RequestParams();
        // Putting a File makes the request a multipart upload whose part is named file.
        params.put("file", file);
        HttpUtil.post(this, URLManageUtil.getInstance().getUploadImageUrl(), params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BasicObject<String> object = new BasicObject<>();
                object.fromJson(responseString, String.class);
                if (ServerResult.isRequestSuccess(object.getResult()) && !TextUtils.isEmpty(object.getData())) {
                    // The caller reads back result code 200 and the extras uuid and local;
                    // finishing here delivers them.
                    setResult(200, new Intent().putExtra("uuid", object.getData()).putExtra("local", file.getAbsolutePath()));
                    finish();
                } else {
                    // The server's message is shown when info is present; without info, the
                    // generic failure text is used.
                    showToast(object.getInfo() != null ? object.getInfo().getMsg() : "上传失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("上传失败！");
            }
        });
    }
}
