// Stand-in for the video engine's bandwidth meter: nothing is downloaded, so there is nothing to measure.
package unnamed;

public class BandwidthEstimator {
    public static BandwidthEstimator getDefault() {
        return new BandwidthEstimator();
    }
}
