/*
 * Supplies setting labels to a list view and fills a second column for two of them: the
 * display-ratio label gets the current ratio string, and the codec label gets a codec name from
 * the stored number. The setters change those values and call notifyDataSetChanged so visible rows
 * redraw.
 */
package com.lorranex.cloudgame.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranex.cloudgame.R;

public class ListDialogAdapter extends BaseAdapter {
	private String[] mData;
	private Context mContext;
	private String mDisplayRatio;
	private int videoCodec;

	public ListDialogAdapter(Context context, String[] strings,String displayRatio,int videoCodec) {
		mContext=context;
		mData=strings;
		mDisplayRatio=displayRatio;
		this.videoCodec=videoCodec;
		
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused.
		View inflate = View.inflate(mContext, R.layout.layout_listdialog_item, null);
		TextView item1_tv= (TextView) inflate.findViewById(R.id.item1_tv);
		TextView item2_tv= (TextView) inflate.findViewById(R.id.item2_tv);

		String str=mData[position];
		// Labels are matched by exact text, so the value column fills only when the label equals
		// the resource string or literal exactly.
		if (str.equals(mContext.getString(R.string.display_ratio))) {
			item1_tv.setText(str);
			item2_tv.setText(mDisplayRatio);
		} else if (str.equals("编码方式:")) {
			item1_tv.setText(str);
			// 18 shows "h264"; any other number, 0 included, shows "h265".
			item2_tv.setText(videoCodec==18?"h264":"h265");
		} else {
			// Other labels leave item2_tv with the layout's default text.
			item1_tv.setText(str);
		}
		
		return inflate;
	}

	public String getmDisplayRatio() {
		return mDisplayRatio;
	}
	public void setmDisplayRatio(String mDisplayRatio) {
		this.mDisplayRatio = mDisplayRatio;
		notifyDataSetChanged();
	}

	public int getVideoCodec() {
		return videoCodec;
	}

	public void setVideoCodec(int videoCodec) {
		this.videoCodec = videoCodec;
		notifyDataSetChanged();
	}

}
