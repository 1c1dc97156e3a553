// Empty stand-in for the old support library's Fragment (com.android.support:support-fragment, not
// served). The served AndPermission 2.0.0-rc12 has an AndPermission.with(android.support.v4.app.Fragment)
// overload, and javac must see this class to pick among the with(...) overloads. The app never
// calls that overload.
package android.support.v4.app;

public class Fragment {
}
