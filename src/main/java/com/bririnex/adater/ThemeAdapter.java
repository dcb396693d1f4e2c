/*
 * Feeds a paged staggered grid of themes, each shown with a main image, three small images, a
 * title and a row of tag chips. getDate requests url plus the page number, appends the reply's
 * "themes" array to mItems and advances page. setRefresh resets page to 1 so the next reply
 * replaces the list. getView binds one theme and builds its tag chips through AddViewTags, and a
 * tap opens ThemeDetailActivity for that theme.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.etsy.android.grid.StaggeredGridView;
import com.bririnex.R;
import com.bririnex.lib.FlowLayout;
import com.bririnex.model.ProductTheme;
import com.bririnex.utils.ConfigUtils;
import com.bririnex.view.theme.ThemeDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeAdapter extends BaseAdapter {
	ArrayList<ProductTheme> mItems = new ArrayList<ProductTheme>();
	Activity mContext;
	AQuery mAQuery;
	StaggeredGridView gv_product;
	SwipeRefreshLayout mSwRefreshLayout;
	/**
	 * Next page to request; it stays put on a failed request, so the next getDate retries the same
	 * page.
	 */
	int page = 1;
	String url = ConfigUtils.theme_url;
	
	private LayoutInflater minflater;
	public ThemeAdapter(Activity mContext,StaggeredGridView gv_product,
			SwipeRefreshLayout mSwRefreshLayout) {
		this.mContext = mContext;
		mAQuery = new AQuery(mContext);
		minflater = LayoutInflater.from(mContext);
		this.gv_product = gv_product;
		this.mSwRefreshLayout = mSwRefreshLayout;
	}

	public void getDate() {
		// The page number is appended straight to theme_url: page 3 turns the base into base +
		// "3".
		String theme_url = url + page;
		mAQuery.ajax(theme_url, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// A non-200 status stops both the spinner and the grid's load-more state
						// without touching page or mItems.
						if(status.getCode()!=200){
							Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
							mSwRefreshLayout.setRefreshing(false);
							gv_product.onLoadComplete();
							return;
						}
						if (page == 1) {
							mItems.clear();
						}
						page++;
						// If the reply lacks "themes", result stays "[]", so nothing is added but
						// page still advances.
						String result = "[]";
						try {
							 result = json.getString("themes");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ArrayList<ProductTheme> items = JSON.parseObject(result,
								new TypeReference<ArrayList<ProductTheme>>() {
								});
						mItems.addAll(items);
						notifyDataSetChanged();
						mSwRefreshLayout.setRefreshing(false);
						gv_product.onLoadComplete();
					}

				});
	}

	public void setRefresh() {
		page = 1;
		getDate();
	}


	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ProductTheme getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Adds one chip per tag, in list order, to the given layout. It never removes existing
	 * children, so callers clear the layout first.
	 */
	public void AddViewTags(List<String> tags,FlowLayout mFlowLayout){
		for (int i = 0; i < tags.size(); i++) {
			TextView mTextView = new TextView(mContext);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins and padding are raw pixel values, while setTextSize(12) is in scaled pixels.
			lParams.setMargins(16, 20, 16, 0);
			mTextView.setLayoutParams(lParams);
			mTextView.setBackgroundResource(R.drawable.theme_item_button_bg);
			mTextView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			mTextView.setText(tags.get(i));
			mTextView.setTextSize(12);
			mTextView.setPadding(24, 8, 24, 8);
			mFlowLayout.addView(mTextView);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = minflater.inflate(R.layout.item_theme, null);
			holder.iv_theme_pic = (ImageView) convertView.findViewById(R.id.iv_theme_pic);
			holder.iv_theme_small1 = (ImageView) convertView.findViewById(R.id.iv_theme_small1);
			holder.iv_theme_small2 = (ImageView) convertView.findViewById(R.id.iv_theme_small2);
			holder.iv_theme_small3 = (ImageView) convertView.findViewById(R.id.iv_theme_small3);
			holder.tv_theme_title = (TextView) convertView.findViewById(R.id.tv_theme_title);
			holder.mFlowLayout = (FlowLayout) convertView
					.findViewById(R.id.tags);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A recycled row still holds the previous theme's chips; clearing here keeps AddViewTags
		// from piling new chips onto them.
		holder.mFlowLayout.removeAllViews();
		final ProductTheme productTheme = getItem(position);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.color.white)
		.showImageForEmptyUri(R.color.white).showImageOnFail(R.color.white).cacheInMemory(true)
		.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(productTheme.imgUrl, holder.iv_theme_pic,options);
		// Each theme must have at least three smallList entries; with fewer, get throws
		// IndexOutOfBoundsException during binding.
		ImageLoader.getInstance().displayImage(productTheme.smallList.get(0).imgUrl, holder.iv_theme_small1,options);
		ImageLoader.getInstance().displayImage(productTheme.smallList.get(1).imgUrl, holder.iv_theme_small2,options);
		ImageLoader.getInstance().displayImage(productTheme.smallList.get(2).imgUrl, holder.iv_theme_small3,options);
		holder.tv_theme_title.setText(productTheme.title);
		AddViewTags(productTheme.tags,holder.mFlowLayout);
		// The listener captures the theme bound now, so a recycled row opens its current theme.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ThemeDetailActivity.startActivity(mContext, productTheme);
			}
		});
		return convertView;
	}

	class Holder {
		private ImageView iv_theme_pic;
		private ImageView iv_theme_small1;
		private ImageView iv_theme_small2;
		private ImageView iv_theme_small3;
		private TextView tv_theme_title;
		private FlowLayout mFlowLayout;
	}

}
