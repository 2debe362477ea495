/*
 * Builds AMap marker icons by inflating a layout, setting its drawable and label from the entity's
 * flags and the selection state, rendering the view to a bitmap with BitmapUtils, and wrapping
 * that bitmap in a BitmapDescriptor. Every method is static and keeps no state of its own. The
 * part and car builders also write layout results back into their bean (booked flag, anchor X and
 * label width), so the caller should read those values after the icon is built. For parking
 * labels, later writes win: public beats limited, which beats the booked text and the free-space
 * count.
 */
package com.valvavo.ucarselfdrive.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.android.applibrary.base.AppConfig;
import com.android.applibrary.utils.DensityUtils;
import com.android.applibrary.utils.BitmapUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.ChargeSite;
import com.valvavo.ucarselfdrive.bean.NodeBean;
import com.valvavo.ucarselfdrive.bean.PartSetMeet;
import com.valvavo.ucarselfdrive.bean.PartSite;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;

public class MarkerIconFactory {

    /**
     * Builds the marker icon of a parking site.
     */
    public static BitmapDescriptor createPartMarker(Context context, PartSite part, boolean isSelect, boolean ... showText) {

        // A part counts as booked only when OrderManager reports a booked part whose id equals
        // this part's id.
        boolean hasBooked = false;
        if (OrderManager.getInstance().hasBookedPart() && OrderManager.getInstance().getBookedPartId().equals(part.getId())) {
            hasBooked = true;
        }
        // Stored on the bean so that code reading the part after this call sees the same booked
        // state used to draw the icon.
        part.setHasBooked(hasBooked);
        View partMarkerLayout = View.inflate(context, R.layout.marker_part_normal, null);
        // Unusable parts get the disabled layout. The second inflate replaces the first view
        // entirely.
        if(!part.isCanUse()){
            partMarkerLayout = View.inflate(context, R.layout.marker_part_disable, null);
        }
        final TextView partInfoNumber = (TextView) partMarkerLayout.findViewById(R.id.tv_part_info_number);
        final ImageView partMarker = (ImageView) partMarkerLayout.findViewById(R.id.iv_part_marker);
        final LinearLayout infoNumberLayout = (LinearLayout) partMarkerLayout.findViewById(R.id.ll_part_info);
        if(!part.isCanUse()){
            infoNumberLayout.setVisibility(View.GONE);
        }else {
            infoNumberLayout.setVisibility(View.VISIBLE);
        }
        if(!part.isCanUse()){
            if (isSelect) {
                partMarker.setImageResource(R.drawable.marker_part_disable_bigger);
            } else {

                partMarker.setImageResource(R.drawable.marker_part_disable);
            }
        }else {
            if (isSelect) {
                partMarker.setImageResource(R.drawable.marker_part_normal_bigger);
            } else {
                partMarker.setImageResource(R.drawable.marker_part_normal);
            }
        }
        // Show number of usable parking place.
        if (!hasBooked && !TextUtils.isEmpty(part.getParkingSpaceNum()) && AppConfig.isShowParkingNumber()
                && UserDataHelper.getInstance(context).getUserInfo().showPartSetNubmer()) {
            // The condition tests getParkingSpaceNum for emptiness, but the text shown is
            // getParkingSpaceSurplusNum.
            partInfoNumber.setText(part.getParkingSpaceSurplusNum());
            infoNumberLayout.setVisibility(View.VISIBLE);
        }else if (!hasBooked) {
            infoNumberLayout.setVisibility(View.GONE);
            part.setPartInfoNumberViewWidth(0);
        }else if (hasBooked) {
            // The booked text sets the label visible again, even for a disabled part whose label
            // was hidden above.
            partInfoNumber.setText(R.string.has_booked_str);
            infoNumberLayout.setVisibility(View.VISIBLE);
        }

        // The optional showText vararg is honoured only when AppConfig.isShowParkingNumber() is
        // true; otherwise the limited label defaults to shown. Only its first element is read.
        boolean showLimitedLabel = true;
        if(showText != null && showText.length > 0&&AppConfig.isShowParkingNumber()) {
           showLimitedLabel = showText[0];
        }
        if (AppConfig.isShowPartLabel() && part.isLimit() && showLimitedLabel) {
            partInfoNumber.setText(R.string.limited_str);
            infoNumberLayout.setVisibility(View.VISIBLE);
        }
        // Written last, so a part that is both public and limited shows the public text when
        // labels are enabled.
        if (part.isPublic() && AppConfig.isShowPartLabel()) {
            partInfoNumber.setText(R.string.public_str);
            infoNumberLayout.setVisibility(View.VISIBLE);
        }
        // The view is not attached, so it must be measured before getMeasuredWidth returns
        // anything other than 0.
        infoNumberLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        partMarker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (infoNumberLayout.getVisibility() == View.VISIBLE) {

            // The offset is half of the label width beyond the icon's 16 dp padding. Example: a
            // 120 px label at density 3, where 16 dp is 48 px, gives (120 − 48) / 2 = 36. The
            // result is negative when the label is narrower than 16 dp.
            float labelOffset = infoNumberLayout.getMeasuredWidth() - DensityUtils.dp2px(context,AppConstants.ICON_PADDING_16);
            labelOffset /=2;

            float markerWidth = partMarker.getMeasuredWidth();
            if(labelOffset == 0||markerWidth==0) {
                part.setPartAnchorX(0.5F);
            }else {
                part.setPartAnchorX(0.5F);
            }
            // The cast drops the fraction, so 36.5 is stored as 36.
            part.setPartInfoNumberViewWidth((int)labelOffset);
        }else {
            // With no visible label there is no offset, and the marker stays centred.
            part.setPartInfoNumberViewWidth(0);
            part.setPartAnchorX(0.5F);
        }
        return BitmapDescriptorFactory.fromBitmap(BitmapUtils.createBitmapFromView(partMarkerLayout));
    }

