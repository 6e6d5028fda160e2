// Stand-in for Google Maps' SupportMapFragment (stubs/, see README): a plain coloured view in place
// of the map, and one GoogleMap over it handed to each getMapAsync caller on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFAAD3DF);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // The callback runs on the next main-loop turn whether or not the view exists yet, unlike
        // Google Maps, which waits until the map is ready.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    map = new GoogleMap(getView());
                }
                callback.onMapReady(map);
            }
        });
    }
}
