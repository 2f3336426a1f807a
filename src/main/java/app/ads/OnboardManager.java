/*
 * Drives a step-by-step onboarding tour shown as full-screen transparent dialogs, plus a separate
 * bookcase tooltip. A host calls showStep with an OnboardStep; each dialog step builds a fresh
 * Dialog through createDialog, inflates a layout with the shared inflater and wires its buttons to
 * handler classes that dismiss controller.dialog and call back into the OnboardListener in
 * listener, which then picks the next showStep call. HOME, or showBookcaseTooltip, must have set
 * inflater before any dialog step runs. Whether the tour and the tooltip count as seen is kept as
 * booleans in the "onboard_exp" shared preferences.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.LoginManager;
import app.player.LayoutCalculator;
import app.util.BugReportLogger;
import app.util.DensityUtils;

import com.caldenor.apt.priviren.R;
import com.caldenor.prisaria.MainApp;

public class OnboardManager {
    /**
     * The view inflated for the dialog built most recently; each dialog step and
     * showBookcaseTooltip replace it.
     */
    public View currentView;
    /**
     * Replaced by every createDialog call; the handler classes dismiss through controller.dialog,
     * so a click closes whichever dialog this field holds at that moment.
     */
    public Dialog dialog;
    /**
     * Set by HOME or lazily by showBookcaseTooltip; the dialog steps inflate with it without a
     * null check, so a dialog step before either of those throws NullPointerException.
     */
    public LayoutInflater inflater;

    /**
     * When true, the next showStep call is swallowed: it clears this flag and records the
     * requested step in pendingStep instead of showing it.
     */
    public boolean deferred;
    public OnboardStep pendingStep;
    /**
     * Callback target for the step handlers and for COMPLETE; assigned from outside and must be
     * non-null before those run.
     */
    public OnboardListener listener;

    /**
     * Preference key for whether the tour has been seen; package-private so the Again handlers in
     * this package can reset it to false.
     */
    final String ONBOARD_SHOW = "OnboardShow";
    /**
     * Preference key for the bookcase tooltip; when absent the tooltip still shows.
     */
    final String ONBOARD_BOOKCASE_SHOW = "Onboard_bookcase_Show3";

    /**
     * Shared instance; the class keeps the default public constructor, so any other instance would
     * hold its own dialog, inflater and deferral state.
     */
    public static OnboardManager instance = new OnboardManager();

    /**
     * Handles one tour step. HOME, COMPLETE and CHANGE_ACTIVITY only change state or forward to
     * the listener; the dialog steps create a new dialog, inflate a layout, size some views for
     * the screen and wire the buttons before show().
     */
    public void showStep(Context context, OnboardStep step){
        // after an activity change the next requested step is only stored, not shown
        if(deferred){
            deferred = false;
            pendingStep = step;
            return;
        }

        switch (step){
            // Prepares the flow: binds the inflater to this context and writes the
            // lbsMatchViewShow flag as true; no dialog is shown.
            case HOME:
                inflater = LayoutInflater.from(context);
                saveLbsMatchViewShow(context, true);
                break;

            case COMPLETE:
                // Forwards straight to the listener without touching any dialog.
                listener.onComplete();
                break;

            case CHANGE_ACTIVITY:
                // Arms the check at the top of the method, so exactly one following call is stored
                // instead of shown.
                deferred = true;
                break;

            case RETAIL_STEP_2:
                // Built before setContentView because createDialog requests window features, which
                // Android only accepts before content is added.
                createDialog(context);

                currentView = inflater.inflate(R.layout.onboard_step2, null);
                // The buy button reports RETAIL_STEP_2 to the listener; skip dismisses and logs an
                // analytics event.
                currentView.findViewById(R.id.btn_retail_buy).setOnClickListener(new RetailStep2Listener(this));
                currentView.findViewById(R.id.oe_skip).setOnClickListener(new SkipRetailStep2Listener(this, context));
                // Cancelable, so the back key also closes the dialog, with no listener call since
                // none is attached for cancel.
                dialog.setCancelable(true);
                dialog.setContentView(currentView);
                dialog.show();
                break;

            case RETAIL_STEP_3:
                createDialog(context);

                currentView = inflater.inflate(R.layout.onboard_step3, null);
                View retail3_btnDemoBook = currentView.findViewById(R.id.btn_oe_demobook);

                // Phone sizing: the demo book is w = half the screen width minus dp(32) wide and
                // 2w tall. With a 1080x1920 screen and dp(32) = 96, w = 444 and the book is 444 x
                // 888.
                int retail3_btnDemoBook_width = (MainApp.instance.screenWidth /2)-MainApp.dp(32);
                Button retail3_img_step_3_info = (Button) currentView.findViewById(R.id.img_step_3_info);
                RelativeLayout.LayoutParams retail3_img_step_3_info_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Offsets of a w by 2w box centered on screen: its left edge (W - w) / 2, and its
                // bottom edge ((H - 2w) / 2 + 2w) moved up by dp(32). With the numbers above, left
                // = 318 and top = (516 + 888) - 96 = 1308.
                retail3_img_step_3_info_params.leftMargin = (MainApp.instance.screenWidth - retail3_btnDemoBook_width) /2;
                retail3_img_step_3_info_params.topMargin = ((MainApp.instance.screenHeight - retail3_btnDemoBook_width*2) / 2 + retail3_btnDemoBook_width*2) - MainApp.dp(32);
                retail3_img_step_3_info.setLayoutParams(retail3_img_step_3_info_params);

                // Edits the inflated params in place; the new size applies when the dialog is
                // first laid out on show().
                retail3_btnDemoBook.getLayoutParams().width = retail3_btnDemoBook_width;
                retail3_btnDemoBook.getLayoutParams().height = retail3_btnDemoBook_width*2;

                // Tablets replace the phone sizes: landscape uses a quarter of the screen width,
                // portrait a third, and the info button shifts right by dp(22). For W = 1600 in
                // portrait the book is 533 x 1066.
                if(MainApp.instance.isXLargeScreen || MainApp.instance.isLargeScreen) {
                    //if Tablet Land and Port
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        BugReportLogger.logWarning("","ORIENTATION LANDSCAPE");
                        retail3_btnDemoBook.getLayoutParams().width = MainApp.instance.screenWidth / 4;
                        retail3_btnDemoBook.getLayoutParams().height = ( MainApp.instance.screenWidth / 4) * 2;
                        retail3_img_step_3_info_params.leftMargin = (MainApp.instance.screenWidth - ( MainApp.instance.screenWidth / 4) ) / 2 + MainApp.dp(22);
                        retail3_img_step_3_info_params.topMargin = ((MainApp.instance.screenHeight - ( MainApp.instance.screenWidth / 4) * 2) / 2 + ( MainApp.instance.screenWidth / 4) * 2) - MainApp.dp(32);
                    } else {
                        BugReportLogger.logWarning("","ORIENTATION PORTRAIT");
                        //Tablet Portrait
                        retail3_btnDemoBook.getLayoutParams().width = MainApp.instance.screenWidth / 3;
                        retail3_btnDemoBook.getLayoutParams().height = ( MainApp.instance.screenWidth / 3) * 2;
                        retail3_img_step_3_info_params.leftMargin = (MainApp.instance.screenWidth - ( MainApp.instance.screenWidth / 3) ) / 2 + MainApp.dp(22);
                        retail3_img_step_3_info_params.topMargin = ((MainApp.instance.screenHeight - ( MainApp.instance.screenWidth / 3) * 2) / 2 + ( MainApp.instance.screenWidth / 3) * 2) - MainApp.dp(32);
                    }

                }
                // Set again because the tablet branch changed the params after the first
                // setLayoutParams.
                retail3_img_step_3_info.setLayoutParams(retail3_img_step_3_info_params);

                // The demo book itself is this step's forward button.
                retail3_btnDemoBook.setOnClickListener(new RetailStep3Listener(this));

                currentView.findViewById(R.id.oe_skip).setOnClickListener(new SkipRetailStep3Listener(this, context));
                dialog.setCancelable(true);
                dialog.setContentView(currentView);
                dialog.show();
                break;

            case RETAIL_STEP_4:
                createDialog(context);

                currentView = inflater.inflate(R.layout.onboard_step4, null);

                // default width
                int retail4_btnDemoBookWidth = 42;
                // Base width is 42 except on tablets in portrait, where it is 152; it feeds both
                // orientation formulas below.
                if(MainApp.instance.isXLargeScreen || MainApp.instance.isLargeScreen) {
                    //Check Portrait
                    if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        retail4_btnDemoBookWidth = 152;
                    }
                }

                int retail4_btnWidth;
                // Portrait gets the width from LayoutCalculator using the screen width; landscape
                // uses dp(base + 110), which is dp(152) on every landscape device because the base
                // stays 42 there.
                if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                    retail4_btnWidth = LayoutCalculator.computeWidth(retail4_btnDemoBookWidth, MainApp.instance.screenWidth, 2);
                } else {
                    retail4_btnWidth = MainApp.dp(retail4_btnDemoBookWidth + 110);
                }

                LinearLayout.LayoutParams retail4_btnDemoBookParams = new LinearLayout.LayoutParams(retail4_btnWidth, MainApp.dp(36));
                if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    retail4_btnDemoBookParams.weight = 1f;
                }

                Button retail4_btn = (Button) currentView.findViewById(R.id.btn_oe_retail_buy);

                // The buy button is the computed width plus dp(18) wide and a quarter of that
                // width plus dp(9) tall; a 400 px width gives dp(18) + 400 by dp(9) + 100.
                retail4_btn.getLayoutParams().width = MainApp.dp(18) + retail4_btnWidth;
                retail4_btn.getLayoutParams().height = MainApp.dp(9) + retail4_btnWidth / 4;

                // Tablet portrait replaces that height with a fixed dp(56).
                if(MainApp.instance.isXLargeScreen || MainApp.instance.isLargeScreen){
                    //if Portrait
                    if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                        retail4_btn.getLayoutParams().height = MainApp.dp(56);
                    }
                }

                // Advances to RETAIL_STEP_5 through the listener.
                retail4_btn.setOnClickListener(new RetailStep4BuyListener(this));

                currentView.findViewById(R.id.oe_skip).setOnClickListener(new SkipRetailStep4Listener(this, context));
                dialog.setCancelable(true);
                dialog.setContentView(currentView);
                dialog.show();
                break;

            case RETAIL_STEP_5:
                createDialog(context);

                currentView = inflater.inflate(R.layout.onboard_step5, null);
                // Again restarts the flow through onRestartTour, and close ends it through
                // onComplete.
                currentView.findViewById(R.id.txt_oe_again).setOnClickListener(new AgainRetailStep5Listener(this, context));
                currentView.findViewById(R.id.txt_oe_close).setOnClickListener(new CompleteStep5Listener(this, context));
                dialog.setCancelable(true);
                dialog.setContentView(currentView);
                dialog.show();
                break;

            case BUFFET_STEP_2:
                createDialog(context);

                currentView = inflater.inflate(R.layout.onboard_buffet_step2, null);
                // The buffet button reports BUFFET_STEP_2; skip logs an analytics event and
                // dismisses.
                currentView.findViewById(R.id.btn_buffet).setOnClickListener(new BuffetStep2Listener(this));
                currentView.findViewById(R.id.oe_skip).setOnClickListener(new SkipBuffetStep2Listener(this, context));
                dialog.setCancelable(true);
                dialog.setContentView(currentView);
                dialog.show();
                break;

            case BUFFET_STEP_3:
                createDialog(context);

                // Reuses the retail step-3 layout and only swaps the read label text; the sizing
                // below matches RETAIL_STEP_3.
                currentView = inflater.inflate(R.layout.onboard_step3, null);
                View buffet3_btnDemoBook = currentView.findViewById(R.id.btn_oe_demobook);

                // for buffet
                ((TextView)currentView.findViewById(R.id.txt_read)).setText(context.getString(com.caldenor.library.R.string.actionRead));

                // Same phone formula as the retail step: the book is w by 2w, and the info button
                // sits at the centered box's left edge and at its bottom minus dp(32).
                int buffet3_btnDemoBookWidth = MainApp.instance.screenWidth /2-MainApp.dp(32);

                Button buffet3_img_step_3_info = (Button) currentView.findViewById(R.id.img_step_3_info);
                RelativeLayout.LayoutParams buffet3_img_step_3_info_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                buffet3_img_step_3_info_params.leftMargin = (MainApp.instance.screenWidth - buffet3_btnDemoBookWidth) /2;
                buffet3_img_step_3_info_params.topMargin = ((MainApp.instance.screenHeight - buffet3_btnDemoBookWidth*2) / 2 + buffet3_btnDemoBookWidth*2) - MainApp.dp(32);
                buffet3_img_step_3_info.setLayoutParams(buffet3_img_step_3_info_params);

                buffet3_btnDemoBook.getLayoutParams().width = buffet3_btnDemoBookWidth;
                buffet3_btnDemoBook.getLayoutParams().height = buffet3_btnDemoBookWidth*2;

                // Tablet override as in RETAIL_STEP_3; it edits the params object already set on
                // the info button.
                if(MainApp.instance.isXLargeScreen || MainApp.instance.isLargeScreen) {
                    //if Tablet Land and Port
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        BugReportLogger.logWarning("","ORIENTATION LANDSCAPE");
                        buffet3_btnDemoBook.getLayoutParams().width = MainApp.instance.screenWidth / 4;
                        buffet3_btnDemoBook.getLayoutParams().height = ( MainApp.instance.screenWidth / 4) * 2;
                        buffet3_img_step_3_info_params.leftMargin = (MainApp.instance.screenWidth - ( MainApp.instance.screenWidth / 4) ) / 2 + MainApp.dp(22);
                        buffet3_img_step_3_info_params.topMargin = ((MainApp.instance.screenHeight - ( MainApp.instance.screenWidth / 4) * 2) / 2 + ( MainApp.instance.screenWidth / 4) * 2) - MainApp.dp(32);
                    } else {
                        BugReportLogger.logWarning("","ORIENTATION PORTRAIT");
                        //Tablet Portrait
                        buffet3_btnDemoBook.getLayoutParams().width = MainApp.instance.screenWidth / 3;
                        buffet3_btnDemoBook.getLayoutParams().height = ( MainApp.instance.screenWidth / 3) * 2;
                        buffet3_img_step_3_info_params.leftMargin = (MainApp.instance.screenWidth - ( MainApp.instance.screenWidth / 3) ) / 2 + MainApp.dp(22);
                        buffet3_img_step_3_info_params.topMargin = ((MainApp.instance.screenHeight - ( MainApp.instance.screenWidth / 3) * 2) / 2 + ( MainApp.instance.screenWidth / 3) * 2) - MainApp.dp(32);
                    }

                }

                // Tapping the demo book reports BUFFET_STEP_3.
                buffet3_btnDemoBook.setOnClickListener(new BuffetStep3Listener(this));

                currentView.findViewById(R.id.oe_skip).setOnClickListener(new SkipBuffetStep3Listener(this, context));
                dialog.setCancelable(true);
                dialog.setContentView(currentView);
                dialog.show();
                break;

            case BUFFET_STEP_4:
                createDialog(context);

                currentView = inflater.inflate(R.layout.onboard_buffet_step4, null);

                // default width
                int btnDemoBookWidth = 42;
                // Base 42, or 152 on tablets in portrait, the same rule as RETAIL_STEP_4.
                if(MainApp.instance.isXLargeScreen || MainApp.instance.isLargeScreen) {
                    //Check Portrait
                    if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        btnDemoBookWidth = 152;
                    }
                }

                int btnWidth;
                // Same width rule: LayoutCalculator in portrait, dp(base + 110) in landscape.
                if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                    btnWidth = LayoutCalculator.computeWidth(btnDemoBookWidth, MainApp.instance.screenWidth, 2);
                } else {
                    btnWidth = MainApp.dp(btnDemoBookWidth + 110);
                }

                LinearLayout.LayoutParams btnDemoBookParams = new LinearLayout.LayoutParams(btnWidth, MainApp.dp(36));
                if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    btnDemoBookParams.weight = 1f;
                }

                View btn = currentView.findViewById(R.id.btn_oe_buffet_buy);
                // Same sizing as the retail buy button: width + dp(18) by width / 4 + dp(9), with
                // a dp(56) height on tablet portrait.
                btn.getLayoutParams().width = MainApp.dp(18) + btnWidth;
                btn.getLayoutParams().height = MainApp.dp(9) + btnWidth / 4;

                if(MainApp.instance.isXLargeScreen || MainApp.instance.isLargeScreen){
                    //if Portrait
                    if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                        btn.getLayoutParams().height = MainApp.dp(56);
                    }
                }

                // Both buy views share buffetBuyListener, so either one advances to BUFFET_STEP_5.
                currentView.findViewById(R.id.btn_oe_buffet_buy_really).setOnClickListener(buffetBuyListener);
                btn.setOnClickListener(buffetBuyListener);

                currentView.findViewById(R.id.oe_skip).setOnClickListener(new SkipBuffetStep4Listener(this, context));
                dialog.setCancelable(true);
                dialog.setContentView(currentView);
                dialog.show();
                break;

            case BUFFET_STEP_5:
                createDialog(context);

                currentView = inflater.inflate(R.layout.onboard_buffet_step5, null);
                // Again writes the seen flag as false and calls onRestartTour; close calls
                // onComplete. Both log analytics before their callback.
                currentView.findViewById(R.id.txt_oe_again).setOnClickListener(new AgainBuffetStep5Listener(this, context));
                currentView.findViewById(R.id.txt_oe_close).setOnClickListener(new CompleteBuffetStep5Listener(this, context));
                dialog.setCancelable(true);
                dialog.setContentView(currentView);
                dialog.show();
                break;

            // RESET, CANCEL, RETAIL_STEP_1 and BUFFET_STEP_1 land here and are ignored.
            default:
                break;
        }
    }

    /**
     * Shared by the two BUFFET_STEP_4 buy views; it reads dialog and listener at click time, so it
     * dismisses the dialog held then.
     */
    public View.OnClickListener buffetBuyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            listener.goToStep(OnboardStep.BUFFET_STEP_5);
        }
    };

    /**
     * A logged-in user is always treated as having seen the tour, and true is also committed;
     * otherwise the stored flag is read, defaulting to false when it was never written.
     */
    public boolean isOnboardShown(Context context) {
        if(LoginManager.getInstance().hasLoginInfo(context)) {
            context.getSharedPreferences("onboard_exp", Context.MODE_PRIVATE).edit().putBoolean(ONBOARD_SHOW, true).commit();
            return true;
        }else{
            return context.getSharedPreferences("onboard_exp", Context.MODE_PRIVATE).getBoolean(ONBOARD_SHOW, false);
        }
    }

    /**
     * Shows the bookcase long-press tooltip unless it was turned off, returning true if a dialog
     * was shown and false if nothing happened. With ifUseBelow false, the arrow is moved to a
     * fixed spot near the top.
     */
    public boolean showBookcaseTooltip(Context context, OnboardListener listener, boolean ifUseBelow) {
        // Defaults to true, so the tooltip shows while the key has never been written.
        boolean lbsMatchViewShow = context.getSharedPreferences("onboard_exp", Context.MODE_PRIVATE).getBoolean(ONBOARD_BOOKCASE_SHOW, true);

        if (lbsMatchViewShow) {
            createDialog(context);
            // Lazily creates the inflater so this works even if showStep(HOME) never ran.
            if(inflater == null){
                inflater = LayoutInflater.from(context);
            }

            currentView = inflater.inflate(R.layout.onboard_bookcase_longclick, null);

            ImageView arrow = (ImageView) currentView.findViewById(R.id.tooltip_bookcase);
            // Sizes the arrow to the thumbnail size; this only lasts when ifUseBelow is true,
            // since the other branch replaces the params.
            arrow.getLayoutParams().width = MainApp.instance.thumbWidth;
            arrow.getLayoutParams().height = MainApp.instance.thumbHeight;

            // move position
            if(!ifUseBelow){
                // New params: 100 by 160 passed through DensityUtils.scaleByDensity with the
                // display density, 68 scaled the same way from the top, horizontally centered.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)
                        DensityUtils.scaleByDensity(context.getResources().getDisplayMetrics().density, 100),
                        (int)DensityUtils.scaleByDensity(context.getResources().getDisplayMetrics().density, 160));
                params.setMargins(0,
                        (int)DensityUtils.scaleByDensity(context.getResources().getDisplayMetrics().density, 68),
                        0, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                arrow.setLayoutParams(params);
            }
            // The touch zone only closes the tooltip for now; nothing is written, so the next call
            // shows it again. The listener parameter, not the field, receives onDismissed.
            currentView.findViewById(R.id.touch_zone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onDismissed();
                    }
                    dialog.dismiss();
                }
            });

            // This button also commits ONBOARD_BOOKCASE_SHOW as false, so later calls return false
            // without showing anything.
            currentView.findViewById(R.id.txt_oe_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onDismissed();
                    }
                    context.getSharedPreferences("onboard_exp", Context.MODE_PRIVATE).edit().putBoolean(ONBOARD_BOOKCASE_SHOW, false).commit();
                    dialog.dismiss();
                }
            });


            dialog.setContentView(currentView);
            dialog.setCancelable(true);
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores a flag under its own key "lbsMatchViewShow", separate from both constants above;
     * apply() writes asynchronously, unlike the commit() calls elsewhere.
     */
    public void saveLbsMatchViewShow(Context context, boolean show) {
        context.getSharedPreferences("onboard_exp", Context.MODE_PRIVATE).edit().putBoolean("lbsMatchViewShow", show).apply();
    }

    /**
     * Builds a new full-screen, borderless dialog and stores it in dialog, dropping the reference
     * to any previous one. The feature requests must come before any setContentView, so every
     * caller builds the dialog first.
     */
    public void createDialog(Context context){
        dialog = new Dialog(context, com.caldenor.library.R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // No dimming, so with the transparent background the screen behind stays fully visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
