/*
 * Lets the reader pick one of seven text sizes for EPUB content and stores it in the "setting"
 * preferences under "Epub_content_textsize". onCreate reads the stored size, fill_Size builds
 * seven placeholder rows, and init works out the seven pixel sizes and marks the row closest to
 * the stored value in nowClick. FontSizeAdapter draws each row as sample text at its size, with a
 * radio button checked for nowClick. A tap updates nowClick, saves that size through Setting and
 * closes the screen.
 */
package com.caldenor.prisaria;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.bookcase6.UiStyles;
import app.util.BugReportLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontSize extends FragmentActivity {
	public List<Map<String, Object>> sizeItems;
	public ListView sizeListView;
	public SharedPreferences settings;
	/**
	 * Index 0 to 6 of the selected row, shared by init, the adapter and Setting, which all map it
	 * to the same size fields.
	 */
	public int nowClick = 0;
	
	/**
	 * Pixel sizes for rows 0 to 6; init fills them in before the adapter is created.
	 */
	public int minSize, sizeLevel1, sizeLevel2, sizeLevel3, sizeLevel4, sizeLevel5,
			sizeLevel6;

	// current text size
	public int textSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set_font);
		super.onCreate(savedInstanceState);

		try {
			// Keep screen on
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Status bar transparent
			UiStyles.setTransparentStatusBar(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Initial the listview and set the adapter for the listview */
		sizeListView = (ListView) findViewById(R.id.LV_setfontSize);

		settings = getSharedPreferences("setting", MODE_PRIVATE);
		// Falls back to the epub_word_default_size dimension, in pixels, when nothing has been
		// saved yet.
		textSize = (int) settings.getInt(
				"Epub_content_textsize",
				(int) getResources().getDimension(
						R.dimen.epub_word_default_size));

		// Both calls must run before the adapter is built, because it reads sizeItems and the
		// level fields.
		fill_Size();
		init();

		/* display list item */
		SimpleAdapter sizeAdapter;
		sizeAdapter = new FontSizeAdapter(this, sizeItems,
				R.layout.lv_fontsize, new String[] {}, new int[] {});
		sizeListView.setAdapter(sizeAdapter);
		sizeAdapter.notifyDataSetChanged();
		sizeListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// nowClick must be set before Setting(), which picks the size to save from it.
				nowClick = position;

				FontSizeAdapter sizeAdapter = (FontSizeAdapter) sizeListView
						.getAdapter();
				if (sizeAdapter != null) {
					sizeAdapter.notifyDataSetChanged();
				}

				Setting();

				Toast.makeText(FontSize.this, R.string.text_setting_changed,
						Toast.LENGTH_SHORT).show();
				FontSize.this.finish();

			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		try {
			// Keep screen on
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Status bar transparent
			UiStyles.setTransparentStatusBar(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the size for nowClick with commit(), which writes synchronously, before the activity
	 * finishes; a nowClick outside 0 to 6 saves nothing.
	 */
	public void Setting() {
		BugReportLogger.writeLog("AppLog", "FontSize::Done  Enter");

		BugReportLogger.logDebug("", "nowClick = " + nowClick);

		switch (nowClick) {
		case 0:
			settings.edit().putInt("Epub_content_textsize", minSize).commit();
			break;
		case 1:
			settings.edit().putInt("Epub_content_textsize", sizeLevel1)
					.commit();
			break;
		case 2:
			settings.edit().putInt("Epub_content_textsize", sizeLevel2)
					.commit();
			break;
		case 3:
			settings.edit().putInt("Epub_content_textsize", sizeLevel3)
					.commit();
			break;
		case 4:
			settings.edit().putInt("Epub_content_textsize", sizeLevel4)
					.commit();
			break;
		case 5:
			settings.edit().putInt("Epub_content_textsize", sizeLevel5)
					.commit();
			break;
		case 6:
			settings.edit().putInt("Epub_content_textsize", sizeLevel6)
					.commit();
			break;
		}
	}

	public void fill_Size() {
		BugReportLogger.writeLog("AppLog",
				"FontSize::fill_Size  Enter");

		// Each row carries only its index under "SIZE"; the adapter passes empty from/to arrays,
		// so getView alone decides what a row shows.
		sizeItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i <= 6; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("SIZE", i);
			sizeItems.add(item);
		}
	}

	public void init() {
		BugReportLogger.writeLog("AppLog", "FontSize::init  Enter");

		int maxSize = (int) Math.ceil(getResources().getDimension(
				R.dimen.epub_word_max));

		minSize = (int) Math.ceil(getResources().getDimension(
				R.dimen.epub_word_min));

		int levelsize = (int) Math.ceil(getResources().getDimension(
				R.dimen.epub_word_level));

		// Each level adds one rounded-up step. With min 20 and step 4 the levels are 24 to 44, and
		// a stored 27 misses row 0's window of 16 to 24 but lands in row 1's window of 20 to 28.
		// Where windows overlap the first test wins, so 22 picks row 0, and a size that matches no
		// window leaves nowClick unchanged.
		sizeLevel1 = minSize + levelsize * 1;
		sizeLevel2 = minSize + levelsize * 2;
		sizeLevel3 = minSize + levelsize * 3;
		sizeLevel4 = minSize + levelsize * 4;
		sizeLevel5 = minSize + levelsize * 5;
		sizeLevel6 = minSize + levelsize * 6;

		// Pick the level within 4 of the stored size
		if (textSize <= minSize + 4 && textSize >= minSize - 4)
			nowClick = 0;
		else if (textSize <= sizeLevel1 + 4 && textSize >= sizeLevel1 - 4)
			nowClick = 1;
		else if (textSize <= sizeLevel2 + 4 && textSize >= sizeLevel2 - 4)
			nowClick = 2;
		else if (textSize <= sizeLevel3 + 4 && textSize >= sizeLevel3 - 4)
			nowClick = 3;
		else if (textSize <= sizeLevel4 + 4 && textSize >= sizeLevel4 - 4)
			nowClick = 4;
		else if (textSize <= sizeLevel5 + 4 && textSize >= sizeLevel5 - 4)
			nowClick = 5;
		else if (textSize <= sizeLevel6 + 4 && textSize >= sizeLevel6 - 4)
			nowClick = 6;
	}

	/**
	 * Reads nowClick and the size fields of the enclosing FontSize, so calling
	 * notifyDataSetChanged after nowClick changes moves the check mark.
	 */
	public class FontSizeAdapter extends SimpleAdapter {
		public LayoutInflater inflater;

		public FontSizeAdapter(Context context,
				List<Map<String, Object>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.inflater=LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			BugReportLogger.writeLog("AppLog",
					"FontSize::CustomListAdapter::getView  Enter");

			View view = null;
			if (convertView == null) {
				view = this.inflater.inflate(R.layout.lv_fontsize, null);
			} else {
				view = convertView;

			}

			RadioButton radioButton = (RadioButton) view.findViewById(R.id.RB_fontsize);

			// Every row sets its radio state both ways, because a recycled row may still show
			// another row's check.
			if (nowClick==position)
				radioButton.setChecked(true);
			else
				radioButton.setChecked(false);

			TextView sizeText = (TextView) view.findViewById(R.id.TV_fontsize);
			sizeText.setText(R.string.text_present);
			switch (position) {
			case 0:
				// COMPLEX_UNIT_PX makes the sample use the stored pixel value as it is, the same
				// unit that is saved in preferences.
				sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
				break;
			case 1:
				sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLevel1);
				break;
			case 2:
				sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLevel2);
				break;
			case 3:
				sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLevel3);
				break;
			case 4:
				sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLevel4);
				break;
			case 5:
				sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLevel5);
				break;
			case 6:
				sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLevel6);
				break;
			}

			// Passing the prepared row as convertView lets SimpleAdapter reuse it, and with no
			// from/to entries it binds nothing over it.
			return super.getView(position, view, parent);
		}
	}

}
