/*
 * Redeems a coupon for the same remove-ads flag that RemoveAllAds sets. A coupon the store accepts
 * writes the flag synchronously, returns RESULT_OK and closes. A rejected one shows a message and
 * keeps the screen open for another try.
 */
package com.Valrerex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixleza.billing.BillingStandIn;

/**
 * Redeems a coupon for the remove-ads purchase. A coupon the store accepts stores ispurchased=1 in
 * the "purchase" preferences; FrontPage reads it when this screen (request 41) returns.
 */
public class UnlockAdsForFree extends Activity implements View.OnClickListener {

	private EditText couponText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlockadsforfree);
		couponText = (EditText) findViewById(R.id.edcoupon);
		findViewById(R.id.btredeem).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Leading and trailing spaces are trimmed before the code is checked.
		if (BillingStandIn.redeem(couponText.getText().toString().trim())) {
			getApplicationContext().getSharedPreferences("purchase", Context.MODE_PRIVATE).edit().putInt("ispurchased", 1).commit();
			// RESULT_OK is set only on success. A user who backs out returns the default
			// RESULT_CANCELED.
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, "This coupon code is not valid", Toast.LENGTH_SHORT).show();
		}
	}
}
