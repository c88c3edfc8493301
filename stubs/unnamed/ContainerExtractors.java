// Stand-in for the video engine's extractors factory: containers are never parsed here.
package unnamed;

public class ContainerExtractors {
}
