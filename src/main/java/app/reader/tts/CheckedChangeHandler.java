/*
 * Routes radio button changes from one of two reader views to that view's own actions. The
 * constructor used fixes kind and the matching target together, so each cast in onCheckedChanged
 * matches the object stored. For the text view, the checked id chooses a font type that is passed
 * to the view's font style listener. For the ad view, the checked id turns the user's ads off or
 * on: it records an analytics event, writes the choice to a per-user preferences file, then runs
 * the view's close or open callback.
 */
package app.reader.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import app.account.LoginManager;
import app.text3.Checks;
import app.util.AnalyticsTracker;

import com.caldenor.epubreader.epubReaderMVP.FontType;
import com.caldenor.epubreader.view.EpubReaderAaView;
import com.caldenor.library.R;
import com.caldenor.view.ReaderAdxView;

/**
 * A generic implementation of the `OnCheckedChangeListener`.
 *
 * This class uses a dispatching pattern to handle check change events for different instances.
 */
public final class CheckedChangeHandler implements RadioGroup.OnCheckedChangeListener {

    /**
     * Holds either an EpubReaderAaView or a ReaderAdxView, as chosen by the constructor; kind says
     * which.
     */
    public final Object target;
    /**
     * 0 for the text font view, 1 for the ad view.
     */
    public final int kind;

    public CheckedChangeHandler(EpubReaderAaView view) {
        this.target = view;
        this.kind = 0;
    }

    public CheckedChangeHandler(ReaderAdxView view) {
        this.target = view;
        this.kind = 1;
    }

    /**
     * Handles the check change event for a `RadioGroup`.
     *
     * The implementation of this method depends on the type of view passed to the constructor.
     * @param group The `RadioGroup` whose checked state changed.
     * @param checkedId The identifier of the newly checked `RadioButton` in the group.
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {
            case 0:
                EpubReaderAaView epubView = (EpubReaderAaView) target;
                int defaultValue = EpubReaderAaView.DEFAULT_VALUE;
                Checks.requireNonNullParameter(epubView, "this$0");
                // Only rb_default and rb_dfming are handled; other ids, or a view with no
                // listener, change nothing.
                if (checkedId == R.id.rb_default) {
                    EpubReaderAaView.TextFontStyleListener listener = epubView.getListener();
                    if (listener != null) {
                        listener.onTextFontStyleChanged(FontType.SYSTEM_TEXT_FONT);
                    }
                } else if (checkedId == R.id.rb_dfming) {
                    EpubReaderAaView.TextFontStyleListener listener = epubView.getListener();
                    if (listener != null) {
                        listener.onTextFontStyleChanged(FontType.HUAKANG_TEXT_FONT);
                    }
                }
                break;
            case 1:
                ReaderAdxView adxView = (ReaderAdxView) target;
                int defaultReaderType = ReaderAdxView.DEFAULT_READER_TYPE;
                Checks.requireNonNullParameter(adxView, "this$0");
                Checks.requireNonNullParameter(group, "group");
                // Ids other than rb_adx_close and rb_adx_open fall through without tracking,
                // writing or calling back.
                if (checkedId == R.id.rb_adx_close) {
                    AnalyticsTracker.getInstance().trackAdDisplay(adxView.getContext(), adxView.getMReaderType(), false);
                    Context context = adxView.getContext();
                    Checks.requireNonNullMessage(context, "context");
                    // The preferences file name is built from the current user's id, so each
                    // logged-in user keeps a separate ad setting.
                    String userId = LoginManager.getInstance().userData.userId;
                    Checks.requireNonNullMessage(userId, "getInstance().userData.userId");
                    Context applicationContext = context.getApplicationContext();
                    // Mode 0 is Context.MODE_PRIVATE, and apply() stores the value without waiting
                    // for it to reach disk.
                    SharedPreferences userAdPref = applicationContext.getSharedPreferences(Checks.concat2("pubu_user_ad_pref", userId), 0);
                    SharedPreferences.Editor editObj = userAdPref.edit();
                    editObj.putBoolean("is_user_ad_on", false);
                    editObj.apply();
                    // The callback runs after apply(), which updates the in-memory preferences at
                    // once, so code that reads the same file inside the callback sees the new
                    // value.
                    if (adxView.getMCloseADClickCallBack() != null) {
                        kotlin.jvm.functions.Function0<kotlin.Unit> onClickCloseCallBack = adxView.getMCloseADClickCallBack();
                        Checks.requireNonNull(onClickCloseCallBack);
                        onClickCloseCallBack.invoke();
                    }
                } else if (checkedId == R.id.rb_adx_open) {
                    // Opening does two writes to the same per-user file: is_user_ad_on becomes
                    // true and HAS_EVER_ADD_ON is set to true. Closing only clears is_user_ad_on,
                    // so HAS_EVER_ADD_ON, once set here, is not cleared by this handler.
                    AnalyticsTracker.getInstance().trackAdDisplay(adxView.getContext(), adxView.getMReaderType(), true);
                    Context context2 = adxView.getContext();
                    Checks.requireNonNullMessage(context2, "context");
                    String userId2 = LoginManager.getInstance().userData.userId;
                    Checks.requireNonNullMessage(userId2, "getInstance().userData.userId");
                    Context applicationContext2 = context2.getApplicationContext();
                    SharedPreferences userAdPref2 = applicationContext2.getSharedPreferences(Checks.concat2("pubu_user_ad_pref", userId2), 0);
                    SharedPreferences.Editor editObj2 = userAdPref2.edit();
                    editObj2.putBoolean("is_user_ad_on", true);
                    editObj2.apply();
                    Context context3 = adxView.getContext();
                    Checks.requireNonNullMessage(context3, "context");
                    String userId3 = LoginManager.getInstance().userData.userId;
                    Checks.requireNonNullMessage(userId3, "getInstance().userData.userId");
                    Context applicationContext3 = context3.getApplicationContext();
                    SharedPreferences userAdPref3 = applicationContext3.getSharedPreferences(Checks.concat2("pubu_user_ad_pref", userId3), 0);
                    SharedPreferences.Editor editObj3 = userAdPref3.edit();
                    editObj3.putBoolean("HAS_EVER_ADD_ON", true);
                    editObj3.apply();
                    // Nothing runs when the view has no open callback set.
                    if (adxView.getMOpenADClickCallBack() != null) {
                        kotlin.jvm.functions.Function0<kotlin.Unit> onClickOpenCallBack = adxView.getMOpenADClickCallBack();
                        Checks.requireNonNull(onClickOpenCallBack);
                        onClickOpenCallBack.invoke();
                    }
                }
                break;
        }
    }
}
