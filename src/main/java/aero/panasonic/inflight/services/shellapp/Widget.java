/*
 * Holds one node of a custom skin's widget tree: its name, its rectangle, an optional background
 * asset and its child widgets. The child list links each widget to the widgets it contains,
 * starting from the root. A plain Widget reports no type or base type, so a caller can tell the
 * root and other plain nodes apart from typed controls by a null result.
 */
package aero.panasonic.inflight.services.shellapp;

import java.util.ArrayList;

/**
 * A widget of a custom skin; the root widget holds the others. Position and size are in the
 * same units as a player's viewport.
 */
class Widget {

    private String name;
    private int x, y, width, height;
    private BaseAsset backgroundAsset;
    /**
     * Starts empty rather than null, so a parsed widget with no children can still be iterated.
     */
    private ArrayList<Widget> widgets = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public BaseAsset getBackgroundAsset() {
        return backgroundAsset;
    }

    public void setBackgroundAsset(BaseAsset backgroundAsset) {
        this.backgroundAsset = backgroundAsset;
    }

    /**
     * Returns the live list, so anything a caller adds or removes changes this widget's children.
     */
    public ArrayList<Widget> getWidgets() {
        return widgets;
    }

    /**
     * Keeps the caller's list itself, not a copy; a null here makes getWidgets return null.
     */
    public void setWidgets(ArrayList<Widget> widgets) {
        this.widgets = widgets;
    }

    /**
     * getType returns the type of the widget; null for a plain widget such as the root
     */
    public WIDGET_TYPE getType() {
        return null;
    }

    /**
     * getBaseType returns the WIDGET_BASE_TYPE to which this widget conforms; null for a plain
     * widget such as the root
     */
    public WIDGET_BASE_TYPE getBaseType() {
        return null;
    }
}
