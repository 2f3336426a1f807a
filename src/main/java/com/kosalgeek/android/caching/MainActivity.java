/*
 * Sets up a screen from activity_main with its toolbar as the action bar, an options menu from
 * menu_main, and a floating button that shows a Snackbar when tapped.
 */
package com.kosalgeek.android.caching;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.caldenor.prisaria.R;

public class MainActivity extends AppCompatActivity {
   private final String TAG = this.getClass().getName();

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_main, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.action_settings) {
         // The settings item is marked handled without doing anything else; other items go to the
         // superclass.
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_main);
      // The layout must be set first, or findViewById here would find no toolbar.
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
      ((FloatingActionButton)this.findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // With a null listener Snackbar hides its action button, so only the message shows.
            Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", (View.OnClickListener)null).show();
         }
      });
   }
}
