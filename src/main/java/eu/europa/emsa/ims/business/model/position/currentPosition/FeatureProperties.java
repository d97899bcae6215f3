package eu.europa.emsa.ims.business.model.position.currentPosition;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON properties of a feature, including a nested identity. Every numeric field is a boxed type,
 * so a value absent from the JSON stays null rather than becoming zero.
 */
public class FeatureProperties implements Parcelable {

    @JsonProperty("identity")
    private FeaturePropertiesIdentity identity;
    @JsonProperty("lat")
    private Double lat;
    @JsonProperty("lon")
    private Double lon;
    @JsonProperty("ns")
    private Long ns;
    @JsonProperty("rot")
    private Double rot;
    @JsonProperty("ts")
    private String ts;
    @JsonProperty("speed")
    private Double speed;
    @JsonProperty("vf")
    private String vf;
    @JsonProperty("hdg")
    private Double hdg;
    @JsonProperty("pid")
    private Long pid;
    @JsonProperty("orig")
    private String orig;
    @JsonProperty("src")
    private String src;
    @JsonProperty("vid")
    private Long vid;
    @JsonProperty("th")
    private Long th;

    /**
     * No args constructor for use in serialization
     * 
     */
    public FeatureProperties() {
    }

    /**
     * 
     * @return
     *     The identity
     */
    public FeaturePropertiesIdentity getIdentity() {
        return identity;
    }

    /**
     * 
     * @param identity
     *     The identity
     */
    public void setIdentity(FeaturePropertiesIdentity identity) {
        this.identity = identity;
    }

    /**
     * 
     * @return
     *     The lat
     */
    public Double getLat() {
        return lat;
    }

    /**
     * 
     * @param lat
     *     The lat
     */
    public void setLat(Double lat) {
        this.lat = lat;
    }

    /**
     * 
     * @return
     *     The lon
     */
    public Double getLon() {
        return lon;
    }

    /**
     * 
     * @param lon
     *     The lon
     */
    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * 
     * @return
     *     The ns
     */
    public Long getNs() {
        return ns;
    }

    /**
     * 
     * @param ns
     *     The ns
     */
    public void setNs(Long ns) {
        this.ns = ns;
    }

    /**
     * 
     * @return
     *     The rot
     */
    public Double getRot() {
        return rot;
    }

    /**
     * 
     * @param rot
     *     The rot
     */
    public void setRot(Double rot) {
        this.rot = rot;
    }

    /**
     * 
     * @return
     *     The ts
     */
    public String getTs() {
        return ts;
    }

    /**
     * 
     * @param ts
     *     The ts
     */
    public void setTs(String ts) {
        this.ts = ts;
    }

    /**
     * 
     * @return
     *     The speed
     */
    public Double getSpeed() {
        return speed;
    }

    /**
     * 
     * @param speed
     *     The speed
     */
    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    /**
     * 
     * @return
     *     The vf
     */
    public String getVf() {
        return vf;
    }

    /**
     * 
     * @param vf
     *     The vf
     */
    public void setVf(String vf) {
        this.vf = vf;
    }

    /**
     * 
     * @return
     *     The hdg
     */
    public Double getHdg() {
        return hdg;
    }

    /**
     * 
     * @param hdg
     *     The hdg
     */
    public void setHdg(Double hdg) {
        this.hdg = hdg;
    }

    /**
     * 
     * @return
     *     The pid
     */
    public Long getPid() {
        return pid;
    }

    /**
     * 
     * @param pid
     *     The pid
     */
    public void setPid(Long pid) {
        this.pid = pid;
    }

    /**
     * 
     * @return
     *     The orig
     */
    public String getOrig() {
        return orig;
    }

    /**
     * 
     * @param orig
     *     The orig
     */
    public void setOrig(String orig) {
        this.orig = orig;
    }

    /**
     * 
     * @return
     *     The src
     */
    public String getSrc() {
        return src;
    }

    /**
     * 
     * @param src
     *     The src
     */
    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * 
     * @return
     *     The vid
     */
    public Long getVid() {
        return vid;
    }

    /**
     * 
     * @param vid
     *     The vid
     */
    public void setVid(Long vid) {
        this.vid = vid;
    }

    /**
     * 
     * @return
     *     The th
     */
    public Long getTh() {
        return th;
    }

    /**
     * 
     * @param th
     *     The th
     */
    public void setTh(Long th) {
        this.th = th;
    }
    /**
     * Returns 0 because none of the written fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Identity goes first through writeParcelable, which records its class name before its
        // fields. The constructor must read it first with readParcelable, and a null identity is
        // written and read back as null.
        dest.writeParcelable(identity, flags);
        // Each writeValue stores a type tag before the value, so null fields survive the round
        // trip. From here on the constructor must read in exactly this order, from lat through th.
        dest.writeValue(lat);
        dest.writeValue(lon);
        dest.writeValue(ns);
        dest.writeValue(rot);
        dest.writeValue(ts);
        dest.writeValue(speed);
        dest.writeValue(vf);
        dest.writeValue(hdg);
        dest.writeValue(pid);
        dest.writeValue(orig);
        dest.writeValue(src);
        dest.writeValue(vid);
        dest.writeValue(th);

    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Parcelable.Creator<FeatureProperties> CREATOR = new Parcelable.Creator<FeatureProperties>() {

        @Override
        public FeatureProperties createFromParcel(Parcel source) {
            return new FeatureProperties(source);
        }

        @Override
        public FeatureProperties[] newArray(int size) {
            return new FeatureProperties[size];
        }
    };

    /**
     * Recreate vo object from the parcel
     * @param source
     */
    private FeatureProperties(Parcel source){
        // This is how we get everything out of the parcel. We MUST get them in the same order we put them in.
        identity = (FeaturePropertiesIdentity)source.readParcelable(FeaturePropertiesIdentity.class.getClassLoader());
        // Swapping two reads of the same type, such as lat and lon, would silently exchange the
        // values. Swapping reads of different types, such as a Double and a Long, would fail the
        // cast with a ClassCastException.
        lat = (Double)source.readValue(Double.class.getClassLoader());
        lon = (Double)source.readValue(Double.class.getClassLoader());
        ns =  (Long)source.readValue(Long.class.getClassLoader());
        rot =  (Double)source.readValue(Double.class.getClassLoader());
        ts = (String)source.readValue(String.class.getClassLoader());
        speed = (Double)source.readValue(Double.class.getClassLoader());
        vf =  (String)source.readValue(String.class.getClassLoader());
        hdg =  (Double)source.readValue(Double.class.getClassLoader());
        pid =  (Long)source.readValue(Long.class.getClassLoader());
        orig = (String)source.readValue(String.class.getClassLoader());
        src = (String)source.readValue(String.class.getClassLoader());
        vid =  (Long)source.readValue(Long.class.getClassLoader());
        th =  (Long)source.readValue(Long.class.getClassLoader());
    }
}
