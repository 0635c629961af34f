package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps GoogleMap: no renderer here. It keeps its markers, camera and listeners.
 * Camera changes are reported on the main thread after the move, and the first listener set also
 * hears the camera the map starts with. The map's view lists the markers by title; tapping one
 * reports it to the marker click listener (when that does not consume it, the info window opens).
 */
public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private ViewGroup markerViews;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private boolean cameraReported;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        if (markerViews != null) {
            addMarkerView(marker);
        }
        return marker;
    }

    /** Removes all markers. */
    public void clear() {
        markers.clear();
        if (markerViews != null) {
            markerViews.removeAllViews();
        }
    }

    /** Moves the camera. */
    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        reportCamera();
    }

    /** Moves the camera; there is no animation here. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
        if (listener != null && !cameraReported) {
            reportCamera();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The view the markers show in, or null while the map has none. */
    void setMarkerViews(ViewGroup views) {
        markerViews = views;
        if (views != null) {
            views.removeAllViews();
            for (Marker marker : markers) {
                addMarkerView(marker);
            }
        }
    }

    private void addMarkerView(final Marker marker) {
        TextView view = new TextView(markerViews.getContext());
        view.setText(marker.toString());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        markerViews.addView(view);
    }

    private void reportCamera() {
        // Posted, so a listener that moves the camera does not re-enter itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                cameraReported = true;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(new CameraPosition(target, zoom));
                }
            }
        });
    }
}
