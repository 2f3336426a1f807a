/*
 * Prepares checkout off the main thread by running up to three tasks in order on a pool, waiting
 * for each before starting the next: a login retry, the cart checkout that yields the payment bean
 * and products, and, for retail orders only, a fetch of product ids. Results reach the controller
 * through sendMessage with numeric codes. On any failure it logs the failure, sends code 3 with an
 * error_msg_key text, shuts the pool down and stops. The controller's payment field is set only
 * after checkout succeeds.
 */
package app.checkout2;

import android.os.Bundle;

import com.caldenor.shopping.OrderType;
import com.caldenor.shopping.PaymentBean;
import com.caldenor.shopping.ShoppingBean;

import androidx.core.util.Pair;
import app.logging.ErrorLogger;
import app.util.BugReportLogger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class CheckoutInitTask implements Runnable {
    public final CheckoutController presenter;

    public CheckoutInitTask(CheckoutController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // A new pool is made for each run; every return below shuts it down, and the catch uses
        // shutdownNow to interrupt whatever is still running.
        ExecutorService executorService = Executors.newFixedThreadPool(3);
        try {
            FutureTask<Boolean> loginRetryTask = new FutureTask<>(new CheckoutManager.LoginRetryTask(presenter.checkoutManager.context, 5));
            executorService.execute(loginRetryTask);
            // Both parts of the pair must be true to go on; this failure also sends code 4 with an
            // empty bundle after code 3, which the later failures do not send.
            Pair<Boolean, Boolean> resultRetryTask = CheckoutManager.getTaskResult(loginRetryTask);
            if (!resultRetryTask.first || !resultRetryTask.second) {
                BugReportLogger.logToFileAsync(presenter.context, "user", "CheckoutPresenterImpl startGetCookiesTask error");
                Bundle data = new Bundle();
                data.putString("error_msg_key", "Cookie Error");
                CheckoutController.sendMessage(presenter, 3, data);
                CheckoutController.sendMessage(presenter, 4, new Bundle());
                executorService.shutdown();
                return;
            }

            // This CheckoutTask is the manager's inner class, created with
            // presenter.checkoutManager.new, not the Runnable of the same name in this package.
            FutureTask<Pair<PaymentBean, ArrayList<ShoppingBean>>> cartCheckoutTask = new FutureTask<>(presenter.checkoutManager.new CheckoutTask());
            executorService.execute(cartCheckoutTask);
            Pair<Boolean, Pair<PaymentBean, ArrayList<ShoppingBean>>> resultCheckout = CheckoutManager.getTaskResult(cartCheckoutTask);
            // A null value counts as failure even when the flag is true, because the payment bean
            // is read from it below.
            if (!resultCheckout.first || resultCheckout.second == null) {
                BugReportLogger.logToFileAsync(presenter.context, "user", "CheckoutPresenterImpl startGetShoppingCartCheckoutTask error");
                Bundle data = new Bundle();
                data.putString("error_msg_key", "Checkout Error");
                CheckoutController.sendMessage(presenter, 3, data);
                executorService.shutdown();
                return;
            }

            Bundle data = new Bundle();
            data.putSerializable("key_paymentbean", resultCheckout.second.first);
            // Code 1 with the payment bean is sent for every order type, before the bean is stored
            // on the controller.
            CheckoutController.sendMessage(presenter, 1, data);

            presenter.payment = resultCheckout.second.first;

            if (presenter.getCheckoutType() == OrderType.RETAIL) {
                FutureTask<ArrayList<String>> cartItemsTask = new FutureTask<>(presenter.checkoutManager.new FetchSessionTask());
                executorService.execute(cartItemsTask);
                Pair<Boolean, ArrayList<String>> resultGetPaperIds = CheckoutManager.getTaskResult(cartItemsTask);
                if (!resultGetPaperIds.first || resultGetPaperIds.second == null) {
                    BugReportLogger.logToFileAsync(presenter.context, "user", "CheckoutPresenterImpl startGetShoppingCartCheckoutTask error");
                    Bundle data2 = new Bundle();
                    data2.putString("error_msg_key", "GetPaperProductIds Error");
                    CheckoutController.sendMessage(presenter, 3, data2);

                    executorService.shutdown();
                    return;
                }
                ArrayList<String> productIds = resultGetPaperIds.second;

                // The search stops at the first cart product whose id is in the fetched list, e.g.
                // products A and B with ids [B] set the flag on B; a product with a null id throws
                // here and ends in the catch.
                boolean isPaperBookExist = false;

                for (ShoppingBean shopping : presenter.payment.getProducts()) {
                    for (String productId : productIds) {
                        if (shopping.getProductId().equals(productId)) {
                            isPaperBookExist = true;
                            break;
                        }
                    }
                    if (isPaperBookExist) {
                        break;
                    }
                }

                // Code 2, carrying the payment bean again plus the address loaded for the stored
                // token, is sent only when a match exists; with no match nothing further is sent.
                if (isPaperBookExist) {
                    Bundle data2 = new Bundle();
                    data2.putSerializable("key_paymentbean", resultCheckout.second.first);
                    data2.putSerializable("key_address", presenter.loadSavedAddress(presenter.context, presenter.token));
                    CheckoutController.sendMessage(presenter, 2, data2);
                }
            }
            executorService.shutdown();
        } catch (Exception e) {
            BugReportLogger.logToFileAsync(presenter.context, "user", "CheckoutPresenterImpl startInitInfoTask: " + e.toString());
            e.printStackTrace();
            Bundle data = new Bundle();
            data.putString("error_msg_key", "Exception" + e.toString());
            CheckoutController.sendMessage(presenter, 3, data);
            executorService.shutdownNow();

            ErrorLogger.logMessage("CheckoutPresenterImpl startInitInfoTask catch exception!!");
            ErrorLogger.logException(presenter.context, e);
        }
    }
}
