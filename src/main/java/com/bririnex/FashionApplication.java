/*
 * Keeps the running Application in a static field for getInstance, then runs Config.init and sets
 * up the shared ImageLoader with its default configuration when the process starts.
 */
package com.bririnex;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FashionApplication extends Application {
	private static FashionApplication sInstance;

	public static FashionApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		Config.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
