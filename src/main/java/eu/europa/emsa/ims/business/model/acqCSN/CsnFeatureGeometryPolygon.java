/*
 * Holds one ring of points as a list of CsnFeatureGeometryPoint, and parcels that list as a typed
 * list. CsnFeatureGeometry.getConvertedMultiPolygon builds it through the list constructor.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CsnFeatureGeometryPolygon implements Parcelable {
    /**
     * Starts as an empty list for the no-argument constructor. The other two constructors replace
     * it, and either of them may leave it null.
     */
    private List<CsnFeatureGeometryPoint> listLineRings = new ArrayList<>();

    public CsnFeatureGeometryPolygon() {
    }

    protected CsnFeatureGeometryPolygon(android.os.Parcel in) {
        // createTypedArrayList returns null when the writer stored a null list, so this field can
        // be null after unparcelling.
        listLineRings = in.createTypedArrayList(CsnFeatureGeometryPoint.CREATOR);
    }

    public CsnFeatureGeometryPolygon(List<CsnFeatureGeometryPoint> listCsnFeatureGeometryPoint) {
        super();
        // Stores the caller's list itself, not a copy, so later changes to that list show up here.
        this.listLineRings = listCsnFeatureGeometryPoint;
    }

    public static final Creator<CsnFeatureGeometryPolygon> CREATOR = new Creator<CsnFeatureGeometryPolygon>() {
        @Override
        public CsnFeatureGeometryPolygon createFromParcel(android.os.Parcel source) {
            return new CsnFeatureGeometryPolygon(source);
        }
        @Override
        public CsnFeatureGeometryPolygon[] newArray(int size) {
            return new CsnFeatureGeometryPolygon[size];
        }
    };

    public List<CsnFeatureGeometryPoint> getListLineRings() {
        return listLineRings;
    }

    public void setListLineRings(List<CsnFeatureGeometryPoint> listLineRings) {
        this.listLineRings = listLineRings;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeTypedList(listLineRings);
    }
    @Override
    public int describeContents() {
        return 0;
    }
}
