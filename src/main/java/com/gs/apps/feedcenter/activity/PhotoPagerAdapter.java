/*
 * Supplies the pages of PhotoDetailActivity's swipeable photo viewer, one zoomable PhotoView per
 * URL in activity.imageList. The list is read on each call, so getCount follows it. A page is
 * inflated and its image requested from the image cache when the pager asks for it. It is removed
 * from the container when the pager drops it. The page view itself is the key object returned to
 * the pager, which is why isViewFromObject is an identity check.
 */
package com.gs.apps.feedcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.util.ImageCacheManager;

import uk.co.senab.photoview.PhotoView;

class PhotoPagerAdapter extends PagerAdapter
{
	final PhotoDetailActivity activity;

	PhotoPagerAdapter(PhotoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		return createPhotoView(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return activity.imageList.size();
	}

	public View createPhotoView(ViewGroup container, int position)
	{
		Context context = container.getContext();
		// The container's context is cast to Activity, so the pager must sit in a view whose
		// context is an Activity.
		LayoutInflater inflater = ((Activity) context)
				.getLayoutInflater();
		// attachToRoot is false because the view is added to the container explicitly below.
		View itemView = inflater.inflate(R.layout.photo_detail_row, container,
				false);

		PhotoView photoView = (PhotoView) itemView
				.findViewById(R.id.photoDetailPhotoView);
		// Pinch zoom is capped at three times the fitted size.
		photoView.setMaxScale(3.0f);

		String imgUrl = activity.imageList.get(position);
		ImageCacheManager.getImageCache()
				.load(imgUrl).into(photoView);

		// The page fills the pager.
		container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// This same view is what destroyItem later removes and what isViewFromObject compares
		// against.
		return itemView;

	}
}
