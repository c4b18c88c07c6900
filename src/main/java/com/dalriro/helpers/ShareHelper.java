/*
 * Title-less share dialog that shows a caller-supplied message and offers four target buttons plus
 * an exit button. Each target button starts from the same plain-text send intent, pins it to one
 * app package, adds the share text from resources and launches it through a chooser; the exit
 * button only dismisses. The message passed in becomes the dialog's title text, not the shared
 * text.
 */
package com.dalriro.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalriro.R;

public class ShareHelper extends Dialog implements View.OnClickListener {
	
	protected Button mExitButton;
	/**
	 * Typed as View rather than Button, so the layout may use any clickable view for these
	 * targets.
	 */
	protected View mFacebookButton;
	protected View mTwitterButton;
	protected View mGoogleButton;
	protected View mWhatsappButton;
	protected Context mContext;
	private View mLayout;

	public ShareHelper(Context context, String message) {
		super(context);
		
		mContext = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mLayout = inflater.inflate(R.layout.dialog_back, null);
		setContentView(this.mLayout);
				
		this.mWhatsappButton = findViewById(R.id.whatsapp);
		this.mFacebookButton = findViewById(R.id.facebook);
		this.mTwitterButton = findViewById(R.id.twitter);
		this.mGoogleButton = findViewById(R.id.google);
		this.mExitButton = findViewById(R.id.exit);

		TextView tv = findViewById(R.id.alertTitle);
			
		this.mWhatsappButton.setOnClickListener(this);
		this.mFacebookButton.setOnClickListener(this);
		this.mTwitterButton.setOnClickListener(this);
		this.mGoogleButton.setOnClickListener(this);
		this.mExitButton.setOnClickListener(this);
		
		tv.setText(message);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View src) {
		if (src == this.mWhatsappButton) {
	        Intent whatsappIntent = this.getShareIntent();
	        
	        // Setting the package leaves the chooser only activities from that one app.
	        whatsappIntent.setPackage("com.whatsapp");
	        whatsappIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_app_text));
	        
	        // The chooser title is a fixed literal, and the dialog stays open after the share
	        // starts.
	        mContext.startActivity(Intent.createChooser(whatsappIntent, "Compartir texto"));
		}  else if (src == this.mFacebookButton) {
			Intent facebookIntent = this.getShareIntent();
			
			facebookIntent.setPackage("com.facebook.katana");
			facebookIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_app_text));
			
	        mContext.startActivity(Intent.createChooser(facebookIntent, "Compartir texto"));
		}  else if (src == this.mTwitterButton) {
			Intent twitterIntent = this.getShareIntent();
			
			twitterIntent.setPackage("com.twitter.android");
			twitterIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_app_text));
			
	        mContext.startActivity(Intent.createChooser(twitterIntent, "Compartir texto"));
		}  else if (src == this.mGoogleButton) {
			Intent googleIntent = this.getShareIntent();
			
			googleIntent.setPackage("com.google.android.apps.plus");
			googleIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_app_text));
			
	        mContext.startActivity(Intent.createChooser(googleIntent, "Compartir texto"));
		}  else if (src == this.mExitButton) {
			dismiss();
		}  
	}
	
	protected Intent getShareIntent() {
		// Returns a new intent on each call, so one button's package and text never carry over to
		// another click.
		Intent intent = new Intent(Intent.ACTION_SEND);
         
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		return intent;
	}

}
