/*
 * Groups the AMap MarkerOptions of nearby cars into one map marker, using a fixed screen-space
 * square around the first car as the cluster's area. The constructor takes the first marker and
 * converts a square of 2 × halfSide pixels around it into LatLngBounds. addMarker then appends
 * further markers and merges their car-type flags. updateClusterIcon turns the collected markers
 * into the MarkerOptions the caller reads through getMarkerOptions: with one member it reuses that
 * marker, and with more it uses the average position and a count badge icon. So the call order is
 * the constructor, any number of addMarker calls, then updateClusterIcon before reading
 * getMarkerOptions.
 */
package com.valvavo.ucarselfdrive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.android.applibrary.utils.DensityUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.Car;

import java.util.ArrayList;

public class CarClusterMarker {
    private Context context;
    private ArrayList<MarkerOptions> markers;
    private MarkerOptions markerOptions;

    private LatLngBounds bounds;

    /**
     * Overwritten in the constructor with 28 dp converted to pixels. It is the half width of the
     * square that defines the cluster's area.
     */
    private int halfSide = 16;

    /**
     * Collects the position of every member. bounds, by contrast, is the fixed square around the
     * first marker only.
     */
    private BoundsHolder boundsHolder = new BoundsHolder();
    /**
     * These flags only ever change from false to true: one member of a type is enough to mark the
     * whole cluster as that type.
     */
    private boolean companyCar = false;
    private boolean arcfoxCar = false;
    private boolean activityCar = false;

    /**
     * Inner class wrapping a single LatLngBounds builder. Callers can call build() on it to get a
     * box that covers every member.
     */
    public class BoundsHolder {
        final LatLngBounds.Builder builder = LatLngBounds.builder();

        public LatLngBounds.Builder getBuilder() {
            return builder;
        }
    }

    /**
     * Projection converts between screen pixels and LatLng at the map's current zoom and position,
     * so bounds reflects the camera state at the moment of construction.
     */
    public CarClusterMarker(final Context context, MarkerOptions mark, Car carInfo, Projection projection) {
        this.context = context;
        halfSide = DensityUtils.dp2px(context, 28);
        markerOptions = new MarkerOptions();
        Point screenPoint = projection.toScreenLocation(mark.getPosition());

        // Screen y grows downward, so south-west is left and below and north-east is right and
        // above. Example: a point at (500, 800) with halfSide 84 px gives south-west (416, 884)
        // and north-east (584, 716).
        Point southWestPoint = new Point(screenPoint.x - halfSide, screenPoint.y + halfSide);
        Point northEastPoint = new Point(screenPoint.x + halfSide, screenPoint.y - halfSide);
        LatLng southWest = projection.fromScreenLocation(southWestPoint);
        LatLng northEast = projection.fromScreenLocation(northEastPoint);
        bounds = new LatLngBounds(southWest, northEast);

        float markerAnchorX = 0;
        float markerAnchorY = 0;
        // markers is still null here, so getCount returns 0 and the else branch gives the
        // bottom-centre anchor (0.5, 1.0).
        if (getCount() > 1) {
            markerAnchorX = 0.42f;
            markerAnchorY = 0.93f;
        } else {
            markerAnchorX = 0.5f;
            markerAnchorY = 1.0f;
        }
        markerOptions.anchor(markerAnchorX, markerAnchorY);
        markerOptions.title(mark.getTitle());
        markerOptions.position(mark.getPosition());
        markerOptions.icon(mark.getIcon());
        markerOptions.snippet(mark.getSnippet());

        // The list is created only after the anchor is chosen; getCount's null check covers the
        // time before this line.
        markers = new ArrayList<>();
        markers.add(mark);

        boundsHolder.getBuilder().include(mark.getPosition());
        if (carInfo != null) {
            if (carInfo.isArcfoxCar()) {
                arcfoxCar = true;
            }
            if (carInfo.isCompanyCar()) {
                companyCar = true;
            }
            if (carInfo.isActivityCar()) {
                activityCar = true;
            }
        }
    }

    /**
     * No check against bounds is made here, so every marker passed in joins the cluster. A null
     * carInfo leaves the flags unchanged.
     */
    public void addMarker(MarkerOptions mark, Car carInfo) {
        markers.add(mark);
        boundsHolder.getBuilder().include(mark.getPosition());
        if (carInfo != null) {
            if (carInfo.isArcfoxCar()) {
                arcfoxCar = true;
            }
            if (carInfo.isCompanyCar()) {
                companyCar = true;
            }
            if (carInfo.isActivityCar()) {
                activityCar = true;
            }
        }
    }

