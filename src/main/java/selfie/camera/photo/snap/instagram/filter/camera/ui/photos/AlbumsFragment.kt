/*
 * Shows the device's image albums in a list, loads them only once this page is both created and
 * visible to the user, and opens an album's photos on tap. onViewCreated sets up the adapter and
 * the empty-state button and marks the view as created. setUserVisibleHint triggers the first
 * load, and onResume reloads while the page is visible. listAlbums waits on the main thread for
 * the album list from MediaUtils, then either shows the empty group or hands the list to the
 * adapter.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.photos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.ui.camera.CameraFragment
import selfie.camera.photo.snap.instagram.filter.camera.ui.photos.adapter.AlbumsAdapter
import selfie.camera.photo.snap.instagram.filter.camera.utils.hasOpenCameraPermissions
import selfie.camera.photo.snap.instagram.filter.camera.utils.openCameraPermissions
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.BucketModel
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaUtils
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaTextView

/**
 * The action and source are kept in the arguments only to be handed on to the album photos screen
 * when an album is tapped.
 */
class AlbumsFragment() : Fragment() {

    /**
     * The values go into arguments rather than fields because the framework re-creates fragments
     * through the no-argument constructor and restores only the arguments bundle.
     */
    constructor(action: Int, from: String) : this() {
        arguments = bundleOf(GalleryFragment.ACTION to action, GalleryFragment.FROM to from)
    }

    private lateinit var albumsAdapter: AlbumsAdapter

    /**
     * isVisibleToUser comes from setUserVisibleHint, isViewCreated from onViewCreated, and
     * isDataLoaded stops the hint path from loading more than once per view.
     */
    private var isVisibleToUser = false
    private var isViewCreated = false
    private var isDataLoaded = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_albums, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        albumsAdapter = AlbumsAdapter(context!!)
        // A tapped album passes its display name and bucket id on to the album photos screen.
        albumsAdapter.setOnAlbumClickListener(object : AlbumsAdapter.OnAlbumClickListener {
            override fun albumClicked(bucketModel: BucketModel) {
                showAlbumPhotos(bucketModel.displayName, bucketModel.bucketId)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.albumRecycler).run {
            layoutManager = albumsAdapter.createPhotosLayoutManager()
            adapter = albumsAdapter
        }
        requireView().findViewById<AlphaTextView>(R.id.emptyButton).setOnClickListener {
            // With permission, the gallery is popped and the camera is opened with "albums" as its
            // source; without it, the tap only asks for the permissions.
            if (hasOpenCameraPermissions()) {
                Navigation.findNavController(it).navigateUp()
                CameraFragment.showCamera(requireActivity(), "albums")
            } else {
                requestPermissions(
                        openCameraPermissions,
                        10
                )
            }
        }
        isViewCreated = true
        // Resetting here lets a re-created view be loaded again by the next visible hint.
        isDataLoaded = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // All three conditions are needed: if the hint arrives as true before the view exists,
        // nothing loads here, but isVisibleToUser is already true, so the next onResume does the
        // load instead.
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            listAlbums()
            isDataLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()
        // This reloads on every resume while the page is visible, so albums that changed while the
        // app was away are picked up.
        if (isVisibleToUser) {
            listAlbums()
        }
    }

    /**
     * The returned Job lets callers track the load. Work resumes on the main thread after the
     * await, so the view may be gone by then, which is why it is checked for null.
     */
    fun listAlbums(): Job = GlobalScope.launch(Dispatchers.Main) {
        val albumList = MediaUtils.listImageBucketAsync().await()
        if (view != null) {
            // An empty result only shows the empty group and leaves the adapter's previous data in
            // place.
            if (albumList.isEmpty()) {
                requireView().findViewById<Group>(R.id.emptyGroup)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<Group>(R.id.emptyGroup)?.visibility = View.GONE
                albumsAdapter.setNewData(albumList)
            }
        }
    }

    /**
     * The action and source from this fragment's arguments are forwarded, with a missing source
     * becoming "".
     */
    private fun showAlbumPhotos(albumName: String, bucketId: String) {
        AlbumPhotosFragment.showAlbumPhotos(
            requireActivity(),
            bucketId,
            albumName,
            R.id.action_galleryFragment_to_albumPhotosFragment,
            requireArguments().getInt(GalleryFragment.ACTION),
            requireArguments().getString(GalleryFragment.FROM) ?: ""
        )
    }
}
