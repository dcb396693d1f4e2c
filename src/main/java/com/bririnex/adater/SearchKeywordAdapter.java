/*
 * Shows, in one ListView, either keyword suggestions fetched for the current query text or a
 * history list parsed from JSON. getSearch stores the query and calls getDate, whose reply
 * replaces mItems with maps holding "name", "hot" and "relevance". showHistory fills the same list
 * from a JSON string, and clearDate empties it. getView reads "hot" as a JSON array of up to three
 * tags and shows them in three slots. A tap on a row or a tag saves the row's map through
 * HistoryPreference and opens SearchGridViewActivity with the keyword, the chosen tag or an empty
 * one, and the row's relevance.
 */
package com.bririnex.adater;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bririnex.R;
import com.bririnex.keeper.HistoryPreference;
import com.bririnex.utils.ConfigUtils;
import com.bririnex.view.search.SearchGridViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeywordAdapter extends BaseAdapter {
	/**
	 * Each map has "name", plus "hot" and "relevance" as strings that are empty when the server
	 * sends null for them or leaves them out.
	 */
	List<HashMap<String,String>> mItems = new ArrayList<HashMap<String,String>>();
	Activity mContext;
	AQuery mAQuery;
	ListView mlistView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Query text appended to searchKwUrl. It starts empty, so a getDate before any getSearch
	 * requests the URL with nothing appended.
	 */
	String search = "";
	EditText et_search;
	String searchKwUrl = ConfigUtils.searchKw_url;
	
	private LayoutInflater minflater;
	public SearchKeywordAdapter(Activity mContext,ListView listView,
			 SwipeRefreshLayout mSwipeRefreshLayout,EditText et_search) {
		this.mContext = mContext;
		mAQuery = new AQuery(mContext);
		minflater = LayoutInflater.from(mContext);
		this.mlistView = listView;
		this.mSwipeRefreshLayout = mSwipeRefreshLayout;
		this.et_search = et_search;
	}
	
	public void getDate() {
		String url = searchKwUrl + search;
		mAQuery.ajax(url, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// On a non-200 status the old suggestions stay and only the refresh
						// spinner is stopped.
						if(status.getCode()!=200){
							Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
							mSwipeRefreshLayout.setRefreshing(false);
							return;
						}
						try {
							// A reply without a "message" array, or an entry without "name",
							// throws JSONException and the whole reply is dropped.
							JSONArray jsonArray = json.getJSONArray("message");
							List<HashMap<String,String>> items = new ArrayList<HashMap<String,String>>();
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String,String> hashMap = new HashMap<String, String>();
								hashMap.put("name", jsonArray.getJSONObject(i).getString("name"));
								
								// isNull is true both for a JSON null and for a missing key, so
								// both cases become "".
								if(jsonArray.getJSONObject(i).isNull("hot")){
									hashMap.put("hot", "");
								}else{
									hashMap.put("hot", jsonArray.getJSONObject(i).getString("hot"));
								}
								if(jsonArray.getJSONObject(i).isNull("relevance")){
									hashMap.put("relevance", "");
								}else{
									hashMap.put("relevance", jsonArray.getJSONObject(i).getString("relevance"));
								}
								items.add(hashMap);
							}
							// Items are built into a separate list first, so a parse error leaves the
							// shown suggestions as they were. Suggestions replace the list rather than
							// append, since each query stands on its own.
							mItems.clear();
							mItems.addAll(items);
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after success and after a parse error alike, so the spinner
						// always stops once the status was 200.
						mSwipeRefreshLayout.setRefreshing(false);
					}

				});
	}

	public void getSearch(String search) {
		this.search = search;
		getDate();
	}
	
	public void clearDate() {
		mItems.clear();
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public HashMap<String,String> getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = minflater.inflate(R.layout.item_search_keyword, null);
			holder.tv_search_keyword = (TextView) convertView.findViewById(R.id.tv_search_keyword);
			holder.tv_search_hot1 = (TextView) convertView.findViewById(R.id.tv_search_hot1);
			holder.tv_search_hot2 = (TextView) convertView.findViewById(R.id.tv_search_hot2);
			holder.tv_search_hot3 = (TextView) convertView.findViewById(R.id.tv_search_hot3);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// All slots are hidden first so a recycled row never shows tags left from its previous
		// item.
		holder.tv_search_keyword.setText(getItem(position).get("name"));
		holder.tv_search_hot3.setVisibility(View.INVISIBLE);
		holder.tv_search_hot2.setVisibility(View.INVISIBLE);
		holder.tv_search_hot1.setVisibility(View.INVISIBLE);
		// Hot tags fill the slots from the right (hot3) towards the left.
		try {
			// The "hot" string must itself be JSON array text; an empty string throws and leaves
			// all three slots hidden. Example: ["a","b"] puts b in hot3 and a in hot2, with hot1
			// hidden.
			JSONArray hot = new JSONArray(getItem(position).get("hot"));
			// Only lengths 1 to 3 are handled; an empty array, or one with four or more tags,
			// leaves every slot hidden.
			if (hot.length()==3){
				holder.tv_search_hot3.setText(hot.getString(2));
				holder.tv_search_hot2.setText(hot.getString(1));
				holder.tv_search_hot1.setText(hot.getString(0));
				holder.tv_search_hot3.setVisibility(View.VISIBLE);
				holder.tv_search_hot2.setVisibility(View.VISIBLE);
				holder.tv_search_hot1.setVisibility(View.VISIBLE);
			}else if(hot.length()==2){
				holder.tv_search_hot3.setText(hot.getString(1));
				holder.tv_search_hot2.setText(hot.getString(0));
				holder.tv_search_hot3.setVisibility(View.VISIBLE);
				holder.tv_search_hot2.setVisibility(View.VISIBLE);
				holder.tv_search_hot1.setVisibility(View.INVISIBLE);
			}else if(hot.length()==1){
				holder.tv_search_hot3.setText(hot.getString(0));
				holder.tv_search_hot3.setVisibility(View.VISIBLE);
				holder.tv_search_hot2.setVisibility(View.INVISIBLE);
				holder.tv_search_hot1.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final Holder holder1 = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("xkz_er", position+"----"+getCount());
				// The keyword is read back from the row's TextView, which getView set from the
				// item's "name".
				String keyWord = (String) holder1.tv_search_keyword.getText();
				// A row tap searches without a tag, so hot is passed as an empty string.
				String hot = "";
				// The whole map is kept, including hot and relevance, not just the keyword.
				HistoryPreference.keep(getItem(position));
				SearchGridViewActivity.startActivity(mContext, keyWord, hot,getItem(position).get("relevance"));
			}
		});
		// Each tag slot repeats the row action but passes its own visible text as the tag.
		holder.tv_search_hot1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String keyWord = (String) holder1.tv_search_keyword.getText();
				String hot = (String) holder1.tv_search_hot1.getText();
				HistoryPreference.keep(getItem(position));
				SearchGridViewActivity.startActivity(mContext, keyWord, hot,getItem(position).get("relevance"));
			}
		});
		holder.tv_search_hot2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String keyWord = (String) holder1.tv_search_keyword.getText();
				String hot = (String) holder1.tv_search_hot2.getText();
				HistoryPreference.keep(getItem(position));
				SearchGridViewActivity.startActivity(mContext, keyWord, hot,getItem(position).get("relevance"));
			}
		});
		holder.tv_search_hot3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String keyWord = (String) holder1.tv_search_keyword.getText();
				String hot = (String) holder1.tv_search_hot3.getText();
				HistoryPreference.keep(getItem(position));
				SearchGridViewActivity.startActivity(mContext, keyWord, hot,getItem(position).get("relevance"));
			}
		});
		return convertView;
	}

	class Holder {
		private TextView tv_search_keyword;
		private TextView tv_search_hot1;
		private TextView tv_search_hot2;
		private TextView tv_search_hot3;
	}
	
	public void showHistory(String history){
		// Expects a JSON array of string maps; the parsed list replaces the current suggestions
		// instead of being merged with them.
		ArrayList<HashMap<String, String>> items = JSON.parseObject(history, 
				new TypeReference<ArrayList<HashMap<String, String>>>() {});
		mItems.clear();
		mItems.addAll(items);
		notifyDataSetChanged();
	}

}
