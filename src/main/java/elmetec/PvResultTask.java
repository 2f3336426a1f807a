/*
 * Handles a pv statistics response on whatever thread it is posted to, which SignalStatisticsTask
 * sets to the main handler. On success it logs a nonzero rtnCode, then either toasts the points
 * gained when pt is nonzero or logs cpc and cpm. On failure with a nonzero type it may store the
 * returned total as the user's balance in a per-user preference file, toasts the stored
 * ad_pvads_pt value, and, whatever the type, shows a status message. On every path it finally
 * calls finishListener with the success flag.
 */
package elmetec;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import app.task2.MessageHelper;
import app.util.BugReportLogger;
import app.util.ToastUtils;

import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.PvStatisticsBean;

import collections.ResultHolder;

import java.util.Arrays;

public final class PvResultTask implements Runnable {

  public final Result result;

  public final Context context;

  public final int type;

  public final int cpc;

  public final int cpm;

  /**
   * The holder's value is cast to String and appended to the per-user preference file name.
   */
  public final ResultHolder userId;

  public final Function1 finishListener;

  public PvResultTask(
      Result result,
      Context context,
      int type,
      int cpc,
      int cpm,
      ResultHolder userId,
      Function1 finishListener
  ) {

    this.result = result;
    this.context = context;
    this.type = type;
    this.cpc = cpc;
    this.cpm = cpm;
    this.userId = userId;
    this.finishListener = finishListener;
  }

  @Override
  public final void run() {

    Result result = this.result;
    Context context = this.context;
    int type = this.type;
    int cpc = this.cpc;
    int cpm = this.cpm;

    ResultHolder userId = this.userId;
    Function1 finishListener = this.finishListener;

    if (result.isSuccess()) {

      if (((PvStatisticsBean) result.getResultBean()).getRtnCode() != 0) {
        BugReportLogger.logToFileAsync(
            context,
            "user",
            new StringBuilder(" rtnCode ").append(((PvStatisticsBean) result.getResultBean()).getRtnCode()).append(" rtnMsg ").append(((PvStatisticsBean) result.getResultBean()).getRtnMsg()).toString());
      }

      Number number;
      // With a missing bean or pt and a nonzero type, the value falls back to ad_pvads_pt in the
      // shared preference file (default 0); with type 0, pt is taken directly and may be null.
      if ((result.getResultBean() == null || ((PvStatisticsBean) result.getResultBean()).getPt() == null) && type != 0) {
        number = context.getApplicationContext().getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).getLong("ad_pvads_pt", 0L);
      } else {
        number = ((PvStatisticsBean) result.getResultBean()).getPt();
      }

      // When pt is non-null, number is pt itself, so the toast always shows pt. For example, pt 5
      // toasts 5, while pt 0 or a missing pt logs "cpc 3 cpm 7" for cpc 3 and cpm 7.
      if (((PvStatisticsBean) result.getResultBean()).getPt() != null && ((PvStatisticsBean) result.getResultBean()).getPt().intValue() != 0) {
        String format = String.format(context.getString(R.string.pt_gainedPt), Arrays.copyOf(new Object[]{number}, 1));
        ToastUtils.showToast(context, format, 1);
      } else {
        BugReportLogger.logToFileAsync(
            context,
            "user",
            "cpc " + cpc + " cpm " + cpm);
      }
      ((PvStatisticsBean) result.getResultBean()).getTotal();
    } else {

      // On the failure path the balance is written only when a bean exists; a failed result from
      // SignalStatisticsTask carries a null bean, so that flow skips straight to the toast.
      if (type != 0) {
        if (result.getResultBean() != null) {
          // longValueExact throws ArithmeticException when the total does not fit a long exactly.
          Long longValueExact = ((PvStatisticsBean) result.getResultBean()).getTotal().longValueExact();
          String userIdText = (String) userId.value;

          // For user id "u1" the file is "pubu_user_ad_prefu1", which is separate from the shared
          // "pubu_user_ad_pref" file read for ad_pvads_pt.
          SharedPreferences userBalance = context.getApplicationContext().getSharedPreferences("pubu_user_ad_pref" + userIdText, Context.MODE_PRIVATE);
          LongPrefWriter.putLongAndApply(longValueExact, userBalance.edit(), "ad_user_balance");
        }
        String gainedMessage = String.format(context.getString(R.string.pt_gainedPt), Arrays.copyOf(new Object[]{context.getApplicationContext().getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).getLong("ad_pvads_pt", 0L)}, 1));
        ToastUtils.showToast(context, gainedMessage, 1);
      }
      MessageHelper.showMessage(NetworkClient.statusCode, " status ",
          context,
          "user");
    }
    // Reached on every path, so the listener gets a Boolean for both success and failure.
    finishListener.invoke(result.isSuccess());
  }
}
