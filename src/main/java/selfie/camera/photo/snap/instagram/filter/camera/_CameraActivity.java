/*
 * Inflates the navigation graph in code rather than from the layout, so each activity can choose
 * its first screen through getStartDestination before the graph is installed.
 */
package selfie.camera.photo.snap.instagram.filter.camera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

/**
 * Host of the camera screens: the camera navigation graph, started at the camera screen.
 */
public class _CameraActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magi);
        // The layout must hold a NavHostFragment with the id nav_host_fragment, because the cast
        // and getNavController depend on it.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController navController = host.getNavController();
        NavGraph graph = navController.getNavInflater().inflate(R.xml.magi_navigation);
        // The start is set before setGraph, because setGraph at once opens the graph's start
        // destination.
        graph.setStartDestination(getStartDestination());
        navController.setGraph(graph);
    }

    /**
     * Subclasses override this to open the same graph at another screen.
     */
    protected int getStartDestination() {
        return R.id.cameraFragment;
    }
}
