/*
 * Shows location-based spots as Google Map markers beside a one-row horizontal card list, centred
 * on the device's fused location. onResume connects a GoogleApiClient. After it connects, the GPS
 * check and location request lead to locationListener, which calls initMap; onMapReady calls
 * initMap directly when the client is already connected. initMap positions the camera, calls
 * loadSpots and registers the marker and camera listeners. loadSpots reuses a cached result or
 * fetches a new one on a worker thread, trims it into displayedSpots, then on the UI thread builds
 * the adapter, shifts overlapping coordinates, adds markers and either opens the spot passed in
 * the arguments or restores the list index saved under "LastPosition". Marker clicks, camera moves
 * and onPause coordinate through shared fields such as displayedSpots, paused and
 * latitude/longitude.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.caldenor.apt.priviren.R;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestLBSBean;
import com.caldenor.network.beans.sub.DigestLBSBeanSingleData;

import account.LbsCache;
import account.LbsManager;
import app.account.LoginManager;
import app.api.DigestApi;
import app.access.PermissionHelper;
import app.prisaria.listeners.ButtonColorHelper;
import compat.SelfPermission;
import com.caldenor.beans.CommonBean;
import app.priviren.util.ResourceMapper;
import app.network.DigestPrefs;
import app.util.DeviceInfo;
import app.util.DeviceUtils;
import app.util.ProgressDialogHelper;
import app.util.ToastUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Digest LBS 地圖區段。
 *
 * <p>
 * 功能重點：
 * </p>
 * <ul>
 * <li>透過 GoogleApiClient 與 FusedLocationProviderApi 取得使用者裝置的地理位置</li>
 * <li>使用 GoogleMap 顯示 LBS 地點清單，並將附近地點以 Marker 呈現</li>
 * <li>使用 RecyclerView 顯示地點資訊列表，點選 Marker 時捲動到對應項目</li>
 * <li>支援從廣告內頁或列表頁進入時的預設地點</li>
 * <li>呼叫 Digest API 或使用 LbsCache 取得清單</li>
 * <li>依型別（數位內容、活動）呈現不同顏色的標記</li>
 * <li>提供領取、開啟 Google Maps、回到目前位置與縮放等操作</li>
 * <li>記錄 onPause 狀態以決定是否復原上次位置</li>
 * </ul>
 */
public class LbsMapFragment extends HomeFragment implements OnMapReadyCallback {