    /**
     * With one member, markerOptions becomes that member's own object, not a copy. If members are
     * added after such a call, the next call writes the cluster fields into that original object.
     */
    public void updateClusterIcon() {
        int count = markers.size();
        if (count == 1) {
            markerOptions = markers.get(0);
        } else {
            // Position is the plain mean of the degrees. Example: members at (30.0, 120.0) and
            // (30.2, 120.4) give (30.1, 120.2).
            double totalLat = 0;
            double totalLng = 0;
            // Every title is followed by a newline, so members titled "A" and "B" give the snippet
            // "A\nB\n".
            String titles = "";
            for (MarkerOptions option : markers) {
                totalLat += option.getPosition().latitude;
                totalLng += option.getPosition().longitude;
                titles += option.getTitle() + "\n";
            }
            // Every title is followed by a comma, so the same two members give the title
            // "Cluster2A,B,".
            String clusterTitle = "";
            for (MarkerOptions option : markers) {
                clusterTitle = clusterTitle + option.getTitle() + ",";
            }

            float markerAnchorX = 0;
            float markerAnchorY = 0;
            // count is at least 2 on this path, so the anchor becomes (0.42, 0.93).
            if (getCount() > 1) {
                markerAnchorX = 0.42f;
                markerAnchorY = 0.93f;
            } else {
                markerAnchorX = 0.5f;
                markerAnchorY = 1.0f;
            }
            markerOptions.anchor(markerAnchorX, markerAnchorY);
            markerOptions.position(new LatLng(totalLat / count, totalLng / count));
            markerOptions.title("Cluster" + count + clusterTitle);
            markerOptions.snippet(titles);
            // The icon is redrawn on every call from the current count and flags.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createBitmap(createCountView(count))));
        }
    }

    /**
     * Fixed at construction from the first marker. addMarker does not widen it.
     */
    public LatLngBounds getBounds() {
        return bounds;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    /**
     * updateClusterIcon later writes into whatever object is set here, unless the cluster has a
     * single member.
     */
    public void setMarkerOptions(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    /**
     * The icon image is chosen by precedence, with later writes winning. The company image beats
     * all others. An Arcfox car that is also an activity car gets the lite activity image. With no
     * flag set, the layout's default image stays. Counts of 100 or more show "99" and make the
     * plus symbol visible: 150 shows "99" with the symbol, 42 shows "42" without it.
     */
    public View createCountView(int count) {
        View view = View.inflate(context, R.layout.car_station_layout, null);
        ImageView carIcon = (ImageView) view.findViewById(R.id.iv_car_icon);
        final LinearLayout carStationNumberLayout = (LinearLayout) view.findViewById(R.id.ll_car_station_number_layout);
        if (isArcfoxCar()) {
            carIcon.setImageResource(R.drawable.marker_car_lite_normal);
            if(isActivityCar()) {
                carIcon.setImageResource(R.drawable.marker_car_lite_activity_car_normal);
            }
        } else {
            if(isActivityCar()) {
                carIcon.setImageResource(R.drawable.marker_car_activity_car_normal);
            }
        }
        if (isCompanyCar()) {
            carIcon.setImageResource(R.drawable.marker_car_for_company_normal);
        }
        carStationNumberLayout.setVisibility(View.VISIBLE);
        TextView stationNumber = (TextView) view.findViewById(R.id.tv_car_number);
        TextView symbolTextView = (TextView) view.findViewById(R.id.tv_plus_symbol);
        if (count >= 100) {
            stationNumber.setText("99");
            symbolTextView.setVisibility(View.VISIBLE);
        } else {
            stationNumber.setText(String.valueOf(count));
            symbolTextView.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * The view is not attached to a window, so it is measured with UNSPECIFIED specs to get its
     * wrap-content size, laid out, and only then drawn. Without measure, the measured sizes are 0
     * and Bitmap.createBitmap throws on a zero width or height.
     */
    private Bitmap createBitmap(View contentView) {
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec
                (0, View.MeasureSpec.UNSPECIFIED));
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        contentView.draw(new Canvas(bitmap));
        return bitmap;
    }


    /**
     * Builds the same badge as createCountView, but takes the count from getCount and returns the
     * AMap descriptor directly.
     */
    public BitmapDescriptor createMarkerIcon(boolean isSelect) {
        View view = View.inflate(context, R.layout.car_station_layout, null);
        ImageView carIcon = (ImageView) view.findViewById(R.id.iv_car_icon);
        final LinearLayout carStationNumberLayout = (LinearLayout) view.findViewById(R.id.ll_car_station_number_layout);
        carStationNumberLayout.setVisibility(View.VISIBLE);
        if (isArcfoxCar()) {
            carIcon.setImageResource(R.drawable.marker_car_lite_normal);
            if(isActivityCar()){
                carIcon.setImageResource(R.drawable.marker_car_lite_activity_car_normal);
            }
        } else {
            if(isActivityCar()) {
                carIcon.setImageResource(R.drawable.marker_car_activity_car_normal);
            }
        }
        if (isCompanyCar()) {
            carIcon.setImageResource(R.drawable.marker_car_for_company_normal);
        }
        TextView stationNumber = (TextView) view.findViewById(R.id.tv_car_number);
        TextView symbolTextView = (TextView) view.findViewById(R.id.tv_plus_symbol);
        if (getCount() >= 100) {
            stationNumber.setText("99");
            symbolTextView.setVisibility(View.VISIBLE);
        } else {
            stationNumber.setText(String.valueOf(getCount()));
            symbolTextView.setVisibility(View.GONE);
        }
        return BitmapDescriptorFactory.fromBitmap(createBitmap(view));
    }

    public boolean isCompanyCar() {
        return companyCar;
    }

    public boolean isArcfoxCar() {
        return arcfoxCar;
    }

    public boolean isActivityCar() {
        return activityCar;
    }

    /**
     * Returns 0 while markers is null, which is the case during the constructor before the list is
     * created.
     */
    public int getCount() {
        return markers != null ? markers.size() : 0;
    }

    public BoundsHolder getBoundsHolder() {
        return boundsHolder;
    }

}
