/*
 * Runs the remove-ads purchase when the buy button is tapped. Only a purchase that succeeds writes
 * the shared flag and closes the screen. A failed one shows a message and stays open.
 */
package com.Valrerex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixleza.billing.BillingStandIn;

/**
 * Offers the remove-ads purchase. Only a purchase the store completes stores ispurchased=1 in the
 * "purchase" preferences, which the screens read to hide their ads.
 */
public class RemoveAllAds extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.removeallads);
		findViewById(R.id.btbuy).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (BillingStandIn.purchase()) {
			// commit() writes synchronously, so the flag is stored before finish returns to a
			// screen that may read it.
			getApplicationContext().getSharedPreferences("purchase", Context.MODE_PRIVATE).edit().putInt("ispurchased", 1).commit();
			finish();
		} else {
			Toast.makeText(this, "The purchase could not be completed", Toast.LENGTH_SHORT).show();
		}
	}
}
