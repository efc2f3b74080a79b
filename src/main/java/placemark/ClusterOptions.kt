package placemark

/**
 * Drawing options of a ClusterRenderer; the defaults draw every item with its provider's pin.
 */
class ClusterOptions
