package com.gs.apps.feedcenter.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Pages through the image urls of the IMAGE_LIST extra, starting at the POSITION extra.
 */
public class PhotoDetailActivity extends BaseActivity {

	ArrayList<String> imageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageList = getIntent().getStringArrayListExtra("IMAGE_LIST");

		ViewPager pager = new ViewPager(this);
		setContentView(pager);
		pager.setAdapter(new PhotoPagerAdapter(this));
		pager.setCurrentItem(getIntent().getIntExtra("POSITION", 0));
	}
}
