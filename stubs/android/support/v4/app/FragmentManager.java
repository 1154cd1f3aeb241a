// Stand-in for the support library's FragmentManager: holds the activity's framework
// android.app.FragmentManager, which does the work.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }
}
