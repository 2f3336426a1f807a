/*
 * Shows an image held in the static imageBytes array full screen, either as a gyroscope-driven
 * panorama or as a plain matrix image. Devices with a gyroscope start in panorama mode. A drag
 * there switches to the static view, and a tap on the static view switches back. A plain tap on
 * the panorama, or any tap on the static view without a gyroscope, finishes the activity. The
 * gyroscope observer is shared by showPanorama, onResume and onPause, which set up, register and
 * unregister it with the sensor manager.
 */
package com.caldenor.prisaria;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.util.ImageLoader;

import com.gjiazhe.panoramaimageview.PanoramaImageView;

public class ImageFullScreenFragment extends Fragment {
    /**
     * Must be set before the fragment is created; it is cleared when the fragment's view is
     * destroyed.
     */
    public static byte[] imageBytes;
    /**
     * touchState holds either tapState or dragState once a gesture starts; 0 means no gesture has
     * begun.
     */
    public int touchState = 0, tapState = 1, dragState = 2;
    public float touchDownX, touchDownY;
    public boolean gyroSupported;
    public m3.a_2 gyroscopeObserver;
    public ImageView imageView;
    public PanoramaImageView panoramaView;

    public ImageFullScreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.digest_img_full_screen, container, false);
        // With no bytes there is nothing to show, so the activity is finished, although the view
        // is still inflated and returned.
        if (imageBytes == null) {
            if (getActivity() != null)
                getActivity().finish();
        }
        if (getActivity() != null)
            gyroSupported = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        imageView = view.findViewById(R.id.pivFullScreen);
        panoramaView = view.findViewById(R.id.pavFullScreen);

        if (gyroSupported) {
            showPanorama();
        } else {
            showStaticImage();
        }

        return view;
    }

    /**
     * Replaces the static view with the panorama. The observer is built on the first entry and
     * reused, so the one onPause unregisters is the one the panorama uses.
     */
    public final void showPanorama() {
        imageView.setVisibility(View.GONE);
        panoramaView.setVisibility(View.VISIBLE);
        Context context = panoramaView.getContext();
        if (context != null) {
            com.bumptech.glide.Glide.with(context).asBitmap().load(imageBytes).centerCrop().into(panoramaView);
        }
        if (gyroscopeObserver == null)
            gyroscopeObserver = new m3.a_2();
        panoramaView.setGyroscopeObserver(gyroscopeObserver);
        // maximum rotation angle
        gyroscopeObserver.e = Math.PI / 7;

        panoramaView.setEnablePanoramaMode(true);
        panoramaView.setEnableScrollbar(false);
        panoramaView.setInvertScrollDirection(false);
        panoramaView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        touchState = tapState;
                        break;

                    case MotionEvent.ACTION_UP:
                        if (touchState == dragState) {
                            showStaticImage();
                        } else if (touchState == tapState) {
                            getActivity().finish();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Both axes must move more than 20 pixels to count as a drag, so a move of
                        // 25 right and 5 down stays a tap. Raw screen coordinates are compared
                        // with the view-relative coordinates saved on touch down.
                        if (Math.abs(event.getRawX() - touchDownX) > 20 && Math.abs(event.getRawY() - touchDownY) > 20)
                            touchState = dragState;
                        break;

                    // Lifting a second finger counts as a drag, so a multi-touch gesture returns
                    // to the static view instead of finishing the activity.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchState = dragState;
                        break;
                }
                // Consuming every event keeps the view receiving the move and up events of the
                // same gesture.
                return true;
            }
        });
    }

    public final void showStaticImage() {
        panoramaView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // Capping the height at the display height keeps the image within the screen.
            imageView.setMaxHeight(point.y);
        }

        // A zero rotation leaves the matrix at identity, so with MATRIX scaling the image is drawn
        // at its own size from the top-left corner.
        Matrix matrix = new Matrix();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        matrix.postRotate(0f);
        imageView.setImageMatrix(matrix);
        ImageLoader.loadBytes(getActivity(), imageBytes, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gyroSupported) {
                    showPanorama();
                } else {
                    if (getActivity() != null)
                        getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static array releases the image, so a new instance needs fresh bytes.
        imageBytes = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer exists whenever gyroSupported is true, because onCreateView then always
        // calls showPanorama.
        if (gyroSupported) {
            SensorManager sensorManager = gyroscopeObserver.a;
            if (sensorManager != null) {
                sensorManager.unregisterListener(gyroscopeObserver);
                gyroscopeObserver.a = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gyroSupported) {
            Context context = getActivity();
            // onPause nulls the sensor manager, so it is fetched again here before the listener is
            // registered.
            if (gyroscopeObserver.a == null) {
                gyroscopeObserver.a = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            Sensor gyroscope = gyroscopeObserver.a.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            gyroscopeObserver.a.registerListener(gyroscopeObserver, gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
            gyroscopeObserver.b = 0L;
            gyroscopeObserver.d = 0.0;
            gyroscopeObserver.c = 0.0;
        }
    }
}
