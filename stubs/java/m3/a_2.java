// Stand-in for the unserved PanoramaImageView library's GyroscopeObserver (obfuscated m3.a_2): turns gyroscope turns into scroll progress for its views.
package m3;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.gjiazhe.panoramaimageview.PanoramaImageView;

import java.util.LinkedList;

public class a_2 implements SensorEventListener {
    private static final float NS2S = 1.0f / 1000000000.0f;

    /** The sensor manager while registered, else null. */
    public SensorManager a;
    /** Timestamp of the last event (ns), 0 before the first. */
    public long b;
    /** Rotation around the Y axis (radians), within [-e, e]. */
    public double c;
    /** Rotation around the X axis (radians), within [-e, e]. */
    public double d;
    /** Largest rotation that maps to full scroll. */
    public double e = Math.PI / 9;

    private final LinkedList<PanoramaImageView> views = new LinkedList<>();

    /** Called by PanoramaImageView.setGyroscopeObserver. */
    public void addPanoramaImageView(PanoramaImageView view) {
        if (view != null && !views.contains(view)) {
            views.addFirst(view);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (b == 0) {
            b = event.timestamp;
            return;
        }
        float rotateX = Math.abs(event.values[0]);
        float rotateY = Math.abs(event.values[1]);
        float rotateZ = Math.abs(event.values[2]);
        float dT = (event.timestamp - b) * NS2S;
        if (rotateY > rotateX + rotateZ) {
            c = clamp(c + event.values[1] * dT);
            for (PanoramaImageView view : views) {
                if (view.getOrientation() == PanoramaImageView.ORIENTATION_HORIZONTAL) {
                    view.updateProgress((float) (c / e));
                }
            }
        } else if (rotateX > rotateY + rotateZ) {
            d = clamp(d + event.values[0] * dT);
            for (PanoramaImageView view : views) {
                if (view.getOrientation() == PanoramaImageView.ORIENTATION_VERTICAL) {
                    view.updateProgress((float) (d / e));
                }
            }
        }
        b = event.timestamp;
    }

    private double clamp(double radian) {
        return Math.max(-e, Math.min(e, radian));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
