/*
 * Shows the user's messages under two tabs on one screen: a pull-to-refresh list filled ten items
 * at a time from the paged message endpoint, and a plain list filled in one request from the
 * second endpoint. Tapping either title swaps which list and which underline are visible. Both
 * loaders share the pageIndex field. Their callbacks write into the lists the adapters were built
 * on, so initData creates both adapters before starting both loads. Rows in either list open the
 * detail screen by message ID, and rows in the second list can be deleted after a confirmation
 * dialog, which then reloads that list.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.SysMessageAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.SysMessage;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends HdBaseActivity {
    /**
     * Page number sent to both endpoints. It starts at 1, goes up with each pull-up load, is reset
     * to 1 by pull-down refresh, and steps back after a failed paged request so the same page is
     * asked for again.
     */
    private int pageIndex = 1;
    private PullToRefreshListView listview;
    private ListView listviews;
    private MyAdapter myAdapter;
    private SysMessageAdapter adapter;
    /**
     * Backing list of the paged tab. SysMessageAdapter is built on this same instance and each
     * page is appended to it, so refresh clears it rather than replacing it.
     */
    private List<SysMessage> sysMessageList = new ArrayList<>();
    /**
     * Backing list of the second tab, shared by reference with MyAdapter. getMessageDataUser
     * clears it before each load, so every load replaces the contents.
     */
    private List<SysMessage> sysMessageLists = new ArrayList<>();
    private View line_1,line_2;
    private TextView tv1,tv2;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_message);
        ((TextView) findViewById(R.id.title)).setText("我的消息");
        line_1 = findViewById(R.id.line_1);
        line_2 = findViewById(R.id.line_2);
         tv1 = (TextView) findViewById(R.id.tv_1);
         tv2 = (TextView) findViewById(R.id.tv_2);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listviews = (ListView) findViewById(R.id.listviews);


        // Selects the first tab: its title takes the theme colour, its underline shows, and the
        // pull-to-refresh list replaces the plain list. The second listener is the mirror image.
        // Switching tabs sends no request.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color));
                tv2.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                listview.setVisibility(View.VISIBLE);
                listviews.setVisibility(View.GONE);
                line_2.setVisibility(View.INVISIBLE);
                line_1.setVisibility(View.VISIBLE);
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv2.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color));
                tv1.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                listview.setVisibility(View.GONE);
                listviews.setVisibility(View.VISIBLE);
                line_2.setVisibility(View.VISIBLE);
                line_1.setVisibility(View.INVISIBLE);
            }
        });


    }

    @Override
    public void initViews() {
        // BOTH allows pulling at either end: pulling down restarts from page 1, and pulling up
        // asks for the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LoadData();
            }
        });
    }

    /**
     * Advances before requesting, so with pageIndex 2 a pull-up asks for page 3 and appends its
     * items. onError in getMessageData undoes the step if the request fails.
     */
    protected void LoadData() {
        pageIndex++;
        getMessageData();
    }

    /**
     * Empties the list and returns to page 1 before requesting, so page 1 is not appended after
     * stale items.
     */
    protected void refreshData() {
        sysMessageList.clear();
        pageIndex = 1;
        getMessageData();
    }

    /**
     * Loads the second tab in one request. It sends the current pageIndex with a page size of
     * 1000000 so one page covers the messages. On code 200 the parsed data array fills the freshly
     * cleared list. An empty or null response shows the network toast.
     */
    public void getMessageDataUser() {
        sysMessageLists.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", MyApplication.mID);
        map.put("pageindex", pageIndex + "");
        map.put("pagesize", "1000000");
        ShowDialog("数据加载中....");
        NetUtils.request(API.messagelist2, map, Bean.class, new ResultFilter() {
            @Override
            public String handle(String result) {
                L.i("tian" , result);
                dismissDialog();
                listview.onRefreshComplete();
                if (result != null && !result.equals("")) {
                    JSONObject resultObject = JSON.parseObject(result);
                    String code = resultObject.getString("code");
                    if (code.equals("200")) {
                        List<SysMessage> lists = JSON.parseArray(resultObject.getJSONArray("data").toJSONString(), SysMessage.class);
                        sysMessageLists.addAll(lists);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        if (sysMessageLists.size() == 0) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(mActivity, "已加载全部");
                        }
                    }
                } else {
                    ToastUtils.showToast(mActivity, "网络可能有问题！");
                }
                return null;
            }
        }, null);
    }
    /**
     * Requests one page of ten messages for the first tab. On code 200 the items are appended and
     * the whole list is passed to the adapter. A non-200 code is treated as the end of the data:
     * if nothing is loaded yet, the empty list still goes to the adapter; otherwise a toast says
     * everything is loaded.
     */
    private void getMessageData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", MyApplication.mID);
        map.put("pageindex", pageIndex + "");
        map.put("pagesize", "10");
        ShowDialog("数据加载中....");
        NetUtils.request(API.messagelist, map, Bean.class, new ResultFilter() {
            @Override
            public String handle(String result) {
                L.i("tian" , result);
                dismissDialog();
                listview.onRefreshComplete();
                if (result != null && !result.equals("")) {
                    JSONObject resultObject = JSON.parseObject(result);
                    String code = resultObject.getString("code");
                    // The code field is compared as a string. 200 means data holds a JSON array
                    // parsed into SysMessage objects.
                    if (code.equals("200")) {
                        List<SysMessage> lists = JSON.parseArray(resultObject.getJSONArray("data").toJSONString(), SysMessage.class);
                        sysMessageList.addAll(lists);
                        adapter.setData(sysMessageList);

                    } else {
                        if (sysMessageList.size() == 0) {
                            adapter.setData(sysMessageList);
                        } else {
                            ToastUtils.showToast(mActivity, "已加载全部");
                        }
                    }
                } else {
                    ToastUtils.showToast(mActivity, "网络可能有问题！");
                }
                return null;
            }
        }, new ResultListener<Bean>() {

            @Override
            public void onFilterError(String error) {
                listview.onRefreshComplete();
                dismissDialog();
            }

            @Override
            public void onSuccess(List<Bean> beans) {
                listview.onRefreshComplete();
                dismissDialog();
            }

            @Override
            public void onError(VolleyError error) {
                listview.onRefreshComplete();
                dismissDialog();
                // Only a transport failure steps the page back. If a pull-up to page 3 fails,
                // pageIndex returns to 2 and the next pull-up requests 3 again. Page 1 is never
                // lowered.
                if (pageIndex > 1) pageIndex--;
            }
        });
    }

    @Override
    public void initData() {
        // Both adapters are bound before refreshData and getMessageDataUser run, because the
        // response callbacks call these adapters directly.
        adapter = new SysMessageAdapter(mActivity, sysMessageList);
        listview.setAdapter(adapter);

        myAdapter = new MyAdapter(sysMessageLists);
        listviews.setAdapter(myAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its loading header as position 0, so tapped row
                // 1 is item 0 of sysMessageList. The plain list below uses position as it is.
                startActivity(new Intent(mActivity, MessageDetailActivity.class)
                        .putExtra("messageId", sysMessageList.get(position - 1).ID));
            }
        });

        listviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(mActivity, MessageDetailActivity.class)
                        .putExtra("messageId", sysMessageLists.get(position).ID));
            }
        });
        // The paged tab starts from page 1, so the second tab's request then also sends pageIndex
        // 1.
        refreshData();
        getMessageDataUser();
    }

    /**
     * Adapter for the second tab. It reads straight from the list passed in, so changes to
     * sysMessageLists show after notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {
        private List<SysMessage> List;

        public MyAdapter( List<SysMessage> list) {
            this.List = list;
        }

        @Override
        public int getCount() {
            return List.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through the ViewHolder kept in the view's tag, and inflates only
         * when no row is offered. The delete listener is set again on every bind, so a recycled
         * row deletes the message it now shows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_sysmessages, null);
                viewHolder.tv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);
                viewHolder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                viewHolder.tv_delete = (TextView) convertView
                        .findViewById(R.id.tv_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final SysMessage messageNotices = List.get(position);
            viewHolder.tv_title.setText(messageNotices.MsgCon);
            viewHolder.tv_time.setText(messageNotices.AddTime);
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showupdate1(messageNotices.ID);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView tv_title, tv_time,tv_delete;
        }
    }
    /**
     * Asks for confirmation before deleting the message with this ID. Cancel only closes the
     * dialog. OK closes it and posts the ID, together with the map API.getTokenMap builds from it,
     * to the delete endpoint. Any non-empty reply reloads the second tab, whatever its code. An
     * empty reply shows the network toast.
     */
    public void showupdate1(final String id) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_appupdate, null);
        final Dialog dialog = AtyUtils.showDilaog(mActivity, view, R.style.simpledialog, Gravity.CENTER);

        TextView contentView = (TextView) view.findViewById(R.id.message);
        contentView.setText("是否删除此消息?");
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("温馨提示");

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        };
        view.findViewById(R.id.cancel).setOnClickListener(listener);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Map<String, String> map = API.getTokenMap(id);
                map.put("id", id);
                L.i("tian" , id);
                NetUtils.request(API.messagelist2_delete, map, Bean.class, new ResultFilter() {
                    @Override
                    public String handle(String result) {
                        L.i("tian" , result);
                        dismissDialog();
                        listview.onRefreshComplete();
                        if (result != null && !result.equals("")) {
                            JSONObject resultObject = JSON.parseObject(result);
                            String code = resultObject.getString("code");
                            if (code.equals("200")) {
                                getMessageDataUser();
                            } else {
                                getMessageDataUser();
                            }
                        } else {
                            ToastUtils.showToast(mActivity, "网络可能有问题！");
                        }
                        return null;
                    }
                }, null);
            }
        });
        dialog.show();
    }
}
