/*
 * Hosts a gallery screen with two pager pages, photos at index 0 and albums at index 1, switched
 * through an indicator view. initView reads the action and source arguments, reuses the restored
 * child fragments or creates new ones, and the pager adapter serves them from the fragments list.
 * The companion navigates to this screen. The public methods toggle the indicator and title, or
 * ask the albums page to reload, and all of them need the view, and initView to have run, first.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.photos

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.navigation.Navigation
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ui.base.BaseNavigationFragment
import selfie.camera.photo.snap.instagram.filter.camera.view.NoScrollViewPager
import selfie.camera.photo.snap.instagram.filter.camera.view.PhotosIndicatorView
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaTextView

class GalleryFragment : BaseNavigationFragment() {

    /**
     * The list order defines the pager positions, and the indicator's selected index maps onto the
     * same positions.
     */
    private lateinit var fragments: List<Fragment>
    private lateinit var albumsFragment: AlbumsFragment

    override fun getLayoutId(): Int {
        return R.layout.fragment_gallery
    }

    override fun initView(view: View) {
        // Missing arguments fall back to preview mode and an empty source.
        val action = arguments?.getInt(ACTION) ?: ACTION_PREVIEW
        val from = arguments?.getString(FROM) ?: ""
        // After a restore the pager shows the pages the system re-created, not new ones, so those
        // are the ones kept here.
        val photosFragment = childFragmentManager.fragments.filterIsInstance<PhotosFragment>().firstOrNull()
            ?: PhotosFragment(action, from)
        albumsFragment = childFragmentManager.fragments.filterIsInstance<AlbumsFragment>().firstOrNull()
            ?: AlbumsFragment(action,from)
        fragments = listOf(photosFragment, albumsFragment)
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).run {
            // With only two pages, a limit of 2 keeps both fragments alive whichever page is
            // showing.
            offscreenPageLimit = 2
            adapter = MediaPagerAdapter(childFragmentManager)
        }
        requireView().findViewById<PhotosIndicatorView>(R.id.indicatorView).setOnSelectedChangedListener {
            requireView().findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = it
            // Selecting index 0 tells the photos page it is selected; any other index hides the
            // select button.
            if (it == 0) {
                photosFragment.onSelected()
                StatisticalWrapper.GalleryEvent.openPhotos()
            } else {
                requireView().findViewById<AlphaTextView>(R.id.selectView).visibility = View.GONE
                StatisticalWrapper.GalleryEvent.openAlbum()
            }
        }
    }

    /**
     * getItem hands back the prebuilt instances from fragments rather than creating new ones, so
     * the pages are the same objects this fragment holds.
     */
    inner class MediaPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    fun showSelectState() {
        requireView().findViewById<PhotosIndicatorView>(R.id.indicatorView).visibility = View.GONE
    }

    fun showUnSelectState() {
        requireView().findViewById<PhotosIndicatorView>(R.id.indicatorView).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.titleText).visibility = View.GONE
    }

    fun noticeAlbumsUpdate() {
        // The album reload runs 500 ms later on the pager's handler and uses albumsFragment, so
        // initView must have run before this is called.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager)?.postDelayed({
            albumsFragment.listAlbums()
        }, 500L)
    }

    companion object {
        const val ACTION = "action"
        const val FROM = "from"
        /**
         * The action value is stored in the arguments and handed on to both pages; showGallery
         * defaults to ACTION_PREVIEW.
         */
        const val ACTION_EDIT = 0x1002
        const val ACTION_PREVIEW = 0x1001

        fun showGallery(activity: Activity, from: String, action: Int = ACTION_PREVIEW) {
            StatisticalWrapper.GalleryEvent.openGallery(from)
            StatisticalWrapper.GalleryEvent.openPhotos()
            val navController = Navigation
                .findNavController(activity, R.id.nav_host_fragment)
            // If the gallery is already the current destination, nothing is pushed, so repeated
            // calls do not stack copies. The events above are logged even in that case.
            if (navController.currentDestination?.id == R.id.galleryFragment) {
                return
            }
            val args = bundleOf(ACTION to action, FROM to from)
            navController
                .navigate(R.id.galleryFragment, args)
        }
    }
}
