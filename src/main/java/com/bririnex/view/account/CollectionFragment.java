/*
 * Shows the user's saved products in a load-more grid, built from a JSON string that
 * CollectionPreference keeps. onCreateView registers a receiver for two actions, reads the stored
 * string, finds the views and then builds the adapter from that string in setListener. When either
 * broadcast arrives, the receiver reads the store again and, if the text differs from what was
 * read at creation, parses it and hands the new list to the adapter. Reaching the end of the grid
 * calls loadMore, which passes paging on to the adapter.
 */
package com.bririnex.view.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bririnex.R;
import com.bririnex.adater.CollectionAdapter;
import com.bririnex.keeper.CollectionPreference;
import com.bririnex.lib.LoadMoreGridView;
import com.bririnex.model.Product;

import java.util.ArrayList;

public class CollectionFragment extends Fragment implements LoadMoreGridView.OnLoadMore{
	CollectionAdapter adapter;

	/**
	 * Raw JSON text of the saved products, read once in onCreateView; the receiver compares fresh
	 * reads against it.
	 */
	String collections;
	SwipeRefreshLayout swipeRefreshLayout;
	LoadMoreGridView gv_product;
	DataReceiver dataReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_my_collections, container, false);
		dataReceiver = new DataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.setFav");
		intentFilter.addAction("cn.com.delectFav");

		// Registered on the host activity while the view lives; onDestroyView unregisters it.
		getActivity().registerReceiver(dataReceiver, intentFilter);

		// Must be read before setListener, which parses this string to build the adapter.
		collections = CollectionPreference.read();

		// initView has to run first because setListener uses gv_product.
		initView(contextView);
		setListener();
		return contextView;
	}

	/**
	 * 控件监听
	 */
	private void setListener() {
		//加载更多数据
	    gv_product.setLoadMoreListen(this);
		// The anonymous TypeReference subclass keeps the generic type, so fastjson builds Product
		// objects rather than plain maps.
		ArrayList<Product> items = JSON.parseObject(collections,  new TypeReference<ArrayList<Product>>() {});
		adapter = new CollectionAdapter(getActivity(), gv_product, items);
		gv_product.setAdapter(adapter);
		// The footer starts hidden and appears only while more data is loading.
		gv_product.setFooterGone();
	}

	/**
	 * 初始化控件
	 */
	private void initView(View contextView) {
		gv_product = (LoadMoreGridView) contextView.findViewById(R.id.gv_product);
		swipeRefreshLayout = (SwipeRefreshLayout) contextView.findViewById(R.id.swipeRefreshLayout);
	}

	// 广播接收者
	private class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception here, such as a parse failure or a null stored string, is swallowed so
			// the receiver never throws.
			try {
				String new_collections = CollectionPreference.read();
				// Equal text means nothing changed, so the grid is left alone.
				if(!collections.equals(new_collections)) {
					ArrayList<Product> items = JSON.parseObject(new_collections,  new TypeReference<ArrayList<Product>>() {});
					adapter.setRefresh(items);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(dataReceiver);
	}

	@Override
	//加载更多的数据
	public void loadMore() {
		adapter.getMoreDate();
	}
}
