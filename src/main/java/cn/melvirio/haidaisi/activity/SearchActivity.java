/*
 * Runs the goods search screen: it keeps past search terms in a local SQLite "records" table,
 * shows them newest first in one grid, and shows hot keywords fetched from the server in a second
 * grid. A term that is typed, picked from either grid or passed in through the intent opens a
 * results activity, and searchType picks which one. onCreateThisActivity must read the extras
 * before initViews, because initViews reads searchType and serchname. onResume reloads the history
 * each time the screen returns, and a submitted search stores its term if new. The handler then
 * shows or hides the history grid and its clear button.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.HotSearchAdpter;
import cn.melvirio.haidaisi.adapter.SearchHistoryAdapter;
import cn.melvirio.haidaisi.bean.AboutUsBean;
import cn.melvirio.haidaisi.dialog.CustomerServiceDialog;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.RecordSQLiteOpenHelper;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.NoScrollGridView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

	private GridView gv_history_search;
	private EditText et_search;
	private TextView tv_connect;
	private TextView tv_clearsearchhistory;
	private NoScrollGridView gv_hot_search;
	/**
	 * The helper is built when the field is set up, but no database is opened until a method asks
	 * for one.
	 */
	private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(this);
	/**
	 * Shared by onResume, deleteData and insertData; the last two close it after use.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_SONG_LIST = "records";
	/**
	 * Backs the history adapter and its click positions, so it is cleared before each reload to
	 * keep positions matching the rows shown.
	 */
	private List<String> textList = new ArrayList<String>();
	private static final int NO_SHOW_DATA = 0;
	private static final int SHOW_DATA = 1;
	/**
	 * SHOW_GOOD_DATA hides the same views as NO_SHOW_DATA; none of the code here sends it.
	 */
	private static final int SHOW_GOOD_DATA = 2;
	/**
	 * 0 routes searches to SearchGoodsListActivity and 1 to SearchGoodsListActivity1; any other
	 * value opens nothing.
	 */
	private int searchType;
	private String serchname;
	private AboutUsBean.DataBean dataBean;
	private CustomerServiceDialog dialogKefu;
	private ImageView iv_kefu;
	
	/**
	 * Created on the main thread when the field is set up, so messages run later on that thread's
	 * looper. The visibility changes therefore land after queryData returns.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NO_SHOW_DATA:
				gv_history_search.setVisibility(View.GONE);
				tv_clearsearchhistory.setVisibility(View.GONE);
				break;
			case SHOW_DATA:
				gv_history_search.setVisibility(View.VISIBLE);
				tv_clearsearchhistory.setVisibility(View.VISIBLE);
				break;
			case SHOW_GOOD_DATA:
				gv_history_search.setVisibility(View.GONE);
				tv_clearsearchhistory.setVisibility(View.GONE);		
				break;
			}
		};
	};
	
	@Override
	public void onCreateThisActivity() {
		// Defaults to 0 when the caller sends no extra.
		searchType = getIntent().getIntExtra("searchType", 0);
		serchname = getIntent().getStringExtra("serchname");
		setContentView(R.layout.activity_search);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Without this, each resume would append the whole table again.
		textList.clear();
		if (tabbleIsExist(TABLE_SONG_LIST)) {
			queryData();
		}else {
			// When the table is missing it is created and the list stays empty; no message is
			// sent, so the visibility stays as the layout set it.
			db = helper.getReadableDatabase();
			String sql="create table records(id integer primary key autoincrement,name varchar(200))";
			db.execSQL(sql);
		}
	}
	
	/**
	 * 判断某张表是否存在
	 * @param tabName 表名
	 */
	public boolean tabbleIsExist(String tabName){
		// Counts sqlite_master rows of type table with the trimmed name. Any exception is
		// swallowed and reported as false.
		boolean result = false;
		if(tabName == null){
			return false;
		}
		try {
			SQLiteDatabase database = helper.getReadableDatabase();
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			Cursor cursor = database.rawQuery(sql, new String[]{tabName.trim()});
			if(cursor.moveToNext()){
			         int count = cursor.getInt(0);
			         if(count>0){
			                  result = true;
			         }

			}

			cursor.close();
		} catch (Exception e) {
		}

		return result;

     }

	@Override
	public void back(View view) {
		finish();
	}
	
	@SuppressWarnings("resource")
	private void queryData() {
		SQLiteDatabase database = helper.getReadableDatabase();
		// Reads every name with no ORDER BY.
		Cursor cursor = database.query("records", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String text = cursor.getString(cursor.getColumnIndex("name"));
			textList.add(text);
		}
		cursor.close();
		// textList is never null here, so only the empty check decides.
		if (textList==null || textList.size() == 0) {
			handler.sendEmptyMessage(NO_SHOW_DATA);
		}else {
			handler.sendEmptyMessage(SHOW_DATA);
			// Reversed so that, with rows returned in insertion order, the latest search comes
			// first.
			Collections.reverse(textList);
			SearchHistoryAdapter adapter = new SearchHistoryAdapter(this, textList);
			gv_history_search.setAdapter(adapter);
			setListViewHeightBasedOnChildren(gv_history_search);
			gv_history_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reuses the stored term as is; it is not inserted again.
					et_search.setText(textList.get(position));
					if (searchType == 0) {
						startActivity(new Intent(mActivity, SearchGoodsListActivity.class).putExtra("content", textList.get(position)));
					}else {
						if (searchType == 1) {
							startActivity(new Intent(mActivity, SearchGoodsListActivity1.class).putExtra("content", textList.get(position)));
						}
					}
				}
			});
		}
	}
	
	/**
	 * 动态设置GridView高度
	 * @param numColumns GridView显示列数
	 */
	public static void calGridViewWidthAndHeigh(int numColumns,
			GridView gridView) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int totalCount = listAdapter.getCount();
		// Counts one measured item per row, taken from the row's last item. Example: 5 items in 2
		// columns adds at i=2, 4 and 5, which gives three rows.
		for (int i = 0; i < totalCount;) {
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			i++;
			if (i % numColumns == 0) {
				totalHeight += listItem.getMeasuredHeight();
			}
			if (i == totalCount && i % numColumns != 0) {
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		// A fixed 40-pixel allowance is added on top of the row heights.
		totalHeight += 40;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}
	
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Steps by 3, so it assumes three columns. Example: 7 items measures indices 0, 3 and 6,
        // giving three row heights.
        for (int i = 0; i < listAdapter.getCount(); i = i + 3) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, gridView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计每行子项的高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        // Throws ClassCastException if the parent's params do not support margins.
        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
        mParams.setMargins(10, 10, 10, 10);
        gridView.setLayoutParams(params);
    }

	@Override
	public void initViews() {
		// Type 1 shows the text back button and the customer service icon, and hides the image
		// back button and tv_connect.
		this.findViewById(R.id.iv_back).setVisibility(searchType==1?View.GONE:View.VISIBLE);
		this.findViewById(R.id.tv_back).setVisibility(searchType==1?View.VISIBLE:View.GONE);
		iv_kefu = (ImageView) this.findViewById(R.id.iv_kefu);
		iv_kefu.setVisibility(searchType==1?View.VISIBLE:View.GONE);
		iv_kefu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Built on the first tap and reused afterwards.
				if (dialogKefu == null) {
					dialogKefu = new CustomerServiceDialog(mActivity);
				}
				dialogKefu.showDialog();
			}
		});
		gv_hot_search = (NoScrollGridView) this.findViewById(R.id.gv_hot_search);
		gv_history_search = (GridView) this.findViewById(R.id.gv_history_search);
		et_search = (EditText) this.findViewById(R.id.et_search);
		tv_connect = (TextView) this.findViewById(R.id.tv_connect);
		tv_connect.setVisibility(searchType==1?View.GONE:View.VISIBLE);
		tv_clearsearchhistory = (TextView) this.findViewById(R.id.tv_clearsearchhistory);
		tv_connect.setOnClickListener(this);
		tv_clearsearchhistory.setOnClickListener(this);
		// A preset term skips this screen: it opens the results and finishes at once, without
		// storing the term in history.
		if (!TextUtils.isEmpty(serchname)) {
			et_search.setText(serchname);
			if (searchType == 0) {
				startActivity(new Intent(mActivity, SearchGoodsListActivity.class).putExtra("content", serchname));
			}else {
				if (searchType == 1) {
					startActivity(new Intent(mActivity, SearchGoodsListActivity1.class).putExtra("content", serchname));
				}
			}
			this.finish();
		}
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			
		            public boolean onEditorAction(TextView v, int actionId,  
		                    KeyEvent event) {  
		                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
		                    
		                	String content=et_search.getText().toString();
		                	// Empty input only shows a toast; nothing is searched or stored.
		                	if(TextUtils.isEmpty(content)){
		                		ToastUtils.showToast(mActivity, "请输入搜索内容");
		                	}else{	                		
		                		if (searchType == 0) {
		                    	startActivity(new Intent(mActivity, SearchGoodsListActivity.class).putExtra("content", content));
		                    	}else {
		                    		if (searchType == 1) {
		                    			startActivity(new Intent(mActivity, SearchGoodsListActivity1.class).putExtra("content", content));
		                    		}
		                    	}
		                    	
		                    	// The search is started first; then a term not already stored is
		                    	// inserted and the grid is rebuilt from the table so it shows at
		                    	// the top.
		                    	if (!hasData(content)) {
		                    		insertData(content);
		                    		textList.clear();
		                    		queryData();
		                    	}
		                	}
		                	
		                    // Returning true consumes the search action; other IME actions fall
		                    // through as unhandled.
		                    return true;  
		                }  
		                      
		                return false;  
		            }
		
		}); 
	} 
	
	@Override
	public void initData() {
		getHotSearch();
	}
	
