/*
 * The contract that the delegate holder passes first-event names to.
 */
package selfie.camera.photo.snap.instagram.filter.camera.statistical;

public interface IAnalytic {
    void sendFirstEvent(String eventName);
}
