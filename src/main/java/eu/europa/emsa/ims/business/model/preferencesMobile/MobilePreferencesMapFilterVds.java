/*
 * Models the VDS map filter: an enabled flag, a symbology string and a list of correlation
 * strings, each bound to a JSON key by Jackson. The three values are flattened into a Parcel in a
 * fixed order and rebuilt by the protected Parcel constructor, which CREATOR calls. The write and
 * read sequences must therefore stay aligned.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class MobilePreferencesMapFilterVds implements Parcelable {

    @JsonProperty("enabled")
    private boolean isEnabled;
    @JsonProperty("symbology")
    private String symbology;
    /**
     * The JSON key "correlation" fills this list; renaming the field leaves the JSON name
     * unchanged, because only the annotation sets it.
     */
    @JsonProperty("correlation")
    private List<String> vdsCorrelationList;

    public MobilePreferencesMapFilterVds() {
    }

    public MobilePreferencesMapFilterVds(boolean isEnabled, String symbology, List<String> vdsCorrelationList) {
        this.isEnabled = isEnabled;
        this.symbology = symbology;
        this.vdsCorrelationList = vdsCorrelationList;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public String getSymbology() {
        return symbology;
    }

    public void setSymbology(String symbology) {
        this.symbology = symbology;
    }

    public List<String> getVdsCorrelationList() {
        return vdsCorrelationList;
    }

    public void setVdsCorrelationList(List<String> vdsCorrelationList) {
        this.vdsCorrelationList = vdsCorrelationList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public  void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.symbology);
        // writeStringList records a null list as null, so a missing list survives the round trip
        // as null rather than as an empty list.
        dest.writeStringList(this.vdsCorrelationList);
    }

    protected MobilePreferencesMapFilterVds(Parcel in) {
        this.isEnabled = in.readByte() != 0;
        this.symbology = in.readString();
        // createStringArrayList builds a new ArrayList, so the rebuilt object does not share the
        // list instance that was written.
        this.vdsCorrelationList = in.createStringArrayList();
    }

    public static final Creator<MobilePreferencesMapFilterVds> CREATOR = new Creator<MobilePreferencesMapFilterVds>() {
        @Override
        public MobilePreferencesMapFilterVds createFromParcel(Parcel source) {
            return new MobilePreferencesMapFilterVds(source);
        }

        @Override
        public MobilePreferencesMapFilterVds[] newArray(int size) {
            return new MobilePreferencesMapFilterVds[size];
        }
    };
}
