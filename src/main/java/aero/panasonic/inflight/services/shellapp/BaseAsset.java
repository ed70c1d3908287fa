package aero.panasonic.inflight.services.shellapp;

/**
 * Class that represents an asset. This is just a Base Class so other classes can derive from this class
 */
abstract class BaseAsset {
    /**
     * The name is shared by all asset types and is not part of AssetColor's equality.
     */
    private String name;
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
