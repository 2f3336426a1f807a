package app.category;

import android.view.View;

import app.model.CategoryItem;

public final class ModeClickListener implements View.OnClickListener {
    public final int mode;
    public final CategoryItem argument;
    public final BookmarkTocFragment target;

    public ModeClickListener(BookmarkTocFragment target, CategoryItem argument, int i) {
        this.mode = i;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.target.onItemSelected(this.argument);
                return;
            default:
                this.target.onItemSelected(this.argument);
                return;
        }
    }
}
