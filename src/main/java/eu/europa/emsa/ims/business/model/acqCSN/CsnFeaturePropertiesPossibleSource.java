/*
 * Holds one possible-source entry for a feature: an id, an identifier and a flag read from
 * "vesselConnected". Jackson or the setters fill it, and it is parcelled as an element of
 * possibleSourcesList in CsnFeatureProperties. The parcel form is the two strings followed by one
 * byte, read back in that same order.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CsnFeaturePropertiesPossibleSource implements Parcelable {
    @JsonProperty("id")
    private String id;

    @JsonProperty("identifier")
    private String identifier;

    /**
     * A primitive boolean, so a missing JSON key leaves false, unlike the boxed fields in
     * CsnFeatureProperties.
     */
    @JsonProperty("vesselConnected")
    private boolean vesselConnected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public boolean isVesselConnected() {
        return vesselConnected;
    }

    public void setVesselConnected(boolean vesselConnected) {
        this.vesselConnected = vesselConnected;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(identifier);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(vesselConnected ? (byte) 1 : (byte) 0);
    }

    public CsnFeaturePropertiesPossibleSource() {
    }

    protected CsnFeaturePropertiesPossibleSource(android.os.Parcel in) {
        this.id = in.readString();
        this.identifier = in.readString();
        // Any nonzero byte reads as true, so the 1 written above comes back as true.
        this.vesselConnected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CsnFeaturePropertiesPossibleSource> CREATOR = new Parcelable.Creator<CsnFeaturePropertiesPossibleSource>() {
        @Override
        public CsnFeaturePropertiesPossibleSource createFromParcel(android.os.Parcel source) {
            return new CsnFeaturePropertiesPossibleSource(source);
        }
        @Override
        public CsnFeaturePropertiesPossibleSource[] newArray(int size) {
            return new CsnFeaturePropertiesPossibleSource[size];
        }
    };
}
