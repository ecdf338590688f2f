/*
 * Screen where the anchor sets a live title and a cover image before going live. A cover is picked
 * by camera or album through UploadImgDialog, cropped square, shown in the cover button and kept
 * as Base64. Publishing needs both a title and a cover, then sends live_end followed by
 * live_begin. On a "200" reply it opens TCCameraAnchorActivity with the first returned LiveBo and
 * closes itself. The title is saved under the "tcanchorprepare" preference and restored when the
 * views are set up.
 */
package com.tencent.qcloud.xiaozhibo.anchor.prepare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdImageActivity;
import cn.melvirio.haidaisi.bean.LiveBo;
import cn.melvirio.haidaisi.dialog.UploadImgDialog;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.qcloud.xiaozhibo.anchor.TCCameraAnchorActivity;
import com.tencent.qcloud.xiaozhibo.login.TCUserMgr;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TCAnchorPrepareActivity extends HdImageActivity implements View.OnClickListener, UploadImgDialog.OnUploadImgListener{

    private ImageView anchor_btn_cover,anchor_btn_publish;
    private TextView title;
    private EditText anchor_tv_title;
    public UploadImgDialog upload;
    /**
     * Cover encoded by bitmapToBase64; it stays unset until a crop finishes, and publishing is
     * refused while it is empty.
     */
    private String base64;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_anchor_prepare);

    }

    @Override
    public void initViews() {
        anchor_btn_cover = (ImageView) findViewById(R.id.anchor_btn_cover);
        title = (TextView) findViewById(R.id.title);
        anchor_tv_title = (EditText) findViewById(R.id.anchor_tv_title);
        anchor_btn_publish = (ImageView) findViewById(R.id.anchor_btn_publish);
        anchor_btn_cover.setOnClickListener(this);
        anchor_btn_publish.setOnClickListener(this);
        title.setText("直播");
        // Restores the title saved by star() on an earlier attempt; the "" default leaves the
        // field blank on first use.
        String data = (String) SpUtils.getData(this,"tcanchorprepare","");
        if (!TextUtils.isEmpty(data)){
            anchor_tv_title.setText(data);
        }

    }

    @Override
    public void initData() {
        upload = new UploadImgDialog(this);
        upload.setOnUploadImgListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.anchor_btn_cover:
                // The dialog is created in initData, so a cover tap before that does nothing
                // instead of failing.
                if (upload != null){
                    upload.showDialog();
                }
                break;
            case R.id.anchor_btn_publish:
                // The title is checked before the cover, so only the first missing item is
                // reported.
                if (TextUtils.isEmpty(AtyUtils.getText(anchor_tv_title))){
                    ToastUtils.showToast(mActivity,"请输入标题");
                    return;
                }
                if (TextUtils.isEmpty(base64)){
                    ToastUtils.showToast(mActivity,"请选择封面");
                    return;
                }
                // live_end is requested first. star() runs only from its success callback, so
                // live_begin is sent only after live_end has answered. On an error response
                // the dialog is closed and a message is shown.
                ShowDialog("");
                Map<String,String> mapend = API.getTokenMap(MyApplication.mID);
                mapend.put("userid",MyApplication.mID);
                ZmStringRequest requesyEnd = new ZmStringRequest(API.live_end, mapend, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        star();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissDialog();
                        ToastUtils.showToast(mActivity,"网络错误，请重试");
                    }
                });
                ZmNetUtils.request(requesyEnd);

                break;
        }
    }

    /**
     * Sends live_begin with the title and Base64 cover. The title is saved to preferences before
     * the request goes out, so it is kept even if the request fails.
     */
    public void star(){
        Map<String,String> map = API.getTokenMap(MyApplication.mID);
        map.put("userid",MyApplication.mID);
        map.put("title",AtyUtils.getText(anchor_tv_title));
        map.put("cover_image",base64);
        SpUtils.putData(this,"tcanchorprepare",AtyUtils.getText(anchor_tv_title));
        ZmStringRequest request = new ZmStringRequest(API.live_begin, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissDialog();
                AtyUtils.i("tian",s);
                JSONObject jsonObject = JSON.parseObject(s);
                // Only code "200" moves on; any other reply just closes the progress dialog and
                // leaves the user on this screen without a message.
                if (jsonObject.getString("code").equals("200")){
                    // The data array is serialized again and parsed into LiveBo objects; only its
                    // first entry is passed on, as "activity_push".
                    String dataJsonObj = jsonObject.getJSONArray("data").toJSONString();
                    List<LiveBo> liveBos = JSON.parseArray(dataJsonObj, LiveBo.class);
                    Intent intent = new Intent(mActivity, TCCameraAnchorActivity.class);
                    if (intent != null){
                        // The title is read from the field again at reply time, while the user id,
                        // nick, avatar and cover picture come from TCUserMgr rather than from this
                        // screen.
                        intent.putExtra("room_title",AtyUtils.getText(anchor_tv_title));
                        intent.putExtra("user_id", TCUserMgr.getInstance().getUserId());
                        intent.putExtra("user_nick", TCUserMgr.getInstance().getNickname());
                        intent.putExtra("user_headpic", TCUserMgr.getInstance().getAvatar());
                        intent.putExtra("cover_pic", TCUserMgr.getInstance().getCoverPic());
                        intent.putExtra("activity_push", (Serializable) liveBos.get(0));
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so leaving the anchor
                        // screen does not return here.
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                ToastUtils.showToast(mActivity,"网络错误，请重试");
            }
        });
        ZmNetUtils.request(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled. A missing result or uri, such as a cancelled crop, keeps
        // the previous cover and base64.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                Bitmap photo = uriToBitmap(this, result.getUri());
                getImageBitmap(photo);
            }
        }
    }

    @Override
    public void onUploadImg(int type) {
        // 1 opens the camera and 2 the album; any other value is ignored.
        switch (type) {
            case 1:// 拍照
                selectPicFromCamera();
                break;
            case 2:// 从图库
                selectPicFromAlbum();
                break;
        }
    }

    @Override
    public void getImageBitmap(Uri uri, String imagePath, Bitmap photo) {
        // The 1:1 aspect ratio makes every cover square. The crop comes back through
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri).setAspectRatio(1, 1).start(this);
    }

    @Override
    public void getImageBitmap(Bitmap photo) {
        // The preview and base64 are set together, so the cover shown is the one star() sends.
        anchor_btn_cover.setImageBitmap(photo);
        base64 = bitmapToBase64(photo);
    }
}
