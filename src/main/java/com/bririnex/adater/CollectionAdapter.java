/*
 * Grid adapter for the user's collected products. Each cell shows the picture, the promotion price
 * and the sales volume, with its collect box ticked. Tapping the cell opens the item through
 * TaokeService by open_iid. Tapping the box calls UserService.updateCollect, then updates
 * CollectionPreference and sends a broadcast on success, or reverts the box on error. The whole
 * list is replaced by setRefresh, while getMoreDate only ends the grid's load-more state.
 */
package com.bririnex.adater;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bririnex.R;
import com.bririnex.keeper.CollectionPreference;
import com.bririnex.lib.LoadMoreGridView;
import com.bririnex.lib.LoadMoreListView;
import com.bririnex.model.Product;
import com.bririnex.service.ICallback;
import com.bririnex.service.TaokeService;
import com.bririnex.service.UserService;
import com.bririnex.utils.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
    Activity mContext;
    AQuery mAQuery;
    private LayoutInflater minflater;

    /**
     * The empty list here is replaced in the constructor by the caller's list object, which the
     * adapter then reads from.
     */
    ArrayList<Product> mItems = new ArrayList<>();
    int page = 1;
    String addCollect = ConfigUtils.addCollect_url;
    String deleCollectUrl =ConfigUtils.deteleCollect_url;
    LoadMoreGridView gv_product;
    LoadMoreListView mlistView;
    UserService mUserService;

    public CollectionAdapter(Activity activity, LoadMoreGridView gv_product, ArrayList<Product> list) {
        this.mContext = activity;
        this.mItems = list;
        this.mAQuery = new AQuery(activity);
        this.minflater = LayoutInflater.from(activity);
        this.gv_product = gv_product;
        mUserService = new UserService(activity);
    }

    public void getDate() {
    }

    public void getMoreDate() {
        // Nothing is fetched here. The call only tells the grid to leave its loading state.
        gv_product.onLoadComplete();
    }

    public void setRefresh(ArrayList<Product> list) {
        // The list reference is swapped, not copied, and then the grid redraws.
        this.mItems = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mItems.size();
    }

    @Override
    public Product getItem(int i) {
        return this.mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across refreshes.
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup arg2) {
        Holder holder;
        // A row view is inflated only when none is recycled, and the Holder in its tag avoids
        // repeated findViewById calls.
        if (v == null) {
            holder = new Holder();
            v = this.minflater.inflate(R.layout.item_product_grid, null);
            holder.cb_collect = (CheckBox) v.findViewById(R.id.cb_collect);
            holder.tv_product_price = (TextView) v.findViewById(R.id.tv_product_price);
            holder.tv_product_sale = (TextView) v.findViewById(R.id.tv_product_sale);
            holder.iv_product_pic = (ImageView) v.findViewById(R.id.iv_product_pic);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        final Product collection = getItem(position);
        // Every bind ticks the box without reading isFav.
        holder.cb_collect.setChecked(true);
        holder.tv_product_sale.setText("销量 " + collection.volume);
        holder.tv_product_price.setText("¥" + collection.promotion_price);
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888. White is shown while the
        // image loads, for an empty URL and on failure. The options are rebuilt for every row.
        DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.color.white).showImageForEmptyUri(R.color.white).showImageOnFail(R.color.white).cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(collection.small_pic_url, holder.iv_product_pic, options);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read again by position when the click happens, rather than through
                // the captured collection.
                new TaokeService(CollectionAdapter.this.mContext, CollectionAdapter.this.getItem(position).open_iid).goTaobao();
            }
        });
        // A final copy of the holder is needed so the anonymous listener can reach the checkbox.
        final Holder holder1 = holder;
        holder.cb_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The tap has already flipped the box; the flag follows it before the server
                // replies, and onError puts both back.
                collection.isFav = holder1.cb_collect.isChecked();
                holder1.cb_collect.setChecked(collection.isFav);
                CollectionAdapter.this.collect(collection, position, holder1.cb_collect);
            }
        });
        return v;
    }
    /*清除收藏接口*/
    private void collect(final Product collection,int position, final CheckBox cb_collect){
        // An unticked box asks the server to remove the collection for this open_iid, a ticked one
        // to save it again.
        final boolean isAdd = collection.isFav;
        mUserService.updateCollect(isAdd,collection.open_iid,new ICallback<Boolean>(){
            @Override
            public void onSuccess(Boolean result) {
                // After success local storage follows the server, and a broadcast tells other
                // screens.
                if (isAdd) {
                    CollectionPreference.add(collection);
                } else {
                    CollectionPreference.delect(collection);
                }
                Intent intent = new Intent("cn.com.delectFav");
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onError(int errorCode, String message) {
                // Undoes the early change. For example, unticking sets isFav to false; if the
                // request fails, isFav becomes true again and the box is re-ticked.
                collection.isFav = !collection.isFav;
                cb_collect.setChecked(collection.isFav);
            }
        });
    }

    /**
     * Caches the row's child views so getView looks them up only once per inflated view.
     */
    class Holder {
        private CheckBox cb_collect;
        private ImageView iv_product_pic;
        private TextView tv_product_price;
        private TextView tv_product_sale;
    }
}
