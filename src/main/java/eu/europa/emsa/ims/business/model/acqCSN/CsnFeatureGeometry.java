/*
 * Holds a GeoJSON-style multipolygon as nested lists of doubles from the "coordinates" key, and
 * turns it into CsnFeatureGeometryPolygon objects made of CsnFeatureGeometryPoint. The raw nesting
 * goes polygon, ring, point, then numbers, and only the first ring of each polygon is converted.
 * The nested lists are parcelled with writeList and rebuilt with readList, in the same
 * type-then-list order.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CsnFeatureGeometry implements Parcelable {
    @JsonProperty("coordinates")
    private ArrayList<ArrayList<ArrayList<ArrayList<Double>>>> arrPolygon;
    @JsonProperty("type")
    private String type;

    public CsnFeatureGeometry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeList(arrPolygon);
    }

    protected CsnFeatureGeometry(android.os.Parcel in) {
        type = in.readString();
        // readList appends into an existing list, so the list is created empty first.
        arrPolygon = new ArrayList<>();
        in.readList(arrPolygon, ArrayList.class.getClassLoader());
    }

    public static final Parcelable.Creator<CsnFeatureGeometry> CREATOR = new Parcelable.Creator<CsnFeatureGeometry>() {
        @Override
        public CsnFeatureGeometry createFromParcel(android.os.Parcel source) {
            return new CsnFeatureGeometry(source);
        }
        @Override
        public CsnFeatureGeometry[] newArray(int size) {
            return new CsnFeatureGeometry[size];
        }
    };

    // Uses the outer ring of each polygon; coordinates come as [lon, lat] and points at 0,0 are skipped.
    public List<CsnFeatureGeometryPolygon> getConvertedMultiPolygon() {
        List<CsnFeatureGeometryPolygon> listCsnFeatureGeometryPolygon = new ArrayList<>();
        // arrPolygon must be set before this call, because a null value makes this size() call
        // throw NullPointerException.
        Log.d("CsnFeatureGeometry", "ACQ CSN arrPolygon Size: " + this.arrPolygon.size());
        for(ArrayList<ArrayList<ArrayList<Double>>> arrPolygon : this.arrPolygon) {
            // Each polygon must have at least one ring, or get(0) throws
            // IndexOutOfBoundsException. Any later rings are ignored.
            ArrayList<ArrayList<Double>> list = arrPolygon.get(0);
            List<CsnFeatureGeometryPoint> listCsnFeatureGeometryPoint = new ArrayList<>();
            for(int i=0;i<list.size(); i++) {
                ArrayList<Double> arrCurrent = list.get(i);
                // Comparing a Double with 0 unboxes it, so each point needs at least two numbers,
                // and a null number throws. Example: [0.0, 0.0] is dropped, while [0.0, 5.0] is
                // kept because only one value is zero.
                if(arrCurrent.get(1) != 0 || arrCurrent.get(0) != 0) {
                    CsnFeatureGeometryPoint p = new CsnFeatureGeometryPoint(arrCurrent.get(1), arrCurrent.get(0));
                    listCsnFeatureGeometryPoint.add(p);
                }
            }
            // A polygon whose points were all dropped adds nothing, so the result can be shorter
            // than arrPolygon or empty.
            if(listCsnFeatureGeometryPoint.size() > 0) {
                listCsnFeatureGeometryPolygon.add(new CsnFeatureGeometryPolygon(listCsnFeatureGeometryPoint));
            }
        }
        return listCsnFeatureGeometryPolygon;
    }
}
