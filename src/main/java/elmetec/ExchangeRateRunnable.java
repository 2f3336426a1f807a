/*
 * Converts an integer amount into another currency on a worker thread and hands the result to the
 * main thread. Rates are a JSON object cached by ResultCache under "<domain>_exchangeRate". When
 * the cached value doesn't parse successfully, the rate endpoint is fetched, written to the cache
 * and parsed again. The amount is divided by the base currency's rate, multiplied by the target's,
 * and rounded according to their ratio. completeCallBack receives the text through DispatchTask;
 * if the rates are missing the base entry, hideViewCallBack runs instead. Exceptions leave run
 * unchecked.
 */
package elmetec;

import android.content.Context;

import app.api.ApiBase;
import app.api.RetailApi;
import app.network.DomainProvider;
import app.player.DispatchTask;
import app.player.TaskRunnable2;
import app.text3.PageHelper;

import account.ResultCache;

import app.callback.Callback;
import app.callback.CompleteCallback;

import collections.ResultHolder;

import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;

import java.math.BigDecimal;
import java.util.Objects;

import org.json.JSONObject;

public final class ExchangeRateRunnable implements Runnable {

    public final Context context;

    public final String currencyCode;

    public final int amount;

    public final Callback hideViewCallBack;

    public final CompleteCallback completeCallBack;

    public final String symbol;

    /**
     * Only stores the arguments; the null checks happen inside run, on the worker thread.
     */
    public ExchangeRateRunnable(Context context, String currencyCode, int amount, Callback hideViewCallBack, CompleteCallback completeCallBack, String symbol) {
        this.context = context;
        this.currencyCode = currencyCode;
        this.amount = amount;
        this.hideViewCallBack = hideViewCallBack;
        this.completeCallBack = completeCallBack;
        this.symbol = symbol;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            Context context = this.context;
            String currencyCode = this.currencyCode;
            int amount = this.amount;
            Callback hideViewCallBack = this.hideViewCallBack;
            CompleteCallback completeCallBack = this.completeCallBack;
            String symbol = this.symbol;
            PageHelper.requireNonNullParameter(context, "$context");
            PageHelper.requireNonNullParameter(currencyCode, "$currencyCode");
            PageHelper.requireNonNullParameter(hideViewCallBack, "$hideViewCallBack");
            PageHelper.requireNonNullParameter(completeCallBack, "$completeCallBack");
            PageHelper.requireNonNullParameter(symbol, "$symbol");
            PageHelper.requireNonNullParameter(context, "context");
            String domain = DomainProvider.getDomain(context);
            PageHelper.requireNonNullMessage(domain, "getDomain(context)");
            ResultCache<JSONObject> exchangeRateCache = new ResultCache<>(context, domain, JSONObject.class);
            PageHelper.requireNonNullParameter("exchangeRate", "key");
            // The key comes from the cache's domain field, so each domain keeps its own rates.
            String cacheKey = exchangeRateCache.domain + '_' + "exchangeRate";
            String cachedResult = exchangeRateCache.getCachedValue(cacheKey, 1);
            Result currency = exchangeRateCache.parseJsonObject(cachedResult);
            if (!currency.isSuccess()) {
                Objects.requireNonNull(RetailApi.getInstance());
                String apiResult = NetworkClient.doGet("https://" + ApiBase.baseUrl + "/api/mobile/retail/4.0/exchangerate", false);
                PageHelper.requireNonNullMessage(apiResult, "apiResult");
                PageHelper.requireNonNullParameter("exchangeRate", "key");
                PageHelper.requireNonNullParameter(apiResult, "apiResponse");
                // The response is written before parsing, so even a body that fails to parse is
                // cached.
                exchangeRateCache.writeToCache(exchangeRateCache.domain + '_' + "exchangeRate", apiResult);
                currency = exchangeRateCache.parseJsonObject(apiResult);
            }
            if (currency.isSuccess() && currency.getResultBean() != null && ((JSONObject) currency.getResultBean()).has(CurrencyUtilsKt.baseCurrencyCode)) {
                // When the fallback currency has no rate, it is given a rate of 1.
                if (!((JSONObject) currency.getResultBean()).has(CurrencyUtilsKt.fallbackCurrencyCode)) {
                    ((JSONObject) currency.getResultBean()).put(CurrencyUtilsKt.fallbackCurrencyCode, 1);
                }
                float baseValue = Float.parseFloat(((JSONObject) currency.getResultBean()).get(CurrencyUtilsKt.baseCurrencyCode).toString());
                // -1 marks a target currency that is missing from the rates.
                float convertValue = ((JSONObject) currency.getResultBean()).has(currencyCode) ? Float.parseFloat(((JSONObject) currency.getResultBean()).get(currencyCode).toString()) : -1.0f;
                ResultHolder holder = new ResultHolder();
                float amountValue = amount;
                // A zero base rate would make the division meaningless, so the amount is shown
                // unconverted as an integer.
                if (baseValue != 0.0f) {
                    // a missing rate for the target currency counts as 1
                    if (convertValue == -1.0f) {
                        convertValue = 1.0f;
                    }
                    // Example: amount 500, base 110, target 1 gives 4.545…; the ratio 110 is above
                    // 10, so the text is "4.55". A ratio between 1 and 10 keeps one decimal.
                    float result = (amountValue / baseValue) * convertValue;
                    String convertedText = baseValue / convertValue > 10.0f ? String.valueOf(new BigDecimal((double) result).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()) : String.valueOf(new BigDecimal((double) result).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                    // A target rate above the base rate rounds to a whole number; for example
                    // amount 10, base 1, target 30 gives "300".
                    if (baseValue < convertValue) {
                        convertedText = String.valueOf(new BigDecimal((double) result).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
                    }
                    // A zero result shows as "0" rather than "0.0".
                    if (result == 0.0f) {
                        convertedText = "0";
                    }
                    holder.value = convertedText;
                } else {
                    holder.value = String.valueOf((int) amountValue);
                }
                // Posts to the main handler and returns so the hide callback doesn't also run.
                CurrencyUtilsKt.mainHandler.post(new DispatchTask(completeCallBack, holder, symbol, currencyCode));
                return;
            }
            // Reached when the rates failed or lack the base currency; the view is hidden on the
            // main thread.
            CurrencyUtilsKt.mainHandler.post(new TaskRunnable2((kotlin.jvm.functions.Function0<kotlin.Unit>) () -> { hideViewCallBack.invoke(); return kotlin.Unit.INSTANCE; }));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
