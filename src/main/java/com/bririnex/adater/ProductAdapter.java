/*
 * Feeds a paged product grid from either a search URL or a main listing URL, marks each product's
 * favourite state from the stored collections string, and sends favourite taps to the server.
 * getDate appends one page to mItems per call and advances page only on a 200 reply. setRefresh
 * resets page to 1, so the next reply replaces the list. setIsFav runs on each new page and caches
 * the string it read in collections, which checkIsFav compares against to decide whether rows must
 * be rebound. A checkbox tap flips isFav first; collect then sends the change and either stores it
 * or flips it back.
 */
package com.bririnex.adater;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bririnex.R;
import com.bririnex.keeper.CollectionPreference;
import com.bririnex.lib.LoadMoreGridView;
import com.bririnex.model.Product;
import com.bririnex.service.ICallback;
import com.bririnex.service.TaokeService;
import com.bririnex.service.UserService;
import com.bririnex.utils.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {
	/**
	 * Backing list for the grid; it is cleared only when a page-1 reply arrives, and every other
	 * reply appends to it.
	 */
	ArrayList<Product> mItems = new ArrayList<Product>();
	Activity mContext;
	AQuery mAQuery;
	LoadMoreGridView gv_product;
	SwipeRefreshLayout mSwRefreshLayout;
	String searchUrl = ConfigUtils.search_url;
	String addCollect = ConfigUtils.addCollect_url;
	String deleCollectUrl = ConfigUtils.deteleCollect_url;
	String search;
	String mainUrl;
	
	/**
	 * Next page to request, starting at 1. It is incremented only after a successful reply, so a
	 * failed request retries the same page on the next getDate.
	 */
	int page = 1;
	UserService mUserService;
	private LayoutInflater minflater;
	/**
	 * Collections string as last read by setIsFav; checkIsFav compares a fresh read with it and
	 * skips rebinding when nothing changed.
	 */
	String collections;
	/**
	 * When true, getDate uses mainUrl and ignores the search text.
	 */
	boolean isMain = false;
	
	public ProductAdapter(Activity mContext,LoadMoreGridView gv_product,
			SwipeRefreshLayout mSwRefreshLayout,String search,boolean isMain,String mainUrl) {
		this.mContext = mContext;
		mAQuery = new AQuery(mContext);
		minflater = LayoutInflater.from(mContext);
		this.gv_product = gv_product;
		this.search = search;
		this.isMain = isMain;
		this.mainUrl = mainUrl;
		this.mSwRefreshLayout = mSwRefreshLayout;
		mUserService = new UserService(mContext);
	}

	public void getDate() {
		// Example: with page 2 the query ends in "&p=2"; the search text is appended as it is.
		String url = searchUrl + search+"&p="+page;
		if(isMain){
			url = mainUrl + "&p="+page;
		}
		mAQuery.ajax(url, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						// Any non-200 status stops both the pull-to-refresh spinner and the grid's
						// load-more state, so neither stays stuck, and leaves page and mItems
						// untouched.
						if(status.getCode()!=200){
							Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
							mSwRefreshLayout.setRefreshing(false);
							gv_product.onLoadComplete();
							return;
						}
						// The clear happens here rather than in setRefresh, so the old rows stay
						// visible until the new first page arrives.
						if (page == 1) {
							mItems.clear();
						}
						page++;
						ArrayList<Product> items = JSON.parseObject(result, new TypeReference<ArrayList<Product>>() {});
						// Favourite flags are set before the items join mItems, so the rows show
						// the right check state on their first draw.
						setIsFav(items);
						mItems.addAll(items);
						notifyDataSetChanged();
						mSwRefreshLayout.setRefreshing(false);
						gv_product.onLoadComplete();
					}

				});
	}
	
	// Marks each product as favourite if its quoted id appears in the stored collections.
	protected void setIsFav(ArrayList<Product> items) {
		collections = CollectionPreference.read();
		for (int i = 0; i < items.size(); i++) {
			Product product = items.get(i);
			product.isFav = false;
			// The match is a substring search for the id wrapped in double quotes, so id 12 does
			// not match inside "123"; an id absent from the string stays false.
			if(collections.indexOf("\"" + product.open_iid + "\"")>=0){
				product.isFav = true;
			}else{
				product.isFav = false;
			}
		}
	}
	
	public void checkIsFav(){
		String new_collections = CollectionPreference.read();
		// Only a changed string triggers a full pass over mItems and a redraw.
		if(!new_collections.equals(collections)){
			setIsFav(mItems);
			notifyDataSetChanged();
		}
	}

	public void setRefresh(String search) {
		this.search = search;
		// Page is reset before fetching so the reply clears the list and the next load-more asks
		// for page 2.
		page = 1;
		getDate();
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
		Holder holder = null;
		// Recycled rows keep their Holder in the view tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			holder = new Holder();
			convertView = minflater.inflate(R.layout.item_product_grid, null);
			holder.cb_collect = (CheckBox) convertView.findViewById(R.id.cb_collect);
			holder.tv_product_title = (TextView) convertView.findViewById(R.id.tv_main_product_title);
			holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
			holder.tv_product_sale = (TextView) convertView.findViewById(R.id.tv_product_sale);
			holder.iv_product_pic = (ImageView) convertView.findViewById(R.id.iv_product_pic);
			holder.tv_product_discount = (TextView) convertView.findViewById(R.id.tv_product_discount);
			holder.tv_product_score = (TextView) convertView.findViewById(R.id.tv_product_score);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Product product = getItem(position);
		holder.tv_product_title.setText(product.title);
		holder.tv_product_price.setText("¥" + product.promotion_price);
		holder.tv_product_sale.setText("销量 " + product.volume);
		// Divides by 100 as a float: a commission_rate of 550 shows as 5.5%.
		holder.tv_product_discount.setText("折 " + product.commission_rate / 100F + "%");
		holder.tv_product_score.setText("等级 " + product.seller_credit_score);
		// Set on every bind because a recycled row's box still holds the previous product's state.
		holder.cb_collect.setChecked(product.isFav);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.color.white)
				.showImageForEmptyUri(R.color.white).showImageOnFail(R.color.white).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(product.small_pic_url, holder.iv_product_pic, options);
		
		// Listeners are set again on each bind so that a recycled row acts on its current position
		// and product.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TaokeService taokeService = new TaokeService(mContext,getItem(position).open_iid);
				taokeService.goTaobao();
			}
		});
		final Holder holder1 = holder;
		holder1.cb_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The box is updated before collect is called, because collect reads isChecked to
				// choose between add and delete.
				product.isFav = !product.isFav;
				holder1.cb_collect.setChecked(product.isFav);
				collect(product,position,holder1.cb_collect);
			}
		});
		return convertView;
	}

	class Holder {
		private ImageView iv_product_pic;
		private TextView tv_product_title;
		private TextView tv_product_price;
		private TextView tv_product_sale;
		private TextView tv_product_discount;
		private TextView tv_product_score;
		private CheckBox cb_collect;
	}
	
	// Syncs the favourite state with the server; on failure the check state is reverted.
	private void collect(final Product product, int position,final CheckBox cb_collect){
		// Captured now, since the callback runs later and the box may have been rebound by then.
		final boolean isAdd = cb_collect.isChecked();
		mUserService.updateCollect(isAdd, product.open_iid, new ICallback<Boolean>() {
			@Override
			public void onSuccess(Boolean data) {
				// Stores a fresh Product holding only the listing fields, rather than the
				// adapter's own object.
				Product collections = new Product();
				collections.title = product.title;
				collections.pic_url = product.pic_url;
				collections.open_iid = product.open_iid;
				collections.price = product.price;
				collections.title = product.title;
				collections.volume = product.volume;
				collections.promotion_price = product.promotion_price;
				collections.small_pic_url =product.small_pic_url;
				collections.big_pic_url = product.big_pic_url;
				// The box's state at the tap decides add or delete, as it did for the request; the
				// box may show another product by the time the reply comes.
				if(isAdd){
					CollectionPreference.add(collections);
				}else{
					CollectionPreference.delect(collections);
				}
				// Sent only after the stored collections have changed, for both add and delete.
				Intent BroadcastIntent = new Intent("cn.com.setFav");
				mContext.sendBroadcast(BroadcastIntent);
			}

			@Override
			public void onError(int code, String ex) {
				Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
				// Flips back to the state before the tap; the rows are bound again, since the box
				// may show another product by now.
				product.isFav = !product.isFav;
				notifyDataSetChanged();
			}
		});
	}
	
}
