package geo

/**
 * A single item placed on the map: the kind of item the clustering takes in.
 */
interface GeoItem : ConsentItem
