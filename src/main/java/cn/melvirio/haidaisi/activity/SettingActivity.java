/*
 * A settings screen. onClick routes each row to another screen, to cache clearing, to a version
 * check, or to a logout confirmation dialog. On confirm, logout revokes each third-party platform
 * whose flag is stored true, logs out of MLVBLiveRoom, clears stored data, and finishes with
 * RESULT_OK. The version check compares the server's first "ver" entry, parsed as an integer, with
 * the local version code from initData.
 */
package cn.melvirio.haidaisi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.VersionBean;
import cn.melvirio.haidaisi.dialog.DownLoadDialog;
import cn.melvirio.haidaisi.listener.HintDialogListener;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.liteav.demo.lvb.liveroom.MLVBLiveRoom;

import java.util.HashMap;

public class SettingActivity extends HdBaseActivity implements View.OnClickListener {

    private LinearLayout ll_account_safe, ll_feedback, ll_clearache, ll_update;
    private TextView tv_loginOut, tv_version;

    /**
     * The local version code, read in initData and compared with the server's "ver" in
     * getUpdateInfo.
     */
    private int VersionCode;
    private String VersionName;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.title)).setText("设置");
    }

    @Override
    public void initViews() {
        ll_account_safe = (LinearLayout) findViewById(R.id.ll_account_safe);
        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
        ll_clearache = (LinearLayout) findViewById(R.id.ll_clearache);
        ll_update = (LinearLayout) findViewById(R.id.ll_update);
        tv_loginOut = (TextView) findViewById(R.id.tv_loginOut);
        tv_version = (TextView) findViewById(R.id.tv_version);
        ll_account_safe.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_clearache.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        tv_loginOut.setOnClickListener(this);
        findViewById(R.id.ll_agreement).setOnClickListener(this);
        findViewById(R.id.ll_private).setOnClickListener(this);
    }

    @Override
    public void initData() {
        VersionCode = AtyUtils.getVersionCode(mActivity);
        VersionName = AtyUtils.getVersionName(mActivity);
        tv_version.setText("当前版本" + VersionName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account_safe:
                AppUtils.startActivity(this, PwdModifyActivity.class);
                break;
            case R.id.ll_feedback:
                AppUtils.startActivity(this, FeedBackActivity.class);
                break;
            case R.id.ll_clearache:
                // The success toast is shown right after the clear call, without checking any
                // result.
                AtyUtils.clearAllCache(mActivity);
                ToastUtils.showToast(mActivity, "清除缓存成功!");
                break;
            case R.id.ll_update:
                getUpdateInfo();
                break;
            case R.id.tv_loginOut:
                exitLoginDailog();
                break;
            case R.id.ll_agreement:
                // The agreement and privacy rows open the same activity and differ only in the
                // "group" extra.
                startActivity(new Intent(mActivity, AgreementInfoActivity.class).putExtra("group", 4));
                break;
            case R.id.ll_private:
                startActivity(new Intent(mActivity, AgreementInfoActivity.class).putExtra("group", 12));
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the confirmation layout into a centered dialog. One listener is shared by both
     * buttons and switches on the view id.
     */
    private void exitLoginDailog() {

        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_appupdate1, null);
        final Dialog dialog = AtyUtils.showDilaog(mActivity, view,
                R.style.simpledialog, Gravity.CENTER);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.ok:
                        // Each platform is revoked only if its saved flag is true; a missing flag
                        // reads as false.
                        if ((boolean) SpUtils.getData(mActivity, "is_login_qq", false)) {
                            thirdLogout(QQ.NAME);
                        }

                        if ((boolean) SpUtils.getData(mActivity, "is_login_wx", false)) {
                            thirdLogout(Wechat.NAME);
                        }

                        if ((boolean) SpUtils.getData(mActivity, "is_login_wb", false)) {
                            thirdLogout(SinaWeibo.NAME);
                        }

                        // This runs after the flag checks because logoutApp clears the stored
                        // data; clearing first would make every flag read false and skip all
                        // revocations.
                        logoutApp();
                        dialog.dismiss();
                        break;
                    case R.id.cancel:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };
        view.findViewById(R.id.cancel).setOnClickListener(listener);
        view.findViewById(R.id.ok).setOnClickListener(listener);
        dialog.show();
    }

    /**
     * @description 退出app
     */
    protected void logoutApp() {
        //退出云通信
        MLVBLiveRoom.sharedInstance(mActivity).logout();
        // Clears the stored data, which includes the third-party login flags read above.
        SpUtils.clearData(mActivity);
        AtyUtils.showShort(mActivity, "退出成功", false);
        // RESULT_OK tells the calling screen that the user logged out.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * 清空第三方授权
     *
     * @param platformName 第三方名称
     */
    private void thirdLogout(String platformName) {
        // An empty platform name skips the account removal, but the cookie call below still runs
        // on every call.
        if (!TextUtils.isEmpty(platformName)) {
            Platform wechat = ShareSDK.getPlatform(platformName);
            if (wechat.isAuthValid()) {
                wechat.removeAccount(true);
            }
        }
        ShareSDK.removeCookieOnAuthorize(true);
    }

    /**
     * @description 获取最新版
     */
    private void getUpdateInfo() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ShowDialog("正在获取最新版，请稍后...");
            HashMap<String, String> params = new HashMap<String, String>();
            ZmStringRequest request = new ZmStringRequest(API.verison,
                    params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    AtyUtils.i("获取最新版", response);
                    // A null parse result shows nothing and leaves the dialog dismissed.
                    VersionBean bean = JSON.parseObject(response, VersionBean.class);
                    if (bean != null) {
                        // Only code 200 with at least one data entry is checked, using the first
                        // entry; otherwise the server's message is shown.
                        if (bean.code == 200 && null != bean.data && bean.data.size() > 0) {
                            // An empty "ver" ends the check silently.
                            if (!TextUtils.isEmpty(bean.data.get(0).ver)) {
                                // Example: "ver" "12" against VersionCode 11 starts the update
                                // with that entry's url. A "ver" of "11" shows that the app is
                                // already up to date.
                                if (Integer.parseInt(bean.data.get(0).ver) > VersionCode) {
                                    AtyUtils.update(mActivity, bean.data.get(0).url);
                                } else {
                                    AtyUtils.showShort(mActivity, "已经是最新版本", true);
                                }
                            }

                        } else {
                            AtyUtils.showShort(mActivity, bean.message, false);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    AtyUtils.i("获取最新版", error.toString());
                    AtyUtils.showShort(mActivity, "获取最新版失败，请稍后再试！", false);
                }
            });
            ZmNetUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * 显示下载对话框
     */
    private void showDowmloadDialog(final String url) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            if (ZmNetUtils.isWifi(mActivity)) {
                new DownLoadDialog(mActivity).download(url, true);
            } else {
                AtyUtils.showHintDialog(mActivity, "更新提示", "当前不是Wifi网络，是否继续下载？", new HintDialogListener() {
                    @Override
                    public void clickConfirmButton() {
                        new DownLoadDialog(mActivity).download(url, false);
                    }
                });
            }
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
