/*
 * Shows the plans that can be bought for one channel, or for the main subscription page when
 * channelId is "1", and sends each tap to checkout, a carrier subscribe dialog or a login screen.
 * onCreate reads the channel from the intent. initViews then builds the screen and either draws
 * productDetails through showProducts or queues a loader on the single-thread executor.
 * showProducts builds carrier rows through addTelecomRow and store rows whose tags index
 * productDetails, and buildPriceInfo gives each row its label, month count and period. Checkout
 * results come back through onActivityResult, which either closes this screen or rebuilds it.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.view.DigestUnconnectView;
import com.caldenor.network.beans.ChannelContentBean;
import com.caldenor.network.beans.sub.ChannelListDetail;
import com.caldenor.network.beans.sub.ProductDetail;
import com.caldenor.shopping.ShoppingBean;
import com.caldenor.shopping.OrderType;
import com.caldenor.member.LoginType;

import account.PendingSubscribe;
import account.ResultListener;
import account.SubscribeManager;
import account.TstarLoginFlow;

import app.account.LoginManager;
import app.account.ProxyConfig;
import app.ads.OnboardListener;
import app.ads.OnboardManager;
import app.ads.OnboardStep;
import app.prisaria.listeners.ChannelInfoLoader;
import app.prisaria.listeners.ChannelTotalLoader;
import app.prisaria.listeners.GroupClickForwarder;
import app.prisaria.listeners.ProductDetailComparator;
import app.prisaria.listeners.ProductListLoader;
import app.prisaria.listeners.SubscribeChannelCloseClick;
import app.prisaria.listeners.SubscribeChannelLogoutCancelClick;
import app.prisaria.listeners.SubscribeChannelDismissClick;
import app.prisaria.listeners.SubscribeChannelLoginClick;
import app.prisaria.listeners.SubscribeChannelLoginTask;
import app.prisaria.listeners.SubscribeChannelOkListener;
import app.prisaria.listeners.ViewGroupClickDelegate;
import app.prisaria.listeners.ViewGroupClickForwarder;
import app.checkout.AccountDialogs;
import app.checkout.ErrorDismissListener;
import app.checkout.SubmitClickListener;
import app.click.ViewTagUtils;
import app.crop.PubuDialogBuilder;
import app.logging.ErrorLogger;
import app.network.DomainProvider;
import app.util.AppUtils;
import app.util.BugReportLogger;
import app.util.DeviceInfo;
import app.util.ImageLoader;
import app.util.NetworkChecker;
import app.util.ProgressDialogHelper;

import telco.DigiProvider;

import dialog.SubscribeDialogs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;

import telco.CarrierService;
import telco.CelcomProvider;

import kotlin.Triple;

import mobile.UMobileProvider;

/**
 * Also serves as the onboarding listener. onCreate registers it with OnboardManager, and
 * onComplete and onRestartTour show steps and then finish the screen.
 */
public class SubscribeChannelActivity extends BasePubuActivity implements OnboardListener {

	/**
	 * "1" is the main page. Its title comes from resources, its products are listed in two passes
	 * with highlighted ones first, and the channel book count and update time are hidden. Any
	 * other id is read from the intent.
	 */
	public String channelId = "1";
	/**
	 * Null until filled; while it is null, initViews queues ProductListLoader instead of drawing.
	 * Row tags hold indexes into this array.
	 */
	public ProductDetail[] productDetails;
	/**
	 * Null means the channel total is not loaded yet, so initViews queues ChannelTotalLoader
	 * instead of calling showChannelInfo.
	 */
	public ChannelContentBean channelContent;
    public String channelName = "";
    public String channelIconUrl = "";

    /**
     * Set to this activity at the start of onCreate, before any method reads it.
     */
    public Context context;

