// Stand-in for the billing library's result: response code 0 is success.
package unnamed;

public class InAppResult {
    public final int response;
    public final String message;

    public InAppResult(int response, String message) { this.response = response; this.message = message; }
    public boolean isSuccess() { return response == 0; }
    @Override public String toString() { return message + " (response " + response + ")"; }
}
