// Stand-in for the video engine's load control: nothing is buffered here.
package unnamed;

public class BufferingControl {
}
