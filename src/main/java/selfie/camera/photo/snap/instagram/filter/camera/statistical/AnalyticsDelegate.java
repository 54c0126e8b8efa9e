/*
 * Holds a single analytics delegate for the whole process. It can be set only once, and later
 * calls to the setter are ignored. Events sent before any delegate is set are dropped without
 * notice.
 */
package selfie.camera.photo.snap.instagram.filter.camera.statistical;

public final class AnalyticsDelegate {

    private static volatile IAnalytic sDelegateInstance;

    public  static synchronized void setAnalyticDelegate(IAnalytic delegate){
        if (sDelegateInstance != null){
            return;
        }

        sDelegateInstance = delegate;
    }

    public static synchronized void sendFirstEvent(String eventName) {
        if (sDelegateInstance == null){
            return;
        }
        sDelegateInstance.sendFirstEvent(eventName);
    }
}
