/*
 * Asks the user to confirm an uninstall and shows itself as soon as it is constructed. OK hands
 * off to the host activity's uninstallApp() and then closes the dialog, while Cancel only closes
 * it.
 */
package com.lornerex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.activity.MainActivity;

public class UninstallDialog extends Dialog {
	private MainActivity mContext;

	public UninstallDialog(Activity context,int theme) {
		super(context, theme);
		// Because of this cast, the activity passed in must be a MainActivity, or construction
		// fails with a ClassCastException.
		mContext = (MainActivity) context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_uninstall);
		final TextView btCancel = (TextView) findViewById(R.id.btCancel);
		final TextView btOK = (TextView) findViewById(R.id.btOK);
		btOK.setTypeface(MainActivity.type_Roboto_Medium);
		btCancel.setTypeface(MainActivity.type_Roboto_Medium);
		TextView txt_uninstall_Title = (TextView) findViewById(R.id.txt_uninstall_Title);
		txt_uninstall_Title.setTypeface(MainActivity.type_Roboto_Regular);


		btCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The uninstall is requested before dismiss, so the dialog closes only after the
				// request is made.
				mContext.uninstallApp();
				dismiss();
			}
		});
		show();
	}
}
