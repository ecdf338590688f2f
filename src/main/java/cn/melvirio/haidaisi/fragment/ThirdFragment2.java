/*
 * Rebate screen with a background image and three action buttons, all handled in one onClick.
 * Tapping the background opens the agreement screen with a "group" extra of 10 and needs no login.
 * The add, ticket and order buttons each open their own activity, but only for a logged-in user;
 * otherwise the login screen opens instead. initData does nothing, because the screen loads no
 * data.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.AddFandianActivity1;
import cn.melvirio.haidaisi.activity.AddFandianTicketActivity;
import cn.melvirio.haidaisi.activity.AgreementInfoActivity;
import cn.melvirio.haidaisi.activity.FandianOrderListActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.base.HdBaseFragment;

public class ThirdFragment2 extends HdBaseFragment implements View.OnClickListener {
    private ImageView iv_fan_dian_bg;
    private TextView tv_fan_dian_add,tv_fan_dian_ticket,tv_fan_dian_order;
  
    
    @Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {  
        return inflater.inflate(R.layout.fragment_third2, null);
    }  
  
    @Override
	public void initViews(View v) {
        iv_fan_dian_bg= (ImageView) v.findViewById(R.id.iv_fan_dian_bg);
        tv_fan_dian_add= (TextView) v.findViewById(R.id.tv_fan_dian_add);
        tv_fan_dian_ticket= (TextView) v.findViewById(R.id.tv_fan_dian_ticket);
        tv_fan_dian_order = (TextView) v.findViewById(R.id.tv_fan_dian_order);

        iv_fan_dian_bg.setOnClickListener(this);
        tv_fan_dian_add.setOnClickListener(this);
        tv_fan_dian_ticket.setOnClickListener(this);
        tv_fan_dian_order.setOnClickListener(this);
    }  
  
    @Override
	public void initData() {
        
    }  
  
    @Override
	public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_fan_dian_bg){
            Intent intent=new Intent(context, AgreementInfoActivity.class);
            intent.putExtra("group",10);
            startActivity(intent);
        }else {
            // The login check applies only to the three action buttons, since the background
            // branch has already been handled above.
            if(!isLogin()){
                //去登陆
                Intent intent=new Intent(context, LoginActivity.class);
                startActivity(intent);
                return;
            }
            // An id that matches no case falls through, and the tap does nothing.
            switch (id){
                case R.id.tv_fan_dian_add:
                    Intent intent1=new Intent(context, AddFandianActivity1.class);
                    startActivity(intent1);
                    break;
                case R.id.tv_fan_dian_ticket:
                    Intent intent = new Intent(context, AddFandianTicketActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_fan_dian_order:
                    Intent intent2= new Intent(context, FandianOrderListActivity.class);
                    startActivity(intent2);
                    break;
            }
        }
    }
}
