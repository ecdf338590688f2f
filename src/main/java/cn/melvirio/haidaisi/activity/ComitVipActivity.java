/*
 * Collects a name, a gender, a wx_no and one photo, and posts them to API.vip_addauthen to apply
 * for the VIP identity check. The photo comes back from the image picker into onActivityResult,
 * which shows a preview and starts a worker thread. That thread decodes the file, writes it out
 * through HdImageActivity.bitmapToFile, shrinks it with Luban, decodes the result again and stores
 * it as Base64 PNG text in image_url. The submit button reads image_url as shared state, so it
 * refuses to send until that background chain has finished. A server code of "200" opens
 * ComitVipComplaytActivity and closes this screen.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdImageActivity;
import cn.melvirio.haidaisi.dialog.StringWheelDialog;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.view.SuperImageView;
import cn.melvirio.wximageselector.luban.Luban;
import cn.melvirio.wximageselector.luban.OnCompressListener;
import cn.melvirio.wximageselector.utils.ImageSelectorUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名认证
 */
public class ComitVipActivity extends BaseActivity {
    private EditText name;
    private TextView gender;
    private EditText wx_no;
    private ImageView iv_add;

    private TextView tv_add_goods_talk;
    private SuperImageView image;
    /**
     * Despite the name, this holds the Base64 PNG text of the compressed photo, not a URL. It
     * stays empty until bitmapToBase64 finishes, and submit checks that it is non-empty.
     */
    private String image_url = "";
    /**
     * Set only by the wheel dialog callback, so it stays null until the user picks a gender, and
     * submit is blocked while it is empty.
     */
    private String genderstring;
    private StringWheelDialog dialogSex;
    /**
     * Gender choices in wheel order, 女 then 男; the chosen text itself is what gets sent, not the
     * index.
     */
    private List<String>list;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.layout_comitvipactivity);
        ((TextView)findViewById(R.id.title)).setText("个人信息");
    }
    @Override
    public void initViews() {

        iv_add = findViewById(R.id.iv_add);
        tv_add_goods_talk = findViewById(R.id.tv_add_goods_talk);
        image = findViewById(R.id.image);
        name = findViewById(R.id.name);
        gender = findViewById(R.id.gender);
        wx_no = findViewById(R.id.wx_no);
        // The dialog is created without data; its list is only handed over on the first tap of the
        // gender field.
        dialogSex = new StringWheelDialog(mActivity);
        dialogSex.setOnGetStringWheelListener(new StringWheelDialog.OnGetStringWheelListener() {
            @Override
            public void onGetStringWheel(String s, int i) {
                gender.setText(s);
                genderstring = s;
            }
        });
        list = new ArrayList<>();
        list.add("女");
        list.add("男");
    }

    @Override
    public void initData() {
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap supplies the list before showing the dialog; later taps, once
                // isInited reports true, only show it again.
                if (dialogSex!=null && dialogSex.isInited()){
                    dialogSex.showDialog();
                }else if (dialogSex!=null){
                    dialogSex.setList(list);
                    dialogSex.showDialog();
                }

            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 must match the case in onActivityResult, or the chosen photo is
                // ignored.
                ImageSelectorUtils.openPhoto(mActivity, 10, false, 1);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview reopens the picker, so choosing again reruns the whole
                // encode chain and overwrites image_url.
                ImageSelectorUtils.openPhoto(mActivity, 10, false, 1);
            }
        });
        tv_add_goods_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are required. Because image_url is filled by a background
                // thread, tapping right after choosing a photo can still show "信息不完善".
                if (!AtyUtils.isTextEmpty(name) && !TextUtils.isEmpty(genderstring) && !AtyUtils.isTextEmpty(wx_no) &&!TextUtils.isEmpty(image_url)){
                    ShowDialog("正在提交...");
                    Map<String, String> maps = new HashMap<String,String>();
                    // The token is the user id passed through AESUtils.encode; userid carries the
                    // same id as plain text.
                    maps.put( "token",AESUtils.encode(MyApplication.mID));
                    maps.put( "userid",MyApplication.mID);
                    maps.put( "name",AtyUtils.getText(name));
                    maps.put( "gender",genderstring);
                    maps.put( "wx_no",AtyUtils.getText(wx_no));
                    maps.put( "image_url",image_url);

                    ZmNetUtils.request(new ZmStringRequest(API.vip_addauthen, maps, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            AtyUtils.i("评价商品", response);
                            JSONObject jsonObject = JSON.parseObject(response);
                            // The server's message is shown whatever the outcome; only a code
                            // equal to the string "200" moves on.
                            AtyUtils.showShort(mActivity, jsonObject.getString("message"), false);
                            if (jsonObject.getString("code").equals("200")) {
                                startNewActivity(new Intent(mActivity, ComitVipComplaytActivity.class));
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // On a network error the progress dialog is closed and the error is
                            // only logged, with no message to the user.
                            dismissDialog();
                            AtyUtils.i("评价商品", volleyError.toString());
                        }
                    }));
                }else {
                    ToastUtils.showToast(mActivity,"信息不完善");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no Intent, leaves the current photo and image_url
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 10:
                    ArrayList<String> select = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used, even if the picker returns several.
                    if(select.size()>0){
                        Glide.with(mActivity).load(select.get(0)).into(image);
                        // Glide loads the preview straight from the path, while the Base64
                        // encoding runs separately. The add icon is hidden so that the preview
                        // takes its place.
                        pathToBitmap(select.get(0));
                        iv_add.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void pathToBitmap(String path) {
        // Decoding, writing the file and compressing all run on this new thread rather than on the
        // UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 将图片转换成Bitmap
                Bitmap bitmap = null;
                try {
                    BufferedInputStream is = new BufferedInputStream(new FileInputStream(new File(path)));

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel instead of 4, so a 4000x3000 photo takes
                    // about 24 MB rather than 48 MB.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Compression starts only when decoding produced a bitmap. If decoding fails,
                    // the stack trace is printed and image_url keeps its previous value.
                    if (bitmap != null) {
                        compressImageLuban(bitmap);
                    }
                }
            }
        }).start();
    }

    private void compressImageLuban(Bitmap bitmap) {
        // The bitmap is written to a file first because Luban works on files; its output goes into
        // the same directory.
        File file = HdImageActivity.bitmapToFile(bitmap);
        if (file != null) {
            Luban.with(mActivity)
                    .load(file)
                    .setTargetDir(file.getParent())
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onSuccess(File file) {
                            // The Luban output is decoded again and encoded, so image_url reflects
                            // the compressed file rather than the original bitmap.
                            Bitmap bitmap = fileToBitmap(file);
                            if (bitmap != null) {
                                bitmapToBase64(bitmap);
                            }
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mActivity, "图片处理失败，请重新选择");
                        }
                    }).launch();
        }
    }

    /**
     * Returns null when the file is null, missing or cannot be decoded. It uses the same RGB_565
     * options as pathToBitmap.
     */
    private Bitmap fileToBitmap(File file) {
        Bitmap bitmap = null;
        if (file != null && file.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    /**
     * Suppresses Android lint's thread check, because this method runs from the compression
     * callback rather than from the UI thread.
     */
    @SuppressLint("WrongThread")
    private void bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();

                // Reading the bytes after close() works because closing a ByteArrayOutputStream
                // has no effect on its buffer.
                byte[] bytes = baos.toByteArray();
                // Base64 turns every 3 bytes into 4 characters, and DEFAULT also inserts line
                // breaks, so a 300 KB PNG becomes roughly 400 KB of text.
                image_url = Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // The bitmap is recycled because only the Base64 string is kept after
                    // encoding.
                    bitmap.recycle();
                }
            }
        }
    }
}
