/*
 * STAND-IN for the map renderer of the Google Play services APK, on the tests' device (no registry serves it).
 * play-services-maps loads the class com.google.android.gms.maps.internal.CreatorImpl from the Play services package's
 * code (GooglePlayServicesUtil.getRemoteContext) and talks to it through its delegate interfaces; a test device with
 * that package installed (ShadowGoogleApiAvailability.installPlayServices) finds this class on the test class path.
 * Plain: the map answers the calls the app and android-maps-utils make - markers kept in memory, a camera that jumps
 * to the asked place (Web Mercator over the map view's size), listeners called as the renderer calls them - and draws
 * nothing. A test reaches the map through its view, MapSurface (markers(), tap(marker)).
 */
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CreatorImpl extends Binder {

    /** A delegate's answer to one call of its interface, by the method's name (the SDK's interfaces name some zzX). */
    private interface Calls {
        Object answer(String method, Object[] args) throws Exception;
    }

    private static <T> T delegate(Class<T> type, Calls calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "asBinder": return null;
                case "hashCode": return System.identityHashCode(self);
                case "equals": return self == args[0];
                case "toString": return type.getSimpleName() + " stand-in";
                default: return calls.answer(method.getName(), args == null ? new Object[0] : args);
            }
        }));
    }

    private static UnsupportedOperationException notInStandIn(String method) {
        return new UnsupportedOperationException(method + ": not in the map renderer's stand-in");
    }

    private static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /** A camera move, as CameraUpdateFactory's updates carry it: the new position from the current one and the map. */
    private interface CameraMove {
        CameraPosition from(CameraPosition now, MapSurface view);
    }

    private final IInterface creator = delegate(zzf.class, (method, args) -> {
        switch (method) {
            case "zzk": // init with the package's resources and the client's version
            case "zzl": // logs the renderer's start
                return null;
            case "zzd": return 1; // the renderer's type: the legacy one
            case "zze": return CAMERA_UPDATES;
            case "zzj": return BITMAP_DESCRIPTORS;
            case "zzf": return new MapFragmentDelegate().fragment;
            default: throw notInStandIn(method);
        }
    });

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return "com.google.android.gms.maps.internal.ICreator".equals(descriptor) ? creator : null;
    }

    private static final ICameraUpdateFactoryDelegate CAMERA_UPDATES = delegate(ICameraUpdateFactoryDelegate.class, (method, args) -> {
        CameraMove move;
        switch (method) {
            case "newCameraPosition":
                move = (now, view) -> (CameraPosition) args[0];
                break;
            case "newLatLng":
                move = (now, view) -> new CameraPosition((LatLng) args[0], now.zoom, now.tilt, now.bearing);
                break;
            case "newLatLngZoom":
                move = (now, view) -> new CameraPosition((LatLng) args[0], (Float) args[1], now.tilt, now.bearing);
                break;
            case "newLatLngBounds":
                move = (now, view) -> view.fit((LatLngBounds) args[0], (Integer) args[1]);
                break;
            default: throw notInStandIn(method);
        }
        return ObjectWrapper.wrap(move);
    });

    /** The descriptors carry their bitmap. */
    private static final IInterface BITMAP_DESCRIPTORS = delegate(com.google.android.gms.internal.maps.zzi.class, (method, args) -> {
        if (method.equals("zzg")) return ObjectWrapper.wrap(args[0]); // fromBitmap
        throw notInStandIn(method);
    });

    /** What SupportMapFragment drives: its lifecycle, its view and the map. */
    private static class MapFragmentDelegate {
        final StandInMap map = new StandInMap();
        final IMapFragmentDelegate fragment = delegate(IMapFragmentDelegate.class, (method, args) -> {
            switch (method) {
                case "onCreate":
                    GoogleMapOptions options = args[0] == null ? null : zzbz.zza((android.os.Bundle) args[0], "MapOptions");
                    if (options != null && options.getCamera() != null) map.camera = options.getCamera();
                    return null;
                case "onCreateView":
                    Context context = ((LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0])).getContext();
                    map.view = new MapSurface(context, map);
                    return ObjectWrapper.wrap(map.view);
                case "getMap": return map.delegate;
                case "isReady": return true;
                case "getMapAsync":
                    post(() -> call(() -> ((zzar) args[0]).zzb(map.delegate)), 0);
                    return null;
                case "onStart": case "onResume": case "onPause": case "onStop": case "onLowMemory":
                case "onSaveInstanceState": case "onDestroyView": case "onDestroy":
                case "onInflate": // a map fragment of a layout: its XML options are the renderer's defaults here
                    return null;
                default: throw notInStandIn(method);
            }
        });
    }

    private interface RemoteCall {
        void run() throws Exception;
    }

    private static void call(RemoteCall call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The map (GoogleMap's delegate): its camera, markers and listeners. */
    private static class StandInMap {
        CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
        MapSurface view;
        boolean loaded;
        final LinkedHashMap<String, Marker> markers = new LinkedHashMap<>();
        final HashMap<String, Object> listeners = new HashMap<>();
        private int nextMarker;

        final IGoogleMapDelegate delegate = delegate(IGoogleMapDelegate.class, (method, args) -> {
            if (method.startsWith("setOn") || method.equals("setInfoWindowAdapter")) {
                listeners.put(method, args[0]);
                if (method.equals("setOnMapLoadedCallback") && loaded) mapLoaded();
                return null;
            }
            switch (method) {
                case "getCameraPosition": return camera;
                case "moveCamera":
                case "animateCamera":
                    moveCamera((IObjectWrapper) args[0], null, 0);
                    return null;
                case "animateCameraWithCallback":
                    moveCamera((IObjectWrapper) args[0], (zzd) args[1], 0);
                    return null;
                case "animateCameraWithDurationAndCallback":
                    moveCamera((IObjectWrapper) args[0], (zzd) args[2], (Integer) args[1]);
                    return null;
                case "getProjection": return projection();
                case "getUiSettings": return UI_SETTINGS;
                case "addMarker":
                    Marker marker = new Marker("m" + nextMarker++, (MarkerOptions) args[0], this);
                    markers.put(marker.id, marker);
                    return marker.delegate;
                case "clear":
                    markers.clear();
                    return null;
                default: throw notInStandIn(method);
            }
        });

        /** The camera jumps to the asked place; the callback's end and the camera's idle follow, as after an animation. */
        void moveCamera(IObjectWrapper update, zzd callback, int durationMillis) {
            camera = ((CameraMove) ObjectWrapper.unwrap(update)).from(camera, view);
            post(() -> {
                if (callback != null) call(callback::zzc); // onFinish
                cameraIdle();
            }, durationMillis);
        }

        void cameraIdle() {
            zzp idle = (zzp) listeners.get("setOnCameraIdleListener");
            if (idle != null) call(idle::zzb);
        }

        /** Called once the map view has its size: the map is drawn, so it is loaded and its camera idle. */
        void mapLoaded() {
            loaded = true;
            post(() -> {
                zzan callback = (zzan) listeners.remove("setOnMapLoadedCallback");
                if (callback != null) call(callback::zzb);
                cameraIdle();
            }, 0);
        }

        IProjectionDelegate projection() {
            return delegate(IProjectionDelegate.class, (method, args) -> {
                if (method.equals("getVisibleRegion")) return view.visibleRegion(camera);
                throw notInStandIn(method);
            });
        }

        /** A tap on the marker: its click listener, or, when that leaves it, the renderer's own answer (camera to it, info window). */
        void tap(Marker marker) {
            zzat listener = (zzat) listeners.get("setOnMarkerClickListener");
            boolean handled = false;
            try {
                handled = listener != null && listener.zzb(marker.delegate);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (!handled) {
                camera = new CameraPosition(marker.position, camera.zoom, camera.tilt, camera.bearing);
                marker.infoWindowShown = marker.title != null;
                post(this::cameraIdle, 0);
            }
        }
    }

    private static final IUiSettingsDelegate UI_SETTINGS = delegate(IUiSettingsDelegate.class, (method, args) -> {
        if (method.equals("setMapToolbarEnabled") || method.equals("setCompassEnabled") || method.equals("setMyLocationButtonEnabled")
                || method.equals("setZoomControlsEnabled")) return null;
        throw notInStandIn(method);
    });

    /** A marker as the map keeps it. */
    public static class Marker {
        final String id;
        private final StandInMap map;
        LatLng position;
        String title;
        String snippet;
        Object icon;
        boolean visible;
        boolean infoWindowShown;
        IObjectWrapper tag;

        Marker(String id, MarkerOptions options, StandInMap map) {
            this.id = id;
            this.map = map;
            position = options.getPosition();
            title = options.getTitle();
            snippet = options.getSnippet();
            icon = options.getIcon() == null ? null : ObjectWrapper.unwrap(options.getIcon().zza());
            visible = options.isVisible();
            delegate = delegate(zzx.class, this::answer);
        }

        public LatLng getPosition() {
            return position;
        }

        public boolean isVisible() {
            return visible;
        }

        /** The icon the app gave it (a Bitmap), or null for the default marker. */
        public Object getIcon() {
            return icon;
        }

        final zzx delegate;

        private Object answer(String method, Object[] args) {
            switch (method) {
                case "zzg": return id.hashCode(); // hashCode
                case "zzC": return args[0] == this.delegate; // equals
                case "zzj": return id;
                case "zzi": return position;
                case "zzu": position = (LatLng) args[0]; return null;
                case "zzl": return title;
                case "zzy": title = (String) args[0]; return null;
                case "zzk": return snippet;
                case "zzw": snippet = (String) args[0]; return null;
                case "zzs": icon = ObjectWrapper.unwrap((IObjectWrapper) args[0]); return null;
                case "zzG": return visible;
                case "zzz": visible = (Boolean) args[0]; return null;
                case "zzh": return tag;
                case "zzx": tag = (IObjectWrapper) args[0]; return null;
                case "zzF": return infoWindowShown;
                case "zzB": infoWindowShown = true; return null;
                case "zzm": infoWindowShown = false; return null;
                case "zzn": map.markers.remove(id); return null; // remove
                default: throw notInStandIn("Marker." + method);
            }
        }
    }

    /** The map's view: its size frames the camera; a test finds the map's markers and taps them here. */
    public static class MapSurface extends View {
        private static final double TILE_DP = 256;
        private final StandInMap map;

        MapSurface(Context context, StandInMap map) {
            super(context);
            this.map = map;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w > 0 && h > 0 && !map.loaded) map.mapLoaded();
        }

        public List<Marker> markers() {
            return new ArrayList<>(map.markers.values());
        }

        public CameraPosition camera() {
            return map.camera;
        }

        public void tap(Marker marker) {
            map.tap(marker);
        }

        private double worldPx(float zoom) {
            return TILE_DP * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
        }

        private static double x(double lng) {
            return (lng + 180) / 360;
        }

        private static double y(double lat) {
            return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) / (2 * Math.PI);
        }

        private static LatLng at(double x, double y) {
            return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2), x * 360 - 180);
        }

        /** The camera that shows the bounds inside the view less the padding, at the closest zoom. */
        CameraPosition fit(LatLngBounds bounds, int padding) {
            if (getWidth() == 0 || getHeight() == 0) throw new IllegalStateException("Map size can't be 0.");
            int w = getWidth() - 2 * padding, h = getHeight() - 2 * padding;
            if (w <= 0 || h <= 0) throw new IllegalStateException("View size is too small after padding is applied.");
            double east = bounds.northeast.longitude < bounds.southwest.longitude ? bounds.northeast.longitude + 360 : bounds.northeast.longitude;
            double dx = x(east) - x(bounds.southwest.longitude), dy = y(bounds.southwest.latitude) - y(bounds.northeast.latitude);
            double zoom = Math.min(log2(w / Math.max(dx * worldPx(0), 1e-9)), log2(h / Math.max(dy * worldPx(0), 1e-9)));
            LatLng centre = at((x(bounds.southwest.longitude) + x(east)) / 2, (y(bounds.southwest.latitude) + y(bounds.northeast.latitude)) / 2);
            return new CameraPosition(centre, (float) Math.max(2, Math.min(21, zoom)), 0f, 0f);
        }

        private static double log2(double v) {
            return Math.log(v) / Math.log(2);
        }

        VisibleRegion visibleRegion(CameraPosition camera) {
            double world = worldPx(camera.zoom), cx = x(camera.target.longitude), cy = y(camera.target.latitude);
            double halfW = getWidth() / 2.0 / world, halfH = getHeight() / 2.0 / world;
            LatLng nearLeft = at(cx - halfW, cy + halfH), nearRight = at(cx + halfW, cy + halfH);
            LatLng farLeft = at(cx - halfW, cy - halfH), farRight = at(cx + halfW, cy - halfH);
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
        }
    }
}
