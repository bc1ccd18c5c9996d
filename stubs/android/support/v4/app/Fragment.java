// Stand-in for the Android support library's Fragment: Glide 3's signatures name it, so javac needs
// the class to resolve Glide.with(..). Nothing in the app uses it.
package android.support.v4.app;

public class Fragment {
}
