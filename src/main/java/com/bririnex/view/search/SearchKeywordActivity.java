/*
 * Keyword entry screen: with an empty box it lists saved history from HistoryPreference under a
 * header, with a footer that clears it. As the user types, it asks SearchKeywordAdapter for
 * suggestions instead. The search label saves a non-empty term to history and opens
 * SearchGridViewActivity for a result. onActivityResult puts the returned keyword back into the
 * box, and the text watcher then requests suggestions again. The header and footer are added to
 * and removed from the list as history appears or is cleared, and history that reads as "[]"
 * counts as empty.
 */
package com.bririnex.view.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bririnex.R;
import com.bririnex.adater.SearchKeywordAdapter;
import com.bririnex.keeper.HistoryPreference;
import com.bririnex.lib.ClearEditText;

import java.util.HashMap;

public class SearchKeywordActivity extends Activity {

	private ListView lv_product;
	private SwipeRefreshLayout mSwRefreshLayout;
	private SearchKeywordAdapter mAdapter;
	private ClearEditText et_search;
	private TextView tv_search, footer_history, header_history;
	private TextView ib_back;

	/**
	 * Plain start from any Context, without waiting for a result.
	 */
	public static void startActivity(Context from) {
		Intent intent = new Intent(from, SearchKeywordActivity.class);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_keyword);
		initView();
		setListener();
	}

	private void setListener() {
		mSwRefreshLayout
				.setColorSchemeResources(R.color.bg_icon, R.color.btn_yellow,
						R.color.bg_icon, R.color.title_bar);
		mSwRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				String search = et_search.getText().toString();
				// With an empty box there is nothing to reload, so only the spinner is stopped.
				if (search.equals("") || search == null) {
					mSwRefreshLayout.setRefreshing(false);
				} else {
					mAdapter.getDate();
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// An empty box shows back, hides the search label and lists history. Text hides
				// the history decorations, empties the list and requests suggestions for that
				// text.
				if (et_search.getText().toString().equals("")) {
					ib_back.setVisibility(View.VISIBLE);
					tv_search.setVisibility(View.GONE);
					mSwRefreshLayout.setRefreshing(false);
					String history = HistoryPreference.read();
					mAdapter.showHistory(history);
					if (history.equals("[]")) {
						lv_product.removeHeaderView(header_history);
						lv_product.removeFooterView(footer_history);
					} else {
						lv_product.addHeaderView(header_history);
						lv_product.addFooterView(footer_history);
					}
				} else {
					// The header and footer come out before the list is cleared, so only
					// suggestion rows show.
					lv_product.removeHeaderView(header_history);
					lv_product.removeFooterView(footer_history);
					mAdapter.clearDate();
					ib_back.setVisibility(View.GONE);
					tv_search.setVisibility(View.VISIBLE);
					mSwRefreshLayout.setRefreshing(true);
					mAdapter.getSearch(et_search.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String search = et_search.getText().toString();
				// Only a non-empty term is saved, with empty relevance and hot fields; the grid
				// screen opens either way.
				if (!search.equals("")) {
					HashMap<String, String> new_search = new HashMap<String, String>();
					new_search.put("name", et_search.getText().toString());
					new_search.put("relevance", "");
					new_search.put("hot", "");
					HistoryPreference.keep(new_search);
				}
				// A space is appended to the term and no related terms are passed, so the grid
				// screen hides its term row.
				SearchGridViewActivity.startActivity(SearchKeywordActivity.this,
						search + " ", "", "");
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Removes the header and footer, then the stored history and the list rows.
		footer_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lv_product.removeHeaderView(header_history);
				lv_product.removeFooterView(footer_history);
				HistoryPreference.clear();
				mAdapter.clearDate();
			}
		});
	}

	private void initView() {
		ib_back = (TextView) findViewById(R.id.ib_back);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		mSwRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		lv_product = (ListView) findViewById(R.id.lv_product);
		// Besides the list and refresh layout, the adapter also gets the edit field.
		mAdapter = new SearchKeywordAdapter(SearchKeywordActivity.this,
				lv_product, mSwRefreshLayout, et_search);
		header_history = new TextView(this);
		header_history.setText("历史记录");
		header_history.setPadding(20, 20, 20, 20);
		footer_history = new TextView(this);
		footer_history.setText("清空历史记录");
		footer_history.setPadding(20, 20, 20, 20);
		footer_history.setGravity(Gravity.CENTER);

		// Both views are added before setAdapter and removed again below when history is empty;
		// the text watcher toggles them later.
		lv_product.addFooterView(footer_history);
		lv_product.addHeaderView(header_history);

		lv_product.setAdapter(mAdapter);
		String history = HistoryPreference.read();
		mAdapter.showHistory(history);
		if (history.equals("[]")) {
			lv_product.removeHeaderView(header_history);
			lv_product.removeFooterView(footer_history);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, which the grid screen's finish sets along with the keyWord
		// extra. Setting the text fires onTextChanged and a new suggestion request; then the
		// keyboard is toggled and the cursor moved to the end.
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras();
			et_search.setText(b.getString("keyWord"));
			et_search.requestFocus();
			InputMethodManager imm = (InputMethodManager) et_search
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			Editable etext = et_search.getText();
			Selection.setSelection(etext, etext.length());
			break;
		default:
			break;
		}
	}
}
