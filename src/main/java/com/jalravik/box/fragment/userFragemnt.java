/*
 * Shows the user tab: a logged-out state with a login button, or a logged-in panel with nickname,
 * phone and platform-coin balance, above a nine-item grid of account shortcuts. initView builds
 * the grid and chooses the panel from the user record held by SerchRecordsDao, and taps on the
 * grid or buttons open other activities, most of them only after Biz reports a login. Later
 * refreshes come through EventBus: a LoginFashDao event starts a token login with this fragment as
 * the BoxUserInterface callback. userSuccess stores the returned user and posts it, and the
 * LoginUserBoxDao subscriber then redraws the panel. The subscription opened in initView is closed
 * in onDestroyView.
 */
package com.jalravik.box.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.asdofihsf.asff.R;
import com.jalravik.box.basefragment.baseFragment;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.LoginFashDao;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.intfase.BoxUserInterface;
import com.jalravik.box.ui.BindAccountActivity;
import com.jalravik.box.ui.BoxMyCouponActivity;
import com.jalravik.box.ui.BoxMyGameActivity;
import com.jalravik.box.ui.BoxMyOrderActivity;
import com.jalravik.box.ui.BoxMyWelfareActivity;
import com.jalravik.box.ui.BoxPlatformActivity;
import com.jalravik.box.ui.BoxRealNameAuthenticationActivity;
import com.jalravik.box.ui.BoxWebViewActivity;
import com.jalravik.box.ui.CodeLoginActivity;
import com.jalravik.box.ui.MoneySavingCardActivity;
import com.jalravik.box.ui.PasswordModificationActivity;
import com.jalravik.box.ui.PersonalCenterActivity;
import com.jalravik.box.ui.PlatformCurrencyRechargeActivity;
import com.jalravik.box.utils.Base64Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class userFragemnt extends baseFragment implements AdapterView.OnItemClickListener, View.OnClickListener ,BoxUserInterface{
    GridView userMyGridView;
    private SimpleAdapter adapter;
    private List<Map<String,Object>> dataList;
    /**
     * Grid icons, matched by index to iconName; the grid position is the index, and onItemClick
     * switches on it, so reordering either array changes which page each cell opens.
     */
    private int[] icon = {R.drawable.icon_my_game,R.drawable.icon_user_fuli,R.drawable.icon_user_yhj,R.drawable.icon_user_fenx,R.drawable.icon_user_dd,R.drawable.icon_user_bdsj,R.drawable.icon_user_xgmm,R.drawable.icon_user_smrz,R.drawable.icon_mszq};//图标
    /**
     * Labels under the grid icons; it must stay the same length as icon, because getData reads
     * both arrays with the same index up to icon.length.
     */
    private String[] iconName = {"我的游戏","福利礼包","优惠券","分享","订单","绑定账号","修改密码","实名认证","马上赚钱"};//图标下的名称
    /**
     * Cached user record that the click handlers read for bind and real-name state; it is reloaded
     * from SerchRecordsDao in initView and in the LoginUserBoxDao subscriber.
     */
    LoginUserBoxDao storedUser;
    LinearLayout Login_user_button;
    TextView box_user_name,box_user_ptb,box_user_iphone;
    RelativeLayout LoginUser_relativelayou;
    ImageView icon_user_szan;

    Button box_user_cz_button;

    ImageView  rel_btn_submit,user_icon_login;

    ImageView  box_img_sqyk;

    Button Box_user_kefu;
    /**
     * Puts msg into the argument bundle under "text", so the value is kept when the framework
     * recreates the fragment.
     */
    public static userFragemnt newInstance(String msg) {
        userFragemnt fragment = new userFragemnt();
        Bundle args = new Bundle();
        args.putString("text", msg);
        fragment.setArguments(args);
        return fragment;
    }
    private void refreshUser(String token) {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The isRegistered guard is needed because EventBus throws if the same subscriber
        // registers twice, and initView can run again for a new view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        userMyGridView = view.findViewById(R.id.userGridview);
        // A new list is needed before getData runs, because getData appends to dataList rather
        // than replacing it; without the reset, a second call would repeat the nine cells.
        dataList = new ArrayList<>();
        adapter = new SimpleAdapter(getActivity(), getData(), R.layout.fragment_user_gridview_items, new String[] { "image", "text" }, new int[] { R.id.image, R.id.text });
        userMyGridView.setAdapter(adapter);
        userMyGridView.setOnItemClickListener(this);
        Login_user_button = view.findViewById(R.id.Login_user_button);
        Login_user_button.setOnClickListener(this);
        box_user_cz_button = view.findViewById(R.id.box_user_cz_button);
        box_user_cz_button.setOnClickListener(this);
        rel_btn_submit = view.findViewById(R.id.rel_btn_submit);
        box_img_sqyk = view.findViewById(R.id.box_img_sqyk);
        icon_user_szan  = view.findViewById(R.id.icon_user_szan);
        box_user_name = view.findViewById(R.id.box_user_name);
        Box_user_kefu = view.findViewById(R.id.Box_user_kefu);
        box_user_ptb = view.findViewById(R.id.box_user_ptb);
        box_user_iphone = view.findViewById(R.id.box_user_iphone);
        user_icon_login = view.findViewById(R.id.user_icon_login);
        user_icon_login.setOnClickListener(this);
        Box_user_kefu.setOnClickListener(this);
        box_img_sqyk.setOnClickListener(this);
        icon_user_szan.setOnClickListener(this);
        rel_btn_submit.setOnClickListener(this);
        LoginUser_relativelayou = view.findViewById(R.id.LoginUser_relativelayou);
        // The login panel is chosen from the stored access token: an empty or null token shows the
        // login button, anything else shows the name and the raw phone number. The coin label is
        // not set here and waits for an event.
        storedUser = SerchRecordsDao.getInstance(mActivity).getUser();
        if (TextUtils.isEmpty(storedUser.getAccess_token())){
            Login_user_button.setVisibility(View.VISIBLE);
            LoginUser_relativelayou.setVisibility(View.GONE);
        }else{
            Login_user_button.setVisibility(View.GONE);
            LoginUser_relativelayou.setVisibility(View.VISIBLE);
            box_user_name.setText(storedUser.getNickname());
            box_user_iphone.setText("账户："+storedUser.getPhone());
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadBannerDate() {

    }

    /**
     * Builds one map per icon with keys "image" and "text", matching the from-keys given to the
     * SimpleAdapter, and returns the shared dataList itself.
     */
    private List<Map<String,Object>> getData() {
        Map<String,Object> map;
        for(int i=0;i<icon.length;i++){
            map = new HashMap<>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            dataList.add(map);
        }
        return dataList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //position 就是相对应的编号  根据编号跳转页面
        if (!Biz.getInstance().isLogin(mActivity)){
            CodeLoginActivity.ToActivity(mActivity);
            return;
        }
        switch (position) {
            case 0:
                BoxMyGameActivity.ToActivity(mActivity);
                break;
            case 1:
                BoxMyWelfareActivity.ToActivity(mActivity);
                break;
            case 2:
                BoxMyCouponActivity.ToActivity(mActivity,"0");
                break;
            case 3:
                // The invitation page receives the current user token, encoded by Base64Util with
                // a key, as the access_token query value.
                BoxWebViewActivity.ToActivity(mActivity, "https://app.example/static/gamebox/#/pages/user/invitation?access_token="+ Base64Util.encryptByBase64(Biz.getInstance().getUserToken(mActivity),"YOUR_SECRET_KEY"));
                break;
            case 4:
                BoxMyOrderActivity.ToActivity(mActivity);
                break;
            case 5:
                // A bind id that is empty, null or exactly "0" counts as unbound and opens the
                // bind screen; any other value only shows a toast.
                if (TextUtils.isEmpty(storedUser.getBind_mem_id())||storedUser.getBind_mem_id() == null|| "0".equals(storedUser.getBind_mem_id())){
                    BindAccountActivity.ToActivity(mActivity,1);
                }else{
                    Toast.makeText(mActivity,"您已绑定游戏账号",Toast.LENGTH_LONG).show();
                }
                break;
            case 6:
                PasswordModificationActivity.ToActivity(mActivity);
                break;
            case 7:
                // getIs_real is turned into text with +"", so a value of 0 in either numeric or
                // string form opens real-name verification, and every other value shows the
                // already-verified toast.
                if (TextUtils.equals("0",storedUser.getIs_real()+"")){
                    BoxRealNameAuthenticationActivity.ToActivity(mActivity);
                }else{
                    Toast.makeText(mActivity,"已认证",Toast.LENGTH_LONG).show();
                }
                break;
            case 8:
                // Like the invitation case, but the encoded value is the user id, sent as the
                // user_id query value.
                BoxWebViewActivity.ToActivity(mActivity, "https://app.example/static/gamebox/#/pages/user/spread?user_id="+ Base64Util.encryptByBase64(Biz.getInstance().getUserId(mActivity),"YOUR_SECRET_KEY"));
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("user","onStart");
    }

    @Override
    public void onClick(View v) {
      // Dispatches on view id. The two login views open code login with no check; the coin-balance
      // view and the support view open their pages directly; the other three views ask Biz for a
      // login first.
      switch (v.getId()){
          case R.id.Login_user_button:
              CodeLoginActivity.ToActivity(mActivity);
              break;
          case R.id.box_img_sqyk:
              if (!Biz.getInstance().isLogin(mActivity)){
                  CodeLoginActivity.ToActivity(mActivity);
                  return;
              }else{
                  // Only a bind id equal to "0" goes to the bind screen here; an empty or null id
                  // falls through to the money-saving card screen, unlike the three-way check used
                  // for the grid and recharge.
                  if(TextUtils.equals("0",storedUser.getBind_mem_id())){
                      //如果没绑定手游账号则跳转到绑定账号页面
                      BindAccountActivity.ToActivity(mActivity,1);
                  }else{
                      //如果绑定了则跳转到省钱卡界面
                      MoneySavingCardActivity.ToActivity(mActivity);
                  }
              }
              break;
          case R.id.icon_user_szan:
               if (!Biz.getInstance().isLogin(mActivity)){
                   CodeLoginActivity.ToActivity(mActivity);
                   return;
               }else{
                   PersonalCenterActivity.ToActivity(mActivity);
               }
              break;
          case R.id.rel_btn_submit:
              BoxPlatformActivity.ToActivity(mActivity,"1","平台币");
              break;

          case R.id.Box_user_kefu:
              // Opens an external customer-service chat page in the in-app web view, with no login
              // check.
              BoxWebViewActivity.ToActivity(mActivity,"https://tb.53kf.com/code/client/YOUR_CLIENT_ID/1?device=android");
              break;
          case R.id.box_user_cz_button:
              if (!Biz.getInstance().isLogin(mActivity)){
                  CodeLoginActivity.ToActivity(mActivity);
                  return;
              }else{
                  // Uses the same unbound rule as grid cell 5: empty, null or "0" sends the user
                  // to bind an account before recharging.
                  if (TextUtils.isEmpty(storedUser.getBind_mem_id())||storedUser.getBind_mem_id() == null|| "0".equals(storedUser.getBind_mem_id())){
                      BindAccountActivity.ToActivity(mActivity,1);
                  }else {
                      PlatformCurrencyRechargeActivity.ToActivity(mActivity);
                  }
                  //充值馬上充值
              }
              break;
          case R.id.user_icon_login:
               CodeLoginActivity.ToActivity(mActivity);
              break;
      }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the subscription opened in initView, so events posted after the view is gone do
        // not reach widgets that no longer exist.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginUserBoxDao userDao) {
        storedUser = SerchRecordsDao.getInstance(mActivity).getUser();
        if (!TextUtils.isEmpty(storedUser.getPhone())) {
            Log.e("支付9999","7777777777");
            Login_user_button.setVisibility(View.GONE);
            LoginUser_relativelayou.setVisibility(View.VISIBLE);
            box_user_name.setText(userDao.getNickname());
            box_user_iphone.setText("账户："+ Biz.getInstance().maskPhoneNumber(storedUser.getPhone()));
            // A stored coin value that is empty or null is shown as 0. For example, a posted coin
            // value of "12" shows a balance of 12 only when the stored coin field is also
            // non-empty.
            if (!TextUtils.isEmpty(storedUser.getCoin_num())&&storedUser.getCoin_num()!=null){
                box_user_ptb.setText("平台币：" + userDao.getCoin_num() + "");
            }else{
                box_user_ptb.setText("平台币：" + 0 + "");
            }
        } else {
            Log.e("支付9999","88888888888");
            Login_user_button.setVisibility(View.VISIBLE);
            LoginUser_relativelayou.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("user","onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("user","onPause");
    }

    @Override
    public void error(String errtext) {

    }

    @Override
    public void userSuccess(LoginUserBoxDao user) {
        Log.e("ttttttt",""+user.getNickname());
        //这里是成功的数据  存到本地 并刷新界面
        SerchRecordsDao.getInstance(mActivity).addLoginUser(user);
        // This post also reaches this fragment's own LoginUserBoxDao subscriber while it is
        // registered, so the panel can be drawn twice for one login.
        EventBus.getDefault().post(user);
        if (!TextUtils.isEmpty(user.getPhone())) {
            Login_user_button.setVisibility(View.GONE);
            LoginUser_relativelayou.setVisibility(View.VISIBLE);
            box_user_name.setText(user.getNickname());
            box_user_iphone.setText("账户："+Biz.getInstance().maskPhoneNumber(user.getPhone()));
            // An empty or null coin count is shown as 0 rather than left blank.
            if (!TextUtils.isEmpty(user.getCoin_num())&&user.getCoin_num()!=null){
                box_user_ptb.setText("平台币：" + user.getCoin_num() + "");
            }else{
                box_user_ptb.setText("平台币：" + 0 + "");
            }
        } else {
            Login_user_button.setVisibility(View.VISIBLE);
            LoginUser_relativelayou.setVisibility(View.GONE);
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginFashDao loginFashDao) {
        // Passes this fragment as the BoxUserInterface callback, so the result of the token login
        // comes back through userSuccess or error.
        Biz.getInstance().BoxTokenLogin(loginFashDao.getAccess_token(),this);
    }
}