    public RelativeLayout menuButton;
    public RelativeLayout backButton;
    public RelativeLayout bookCaseButton;
    public RelativeLayout searchButton;
    public RelativeLayout shareButton;
    public RelativeLayout subscribeInfoLayout;
    public RelativeLayout twStarLayout;
    public RelativeLayout twStarBottomLayout;
    public DigestUnconnectView unconnectView;
    public RelativeLayout loadingLayout;
    /**
     * Shows the phone and loading dialogs for subscribeClickListener and keeps the phone dialog
     * that onDestroy checks.
     */
    public TstarLoginFlow subscriptionManager = new TstarLoginFlow();
    /**
     * Attached to both promo layouts, with three cases. A login that is not a phone login shows a
     * logout prompt. A phone login runs SubscribeChannelLoginTask on the executor behind a busy
     * dialog. No login shows the phone dialog.
     */
    public View.OnClickListener subscribeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View paramAnonymousView)
        {
            Context localContext = SubscribeChannelActivity.this.context;
            boolean hasLogin = LoginManager.getInstance().hasLoginInfo(localContext);
            if (hasLogin && (!TstarLoginFlow.isPhoneLogin()))
            {
                View localView = LayoutInflater.from(localContext).inflate(R.layout.tstar_logout, null);
                PubuDialogBuilder localPubuDialogBuilder = new PubuDialogBuilder(localContext);
                localPubuDialogBuilder.addCustomContentWithoutPadding(localView);
                localPubuDialogBuilder.setOtherButton(localContext.getString(R.string.Cancel), new SubscribeChannelLogoutCancelClick(SubscribeChannelActivity.this));
                localPubuDialogBuilder.setOkButton(localContext.getString(R.string.tstar_logout), new SubscribeChannelOkListener(SubscribeChannelActivity.this, SubscribeChannelActivity.this, localContext));
                // Kept on the activity; both the cancel listener and the OK listener receive this
                // activity.
                SubscribeChannelActivity.this.logoutPromptDialog = localPubuDialogBuilder.show();
            }
            else if (hasLogin && (TstarLoginFlow.isPhoneLogin()))
            {
                if (hasLogin && TstarLoginFlow.isPhoneLogin()) {

                    // The busy dialog is handed to the login task together with this activity.
                    ProgressDialogHelper localBusyDialog = subscriptionManager.showLoading(localContext);

                    // The executor may have been shut down by onDestroy, and a shut-down executor
                    // rejects tasks, so it is rebuilt if needed before submit.
                    SubscribeChannelActivity.this.ensureExecutor();
                    SubscribeChannelActivity.this.executor.submit(new SubscribeChannelLoginTask(SubscribeChannelActivity.this, localBusyDialog, SubscribeChannelActivity.this));
                }
            }
            else
            {
                subscriptionManager.showPhoneDialog(SubscribeChannelActivity.this, localContext);
            }
        }
    };	
	public LinearLayout contentLayout;
    public LayoutInflater layoutInflater;
    public NestedScrollView contentScrollView;
    public TextView titleText;
    public TextView bookCountText;
    public TextView updateTimeText;
    public TextView hintText2;
    public TextView hintText5;

	public View tempTopView;
	public View fakeBackgroundView;

    /**
     * Passed into each PendingSubscribe that showSubscribeDialog builds.
     */
    public ResultListener paymentCallback = new ResultListener() {

        @Override
        public void onFinished() {

        }

        @Override
        public void onFailed() {
            // Ends this screen with RESULT_OK and a "setroot" extra. onActivityResult checks for
            // the same extra before it forwards a checkout result.
            Intent localIntent = new Intent();
            localIntent.putExtra("setroot", getRootValue(context));
            setResult(Activity.RESULT_OK, localIntent);
            finish();
        }
    };
    /**
     * Set by showLoginDialog.
     */
    public AlertDialog loginDialog;
    public AlertDialog logoutPromptDialog;

    /**
     * Click handler for the store rows that showProducts builds.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View paramAnonymousView)
        {

            boolean shouldReturn = false;
            Context localContext = paramAnonymousView.getContext();
            // Without a login the user is sent to LoginActivity and nothing is bought; after
            // logging in, the row must be tapped again.
            if (!LoginManager.getInstance().hasLoginInfo(localContext))
            {
                Intent localIntent = new Intent();
                localIntent.setClass(SubscribeChannelActivity.this, LoginActivity.class);
                SubscribeChannelActivity.this.startActivity(localIntent);
                shouldReturn = true;
            }
            if (shouldReturn) {
                return;
            }
            // The tag holds the row's index in productDetails, so a tag of "3" opens checkout for
            // productDetails[3].
            int position = ViewTagUtils.getTagPosition(paramAnonymousView);
            SubscribeChannelActivity.startCheckout(SubscribeChannelActivity.this, productDetails[position]);
            return;

        }
    };
	
	/**
	 * Single thread, so loaders submitted here run one after another in the order they were
	 * submitted. ensureExecutor replaces it after a shutdown.
	 */
	public ExecutorService executor = null;	
	
    public static final int DEFAULT_VALUE = 0;

    /**
     * onDestroy closes its dialogs, and UnsubscribeLinkSpan uses it to show a subscribe result.
     */
    public SubscribeDialogs adManager = new SubscribeDialogs();

	/**
	 * Builds the carrier subscribe confirmation. A PendingSubscribe binds the manager, carrier,
	 * product and paymentCallback, and both buttons share it along with one AccountDialogs.
	 */
	public static void showSubscribeDialog(final SubscribeChannelActivity paramActivity, Context paramContext, CarrierService paramCarrierProvider, ProductDetail paramProductDetail)
	{
		SubscribeManager subscribeManager = SubscribeManager.instance;

        ResultListener localPaymentCallback = paramActivity.paymentCallback;

		Objects.requireNonNull(subscribeManager);

		AccountDialogs accountDialogManager = new AccountDialogs();

		String carrierDispayName = paramCarrierProvider.getName();
		PendingSubscribe accountAction = new PendingSubscribe(subscribeManager, paramCarrierProvider, paramContext, paramProductDetail, localPaymentCallback);
		PubuDialogBuilder localPubuDialogBuilder = new PubuDialogBuilder(paramContext);
		localPubuDialogBuilder.setTitle(paramContext.getString(R.string.NABuffetSubscriptionViewTitle));
        // A duration unit of "7" picks the weekly wording and any other unit picks the general
        // one. Both formats take the price first and then the carrier name.
        if (paramProductDetail.getDurationUnit().equals("7"))
        {
            localPubuDialogBuilder.setMessage(String.format(paramContext.getString(R.string.txt_my_subscribe_message_week), new Object[] { paramProductDetail.getPrice(), carrierDispayName }));
        }
        else
        {
            localPubuDialogBuilder.setMessage(String.format(paramContext.getString(R.string.txt_my_subscribe_message), new Object[] { paramProductDetail.getPrice(), carrierDispayName }));
        }

        localPubuDialogBuilder.setCancelButton(paramContext.getString(R.string.Cancel), new ErrorDismissListener(accountDialogManager, accountAction));
        localPubuDialogBuilder.setOkButton(paramContext.getString(R.string.OK), new SubmitClickListener(accountDialogManager, accountAction));
        // The shown dialog is stored on the same AccountDialogs that the cancel and OK listeners
        // hold.
        accountDialogManager.verifyDialog = localPubuDialogBuilder.show();
	}	

    /**
     * Starts CheckoutActivity with a one-item list for this product. It uses request code 100,
     * which onActivityResult checks on return.
     */
    public static void startCheckout(SubscribeChannelActivity activity, ProductDetail productDetail)
    {
        Intent intent = new Intent();
        intent.setClass(activity.context, CheckoutActivity.class);
        intent.putExtra("checkoutType", OrderType.BUFFET);
        Triple<String, Float, String> priceInfo = activity.buildPriceInfo(productDetail);
        // The title is the period, the third value from buildPriceInfo. A channel named "Comics"
        // with period "6 months" gives the product name "Comics 6 months".
        String productTitle = (String)priceInfo.getThird();
        String subscribeProductName = activity.channelName + " " + productTitle;
        ShoppingBean shoppingItem = new ShoppingBean();
        shoppingItem.setProductId(productDetail.getId());
        shoppingItem.setPrice(productDetail.getPrice());
        shoppingItem.setTitle(productTitle);
        shoppingItem.setChannelName(activity.channelName);
        shoppingItem.setSubscribeProductName(subscribeProductName);

        ArrayList shoppingItems = new ArrayList();
        shoppingItems.add(shoppingItem);
        intent.putExtra("shoppingBeans", shoppingItems);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Asks a carrier user to log in. Because setCancelable(false) is set, only the two buttons
     * close the dialog. After formatting, two lowercase carrier spellings in the message are
     * replaced with display spellings.
     */
    public static void showLoginDialog(SubscribeChannelActivity activity, String carrierDisplayName)
    {
        PubuDialogBuilder localPubuDialogBuilder = new PubuDialogBuilder(activity);
        localPubuDialogBuilder.setTitle(activity.getResources().getString(R.string.txt_my_login_title));
        localPubuDialogBuilder.setMessage(String.format(activity.getResources().getString(R.string.txt_my_login_dialog), new Object[] { carrierDisplayName }).replace("u-mobile", "U Mobile").replace("celcom", "Celcom"));

        localPubuDialogBuilder.setCancelButton(activity.getResources().getString(R.string.Cancel), new SubscribeChannelDismissClick(activity));
        localPubuDialogBuilder.setOkButton(activity.getResources().getString(R.string.txt_my_login_now), new SubscribeChannelLoginClick(activity));
        localPubuDialogBuilder.setCancelable(false);
        activity.loginDialog = localPubuDialogBuilder.show();
    }

	 /**
	  * Adds one carrier row to contentLayout. The row's tag is providerCode, the carrier list
	  * entry that matched, and TelecomRowClickListener normalises that tag to choose the carrier.
	  */
	 public final void addTelecomRow(final ProductDetail productDetail, String providerCode)
	 {
		 final ViewGroup elementViewGroup = (ViewGroup)this.layoutInflater.inflate(R.layout.subscribe_telecom_row, null);

		 final ImageView iconImage = (ImageView)elementViewGroup.findViewById(R.id.imgProduct);

		 final TextView mainDescriptionText = (TextView)elementViewGroup.findViewById(R.id.txtProductContent);
		 // Picks the icon by referral type, ignoring case. A type outside the three leaves the
		 // icon with no background, and the third type also depends on the large-screen flag.
		 if (productDetail.getReferralType().toLowerCase().equals("umobile"))
		 {
			 iconImage.setBackgroundResource(R.drawable.umobile_icon);
		 }
		 else if (productDetail.getReferralType().toLowerCase().equals("celcom"))
		 {
			 iconImage.setBackgroundResource(R.drawable.celcom_icon);
		 }
		 else if (productDetail.getReferralType().toLowerCase().equals("digi"))
		 {
			 if (MainApp.instance.isXLargeScreen)
			 {
				 iconImage.setBackgroundResource(R.drawable.digi_icon);
			 }
			 else
			 {
				 iconImage.setBackgroundResource(R.drawable.digi_icon_small);
			 }
		 }

		 // Integer.parseInt throws NumberFormatException for a non-numeric unit, which ends the
		 // method before the row is added. A unit of 7 selects the weekly price text.
		 int duration = Integer.parseInt(productDetail.getDurationUnit());

		 if (duration == 7)
		 {
			 mainDescriptionText.setText(Html.fromHtml(String.format(getString(R.string.txt_subscriber_price_telecom_week), new Object[] { productDetail.getPrice() })));
		 }
		 else
		 {
			 mainDescriptionText.setText(Html.fromHtml(String.format(getString(R.string.txt_subscriber_price_telecom), new Object[] { productDetail.getPrice() })));
		 }

		 elementViewGroup.setTag("" + providerCode);
		 ((Button)elementViewGroup.findViewById(R.id.btnSubscribe)).setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View paramAnonymousView)
			 {
				 // The button forwards to the row's own click, so tapping either one runs
				 // TelecomRowClickListener.
				 elementViewGroup.performClick();
			 }
		 });
		 elementViewGroup.setOnClickListener(new TelecomRowClickListener(productDetail));

		 this.contentLayout.addView(elementViewGroup);
	 }

    /**
     * Returns the price label, the length in months and the period text. showProducts uses the
     * months for the monthly price, and startCheckout uses the period as the title. A non-integer
     * duration type counts as 5. A non-integer unit, or a type outside 0 to 5, returns two empty
     * strings and 0 months.
     */
    public final Triple<String, Float, String> buildPriceInfo(ProductDetail product)
    {
        String period = "";
        String priceLabel = "";

        float durationMonths = 0.0F;
        int durationType;
        if (AppUtils.isInteger(product.getDurationType())) {
            durationType = Integer.parseInt(product.getDurationType());
        } else {
            durationType = 5;
        }

        if (AppUtils.isInteger(product.getDurationUnit()))
        {
            switch (durationType)
            {
                // Type 5 maps exact day counts to fixed periods: "365" is 12 months, "183" is 6,
                // "92" is 3 and "31" is 1.
                case 5:
                    if (product.getDurationUnit().equals("365")) {
                        period = getString(R.string.txt_subscriber_price_1);
                        priceLabel = period + " " + getString(R.string.NT) + product.getPrice();
                        durationMonths = 12.0F;
                    } else if (product.getDurationUnit().equals("183")) {
                        period = getString(R.string.txt_subscriber_price_4);
                        priceLabel = period + " " + getString(R.string.NT) + product.getPrice();
                        durationMonths = 6.0F;
                    } else if (product.getDurationUnit().equals("92")) {
                        period = getString(R.string.txt_subscriber_price_3);
                        priceLabel = period + " " + getString(R.string.NT) + product.getPrice();
                        durationMonths = 3.0F;
                    } else if (product.getDurationUnit().equals("31")) {
                        period = getString(R.string.txt_vibo_a_month);
                        priceLabel = period + " " + getString(R.string.NT) + product.getPrice();
                        durationMonths = 1.0F;
                    } else {
                        // Any other day count is divided by 30 in integer arithmetic, so "60"
                        // gives 2 months and "45" gives 1.
                        durationMonths = Integer.parseInt(product.getDurationUnit()) / 30;
                        period = String.format("", new Object[] { product.getDurationUnit(), product.getPrice() });
                        priceLabel = String.format(getString(R.string.txt_subscriber_price_5), new Object[] { product.getDurationUnit(), product.getPrice() });
                    }
                    break;
                // Type 4 counts years: a unit of "2" gives the year text for 2 and a length of 24
                // months.
                case 4:
                    period = String.format(getString(R.string.numberOfYear), new Object[] { Integer.valueOf(Integer.parseInt(product.getDurationUnit())) });
                    priceLabel = period + " " + getString(R.string.NT) + product.getPrice();
                    durationMonths = Integer.parseInt(product.getDurationUnit()) * 12;
                    break;
                // Types 3 and 2 ignore the unit and always mean 6 months and 3 months.
                case 3:
                    period = getString(R.string.txt_subscriber_price_4);
                    priceLabel = period + " " + getString(R.string.NT) + product.getPrice();
                    durationMonths = 6.0F;
                    break;
                case 2:
                    period = getString(R.string.txt_subscriber_price_3);
                    priceLabel = period + " " + getString(R.string.NT) + product.getPrice();
                    durationMonths = 3.0F;
                    break;
                // Type 1 counts months, and whole years switch to the year text. For example, "24"
                // is 24 months shown as 2 years, while "18" stays 18 months.
                case 1:
                    period = String.format(getString(R.string.numberOfMonth), new Object[] { Integer.valueOf(Integer.parseInt(product.getDurationUnit())) });
                    priceLabel = period + " " + getString(R.string.NT) + product.getPrice();
                    durationMonths = Integer.parseInt(product.getDurationUnit());
                    if (durationMonths % 12.0F == 0.0F) {
                        period = String.format(getString(R.string.numberOfYear), new Object[] { Integer.valueOf((int)(durationMonths / 12.0F)) });
                        priceLabel = period + " " + getString(R.string.NT) + product.getPrice();
                    }
                    break;
                case 0:
                    // Type 0 counts weeks. A unit of "4" gives 28/30, about 0.93 months, for the
                    // monthly price.
                    period = String.format(getString(R.string.numberOfweek), new Object[] { Integer.valueOf(Integer.parseInt(product.getDurationUnit())) });
                    priceLabel = period + " " + getString(R.string.NT) + product.getPrice();
                    // Weeks of 7 days, in months of 30 days as above: unit "1" is 7/30 of a month.
                    durationMonths = Integer.parseInt(product.getDurationUnit()) * 7 / 30.0F;
                    break;
            }
        }

        return new Triple<>(priceLabel, Float.valueOf(durationMonths), period);
    }

    /**
     * Drops the period from buildPriceInfo, for callers that only need the label and the month
     * count.
     */
    public final Pair<String, Float> getPriceAndMonths(ProductDetail product)
    {
        Triple<String, Float, String> priceInfo = buildPriceInfo(product);
        return new Pair<>(priceInfo.getFirst(), priceInfo.getSecond());
    }

	/**
	 * Called before each submit, because onDestroy shuts the executor down and a null or shut-down
	 * executor cannot take tasks.
	 */
	public final void ensureExecutor()
	{
		if ((this.executor == null) || (this.executor.isShutdown())) {
			this.executor = Executors.newSingleThreadExecutor();
		}
	}
	
	/**
	 * A product with no referral type is shown only to non-carrier users, and a "FORMAL" product
	 * is shown to everyone. Any other type is hidden from the store rows, and so is a null type
	 * for a carrier user.
	 */
	public final boolean isVisibleProduct(Context context, ProductDetail product)
	{
		boolean isVisible = (((product.getReferralType() == null) && (!SubscribeManager.instance.isCarrierUser(context))) || ("FORMAL".equals(product.getReferralType())));

		return isVisible;
	}	
	
	/**
	 * Builds the whole screen. setContentView replaces the layout, so every view field is looked
	 * up again on each call from onCreate, onConfigurationChanged or a result code of 200.
	 */
	public final void initViews()
	{
		setContentView(R.layout.subscribe_channel_activity);
		this.menuButton = findViewById(R.id.btnMenu);
		this.backButton = findViewById(com.example.pubushow.R.id.btnBack);
		this.bookCaseButton = findViewById(R.id.btnBookCase);
		this.searchButton = findViewById(R.id.btnSearch);
		this.shareButton = findViewById(R.id.btnShare);
		this.contentScrollView = findViewById(R.id.scrollView);
		this.titleText = findViewById(R.id.txtTitle);
		this.bookCountText = findViewById(R.id.txtChannelBookCount);
		this.updateTimeText = findViewById(R.id.txtUpdateTime);
		this.contentLayout = findViewById(R.id.linearContent);
		this.subscribeInfoLayout = findViewById(R.id.rlSubscribeInfo1);
		this.hintText2 = findViewById(R.id.txtHint2);
		this.hintText5 = findViewById(R.id.txtHint5);
		this.tempTopView = findViewById(R.id.tempViewTop);
		this.twStarLayout = findViewById(R.id.rlTWStar);
		this.twStarBottomLayout = findViewById(R.id.rlTWStar_bottom);
		this.fakeBackgroundView = findViewById(R.id.fakeBackground);
		this.unconnectView = findViewById(com.caldenor.apt.priviren.R.id.unconnect_view);
		ProgressBar progressBar = findViewById(com.caldenor.apt.priviren.R.id.loadingProgressBar);
		this.loadingLayout = findViewById(R.id.rlloadingProgressBar);

		// The offline view's reload hides that view, shows the spinner and queues
		// ProductListLoader again.
		this.unconnectView.setReloadListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramAnonymousView)
			{
				SubscribeChannelActivity.this.unconnectView.setVisibility(View.GONE);
				SubscribeChannelActivity.this.loadingLayout.setVisibility(View.VISIBLE);
				SubscribeChannelActivity.this.ensureExecutor();
				SubscribeChannelActivity.this.executor.submit(new ProductListLoader(SubscribeChannelActivity.this));
			}
		});
		// The menu button gets the touch highlight but stays hidden and disabled; back is the only
		// active header button.
		this.menuButton.setOnTouchListener(highlightTouchListener);
		this.menuButton.setVisibility(View.INVISIBLE);
		this.menuButton.setEnabled(false);
		this.backButton.setOnTouchListener(highlightTouchListener);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramAnonymousView)
			{
				SubscribeChannelActivity.this.finish();
			}
		});
		this.bookCaseButton.setVisibility(View.GONE);
		this.searchButton.setVisibility(View.GONE);
		this.shareButton.setVisibility(View.GONE);
		if (this.channelId.equals("1"))
		{
			this.titleText.setText(R.string.NABuffetSubscriptionViewTitle);
		}
		else
		{
			this.titleText.setText(String.valueOf(getString(R.string.subscribe) + this.channelName));
		}
		// LinkMovementMethod is needed for the clickable spans set below to receive taps, and a
		// highlight colour of 0 removes the tap highlight.
		this.hintText2.setMovementMethod(LinkMovementMethod.getInstance());
		this.hintText2.setHighlightColor(0);
		this.hintText5.setMovementMethod(LinkMovementMethod.getInstance());
		this.hintText5.setHighlightColor(0);
		this.twStarLayout.setOnClickListener(this.subscribeClickListener);
		this.twStarBottomLayout.setOnClickListener(this.subscribeClickListener);
		((TextView)this.twStarLayout.findViewById(R.id.txtProductTitle)).setText(Html.fromHtml(getString(R.string.tstar_first_month)));
		SpannableString s = new SpannableString(hintText2.getText());
		// Finds the cancellation keyword in hintText2. If the keyword is absent, indexOf returns
		// -1; if it is empty, start equals end. In both cases no span is set.
		int start = hintText2.getText().toString().indexOf(getResources().getString(R.string.NABuffetSubscriptionCancelSubscriptionHighLightKeyword));
		int end = start + getResources().getString(R.string.NABuffetSubscriptionCancelSubscriptionHighLightKeyword).length();
		if (start != -1 && start != end) {
			// The clickable span opens UnsubscribeLinkSpan's flow, and the colour span marks the
			// same keyword.
			s.setSpan(new UnsubscribeLinkSpan(this), start, end, 33);
			s.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.btn_orange)), start, end, 33);
		}
		this.hintText2.setText(s);
		Context appContext = this.context;
		// loadConfig fills customerServiceEmail. When the result is null, the placeholder already
		// in the text is used, so the replace below changes nothing.
		DomainProvider.loadConfig(DomainProvider.customerServiceEmail, appContext);
		String customerServiceEmail = DomainProvider.customerServiceEmail;
		String emailAddress = customerServiceEmail != null ? customerServiceEmail : "service@support.example";
		try {
			// Only a visible hintText5 is rewritten. setText comes last, so any exception is
			// logged and leaves the old text in place.
			if (hintText5.getVisibility() == View.VISIBLE) {
				String hint5Text = hintText5.getText().toString();
				hint5Text = hint5Text.replace("service@support.example", emailAddress);
				SpannableString hint5Spannable = new SpannableString(hint5Text);
				int emailStart = hint5Spannable.toString().indexOf(emailAddress);
				int emailEnd = emailStart + emailAddress.length();
				if (emailStart != emailEnd) {
					// The address becomes a mailto link that opens a chooser, with the mail title
					// resource as its subject.
					hint5Spannable.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View view) {
							Intent emailIntent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", emailAddress, null));
							emailIntent.putExtra("subject", "" + getString(R.string.MailTitle));
							startActivity(Intent.createChooser(emailIntent, ""));
						}
					}, emailStart, emailEnd, 33);
					hint5Spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.txt_hint_blue)), emailStart, emailEnd, 33);
				}
				hintText5.setText(hint5Spannable);
			}
		} catch (Exception e) {
			ErrorLogger.logMessage("catch exception!! 318");
			ErrorLogger.logException(this.context, e);
			e.printStackTrace();
		}

		// Carrier users get the restore message in txtHint3. The domain check below sets
		// txtHint4's visibility again, so its result decides whether that hint shows.
		if (SubscribeManager.instance.isCarrierUser(this.context))
		{
			((TextView)findViewById(R.id.txtHint3)).setText(getResources().getString(R.string.NABuffetSubscriptionRestoreHalfMessage));
			findViewById(R.id.txtHint4).setVisibility(View.GONE);
		}
		// stays true when the domain list cannot be read
		boolean hasUPnLibraryDomain = true;
		try
		{
			boolean found = false;
			// Scans the configured domains for one that contains the marker string, stopping at
			// the first match.
			for (String string : DomainProvider.getDomainList(this.context)) {
				if (string.contains("PubuLibrary")) {
					found = true;
					break;
				}
			}
			hasUPnLibraryDomain = found;
		} catch (Exception e) {
			ErrorLogger.logMessage("catch exception!!");
			ErrorLogger.logException(context, e);
			e.printStackTrace();
		}

		if (hasUPnLibraryDomain) {
			findViewById(R.id.txtHint4).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.txtHint4).setVisibility(View.GONE);
		}
		Context localContext = this.context;
		ProductDetail[] arrayOfProductDetail = this.productDetails;
		// Products already in memory are drawn at once; otherwise the spinner shows and
		// ProductListLoader runs on the executor.
		if (arrayOfProductDetail == null)
		{
			this.loadingLayout.setVisibility(View.VISIBLE);
			ensureExecutor();
			this.executor.submit(new ProductListLoader(this));
		}
		else
		{
			showProducts(localContext, arrayOfProductDetail);
		}
		// Channels other than "1" also show a book count. ChannelTotalLoader fetches it when it is
		// missing; otherwise showChannelInfo draws it.
		if (!this.channelId.equals("1"))
		{
			if (this.channelContent == null)
			{
				ensureExecutor();
				this.executor.submit(new ChannelTotalLoader(this));
			}
			else
			{
				showChannelInfo();
			}
		}
		else
		{
			this.bookCountText.setVisibility(View.GONE);
			this.updateTimeText.setVisibility(View.GONE);
			this.tempTopView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the book count line with the total coloured, then the update time. The total is found
	 * with indexOf, so if the channel name contains the same digits, as in "Top 100" with a total
	 * of 100, the digits in the name are coloured.
	 */
	public final void showChannelInfo()
	{
		String channelInfoText = String.format(getString(R.string.NAChannelTotalAvailableBooksLabelTextFormat), new Object[] { this.channelName, this.channelContent.getPrisariaTotal() });
		int start = channelInfoText.indexOf(this.channelContent.getPrisariaTotal());
		int end = start + this.channelContent.getPrisariaTotal().length();
		SpannableString spannableText = new SpannableString(channelInfoText);
		if (start != end)
		{
			spannableText.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.txt_red)), start, end, 33);
		}
		this.bookCountText.setText(spannableText);
		Date modifyTime = new Date();
		// The modify time is read as epoch milliseconds, and Long.parseLong throws on a
		// non-numeric value. SimpleDateFormat formats it in the device's default time zone.
		modifyTime.setTime(Long.parseLong(this.channelContent.getModifyTime()));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		this.updateTimeText.setText(String.valueOf(getString(R.string.txt_subscriber_update_time) + dateFormat.format(modifyTime)));
	}

    /**
     * Draws the rows into contentLayout. Carrier users get carrier rows built from the carrier
     * referral types. Other users, or a carrier list that contains the default entry, get this
     * channel's store rows. The method ends by sizing the background for a single row.
     */
    public final void showProducts(Context localContext, ProductDetail[] arrayOfProductDetail)
    {
        final SubscribeChannelActivity this1 = this; 
        boolean showDefaultProducts = true;
        LoginType localLoginType1 = LoginType.UMOBILE;
        LoginType localLoginType2 = LoginType.CELCOM;
        LoginType localLoginType3 = LoginType.DIGI;
        if (SubscribeManager.instance.isCarrierUser(localContext))
        {
            // The first pass keeps only carrier-type products. A logged-out user keeps all of
            // them, a carrier login keeps only its own type, and any other login keeps all of
            // them.
            ArrayList localArrayList1 = new ArrayList();
            int alpha = 0;
            while (alpha < arrayOfProductDetail.length)
            {
                String prodType = arrayOfProductDetail[alpha].getReferralType();
                if (("UMOBILE".equals(prodType)) || ("CELCOM".equals(prodType)) || ("DIGI".equals(prodType)))
                {
                    if (!LoginManager.getInstance().hasLoginInfo(localContext))
                    {
                        localArrayList1.add(arrayOfProductDetail[alpha]);
                    }
                    else
                    {
                        LoginType ty1  = LoginManager.getInstance().accountInfo.loginType; 
                        if ((ty1 == localLoginType1)
                                || (ty1  == localLoginType2)
                                || (ty1  == localLoginType3))
                        {
                            if ((ty1 == localLoginType1) && (prodType.equals("UMOBILE")))
                            {
                                localArrayList1.add(arrayOfProductDetail[alpha]);
                            }
                            else if ((ty1 == localLoginType2) && (prodType.equals("CELCOM")))
                            {
                                localArrayList1.add(arrayOfProductDetail[alpha]);
                            }
                            else if ((ty1 == localLoginType3) && (prodType.equals("DIGI")))
                            {
                                localArrayList1.add(arrayOfProductDetail[alpha]);
                            }
                        }
                        else
                        {
                            localArrayList1.add(arrayOfProductDetail[alpha]);
                        }
                    }
                }

                alpha++;
            }
            // Regroups the kept products by type in the order of the three loops below.
            // Collections.sort is stable, so products the comparator ranks as equal keep this
            // grouping.
            ArrayList localArrayList2 = new ArrayList();

            Iterator iterator = localArrayList1.iterator();

            while (iterator.hasNext())
            {
                ProductDetail localProductDetail6 = (ProductDetail)iterator.next();
                if (localProductDetail6.getReferralType().equals("DIGI")) {
                    localArrayList2.add(localProductDetail6);
                }

            }
            Iterator iterator1 = localArrayList1.iterator();
            while (iterator1.hasNext())
            {
                ProductDetail localProductDetail4 = (ProductDetail)iterator1.next();
                if (localProductDetail4.getReferralType().equals("CELCOM")) {
                    localArrayList2.add(localProductDetail4);
                }
            }
            Iterator iterator3 = localArrayList1.iterator();
            while (iterator3.hasNext())
            {
                ProductDetail localProductDetail2 = (ProductDetail)iterator3.next();
                if (localProductDetail2.getReferralType().equals("UMOBILE")) {
                    localArrayList2.add(localProductDetail2);
                }
            }
            Collections.sort(localArrayList2, new ProductDetailComparator(this1));
            // Store rows are skipped unless the carrier list below contains the default entry.
            showDefaultProducts = false;
            Iterator iterator2 = localArrayList2.iterator();
            while (iterator2.hasNext())
            {
                ProductDetail localProductDetail1 = (ProductDetail)iterator2.next();

                // The carrier list is reloaded and split on commas for each product, and every
                // entry in it is compared with that product.
                DomainProvider.loadConfig(DomainProvider.carrierList, localContext);
                ArrayList<String> arrayOfString = ProxyConfig.splitCsv(DomainProvider.carrierList);

                for (String carrierName : arrayOfString)
                {
                    // This entry is matched ignoring case, and it turns the store rows back on
                    // instead of adding a carrier row.
                    if (carrierName.equalsIgnoreCase("pubu"))
                    {
                        showDefaultProducts = true;
                    }
                    else
                    {

                        // Both sides drop hyphens and spaces and are lowercased, so "X-Tel" and "x
                        // tel" both become "xtel" and match.
                        String carrierCode2 = localProductDetail1.getReferralType().replace("-", "").replace(" ", "").toLowerCase();
                        String carrierName2 = carrierName.replace("-", "").replace(" ", "").toLowerCase();

                        if (carrierCode2.equals(carrierName2))
                        {
                            // A logged-in user sees every matching carrier row. A logged-out user
                            // sees it unless the SIM check below hides it.
                            if (LoginManager.getInstance().hasLoginInfo(localContext)) {
                                addTelecomRow(localProductDetail1, carrierName);
                            } else {
                                SubscribeManager subscribeManager = SubscribeManager.instance;
                                String carrierKey = AppUtils.normalizeKey(carrierName);
                                Objects.requireNonNull(subscribeManager);
                                // hidden when the SIM belongs to a supported carrier other than this one
                                boolean otherCarrierSim = !DeviceInfo.getOperator().equals("")
                                        && (DeviceInfo.hasSubscriptionOperator(localContext, "50219")
                                            || DeviceInfo.hasSubscriptionOperator(localContext, "50218")
                                            || DeviceInfo.hasSubscriptionOperator(localContext, "50216"))
                                        && (!AppUtils.normalizeKey(carrierKey).equals("celcom") || !DeviceInfo.hasSubscriptionOperator(localContext, "50219"))
                                        && (!AppUtils.normalizeKey(carrierKey).equals("umobile") || !DeviceInfo.hasSubscriptionOperator(localContext, "50218"))
                                        && (!AppUtils.normalizeKey(carrierKey).equals("digi") || !DeviceInfo.hasSubscriptionOperator(localContext, "50216"));
                                if (!otherCarrierSim) {
                                    addTelecomRow(localProductDetail1, carrierName);
                                }

                            }

                        }
                        // Runs for every non-default entry, matched or not, so the list becomes
                        // visible whenever the carrier list has such an entry.
                        contentScrollView.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
        if (showDefaultProducts)
        {
            // Clearing also removes carrier rows added earlier in this call, so the store rows
            // replace them.
            if (this.contentLayout.getChildCount() != 0) {
                this.contentLayout.removeAllViews();
            }

            ViewGroup elementViewGroup;

            if (this.channelId.equals("1"))
            {
                // Main page: the first pass draws this channel's highlighted products with the
                // larger row layout.
                for (int i = 0; i < this.productDetails.length; i++)
                {
                    ProductDetail productDetail1 = this.productDetails[i];
                    if ((productDetail1.getChannelId().equals(channelId)) && (productDetail1.getHighlight().equals("true")) && (isVisibleProduct(localContext, productDetail1)))
                    {
                        elementViewGroup = (ViewGroup)this.layoutInflater.inflate(R.layout.subscribe_prisaria_main_row, null);

                        final TextView mainDescriptionText = (TextView)elementViewGroup.findViewById(R.id.txtProductTitle);

                        Pair<String, Float> priceInfo = getPriceAndMonths(productDetail1);

                        String priceLabel = (String)priceInfo.getFirst();
                        Float durationMonths = (Float)priceInfo.getSecond();
                        float monthCount = durationMonths.floatValue();
                        // Works out the monthly price in whole units. A price of "1490" over 12
                        // months gives 149000/12 = 12416 hundredths, which becomes 124. The int
                        // cast truncates before the division by 100.
                        int monthlyPrice = (int)(Float.parseFloat(productDetail1.getPrice()) * 100.0F / monthCount);

                        int monthlyPriceTrunc = monthlyPrice / 100;
                        double truncMonthlyPrice = Math.floor(monthlyPriceTrunc);

                        String monthlyHint = " (" + String.format(getString(R.string.txt_subscriber_price_6), new Object[] { Integer.valueOf((int)truncMonthlyPrice) }) + ")";
                        // The orange span starts three characters before the price text and ends
                        // after it.
                        int priceOffset = priceLabel.indexOf(productDetail1.getPrice());

                        int monthlyStart = priceOffset;
                        int priceEnd = priceOffset + productDetail1.getPrice().length();

                        priceLabel = priceLabel + monthlyHint;

                        SpannableString priceSpannable = new SpannableString(priceLabel);

                        if (monthlyStart != -1 && monthlyStart - 3 != priceEnd) {
                            priceSpannable.setSpan(new ForegroundColorSpan(localContext.getResources().getColor(R.color.txt_orange_channel)), monthlyStart - 3, priceEnd, 33);
                        }
                        // The hint is appended last, so indexOf finds it unless the same text
                        // appears earlier. It is drawn at 16 dp in grey.
                        int monthlyHintStart = priceLabel.indexOf(monthlyHint);
                        int monthlyHintEnd = monthlyHintStart + monthlyHint.length();
                        if (monthlyHintStart != monthlyHintEnd)
                        {
                            priceSpannable.setSpan(new AbsoluteSizeSpan(16, true), monthlyHintStart, monthlyHintEnd, 33);
                            priceSpannable.setSpan(new ForegroundColorSpan(localContext.getResources().getColor(R.color.txt_newspaper_gray)), monthlyHintStart, monthlyHintEnd, 33);
                        }
                        mainDescriptionText.setText(priceSpannable);
                        ((Button)elementViewGroup.findViewById(R.id.btnSubscribe)).setOnClickListener(new GroupClickForwarder(this1, elementViewGroup));

                        // The tag is the index in productDetails that itemClickListener reads
                        // back.
                        elementViewGroup.setTag("" + i);
                        elementViewGroup.setOnClickListener(this.itemClickListener);
                        this.contentLayout.addView(elementViewGroup);
                        this.contentScrollView.setVisibility(View.VISIBLE);
                    }
                }
                // The second pass draws the non-highlighted products after all the highlighted
                // ones. It uses the smaller layout, with the monthly price as the title and the
                // full label below.
                for (int j = 0; j < this.productDetails.length; j++)
                {
                    ProductDetail productDetail = this.productDetails[j];
                    if ((productDetail.getChannelId().equals(channelId)) && (!productDetail.getHighlight().equals("true")) && (isVisibleProduct(localContext, productDetail)))
                    {
                        elementViewGroup = (ViewGroup)this.layoutInflater.inflate(R.layout.subscribe_prisaria_row, null);
                        TextView mainDescriptionText = (TextView)elementViewGroup.findViewById(R.id.txtProductTitle);
                        TextView subDescriptionText = (TextView)elementViewGroup.findViewById(R.id.txtProductContent);

                        Pair<String, Float> priceInfo = getPriceAndMonths(productDetail);
                        String priceLabel = (String)priceInfo.getFirst();
                        Float durationMonths = (Float)priceInfo.getSecond();

                        int monthlyPrice = (int)(Float.parseFloat(productDetail.getPrice()) * 100.0F / durationMonths.floatValue());
                        int monthlyPriceTrunc = monthlyPrice / 100;
                        double truncMonthlyPrice = Math.floor(monthlyPriceTrunc);

                        mainDescriptionText.setText(String.format(getString(R.string.txt_subscriber_price_6), new Object[] { Integer.valueOf((int)truncMonthlyPrice) }));

                        int priceOffset = priceLabel.indexOf(productDetail.getPrice());
                        int priceEnd = priceOffset + productDetail.getPrice().length();


                        SpannableString descriptionSpannable = new SpannableString(priceLabel);
                        if (priceOffset - 3 != priceEnd) {
                            descriptionSpannable.setSpan(new ForegroundColorSpan(localContext.getResources().getColor(R.color.txt_orange_channel)), priceOffset - 3, priceEnd, 33);
                        }
                        subDescriptionText.setText(descriptionSpannable);
                        ((Button)elementViewGroup.findViewById(R.id.btnSubscribe)).setOnClickListener(new ViewGroupClickDelegate(this1, elementViewGroup));

                        elementViewGroup.setTag("" + j);
                        elementViewGroup.setOnClickListener(this.itemClickListener);
                        this.contentLayout.addView(elementViewGroup);
                        this.contentScrollView.setVisibility(View.VISIBLE);
                    }
                }
                // The network code decides which of the two promo layouts is made visible; the
                // other keeps the visibility set in its layout.
                if (DeviceInfo.getMnc(localContext) == 89) {
                    this.twStarLayout.setVisibility(View.VISIBLE);
                } else {
                    this.twStarBottomLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // Other channels: a single pass over this channel's visible products. Each row
                // shows the channel icon when an icon URL is set.
                for (int k = 0; k < this.productDetails.length; k++)
                {
                    ProductDetail productDetail2 = this.productDetails[k];
                    if ((productDetail2.getChannelId().equals(channelId)) && (isVisibleProduct(localContext, productDetail2)))
                    {
                        elementViewGroup = (ViewGroup)this.layoutInflater.inflate(R.layout.subscribe_channel_row, null);
                        ImageView iconImage = (ImageView)elementViewGroup.findViewById(R.id.imgIcon);
                        if ((this.channelIconUrl != null) && (this.channelIconUrl.length() > 0)) {
                            ImageLoader.loadUrl(this1, this.channelIconUrl, iconImage);
                        }

                        ((TextView)elementViewGroup.findViewById(R.id.txtProductTitle)).setText(productDetail2.getTitle());
                        TextView mainDescriptionText = (TextView)elementViewGroup.findViewById(R.id.txtProductContent);
                        Pair<String, Float> priceInfo = getPriceAndMonths(productDetail2);
                        String priceLabel = (String)priceInfo.getFirst();
                        String priceCode = productDetail2.getPrice();
                        int priceOffset = priceLabel.indexOf(priceCode);
                        int priceEnd = priceOffset + priceCode.length();
                        SpannableString descriptionSpannable = new SpannableString(priceLabel);
                        if (priceOffset - 3 != priceEnd) {
                            descriptionSpannable.setSpan(new ForegroundColorSpan(localContext.getResources().getColor(R.color.txt_orange_channel)), priceOffset - 3, priceEnd, 33);
                        }
                        mainDescriptionText.setText(descriptionSpannable);
                        Button purchaseButton = (Button)elementViewGroup.findViewById(R.id.btnSubscribe);
                        if (productDetail2.getSubtitle().length() < 4) {
                            String discountCode = productDetail2.getSubtitle();
                            Objects.requireNonNull(discountCode);

                        }

                        purchaseButton.setOnClickListener(new ViewGroupClickForwarder(this1, elementViewGroup));

                            elementViewGroup.setTag("" + k);
                            elementViewGroup.setOnClickListener(this.itemClickListener);
                            this.contentLayout.addView(elementViewGroup);
                            this.contentScrollView.setVisibility(View.VISIBLE);

                    }
                }
                // If the channel has no rows, a notice appears that cannot be cancelled, and its
                // OK button goes through SubscribeChannelCloseClick.
                if (this.contentLayout.getChildCount() == 0)
                {
                    PubuDialogBuilder localPubuDialogBuilder = new PubuDialogBuilder(localContext);
                    localPubuDialogBuilder.setMessage(String.format(getString(R.string.txt_subscriber_no_product), new Object[] { this.channelName }));
                    localPubuDialogBuilder.setCancelable(false);
                    localPubuDialogBuilder.setOkButton(localContext.getResources().getString(R.string.OK), new SubscribeChannelCloseClick(this1));
                    localPubuDialogBuilder.show();
                }
            }
        }
        this.subscribeInfoLayout.setVisibility(View.VISIBLE);
        // Posted so that it runs after layout, when the heights are known. With exactly one row,
        // the background is stretched to fill the remaining space. For example, scroll 1200 px
        // minus info 400 minus background top 300 minus 56 dp (168 px at density 3) gives 332 px.
        // A result of 0 or less leaves the background unchanged.
        this.contentScrollView.post(new Runnable()
        {

            @Override
            public void run()
            {
                if (SubscribeChannelActivity.this.contentLayout.getChildCount() == 1)
                {
                    int height = SubscribeChannelActivity.this.contentScrollView.getHeight() - SubscribeChannelActivity.this.subscribeInfoLayout.getHeight() - SubscribeChannelActivity.this.fakeBackgroundView.getTop() - MainApp.dp(56);
                    if (height > 0)
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)SubscribeChannelActivity.this.fakeBackgroundView.getLayoutParams();
                        layoutParams.height = height;
                        SubscribeChannelActivity.this.fakeBackgroundView.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
    {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        // Request 100 comes from startCheckout. If checkout returns RESULT_OK with "setroot", that
        // intent is passed up and this screen closes. A result code of 200 rebuilds the screen
        // through initViews.
        if ((paramInt2 == Activity.RESULT_OK) && (paramInt1 == 100) && (paramIntent.hasExtra("setroot")))
        {
            setResult(Activity.RESULT_OK, paramIntent);
            finish();
        }
        else if (paramInt2 == 200)
        {
            initViews();
        }
    }

    @Override
    public void onComplete()
    {
        // Shows the change-activity step, then the completion step, and closes the screen.
        OnboardManager.instance.showStep(this.context, OnboardStep.CHANGE_ACTIVITY);
        OnboardManager.instance.showStep(this, OnboardStep.COMPLETE);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration)
    {
        super.onConfigurationChanged(paramConfiguration);
        // Layout sizes are recomputed before initViews so that the rebuilt screen uses them.
        MainApp.instance.computeLayoutSizes();
        initViews();
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // A new executor is created here; ensureExecutor replaces it later if it has been shut
        // down.
        this.executor = Executors.newSingleThreadExecutor();
        this.context = this;
        BugReportLogger.logToFileAsync(this, "user", "open SubscribeChannelActivity  ");
        if (getIntent().hasExtra("channelId"))
        {
            // A channelId of "1" keeps the defaults; the name and icon URL are read only for other
            // ids.
            if (!getIntent().getStringExtra("channelId").equals("1"))
            {
                this.channelId = getIntent().getStringExtra("channelId");
                this.channelName = getIntent().getStringExtra("channelName");
                this.channelIconUrl = getIntent().getStringExtra("channelIconUrl");
            }
            // If the name or icon is missing, both are filled from the app's channel list entry
            // whose id matches. With duplicate ids, the last match wins.
            if ((this.channelName == null) || (this.channelName.equals("")) || (this.channelIconUrl == null) || (this.channelIconUrl.equals("")))
            {
                MainApp.instance.loadChannels();
                Iterator localIterator = MainApp.instance.loadChannels().iterator();
                while (localIterator.hasNext())
                {
                    ChannelListDetail localChannelListDetail1 = (ChannelListDetail)localIterator.next();
                    if (this.channelId.equals(localChannelListDetail1.getId()))
                    {
                        this.channelName = localChannelListDetail1.getChineseName();
                        this.channelIconUrl = localChannelListDetail1.getIconUrl();
                    }
                }
            }
        }
        this.layoutInflater = LayoutInflater.from(this.context);
        initBaseViews(this);
        // Other channels build the screen only once the name and icon are known; otherwise
        // ChannelInfoLoader runs first on the executor.
        if (!this.channelId.equals("1"))
        {
            if ((this.channelName != null) && (!this.channelName.equals("")) && (this.channelIconUrl != null) && (!this.channelIconUrl.equals(""))) {
                initViews();
            } else {
                ensureExecutor();
                this.executor.submit(new ChannelInfoLoader(this));
            }
        }
        else {
            this.initViews();
        }

        // Only when online, this activity is registered as the onboarding listener. Any pending
        // step is then shown and cleared, so it appears only once.
        if (NetworkChecker.getInstance().isConnected(this.context)) {
            OnboardManager localOnboardManager2 = OnboardManager.instance;
            localOnboardManager2.listener = this;
            OnboardStep localOnboardStep = localOnboardManager2.pendingStep;
            if (localOnboardStep != null) {
                localOnboardManager2.showStep(this, localOnboardStep);
                localOnboardManager2.pendingStep = null;
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The carrier dialogs are closed only when a phone dialog exists.
        AlertDialog phoneDialog = this.subscriptionManager.phoneDialog;
        if (phoneDialog != null) {
            if (phoneDialog.isShowing()) {
                phoneDialog.dismiss();
            }
            this.subscriptionManager.dismissAllDialogs();
            this.adManager.dismissDialogs();
        }
        // shutdownNow interrupts a running loader and drops any queued ones.
        if ((this.executor != null) && (!this.executor.isShutdown())) {
            this.executor.shutdownNow();
        }
    }

	@Override
	public void onDismissed()
	{
	}

	@Override
	public void goToStep(OnboardStep paramInt)
	{
	}

	@Override
	public void onRestartTour()
	{
		OnboardManager.instance.showStep(this.context, OnboardStep.CHANGE_ACTIVITY);
		OnboardManager.instance.showStep(this, OnboardStep.HOME);
		finish();
	}

    /**
     * Click handler for carrier rows. detail is the row's product, and the row tag is the carrier
     * list entry.
     */
    public class TelecomRowClickListener implements View.OnClickListener
    {
        public ProductDetail detail;

        public TelecomRowClickListener(ProductDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(View paramAnonymousView)
        {
            Context localContext = paramAnonymousView.getContext();
            if (LoginManager.getInstance().hasLoginInfo(localContext))
            {
                // When logged in, the carrier is chosen from the normalised tag and
                // showSubscribeDialog opens. A tag that matches none of them falls back to
                // checkout by position.
                String providerCode = paramAnonymousView.getTag().toString();

                if (AppUtils.normalizeKey(providerCode).equals("umobile")) {

                    CarrierService userCarrier = new UMobileProvider(11);
                    SubscribeChannelActivity.showSubscribeDialog(SubscribeChannelActivity.this, paramAnonymousView.getContext(), userCarrier, this.detail);

                } else if (AppUtils.normalizeKey(providerCode).equals("celcom")) {

                    CarrierService userCarrier = new CelcomProvider();
                    SubscribeChannelActivity.showSubscribeDialog(SubscribeChannelActivity.this, paramAnonymousView.getContext(), userCarrier, this.detail);

                } else if (AppUtils.normalizeKey(providerCode).equals("digi")) {
                    CarrierService userCarrier = new DigiProvider(11);
                    SubscribeChannelActivity.showSubscribeDialog(SubscribeChannelActivity.this, paramAnonymousView.getContext(), userCarrier, this.detail);
                } else {
                    int position = ViewTagUtils.getTagPosition(paramAnonymousView);
                    SubscribeChannelActivity.startCheckout(SubscribeChannelActivity.this, productDetails[position]);
                }

            } else {
                // When logged out, carrier users get showLoginDialog with the carrier's display
                // name, which stays empty if the tag matches none. Other users go to
                // LoginActivity.
                if (SubscribeManager.instance.isCarrierUser(context))
                {
                    String carrierDisplayName = "";

                    SubscribeManager subscribeManager = SubscribeManager.instance;
                    Context localContext2 = context;

                    String paramString = paramAnonymousView.getTag().toString();

                    Objects.requireNonNull(subscribeManager);

                    if (AppUtils.normalizeKey(paramString).equals("umobile"))
                    {
                        carrierDisplayName = localContext2.getResources().getString(R.string.umobile);
                    }
                    else if (AppUtils.normalizeKey(paramString).equals("celcom"))
                    {
                        carrierDisplayName = localContext2.getResources().getString(R.string.celcom);
                    }
                    else if (AppUtils.normalizeKey(paramString).equals("digi"))
                    {
                        carrierDisplayName = localContext2.getResources().getString(R.string.digi);
                    }
                    SubscribeChannelActivity.showLoginDialog(SubscribeChannelActivity.this, carrierDisplayName);
                }
                else
                {
                    Intent localIntent = new Intent();
                    localIntent.setClass(context, LoginActivity.class);
                    SubscribeChannelActivity.this.startActivity(localIntent);
                }
            }
        }
    }
}
