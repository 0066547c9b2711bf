/*
 * Offers a VIP upgrade by reusing the rate dialog layout and replacing its title, body and button
 * texts with upgrade strings. Unlike the other dialogs it does not show itself, so the caller must
 * call show(). Upgrade closes the dialog and forwards the tapped view to
 * MainActivity.onUpgradeAppButtonClicked, while Cancel or a touch outside only closes it.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.activity.MainActivity;

public class VipUpgradeDialog extends Dialog
{
	private MainActivity mContext;

	public VipUpgradeDialog(MainActivity context, int theme)
	{
		super(context, theme);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_rate);
		setCanceledOnTouchOutside(true);
		TextView tvTitle = (TextView) findViewById(R.id.tvRateTitle);
		TextView tvContent = (TextView) findViewById(R.id.tvRateContent);
		TextView btCancel = (TextView) findViewById(R.id.btExit);
		TextView btOK = (TextView) findViewById(R.id.btRate);
		// The layout's rate texts are overwritten here, so its rate IDs carry the upgrade wording.
		tvTitle.setText(mContext.getString(R.string.str_vip_upgrade));
		tvContent.setText(mContext.getString(R.string.str_vip_content));
		btCancel.setText(mContext.getString(R.string.str_cancel));
		btOK.setText(mContext.getString(R.string.str_upgrade));
		tvTitle.setTypeface(MainActivity.type_Roboto_Medium);
		tvContent.setTypeface(MainActivity.type_Roboto_Regular);
		btCancel.setTypeface(MainActivity.type_Roboto_Medium);
		btOK.setTypeface(MainActivity.type_Roboto_Medium);
		btOK.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();

				mContext.onUpgradeAppButtonClicked(v);
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

}
