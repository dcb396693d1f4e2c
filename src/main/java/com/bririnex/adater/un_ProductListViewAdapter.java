/*
 * Shows search results in a list that loads more on demand, with a price, a computed commission
 * and a picture on each row. getSearch stores the query, turns on the spinner and calls getDate,
 * which fetches the first page with no page parameter and replaces the list. getMore adds "&p="
 * and the page counter and appends what comes back. A tap opens the item's detail page through the
 * Alibaba SDK's ItemService. A long press stores the row's open_iid in a field and calls collect,
 * which posts it with the saved session id as a cookie. The fields search, page, mItems and
 * open_iid carry state between these calls.
 */
package com.bririnex.adater;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bririnex.R;
import com.bririnex.keeper.UserPreference;
import com.bririnex.lib.LoadMoreListView;
import com.bririnex.model.Product;
import com.bririnex.utils.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class un_ProductListViewAdapter extends BaseAdapter {
	Activity mContext;
	ArrayList<Product> mItems = new ArrayList<Product>();
	private LayoutInflater minflater;
	AQuery mAQuery;// 网络请求

	/**
	 * The current query; it is empty until getSearch sets it, and both getDate and getMore read
	 * it.
	 */
	String search = "";
	String searchUrl = ConfigUtils.search_url;
	LoadMoreListView mlistView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * The next page getMore will request. A successful first-page load sets it to 2, so the first
	 * getMore asks for p=2.
	 */
	int page = 1;
	/**
	 * Set by the long-press handler just before collect runs, because collect reads this field and
	 * takes no argument.
	 */
	String open_iid;
	String collectUrl = ConfigUtils.addCollect_url;

	public un_ProductListViewAdapter(Activity context, LoadMoreListView listView,
			SwipeRefreshLayout refreshLayout) {
		mContext = context;
		mAQuery = new AQuery(mContext);
		minflater = LayoutInflater.from(mContext);
		mlistView = listView;
		mSwipeRefreshLayout = refreshLayout;
	}

	public void getDate() {
		String searchString = searchUrl + search;
		// Unlike the theme endpoint, this response body is parsed directly as a JSON array of
		// products.
		mAQuery.ajax(searchString, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String result, AjaxStatus status) {
				if (status.getCode() != 200) {
					Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
					mSwipeRefreshLayout.setRefreshing(false);
					mlistView.onLoadComplete();
				} else {
					// The page is reset only on success, so after a failed search the counter
					// keeps its old value.
					page = 2;
					mItems.clear();// 清空数据
					ArrayList<Product> data = JSON.parseObject(result,
							new TypeReference<ArrayList<Product>>() {
							});
					mItems.addAll(data);
					notifyDataSetChanged();
					mlistView.onLoadComplete();
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	public void getSearch(String search) {
		this.search = search;
		mSwipeRefreshLayout.setRefreshing(true);
		getDate();
	}

	public void getMore() {
		// For example, with search "shoes" and page 3 the URL is searchUrl + "shoes&p=3".
		String searchString = searchUrl + search + "&p=" + page;
		mAQuery.ajax(searchString, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String result, AjaxStatus status) {
				if (status.getCode() != 200) {
					Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
					mSwipeRefreshLayout.setRefreshing(false);
					mlistView.onLoadComplete();
				} else {
					// The counter moves forward only on success, so after a failure the next
					// getMore asks for the same page again.
					page = page + 1;
					ArrayList<Product> data = JSON.parseObject(result,
							new TypeReference<ArrayList<Product>>() {
							});
					// New results are appended without clearing and without checking for
					// duplicates.
					mItems.addAll(data);
					notifyDataSetChanged();
					mlistView.onLoadComplete();
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = minflater.inflate(R.layout.item_search_list, null);
			holder.tv_product_title = (TextView) convertView
					.findViewById(R.id.tv_product_title);
			holder.tv_product_price = (TextView) convertView
					.findViewById(R.id.tv_product_price);
			holder.tv_product_commission = (TextView) convertView
					.findViewById(R.id.tv_product_commission);
			holder.iv_product_pic = (ImageView) convertView
					.findViewById(R.id.iv_product_pic);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Product item = getItem(position);

		holder.tv_product_title.setText(item.title);
		holder.tv_product_price.setText("价格：" + item.promotion_price);
		// Rates are scaled by 100 and the percentage by another 100: with a price of 50.0 and a
		// commission_rate of 550, the commission is 50*550/10000 = 2.75 and the rate is 5.5, shown
		// as "返：2.75(5.5%)".
		float commission = item.promotion_price * item.commission_rate / 10000.0f;
		float rate = item.commission_rate / 100.0f;
		holder.tv_product_commission.setText("返：" + commission + "("
				+ rate + "%)");
		// 使用imageloader
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565) // 图片格式，默认为ARGB_8888
				.showImageOnLoading(R.color.white)// 默认显示的图
				.showImageForEmptyUri(R.drawable.logo)// uri为空显示的图
				.showImageOnFail(R.drawable.logo)// 下载失败显示的图
				.cacheInMemory(true)// 打开内存缓存
				.cacheOnDisc(true)// 打开sdcard缓存
				.build();
		ImageLoader.getInstance().displayImage(item.small_pic_url,
				holder.iv_product_pic, options);

		/** 此方法是跳转到手机淘宝客详情页面 */
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the taoke detail page for this row's open_iid. SDK failures are only
				// logged, and a successful payment is ignored.
				ItemService itemService = AlibabaSDK
						.getService(ItemService.class);
				// 构建淘客信息对象
				TaokeParams taokeParams = new TaokeParams();
				taokeParams.pid = "YOUR_TAOKE_PID";
				itemService.showTaokeItemDetailByOpenItemId(mContext,
						new TradeProcessCallback() {

							@Override
							public void onFailure(int code, String msg) {
								Log.e("dev_er", "err.." + msg);
							}

							@Override
							public void onPaySuccess(TradeResult tradeResult) {
								// 不处理
							}
						}, null, getItem(position).open_iid,
						2, null,
						taokeParams);
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The item is read by position at press time and saved to the field that collect
				// reads.
				open_iid = getItem(position).open_iid;
				collect();
				// Returning true consumes the long press, so the tap that ends it opens no item.
				return true;
			}
		});
		return convertView;
	}

	class Holder {
		private ImageView iv_product_pic;
		private TextView tv_product_title;
		private TextView tv_product_price;
		private TextView tv_product_commission;
	}

	/**
	 * Sends open_iid in the params map to the favorites endpoint and shows the server's reply as a
	 * toast.
	 */
	private void collect() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("open_iid", open_iid);
		// The session id comes from the stored user and is attached below as the "connect.sid"
		// cookie.
		String connect_sid = UserPreference.readUser().connect_sid;

		mAQuery.ajax(collectUrl, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (status.getCode() != 200) {
							Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT)
									.show();
						} else {
							try {
								json.getBoolean("err");
								// The server's "message" becomes the toast. If the key is missing,
								// a JSONException is printed and no toast appears.
								String message = json.getString("message");
								Log.e("dev_er", json.toString());
								Toast.makeText(mContext, message,
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
				}.cookie("connect.sid", "" + connect_sid));
	}
	
}
