/*
 * Holds one category's label, its selected flag and its index in the list, and can travel between
 * screens inside an Intent as a Parcelable.
 */
package com.galberio.galberio.UI.screens.tab_places.categories;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceCategoryItem implements Parcelable {

	/**
	 * Index defaults to 0 until setPosition is called; CategoriesAdapter relies on it matching the
	 * list index.
	 */
	boolean selected = false;
	int position = 0;
	String label;

	public PlaceCategoryItem(boolean selected, String label) {
		this.selected = selected;
		this.label = label;
	}

	/**
	 * Returns this, so the call can be chained after the constructor.
	 */
	public PlaceCategoryItem setPosition(int position) {
		this.position = position;
		return this;
	}

	/********************
	 * Parcelable
	 *******************/

	PlaceCategoryItem(Parcel in) {
		// Reads in the order writeToParcel writes: flag, label, position; changing one order
		// without the other corrupts the item.
		selected = in.readByte() != 0;
		label = in.readString();
		position = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The boolean travels as a byte, 1 for true and 0 for false.
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeString(label);
		dest.writeInt(position);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<PlaceCategoryItem> CREATOR = new Parcelable.Creator<PlaceCategoryItem>() {
		@Override
		public PlaceCategoryItem createFromParcel(Parcel parcel) {
			return new PlaceCategoryItem(parcel);
		}

		@Override
		public PlaceCategoryItem[] newArray(int size) {
			return new PlaceCategoryItem[size];
		}
	};
}
