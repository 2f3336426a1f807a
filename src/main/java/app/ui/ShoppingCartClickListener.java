/*
 * Opens ShoppingCartActivity from MainFragment when clicked.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.ShoppingCartActivity;

public class ShoppingCartClickListener implements View.OnClickListener {

    public final MainFragment owner;

    public ShoppingCartClickListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(owner.context, ShoppingCartActivity.class);
        // Started through the fragment, so the result with request code 100 returns to
        // MainFragment's onActivityResult.
        owner.startActivityForResult(intent, 100);
    }
}
