/*
 * Click listener whose onClick does nothing; the activity passed to the constructor is not kept.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.WebviewActivity;

public class WebviewNoOpClickListener implements View.OnClickListener {
    public WebviewNoOpClickListener(WebviewActivity activity) {
    }
    
    @Override
    public void onClick(View v) {
        
    }
}
