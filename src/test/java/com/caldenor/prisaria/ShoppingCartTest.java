/*
 * Tests that a book stored in the cart table is listed by ShoppingCartActivity with its price and
 * checkout total, and that deleting a checked row removes it from both the list and the table.
 * putInCart loads the cart and builds a ShoppingBean from the retail API's book detail. It then
 * adds the bean through the second list holder. Each test logs the buyer in first, because the
 * stored rows are read back under the logged-in account's label.
 */
package com.caldenor.prisaria;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.library.R;
import com.caldenor.shopping.ShoppingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.account.LoginManager;
import app.api.RetailApi;
import app.cache3.ObjectHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A book put in the cart (as the cart button does) is stored in the cart table and listed with its total. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest extends BackendTest {

    /**
     * Loads the cart before adding, then stores the product with the given id; addProduct
     * answering -1L means the row was not stored, and the test fails there.
     */
    static void putInCart(String pid) {
        ObjectHolder.getInstance().loadShoppingCart();
        ShoppingBean bean = new ShoppingBean(RetailApi.getInstance().getBookDetail(pid).getResultBean());
        assertNotEquals(-1L, ObjectHolder.getSecondListHolder().addProduct(bean));
    }

    @Test
    public void cartListsStoredBookWithTotal() throws Exception {
        BuyerLogin.logIn();
        putInCart("9001");
        // Reads the table directly under the current account's label, so the check does not depend
        // on the screen.
        ArrayList<ShoppingBean> rows = ObjectHolder.getShoppingBeans(LoginManager.getInstance().getAccountLabel());
        assertEquals(1, rows.size());
        assertEquals("9001", rows.get(0).getProductId());

        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.itemView);
        // The list fills after setup returns, so the count is polled rather than read once.
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        String texts = BuyerLogin.texts(list);
        assertTrue(texts, texts.contains("The Quiet Harbor"));
        // The row's price and the checkout bar's total are different strings: the bar must show
        // exactly "NT$180", since shows matches whole texts.
        assertTrue(texts, texts.contains("$180"));
        assertTrue(StoreViews.shows(cart.findViewById(R.id.checkout_layout), "NT$180"));
    }

    @Test
    public void deletingCheckedRowRemovesItFromCartTable() throws Exception {
        BuyerLogin.logIn();
        putInCart("9003");
        putInCart("9005");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.itemView);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        // The title bar's delete button puts the rows into delete mode, which shows each row's
        // item_check box.
        StoreViews.click(((com.caldenor.base.BaseGlobalToolBar) cart.findViewById(R.id.title_bar)).deleteButton);
        assertTrue(waitFor(() -> StoreViews.onScreen(list.getChildAt(0).findViewById(R.id.item_check))));
        // Tapping the first row checks it, which brings up btnDeleteSure.
        StoreViews.click(list.getChildAt(0));
        assertTrue(waitFor(() -> StoreViews.onScreen(cart.findViewById(R.id.btnDeleteSure))));
        StoreViews.click(cart.findViewById(R.id.btnDeleteSure));
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        ArrayList<ShoppingBean> rows = ObjectHolder.getShoppingBeans(LoginManager.getInstance().getAccountLabel());
        assertEquals(1, rows.size());
        // The row left is 9005, so the first row shown and deleted was 9003, the first one added.
        assertEquals("9005", rows.get(0).getProductId());
        assertTrue(BuyerLogin.texts(list).contains("Old Roads"));
    }
}
