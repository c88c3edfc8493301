// Stand-in for the ad SDK's native ad under its short name (never delivered here: every load answers "no fill").
package unnamed;

public interface g40 {
    void a();                // destroy
    String b();              // advertiser
    String c();              // body
    String d();              // call to action
    String e();              // headline
    String f();              // price
    Double g();              // star rating
    String h();              // store
    VideoController i();

    interface a { void a(g40 nativeAd); }
}
