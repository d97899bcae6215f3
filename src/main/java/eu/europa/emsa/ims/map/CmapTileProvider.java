package eu.europa.emsa.ims.map;

import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.map.model.IMSMercatorProjection;

/**
 * C-Map Tile Provider
 * Get C-Map base map tiles (WMS) from URL, getTile is called by GoogleMaps
 */
public class CmapTileProvider extends TileProviderBase {

    public static final int TILE_WIDTH = 512;
    public static final int TILE_HEIGHT = 512;

    private String mLayerType;

    public CmapTileProvider(String layerType) {
        super(TILE_WIDTH, TILE_HEIGHT, "CMapTile", "CMAP");
        this.mLayerType = layerType;
    }

    @Override
    protected String getTileUrl(int x, int y, int zoom) {
        IMSMercatorProjection coordinates = MapUtils.tilesToMercator(x, y, zoom);

        // WMS 1.1.1 GetMap request for a 512x512 PNG, as the offline area download builds it.
        return ApiManager.getBaseUrl() + "/cmap?LAYERS={layerType}&STYLES=S52&SRS=EPSG%3A3395&format=image%2Fpng&VERSION=1.1.1&REQUEST=GetMap&BBOX={minX},{minY},{maxX},{maxY}&WIDTH={vWidth}&HEIGHT={vHeight}"
                .replace("{layerType}", mLayerType)
                .replace("{minX}", coordinates.getMinXtoString())
                .replace("{minY}", coordinates.getMinYtoString())
                .replace("{maxX}", coordinates.getMaxXtoString())
                .replace("{maxY}", coordinates.getMaxYtoString())
                .replace("{vWidth}", Integer.toString(TILE_WIDTH))
                .replace("{vHeight}", Integer.toString(TILE_HEIGHT));
    }
}
