/*
 * Decides from the default locale's currency whether to show a converted price. It hides the view
 * when no currency is found, when the lookup throws, or when the currency equals baseCurrencyCode.
 * Otherwise it hands the code, amount, symbol and both callbacks to ExchangeRateRunnable on a
 * one-off background thread.
 */
@file:JvmName("CurrencyUtilsKt")

package elmetec

import android.content.Context
import android.os.Handler
import java.util.Currency
import java.util.Locale
import java.util.concurrent.Executors

@JvmField val mainHandler: Handler = Handler()
@JvmField val baseCurrencyCode: String = "TWD"
@JvmField val fallbackCurrencyCode: String = "USD"

/**
 * Hides the view when the local currency is unknown or the base currency; otherwise runs
 * ExchangeRateRunnable on a background thread.
 */
fun fetchCurrencyInfo(
    context: Context,
    amount: Int,
    hideViewCallBack: () -> Unit,
    completeCallBack: (String, String, String) -> Unit,
) {
    var localCurrencyInfo: Pair<String, String>? = null
    try {
        val localCurrency = Currency.getInstance(Locale.getDefault())
        if (localCurrency != null && localCurrency.getCurrencyCode() != null && localCurrency.getSymbol(Locale.getDefault()) != null) {
            val code = localCurrency.getCurrencyCode()
            var symbol = localCurrency.getSymbol(Locale.getDefault())
            // A symbol that equals the code, or is empty, becomes a single space. For example,
            // en_US gives ("USD", "$"), while a locale whose symbol is just "USD" gives ("USD", "
            // ").
            if (code != symbol) {
                if (symbol.isEmpty()) symbol = " "
            } else {
                symbol = " "
            }
            if (code == baseCurrencyCode) localCurrencyInfo = null else localCurrencyInfo = Pair(code, symbol)
        }
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
    }
    if (localCurrencyInfo == null) {
        hideViewCallBack.invoke()
        return
    }
    val pairFirst = localCurrencyInfo.first
    val pairSecond = localCurrencyInfo.second
    val service = Executors.newSingleThreadExecutor()
    // Argument order is code, amount, both callbacks, then symbol last.
    service.submit(ExchangeRateRunnable(context, pairFirst, amount, hideViewCallBack, app.callback.CompleteCallback<String, String, String, Unit>(completeCallBack), pairSecond))
    // shutdown() lets the submitted task finish but stops the executor from taking more, so its
    // thread ends after the task.
    service.shutdown()
}
