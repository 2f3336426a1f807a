package navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.caldenor.prisaria.MainActivity;

/**
 * Opens the main screen for a link target. MainActivity reads the intent data as a deep link;
 * an empty target opens it on its default first page.
 */
public class PageOpener {
    public final Context context;

    public PageOpener(Context context) {
        this.context = context;
    }

    public void open(String target) {
        Intent intent = new Intent(context, MainActivity.class);
        if (target != null && target.length() != 0) {
            intent.setData(Uri.parse(target));
        }
        context.startActivity(intent);
    }
}
