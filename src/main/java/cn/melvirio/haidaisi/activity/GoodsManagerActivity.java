/*
 * Hosts a GoodsListFragment and drives it from a search box, a category picker and an add button
 * in the title bar. The add button opens AddGoodsActivity with request code 11, and a successful
 * result refreshes the fragment. The category label opens SelectCateActivity with code 12, and the
 * returned category filters the fragment. The fragment is created in initData, so the search and
 * result callbacks rely on it already existing.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.GoodsListFragment;
import cn.melvirio.haidaisi.utils.AtyUtils;

public class GoodsManagerActivity extends HdBaseActivity {
	private boolean isReturn;
	private EditText et_search;
	private TextView tv_category;
	private GoodsListFragment fragment;
	private ImageView title_right_imgopt;
	private String category_id = "";
	private String category_name;
	
	@Override
	public void onCreateThisActivity() {
		isReturn = getIntent().getBooleanExtra("isReturn", false);
		setContentView(R.layout.activity_goods_manager);
		title_right_imgopt = (ImageView) findViewById(R.id.title_right_imgopt);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("商品管理");
		title_right_imgopt.setVisibility(View.VISIBLE);
		title_right_imgopt.setImageResource(R.drawable.ic_add);
		title_right_imgopt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				title_right_imgopt();
			}
		});
	}
	
	public void title_right_imgopt(){
		// Request code 11 is matched in onActivityResult; only RESULT_OK triggers
		// fragment.onRefresh.
		startActivityForResult(new Intent(mActivity, AddGoodsActivity.class).putExtra("type", 1), 11);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == RESULT_OK) {
			fragment.onRefresh();
		}
		if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
			category_id = data.getStringExtra("category_id");
			category_name = data.getStringExtra("category_name");
			// A returned name of "全部" shows the generic "分类" label instead, while its id is still
			// used as the filter.
			tv_category.setText(TextUtils.equals(category_name, "全部")?"分类":category_name);
			fragment.refreshByCategory(category_id);
		}
	}

	@Override
	public void initViews() {
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action on et_search is handled: it hides the keyboard and
				// searches by the typed text. Other actions return false and are left to default
				// handling.
				if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftKeyboard();
					fragment.refreshByKey(AtyUtils.getText(et_search));
					return true;
				}
				return false;
			}
		});
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_category.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the current category_id to the picker, and request code 12 routes the
				// reply to onActivityResult.
				startActivityForResult(new Intent(mActivity, SelectCateActivity.class)
						.putExtra("isChoose", true)
						.putExtra("category_id", category_id), 12);
			}
		});
	}

	@Override
	public void initData() {
		// isReturn comes from the launching intent and is passed straight to the fragment.
		fragment = new GoodsListFragment(isReturn);
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment, fragment).commit();
	}
}
