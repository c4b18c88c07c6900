/*
 * Binds each video to a list row. getView reuses a recycled row when one is given, sets the title
 * in the light typeface, and passes the preview value and the row's image view to
 * DrawableHelper.fetchDrawableOnThread.
 */
package com.dalriro.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalriro.R;
import com.dalriro.helpers.DrawableHelper;
import com.dalriro.helpers.VideoHelper;

import java.util.List;

public class ListAdapter extends ArrayAdapter<VideoHelper> {

	private final Context mContext;
	private List<VideoHelper> mVideoList;
	private Typeface mLightTypeface;
	private DrawableHelper mDrawableHelper;

	public ListAdapter(Context context, List<VideoHelper> videos, Typeface lightTypeface) {
		super(context, R.layout.list_item, videos);
		mContext = context;
		mVideoList = videos;
		mLightTypeface = lightTypeface;
		mDrawableHelper = new DrawableHelper();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds its previous title, so the title is reset on every call.
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.list_item, parent, false);
		}
		TextView title = rowView.findViewById(R.id.list_item_title);
		title.setText(mVideoList.get(position).getTitle());
		title.setTypeface(mLightTypeface);
		ImageView preview = rowView.findViewById(R.id.list_item_preview);
		mDrawableHelper.fetchDrawableOnThread(mVideoList.get(position).getPreview(), preview);
		return rowView;
	}
	
	@Override
	public void clear() {
		mDrawableHelper.cancelLoading();
		mDrawableHelper = null;
		mVideoList = null;
		super.clear();
	}
}
