/*
 * A random UUID serves as the client signal. Both requests go to ApiBase.host over https, to a URL
 * signed from CommonBean's valid time and token, with a JSON body. If the signal response parses
 * to null and pvType is 0, the task ends without calling the listener; if pvType is nonzero it
 * posts PointFailureTask instead. Otherwise the pv response, parsed or not, is wrapped in a Result
 * and passed to PvResultTask. Any Throwable is rethrown.
 */
package elmetec;

import android.content.Context;

import app.account.LoginManager;
import app.api.AdxApi;
import app.api.ApiBase;
import kotlin.jvm.functions.Function1;
import app.task.PointFailureTask;
import app.util.BugReportLogger;
import app.util.EventTracker;
import app.codec.HashUtil;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.PvStatisticsBean;
import com.caldenor.network.beans.Signal4statisticsBean;

import collections.ResultHolder;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Reports an ad point view in two requests. The first fetches a server signal. The second posts
 * the counts with a checksum that ties both signals to them. The outcome is handed to
 * adManager.getMainHandler().
 */
public final class SignalStatisticsTask implements Runnable {

  public final int pvType;
  public final AdManager owner;
  public final Context context;
  public final int cpc;
  public final int cpm;
  public final Function1 finishListener;

  public SignalStatisticsTask(
      int pvType,
      AdManager owner,
      Context context,
      int cpc,
      int cpm,
      Function1 finishListener
  ) {

    this.pvType = pvType;
    this.owner = owner;
    this.context = context;
    this.cpc = cpc;
    this.cpm = cpm;
    this.finishListener = finishListener;
  }

  @Override
  public final void run() {

    try {
      Function1 listener = finishListener;

      AdManager adManager = owner;
      // A new value is made on each run, so each report's checksum differs; it goes in the first
      // request and into the checksum.
      String clientSignal = UUID.randomUUID().toString();

      ResultHolder<String> userIdHolder = new ResultHolder<>();
      // The user id is read once; the holder carries it to PvResultTask, which uses it in the
      // per-user preference file name.
      String userId = LoginManager.getInstance().account.userId;
      userIdHolder.value = userId;

      ApiBase api = AdxApi.INSTANCE;
      String signalUrl = "https://" + ApiBase.host + "/api/mobile/ptsupports/signal4statistics";
      Result<Signal4statisticsBean> signalResult = new Result<>();
      String signedSignalUrl = ApiBase.signUrl(signalUrl,
          ApiBase.buildAuth(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken()));
      JSONObject signalBody = new JSONObject();
      signalBody.put("userId", userId);
      signalBody.put("signal", clientSignal);
      String signalResponse = NetworkClient.post(signedSignalUrl, signalBody.toString(), "", "",
          "application/json;charset=UTF-8");
      Signal4statisticsBean signalBean = api.jsonParser.parser(signalResponse, Signal4statisticsBean.class);
      // Success here only means the parser returned a bean; a nonzero rtnCode is logged further
      // down but does not stop the second request.
      if (signalBean != null) {
        signalResult.setSuccess(true);
        signalResult.setResultBean(signalBean);
      } else {
        signalResult.setSuccess(false);
        signalResult.setResultBean(null);
      }

      // Cases: signal parsed leads to the second request for any pvType; signal failed with pvType
      // nonzero posts PointFailureTask; signal failed with pvType 0 does nothing, and the listener
      // is never called.
      if (signalResult.isSuccess() || pvType != 0) {
        if (!signalResult.isSuccess() && pvType != 0) {
          adManager.getMainHandler().post(new PointFailureTask(context));
        } else {
          if (signalResult.getResultBean().getRtnCode() != 0) {
            BugReportLogger.logToFileAsync(context, "user",
                new StringBuilder(" rtnCode ")
                    .append(signalResult.getResultBean().getRtnCode())
                    .append(" rtnMsg ").append(signalResult.getResultBean().getRtnMsg())
                    .toString());
          }
          // The last argument joins the counts with commas, for example "3,7,1" for cpc 3, cpm 7
          // and pvType 1.
          EventTracker.getInstance().logEvent(context, "P\u9ede", "\u7d71\u8a08", cpc + "," + cpm + "," + pvType);
          String savedUserId = userIdHolder.value;
          // The server signal is the pt field of the signal response.
          String serverSignal = signalResult.getResultBean().getPt();

          String pvUrl = new StringBuilder("https://").append((Object) ApiBase.host)
              .append("/api/mobile/ptsupports/pvStatistics").toString();
          Result<PvStatisticsBean> pvResult = new Result<>();
          String signedPvUrl = ApiBase.signUrl(pvUrl,
              ApiBase.buildAuth(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken()));
          JSONObject pvBody = new JSONObject();
          pvBody.put("userId", savedUserId);
          pvBody.put("cpc", cpc);
          pvBody.put("cpm", cpm);
          pvBody.put("pvad", pvType);
          // The parts are joined without separators: client "abc", cpc 3, cpm 7, pvType 1 and
          // server "xyz" give "abc371xyz". Changing the order or adding separators changes the
          // hash.
          pvBody.put("checkSum", HashUtil.hash(clientSignal + cpc + cpm + pvType + serverSignal));
          String pvResponse = NetworkClient.post(signedPvUrl, pvBody.toString(), "", "",
              "application/json;charset=UTF-8");
          PvStatisticsBean pvBean = api.jsonParser.parser(pvResponse, PvStatisticsBean.class);
          // A failed result carries a null bean, which PvResultTask checks before writing any
          // balance.
          if (pvBean != null) {
            pvResult.setSuccess(true);
            pvResult.setResultBean(pvBean);
          } else {
            pvResult.setSuccess(false);
            pvResult.setResultBean(null);
          }

          PvResultTask bookTask = new PvResultTask(pvResult, context, pvType, cpc, cpm, userIdHolder, listener);
          // Result handling and the listener call run on adManager.getMainHandler().
          adManager.getMainHandler().post(bookTask);
        }
      }
    } catch (Throwable thrown) {
      // Rethrows checked exceptions (such as JSONException) unchanged.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The cast to T is erased at runtime, so the original Throwable is thrown as is; the
   * RuntimeException return type is never produced and only lets the caller write throw.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
