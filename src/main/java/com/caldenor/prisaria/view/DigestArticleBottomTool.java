/*
 * Bottom toolbar for a digest article that inflates its own button layout once XML inflation ends
 * and opens popup panels from two of its buttons. setBottomToolClick wires the Aa button to an
 * EpubReaderAaView, fed the current page style and the two public listeners. It wires the settings
 * button to an EpubReaderSettingView. Each button first dismisses the other button's popup if it
 * is showing, then builds a fresh popup and content view on every click.
 */
package com.caldenor.prisaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldenor.prisaria.R;
import com.caldenor.epubreader.view.EpubReaderSettingView;
import com.caldenor.epubreader.view.EpubReaderAaView;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestArticleBean;

import app.account.ReaderSettings;
import app.crop.OperationPopupWindow;
import app.task2.ReaderHelper;
import app.util.ToastUtils;

public class DigestArticleBottomTool extends LinearLayout {

	private ReaderHelper readerManager = new ReaderHelper();
	private ImageView ivSpot;

	/**
	 * Panel type codes; only VIEW_AA and VIEW_SETTING build a panel in getSettingView.
	 */
	public static final int VIEW_SPOT = 1;
	public static final int VIEW_AA = 2;
	public static final int VIEW_SETTING = 3;
	public static final int VIEW_SPEECH = 4;

	/**
	 * Read when a click happens, so listeners set after setBottomToolClick still reach the next Aa
	 * panel.
	 */
	public EpubReaderAaView.PageStyleListener pageColorStyleChangeListener;
	public EpubReaderAaView.TextSizeControl textSizeChangeListener;

	private RelativeLayout rlAa;
	private RelativeLayout rlSpot;
	private RelativeLayout rlSetting;
	private RelativeLayout rlSpeech;
	private RelativeLayout layoutToAdd;

	/**
	 * Replaced by a new window on each click of the matching button; the field holds the latest
	 * one so the other button can dismiss it.
	 */
	public OperationPopupWindow popWindowAa;
	public OperationPopupWindow popWindowSetting;
	/**
	 * Page style given to each new Aa panel through setColorPageStyle.
	 */
	public String epubPageStyleType = "WHITE";

	private View settingPopView;

	public DigestArticleBottomTool(Context context) {
		super(context);
	}

	public DigestArticleBottomTool(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DigestArticleBottomTool(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Child lookups happen only after the layout is inflated here, so setBottomToolClick must run
	 * after this or the button fields are still null.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		View.inflate(getContext(), R.layout.digest_article_bottom_tool, this);
		findViewByIds();
	}

	/**
	 * Returns true only when the window exists and is showing, after dismissing it; the type
	 * argument does not affect the result.
	 */
	private boolean closeViewWindow(OperationPopupWindow digestViewWindow, int type) {
		boolean isWindowClosed = true;
		if (digestViewWindow == null || !digestViewWindow.isShowing()) {
			isWindowClosed = false;
		} else {
				digestViewWindow.dismiss();
		}

		return isWindowClosed;

	}

	public void setBottomToolClick(final Context context, Result<DigestArticleBean> mKsbookResult) {
		rlAa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {

					closeViewWindow(popWindowSetting, VIEW_AA);

					int[] location = new int[2];

					rlAa.getLocationOnScreen(location);

					int x = location[0];

					popWindowAa = new OperationPopupWindow(context);
					// Built as VIEW_AA so that the cast inside initDigestAaSetting holds.
					settingPopView = getSettingView(context, VIEW_AA);
					initDigestAaSetting(epubPageStyleType, settingPopView, pageColorStyleChangeListener, textSizeChangeListener);
					popWindowAa.showAt(view, settingPopView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		rlSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the Aa popup if it is showing before the settings popup opens.
				closeViewWindow(popWindowAa, VIEW_AA);
				int[] location = new int[2];
				rlSetting.getLocationOnScreen(location);
				int x = location[0];
				popWindowSetting = new OperationPopupWindow(context);
				settingPopView = getSettingView(context, VIEW_SETTING);
				popWindowSetting.showAt(v, settingPopView);
			}
		});
	}

	/**
	 * Returns null for any index other than VIEW_AA or VIEW_SETTING; the Aa panel always uses font
	 * and transfer-mode index 0, the "zh-tw" string and both flags false.
	 */
	private LinearLayout getSettingView(Context context, int index) {
		LinearLayout pop = null;

		switch (index) {

			case VIEW_AA: {
				pop = new EpubReaderAaView(context, ReaderSettings.fontForIndex(0), "zh-tw",
						ReaderSettings.transferModeForIndex(0), false, false);
				break;
			}

			case VIEW_SETTING: {
				pop = new EpubReaderSettingView(context);
				break;
			}
			default: {
				break;
			}
		}

		return pop;
	}

	private void findViewByIds() {
		rlAa = (RelativeLayout) findViewById(R.id.rlAa);
		rlSpot = (RelativeLayout) findViewById(R.id.rlSpot);
		rlSetting = (RelativeLayout) findViewById(R.id.rlSetting);
		rlSpeech = (RelativeLayout) findViewById(R.id.rlSpeech);
		ivSpot = (ImageView) findViewById(R.id.ivSpot);
		layoutToAdd = (RelativeLayout) findViewById(R.id.digest_content_view);
	}

	/**
	 * pop must be an EpubReaderAaView or the cast throws ClassCastException.
	 */
	private void initDigestAaSetting(final String epubPageStyleType,
										   final View pop,final EpubReaderAaView.PageStyleListener pageColorStyleListener,
										   final EpubReaderAaView.TextSizeControl textSizeControl) {
		final EpubReaderAaView aaView = (EpubReaderAaView) pop;
		aaView.setColorPageStyle(epubPageStyleType);
		aaView.setPageColorStyleListener(pageColorStyleListener);
		aaView.setTextSizeControlListener(textSizeControl);
	}

	private void initEpubAaSettingView(View mPopView) {
		final EpubReaderAaView aaView = (EpubReaderAaView) mPopView;
	}

	private void initDigestAaView() {

	}

	/**
	 * Shows a toast with a fixed label for the setting, speech and spot ids; any other id does
	 * nothing.
	 */
	public OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rlSetting:
					ToastUtils.showToast(getContext(),"SETTING",5);
					break;
				case R.id.rlSpeech:
					ToastUtils.showToast(getContext(),"SPEECH",5);
					break;
				case R.id.rlSpot:
					ToastUtils.showToast(getContext(),"SPOT",5);
					break;
				default:
					break;

			}
		}
	};



}
