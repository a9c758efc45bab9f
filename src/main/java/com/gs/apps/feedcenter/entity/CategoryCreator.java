/*
 * Parcelable creator behind Category.CREATOR. createFromParcel rebuilds a Category through its
 * package-private Parcel constructor, and newArray returns a typed Category array of the requested
 * size.
 */
package com.gs.apps.feedcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

class CategoryCreator implements Parcelable.Creator
{
	public Category createFromParcel(Parcel in) 
	{
		return createCategory(in);
	}

	public Category createCategory(Parcel in)
	{
		return new Category(in);
	}
	
	public Object[] newArray(int size) 
	{
		return createCategoryArray(size);
	}
	
	public Category[] createCategoryArray(int size)
	{
		return new Category[size];
	}
}
