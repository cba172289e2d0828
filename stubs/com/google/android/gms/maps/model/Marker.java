// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker): one marker on a map; the
// map draws it at its position with its icon, anchored at (anchorU, anchorV) of the icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {
    /** Told when a marker changes or is removed, so the map redraws. */
    public interface Owner {
        void onMarkerChanged(Marker marker, boolean removed);
    }

    private final Owner owner;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final float zIndex;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private Object tag;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bitmap getIconBitmap() {
        return icon != null ? icon.bitmap : null;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        owner.onMarkerChanged(this, false);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        owner.onMarkerChanged(this, true);
    }
}
