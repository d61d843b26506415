/*
 * Carries a geographic point with an optional address and city, and can be passed through Android
 * Parcels using its CREATOR.
 */
package com.bellabex.carwaitor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PositionEntity implements Parcelable{
    @Override
    public String toString() {
        return "PositionEntity [latitue=" + latitue + ", longitude="
                + longitude + ", address=" + address + ", city=" + city + "]";
    }
    /**
     * Latitude is kept in this field. The two-argument constructor leaves address and city null.
     */
    public double latitue;
    public double longitude;

    public double getLatitue() {
        return latitue;
    }

    public double getLongitude() {
        return longitude;
    }

    public String address;
    public String city;

    public PositionEntity(double latitude, double longtitude){
        this.latitue = latitude;
        this.longitude = longtitude;
    }
    public PositionEntity(double latitude, double longtitude, String address, String city) {
        this.latitue = latitude;
        this.longitude = longtitude;
        this.address = address;
        this.city = city;
    }
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as latitude, longitude, city, address. The parcel constructor must
        // read them back in exactly this order, since a Parcel stores no names.
        dest.writeDouble(latitue);
        dest.writeDouble(longitude);
        dest.writeString(city);
        dest.writeString(address);

    }
    public static final Parcelable.Creator<PositionEntity> CREATOR = new Parcelable.Creator<PositionEntity>() {
        public PositionEntity createFromParcel(Parcel in) {
            return new PositionEntity(in);
        }

        public PositionEntity[] newArray(int size) {
            // Used by the platform to size arrays of this type; the slots start null.
            return new PositionEntity[size];
        }
    };
    /**
     * Only CREATOR uses this constructor.
     */
    private PositionEntity(Parcel parcel) {
        this.latitue = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.city = parcel.readString();
        this.address = parcel.readString();
    }
}
