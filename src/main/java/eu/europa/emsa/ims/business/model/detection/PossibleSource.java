/*
 * Describes one candidate source for a detection: a flag for whether it is connected to a vessel,
 * a GML id and an identifier. It binds to JSON through Jackson and moves between Android
 * components as a Parcel. It has no catch-all map for JSON keys it does not declare.
 */
package eu.europa.emsa.ims.business.model.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PossibleSource implements Parcelable {

    /**
     * Primitive boolean, so it is false whenever the JSON key is absent.
     */
    @JsonProperty("vesselConnected")
    private boolean vesselConnected;
    /**
     * The key contains a colon to match a namespace-prefixed "gml:id" attribute in the incoming
     * data.
     */
    @JsonProperty("gml:id")
    private String gmlId;
    @JsonProperty("identifier")
    private String identifier;

    @JsonProperty("vesselConnected")
    public boolean isVesselConnected() {
        return vesselConnected;
    }

    @JsonProperty("vesselConnected")
    public void setVesselConnected(boolean vesselConnected) {
        this.vesselConnected = vesselConnected;
    }

    @JsonProperty("gml:id")
    public String getGmlId() {
        return gmlId;
    }

    @JsonProperty("gml:id")
    public void setGmlId(String gmlId) {
        this.gmlId = gmlId;
    }

    @JsonProperty("identifier")
    public String getIdentifier() {
        return identifier;
    }

    @JsonProperty("identifier")
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no boolean write here, so the flag is stored as a byte, 1 for true and 0
        // for false. The constructor treats any nonzero byte as true.
        dest.writeByte(this.vesselConnected ? (byte) 1 : (byte) 0);
        dest.writeString(this.gmlId);
        dest.writeString(this.identifier);
    }

    public PossibleSource() {
    }

    /**
     * Reads vesselConnected, gmlId and identifier in the same order writeToParcel wrote them.
     * Changing one side without the other breaks decoding.
     */
    protected PossibleSource(Parcel in) {
        this.vesselConnected = in.readByte() != 0;
        this.gmlId = in.readString();
        this.identifier = in.readString();
    }

    public static final Parcelable.Creator<PossibleSource> CREATOR = new Parcelable.Creator<PossibleSource>() {
        @Override
        public PossibleSource createFromParcel(Parcel source) {
            return new PossibleSource(source);
        }

        @Override
        public PossibleSource[] newArray(int size) {
            return new PossibleSource[size];
        }
    };
}
