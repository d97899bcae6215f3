package eu.europa.emsa.ims.business.model.layers;

import java.io.Serializable;

/**
 * One layer entry (id, name, color, drawable, permission) as read from the layer options asset,
 * with its selection state. Serializable because it is stored inside a LayersList.
 */
public class LayersOption implements Serializable {
    private String id;
    private String name;
    private String color;
    private String drawable;
    private String permission;
    private boolean isSelected;

    public LayersOption(String id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public LayersOption(String id, String name, String color, String drawable, String permission) {
        this(id, name, color);
        this.drawable = drawable;
        this.permission = permission;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getDrawable() {
        return drawable;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
