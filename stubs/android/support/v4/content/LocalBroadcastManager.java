// Stand-in for the support library's LocalBroadcastManager: only the type of a field.
package android.support.v4.content;

public class LocalBroadcastManager {
}
