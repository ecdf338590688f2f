/*
 * Lets the user pick a carrier, type a waybill number and open WayBillFindResultActivity with both
 * values, while keeping a local SQLite history of past searches. The carrier comes back from
 * SelectFreightActivity through onActivityResult under request code 101, which fills code, name
 * and pic. The search click will not proceed until code is set. Each search inserts a row into the
 * history table, and onResume rebuilds textList from that table and posts a message to handler,
 * which shows or hides the list and the clear link. Clearing deletes the rows and detaches the
 * adapter.
 */
package cn.melvirio.haidaisi.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.SearchHistoryAdapter1;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.HistoryBean;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.RecordSQLiteOpenHelper1;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.MyImageView1_1;
import cn.melvirio.haidaisi.weight.NoScrollListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WayBillFindActivity extends HdBaseActivity implements View.OnClickListener {

	private EditText et_search;
	private MyImageView1_1 iv_select;
	private NoScrollListView listview;
	private TextView tv_clearsearchhistory;
	private ImageView iv_down;
	private String pic;
	/**
	 * code and name stay empty until the carrier chooser returns, and the search click tests code
	 * for emptiness, so no search starts before a carrier is picked.
	 */
	private String code= "";
	private String name= "";
	private SQLiteDatabase db;
	private RecordSQLiteOpenHelper1 helper = new RecordSQLiteOpenHelper1(this);
	/**
	 * Rows read back from the history table, shared by queryData and the item click listener; the
	 * listener looks rows up by list position, so this list must stay in the same order the
	 * adapter shows.
	 */
	private List<HistoryBean> textList = new ArrayList<HistoryBean>();
	private static final String TABLE_SONG_LIST = "history";
	
	private static final int NO_SHOW_DATA = 0;
	private static final int SHOW_DATA = 1;
	private static final int SHOW_GOOD_DATA = 2;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_way_bill_find);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("运单号查询");
	}

	@Override
	public void initViews() {
		et_search = (EditText) findViewById(R.id.et_search);
		iv_select = (MyImageView1_1) findViewById(R.id.iv_select);
		listview = (NoScrollListView) findViewById(R.id.listview);
		tv_clearsearchhistory = (TextView) findViewById(R.id.tv_clearsearchhistory);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		//发起搜索
		findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order, carrier first and then number; each failing check shows a
				// prompt and returns before anything is started or stored.
				if (TextUtils.isEmpty(code)) {
					ToastUtils.showToast(mActivity, "请选择快递");
					return;
				}
				if (TextUtils.isEmpty(AtyUtils.getText(et_search))) {
					ToastUtils.showToast(mActivity, "请输入运单号");
					return;
				}
				//跳转到详情页面
				Intent intent = new Intent(mActivity, WayBillFindResultActivity.class)
				.putExtra("number", AtyUtils.getText(et_search)).putExtra("code", code);
				startActivity(intent);
				//保存到历史记录
				insertData(code, AtyUtils.getText(et_search), name);
				
			}
		});
		
    	iv_select.setOnClickListener(this);
    	tv_clearsearchhistory.setOnClickListener(this);//点击清除历史记录
    	iv_down.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before reloading so that each return to this screen does not append the same
		// rows a second time.
		textList.clear();
		// On a first launch the table can be missing; it is then created empty and nothing is
		// queried, so the list keeps the visibility set in the layout until the next resume.
		if (tabbleIsExist("history")) {
			queryData();
		} else {
			db = helper.getReadableDatabase();
			db.execSQL("create table history(id integer primary key autoincrement,name varchar(200),code varchar(200),number varchar(200))");
		}

	}

	//判断表是否存在 
	public boolean tabbleIsExist(String tableName) {
		// Returns false for a null name, and also when the query throws, since the exception is
		// swallowed; it returns true only when sqlite_master counts at least one table with the
		// trimmed name.
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		try {
			Cursor cursor = helper.getReadableDatabase().rawQuery(
					"select count(*) as c from Sqlite_master  where type ='table' and name =?",
					new String[]{tableName.trim()});
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();

		} catch (Exception e) {
		}
		return result;
	}

	/***
	 * 查询数据返回listview
	 */
	private void queryData() {
		db = helper.getReadableDatabase();
		// No selection or ordering arguments are passed, so this reads every column of every row
		// in whatever order SQLite returns them.
		Cursor cursor = db.query(TABLE_SONG_LIST, null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			String nameStr = cursor.getString(cursor.getColumnIndex("name"));
			String codeStr = cursor.getString(cursor.getColumnIndex("code"));
			String numberStr = cursor.getString(cursor.getColumnIndex("number"));
			HistoryBean dataBeen = new HistoryBean();
			dataBeen.name = nameStr;
			dataBeen.code = codeStr;
			dataBeen.number = numberStr;
			textList.add(dataBeen);
		}
		cursor.close();
		// An empty result sends NO_SHOW_DATA to hide the list and clear link; otherwise SHOW_DATA
		// makes them visible.
		if (textList == null || textList.size() == 0) {
			handler.sendEmptyMessage(NO_SHOW_DATA);
		} else {
			handler.sendEmptyMessage(SHOW_DATA);
			//最新的记录显示在前面
			Collections.reverse(textList);
			SearchHistoryAdapter1 gallaryAdapter = new SearchHistoryAdapter1(
					this, textList);
			listview.setAdapter(gallaryAdapter);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					//跳转到详情页面
					Intent intent = new Intent(mActivity, WayBillFindResultActivity.class)
					.putExtra("number", textList.get(position).number).putExtra("code", textList.get(position).code);
					startActivity(intent);
				}
				
			});
		}
	}
	
	/**
	 * Maps message codes to visibility: NO_SHOW_DATA and SHOW_GOOD_DATA both hide the list and the
	 * clear link, and SHOW_DATA shows them.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 如果进来的是NO_SHOW_DATA，那么隐藏其中某些控件
			case NO_SHOW_DATA:
				listview.setVisibility(View.GONE);
				tv_clearsearchhistory.setVisibility(View.GONE);
				break;
			// 如果进来的是SHOW_DATA，那么显示其中某些控件
			case SHOW_DATA:
				listview.setVisibility(View.VISIBLE);
				tv_clearsearchhistory.setVisibility(View.VISIBLE);
				break;
			case SHOW_GOOD_DATA:
				listview.setVisibility(View.GONE);
				tv_clearsearchhistory.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_select://选择快递
		// The carrier image and the arrow open the same chooser, both with request code 101, which
		// is the code onActivityResult matches.
		case R.id.iv_down:
			startActivityForResult(new Intent(mActivity, SelectFreightActivity.class), 101);
			break;
		case R.id.tv_clearsearchhistory://清除搜索记录
			// Rows are deleted from the database first, then the search box is emptied and the
			// adapter removed so the screen no longer shows the cleared entries.
			deleteData();
			et_search.setText("");
			listview.setAdapter(null);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and a null intent, such as when the chooser closes without a result,
		// are ignored, so the previously chosen carrier stays in effect.
		if (requestCode == 101 && data != null) {
			pic = data.getStringExtra("pic");
			code = data.getStringExtra("code");
			name = data.getStringExtra("name");
			// pic is loaded as an image URI into the selector button, so the chosen carrier is
			// shown in place of the default image.
			ImageLoader.getInstance().displayImage(pic, iv_select);
		}
	}
	
	/**
	 * 查询数据
	 * @param name
	 * @return
	 */
	private boolean hasData(String name) {
		Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{name});
		if(cursor.moveToNext()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 删除数据
	 */
	private void deleteData() {
		db = helper.getWritableDatabase();
		db.execSQL("delete from history");
		db.close();
	}

	/***
	 * 插入数据
	 */
	private void  insertData(String code,String number,String name) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("code", code);
		values.put("number", number);
		// Passing "id" as the null-column hack only matters for empty values, and here three keys
		// are always put; the database is closed after each write, and later reads open it again
		// through the helper.
		db.insert(TABLE_SONG_LIST, "id", values);
		db.close();
	}
}
