/*
 * Runs the app's main screen: a five-tab bottom bar whose taps swap fragments inside one
 * container, plus work done at startup. Deep-link URIs from the launching intent or a new intent
 * are sent to detail screens. The setup hooks fetch the user profile and, when signed in, log into
 * the MLVBLiveRoom SDK. They also check for an app update, record an app-open when signed out,
 * show an ad dialog and select the current tab. Tab switching keeps mCurrentPage in step with
 * setTabSelection, which resets every tab, hides every known fragment and then shows or adds the
 * chosen one under a fixed tag. A second back press within two seconds finishes the activity.
 */
package cn.melvirio.haidaisi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.activity.NewsDetailActivity;
import cn.melvirio.haidaisi.activity.UserInfoActivity;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.bean.VersionBean;
import cn.melvirio.haidaisi.dialog.MainAdDialog;
import cn.melvirio.haidaisi.fragment.FirstFragment;
import cn.melvirio.haidaisi.fragment.FourthFragment2;
import cn.melvirio.haidaisi.fragment.LiveRoomFragment;
import cn.melvirio.haidaisi.fragment.MainShopFragmentCopy;
import cn.melvirio.haidaisi.fragment.SecondFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.liteav.demo.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.demo.lvb.liveroom.MLVBLiveRoom;
import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends HdBaseActivity implements View.OnClickListener {

    // Tencent Cloud MLVB SDK AppID
    private static final long MLVB_SDK_APP_ID = 0L;

    /**
     * Installed version code, filled only after a version response passes its checks, and then
     * compared with the server's ver.
     */
    private int VersionCode;
    /**
     * The tab fragments are created lazily by setTabSelection or picked up by tag after
     * recreation. Each stays null until then, and hideFragments skips the null ones.
     */
    public FirstFragment fragmentFirst;
    public SecondFragment fragmentSecond;
    public LiveRoomFragment liveRoomFragment;
    public MainShopFragmentCopy fragmentShop;
    public FourthFragment2 fragmentFourth2;
    /**
     * Obtained when the activity object is built; every tab transaction goes through this one
     * manager.
     */
    private FragmentManager fm = getSupportFragmentManager();
    private ImageView mImgV_one,aMain_imgV_four,mIV_two, mImgV_three,iv_scenno;
    private TextView mTexV_one, mTV_two, mTexV_three,tv_scenno,aMain_texV_fou;


    /**
     * Selected tab index from 1 to 5: 1 is home, 2 is aMain_room, 3 is shopping, 4 is live and 5
     * is me. initData shows this page on startup, and clicks on it are ignored.
     */
    private int mCurrentPage = 1;
    /**
     * Back-press window in milliseconds, with the time of the last hint press. touchTime starts at
     * 0, so the first press only shows the hint.
     */
    long waitTime = 2000;
    long touchTime = 0;
    public static int toJump = -1;

    @Override
    public void onCreateThisActivity() {
        // Deep-link routing runs before the layout is set because it only starts other activities
        // and touches no views.
        initIntent(getIntent());
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running instance is routed the same way as the launching one,
        // and the selected tab is left as it was.
        initIntent(intent);

    }

    /**
     * Reads the type and id query parameters from the data URI. Type 1 opens GoodsDetailsActivity,
     * 2 opens NewsDetailActivity and 3 opens GoodsDetailActivity, each with id as the extra. Any
     * other or missing type does nothing. Example: a URI ending in ?type=2&id=15 opens the news
     * detail with newsId "15".
     */
    private void initIntent(Intent intent) {
        String string = intent.getDataString();
        // Ordinary launches carry no data string, so they skip routing entirely.
        if (!TextUtils.isEmpty(string)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String pushtype = uri.getQueryParameter("type");
                String id = uri.getQueryParameter("id");
                if (TextUtils.equals(pushtype, "1")) {
                    startActivity(new Intent(mActivity, GoodsDetailsActivity.class).putExtra("goodsId", id));
                } else if (TextUtils.equals(pushtype, "2")) {
                    startActivity(new Intent(mActivity, NewsDetailActivity.class).putExtra("newsId", id));
                } else if (TextUtils.equals(pushtype, "3")) {
                    startActivity(new Intent(mActivity, GoodsDetailActivity.class).putExtra("goodsId", id));
                }
            }
        }
    }

    /**
     * Builds the SDK login from values cached in preferences under imusername, imuserpwd,
     * user_name and user_avatar, each read as an empty string when absent. imuserpwd serves as the
     * user signature. Success is only logged and errors are ignored, so a failed login leaves no
     * trace on screen.
     */
    private void loginMLVB() {
        String imusername = (String) SpUtils.getData(mActivity, "imusername", "");
        String imuserpwd = (String) SpUtils.getData(mActivity, "imuserpwd", "");
        String useranme = (String) SpUtils.getData(mActivity, "user_name", "");
        String userlogo = (String) SpUtils.getData(mActivity,"user_avatar","");
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.sdkAppID = MLVB_SDK_APP_ID;
        loginInfo.userID = imusername;
        loginInfo.userSig = imuserpwd;
        loginInfo.userName = useranme;
        loginInfo.userAvatar = userlogo;
        MLVBLiveRoom.sharedInstance(mActivity).login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onSuccess() {
                AtyUtils.i("tian", "腾讯云登录成功");
            }

            @Override
            public void onError(int errCode, String errInfo) {

            }
        });
    }

    @Override
    public void initViews() {
        // The live-room login happens only for signed-in users, while the profile request below is
        // sent either way.
        if (isLogin()){
            loginMLVB();
        }
        // The profile request is asynchronous, and its callback saves data and may open a dialog
        // without using the tab views bound below.
        getuserInfo();
        // These views are used by clearSelection and setTabSelection, so they must be bound before
        // any tab is selected.
        mImgV_one = (ImageView) findViewById(R.id.aMain_imgV_one);
        mTexV_one = (TextView) findViewById(R.id.aMain_texV_one);
        mImgV_three = (ImageView) findViewById(R.id.aMain_imgV_three);
        mTexV_three = (TextView) findViewById(R.id.aMain_texV_three);
        aMain_imgV_four = (ImageView) findViewById(R.id.aMain_imgV_four);
        mIV_two = (ImageView) findViewById(R.id.aMain_imgV_two);
        mTV_two = (TextView) findViewById(R.id.aMain_texV_two);
        iv_scenno=findViewById(R.id.iv_scenno);
        tv_scenno=findViewById(R.id.tv_scenno);
        aMain_texV_fou=findViewById(R.id.aMain_texV_fou);
    }

    /**
     * Maps each tab container id to its page index and switches only when that index differs from
     * mCurrentPage. Tapping the active tab therefore does nothing, and unknown ids fall through to
     * the default. The annotation restricts it to API level 17 and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick_containerMain(View v) {
        switch (v.getId()) {
            case R.id.aMain_one://=================首页
                if (mCurrentPage != 1) {
                    setTabSelection(1);
                    mCurrentPage = 1;
                }
                break;
            // Tab index 2 shows SecondFragment.
            case R.id.aMain_room:
                if (mCurrentPage != 2) {
                    setTabSelection(2);
                    mCurrentPage = 2;
                }
                break;
            case R.id.aMain_add://=================购物
                if (mCurrentPage != 3) {
                    setTabSelection(3);
                    mCurrentPage = 3;
                }
                break;

          case R.id.aMain_three://=================直播
                if (mCurrentPage != 4) {
                 setTabSelection(4);
                 mCurrentPage = 4;
             }
              break;
            case R.id.aMain_four://=================我
                if (mCurrentPage != 5) {
                    setTabSelection(5);
                    mCurrentPage = 5;
                }
                break;

            default:
                break;
        }
    }

    // 清除所有的选中状态.
    private void clearSelection() {
        // Resets all five tabs to black text and unselected icons. Any exception, such as a view
        // not yet bound, is printed and swallowed, so the tabs after the failing one keep their
        // old look.
        try {
             mTexV_one.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
            mImgV_one.setImageResource(R.drawable.main_first1);

            mTV_two.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
            mIV_two.setImageResource(R.drawable.main_first_2);

            mTexV_three.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
            mImgV_three.setImageResource(R.drawable.main_zhibo2);

            tv_scenno.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
            iv_scenno.setImageResource(R.drawable.main_shop);
            aMain_texV_fou.setTextColor(ContextCompat.getColor(mActivity,R.color.black));
            aMain_imgV_four.setImageResource(R.drawable.main_first_4);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes the isfrist marker into the haidaisi preferences every time the screen resumes.
        // commit writes synchronously on the main thread.
        SharedPreferences sp = getSharedPreferences("haidaisi", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("isfrist", "111").commit();
    }

    /**
     * 获取用户资料
     */
    private void getuserInfo() {
        // Posts the user-id map to the profile endpoint. Without a network it only calls
        // setNetworkConnect and sends nothing.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = API.getUseridMap();
            ZmNetUtils.request(new ZmStringRequest(API.userinfo, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissDialog();
                    L.i("获取用户资料", s);
                    LoginUserInfo userInfo = JSON.parseObject(s, LoginUserInfo.class);
                    // Only code 200 with at least one data entry is accepted. The first entry is
                    // saved locally, checked for missing profile fields, and its UserGrade is
                    // copied onto the application instance.
                    if (userInfo != null && userInfo.code == 200
                            && userInfo.data != null && userInfo.data.size() > 0) {
                        LoginUserInfo.DataBean data = userInfo.data.get(0);
                        data.saveUserInfoData(mActivity);
                        setViewData(data);
                        MyApplication.getInstance().UserGrade = data.UserGrade;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissDialog();
                    AtyUtils.i("获去用户信息", volleyError.toString());
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    protected void setViewData(LoginUserInfo.DataBean data) {
        // Opens the prompt to complete the profile when the avatar, birthday or region is empty.
        if (TextUtils.isEmpty(data.Avatar) || TextUtils.isEmpty(data.Birthday)
                || TextUtils.isEmpty(data.RegionName) || TextUtils.isEmpty(data.Avatar)
                || data.equals(("0"))) {
            showUpdateInfoDIalog();
        }

    }

    //点击编辑资料跳转 个人中心页面
    private void showUpdateInfoDIalog() {
        // Shows a centered dialog. Its ok button opens UserInfoActivity and cancel just closes it,
        // and both buttons dismiss the dialog.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_updata_info, null);
        final Dialog dialog = AtyUtils.showDilaog(mActivity, inflate, R.style.simpledialog, Gravity.CENTER);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ok) {
                    startActivity(new Intent(mActivity, UserInfoActivity.class));
                    dialog.dismiss();
                } else if (v.getId() == R.id.cancel) {
                    dialog.dismiss();
                }

            }
        };
        inflate.findViewById(R.id.cancel).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.ok).setOnClickListener(onClickListener);

        dialog.show();
    }


    @Override
    public void initData() {
        // Starts the version check first, which shows a progress dialog, then the app-open record
        // for signed-out users, then the ad dialog, and finally selects the tab. Network results
        // arrive later through the callbacks.
        getVersion();
        if (!isLogin()) {
            getOpenApp();
        }
        MainAdDialog mainAdDialog = new MainAdDialog(mActivity);
        mainAdDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mainAdDialog.showDialog();

        // mCurrentPage starts at 1 on every new instance, so the home tab appears even after
        // recreation, reusing any restored fragment.
        setTabSelection(mCurrentPage);
    }

    private void getOpenApp() {
        // Posts an app-open record with ostype 1, the MyApplication.mID user id and a token made
        // by AESUtils.encode from that id. The response is only logged.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = new HashMap<>();
            map.put("token", AESUtils.encode(MyApplication.mID));
            map.put("userid", MyApplication.mID);
            map.put("ostype", "1");
            ZmNetUtils.request(new ZmStringRequest(API.openapplogger_add, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissDialog();
                    AtyUtils.i("带卡app", s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissDialog();
                    AtyUtils.i("带卡app", volleyError.toString());
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }


    private void getVersion() {
        // Fetches the newest version from the version endpoint with an empty parameter map and
        // parses code, message and a data array of url/ver objects by hand. An update is offered
        // only when code is 200, the first entry's ver is non-empty and that ver, read as an
        // integer, exceeds the installed version code. Example: ver "12" against installed 10
        // calls AtyUtils.update with the first entry's url, while "10" does nothing.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ShowDialog("正在获取最新版，请稍后...");
            Map<String, String> map = new HashMap<>();
            ZmNetUtils.request(new ZmStringRequest(API.verison, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissDialog();
                    AtyUtils.i("获取最新版", s);
                    VersionBean versionBean = new VersionBean();
                    List<VersionBean.DataBean> dataBeans = new ArrayList<>();
                    // A malformed response is printed and caught here, and any entries parsed
                    // before the error stay in dataBeans.
                    try {
                        JSONObject jSONObject = new JSONObject(s.toString());
                        versionBean.code = jSONObject.getInt("code");
                        versionBean.message = jSONObject.getString("message");

                        String dd = jSONObject.getString("data").toString();
                        // data is read as a string and parsed again, so it must hold a JSON array.
                        // Every entry is collected, but only the first one is used later.
                        JSONArray arr = new JSONArray(jSONObject.getString("data"));
                        if ((arr != null) && (arr.length() > 0)) {
                            for (int i = 0; i < arr.length(); i++) {
                                VersionBean.DataBean dataBean = new VersionBean.DataBean();
                                JSONObject vip_json = arr.getJSONObject(i);
                                dataBean.url = vip_json.getString("url");
                                dataBean.ver = vip_json.getString("ver");
                                dataBeans.add(dataBean);
                                String url = dataBean.url;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!dataBeans.isEmpty()) {
                        AtyUtils.i("获取json", dataBeans.get(0).url + "@" + dataBeans.get(0).ver);
                    }

                    if (versionBean != null && versionBean.code == 200
                            && dataBeans != null && dataBeans.size() > 0
                            && !TextUtils.isEmpty(dataBeans.get(0).ver)) {
                        // ver is expected to be a decimal integer that is directly comparable with
                        // the installed version code.
                        int version = Integer.parseInt(dataBeans.get(0).ver);
                        VersionCode = AtyUtils.getVersionCode(mActivity);

                        AtyUtils.i("获取json1", dataBeans.get(0).ver);

                        if (version > VersionCode) {
                            AtyUtils.update(mActivity, dataBeans.get(0).url);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissDialog();
                    AtyUtils.i("获取最新版", volleyError.toString());
                    // On failure the progress dialog is closed and a short toast asks the user to
                    // try again later.
                    AtyUtils.showShort(mActivity, "获取最新版失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Queues a hide for every fragment created so far on the given transaction. Nothing takes
        // effect until the caller commits it.
        if (fragmentFirst != null) {
            transaction.hide(fragmentFirst);
        }
        if (liveRoomFragment != null) {
            transaction.hide(liveRoomFragment);
        }
        if (fragmentSecond != null) {
            transaction.hide(fragmentSecond);
        }
        if (fragmentFourth2 != null) {
            transaction.hide(fragmentFourth2);
        }
        if (fragmentShop != null) {
            transaction.hide(fragmentShop);
        }
    }

    /**
     * Picks up tab fragments the manager restored after recreation, so they are reused.
     */
    private void findRestoredFragments() {
        // Uses the same tags that setTabSelection adds under, so restored instances are found
        // instead of a second copy being stacked in ll_container.
        if (fragmentFirst == null) fragmentFirst = (FirstFragment) fm.findFragmentByTag("tab_first");
        if (fragmentSecond == null) fragmentSecond = (SecondFragment) fm.findFragmentByTag("tab_second");
        if (fragmentShop == null) fragmentShop = (MainShopFragmentCopy) fm.findFragmentByTag("tab_shop");
        if (liveRoomFragment == null) liveRoomFragment = (LiveRoomFragment) fm.findFragmentByTag("tab_live");
        if (fragmentFourth2 == null) fragmentFourth2 = (FourthFragment2) fm.findFragmentByTag("tab_fourth");
    }

    /**
     * 根据选中的Tab改变ImageView的显示状态、TextView的显示颜色、Fragment的显示状态。
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清除掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        // The lookup must precede hideFragments so restored fragments are hidden too. Otherwise a
        // restored fragment would stay visible beneath the newly selected one.
        findRestoredFragments();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Each case highlights its tab and either adds a new fragment under its tag or shows the
        // existing one. An index outside 1 to 5 leaves every fragment hidden and every tab
        // unselected.
        switch (index) {
            case 1://=================首页
                mImgV_one.setImageResource(R.drawable.main_first_select1);
                mTexV_one.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color));
                if (fragmentFirst == null) {
                    // 如果fragmentFirst为空，则创建一个并添加到界面上
                    fragmentFirst = new FirstFragment();
                    transaction.add(R.id.ll_container, fragmentFirst, "tab_first");
                } else {
                    // 如果fragmentFirst不为空，则直接将它显示出来
                    transaction.show(fragmentFirst);
                    // notifyData runs only once the home fragment has a view, so it is skipped on
                    // the first add and when reshowing before the view exists.
                    if (fragmentFirst.getView() != null) {
                        fragmentFirst.notifyData();
                    }
                }
                break;
            case 2:
                mIV_two.setImageResource(R.drawable.main_first_select2);
                mTV_two.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color));
                if (fragmentSecond == null) {
                    // 如果fragmentSecond为空，则创建一个并添加到界面上
                    fragmentSecond = new SecondFragment();
                    transaction.add(R.id.ll_container, fragmentSecond, "tab_second");
                } else {
                    // 如果fragmentSecond不为空，则直接将它显示出来
                    transaction.show(fragmentSecond);
                }
                break;
            case 5:
                aMain_imgV_four.setImageResource(R.drawable.main_first_select4);
                aMain_texV_fou.setTextColor(ContextCompat.getColor(mActivity,R.color.theme_color));
                if (fragmentFourth2 == null){
                    fragmentFourth2=new FourthFragment2();
                    transaction.add(R.id.ll_container, fragmentFourth2, "tab_fourth");
                }else {
                    transaction.show(fragmentFourth2);
                }
                break;
            case 3:
                if (fragmentShop ==null){
                  fragmentShop = new MainShopFragmentCopy ();
                  transaction.add(R.id.ll_container,fragmentShop, "tab_shop");

                } else {
                    transaction.show(fragmentShop);
                }
                iv_scenno.setImageResource(R.drawable.main_shop_select);
                tv_scenno.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color));
                break;

            case 4://=================直播

                mImgV_three.setImageResource(R.drawable.main_zhibo1);
                mTexV_three.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color));

                if (liveRoomFragment == null) {
                    liveRoomFragment = new LiveRoomFragment();
                    transaction.add(R.id.ll_container, liveRoomFragment, "tab_live");
                } else {
                    transaction.show(liveRoomFragment);
                }

                break;

        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved,
        // though the change can be lost if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 2秒内连按两次返回键退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. A press at least waitTime after the recorded one shows
        // the hint and restarts the window, while a quicker press finishes the activity. Example:
        // presses at 5000 and 6500 ms differ by 1500, under 2000, so the second one exits; presses
        // at 5000 and 7200 differ by 2200, so it only hints again. Other keys return false without
        // reaching super.onKeyDown.
        boolean flag;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime) {
                ToastUtils.showToast(getApplicationContext(), "再按一次，退出程序");
                touchTime = currentTime;
            } else {
                finish();
            }
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
