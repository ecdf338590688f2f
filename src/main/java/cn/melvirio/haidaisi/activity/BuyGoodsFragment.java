/*
 * A fragment that inflates the order layout and keeps the state and category id given to its
 * constructor; its view setup, data, click and paging methods have empty bodies.
 */
package cn.melvirio.haidaisi.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseFragment;

/**
 * 采购订单
 */
@SuppressLint("ValidFragment")
public class BuyGoodsFragment extends HdBaseFragment implements View.OnClickListener {


    private int state;
    private String cateid;

    public BuyGoodsFragment(int state, String cateid) {
        this.state = state;
        this.cateid = cateid;
    }

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_order, null);
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    //上拉拉加载
    protected void loadmore() {
    }

    //下拉刷新
    public void refreshdata() {
    }
}
