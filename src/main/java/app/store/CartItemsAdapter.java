/*
 * Shows a RecyclerView list of book rows, filled either from shopping-cart entries or from
 * order-detail entries, and the constructor used sets orderMode to pick which. Only the list that
 * matches the mode is set and the other stays null, so getItemCount and onBindViewHolder check
 * orderMode before they touch a list. Each row can show a 1-based index, the name and the price. A
 * cart entry flagged as removed is drawn grey and struck through, and a removal message replaces
 * its price.
 */
package app.store;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.apt.priviren.R;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.MyOrderDetailBean;
import com.caldenor.shopping.ShoppingBean;

import app.redeem.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public class CartItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<CartItem> cartItems;
    public List<MyOrderDetailBean.OrderitemsBean> orderItems;
    /**
     * The cart constructor leaves this false. The order constructor sets it, and that makes
     * orderItems the data source.
     */
    public boolean orderMode = false;

    public CartItemsAdapter(ArrayList<CartItem> items) {
        cartItems = items;
    }

    public CartItemsAdapter(List<MyOrderDetailBean.OrderitemsBean> items, boolean orderMode) {
        orderItems = items;
        this.orderMode = orderMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View parentView = ViewInflater.inflate2(parent, R.layout.shoppingbook_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(parentView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;

        // The index column appears only when there is more than one row. With 3 items, positions 0
        // to 2 show "1" to "3". With a single item the column is hidden and its width is set to 0,
        // so it takes no space.
        if (getItemCount() > 1) {
			viewHolder.countView.setText(String.valueOf(position + 1));
			viewHolder.countView.setVisibility(View.VISIBLE);
        } else {
			viewHolder.countView.setWidth(0);
			viewHolder.countView.setVisibility(View.INVISIBLE);
        }
		
        if (!orderMode) {
            BookDetailBean bookDetailBean = cartItems.get(position).book;
            viewHolder.nameView.setText(bookDetailBean.getTitle());
            if (cartItems.get(position).removed) {
                viewHolder.priceView.setVisibility(View.GONE);
                viewHolder.removeMsgView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setTextColor(Color.parseColor("#a9a9a9"));
				viewHolder.countView.setTextColor(Color.parseColor("#a9a9a9"));
                viewHolder.nameView.setPaintFlags(viewHolder.nameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Holders are recycled, so this branch clears the strikethrough flag and resets
                // colours and visibilities. Without it, a row last bound to a removed item would
                // stay grey and struck through.
                viewHolder.nameView.setPaintFlags(viewHolder.nameView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                viewHolder.nameView.setTextColor(Color.parseColor("#000000"));
				viewHolder.countView.setTextColor(Color.parseColor("#000000"));
                viewHolder.priceView.setVisibility(View.VISIBLE);
                viewHolder.removeMsgView.setVisibility(View.GONE);
                viewHolder.priceView.setText("$" + bookDetailBean.getPrice());
            }
        } else {
            String s = "";
            // A pid of 0 adds no suffix. Any other pid is added in parentheses, so pid 42 gives
            // "Name(42)".
            if (orderItems.get(position).getPid() != 0) {
                s = "(" + String.valueOf(orderItems.get(position).getPid()) + ")";
            }
            viewHolder.nameView.setText(orderItems.get(position).getName() + s);
            viewHolder.priceView.setText("$" + String.valueOf(orderItems.get(position).getPrice()));
        }
    }

    @Override
    public int getItemCount() {
        if (!orderMode) {
            return cartItems.size();
        } else {
            return orderItems.size();
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView priceView;
        public TextView removeMsgView;
        public TextView countView;

        public ItemViewHolder(View itemView) {
            super(itemView);

			countView = itemView.findViewById(R.id.tv_book_count);
            nameView = itemView.findViewById(R.id.tv_book_name);
            priceView = itemView.findViewById(R.id.tv_book_dollars);
            removeMsgView = itemView.findViewById(R.id.tv_book_remove_msg);
        }
    }

    /**
     * One cart row. removed starts as false, and when it is true the row is shown struck through
     * without a price.
     */
    public static class CartItem {
        public ShoppingBean book;
        public boolean removed = false;
    }
}