    /**
     * A null car gets the layout as inflated, with no icon or label changes.
     */
    public static BitmapDescriptor createCarMarker(Context mContext,  Car car, boolean isSelected, boolean ... showText) {
        final View selectedCarMakerView = View.inflate(mContext, R.layout.select_car_maker_layout, null);
        BitmapDescriptor carBitmapDescriptor;
        if (car == null) {
            carBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtils.createBitmapFromView(selectedCarMakerView));
        } else {
            final ImageView carMarkerIcon = (ImageView) selectedCarMakerView.findViewById(R.id.iv_car_marker_icon);
            // The icon is chosen by precedence, with later writes winning: the base image, then
            // the activity image, then the lite images for Arcfox cars, then the company images,
            // which beat everything. Example: a selected car that is Arcfox, activity and company
            // gets marker_car_for_company_normal_bigger.
            if (isSelected) {
                carMarkerIcon.setImageResource(R.drawable.marker_car_normal_bigger);
                if (car.isActivityCar()) {
                    carMarkerIcon.setImageResource(R.drawable.marker_car_activity_car_select);
                }
            } else {
                carMarkerIcon.setImageResource(R.drawable.marker_car_normal);
                if (car.isActivityCar()) {
                    carMarkerIcon.setImageResource(R.drawable.marker_car_activity_car_normal);
                }
            }
            if (car.isArcfoxCar()) {
                if (isSelected) {
                    carMarkerIcon.setImageResource(R.drawable.marker_car_lite_normal_bigger);
                    if(car.isActivityCar()) {
                        carMarkerIcon.setImageResource(R.drawable.marker_car_lite_activity_car_selected);
                    }
                } else {
                    carMarkerIcon.setImageResource(R.drawable.marker_car_lite_normal);
                    if(car.isActivityCar()) {
                        carMarkerIcon.setImageResource(R.drawable.marker_car_lite_activity_car_normal);
                    }
                }
            }
            if (car.isCompanyCar()) {
                if (isSelected) {
                    carMarkerIcon.setImageResource(R.drawable.marker_car_for_company_normal_bigger);
                } else {
                    carMarkerIcon.setImageResource(R.drawable.marker_car_for_company_normal);
                }
            }

            LinearLayout carInfoLayout = (LinearLayout) selectedCarMakerView.findViewById(R.id.ll_car_info);
            TextView carInfoNumber = (TextView) selectedCarMakerView.findViewById(R.id.tv_car_info);

            // Unlike createPartMarker, the first showText value applies here without any AppConfig
            // check.
            boolean showCarInfo = true;
            if(showText != null && showText.length > 0){
                showCarInfo = showText[0];
            }
            // The limited label appears only on unselected markers. Its width is worked out with
            // integer division: a 121 px label minus 48 px gives 36.
            if (car.isLimit()&&!isSelected) {
                carInfoLayout.setVisibility(View.VISIBLE);
                carInfoNumber.setText(mContext.getResources().getString(R.string.limited_str));
                carInfoLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                car.setPartInfoNumberViewWidth((carInfoLayout.getMeasuredWidth() - DensityUtils.dp2px(mContext, AppConstants.ICON_PADDING_16))/2);
            }else {
                car.setPartInfoNumberViewWidth(0);
            }
            // The label is hidden after its width was stored, so a hidden label can still leave a
            // nonzero width on the car.
            if(!showCarInfo){
                carInfoLayout.setVisibility(View.GONE);
            }
            carBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtils.createBitmapFromView(selectedCarMakerView));
        }
        return carBitmapDescriptor;
    }


    /**
     * Only the selection state matters: it chooses between two fixed layouts, and no data is bound
     * to them.
     */
    public static BitmapDescriptor createLimitedStationMarker(Context mContext,boolean isSelected){
        View contentView;
        if(isSelected){
            contentView = View.inflate(mContext,R.layout.marker_limited_station_dismiss,null);
        }else {
            contentView = View.inflate(mContext,R.layout.marker_limited_station_show,null);
        }
       return BitmapDescriptorFactory.fromBitmap(BitmapUtils.createBitmapFromView(contentView));
    }

    /**
     * The icon depends only on isSelected: the bigger drawable when selected, the normal one
     * otherwise.
     */
    public static BitmapDescriptor createChargeMarker(Context mContext, ChargeSite charge,boolean isSelected){

        final View markerView = View.inflate(mContext, R.layout.select_charger_maker_layout, null);
            final ImageView markerIcon = (ImageView) markerView.findViewById(R.id.iv_charge_marker_icon);
            if (isSelected) {
                markerIcon.setImageResource(R.drawable.marker_charge_normal_bigger);

            } else {
                markerIcon.setImageResource(R.drawable.marker_charge_normal);

            }
            return BitmapDescriptorFactory.fromBitmap(BitmapUtils.createBitmapFromView(markerView));
    }

    /**
     * Uses the same layout and part drawables as createNodeMarker, so the two produce identical
     * icons for the same isSelected value.
     */
    public static BitmapDescriptor createFaceToFaceMarker(Context mContext,PartSetMeet target, boolean isSelected){
        final View markerView = View.inflate(mContext, R.layout.select_face_to_face_maker_layout, null);
        final ImageView markerIcon = (ImageView) markerView.findViewById(R.id.iv_charge_marker_icon);
        if (isSelected) {
            markerIcon.setImageResource(R.drawable.marker_part_normal_bigger);

        } else {
            markerIcon.setImageResource(R.drawable.marker_part_normal);

        }

        return BitmapDescriptorFactory.fromBitmap(BitmapUtils.createBitmapFromView(markerView));
    }


    /**
     * Same output as createFaceToFaceMarker for the same isSelected value.
     */
    public static BitmapDescriptor createNodeMarker(Context mContext,NodeBean target, boolean isSelected){
        final View markerView = View.inflate(mContext, R.layout.select_face_to_face_maker_layout, null);
        final ImageView markerIcon = (ImageView) markerView.findViewById(R.id.iv_charge_marker_icon);
        if (isSelected) {
            markerIcon.setImageResource(R.drawable.marker_part_normal_bigger);

        } else {
            markerIcon.setImageResource(R.drawable.marker_part_normal);

        }

        return BitmapDescriptorFactory.fromBitmap(BitmapUtils.createBitmapFromView(markerView));
    }
}