private void getHotSearch() {
		// Offline, the hot grid is never filled and setNetworkConnect is called instead.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			this.ShowDialog("正在获取平台信息，请稍后...");
			HashMap<String, String> map = new HashMap<String, String>();
			ZmNetUtils.request(new ZmStringRequest(API.aboutus, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String jsonString) {
					dismissDialog();
					AtyUtils.i("获取平台信息", jsonString);
					AboutUsBean bean = JSON.parseObject(jsonString, AboutUsBean.class);
					// Only code 200 with a non-empty data list counts as success, and only the
					// first element's keywords are used.
					if (bean != null && bean.code == 200 && bean.data != null && bean.data.size()>0) {
						dataBean = bean.data.get(0);
						initHotSearchList();
					} else {
						// A parsed but failed reply shows the server's message; if parsing yields
						// null, a generic message is shown.
						AtyUtils.showShort(mActivity, bean == null ? "获取平台信息失败，请稍后再试！" : bean.message, false);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.i("获取平台信息", error.toString());
					AtyUtils.showShort(mActivity, "获取平台信息失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	protected void initHotSearchList() {
		// Grid positions index straight into the KeyWords array.
		HotSearchAdpter adpter = new HotSearchAdpter(mActivity, dataBean.KeyWords);
		gv_hot_search.setAdapter(adpter);
		gv_hot_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (searchType == 0) {
					startActivity(new Intent(mActivity, SearchGoodsListActivity.class).putExtra("content",dataBean.KeyWords[position]));
				}else {
					if (searchType == 1) {
						startActivity(new Intent(mActivity, SearchGoodsListActivity1.class).putExtra("content",dataBean.KeyWords[position]));
					}
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clearsearchhistory:
			// Empties the table and detaches the adapter so the grid shows nothing. textList keeps
			// its old entries until the next onResume clears it.
			deleteData();
			et_search.setText("");
			gv_history_search.setAdapter(null);
			break;
		case R.id.tv_connect:
			startActivity(new Intent(mActivity, ContactServiceActivity.class));
			break;
		}
	}
	
	private boolean hasData(String text) {
        //从Sqlite数据库中查找是否存在该搜索记录
        SQLiteDatabase database = helper.getReadableDatabase();
        // Exact, case-sensitive match on name, so a term with different spacing is stored again.
        Cursor cursor = database.rawQuery("select id as _id,name from records where name =?", new String[]{text});
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }
	
	//删除数据
    private void deleteData() {
        db = helper.getWritableDatabase();//获取可写数据库
        String sql = "delete from records";//删除records表中数据的sql语句
        db.execSQL(sql);//执行该sql语句
        db.close();//关闭数据库
    }
    
    private void insertData(String text) {
        //向数据库中写入数据
        db = helper.getWritableDatabase();//获取可写数据库
        ContentValues values = new ContentValues();//创建ContentValues对象
        values.put("name", text);
        // The "id" null-column argument only matters for empty values; here name is always set.
        db.insert("records", "id", values);//使用insert（）方法向数据库写入数据
        db.close();//关闭数据库
    }
}
