/*
 * Represents one selectable area option with a name, two selection flags, a child flag, a position
 * index and a database id, and lets it pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the six fields in the same fixed order, and
 * CREATOR rebuilds instances and arrays from that stream.
 */
package eu.europa.emsa.ims.model.application.areas;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaOption implements Parcelable {


    // options text
    private String name;
    private boolean isSelected;
    private boolean isAllChildSelected;
    private boolean hasChildren;
    private int index;
    private long dbId;

    /**
     * Leaves name null, every flag false, and index and dbId at 0.
     */
    public AreaOption(){

    }

    /**
     * index is not a parameter, so it stays 0 until setIndex is called.
     */
    public AreaOption(String name, boolean isSelected, boolean isAllChildSelected, boolean hasChildren, long dbId){
        this.name= name;
        this.isSelected = isSelected;
        this.isAllChildSelected=isAllChildSelected;
        this.hasChildren = hasChildren;
        this.dbId=dbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isAllChildSelected() {
        return isAllChildSelected;
    }

    public void setAllChildSelected(boolean allChildSelected) {
        isAllChildSelected = allChildSelected;
    }

    public boolean itHasChildren() {
        return hasChildren;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    /**
     * Sets only the name; every flag stays false, and index and dbId stay 0.
     */
    public AreaOption(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. Each boolean takes one
        // byte, 1 for true and 0 for false.
        dest.writeString(this.name);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAllChildSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasChildren ? (byte) 1 : (byte) 0);
        dest.writeInt(this.index);
        dest.writeLong(this.dbId);
    }

    protected AreaOption(Parcel in) {
        this.name = in.readString();
        // Reads in the same order as writeToParcel, and any non-zero byte counts as true.
        this.isSelected = in.readByte() != 0;
        this.isAllChildSelected = in.readByte() != 0;
        this.hasChildren = in.readByte() != 0;
        this.index = in.readInt();
        this.dbId = in.readLong();
    }

    /**
     * Android uses this to rebuild AreaOption objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AreaOption> CREATOR = new Parcelable.Creator<AreaOption>() {
        @Override
        public AreaOption createFromParcel(Parcel source) {
            return new AreaOption(source);
        }

        @Override
        public AreaOption[] newArray(int size) {
            return new AreaOption[size];
        }
    };
}
