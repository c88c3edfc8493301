// Stand-in for the ad SDK's client API handle.
package unnamed;

public class ClientApi {}
