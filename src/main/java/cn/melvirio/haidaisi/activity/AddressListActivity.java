/*
 * Hosts an AddressListFragment under a title bar with two address tabs, a search field and an add
 * button. index selects the tab: 1 highlights tv_address_to and 2 highlights tv_address_from, and
 * setAddressType keeps the colours, underlines and fragment in step. When isReturn is true, tab
 * taps are ignored, so the tab from the intent stays fixed. Search keywords and the add action are
 * forwarded to the fragment, and setShowAddress toggles the add button.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.fragment.AddressListFragment;
import cn.melvirio.haidaisi.utils.AtyUtils;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
	private ImageView title_right_imgopt;
	private TextView title;
	private TextView title_right_textopt;
	private TextView tv_address_from;
	private TextView tv_address_to;
	private View line_address_from;
	private View line_address_to;
	private EditText et_search;
	private TextView tv_add_address;
	private String keyword;
	/**
	 * Current tab, 1 or 2; it defaults to 1 when the intent has no "index" extra.
	 */
	private int index;
	/**
	 * When true, locks the tab chosen by the intent.
	 */
	private boolean isReturn;
	private AddressListFragment fragment;

	@Override
	public void onCreateThisActivity() {
		index = getIntent().getIntExtra("index", 1);
		isReturn = getIntent().getBooleanExtra("isReturn", false);
		setContentView(R.layout.activity_address_list);
	}

	@Override
	public void initViews() {
		title = (TextView) findViewById(R.id.title);
		title.setText("我的地址");
		title_right_textopt = (TextView) findViewById(R.id.title_right_textopt);
		title_right_textopt.setText("取消");
		title_right_imgopt = (ImageView) findViewById(R.id.title_right_imgopt);
		title_right_imgopt.setImageResource(R.drawable.search_address);
		title_right_imgopt.setVisibility(View.VISIBLE);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_address_to = (TextView) findViewById(R.id.tv_address_to);
		line_address_to = findViewById(R.id.line_address_to);
		tv_address_from = (TextView) findViewById(R.id.tv_address_from);
		tv_address_from = (TextView) findViewById(R.id.tv_address_from);
		line_address_from = findViewById(R.id.line_address_from);
		tv_add_address = (TextView) findViewById(R.id.tv_add_address);

		// Only the keyboard's search action triggers a query; other editor actions return false,
		// so the default handling still runs.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = AtyUtils.getText(et_search);
					if (fragment != null) fragment.refreshByKeyword(keyword);
					return true;
				}
				return false;
			}
		});

		title_right_textopt.setOnClickListener(this);
		title_right_imgopt.setOnClickListener(this);
		tv_address_to.setOnClickListener(this);
		tv_address_from.setOnClickListener(this);
		tv_add_address.setOnClickListener(this);
		// If the fragment has not been created yet, this only styles the tabs; initData passes
		// index to the fragment's constructor.
		setAddressType(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_imgopt:
			// The search icon swaps for the cancel text and the search field appears; the cancel
			// branch below reverses all three.
			title_right_imgopt.setVisibility(View.GONE);
			title_right_textopt.setVisibility(View.VISIBLE);
			et_search.setVisibility(View.VISIBLE);
			break;
		case R.id.title_right_textopt:
			title_right_imgopt.setVisibility(View.VISIBLE);
			title_right_textopt.setVisibility(View.GONE);
			et_search.setVisibility(View.GONE);
			break;
		case R.id.tv_address_to:
			if (!isReturn) {
				setAddressType(1);
			}
			break;
		case R.id.tv_address_from:
			if (!isReturn) {
				setAddressType(2);
			}
			break;
		case R.id.tv_add_address:
			if (fragment != null) fragment.addAddress();
			break;
		}
	}

	private void setAddressType(int index) {
		this.index = index;
		// Each tab is red only when index matches it; any value other than 1 or 2 leaves both tabs
		// grey with no underline.
		tv_address_to.setTextColor(ContextCompat.getColor(mActivity, index == 1 ? R.color.color_red2 : R.color.color_darker_grays));
		tv_address_from.setTextColor(ContextCompat.getColor(mActivity, index == 2 ? R.color.color_red2
				: R.color.color_darker_grays));
		line_address_to.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
		line_address_from.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
		if (fragment != null) fragment.refreshByIndex(index);
	}

	@Override
	public void initData() {
		fragment = new AddressListFragment(index, isReturn);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

	/**
	 * Passing true hides the add button and false shows it; the null check lets this run before
	 * initViews has found the view.
	 */
	public void setShowAddress(boolean isShow) {
		if (tv_add_address != null) tv_add_address.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}
}
