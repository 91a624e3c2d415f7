/*
 * Shows the signed-in user's account center and keeps it in step with the server and with other
 * screens. Each onResume reads the stored user into mLoginUserDate and starts a token login, whose
 * answer arrives in userSuccess. userSuccess saves the fresh user, posts it on EventBus and fills
 * the phone, name, bind and real-name rows. The screen subscribes to LoginUserBoxDao events too. A
 * user posted elsewhere that carries a token triggers another token login, while its own post and
 * token-less events are ignored. Registration happens in initData and is undone in onDestroy.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.intfase.BoxUserInterface;
import com.jalravik.box.utils.CacheUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener, BoxUserInterface {


    ImageView icon_back;
    RelativeLayout user_name_xiugai, user_is_real_relativelayout;
    RelativeLayout user_qchc_layout, user_icon_lianxkeh_layout;
    RelativeLayout user_youxzhbd, user_mzsm, user_minors, agreement;
    TextView box_title, user_icon_lianxkeh;
    TextView user_phone, bind_mem_id, user_name, user_is_real, user_qchc, user_versersion;
    Button login_out_btn_submit;
    /**
     * User the click handlers check for real-name and binding state; onResume sets it to the
     * stored user, userSuccess replaces it, and onMessageEvent compares against it by identity.
     */
    LoginUserBoxDao mLoginUserDate;
    RelativeLayout user_phone_layout;
    LoginUserBoxDao storedUser;

    /**
     * Starts this screen with a plain explicit Intent from the given Context, with no extras or
     * flags.
     */
    public static void ToActivity(Context mContext) {
        Intent mIntent = new Intent(mContext, PersonalCenterActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initData from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        icon_back = findViewById(R.id.icon_back);
        box_title = findViewById(R.id.box_title);
        user_phone = findViewById(R.id.user_phone);
        user_phone_layout = findViewById(R.id.user_phone_layout);
        bind_mem_id = findViewById(R.id.bind_mem_id);
        user_name = findViewById(R.id.user_name);
        user_name_xiugai = findViewById(R.id.user_name_xiugai);
        user_is_real_relativelayout = findViewById(R.id.user_is_real_relativelayout);
        user_is_real = findViewById(R.id.user_is_real);
        user_qchc = findViewById(R.id.user_qchc);
        user_icon_lianxkeh_layout = findViewById(R.id.user_icon_lianxkeh_layout);
        user_qchc_layout = findViewById(R.id.user_qchc_layout);
        user_versersion = findViewById(R.id.user_versersion);
        login_out_btn_submit = findViewById(R.id.login_out_btn_submit);
        user_icon_lianxkeh = findViewById(R.id.user_icon_lianxkeh);
        user_mzsm = findViewById(R.id.user_mzsm_layout);
        user_youxzhbd = findViewById(R.id.user_youxzhbd);
        user_minors = findViewById(R.id.user_minors);
        agreement = findViewById(R.id.agreement);
        icon_back.setOnClickListener(this);
        user_qchc.setOnClickListener(this);
        user_mzsm.setOnClickListener(this);
        user_icon_lianxkeh_layout.setOnClickListener(this);
        user_minors.setOnClickListener(this);
        user_qchc_layout.setOnClickListener(this);
        user_name_xiugai.setOnClickListener(this);
        user_is_real_relativelayout.setOnClickListener(this);
        user_is_real.setOnClickListener(this);
        bind_mem_id.setOnClickListener(this);
        agreement.setOnClickListener(this);
        user_youxzhbd.setOnClickListener(this);
        user_icon_lianxkeh.setOnClickListener(this);
        login_out_btn_submit.setOnClickListener(this);
        box_title.setText("个人中心");
        user_versersion.setText("版本" + CacheUtil.getAppVersionName(this));
    }

    /**
     * Left empty; EventBus unregistration happens in onDestroy instead.
     */
    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, so each case is chosen by the tapped view's
        // id; a text and its row often share an action.
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
            // 注销登录
            case R.id.login_out_btn_submit:
                // Removes the stored user, then posts a new LoginUserBoxDao as the logout signal
                // before closing the screen.
                SerchRecordsDao.getInstance(mActivity).deleteAllUser();
                EventBus.getDefault().post(new LoginUserBoxDao());
                finish();
                break;
            //清除缓存
            case R.id.user_qchc:
                CacheUtil.clearAllCache(this);
                Toast.makeText(this, "清理缓存成功", Toast.LENGTH_LONG).show();
                break;
            // Repeats the cache action so the whole row, not only its text, responds.
            case R.id.user_qchc_layout:
                CacheUtil.clearAllCache(this);
                Toast.makeText(this, "清理缓存成功", Toast.LENGTH_LONG).show();
                break;
            //实名认证
            case R.id.user_is_real:
                // Concatenating with "" turns any value into a string, so only an exact 0 matches;
                // null becomes "null" and does nothing here.
                if (TextUtils.equals("0", "" + mLoginUserDate.getIs_real())) {
                    BoxRealNameAuthenticationActivity.ToActivity(this);
                }
                break;
            case R.id.user_is_real_relativelayout:
                Log.e("user", "实名认证");
                // Unlike the text-only case, any value other than 0, including null, shows the
                // "already verified" toast.
                if (TextUtils.equals("0", "" + mLoginUserDate.getIs_real())) {
                    BoxRealNameAuthenticationActivity.ToActivity(this);
                } else {
                    Toast.makeText(this, "已认证", Toast.LENGTH_LONG).show();
                }
                break;
            //修改用户名
            case R.id.user_name_xiugai:
                // Opens the same screen as account binding, but with argument 2 instead of 1.
                BindAccountActivity.ToActivity(this, 2);
                Log.e("user", "修改用户名");
                break;
            //联系客服
            case R.id.user_icon_lianxkeh_layout:
                BoxWebViewActivity.ToActivity(mActivity, "https://tb.53kf.com/code/client/YOUR_CLIENT_ID/1?device=android");
                break;
            case R.id.user_icon_lianxkeh:
                BoxWebViewActivity.ToActivity(mActivity, "https://tb.53kf.com/code/client/YOUR_CLIENT_ID/1?device=android");
                break;
            //绑定游戏账号
            case R.id.user_youxzhbd:
            // Falls through from the row above, so both views share the binding check.
            case R.id.bind_mem_id:
                // Counts as bound only for a non-empty value other than "0"; for example null, ""
                // or "0" open binding with 1, while "123" shows the already-bound toast.
                if (!TextUtils.isEmpty(mLoginUserDate.getBind_mem_id()) && mLoginUserDate.getBind_mem_id() != null && !"0".equals(mLoginUserDate.getBind_mem_id())) {
                    Toast.makeText(mActivity, "您已绑定游戏账号", Toast.LENGTH_LONG).show();
                } else {
                    BindAccountActivity.ToActivity(mActivity, 1);
                }
                break;
            case R.id.agreement:
                BoxWebViewActivity.ToActivity(mActivity, "https://box.example/gamebox/other/agreement");
                break;
            case R.id.user_minors:
                BoxWebViewActivity.ToActivity(mActivity, "https://box.example/gamebox/other/minors");
                break;
            case R.id.user_mzsm_layout:
                BoxWebViewActivity.ToActivity(mActivity, "https://box.example/gamebox/other/disclaimer");
                break;
        }
    }

    // 删除文件夹及其内容
    public void delFolder(String folderPath) {
        // File.delete removes only an empty directory, so the contents go first; exceptions are
        // printed, not rethrown.
        try {
            delAllFile(folderPath); //删除完里面所有内容
            new File(folderPath).delete(); //删除空文件夹
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }

    //    删除指定文件夹下所有文件
    public void delAllFile(String path) {
        File file = new File(path);
        // A missing path or a plain file returns without deleting anything.
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] childNames = file.list();
        File child = null;
        for (int i = 0; i < childNames.length; i++) {
            // Avoids a doubled separator when the caller's path already ends with one.
            if (path.endsWith(File.separator)) {
                child = new File(path + childNames[i]);
            } else {
                child = new File(path + File.separator + childNames[i]);
            }
            // Files are deleted directly; subdirectories are emptied recursively and then removed
            // through delFolder.
            if (child.isFile()) {
                child.delete();
            }
            if (child.isDirectory()) {
                delAllFile(path + "/" + childNames[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + childNames[i]);//再删除空文件夹
            }
        }
    }

    @Override
    public void error(String error) {

    }

    @Override
    public void userSuccess(LoginUserBoxDao dataBean) {
        // Saved before posting, so the next onResume reads this fresh user from the store.
        SerchRecordsDao.getInstance(this).addLoginUser(dataBean);
        // The fresh user replaces the stored one that onResume set. It is set before the post,
        // so onMessageEvent knows this screen's own event.
        mLoginUserDate = dataBean;
        EventBus.getDefault().post(dataBean);
        user_phone.setText(Biz.getInstance().maskPhoneNumber(dataBean.getPhone()));
        user_name.setText(dataBean.getNickname());
        Log.e("user_tian", dataBean.getUsername());
        // Any value other than an exact 0, including null, shows the username; 0 shows the bind
        // prompt.
        if (!TextUtils.equals("0", "" + dataBean.getBind_mem_id())) {
            bind_mem_id.setText(dataBean.getUsername());
        } else {
            bind_mem_id.setText("绑定游戏账号");
        }

        Log.e("user", "" + dataBean.getIs_real());
        // Only an exact 1 shows the verified real name; 0, null or any other value shows the
        // prompt to verify.
        if (TextUtils.equals("1", "" + dataBean.getIs_real())) {
            user_is_real.setText(dataBean.getTrue_name());
        } else {
            user_is_real.setText("去认证");
        }
    }


    /**
     * MAIN mode delivers on the UI thread, so the handler may start the token login directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginUserBoxDao myEvent) {
        // A token from another screen starts a new token login whose answer comes back through
        // userSuccess; that method posts again, and the identity check below stops the post from
        // looping.
        Log.e("tttangxingjiet", "tttt");
        // This screen's own post and a logout (no token) ask for nothing.
        if (myEvent == mLoginUserDate || TextUtils.isEmpty(myEvent.getAccess_token())) {
            return;
        }
        //获取用户信息
        Biz.getInstance().BoxTokenLogin(myEvent.getAccess_token(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initData so the destroyed screen no longer receives events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("tt", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so returning from binding or real-name screens refreshes the data.
        storedUser = SerchRecordsDao.getInstance(mActivity).getUser();
        // Until the token login answers, or when it fails, the rows read the stored user.
        mLoginUserDate = storedUser;
        // Passes this screen as the callback; success lands in userSuccess, while error is empty,
        // so a failed login leaves the stored user in place.
        Biz.getInstance().BoxTokenLogin(storedUser.getAccess_token(), this);
    }
}
