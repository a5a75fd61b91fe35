// Stand-in for Google Play services' fused location and settings clients, fed by Robolectric's LocationManager; the start and the tests install it.
package com.solmetec.turningpoint.features.home;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' location clients (the fused location provider and the
 * location settings check), which need the Play services app that Robolectric lacks. Installed by
 * the start and the tests: the settings check passes, and location updates are handed on from the
 * platform's LocationManager (Robolectric's shadow, GPS provider), where a fix is simulated.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        return allocate(StandInSettingsClient.class);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return allocate(StandInFusedClient.class);
    }

    /**
     * The stand-ins are made without running GoogleApi's constructor, which would start Play
     * services' client manager (it needs the Play services app).
     */
    private static <T> T allocate(Class<T> type) {
        try {
            Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's location settings always satisfy the request. */
    static class StandInSettingsClient extends SettingsClient {
        StandInSettingsClient(Context context) {
            super(context);
        }

        @Override
        public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
    }

    /** Fused updates come from the GPS provider of the platform LocationManager. */
    static class StandInFusedClient extends FusedLocationProviderClient {
        private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

        StandInFusedClient(Context context) {
            super(context);
        }

        private static LocationManager manager() {
            return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                }
            };
            listeners.put(callback, listener);
            manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper);
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener = listeners.remove(callback);
            if (listener != null) manager().removeUpdates(listener);
            return Tasks.forResult(null);
        }
    }
}
