/*
 * Shows one Collocation passed in as a serializable extra: its title, a swipeable image carousel
 * with a circle indicator, and a flowing set of product tiles. The static startActivity packs the
 * extra and launches the screen for a result. onCreate reads the extra, then initView builds the
 * pager, where FramPagerAdapter creates a BigImgFragment for each pair of large and small URLs,
 * and fills the product tiles; setListener wires up the back button. Each carousel page loads its
 * small image first and requests the full image only after that succeeds. Tapping a tile opens the
 * product through TaokeService using its open_iid.
 */
package com.bririnex.view.collocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririnex.R;
import com.bririnex.lib.FlowLayout;
import com.bririnex.model.Collocation;
import com.bririnex.service.TaokeService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class CollocationDetailActivity extends FragmentActivity {
	ImageButton mBackImageView;
	TextView tv_title;
	ViewPager mViewPager;		
	CirclePageIndicator mIndicator;
	FramPagerAdapter mPagerAdapter;
	FlowLayout mFlowLayout;
	
	Collocation collocation;

	/**
	 * @param from 开启该activity的activity
	 * @param collocation 搭配信息
	 */
	public static void startActivity(Activity from, Collocation collocation) {
		Intent intent = new Intent(from, CollocationDetailActivity.class);
		intent.putExtra("collocation", collocation);
		// Started for a result with request code 0, so the caller's onActivityResult runs when
		// this screen finishes.
		from.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collocation_detail);
		// Must come before initView, which reads collocation's fields directly.
		collocation = (Collocation) getIntent().getSerializableExtra("collocation");
		initView();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBackImageView = (ImageButton) findViewById(R.id.btn_detail_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(collocation.title);		 
		mViewPager=(ViewPager) findViewById(R.id.coll_pager);		
		mIndicator=(CirclePageIndicator) findViewById(R.id.circle_indicator);
		// getItem reads both lists at the same position, so smallImgUrls must be at least as long
		// as imgUrls.
		mPagerAdapter=new FramPagerAdapter(getSupportFragmentManager(),
				collocation.imgUrls,collocation.smallImgUrls);
		mViewPager.setAdapter(mPagerAdapter);
		mIndicator.setViewPager(mViewPager);
		mFlowLayout = (FlowLayout) findViewById(R.id.collocat_products);
		initProductsView();
	}
	
	/**
	 * 加载关联商品的缩略图
	 */
	private void initProductsView() {
		DisplayImageOptions options;
		// RGB_565 uses 2 bytes per pixel instead of 4; white shows while loading, for an empty URI
		// and on failure, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.color.white)
				.showImageForEmptyUri(R.color.white)
				.showImageOnFail(R.color.white).cacheInMemory(true)
				.cacheOnDisc(true).build();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, used to size the tiles.
		int width = wm.getDefaultDisplay().getWidth();
		for(int i = 0;i<collocation.products.size();i++){
			// A final copy of i, so each click listener keeps its own index.
			final int position = i;
			View convertView = LayoutInflater.from(this).inflate(R.layout.imgview_collocation_detail, null);
			ImageView imgView = (ImageView) convertView.findViewById(R.id.pro_pic);
			
			TextView tv_sale = (TextView) convertView.findViewById(R.id.collocat_pro_sale);
			TextView tv_price = (TextView) convertView.findViewById(R.id.collocat_pro_price);
			tv_sale.setText(collocation.products.get(i).volume);
			// Prefixes the price with the fullwidth currency sign U+FFE5.
			tv_price.setText("\uffe5" + collocation.products.get(i).price);
			
			ViewGroup.LayoutParams lp = imgView.getLayoutParams();
			// Half the screen less 8 px, giving two tiles per row; a 1080 px screen gives 532.
			lp.width = width/2-8;
			imgView.setLayoutParams(lp);
			// The image, the tile and the title share one LayoutParams object, so a change to it
			// affects all three.
			convertView.setLayoutParams(lp);
			
			TextView tv_title = (TextView) convertView.findViewById(R.id.pro_title);
			tv_title.setLayoutParams(lp);
			tv_title.setVisibility(View.VISIBLE);
			
			ImageLoader.getInstance().displayImage(collocation.products.get(i).small_pic_url, imgView, options);
			tv_title.setText(collocation.products.get(i).title);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap creates a new TaokeService for the product at the captured
					// position.
					TaokeService taokeService = new TaokeService(CollocationDetailActivity.this,collocation.products.get(position).open_iid);
					taokeService.goTaobao();
				}
			});
			mFlowLayout.addView(convertView);
		}
	}

	/**
	 * 控件监听事件
	 */
	private void setListener() {
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 轮播图的Fragment
	 */
	public static class BigImgFragment extends Fragment{
		private View mView;		
		public String mImgUrl;
		public String mSmallUrl;
		
		/**
		 * Public no-argument constructor that the system uses when it recreates the fragment; the
		 * URLs then come from the saved arguments.
		 */
		public BigImgFragment() {
		}

		public BigImgFragment(String imgUrl, String smallImgUrl) {
			Bundle args = new Bundle();
			args.putString("imgUrl", imgUrl);
			args.putString("smallImgUrl", smallImgUrl);
			setArguments(args);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			// Read in onCreateView, not stored from the constructor, so they survive recreation.
			mImgUrl = getArguments().getString("imgUrl");
			mSmallUrl = getArguments().getString("smallImgUrl");
			mView = inflater.inflate(R.layout.item_big_img, container, false);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.color.white)
					.showImageForEmptyUri(R.color.white)
					.showImageOnFail(R.color.white).cacheInMemory(true)
					.cacheOnDisc(true).build();
			final ImageView imgView = (ImageView) mView.findViewById(R.id.image);
			// Only onLoadingComplete acts; if the small image fails, the white placeholder stays
			// and the full image is never requested.
			ImageLoader.getInstance().displayImage(mSmallUrl, imgView,
					options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Loads the full image with default options into the same view, replacing the
					// small one.
					ImageLoader.getInstance().displayImage(mImgUrl, imgView);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			return mView;
		}
	}
		
	class FramPagerAdapter extends FragmentPagerAdapter {
		List<String> imgList;
		List<String> smallList;
		public FramPagerAdapter(FragmentManager fm, List<String> imglist, List<String> smallList) {
			super(fm);
			this.imgList = imglist;
			this.smallList = smallList;
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it has no fragment for the position yet.
			String img = imgList.get(position);
			String smallImg = smallList.get(position);
			// The constructor keeps the URLs in the fragment's arguments, which the system saves
			// and hands back when it recreates the fragment.
			BigImgFragment fragment = new BigImgFragment(img,smallImg);
			return fragment;
		}

		@Override
		public int getCount() {
			// Returns the list size; an empty list gives no pages.
			return imgList.size() == 0 ? 0 : imgList.size();
		}
	}
}
