/*
 * Lets the user pick one of three content translation options from a single-choice list and saves
 * the pick. onCreate loads the stored index from the "setting" preferences key "content_Language"
 * into Zh and nowClick, then builds three placeholder rows. CustomListAdapter checks the radio
 * button of the row at nowClick and labels each row by its position. Tapping a row saves its
 * position under the same key, shows a toast and closes the screen.
 */
package com.caldenor.prisaria;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.bookcase6.UiStyles;
import app.util.BugReportLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateSetting extends FragmentActivity { 
	public SharedPreferences sharedPrf;
	public List<Map<String, Object>> TableItems;
	public ListView fontSizeListView;
	/**
	 * Index of the checked row, from 0 to 2. getView reads it on every bind.
	 */
	public int nowClick = 0;
	/**
	 * Saved index, defaulting to 0, which is the no-translation row.
	 */
	public int Zh;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   

	    setContentView(R.layout.set_font);
	    
	    try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            UiStyles.setTransparentStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        } 
	      
	    fontSizeListView = (ListView) findViewById(R.id.LV_setfontSize);
        sharedPrf = getSharedPreferences("setting", Context.MODE_PRIVATE);   
        boolean chinese = sharedPrf.getBoolean("content_zh", true);  
	    Zh = sharedPrf.getInt("content_Language",0);	 

		BugReportLogger.logError("BookApp", "FontSize::fill_Size  Enter");
		TableItems = new ArrayList<Map<String, Object>>(); 	
		// Each row holds only its index under "SIZE". Labels come from the position switch in
		// getView, so this count of three must match the cases there.
		for(int i=0;i<3;i++){        
			Map<String, Object> item = new HashMap<String, Object>();			
			item.put("SIZE", i);			     
		    TableItems.add(item);        
		}
		
		nowClick = Zh;		    
		
	    // Empty from and to arrays mean SimpleAdapter binds no map values. All row content is set
	    // by hand in getView.
	    CustomListAdapter adapter = new CustomListAdapter(this, TableItems, R.layout.lv_fontsize,
                new String[]{}, new int[]{});  
        fontSizeListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();		
        
        fontSizeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
            	// Redrawing moves the check to the tapped row. commit then writes the choice
            	// synchronously before the activity finishes.
            	nowClick = position;
        	    CustomListAdapter adapter = (CustomListAdapter) fontSizeListView.getAdapter();
        	    if(adapter!=null)adapter.notifyDataSetChanged();
        	    BugReportLogger.logError("BookApp", "FontSize::Done  Enter");
        	    BugReportLogger.logDebug("", "nowClick = " + nowClick);
        	    sharedPrf.edit().putInt("content_Language", nowClick).commit();
        	    
        	    Toast.makeText(TranslateSetting.this , R.string.text_setting_changed, Toast.LENGTH_SHORT).show();
        	    finish();
           }
       });
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies keep-screen-on and the transparent status bar each time the window gains or
        // loses focus. A failure is only logged.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            UiStyles.setTransparentStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public class CustomListAdapter extends SimpleAdapter {
		public LayoutInflater inflater;

		public CustomListAdapter(Context context,
				List<Map<String, Object>> data, int resource, String[] from,
				int[] to) {	 
			super(context, data, resource, from, to);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BugReportLogger.logError("BookApp", "FontSize::CustomListAdapter::getView  Enter");
			// A recycled row is reused as is; only a missing view is inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_fontsize, null);
			}

			RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.RB_fontsize);  
			// The check is recomputed on every bind, so a recycled row never keeps a stale check.
			if (nowClick == position)
				radioButton.setChecked(true);
			else
				radioButton.setChecked(false);  
			
			TextView txt = (TextView) convertView.findViewById(R.id.TV_fontsize);  
			// Position 0 is no translation, 1 is the CH_S option and 2 is the CH_T option, all at
			// 18 sp.
			switch (position) {						
			
		    case 2: 
		    	txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		    	txt.setText(R.string.EPUBAutoTranslateOptionTranslateCH_T);	
	    	break;	      

		    case 1:
		    	txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		    	txt.setText(R.string.EPUBAutoTranslateOptionTranslateCH_S);	 	 
		    break;
			    
		    case 0: 
		    	txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				txt.setText(R.string.txt_translate_no_trans);	
				break;   		  
			}  	
			// SimpleAdapter reuses the non-null convertView. With no from/to mappings it binds
			// nothing over the text and check set above.
			return super.getView(position, convertView, parent);
		}

	}
	
}
