/*
 * Adapter for a staggered grid of collocations, loaded page by page as JSON from
 * HOST_URL/collocation. getDate fetches the page held in page and appends the parsed items,
 * clearing the list first when the page is 1. It then advances page and ends both the swipe
 * refresh and the grid's load-more state. setRefresh resets page to 1 before fetching. Each cell
 * shows the first small image, up to three product thumbnails and the title, and a tap opens
 * CollocationDetailActivity.
 */
package com.bririnex.adater;

import android.app.Activity;
import android.content.Context;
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
import com.bririnex.model.Collocation;
import com.bririnex.utils.ConfigUtils;
import com.bririnex.view.collocation.CollocationDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollocationsAdapter extends BaseAdapter {
    AQuery mAQuery;
    Context mContext;
    ArrayList<Collocation> mItems = new ArrayList<>();
    private LayoutInflater minflater;
    /**
     * The next page to request. It starts at 1, rises by one after each successful load, and is
     * reset to 1 by setRefresh.
     */
    int page = 1;
    StaggeredGridView mStaggeredGridView;
    SwipeRefreshLayout mSwRefreshLayout;
    /**
     * The page number is appended at the end of this URL, so page 3 ends the request with "&p=3".
     */
    String url = ConfigUtils.HOST_URL + "/collocation?t=json&c=20&p=";

    public CollocationsAdapter(Context context, StaggeredGridView gridView, SwipeRefreshLayout mswr) {
        this.mContext = context;
        this.mAQuery = new AQuery(context);
        this.minflater = LayoutInflater.from(context);
        this.mStaggeredGridView = gridView;
        this.mSwRefreshLayout = mswr;
    }

    public void getDate() {
        String collocation_url = this.url + this.page;
        this.mAQuery.ajax(collocation_url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String jsonData, AjaxStatus status) {
                // Any status other than 200 shows a toast and stops both loading indicators,
                // leaving page and the list untouched, so the next call asks for the same page
                // again.
                if (status.getCode() != 200) {
                    Toast.makeText(CollocationsAdapter.this.mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                    CollocationsAdapter.this.mSwRefreshLayout.setRefreshing(false);
                    CollocationsAdapter.this.mStaggeredGridView.onLoadComplete();
                } else {
                    // The list is cleared for page 1 only inside the success branch, so a failed
                    // refresh keeps the old items on screen.
                    if (CollocationsAdapter.this.page == 1) {
                        CollocationsAdapter.this.mItems.clear();
                    }
                    // For example, after page 1 loads, page becomes 2 and the next getDate
                    // requests "p=2".
                    CollocationsAdapter.this.page++;
                    // fastjson needs this anonymous TypeReference subclass to keep the
                    // ArrayList<Collocation> element type at runtime.
                    ArrayList<Collocation> temp_list = JSON.parseObject(jsonData, new TypeReference<ArrayList<Collocation>>() {
                    });
                    // Items are appended, so pages after the first accumulate below the earlier
                    // ones.
                    CollocationsAdapter.this.mItems.addAll(temp_list);
                    CollocationsAdapter.this.notifyDataSetChanged();
                    CollocationsAdapter.this.mSwRefreshLayout.setRefreshing(false);
                    CollocationsAdapter.this.mStaggeredGridView.onLoadComplete();
                }
            }
        });
    }

    /**
     * Resetting page to 1 makes the next successful response replace the list instead of appending
     * to it.
     */
    public void setRefresh() {
        this.page = 1;
        getDate();
    }

    @Override
    public int getCount() {
        return this.mItems.size();
    }

    @Override
    public Collocation getItem(final int position) {
        return this.mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The view is reused through its Holder, and every thumbnail's visibility is set again on each
     * bind, so a recycled cell never keeps state from a previous item.
     */
    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        Holder holder;
        final Collocation collocation;


        if (v == null) {
            holder = new Holder();
            v = this.minflater.inflate(R.layout.item_collocation, null);
            holder.iv_collocation_pic = (ImageView) v.findViewById(R.id.iv_collocation_pic);
            holder.iv_collocation_small1 = (ImageView) v.findViewById(R.id.iv_collocation_small1);
            holder.iv_collocation_small2 = (ImageView) v.findViewById(R.id.iv_collocation_small2);
            holder.iv_collocation_small3 = (ImageView) v.findViewById(R.id.iv_collocation_small3);
            holder.tv_collocation_title = (TextView) v.findViewById(R.id.tv_collocation_title);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
         collocation = getItem(position);
        DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.color.white).showImageForEmptyUri(R.color.white).showImageOnFail(R.color.white).cacheInMemory(true).cacheOnDisc(true).build();
        // Reads index 0 of smallImgUrls, which must therefore hold at least one entry.
        ImageLoader.getInstance().displayImage(collocation.smallImgUrls.get(0), holder.iv_collocation_pic, options);
        // recycled views may still have thumbnails hidden from a previous item
        holder.iv_collocation_small1.setVisibility(collocation.products.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // At most three thumbnails are shown. Three or more products fill all three slots, two
        // fill two and hide the third, one fills the first only, and none hides all three.
        if (collocation.products.size() >= 3) {
            holder.iv_collocation_small2.setVisibility(View.VISIBLE);
            holder.iv_collocation_small3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(collocation.products.get(0).small_pic_url, holder.iv_collocation_small1, options);
            ImageLoader.getInstance().displayImage(collocation.products.get(1).small_pic_url, holder.iv_collocation_small2, options);
            ImageLoader.getInstance().displayImage(collocation.products.get(2).small_pic_url, holder.iv_collocation_small3, options);
        } else if (collocation.products.size() == 2) {
            holder.iv_collocation_small2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(collocation.products.get(0).small_pic_url, holder.iv_collocation_small1, options);
            ImageLoader.getInstance().displayImage(collocation.products.get(1).small_pic_url, holder.iv_collocation_small2, options);
            // INVISIBLE keeps the slot's space, unlike GONE, so the cell layout stays the same
            // size.
            holder.iv_collocation_small3.setVisibility(View.INVISIBLE);
        } else if (collocation.products.size() == 1) {
            ImageLoader.getInstance().displayImage(collocation.products.get(0).small_pic_url, holder.iv_collocation_small1, options);
            holder.iv_collocation_small2.setVisibility(View.INVISIBLE);
            holder.iv_collocation_small3.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_collocation_small2.setVisibility(View.INVISIBLE);
            holder.iv_collocation_small3.setVisibility(View.INVISIBLE);
        }



        holder.tv_collocation_title.setText(collocation.title);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast works only when the adapter was built with an Activity, because the
                // constructor accepts any Context.
                CollocationDetailActivity.startActivity((Activity) CollocationsAdapter.this.mContext, collocation);
            }
        });
        return v;
    }

    /**
     * Caches the cell's child views so getView looks them up only when a new view is inflated.
     */
    class Holder {
        private ImageView iv_collocation_pic;
        private ImageView iv_collocation_small1;
        private ImageView iv_collocation_small2;
        private ImageView iv_collocation_small3;
        private TextView tv_collocation_title;
    }
}
