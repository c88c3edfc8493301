// Stand-in for the video engine's track selection array: nothing is ever selected.
package unnamed;

public class TrackSelections {
}
