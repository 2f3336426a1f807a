/*
 * Lets the user choose where an invoice is donated and returns that choice to the calling
 * activity. Each of the three confirm buttons returns the text of its matching institution label,
 * and the charity-code button returns the typed code. onClick puts the value under its own extra
 * key, key1 to key4, sets result code 300 and closes the screen.
 */
package com.caldenor.prisaria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldenor.base.BaseGlobalToolBar;
import com.caldenor.prisaria.base.BasePubuActivity;

public class DonateReceiptActivity extends BasePubuActivity implements
		View.OnClickListener {

	public Button confirmButton1;
	public Button confirmButton2;
	public Button confirmButton3;
	public EditText charityCodeEdit;
	public Button charityCodeButton;

	public TextView institution1Text;
	public TextView institution2Text;
	public TextView institution3Text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_donate_receipt);
		BaseGlobalToolBar title = (BaseGlobalToolBar) findViewById(com.example.pubushow.R.id.title_bar);
		title.setBtnBackMode(getResources().getString(R.string.invoice_donation));

		confirmButton1 = (Button) findViewById(R.id.btn_comfirm1);
		confirmButton2 = (Button) findViewById(R.id.btn_comfirm2);
		confirmButton3 = (Button) findViewById(R.id.btn_comfirm3);
		charityCodeEdit = (EditText) findViewById(R.id.et_charity_code);
		charityCodeButton = (Button) findViewById(R.id.btn_charity_code);
		TextView charityCodeText = (TextView) findViewById(R.id.tv_charity_code);

		institution1Text = (TextView) findViewById(R.id.tv_invoice_donation_institutions_1);
		institution2Text = (TextView) findViewById(R.id.tv_invoice_donation_institutions_2);
		institution3Text = (TextView) findViewById(R.id.tv_invoice_donation_institutions_3);

		// All four buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		confirmButton1.setOnClickListener(this);
		confirmButton2.setOnClickListener(this);
		confirmButton3.setOnClickListener(this);
		charityCodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Every branch uses the same result code 300, so the caller can tell the four choices
		// apart only by which extra key is present.
		switch (v.getId()) {
		case R.id.btn_comfirm1:
			Intent Banner1Intent = new Intent();
			Banner1Intent.putExtra("key1", institution1Text.getText()
					.toString());
			setResult(300, Banner1Intent);
			// 呼叫此Activity的Activity中，會進入onActiivtyResult()
			break;

		case R.id.btn_comfirm2:
			Intent Banner2Intent = new Intent();
			Banner2Intent.putExtra("key2", institution2Text.getText()
					.toString());
			setResult(300, Banner2Intent);
			// 呼叫此Activity的Activity中，會進入onActiivtyResult()
			break;

		case R.id.btn_comfirm3:
			Intent Banner3Intent = new Intent();
			Banner3Intent.putExtra("key3", institution3Text.getText()
					.toString());
			setResult(300, Banner3Intent);
			// 呼叫此Activity的Activity中，會進入onActiivtyResult()
			break;
		case R.id.btn_charity_code:
			// An empty code returns before finish(), so the screen stays open and no result is set
			// for that tap.
			if (charityCodeEdit.getText().toString().equals(""))
				return;

			Intent Banner4Intent = new Intent();
			Banner4Intent.putExtra("key4", charityCodeEdit.getText()
					.toString());
			setResult(300, Banner4Intent);

			break;
		default:
			break;
		}

		// Reached after every case except the empty-code return, so a chosen institution closes
		// the screen with its result already set.
		DonateReceiptActivity.this.finish();

	}
}
