/*
 * Loads the product list of one theme from a remote JSON endpoint and shows it in a staggered
 * grid, where each cell has a picture, a sales count, a text and a price. The constructor starts
 * the first request at once, and setRefresh repeats the same request. The asynchronous callback
 * replaces the whole list and notifies the grid. On both success and failure it stops the
 * swipe-refresh spinner and ends the grid's load state. Tapping a cell passes that product's
 * open_iid to TaokeService.
 */
package com.bririnex.adater;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.etsy.android.grid.StaggeredGridView;
import com.bririnex.R;
import com.bririnex.model.Product;
import com.bririnex.service.TaokeService;
import com.bririnex.utils.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeDetailAdapter extends BaseAdapter {
	Activity mContext;
	ArrayList<Product> mItems = new ArrayList<Product>();
	private LayoutInflater minflater;
	/**
	 * The theme id is appended straight to this base, with no separator added, to form the request
	 * URL.
	 */
	String url = ConfigUtils.themeDetail_url;
	AQuery mAQuery;// 网络请求
	String themeId;// 专题id
	SwipeRefreshLayout mSwRefreshLayout;
	StaggeredGridView mStaggeredGridView;//表格组建

	public ThemeDetailAdapter(Activity context,StaggeredGridView staggeredGridView,SwipeRefreshLayout swRefreshLayout,String id) {
		mContext = context;
		mAQuery = new AQuery(mContext);
		minflater = LayoutInflater.from(mContext);
		mStaggeredGridView = staggeredGridView;
		mSwRefreshLayout =swRefreshLayout;
		themeId = id; 
		// The request starts here, so every field the callback reads (mSwRefreshLayout,
		// mStaggeredGridView, themeId) must already be set above this call.
		getDate();
	}	

	public void getDate() {
		String theme_detail_url = url + themeId;
		mAQuery.ajax(theme_detail_url, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// On a non-200 status the current items stay as they are; only the spinner
						// and load state are reset.
						if (status.getCode() != 200) {
							Toast.makeText(mContext, "网络出错！",
									Toast.LENGTH_SHORT).show();
							mSwRefreshLayout.setRefreshing(false);
							mStaggeredGridView.onLoadComplete();
						} else {
							// If the response has no "products" key, getString throws, the
							// exception is printed, and this empty array parses to an empty list,
							// which then clears the grid.
							String productData = "[]";
							try {
								productData = json.getString("products");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							ArrayList<Product> data = JSON
									.parseObject(
											productData,
											new TypeReference<ArrayList<Product>>() {
											});
							// Clear-then-add replaces the list rather than appending, so a refresh
							// that returns zero products empties the grid.
							mItems.clear();
							mItems.addAll(data);
							notifyDataSetChanged();
							mSwRefreshLayout.setRefreshing(false);
							mStaggeredGridView.onLoadComplete();
						}
					}
				});
	}

	public void setRefresh(){
		getDate();//请求数据
	}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Product getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position doubles as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled view already carries its Holder in its tag, so the layout is inflated and
			// its views looked up only once per view.
			if (convertView == null) {
				holder = new Holder();
				convertView = minflater.inflate(R.layout.item_theme_detail, null);
				holder.iv_theme_detail_pic = (ImageView) convertView
						.findViewById(R.id.iv_theme_detail_pic);
				holder.tv_theme_detail_sales = (TextView) convertView
						.findViewById(R.id.tv_theme_detail_sales);
				holder.tv_theme_detail_text = (TextView) convertView
						.findViewById(R.id.tv_theme_detail_text);
				holder.tv_theme_detail_price = (TextView) convertView
						.findViewById(R.id.tv_theme_detail_price);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Product item = getItem(position);
			
			// These options are rebuilt on every bind; white is shown while loading, for an empty
			// URL and on failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565) // 图片格式，默认为ARGB_8888
			.showImageOnLoading(R.color.white)// 默认显示的图
			.showImageForEmptyUri(R.color.white)// uri为空显示的图
			.showImageOnFail(R.color.white)// 下载失败显示的图
			.cacheInMemory(true)// 打开内存缓存
			.cacheOnDisc(true)// 打开sdcard缓存
			.build();
	ImageLoader.getInstance().displayImage(item.small_pic_url,
			holder.iv_theme_detail_pic, options);
	holder.tv_theme_detail_sales.setText("销量 " + item.volume);
	holder.tv_theme_detail_text.setText(item.tText);
	holder.tv_theme_detail_price.setText("￥" + item.price);
		
	// The listener is set again on each bind so that a recycled view opens the product at its
	// current position, not the one it showed before.
	convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TaokeService taokeService = new TaokeService(mContext, getItem(position).open_iid);
					taokeService.goTaobao();
				}
			});

			return convertView;

		}

	/**
	 * Caches the four child views of one cell so that later binds skip findViewById.
	 */
	class Holder {
		private ImageView iv_theme_detail_pic;
		private TextView tv_theme_detail_sales;
		private TextView tv_theme_detail_text;
		private TextView tv_theme_detail_price;
	}

}
