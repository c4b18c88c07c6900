/*
 * Title-less dialog built from the exit layout that also promotes another app. The exit button
 * only dismisses it, while the accept button, the icon and the text each open the same fixed store
 * page. This object is the single click listener for all four views and tells them apart by
 * reference identity.
 */
package com.dalriro.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalriro.R;

public class ExitHelper extends Dialog implements View.OnClickListener {
	
	protected Button mExitButton;
	protected Button mAceptButton;
	/**
	 * Context used from onClick to launch the store page.
	 */
	protected Context mContext;
	
	private ImageView mIcon;
	private TextView mText;

	public ExitHelper(Context context) {
		super(context);
		
		mContext = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_exit, null);
		this.setContentView(layout);
				
		this.mIcon = findViewById(R.id.icon_app);
		this.mText = findViewById(R.id.text_app);

		this.mExitButton = findViewById(R.id.exit);
		this.mAceptButton = findViewById(R.id.acept);
		
		this.mIcon.setOnClickListener(this);
		this.mExitButton.setOnClickListener(this);
		this.mAceptButton.setOnClickListener(this);
		this.mText.setOnClickListener(this);
		// Outside touches are ignored, so the user must press a view in the layout or the back key
		// to leave.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View src) {
		if (src == this.mExitButton) {
			dismiss();
		}  else if (src == this.mAceptButton) {
			// open the promoted app in the store
			String url = "https://play.google.com/store/apps/details?id=cancionescuentos.infantilesgratis";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			// Unlike the exit branch, the dialog stays open after the store page is launched.
			mContext.startActivity(i);
		}  else if (src == this.mIcon) {
			// open the promoted app in the store
			String url = "https://play.google.com/store/apps/details?id=cancionescuentos.infantilesgratis";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			mContext.startActivity(i);
		}  else if (src == this.mText) {
			// open the promoted app in the store
			String url = "https://play.google.com/store/apps/details?id=cancionescuentos.infantilesgratis";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			mContext.startActivity(i);
		}
	}

}
