package app.task;

import android.text.style.ClickableSpan;
import android.view.View;

import app.callback.ActionCallback;

/** The highlighted category name under a video: a click hands the category id and name to the listener. */
public final class CategoryLinkSpan extends ClickableSpan {
    public final ActionCallback listener;
    public final String categoryId;
    public final String categoryName;

    public CategoryLinkSpan(ActionCallback listener, String categoryId, String categoryName) {
        this.listener = listener;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View widget) {
        listener.invoke(categoryId, categoryName);
    }
}
