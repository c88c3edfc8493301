// Stand-in for the ad SDK's mediation adapter factory handed to the ad loader builder.
package unnamed;

public class MediationAdapterFactory {}
