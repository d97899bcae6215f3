/*
 * Holds a feature collection: a type string, a coordinate reference system object and the list of
 * Vds features read from the JSON features key. Through a Parcel it writes type, CRS and the typed
 * feature list in that order and rebuilds them in the same order, creating each Vds with
 * Vds.CREATOR.
 */
package eu.europa.emsa.ims.business.model.vds;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import eu.europa.emsa.ims.business.model.crs.CRS;

import java.util.ArrayList;
import java.util.List;

public class VdsResult implements Parcelable {

    @JsonProperty("type")
    private String type;

    @JsonProperty("crs")
    private CRS crs;

    /**
     * Starts as an empty list, so a freshly created result, or JSON without a features key, gives
     * an empty list instead of null; setVdsList can still replace it with null.
     */
    @JsonProperty("features")
    private List<Vds> vdsList = new ArrayList<>();

    public VdsResult() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CRS getCrs() {
        return crs;
    }

    public void setCrs(CRS crs) {
        this.crs = crs;
    }

    public List<Vds> getVdsList() {
        return vdsList;
    }

    public void setVdsList(List<Vds> vdsList) {
        this.vdsList = vdsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.crs, flags);
        // writeTypedList writes each Vds through its own writeToParcel without a class name, so
        // the reader must supply the element type.
        dest.writeTypedList(this.vdsList);
    }

    protected VdsResult(Parcel in) {
        this.type = in.readString();
        this.crs = in.readParcelable(CRS.class.getClassLoader());
        // createTypedArrayList rebuilds the list with Vds.CREATOR, pairing with writeTypedList; a
        // list written as null comes back as null.
        this.vdsList = in.createTypedArrayList(Vds.CREATOR);
    }

    public static final Parcelable.Creator<VdsResult> CREATOR =
            new Parcelable.Creator<VdsResult>() {
                @Override
                public VdsResult createFromParcel(Parcel source) {
                    return new VdsResult(source);
                }

                @Override
                public VdsResult[] newArray(int size) {
                    return new VdsResult[size];
                }
            };
}
