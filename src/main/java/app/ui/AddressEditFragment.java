/*
 * Lets the user enter or edit a delivery address and returns it to the calling activity.
 * onCreateView reads a JSON region list from a raw resource into regions and splits each district
 * string into a digits-only postal code and a digit-free name. It fills the city spinner with a
 * placeholder plus the region names. Picking a city refills the district spinner, and picking a
 * district writes the matching postal code. If the launching intent carries an earlier address,
 * the fields and spinners are preset from it, and confirm checks the form and sends the pieces
 * back through setResult before finishing.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldenor.library.R;

import app.crop.LibrarySpinnerAdapter;
import app.util.AppUtils;
import app.util.DialogManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressEditFragment extends Fragment {
    public EditText recipient, telephone,postalCode;
    public EditText moreAddress;
    public CheckBox keepCheckBox;
    public Button confirmButton;
    public LinearLayout keepLayout;
    public TextView fullAddressText;
    /**
     * Upper limit on the width AppUtils.displayWidth reports for the extra-address text; input
     * beyond it is trimmed in the TextWatcher below.
     */
    public int maxLength = 100;
    public Spinner citySpinner,districtSpinner;
    /**
     * Region list built in onCreateView; spinner positions map onto it with an offset of one
     * because position 0 is the placeholder.
     */
    public ArrayList<RegionEntry> regions = new ArrayList<>();
    /**
     * Zero-based indexes into regions and into the chosen region's districts and postalCodes.
     * Positions 0 and 1 both give index 0, so these alone cannot tell whether anything was picked.
     */
    public int cityIndex=0,districtIndex=0;
    /**
     * Raw spinner positions, where 0 means the placeholder is still showing; the district listener
     * and the confirm button check these.
     */
    public int citySelected = 0, districtSelected = 0;
    /**
     * Set while restoring an address from the intent, so that the next city selection also moves
     * the district spinner to districtIndex and then clears the flag.
     */
    public boolean restoringSelection=false;

    public AddressEditFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(com.caldenor.apt.priviren.R.layout.fragment_edit_address, container, false);
        recipient=(EditText)view.findViewById(com.caldenor.apt.priviren.R.id.et_recipient);
        telephone=(EditText)view.findViewById(com.caldenor.apt.priviren.R.id.et_telephone);
        postalCode=(EditText)view.findViewById(com.caldenor.apt.priviren.R.id.et_postal_code);
        citySpinner=(Spinner)view.findViewById(com.caldenor.apt.priviren.R.id.spinner_city_or_county);
        districtSpinner=(Spinner)view.findViewById(com.caldenor.apt.priviren.R.id.spinner_district);
        moreAddress=(EditText)view.findViewById(com.caldenor.apt.priviren.R.id.et_more_address);
        keepCheckBox=(CheckBox)view.findViewById(com.caldenor.apt.priviren.R.id.cb_keep_address);
        confirmButton=(Button)view.findViewById(R.id.btn_comfirm);
        keepLayout = (LinearLayout) view.findViewById(com.caldenor.apt.priviren.R.id.ll_keep_address);
        fullAddressText=(TextView) view.findViewById(com.caldenor.apt.priviren.R.id.txt_address_full);
        // The keep-address row is hidden, yet keepCheckBox.isChecked() is still sent back on
        // confirm.
        keepLayout.setVisibility(View.GONE);

        Intent intent =getActivity().getIntent();
        Context mcontext = getContext();
        // Any failure in reading or parsing the resource leaves retrunregions null, and that null
        // is what gets assigned to regions.
        ArrayList<RegionEntry> retrunregions = null;
        try {
            retrunregions = new ArrayList<>();
            // The resource is read as a JSON array of objects, each with a "country" string and a
            // "rural" array of strings; one RegionEntry is built per object, in file order.
            InputStream inputStream = mcontext.getResources().openRawResource(R.raw.citylist);
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            // Copies the stream into the StringWriter 1024 chars at a time until read returns -1
            // at end of stream.
            while ( (n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            inputStream.close();

            String jsonString = writer.toString();
            final JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject re = jsonArray.getJSONObject(i);
                RegionEntry city = new RegionEntry();
                city.country=re.getString("country");
                JSONArray rural = re.getJSONArray("rural");
                ArrayList<String> ruralList = new ArrayList<>();
                for (int j = 0; j < rural.length(); j++) {
                    ruralList.add(rural.getString(j));
                }
                city.districts=ruralList;
                retrunregions.add(city);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            retrunregions = null;
        }
        regions=retrunregions;
        // Postal codes are taken before the digits are stripped from the names in the next loop,
        // because that loop overwrites districts; for an entry such as "100Abc", postalCodes gets
        // "100".
        for(RegionEntry reg:regions) {
            reg.postalCodes=new ArrayList<>();
            for (int j = 0; j < reg.districts.size(); j++) {
                String postalCode=reg.districts.get(j).replaceAll("[^0-9]", ""); // 取得郵遞區號
                reg.postalCodes.add(postalCode);
            }
        }
        // Removes every digit so districts holds names only, so "100Abc" becomes "Abc" while its
        // code stays at the same index in postalCodes.
        for(RegionEntry reg:regions) {
            for (int j = 0; j < reg.districts.size(); j++) {
                String rural=reg.districts.get(j).replaceAll("[0-9]","");
                reg.districts.set(j,rural);
            }
        }

        // The district spinner starts out with the first region's districts even though the city
        // spinner still shows its placeholder.
        fillSpinner(getContext(),regions,citySpinner);
        if (!(regions == null || regions.size() == 0)&&
                !(regions.get(0) == null)) {
            fillSpinner(getContext(),regions.get(0).country , regions, districtSpinner);
        }

        moreAddress.addTextChangedListener(new TextWatcher() {
            // Position just after the most recent insert, used as the place to delete from when
            // the text grows too wide.
            int cursor = 0;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // start+count is where the inserted text ends; typing 3 chars at offset 50 sets
                // cursor to 53.
                cursor=start+count;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Deletes the char before cursor, one at a time, until the width fits; with cursor
                // 53 the first pass removes index 52 and leaves cursor at 52, so the newest input
                // is trimmed first.
                while(AppUtils.displayWidth(editable)>maxLength){
                    editable.delete(--cursor,cursor+1);
                }
                // The full-address notice shows only when the width equals maxLength exactly and
                // hides at any other width.
                if(AppUtils.displayWidth(editable)==maxLength){
                    fullAddressText.setVisibility(View.VISIBLE);
                }else{
                    fullAddressText.setVisibility(View.GONE);
                }
            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the placeholder, so position 3 means regions index 2, while
                // positions 0 and 1 both map to 0.
                AddressEditFragment.this.cityIndex=position-1>0?position-1:0;
                AddressEditFragment.this.citySelected = position;
                if(position==0){
                    return;
                }else {
                    if (AddressEditFragment.this.regions.size() == 0) {
                        return;
                    } else {
                        // Rebuilds the district list for the chosen region; during a restore the
                        // saved district is then selected at districtIndex+1 to step past the
                        // placeholder.
                        AddressEditFragment.this.fillSpinner(getContext(),regions.get(AddressEditFragment.this.cityIndex).country,regions,districtSpinner);
                        if(restoringSelection) {
                            districtSpinner.setSelection(districtIndex+1);
                            restoringSelection=false;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                AddressEditFragment.this.districtIndex=position-1>0?position-1:0;
                AddressEditFragment.this.districtSelected = position;
                if(position==0 ) {
                    return;
                }else {
                    if (AddressEditFragment.this.regions.size() == 0 || AddressEditFragment.this.citySelected == 0) {
                        return;
                    } else {
                        // Copies the postal code stored at the same index as the district name;
                        // nothing is written while either spinner shows its placeholder or the
                        // region has no codes.
                        if (AddressEditFragment.this.regions.get(AddressEditFragment.this.cityIndex).postalCodes.size() == 0) {
                            return;
                        } else {
                            AddressEditFragment.this.postalCode.setText(AddressEditFragment.this.regions.get(AddressEditFragment.this.cityIndex).postalCodes.get(AddressEditFragment.this.districtIndex));
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any empty text field, or either spinner still on its placeholder, shows the same
                // incomplete-form dialog and sends nothing back.
                if(recipient.getText().toString().equals("") || moreAddress.getText().toString().equals("") || postalCode.getText().toString().equals("") || telephone.getText().toString().equals("") ){
                    DialogManager.getInstance().showDialog(getContext(),getResources().getString(com.example.pubushow.R.string.app_name), getResources().getString(R.string.no_completed_all_the_form),getResources().getString(com.caldenor.apt.priviren.R.string.OK),null,null,null);
                } else if(AddressEditFragment.this.citySelected==0 || AddressEditFragment.this.districtSelected==0){
                    DialogManager.getInstance().showDialog(getContext(),getResources().getString(com.example.pubushow.R.string.app_name), getResources().getString(R.string.no_completed_all_the_form),getResources().getString(com.caldenor.apt.priviren.R.string.OK),null,null,null);
                }else{
                    if(AddressEditFragment.this.regions.size()==0) {
                        return;
                    }
                    Intent intent=new Intent();
                    intent.putExtra("iskeep",keepCheckBox.isChecked());
                    intent.putExtra("recipient",recipient.getText().toString());
                    intent.putExtra("telephone",telephone.getText().toString());
                    // moreAddress is the postal code, a space, then region name, district name and
                    // extra text with no separators; with "100", "C", "D" and "E" it is "100 CDE",
                    // while address is "CDE".
                    String more = postalCode.getText().toString()+" "+
                            AddressEditFragment.this.regions.get(AddressEditFragment.this.cityIndex).country+
                            AddressEditFragment.this.regions.get(AddressEditFragment.this.cityIndex).
                                    districts.get(AddressEditFragment.this.districtIndex)+
                            moreAddress.getText().toString();
                    String address=AddressEditFragment.this.regions.get(AddressEditFragment.this.cityIndex).country+
                            AddressEditFragment.this.regions.get(AddressEditFragment.this.cityIndex).
                                    districts.get(AddressEditFragment.this.districtIndex)+
                            moreAddress.getText().toString();
                    intent.putExtra("moreAddress",more);
                    intent.putExtra("address",address);
                    intent.putExtra("post_code",postalCode.getText().toString());
                    // Result code 1000 and the extras set above are what the calling activity
                    // receives.
                    getActivity().setResult(1000,intent);
                    getActivity().finish();
                }
            }
        });

        // An earlier address is restored only when all four extras are present.
        if(intent.hasExtra("address") && intent.hasExtra("recipient") && intent.hasExtra("post_code") && intent.hasExtra("telephone")){
            String add = intent.getStringExtra("address");
            String rec = intent.getStringExtra("recipient");
            String pos = intent.getStringExtra("post_code");
            String tel = intent.getStringExtra("telephone");
            restoringSelection=true;
            recipient.setText(rec);
            telephone.setText(tel);
            ArrayList<RegionEntry> regions_return = AddressEditFragment.this.regions;
            String tmkstmk = "";
            boolean regionloop=false;
            // Scans regions in order for one whose name occurs in the saved address, selects it
            // with the placeholder offset and removes every occurrence of that name. The first
            // district name then found in the rest is recorded in districtIndex and removed too. A
            // region that matches without a district match lets the scan go on, and a later match
            // starts again from the full address.
            for(int i = 0;i<regions_return.size();i++){
                if(add.contains(regions_return.get(i).country)){
                    // The city listener applies districtIndex when it handles this selection, and
                    // districtIndex is assigned further down in this loop.
                    citySpinner.setSelection(i+1);
                    tmkstmk = add.replace(regions_return.get(i).country,"");
                }else{
                    continue;
                }
                for (int j=0;j<regions_return.get(i).districts.size();j++){
                    if(tmkstmk.contains(regions_return.get(i).districts.get(j))){
                        String checktmp = tmkstmk.substring(0,regions_return.get(i).districts.get(j).length()-1);
                        districtIndex=j;
                        tmkstmk = tmkstmk.replace(regions_return.get(i).districts.get(j),"");
                        regionloop=true;
                        break;
                    }
                }
                if(regionloop){
                    break;
                }
            }
            // Whatever remains after removing the region and district names becomes the
            // extra-address text; with no region match it stays empty.
            moreAddress.setText(tmkstmk);
            postalCode.setText(pos);
        }

        return view;
    }

    /**
     * Puts the placeholder string at position 0 and each region name after it, so position i+1
     * shows regions.get(i).
     */
    private void fillSpinner(Context context ,ArrayList<RegionEntry> regions, Spinner spinner) {
        ArrayList<String> list = new ArrayList<>();
        list.add(context.getResources().getString(R.string.choose));
        for(RegionEntry reg:regions){
            list.add(reg.country);
        }
        spinner.setAdapter(new LibrarySpinnerAdapter(getContext(), list));
    }
    /**
     * Lists the placeholder, then the districts of the region named cityName. An adapter is set
     * for every matching region, and if none matches, the spinner keeps its old adapter. A second
     * region with the same name would append its districts after the first one's.
     */
    public final void fillSpinner(Context context ,String cityName, ArrayList<RegionEntry> regions, Spinner spinner) {
        ArrayList<String> list = new ArrayList<>();
        list.add(context.getResources().getString(R.string.choose));
        for(RegionEntry reg:regions){
            if(reg.country.equals(cityName)){
                list.addAll(list.size(),reg.districts);
                spinner.setAdapter(new LibrarySpinnerAdapter(getContext(), list));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * districts and postalCodes are parallel lists: once onCreateView has split them, index j in
     * both describes the same district.
     */
    public class RegionEntry{
        public String country="";
        public ArrayList<String> districts;
        public ArrayList<String>postalCodes;
    }
}
