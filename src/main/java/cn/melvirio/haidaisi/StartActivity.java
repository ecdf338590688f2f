/*
 * Shows a splash image that fades in over two seconds, then decides where to go based on two
 * values in the "haidaisi" shared preferences. If "isAgree" is not yet true, it builds a message
 * with two tappable agreement links and shows a consent dialog that cannot be cancelled. Agreeing
 * stores the flag and continues. Declining opens a second dialog that either reopens the consent
 * dialog or finishes the activity. Once consent is known, a worker thread waits two more seconds,
 * then the UI thread opens WelComeActivity when "isfrist" is empty and MainActivity otherwise, and
 * finishes this screen. Resume and pause are also forwarded to JPush.
 */
package cn.melvirio.haidaisi;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.melvirio.haidaisi.activity.AgreementInfoActivity;
import cn.melvirio.haidaisi.dialog.DefaultHintDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.utils.SpannableStringUtils;
import cn.jpush.android.api.JPushInterface;

public class StartActivity extends BaseActivity {

    private ImageView view;
    /**
     * Each dialog field holds only the latest instance, because startPolicy and showHint create a
     * fresh dialog on every call.
     */
    private DefaultHintDialog dialogPolicy, dialogHint;

    /**
     * Built once in endPermission and read by startPolicy, so reopening the consent dialog from
     * showHint shows the same text.
     */
    private SpannableStringBuilder message;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_start);
    }

    @Override
    public void initViews() {
        // The second argument is null, so no result handling is tied to this request here, and the
        // fade and consent flow below do not wait for it.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, null);

        // initAnimation reads this field through initData, so it stays null and no animation runs
        // if initData comes before initViews.
        view = (ImageView) findViewById(R.id.iv_image);
        view.setBackgroundResource(R.drawable.start_new);
    }

    @Override
    public void initData() {
        initAnimation(view);
    }

    private void initAnimation(View view) {
        if (view == null) return;

        // The image goes from 10% to full opacity over 2000 ms.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(2000);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The consent check starts only after the fade ends. A user who has already agreed
                // therefore sees about four seconds of splash: 2 s of fade plus the 2 s sleep in
                // endPolicy.
                endPermission();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void endPermission() {
        // The default of false means a first launch, or a launch after app data is cleared, always
        // shows the consent dialog.
        boolean isAgree = getSharedPreferences("haidaisi",MODE_PRIVATE).getBoolean("isAgree",false);
        if (isAgree){
            endPolicy();
        }else {
            message = SpannableStringUtils.getBuilder("")
             .append("亲爱的用户：").append("\n\n")
             .append("请您在使用前仔细阅读并同意")
             .append("《用户协议》").setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Opens the agreement screen with group 4. The privacy link below uses
                            // group 12, so only the extra differs between the two links.
                            startActivity(new Intent(mActivity,AgreementInfoActivity.class).putExtra("group",4));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // The underline is removed, which leaves the theme colour as the only
                            // sign that the text is a link.
                            ds.setUnderlineText(false);
                        }
                    }).append("和")
             .append("《隐私政策》").setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            startActivity(new Intent(mActivity,AgreementInfoActivity.class).putExtra("group",12));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }).append("，其中的重点条款已为您标注，方便您了解自己的权利。")
             .append("\n\n")
             .append("我们将一如既往坚守使命，做的更好！").create();
            startPolicy();
        }

    }

    //启动的隐私政策
    private void startPolicy() {
        dialogPolicy = new DefaultHintDialog(mActivity);
        // Because the dialog cannot be cancelled, back and outside taps cannot dismiss it, and the
        // user must choose one of the two buttons.
        dialogPolicy.dialog.setCancelable(false);
        dialogPolicy.tv_hint_message.setGravity(Gravity.START);
        // Without LinkMovementMethod, the ClickableSpans in the message would be drawn but would
        // never receive taps.
        dialogPolicy.tv_hint_message.setMovementMethod(LinkMovementMethod.getInstance());
        dialogPolicy.showHintDialog2("不同意", "同意并使用", "温馨提示", message,  new OnCallbackListener() {
            @Override
            public void onCallback(int state, Object... objects) {
                // State 1 saves the flag so later launches skip this dialog, and state 0 moves to
                // the decline dialog. Any other state leaves the dialog's outcome unhandled here.
                if (state == 1){
                    // apply() writes asynchronously, which is fine here because endPolicy never
                    // reads isAgree.
                    getSharedPreferences("haidaisi",MODE_PRIVATE).edit().putBoolean("isAgree",true).apply();
                    endPolicy();
                }else if(state == 0){
                    showHint();
                }
            }
        });
    }

    //不同意条款的文本内容
    private void showHint() {
        dialogHint = new DefaultHintDialog(mActivity);
        // Like the consent dialog, this one cannot be cancelled, so the user must either go back
        // to the consent dialog or exit.
        dialogHint.dialog.setCancelable(false);
        dialogHint.tv_hint_message.setGravity(Gravity.START);
        dialogHint.showHintDialog2("退出应用", "返回授权", "温馨提示", "您若不同意用户协议和隐私政策，很抱歉我们无法为您提供服务", new OnCallbackListener() {
            @Override
            public void onCallback(int state, Object... objects) {
                if (state == 1){
                    //重新展示服务协议
                    startPolicy();
                }else if(state == 0){
                    //关闭APP
                    StartActivity.this.finish();
                }
            }
        });
    }

    private void endPolicy() {
        // The sleep runs on a worker thread so the UI thread is not blocked. Starting the next
        // activity is then posted back to the UI thread.
        ThreadUtils.runInThread(new Runnable() {

            @Override
            public void run() {
                SystemClock.sleep(2000);
                ThreadUtils.runUIThread(new Runnable() {

                    @Override
                    public void run() {
                        SharedPreferences sp = getSharedPreferences("haidaisi",
                                MODE_PRIVATE);
                        // The default is an empty string, so a missing key sends the user to the
                        // guide pages, and any non-empty value sends them to the main screen.
                        String str = sp.getString("isfrist", "");
                        if (TextUtils.isEmpty(str)) {
                            // 从未用过本APP
                            Intent intent = new Intent(StartActivity.this, WelComeActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(StartActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        StartActivity.this.finish();
                        // This is called right after startActivity and finish, so the two fade
                        // animations replace the default transition out of the splash.
                        overridePendingTransition(R.anim.start_alpha, R.anim.end_alpha);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with JPushInterface.onPause in onPause, so JPush sees each
        // foreground and background change of this screen.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