    /**
     * 動態建立自訂標記。
     *
     * @param id 圖示資源
     * @param isDigest 是否為數位內容
     * @param isDigestGettable 是否可領取
     * @param isChooseOption 是否被選中
     * @return Bitmap
     */
    @SuppressLint("InflateParams")
    public final synchronized Bitmap createMarkerBitmap(int id, boolean isDigest, boolean isDigestGettable, boolean isChooseOption) {
        // Synchronized because it writes the shared markerView field and is called both from the
        // loadSpots worker thread and from marker clicks on the UI thread. One of four layouts is
        // chosen from isDigest and isChooseOption, the icon resource goes into ivMakerIcon, and
        // the view is measured, laid out and drawn into a new bitmap of its natural size.
        // isDigestGettable only has an effect for non-digest markers, where it reveals the
        // gettable label.
        TextView getspotTextView;

        if (isDigest) {
            if (isChooseOption) {
                markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_digest_selected, null);
            }
            else {
                markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_digest, null);
            }
        }
        else {
            if (isChooseOption) {
                markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_lbs_selected, null);

                // On the selected non-digest layout the gettable label is also recoloured white;
                // on the unselected layout it keeps the layout's own colour.
                if (isDigestGettable) {
                    getspotTextView = markerView.findViewById(R.id.tvLbsGettable);
                    getspotTextView.setTextColor(Color.parseColor("#FFFFFF"));
                    getspotTextView.setVisibility(View.VISIBLE);
                }
            }
            else {
                markerView = LayoutInflater.from(context).inflate(R.layout.custom_marker_lbs, null);

                if (isDigestGettable) {
                    markerView.findViewById(R.id.tvLbsGettable).setVisibility(View.VISIBLE);
                }
            }
        }

        // Callers pass the coloured icon for unselected markers and the white icon for selected
        // ones, as loadSpots and MarkerClickListener do.
        ImageView markerImage = markerView.findViewById(R.id.ivMakerIcon);
        markerImage.setImageResource(id);

        // An UNSPECIFIED spec lets the detached view report its wrap-content size, since it has no
        // parent to constrain it.
        markerView.measure(
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED));

        // A detached view has no bounds until layout runs; without this step the draw calls below
        // would render a view of zero size.
        markerView.layout(0, 0,
                markerView.getMeasuredWidth(),
                markerView.getMeasuredHeight());
        markerView.buildDrawingCache();
        // The bitmap matches the measured size exactly; Bitmap.createBitmap throws
        // IllegalArgumentException if either dimension is 0, so each marker layout must measure to
        // a non-empty size.
        Bitmap bitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(),
                markerView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The background drawable, when present, is painted first, and the view's own draw pass is
        // painted over it.
        Drawable drawable = markerView.getBackground();

        if (drawable != null)
            drawable.draw(canvas);

        markerView.draw(canvas);

        // Every call site wraps the returned bitmap with BitmapDescriptorFactory.fromBitmap.
        return bitmap;
    }

    /**
     * last selected list position
     */
    public SharedPreferences lbsPreferences;

    /**
     * list data shown on the map and in the recyclerView
     */
    public ArrayList<DigestLBSBeanSingleData> displayedSpots;

    /**
     * sorted data from the server
     */
    public ArrayList<DigestLBSBeanSingleData> sortedSpots;

    /**
     * initial lbs data
     */
    public DigestLBSBeanSingleData initialSpot;

    /**
     * ui group data
     */
    public RecyclerView spotRecycler;

    /**
     * loading bar
     */
    public ProgressBar loadingBar;

    /**
     * google service
     */
    public GoogleApiClient googleApiClient;
    /**
     * Child fragment hosting the map; onViewCreated reuses one found under the "mapFragment" tag
     * or adds a new one to the map_LBS container.
     */
    public SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs. initMap, the click handlers, the camera listeners,
     * showLbsInfoDialog and the UI step of loadSpots all dereference it, so they depend on
     * onMapReady having run first.
     */
    public GoogleMap googleMap;

    /**
     * Taken from the map in onMapReady and used by initMap to hide the built-in my-location
     * button, because positionButton takes over that role.
     */
    public UiSettings uiSettings;
    /**
     * Custom map controls; initMap attaches their click listener, so they do nothing until the map
     * has been initialised once.
     */
    public ImageView positionButton;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    /**
     * Marker icons rebuilt by every loadSpots run. The bluegreen set serves digest spots keyed by
     * parent category code (icon 1 for "1", 2 for "13", 3 for "3", 4 for "4"); the orange set
     * serves other spots keyed by parent category name.
     */
    public BitmapDescriptor bluegreenIcon1;
    public BitmapDescriptor bluegreenIcon2;
    public BitmapDescriptor bluegreenIcon3;
    public BitmapDescriptor bluegreenIcon4;
    public BitmapDescriptor orangeIcon1;
    public BitmapDescriptor orangeIcon2;
    public BitmapDescriptor orangeIcon3;
    public BitmapDescriptor orangeIcon4;
    /**
     * Orange icons built with the gettable flag set, so the gettable label shows; loadSpots uses
     * them for spots whose isAvailable() is true.
     */
    public BitmapDescriptor selectedOrangeIcon1;
    public BitmapDescriptor selectedOrangeIcon2;
    public BitmapDescriptor selectedOrangeIcon3;
    public BitmapDescriptor selectedOrangeIcon4;
    /**
     * Camera target built by initMap at zoom 14 from the current fix or the default coordinates.
     */
    public CameraPosition cameraPosition;
    /**
     * Sent as text to getLbsData; when a query returns no spots, loadSpots retries once with ten
     * times this value (1000000).
     */
    public int searchRadius = 100000;
    /**
     * Scratch view that createMarkerBitmap inflates a new layout into on every call.
     */
    public View markerView; // dynamically add custom marker

    /**
     * google service
     */
    public Location lastLocation = null;

    /**
     * related user select data
     */
    public double currentZoom;
    /**
     * Centre of the most recent initMap load or position-button recentring; the list-mode button
     * passes these to LbsDigestFragment as strings.
     */
    public double longitude;
    public double latitude;
    /**
     * Centre of the last camera-driven reload, with 0 meaning none yet. Once set,
     * CameraMoveStartedListener measures later moves from here instead of from the camera target.
     */
    public double fixedLatitude = 0;
    public double fixedLongitude = 0;

    /**
     * location updates from google service
     */
    public LocationListener locationListener = new LocationListener() {
        // A fix while not paused clears the map and reloads everything through initMap. After
        // onPause, a fix loads from scratch only when no spots exist yet; otherwise it restores
        // the saved list index over the existing markers, and that restore clears paused when it
        // applies.
        @Override
        public void onLocationChanged(Location location) {

            lastLocation = location;

            if (!paused) {
                initMap(LbsMapFragment.this, lastLocation);
            }
            else {
                if (displayedSpots == null)
                    initMap(LbsMapFragment.this, lastLocation);
                else
                    restoreLastPosition(displayedSpots);
            }
        }
    };


    /**
     * Drives the first load after the client connects in onResume.
     */
    public GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnected(Bundle arg0) {

            // Without coarse location permission nothing happens here; onMapReady asks for it
            // through PermissionHelper, and onRequestPermissionsResult reconnects once it is
            // granted.
            if (SelfPermission.check(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                boolean gps = ((LocationManager) CommonBean.getContext().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);

                // With GPS off, a non-cancelable dialog offers the location settings, and the map
                // still loads further down from whatever lastLocation holds, falling back to the
                // default coordinates when it is null.
                if (!gps) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(com.caldenor.library.R.string.gps_enable)
                            .setCancelable(false)
                            .setPositiveButton(com.caldenor.library.R.string.enable_gps, new LocationSettingsClickListener(LbsMapFragment.this))
                            .setNegativeButton(com.caldenor.library.R.string.disable_gps, new CancelClickListener(LbsMapFragment.this))
                            .create()
                            .show();
                }

                if (gps) {
                    // getLastLocation can return null. On this path the map is not initialised
                    // here but by locationListener when the requested updates deliver a fix.
                    lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

                    // High-accuracy updates with a ten-minute interval (10 * 60 * 1000 ms) and a
                    // 2000 metre minimum displacement, so smaller moves do not trigger another
                    // initMap reload.
                    LocationRequest locationRequest = LocationRequest.create()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(10 * 60 * 1000)
                            .setSmallestDisplacement(2000);

                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
                }
                else {
                    initMap(LbsMapFragment.this, lastLocation);
                }
            }
        }

        @Override
        public void onConnectionSuspended(int index) {
            // Only a toast is shown; onResume calls connect again on the next resume.
            ToastUtils.showToast(context, getString(com.caldenor.library.R.string.gps_suspended), 5);
        }
    };


    /**
     * connect google map service
     */
    public GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // A toast is shown in both cases. Without a resolution, Google Play services' error
            // dialog for the error code is shown; with one, its resolution activity is started
            // with request code 1.
            ToastUtils.showToast(context, getString(com.caldenor.library.R.string.gps_failed), 5);

            if (!result.hasResolution()) {
                GoogleApiAvailability.getInstance()
                        .getErrorDialog(getActivity(), result.getErrorCode(), 0)
                        .show();
            }
            else {
                try {
                    result.startResolutionForResult(getActivity(), 1);
                }
                catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * dialog ui group data 1
     */
    public Button receiveButton;
    /**
     * Dialog controls rebound on every showLbsInfoDialog call, so they refer to the most recently
     * opened dialog; ReceiveClickListener and ReceiveUiTask toggle receiveButton through this
     * field.
     */
    public Button openMapButton;
    public RelativeLayout closeInfoButton;

    /**
     * dialog ui group data 2
     */
    public TextView endTimeView;
    /**
     * Detail dialog text views, filled from the spot passed to showLbsInfoDialog.
     */
    public TextView startTimeView;
    public TextView activityNameView;
    public TextView descriptionView;

    /* dialog ui group data 3 */
    public TextView addressView;
    public TextView locationNameView;
    public TextView rewardView;

    /**
     * loading dialog
     */
    public ProgressDialogHelper loadingDialog;

    /**
     * preference data file
     */
    public SharedPreferences mapPreferences;

    /**
     * function help class
     */
    public LbsManager mapDataHelper;

    /**
     * background executors and loaded data
     */
    public ExecutorService mapExecutor;
    /**
     * SpotAdapter creates a new image executor on each digest bind, so this field holds only the
     * latest one, and onPause can stop only that one.
     */
    public ExecutorService imageExecutor;
    /**
     * Written by the loadSpots worker thread, either from LbsCache or from DigestApi.
     */
    public Result<DigestLBSBean> spotResult;
    /**
     * pause start to restore last position
     */
    public boolean paused;
    /**
     * entry source from bundle
     */
    public boolean fromAdView = false;
    /**
     * True when opened from the list page: loadSpots then skips the cached result, and
     * restoreLastPosition applies the saved index even when not paused.
     */
    public boolean fromLbsList = false;
    /**
     * tooltips
     */
    public RelativeLayout tooltipLayout;
    /**
     * Button of the first-use tooltip, handled by TooltipAgreeClickListener.
     */
    public Button gotItButton;
    /**
     * related move data
     */
    public double moveStartLatitude = 0;
    /**
     * Start point of the current camera move, captured by CameraMoveStartedListener and compared
     * with the idle target by CameraIdleListener.
     */
    public double moveStartLongitude = 0;
    public double cameraLatitude = 0;
    public double cameraLongitude = 0;
    /**
     * True while no camera move is pending; set false when a move starts and true again once
     * CameraIdleListener evaluates the move.
     */
    public boolean cameraSettled = true;
    /**
     * handling clicks item of map item
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        // Shared handler for the list-mode button, the custom map controls and the come-read
        // button in list items, dispatched by view id.
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the list view around the current centre; LbsDigestFragment receives the
                // coordinates as strings.
                case com.caldenor.library.R.id.btnListMode :
                    Fragment lbsDigestFragment = new LbsDigestFragment();
                    Bundle bundleData = new Bundle();
                    bundleData.putString("LATITUDE", String.valueOf(latitude));
                    bundleData.putString("LONGITUDE", String.valueOf(longitude));
                    lbsDigestFragment.setArguments(bundleData);

                    FragmentManager fm = getFragmentManager();
                    androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(com.caldenor.library.R.id.container, lbsDigestFragment);
                    // Added to the back stack so Back returns to this map.
                    ft.addToBackStack(null);
                    ft.commit();
                    break;
                // Recentres on the device. The saved list index is reset first so that
                // restoreLastPosition does not jump back to a previously clicked spot.
                case R.id.ivPosition:
                    // update last position
                    lbsPreferences.edit().putInt("LastPosition", DEFAULT_POSITION).apply();

                    // change position
                    LatLng latLng;

                    // Without a fix the camera goes to the fixed default coordinates, and
                    // latitude/longitude keep their previous values.
                    if (lastLocation == null) {
                        latLng = new LatLng(25.0231435, 121.5262904);
                    }
                    else {
                        latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                        // update last position
                        latitude = lastLocation.getLatitude();
                        longitude = lastLocation.getLongitude();
                    }

                    // Zoom 14 matches initMap, and both zoom buttons get their enabled icons
                    // because 14 lies inside the 2 to 21 range they check.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14);
                    googleMap.animateCamera(cameraUpdate);

                    zoomInButton.setImageResource(R.drawable.icon_map_zoomin);
                    zoomOutButton.setImageResource(R.drawable.icon_map_zoomout);
                    break;
                // The icon decision uses the zoom before this step. Example: at zoom 21.4 the
                // floor is 21, so the zoom-in icon switches to its disabled form; any floor of 2
                // or more restores the enabled zoom-out icon.
                case R.id.ivZoomIn:
                    currentZoom = googleMap.getCameraPosition().zoom;

                    if (Math.floor(currentZoom) == 21)
                        zoomInButton.setImageResource(com.caldenor.library.R.drawable.icon_map_zoomin_d);

                    if (Math.floor(currentZoom) >= 2)
                        zoomOutButton.setImageResource(R.drawable.icon_map_zoomout);

                    googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                    break;
                // Mirror of zoom-in: at zoom 2.7 the floor is 2, so the zoom-out icon turns
                // disabled, and any floor up to 21 restores the enabled zoom-in icon.
                case R.id.ivZoomOut:
                    currentZoom = googleMap.getCameraPosition().zoom;

                    if (Math.floor(currentZoom) == 2)
                        zoomOutButton.setImageResource(com.caldenor.library.R.drawable.icon_map_zoomout_d);

                    if (Math.floor(currentZoom) <= 21)
                        zoomInButton.setImageResource(R.drawable.icon_map_zoomin);

                    googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                    break;
                // Builds the come-read dialog with the same window setup that showLbsInfoDialog
                // uses.
                case R.id.rlComeRead:
                    final Dialog comeReadDialog = new Dialog(context);
                    comeReadDialog.setContentView(R.layout.come_read_dialog);

                    Window window = comeReadDialog.getWindow();
                    WindowManager.LayoutParams windowLayoutParams = null;
                    Point point = new Point();

                    // get screen size
                    if (getActivity() != null)
                        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

                    // A transparent window background lets the layout's own shape show without the
                    // default dialog frame.
                    if (window != null) {
                        windowLayoutParams = window.getAttributes();
                        window.setBackgroundDrawable(null);
                        // set window transparent
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    // On phones the dialog is pinned to the bottom at full screen width with no
                    // margins; tablets keep the default placement.
                    if (!DeviceUtils.isTablet(context))
                        if (windowLayoutParams != null) {
                            windowLayoutParams.gravity = (Gravity.BOTTOM);
                            windowLayoutParams.width = point.x;
                            windowLayoutParams.horizontalMargin = (0.0f);
                            windowLayoutParams.verticalMargin = (0.0f);
                        }

                    // On devices without hardware keys, LbsManager attaches its system UI listener
                    // to the dialog.
                    if (DeviceUtils.lacksHardwareKeys())
                        mapDataHelper.bindSystemUiListener(comeReadDialog);

                    comeReadDialog.show();
                    RelativeLayout closeDialogButton = comeReadDialog.findViewById(R.id.rlCloseComeRead);
                    // PopupDismissListener receives the dialog so that the close button can
                    // dismiss it.
                    PopupDismissListener dl = new PopupDismissListener(LbsMapFragment.this,comeReadDialog);
                    closeDialogButton.setOnClickListener(dl);
                    break;
            }
        }
    };


    /**
     * Hides the tooltip on rotation or other configuration changes; it expects tooltipLayout to
     * have been set by onCreateView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (tooltipLayout.getVisibility() == View.VISIBLE)
            tooltipLayout.setVisibility(View.GONE);
    }

    @SuppressWarnings("all")
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // context is set here, and nearly every later method reads it, so onViewCreated, initMap
        // and loadSpots rely on this having run.
        context = getActivity();
        View view = inflater.inflate(R.layout.digest_lbs_map_fragment, container, false);

        // Header controls from the shared toolbar layout: search and bookcase are hidden, and the
        // list-mode button is shown and routed to clickListener.
        mainButton = view.findViewById(com.example.pubushow.R.id.btnMenu);
        backButton = view.findViewById(com.example.pubushow.R.id.btnBack);
        searchButton = view.findViewById(com.example.pubushow.R.id.btnSearch);
        searchButton.setVisibility(View.GONE);
        titleText = view.findViewById(com.example.pubushow.R.id.txtTitle);
        myContentButton = view.findViewById(com.example.pubushow.R.id.btnBookCase);
        myContentButton.setVisibility(View.GONE);
        titleText.setText(com.caldenor.library.R.string.MapReader);
        extraButton = view.findViewById(com.caldenor.library.R.id.btnListMode);
        extraButton.setVisibility(View.VISIBLE);
        extraButton.setOnClickListener(clickListener);

        // Looked up by id here; onViewCreated looks it up again by tag and adds one if it is
        // missing, replacing this value.
        mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map_LBS);
        spotRecycler = view.findViewById(R.id.rvSpotInfo);
        positionButton = view.findViewById(R.id.ivPosition);
        zoomInButton = view.findViewById(R.id.ivZoomIn);
        zoomOutButton = view.findViewById(R.id.ivZoomOut);
        loadingBar = view.findViewById(R.id.loadingProgressBar);
        // Stays visible until loadSpots hides it after a successful load or after an empty retry.
        loadingBar.setVisibility(View.VISIBLE);
        tooltipLayout = view.findViewById(R.id.tooltip_mapreader);
        gotItButton = view.findViewById(R.id.tooltip_mapreader_gotit_button);
        LinearLayout alldigest = view.findViewById(R.id.aa);

        Integer colorId = com.example.pubushow.R.color.gt_green;
        Toolbar toolbar = view.findViewById(com.example.pubushow.R.id.toolbar);
        // The toolbar colour comes from the gt_green colour resource.
        toolbar.setBackgroundColor(context.getResources().getColor(colorId));
        // The tooltip's got-it button and the tooltip area get separate listeners, each given this
        // fragment.
        gotItButton.setOnClickListener(new TooltipAgreeClickListener(this));
        tooltipLayout.setOnClickListener(new HideTooltipClickListener(this));
        // Inherited binding, called after the header buttons have been assigned.
        bindClickListeners();

        // 從廣告內頁或列表頁連入時的參數
        if (getArguments() != null) {
            // Arguments are optional. Without them, initialSpot stays null and both entry flags
            // stay false, so loadSpots falls through to restoreLastPosition.
            Bundle bundle = getArguments();
            initialSpot = (DigestLBSBeanSingleData) bundle.getSerializable("lbsSingleData");
            fromAdView = bundle.getBoolean("isFromLBSAdView");
            fromLbsList = bundle.getBoolean("isFromLBSList");
        }

        // Both are created here because marker clicks, restoreLastPosition and loadSpots read
        // them; the saved list index lives under "LastPosition" in the "LbsLastPosition" file.
        mapDataHelper = new LbsManager(context);
        lbsPreferences = context.getSharedPreferences("LbsLastPosition", Context.MODE_PRIVATE);

        return view;
    }

    @Override
    public void onDestroy() {

        // Resets the saved list index to DEFAULT_POSITION so that the next instance opens without
        // restoring an old spot.
        super.onDestroy();

        if (lbsPreferences != null)
            lbsPreferences.edit().putInt("LastPosition", DEFAULT_POSITION).apply();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Clears the clicked flag in DigestPrefs when the view goes away.
        DigestPrefs digestPrefs = new DigestPrefs(context);
        digestPrefs.setClicked(false);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onMapReady(GoogleMap map) {

        // Keeps the map and its UI settings for initMap and the listeners.
        googleMap = map;
        uiSettings = map.getUiSettings();

        // Three outcomes. Without location permission, a request is made through PermissionHelper.
        // With a connected client, the map loads immediately from lastLocation. Otherwise
        // connecting leads to onConnected. googleApiClient must already exist here, as created in
        // onResume.
        if (!PermissionHelper.hasLocationPermission(context)) {
            ResourceMapper mapper = ResourceMapper.getInstance();
            int resId = mapper.mapStringRes(com.example.pubushow.R.string.AllowPubuLocation);
            PermissionHelper.checkLocationPermission(getActivity(), resId);
        }
        else if (googleApiClient.isConnected()) {
            initMap(this, lastLocation);
        }
        else {
            googleApiClient.connect();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onPause() {

        // paused is set before disconnecting so that the next fix after resuming restores the
        // saved index instead of reloading. shutdownNow interrupts spot and image work started by
        // the latest executors.
        paused = true;

        if (googleApiClient != null)
           googleApiClient.disconnect();

        super.onPause();

        if (imageExecutor != null)
            imageExecutor.shutdownNow();

        if (mapExecutor != null)
            mapExecutor.shutdownNow();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 3 is handled. A granted first result reconnects the client, which
        // continues in onConnected; a denial, an empty result or a missing client shows a fixed
        // toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 3)
            if (googleApiClient != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                googleApiClient.connect();
            else
                ToastUtils.showToast(context,
                        "\u9700\u53d6\u5f97\u5730\u5716\u6388\u6b0a\u624d\u53ef\u4f7f\u7528\u98df\u904a\u5730\u5716", 5);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {

        // The client is built once and reused; connect runs on every resume to pair with the
        // disconnect in onPause.
        super.onResume();

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();
        }

        googleApiClient.connect();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The "map" preferences must exist before initMap, which reads and writes the cache start
        // time there.
        mapPreferences = context.getSharedPreferences("map", Context.MODE_PRIVATE);

        // configure MapFragment block
        FragmentManager fragmentManager = getChildFragmentManager();
        // Finding the fragment by tag reuses a map fragment restored by the child fragment manager
        // instead of adding a second one.
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentByTag("mapFragment");

        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.map_LBS, mapFragment, "mapFragment");
            fragmentTransaction.commit();
            // executePendingTransactions attaches the new fragment right away, so getMapAsync
            // below runs on an added fragment.
            fragmentManager.executePendingTransactions();
        }

        // The map is delivered to onMapReady once it is ready.
        mapFragment.getMapAsync(this);

        // tooltips on
        Boolean agreed = false;

        // Without a context, agreed stays false.
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("tooltips", Context.MODE_PRIVATE);
            agreed = sharedPreferences.getBoolean("mapreader_agreed", false);
        }

        // The tooltip is made visible only when it has not been agreed to and login info exists;
        // in every other case its visibility is left as the layout defines it.
        if (!agreed && LoginManager.getInstance().hasLoginInfo(context)) {
            if (LoginManager.getInstance().hasLoginInfo(context))
                tooltipLayout.setVisibility(View.VISIBLE);
            else
                tooltipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * initialize google map config
     *
     * @param location LocationListener
     */
    @SuppressLint("WrongConstant")
    public static void initMap(LbsMapFragment fragment, Location location) {

        // store the cache start time only once
        if (fragment.mapPreferences.getBoolean("isFirstCache", true)) {
            // The first initMap call records the cache start time and clears isFirstCache, so
            // later calls leave that time to loadSpots.
            fragment.mapPreferences.edit().putLong("map_cache_time", System.currentTimeMillis()).apply();
            fragment.mapPreferences.edit().putBoolean("isFirstCache", false).apply();
        }

        // Any exception in the setup, for example a map that is not ready yet, is printed, and the
        // rest of the setup, including the spot load, is skipped.
        try {
            // 顯示 MyLocation 圖層
            if (SelfPermission.check(fragment.getContext(), "android.permission.ACCESS_FINE_LOCATION") ==
                    PackageManager.PERMISSION_GRANTED)
                fragment.googleMap.setMyLocationEnabled(true);
            else
                Toast.makeText(fragment.context, "\u672a\u53d6\u5f97\u5b9a\u4f4d\u6388\u6b0a", Toast.LENGTH_SHORT).show();

            // 設定地圖模式為一般模式
            fragment.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // 隱藏自帶的 MyLocation 按鈕
            fragment.uiSettings.setMyLocationButtonEnabled(false);

            // Listeners for the custom controls are attached here rather than in onCreateView, so
            // the controls act only after a first initMap.
            fragment.zoomInButton.setOnClickListener(fragment.clickListener);
            fragment.zoomOutButton.setOnClickListener(fragment.clickListener);
            fragment.positionButton.setOnClickListener(fragment.clickListener);

            // A fix sets the centre and is also published to DeviceInfo.lastLocation; without one
            // the fixed default coordinates are used. Both cases use zoom 14.
            if (location != null) {
                fragment.latitude = location.getLatitude();
                fragment.longitude = location.getLongitude();

                DeviceInfo.lastLocation = location;

                fragment.cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(fragment.latitude, fragment.longitude))
                        .zoom(14)
                        .build();
            }
            else { // default location
                fragment.latitude = 25.0231435;
                fragment.longitude = 121.5262904;

                fragment.cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(fragment.latitude, fragment.longitude))
                        .zoom(14)
                        .build();
            }

            // 定位鏡頭視窗
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(fragment.cameraPosition);
            // moveCamera jumps without animation.
            fragment.googleMap.moveCamera(update);

            // 撈LBS的點
            fragment.googleMap.clear();
            // Markers were cleared just before, and loadSpots adds the new ones when its result
            // arrives; passing true allows the cached result to be used.
            fragment.loadSpots(fragment.latitude, fragment.longitude, true);

            // 新增地圖監聽器
            fragment.registerMapListeners();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 復原上次位置
     */
    public final void restoreLastPosition(ArrayList<DigestLBSBeanSingleData> displayedSpots) {

        // restore last position
        int lastPosition = lbsPreferences.getInt("LastPosition", DEFAULT_POSITION);

        // A saved index is restored only if it is above DEFAULT_POSITION, and only after a pause
        // or when entering from the list page. Example: index 5 saved before a pause scrolls the
        // list to 5 and moves the camera to spot 5 at zoom 14.
        if (lastPosition > DEFAULT_POSITION && (paused || fromLbsList)) {
            spotRecycler.scrollToPosition(lastPosition);

            // A saved index past the end of a newly loaded, shorter list still scrolls, but the
            // camera move is skipped.
            if (lastPosition >= displayedSpots.size())
                return;

            double latitude;
            double longitude;

            // Digest spots keep their coordinates in getLbsLocations and others in getLocation,
            // both as "latitude,longitude" text; a missing part or non-numeric text throws here.
            if (displayedSpots.get(lastPosition).isDigest()) {
                latitude = Double.parseDouble(displayedSpots.get(lastPosition).getLbsLocations().split(",")[0]);
                longitude = Double.parseDouble(displayedSpots.get(lastPosition).getLbsLocations().split(",")[1]);
            }
            else {
                latitude = Double.parseDouble(displayedSpots.get(lastPosition).getLocation().split(",")[0]);
                longitude = Double.parseDouble(displayedSpots.get(lastPosition).getLocation().split(",")[1]);
            }

            if (paused || fromLbsList) {
                LatLng latlng = new LatLng(latitude, longitude);
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, 14);
                googleMap.moveCamera(update);
                // Clearing paused makes the next location fix reload normally through initMap.
                paused = false;
            }
        }
    }

    /**
     * 註冊地圖監聽
     */
    public final void registerMapListeners() {

        // Fresh listener instances are installed on every call, which also discards
        // MarkerClickListener's memory of the previously selected marker.
        MarkerClickListener markerListener = new MarkerClickListener();
        googleMap.setOnMarkerClickListener(markerListener);

        CameraMoveStartedListener cameraMoveStartedListener = new CameraMoveStartedListener();
        googleMap.setOnCameraMoveStartedListener(cameraMoveStartedListener);

        CameraIdleListener cameraIdleListener = new CameraIdleListener();
        googleMap.setOnCameraIdleListener(cameraIdleListener);
    }

    /**
     * various google marker listener classes
     */
    public class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

        /**
         * Index matched by the previous click.
         */
        public int previousPosition = -1;
        /**
         * Index in displayedSpots of the spot matching the clicked marker; it keeps its last value
         * when a click matches nothing.
         */
        public int itemPositionResId = -1;
        /**
         * Unselected icon resource for previousMarker, restored when another marker is clicked; 0
         * skips the restore.
         */
        public int previousGoogleResId;
        /**
         * Type and gettable flags of previousMarker, used to redraw its unselected icon.
         */
        public boolean isDigest;
        public boolean isGetSpot;
        /**
         * Marker currently drawn as selected; null until the first click.
         */
        public Marker previousMarker = null;

        @Override
        public boolean onMarkerClick(Marker clickedMarker) {

            // Markers carry no link to their spot, so the match is made on text. LatLng.toString
            // gives "lat/lng: (a,b)"; the text between the parentheses is compared with each
            // spot's coordinate string. Example: "lat/lng: (12.5,45.25)" yields "12.5,45.25",
            // which matches only a spot whose string is exactly that, as Double prints the
            // numbers.
            LatLng clickedMarkerLocation = clickedMarker.getPosition();
            String clickedMarkerPosition = "";

            if (clickedMarkerLocation != null)
                clickedMarkerPosition = clickedMarkerLocation.toString();

            if (!clickedMarkerPosition.equals("")) {
                String[] location = clickedMarkerPosition.split("[(]");
                String[] location2 = location[1].split("[)]");

                if (location.length == 2 && !location[1].equals("") & location2.length == 1 && !location2[0].equals(""))
                    if (displayedSpots != null && !displayedSpots.isEmpty())
                        for (int i = 0; i < displayedSpots.size(); i++)
                            if (displayedSpots.get(i).isDigest()) {
                                // Digest spots are compared against getLbsLocations, the string
                                // their marker was placed from.
                                if (location2[0].equals(displayedSpots.get(i).getLbsLocations())) {
                                    itemPositionResId = i;
                                    // The parent category code selects the icon pair: "1", "3",
                                    // "4" and "13" map to icons 1, 3, 4 and 2.
                                    String categoryParentId = displayedSpots.get(i).getLbsParentCategories();

                                    // On the first click there is no previous marker, so the
                                    // clicked one stands in; it is redrawn unselected and then
                                    // immediately replaced with the selected icon below.
                                    if (previousMarker == null) {
                                        previousMarker = clickedMarker;
                                        previousGoogleResId = categoryParentId.equals("1") ? R.drawable.icon_map_icon1_bluegreen :
                                                categoryParentId.equals("3") ? R.drawable.icon_map_icon3_bluegreen :
                                                        categoryParentId.equals("4") ? R.drawable.icon_map_icon4_bluegreen :
                                                                categoryParentId.equals("13") ? R.drawable.icon_map_icon2_bluegreen : 0;
                                        isDigest = displayedSpots.get(i).isDigest();
                                    }

                                    // Puts the previous marker back to its unselected coloured
                                    // icon.
                                    if (previousGoogleResId != 0)
                                        previousMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                                createMarkerBitmap(
                                                        previousGoogleResId,
                                                        isDigest,
                                                        isGetSpot,
                                                        false
                                                )));

                                    // The clicked digest marker gets the white icon on the
                                    // selected digest layout, and previousGoogleResId remembers
                                    // its coloured icon for the next click.
                                    if (categoryParentId.equals("1")) {
                                        previousGoogleResId = R.drawable.icon_map_icon1_bluegreen;
                                        clickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                                createMarkerBitmap(
                                                        R.drawable.icon_map_icon1_white,
                                                        true,
                                                        false,
                                                        true
                                                )));

                                    }
                                    else if (categoryParentId.equals("3")) {
                                        previousGoogleResId = R.drawable.icon_map_icon3_bluegreen;
                                        clickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                                createMarkerBitmap(
                                                        R.drawable.icon_map_icon3_white,
                                                        true,
                                                        false,
                                                        true
                                                )));
                                    }
                                    else if (categoryParentId.equals("4")) {
                                        previousGoogleResId = R.drawable.icon_map_icon4_bluegreen;
                                        clickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                                createMarkerBitmap(
                                                        R.drawable.icon_map_icon4_white,
                                                        true,
                                                        false,
                                                        true
                                                )));
                                    }
                                    else if (categoryParentId.equals("13")) {
                                        previousGoogleResId = R.drawable.icon_map_icon2_bluegreen;
                                        clickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                                createMarkerBitmap(
                                                        R.drawable.icon_map_icon2_white,
                                                        true,
                                                        false,
                                                        true
                                                )));
                                    }

                                    // Remembered so that this marker can be redrawn when another
                                    // one is clicked; break stops at the first matching spot.
                                    isDigest = displayedSpots.get(i).isDigest();
                                    break;
                                }
                            }
                            else {
                                // Other spots are compared against getLocation.
                                if (location2[0].equals(displayedSpots.get(i).getLocation())) {
                                    itemPositionResId = i;
                                    boolean isDigestGettable = displayedSpots.get(i).isAvailable();
                                    // The parent category name selects the orange icon; a name
                                    // outside the four handled ones leaves the clicked marker's
                                    // icon unchanged.
                                    String CategoryParentName = displayedSpots.get(i).getCategoryParentName();

                                    if (previousMarker == null) {
                                        previousMarker = clickedMarker;
                                        previousGoogleResId = CategoryParentName.equals("生活情報") ? R.drawable.icon_map_icon2_orange :
                                                CategoryParentName.equals("美食") ? R.drawable.icon_map_icon1_orange :
                                                        CategoryParentName.equals("國內旅遊") ? R.drawable.icon_map_icon4_orange :
                                                                CategoryParentName.equals("國外旅遊") ? R.drawable.icon_map_icon3_orange : 0;
                                        isDigest = displayedSpots.get(i).isDigest();
                                        isGetSpot = isDigestGettable;
                                    }

                                    if (previousGoogleResId != 0)
                                        previousMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                                createMarkerBitmap(
                                                        previousGoogleResId,
                                                        isDigest,
                                                        isGetSpot,
                                                        false
                                                )));

                                    // Selected non-digest markers use the white icon and show the
                                    // gettable label when the spot is available.
                                    if (CategoryParentName.equals("生活情報")) {
                                        previousGoogleResId = R.drawable.icon_map_icon2_orange;
                                        clickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                                createMarkerBitmap(
                                                        R.drawable.icon_map_icon2_white,
                                                        false,
                                                        isDigestGettable,
                                                        true
                                                )));

                                    } else if (CategoryParentName.equals("美食")) {
                                        previousGoogleResId = R.drawable.icon_map_icon1_orange;
                                        clickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                                createMarkerBitmap(
                                                        R.drawable.icon_map_icon1_white,
                                                        false,
                                                        isDigestGettable,
                                                        true
                                                )));

                                    } else if (CategoryParentName.equals("國內旅遊")) {
                                        previousGoogleResId = R.drawable.icon_map_icon4_orange;
                                        clickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                                createMarkerBitmap(
                                                        R.drawable.icon_map_icon4_white,
                                                        false,
                                                        isDigestGettable,
                                                        true
                                                )));

                                    } else if (CategoryParentName.equals("國外旅遊")) {
                                        previousGoogleResId = R.drawable.icon_map_icon3_orange;
                                        clickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                                createMarkerBitmap(
                                                        R.drawable.icon_map_icon3_white,
                                                        false,
                                                        isDigestGettable,
                                                        true
                                                )));
                                    }

                                    isDigest = displayedSpots.get(i).isDigest();
                                    isGetSpot = isDigestGettable;
                                    // isGetSpot stores availability so that the restore step
                                    // redraws this marker's gettable label later.
                                    break;
                                }
                            }
            }

            // 捲動列表到點選的地點
            if (itemPositionResId > 1)
                if (previousPosition == itemPositionResId)
                    spotRecycler.scrollToPosition(itemPositionResId);
                else
                    spotRecycler.scrollToPosition(itemPositionResId);
            else
                spotRecycler.scrollToPosition(itemPositionResId);

            // State for the next click, plus the index that restoreLastPosition reads after a
            // pause.
            previousPosition = itemPositionResId;
            previousMarker = clickedMarker;
            lbsPreferences.edit().putInt("LastPosition", itemPositionResId).apply();
            // Returning true consumes the click, so the map skips its default camera move and info
            // window.
            return true;
        }
    }

    public class CameraIdleListener implements GoogleMap.OnCameraIdleListener {

        @Override
        public void onCameraIdle() {

            // Acts only on a move recorded by CameraMoveStartedListener; the loading bar shows
            // while the move is evaluated.
            if (!cameraSettled) {
                loadingBar.setVisibility(View.VISIBLE);

                // Needs a start point and a loaded list. cameraSettled goes back to true here, so
                // the next move records a new start point.
                if (moveStartLatitude != 0 && moveStartLongitude != 0 && displayedSpots != null) {
                    cameraSettled = true;

                    cameraLatitude = googleMap.getCameraPosition().target.latitude;
                    cameraLongitude = googleMap.getCameraPosition().target.longitude;

                    float[] distance = new float[1];
                    // Straight-line distance in metres from the move's start to the new camera
                    // target.
                    Location.distanceBetween(moveStartLatitude, moveStartLongitude, cameraLatitude, cameraLongitude, distance);

                    // With an empty list, any move reloads around the new target.
                    if (displayedSpots.size() == 0) {
                        loadSpots(cameraLatitude, cameraLongitude, false);
                        registerMapListeners();
                    }
                    else {
                        // reload only when the camera moved beyond the distance of the last spot divided by 1.5
                        double maxDistance = displayedSpots.get(displayedSpots.size() - 1).getDistance();

                        if (distance[0] > 0f && maxDistance != 0 && distance[0] > (maxDistance / 1.5)) {
                            fixedLatitude = cameraLatitude;
                            fixedLongitude = cameraLongitude;

                            loadSpots(fixedLatitude, fixedLongitude, false);
                            registerMapListeners();
                            // clear runs on the UI thread before loadSpots can post its markers
                            // there, so it removes only the old ones.
                            googleMap.clear();
                        }
                        else
                            loadingBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public class CameraMoveStartedListener implements GoogleMap.OnCameraMoveStartedListener {

        @Override
        public void onCameraMoveStarted(int reason) {

            // Any camera move drops the spot passed from the ad page, so a later reload does not
            // reopen its dialog.
            fromAdView = false;
            initialSpot = null;

            // The start point is taken once per move. After a camera-driven reload it is the
            // reload centre rather than the current target, so distance is measured from where
            // spots were last loaded. A fixed value of exactly 0 counts as unset.
            if (cameraSettled) {
                moveStartLatitude = (fixedLatitude == 0 ?
                        googleMap.getCameraPosition().target.latitude : fixedLatitude);
                moveStartLongitude = (fixedLongitude == 0 ?
                        googleMap.getCameraPosition().target.longitude : fixedLongitude);
                cameraSettled = false;
            }
        }
    }

    /**
     * show spot detail dialog
     *
     * @param spot DigestLBSBeanSingleData
     */
    public final void showLbsInfoDialog(final DigestLBSBeanSingleData spot) {

        // Opens the spot's detail dialog, moves the camera to the spot, and wires the receive, map
        // and close buttons.
        final Dialog alertDialog = new Dialog(context);
        alertDialog.setContentView(R.layout.lbs_info_dialog);

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = null;
        Point point = new Point();

        // get screen size
        if (getActivity() != null)
            getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        if (window != null) {
            windowLayoutParams = window.getAttributes();
            // set window transparent
            window.setBackgroundDrawable(null);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Phones get a full-width dialog pinned to the bottom with no margins; tablets keep the
        // default placement.
        if (!DeviceUtils.isTablet(context))
            if (windowLayoutParams != null) {
                windowLayoutParams.gravity = (Gravity.BOTTOM);
                windowLayoutParams.width = point.x;
                windowLayoutParams.horizontalMargin = (0.0f);
                windowLayoutParams.verticalMargin = (0.0f);
            }

        if (DeviceUtils.lacksHardwareKeys())
            mapDataHelper.bindSystemUiListener(alertDialog);

        // The dialog is shown before its views are looked up and filled.
        alertDialog.show();

        closeInfoButton = alertDialog.findViewById(R.id.rlCloseLbsInfo);
        locationNameView = alertDialog.findViewById(R.id.tvLbsInfoLocationName);
        addressView = alertDialog.findViewById(R.id.tvLbsInfoAddress);
        rewardView = alertDialog.findViewById(R.id.tvLBSReward);
        startTimeView = alertDialog.findViewById(R.id.tvStartTime);
        endTimeView = alertDialog.findViewById(R.id.tvEndTime);
        descriptionView = alertDialog.findViewById(R.id.tvLbsInfoDescription);
        activityNameView = alertDialog.findViewById(R.id.tvLbsInfoActivityName);
        receiveButton = alertDialog.findViewById(R.id.btReceive);
        openMapButton = alertDialog.findViewById(R.id.btOpenGoogleMap);

        locationNameView.setText(spot.getLocationName());
        addressView.setText(spot.getAddress());
        activityNameView.setText(spot.getActivityName());
        descriptionView.setText(spot.getDescription());

        // Activity type "1" shows the prisaria day count plus a suffix. Other types show the
        // product name, or nothing when it is null.
        if (spot.getActivityType().equals("1"))
            rewardView.setText(spot.getPrisariaDays() + getResources().getString(com.caldenor.library.R.string.daysOfBookuffet));
        else
            rewardView.setText(spot.getProductName() == null ? "" : spot.getProductName());

        // timestamp transfer
        double startTime = Double.parseDouble(spot.getStart_time());
        double endTime = Double.parseDouble(spot.getEnd_time());
        // format(Object) treats a Number as milliseconds since the epoch, so start_time and
        // end_time must hold millisecond timestamps; non-numeric text throws NumberFormatException
        // while parsing above.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String startDate = dateFormat.format(startTime);
        String endDate = dateFormat.format(endTime);

        startTimeView.setText(startDate);
        endTimeView.setText(endDate);

        // The camera moves to the spot's getLocation coordinates, parsed from
        // "latitude,longitude".
        Double lat = Double.valueOf(spot.getLocation().split(",")[0]);
        Double long1 = Double.valueOf(spot.getLocation().split(",")[1]);

        // 定位鏡頭視窗
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, long1), 14);
        googleMap.animateCamera(cameraUpdate);
        // The progress dialog is created here but shown by ReceiveClickListener and dismissed by
        // ReceiveUiTask through the loadingDialog field.
        loadingDialog = new ProgressDialogHelper();
        loadingDialog.createDialog(context, getResources().getString(com.caldenor.library.R.string.lbsRedeemWait));

        // Unavailable spots get gray styling and no click handler; ReceiveClickListener checks
        // availability again when clicked.
        if (spot.isAvailable())
            receiveButton.setOnClickListener(new ReceiveClickListener(this, spot, alertDialog));
        else {
            ButtonColorHelper.setButtonTextColor(context, R.color.can_not_receive, receiveButton);
            receiveButton.setBackgroundResource(com.caldenor.library.R.drawable.btn_shape_gray);
        }

        // open Google Maps
        openMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The query is the raw "latitude,longitude" text. Any failure to start the
                    // viewer, such as no app to handle the URL, is printed and ignored.
                    Intent openGoogleMapIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?q=" + spot.getLocation())
                    );
                    startActivity(openGoogleMapIntent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // close digest-lbs dialog, if user select close
        closeInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 拿目前LBS list
     *
     * @param latitude  double
     * @param longitude double
     */
    @SuppressLint("WrongConstant")
    public final void loadSpots(final double latitude, final double longitude, final boolean isFirstCache) {

        // A new single-thread executor is created per call, and the field keeps only the latest,
        // so onPause interrupts the current load. The worker fetches and prepares data, then posts
        // list and marker work to the UI thread. isFirstCache is true for initMap loads and false
        // for camera-driven ones.
        mapExecutor = Executors.newSingleThreadExecutor();
        mapExecutor.submit(new Runnable() {
            @Override
            public void run() {

                // Chooses between the shared LbsCache result and a fresh API call.
                LbsCache cache = LbsCache.getInstance();
                boolean hasCache;

                // the default location never uses the cache; the cache is valid for 1800 seconds
                if (latitude == 25.0231435 && longitude == 121.5262904)
                    hasCache = false;
                else {
                    // The fixed default coordinates bypass the cache. Otherwise the age is
                    // measured from the "map_cache_time" preference, which defaults to now (age 0)
                    // when missing.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("map", Context.MODE_PRIVATE);
                    long cacheTime = sharedPreferences.getLong("map_cache_time", System.currentTimeMillis());
                    // cacheTime is updated on every call, even when the cached result ends
                    // up being used.
                    cache.cacheTime = System.currentTimeMillis();
                    // Example: a stored time 1000 s ago gives 1000, within the 1800 s limit, so a
                    // cached result is reused; a time 2000 s ago stores now as the new start time
                    // and fetches.
                    int elapsedSeconds = (int) ((cache.cacheTime - cacheTime) / 1000L);

                    if (cache.lbsResult != null && elapsedSeconds <= 1800)
                        hasCache = true;
                    else {
                        sharedPreferences.edit().putLong("map_cache_time", cache.cacheTime).apply();
                        hasCache = false;
                    }
                }

                // Cache reuse needs a fresh cache, an initMap-triggered load and an entry other
                // than the list page; camera-driven reloads always fetch.
                if (hasCache && isFirstCache && !fromLbsList)
                    spotResult = LbsCache.getInstance().lbsResult;
                else {
                    // API get map's LBS list
                    spotResult = DigestApi.getInstance().getLbsData(
                            String.valueOf(latitude), String.valueOf(longitude), "0",
                            String.valueOf(searchRadius));

                    // The cache is refreshed by initMap loads only while not paused.
                    if (!paused)
                        if (isFirstCache)
                            LbsCache.getInstance().lbsResult = spotResult; // 更新快取
                }

                // With no spots, the query is repeated once at ten times the radius. If that is
                // also empty, the loading bar is hidden, a server-error toast is shown and the
                // previous displayedSpots is kept.
                if (spotResult.getResultBean().getCount() == 0) {
                    spotResult = DigestApi.getInstance().getLbsData(
                            String.valueOf(latitude), String.valueOf(longitude), "0",
                            String.valueOf(searchRadius * 10));

                    if (isFirstCache)
                        LbsCache.getInstance().lbsResult = spotResult; // 更新快取

                    if (spotResult.getResultBean().getCount() == 0) {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingBar.setVisibility(View.GONE);
                                    ToastUtils.showToast(context, getString(com.example.pubushow.R.string.ServerError), 20);
                                }
                            });

                        return;
                    }
                }

                // sort all data
                sortedSpots = mapDataHelper.convertMarkers(spotResult.getResultBean().getData());
                // convertMarkers builds the list from the response data, and only its first 100
                // entries are displayed. Example: 140 spots keep indices 0 to 99.
                ArrayList<DigestLBSBeanSingleData> spots = sortedSpots;

                // keep at most 100 spots
                if (spots.size() > 100) {
                    ArrayList<DigestLBSBeanSingleData> limitedSpots = new ArrayList<>();

                    for (int i = 0; i < 100; i++)
                        limitedSpots.add(spots.get(i));

                    spots = limitedSpots;
                }

                // Assigned on the worker thread and read by the UI step, marker clicks and camera
                // listeners.
                displayedSpots = spots;

                // marker icons
                bluegreenIcon1 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon1_bluegreen, true, false, false));
                // All twelve icons are rebuilt on this worker thread on every load;
                // createMarkerBitmap's lock serializes this with marker clicks. The bluegreen ones
                // use the digest layout, the orange ones the non-digest layout, and the
                // selectedOrange ones add the gettable label; none uses a selected layout.
                bluegreenIcon2 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon2_bluegreen, true, false, false));
                bluegreenIcon4 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon4_bluegreen, true, false, false));
                bluegreenIcon3 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon3_bluegreen, true, false, false));
                orangeIcon1 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon1_orange, false, false, false));
                orangeIcon2 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon2_orange, false, false, false));
                orangeIcon4 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon4_orange, false, false, false));
                orangeIcon3 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon3_orange, false, false, false));
                selectedOrangeIcon1 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon1_orange, false, true, false));
                selectedOrangeIcon2 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon2_orange, false, true, false));
                selectedOrangeIcon4 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon4_orange, false, true, false));
                selectedOrangeIcon3 = BitmapDescriptorFactory.fromBitmap(
                        createMarkerBitmap(R.drawable.icon_map_icon3_orange, false, true, false));

                // UI work is skipped when the fragment is no longer attached to an activity.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An empty trimmed list only shows the server-error toast.
                            if (displayedSpots == null || displayedSpots.size() == 0) {
                                ToastUtils.showToast(context, getString(com.example.pubushow.R.string.ServerError), 20);
                                return;
                            }

                            mapDataHelper.markAvailableRanges(displayedSpots);

                            // create recyclerView
                            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                            // One row, scrolled horizontally, with items snapping into place.
                            spotRecycler.setLayoutManager(layoutManager);
                            SnapHelper snapHelper = new androidx.recyclerview.widget.LinearSnapHelper();
                            // Clearing the fling listener first lets the snap helper attach on
                            // every load, because attachToRecyclerView throws
                            // IllegalStateException when another fling listener is already set.
                            spotRecycler.setOnFlingListener(null);
                            snapHelper.attachToRecyclerView(spotRecycler);
                            // The adapter holds the same list object as displayedSpots, so the
                            // coordinate rewrite below also reaches the list items.
                            spotRecycler.setAdapter(new SpotAdapter(displayedSpots));

                            // create google marker
                            loadingBar.setVisibility(View.GONE);

                            if (!displayedSpots.isEmpty())
                                for (int i = 0; i < displayedSpots.size(); i++) {
                                    boolean isItemDigest = displayedSpots.get(i).isDigest();

                                    // For each spot i, every other spot from BEGIN_INDEX on has
                                    // its coordinate string replaced with what jitterLocation(j,
                                    // ...) returns for the pair. Whether getLbsLocations or
                                    // getLocation is read and written depends on whether each side
                                    // is a digest. Index 0 is never rewritten. Example with three
                                    // spots: i=0 rewrites 1 and 2, i=1 rewrites 2, and i=2
                                    // rewrites 1.
                                    for (int j = BEGIN_INDEX; j < displayedSpots.size(); j++) {
                                        boolean isOtherDigest = displayedSpots.get(j).isDigest();

                                        if (i != j)
                                            if (isItemDigest && isOtherDigest) {
                                                if (displayedSpots.get(i).getLbsLocations() != null &&
                                                    displayedSpots.get(j).getLbsLocations() != null) {

                                                    String location1 = displayedSpots.get(i).getLbsLocations();
                                                    String location2 = displayedSpots.get(j).getLbsLocations();
                                                    String decodedLocation = mapDataHelper.jitterLocation(j, location1, location2);

                                                    displayedSpots.get(j).setLbsLocations(decodedLocation);
                                                    displayedSpots.get(j).setLbsLocations(decodedLocation);
                                                }
                                            }
                                            else if (isItemDigest && !isOtherDigest) {
                                                if (displayedSpots.get(i).getLbsLocations() != null &&
                                                    displayedSpots.get(j).getLocation() != null) {

                                                    String location1 = displayedSpots.get(i).getLbsLocations();
                                                    String location2 = displayedSpots.get(j).getLocation();
                                                    String decodedLocation = mapDataHelper.jitterLocation(j, location1, location2);

                                                    displayedSpots.get(j).setLocation(decodedLocation);
                                                    displayedSpots.get(j).setLocation(decodedLocation);
                                                }
                                            }
                                            else if (!isItemDigest && isOtherDigest) {
                                                if (displayedSpots.get(i).getLocation() != null &&
                                                    displayedSpots.get(j).getLbsLocations() != null) {

                                                    String location1 = displayedSpots.get(i).getLocation();
                                                    String location2 = displayedSpots.get(j).getLbsLocations();
                                                    String decodedLocation = mapDataHelper.jitterLocation(j, location1, location2);

                                                    displayedSpots.get(j).setLbsLocations(decodedLocation);
                                                    displayedSpots.get(j).setLbsLocations(decodedLocation);
                                                }
                                            }
                                            else if (!isItemDigest && !isOtherDigest) {
                                                if (displayedSpots.get(i).getLocation() != null &&
                                                    displayedSpots.get(j).getLocation() != null) {

                                                    String location1 = displayedSpots.get(i).getLocation();
                                                    String location2 = displayedSpots.get(j).getLocation();
                                                    String decodedLocation = mapDataHelper.jitterLocation(j, location1, location2);

                                                    displayedSpots.get(j).setLocation(decodedLocation);
                                                    displayedSpots.get(j).setLocation(decodedLocation);
                                                }
                                            }
                                    }

                                    // Digest markers are placed from getLbsLocations when it
                                    // splits into exactly two parts. Codes "1", "13", "4" and "3"
                                    // take bluegreen icons 1, 2, 4 and 3; any other code gets no
                                    // marker.
                                    if (displayedSpots.get(i).isDigest()) {
                                        if (displayedSpots.get(i).getLbsLocations() != null &&
                                            displayedSpots.get(i).getLbsLocations().split(",").length == 2) {

                                            String[] location = displayedSpots.get(i).getLbsLocations().split(",");
                                            String CategoryParentId = displayedSpots.get(i).getLbsParentCategories();

                                            switch (CategoryParentId) {
                                                case "1" :
                                                    googleMap.addMarker(
                                                            new MarkerOptions()
                                                                    .position(new LatLng(Double.valueOf(location[0]), Double.valueOf(location[1])))
                                                                    .icon(bluegreenIcon1));
                                                    break;
                                                case "13" :
                                                    googleMap.addMarker(
                                                            new MarkerOptions()
                                                                    .position(new LatLng(Double.valueOf(location[0]), Double.valueOf(location[1])))
                                                                    .icon(bluegreenIcon2));
                                                    break;
                                                case "4" :
                                                    googleMap.addMarker(
                                                            new MarkerOptions()
                                                                    .position(new LatLng(Double.valueOf(location[0]), Double.valueOf(location[1])))
                                                                    .icon(bluegreenIcon4));
                                                    break;
                                                case "3" :
                                                    googleMap.addMarker(
                                                            new MarkerOptions()
                                                                    .position(new LatLng(Double.valueOf(location[0]), Double.valueOf(location[1])))
                                                                    .icon(bluegreenIcon3));
                                                    break;
                                            }
                                        }
                                    }
                                    else {
                                        // Other spots use getLocation and their category name.
                                        // Available spots take the gettable variant, and names
                                        // outside the four handled ones get no marker.
                                        boolean isDigestGettable = displayedSpots.get(i).isAvailable();

                                        if (displayedSpots.get(i).getLocation() != null &&
                                                displayedSpots.get(i).getLocation().split(",").length == 2) {

                                            String[] location = displayedSpots.get(i).getLocation().split(",");
                                            String CategoryParentName = displayedSpots.get(i).getCategoryParentName();

                                            switch (CategoryParentName) {
                                                case "生活情報" :
                                                    googleMap.addMarker(
                                                            new MarkerOptions()
                                                                    .position(new LatLng(Double.valueOf(location[0]), Double.valueOf(location[1])))
                                                                    .icon(isDigestGettable ? selectedOrangeIcon2 : orangeIcon2));
                                                    break;
                                                case "美食" :
                                                    googleMap.addMarker(
                                                            new MarkerOptions()
                                                                    .position(new LatLng(Double.valueOf(location[0]), Double.valueOf(location[1])))
                                                                    .icon(isDigestGettable ? selectedOrangeIcon1 : orangeIcon1));
                                                    break;
                                                case "國內旅遊" :
                                                    googleMap.addMarker(
                                                            new MarkerOptions()
                                                                    .position(new LatLng(Double.valueOf(location[0]), Double.valueOf(location[1])))
                                                                    .icon(isDigestGettable ? selectedOrangeIcon4 : orangeIcon4));
                                                    break;
                                                case "國外旅遊" :
                                                    googleMap.addMarker(
                                                            new MarkerOptions()
                                                                    .position(new LatLng(Double.valueOf(location[0]), Double.valueOf(location[1])))
                                                                    .icon(isDigestGettable ? selectedOrangeIcon3 : orangeIcon3));
                                                    break;
                                            }
                                        }
                                    }
                                }

                            // initialize data from bundle for LBS ad view
                            if (fromAdView && initialSpot != null) {
                                // Entry from the ad page: the last displayed spot whose location
                                // text equals the passed spot's is found, comparing against the
                                // strings as rewritten above.
                                String initialLocation = initialSpot.getLocation();
                                int index = -1;

                                // last spot whose location matches the initial spot
                                if (initialLocation != null && !initialLocation.equals("") && !displayedSpots.isEmpty())
                                    for (int i = 0; i < displayedSpots.size(); i++)
                                        if (Objects.equals(displayedSpots.get(i).getLocation(), initialLocation))
                                            index = i;

                                // Without a match, neither the camera move and dialog below nor
                                // restoreLastPosition runs.
                                if (index == -1 || index >= displayedSpots.size() || initialSpot.getLocation() == null)
                                    return;

                                String[] location = initialSpot.getLocation().split(",");

                                if (location[0] == null || location[1] == null || location.length != 2)
                                    return;

                                double latitude = Double.parseDouble(location[0]);
                                double longitude = Double.parseDouble(location[1]);

                                CameraUpdate cameraUpdate =
                                        CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14);
                                // The camera jumps to the passed spot, the list scrolls to the
                                // matched index, and the detail dialog opens for the passed spot
                                // object.
                                googleMap.moveCamera(cameraUpdate);
                                spotRecycler.scrollToPosition(index);
                                showLbsInfoDialog(initialSpot);
                            }
                            else
                                restoreLastPosition(displayedSpots);
                        }
                    });
            }
        });

        // shutdown lets the submitted task run to completion while accepting no new work.
        mapExecutor.shutdown();
    }

    /**
     * recyclerView adapter
     */
    public class SpotAdapter extends RecyclerView.Adapter {
        public final LbsMapFragment fragment = LbsMapFragment.this;

        /**
         * Supplies the background colour string for a digest category id.
         */
        public app.digest.DigestCategoryStore setColor =
                new app.digest.DigestCategoryStore(context, 11);
        public LayoutInflater objInflater;
        /**
         * The same list object that loadSpots passes in, so changes to its spots show up on
         * rebind.
         */
        public ArrayList<DigestLBSBeanSingleData> displayedSpots;

        public SpotAdapter(
                ArrayList<DigestLBSBeanSingleData> displayedSpots) {

            this.objInflater = LayoutInflater.from(context);
            this.displayedSpots = displayedSpots;
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives 0 items.
            return displayedSpots != null && !displayedSpots.isEmpty() ? displayedSpots.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int itemPosition) {

            SpotViewHolder itemHolder = (SpotViewHolder) holder;

            // Digest spots fill the digest half of the card, and everything else fills the LBS
            // half. Both halves live in one item layout, and each bind hides the other half.
            if (itemPosition < displayedSpots.size() && displayedSpots.get(itemPosition) != null
                && displayedSpots.get(itemPosition).isDigest()) {

                String categoryName = displayedSpots.get(itemPosition).getCategoryName();
                // Color.parseColor throws IllegalArgumentException on text it cannot parse.
                String backgroundColor = setColor.getCategoryColor(displayedSpots.get(itemPosition).getCategoryId());

                itemHolder.digestTypeBackground.setBackgroundColor(Color.parseColor(backgroundColor));
                itemHolder.digestTypeView.setText(categoryName);
                itemHolder.digestInfoLayout.setVisibility(View.VISIBLE);
                itemHolder.lbsInfoLayout.setVisibility(View.GONE);

                itemHolder.digestNameView.setText(displayedSpots.get(itemPosition).getLbsNames());
                itemHolder.digestTitleView.setText(displayedSpots.get(itemPosition).getTitle());
                itemHolder.digestUserCountView.setText(String.format(getString(com.caldenor.library.R.string.views), displayedSpots.get(itemPosition).getUserCount()));

                try {
                    // The distance is shown in metres up to 999 and in kilometres above that,
                    // rounded half-up to one decimal. Example: 1234 gives 1.2 km and 1250 gives
                    // 1.3 km, while 999 stays 999 metres. Exceptions here are printed, and the
                    // distance text is left unchanged.
                    int distance = (int) Math.round(displayedSpots.get(itemPosition).getDistance());
                    String returnDistance;

                    if (distance > 999) {
                        double kilometers = Double.valueOf(distance) / 1000;
                        BigDecimal bigDecimal = new BigDecimal(kilometers);

                        double result = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                        returnDistance = result + " " + getString(com.caldenor.library.R.string.kilometer);
                    }
                    else
                        returnDistance = distance + " " + getString(com.caldenor.library.R.string.meter);

                    itemHolder.digestDistanceView.setText(returnDistance);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                itemHolder.digestAddressView.setText(displayedSpots.get(itemPosition).getLbsAddresses());

                String digestId = displayedSpots.get(itemPosition).getId();
                // The id and product id are handed, with the position, to DigestOpenClickListener
                // for the card click.
                String productId = String.valueOf(displayedSpots.get(itemPosition).getProduct_id());

                itemHolder.digestInfoLayout.setOnClickListener(new DigestOpenClickListener(this, digestId, productId, itemPosition));

                String images = displayedSpots.get(itemPosition).getLbsImages();
                // Each bind starts a one-task executor for the cover image load; shutdown lets
                // that task finish.
                imageExecutor = Executors.newSingleThreadExecutor();

                imageExecutor.submit(new LbsImageLoadTask(this, images, itemHolder));
                imageExecutor.shutdown();
            }
            else {
                // LbsManager picks the icon from the parent category name.
                mapDataHelper.setCategoryIcon(itemHolder.lbsIconView, displayedSpots.get(itemPosition).getCategoryParentName());

                itemHolder.lbsInfoLayout.setVisibility(View.VISIBLE);
                itemHolder.digestInfoLayout.setVisibility(View.GONE);
                itemHolder.lbsLocationNameView.setText(displayedSpots.get(itemPosition).getLocationName());
                itemHolder.lbsAddressView.setText(displayedSpots.get(itemPosition).getAddress());

                // Same metre/kilometre formatting as the digest branch, without the exception
                // guard.
                int distance = (int) Math.round(displayedSpots.get(itemPosition).getDistance());
                String returnDistance;

                if (distance > 999) {
                    double kilometers = Double.valueOf(distance) / 1000;
                    BigDecimal bigDecimal = new BigDecimal(kilometers);

                    double result = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                    returnDistance = result + " " + getString(com.caldenor.library.R.string.kilometer);
                }
                else
                    returnDistance = distance + " " + getString(com.caldenor.library.R.string.meter);

                itemHolder.lbsDistanceView.setText(returnDistance);

                // Activity type "1" shows the day count with its suffix; other types show the
                // product name, or nothing when it is null. Both follow the gettable prefix.
                if (displayedSpots.get(itemPosition).getActivityType().equals("1"))
                    itemHolder.lbsRewardView.setText(getString(com.caldenor.library.R.string.LBSGettable) + displayedSpots.get(itemPosition).getPrisariaDays() + getResources().getString(com.caldenor.library.R.string.daysOfBookuffet));
                else
                    itemHolder.lbsRewardView.setText(getString(com.caldenor.library.R.string.LBSGettable) +
                            (displayedSpots.get(itemPosition).getProductName() == null ? "" : displayedSpots.get(itemPosition).getProductName()));

                // The come-read button is wired to the shared clickListener but stays hidden by
                // the holder constructor.
                itemHolder.lbsInfoLayout.setOnClickListener(new DigestItemClickListener(this, itemPosition));
                itemHolder.comeReadButton.setOnClickListener(clickListener);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int position) {

            // The int argument is not used, and every card uses the same layout.
            View itemView = objInflater.inflate(R.layout.digest_lbs_map_item, parent, false);
            return new SpotViewHolder(itemView);
        }

        /**
         * Holds the views for both halves of the card.
         */
        public class SpotViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout digestInfoLayout;
            public TextView digestTitleView;
            public TextView digestNameView;
            public TextView digestUserCountView;
            public TextView digestTypeView;
            public TextView digestDistanceView;
            public TextView digestAddressView;
            public ImageView digestCoverView;
            public RelativeLayout digestTypeBackground;
            public LinearLayout lbsInfoLayout;
            public TextView lbsLocationNameView;
            public TextView lbsAddressView;
            public TextView lbsRewardView;
            public TextView lbsDistanceView;
            public RelativeLayout comeReadButton;
            public ImageView lbsIconView;

            public SpotViewHolder(View view) {

                super(view);

                digestInfoLayout = view.findViewById(R.id.llDigestInfo);
                digestTitleView = view.findViewById(R.id.tvDigestTitle);
                digestNameView = view.findViewById(R.id.tvDigestName);
                digestUserCountView = view.findViewById(R.id.tvDigestUserCount);
                digestTypeView = view.findViewById(R.id.tvDigestType);
                digestDistanceView = view.findViewById(R.id.tvDigestDistance);
                digestAddressView = view.findViewById(R.id.tvDigestAddress);
                digestCoverView = view.findViewById(R.id.ivDigestCover);
                digestTypeBackground = view.findViewById(R.id.rlDigestTypeBackground);

                lbsInfoLayout = view.findViewById(R.id.llLBSInfo);
                lbsLocationNameView = view.findViewById(R.id.tvLBSLocationName);
                lbsAddressView = view.findViewById(R.id.tvLbsAddress);
                lbsRewardView = view.findViewById(R.id.tvLBSReward);
                lbsDistanceView = view.findViewById(R.id.tvLBSDistance);
                comeReadButton = view.findViewById(R.id.rlComeRead);
                lbsIconView = view.findViewById(R.id.ivLBSIcon);
                // The come-read button starts hidden in every card.
                comeReadButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * constants
     */
    public static final int DEFAULT_POSITION = 0;
    /**
     * First index rewritten by the overlap pass in loadSpots, so the spot at index 0 keeps its
     * coordinates as received.
     */
    private static final int BEGIN_INDEX = 1;
}
