// Stand-in for AMap's PoiOverlay (com.amap.api.maps.overlay, in no served jar): shows a list of
// search places on a 3D AMap as one marker each.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
    private static final int SPAN_PADDING = 100;

    private AMap aMap;
    private List<PoiItem> pois;
    private List<Marker> markers = new ArrayList<>();

    public PoiOverlay(AMap aMap, List<PoiItem> pois) {
        this.aMap = aMap;
        this.pois = pois;
    }

    /**
     * Adds one marker per place, titled with its name and its address as snippet.
     */
    public void addToMap() {
        for (PoiItem poi : pois) {
            markers.add(aMap.addMarker(new MarkerOptions().position(position(poi))
                    .title(poi.getTitle()).snippet(poi.getSnippet())));
        }
    }

    /**
     * Removes the markers this overlay added.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Moves the camera so that every place is in view.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (PoiItem poi : pois) {
            bounds.include(position(poi));
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), SPAN_PADDING));
    }

    private static LatLng position(PoiItem poi) {
        return new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
    }
}
