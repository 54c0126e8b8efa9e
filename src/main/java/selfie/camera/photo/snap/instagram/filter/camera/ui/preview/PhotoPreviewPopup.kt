/*
 * Shows a full-screen, swipeable preview of a list of MediaModel photos as a popup that grows out
 * of a source thumbnail and shrinks back into it when closed. The chained setters must run before
 * show(). setSrcView records the thumbnail's window rectangle. addOrUpdateSnapshot places a
 * PhotoView snapshot over that rectangle, and doShowAnimation and doDismissAnimation morph it
 * between the rectangle and the full container. The pager adapter and the action handlers share
 * photoList and photoIndex. Deleting removes the file, notifies the caller, may show an
 * interstitial ad, and then removes the item and rebuilds the pager. Dragging fades the background
 * and bars, and tapping a photo toggles full-screen mode.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.preview

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.ChangeBounds
import androidx.transition.ChangeImageTransform
import androidx.transition.ChangeTransform
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.ad.AdWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ad.InterstitialAdCloseCallback
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ui.edit.EditFragment
import selfie.camera.photo.snap.instagram.filter.camera.ui.photos.GalleryFragment
import selfie.camera.photo.snap.instagram.filter.camera.utils.deleteFile
import selfie.camera.photo.snap.instagram.filter.camera.utils.isLongPicture
import selfie.camera.photo.snap.instagram.filter.camera.utils.notificationMedia
import selfie.camera.photo.snap.instagram.filter.camera.utils.shareFile
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaModel
import com.zentelin.dialog.BottomSheetDialog
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaImageView
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaTextView
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.HackyViewPager
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.OnPhotoDeleteCallback
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.OnSrcViewUpdateListener
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.PhotoViewContainer
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.photoview.PhotoView
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.popupview.BasePopupView
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.popupview.OnDragChangeListener
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.popupview.PopupStatus
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.popupview.XPopup

/**
 * The from argument takes FROM_GALLERY or FROM_CAMERA. It decides which top-bar buttons appear and
 * whether the delete interstitial is prepared.
 */
@SuppressLint("ViewConstructor")
class PhotoPreviewPopup(private val activity: Activity, private val from:Int): BasePopupView(activity),OnDragChangeListener,View.OnClickListener{

    companion object{
        const val FROM_GALLERY = 1001
        const val FROM_CAMERA = 1002

        /**
         * Calls the setters in a fixed order and then show(). setSrcView stores position as
         * photoIndex, which initPagerView later uses as the first page and for the date labels, so
         * position must be a valid index into photoList.
         */
        fun showPreview(activity: Activity, from:Int, srcView: ImageView?, position:Int,
                        photoList:ArrayList<MediaModel>,onSrcViewUpdateListener: OnSrcViewUpdateListener?,
                        deleteCallback:OnPhotoDeleteCallback?){
            PhotoPreviewPopup(activity, from).setSrcView(srcView, position).setPhotoList(photoList)
                .setSrcViewUpdateListener(onSrcViewUpdateListener).setPhotoDeleteCallback(deleteCallback).show()
        }
    }

    /**
     * Holds the index captured when a delete is confirmed. notifyDeleteData may run later, after
     * the ad closes, and it removes this index even if photoIndex has changed since.
     */
    private var deleteIndex = 0
    /**
     * "EEEE" gives the full weekday name in the default locale. "h:mm aa" gives 12-hour time with
     * a marker, so 14:05 shows as "2:05 PM".
     */
    private val photoWeekFormat = SimpleDateFormat("EEEE",Locale.getDefault())
    private val photoTimeFormat = SimpleDateFormat("h:mm aa",Locale.getDefault())

    /**
     * setPhotoList assigns the caller's list by reference, so the removals in notifyDeleteData
     * also change the caller's list.
     */
    private var photoList = ArrayList<MediaModel>()
    private var srcView: ImageView? = null
    private var srcViewUpdateListener:OnSrcViewUpdateListener? = null
    private var deletePhotoCallback: OnPhotoDeleteCallback? = null
    /**
     * Assigned only in initPagerView. onDelete returns early when the list is empty, so
     * notifyDeleteData is reached only after the pager exists.
     */
    private lateinit var photoPagerAdapter: PhotoViewAdapter
    /**
     * Window coordinates of the source thumbnail. The snapshot is translated and sized to this
     * rectangle before the show transition and again at the end of the dismiss transition.
     */
    private val srcViewRect = Rect()
    private val argbEvaluator = ArgbEvaluator()
    /**
     * Flipped by onFullScreenChanged and sent with each page-slide statistic.
     */
    var isFullScreen = false
    /**
     * Target colour of the show animation and the starting colour of the drag fade. It is white
     * normally and black in full-screen mode.
     */
    var bgColor = context.resources.getColor(R.color.white)
    var photoIndex = 0
    /**
     * Proxy image that carries the open and close transitions while the pager is hidden.
     */
    var snapshotView: PhotoView? = null
    /**
     * Created only when the popup is opened from the gallery, through chooseShowAllPhotosButton.
     */
    private var previewDeleteInterstitialAd : AdWrapper.InterstitialAd.GalleryPreviewDeleteInterstitialAd? = null

    override fun getPopupLayoutId() = R.layout.view_photo_preview

    /**
     * Builds either the empty state or the pager, then wires every button to onClick in both
     * cases. Share and delete are disabled in the empty state.
     */
    override fun initPopupContent() {
        super.initPopupContent()
        if (photoList.isEmpty()) initEmptyView() else initPagerView()
        findViewById<AlphaTextView>(R.id.emptyButton).setOnClickListener(this)
        findViewById<AlphaImageView>(R.id.backView).setOnClickListener(this)
        findViewById<AlphaTextView>(R.id.allPhotosView).setOnClickListener(this)
        findViewById<AlphaImageView>(R.id.shareView).setOnClickListener(this)
        findViewById<AlphaImageView>(R.id.deleteView).setOnClickListener(this)
        findViewById<AlphaTextView>(R.id.editButton).setOnClickListener(this)
        findViewById<AlphaTextView>(R.id.cameraPhotoEdit).setOnClickListener(this)
    }

    /**
     * Shows the empty group, hides the photo container and the top-bar actions, and dims share and
     * delete to 0.7 alpha so they look disabled.
     */
    private fun initEmptyView(){
        findViewById<Group>(R.id.emptyGroup).visibility = View.VISIBLE
        findViewById<AlphaTextView>(R.id.allPhotosView).visibility = View.GONE
        findViewById<AlphaTextView>(R.id.editButton).visibility = View.GONE
        findViewById<AlphaImageView>(R.id.shareView).isEnabled = false
        findViewById<AlphaImageView>(R.id.deleteView).isEnabled = false
        findViewById<AlphaImageView>(R.id.shareView).alpha = 0.7f
        findViewById<AlphaImageView>(R.id.deleteView).alpha = 0.7f
        findViewById<ConstraintLayout>(R.id.container)?.setBackgroundColor(bgColor)
        findViewById<PhotoViewContainer>(R.id.photoViewContainer).visibility = View.GONE
    }

    /**
     * The pager starts INVISIBLE so that only the snapshot is seen during the opening transition;
     * doShowAnimation makes it visible when that transition ends. Labels are filled from
     * photoIndex, so that index must already be set.
     */
    private fun initPagerView(){
        findViewById<Group>(R.id.emptyGroup).visibility = View.GONE
        findViewById<AlphaImageView>(R.id.shareView).isEnabled = true
        findViewById<AlphaImageView>(R.id.deleteView).isEnabled = true
        findViewById<AlphaImageView>(R.id.shareView).alpha = 1f
        findViewById<AlphaImageView>(R.id.deleteView).alpha = 1f
        findViewById<TextView>(R.id.weekText).text = photoWeekFormat.format(photoList[photoIndex].dateTime)
        findViewById<TextView>(R.id.timeText).text = photoTimeFormat.format(photoList[photoIndex].dateTime)
        chooseShowAllPhotosButton()
        findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.setOnDragChangeListener(this)
        photoPagerAdapter = PhotoViewAdapter()
        findViewById<HackyViewPager>(R.id.photoViewPager)?.apply {
            adapter = photoPagerAdapter
            currentItem = photoIndex
            visibility = View.INVISIBLE
        }
        findViewById<HackyViewPager>(R.id.photoViewPager).addOnPageChangeListener(
            object :ViewPager.SimpleOnPageChangeListener(){
                // Keeps photoIndex in step with the visible page, which share, edit and delete
                // read. The listener callback lets the caller react to the new position, for
                // example by calling updateSrcView so the dismiss transition targets the matching
                // thumbnail.
                override fun onPageSelected(position: Int) {
                    photoIndex = position
                    findViewById<HackyViewPager>(R.id.photoViewPager)
                        .post{
                        findViewById<TextView>(R.id.weekText).text = photoWeekFormat.format(photoList[position].dateTime)
                        findViewById<TextView>(R.id.timeText).text = photoTimeFormat.format(photoList[position].dateTime)
                    }
                    srcViewUpdateListener?.onSrcViewUpdate(this@PhotoPreviewPopup, position, photoList[position])
                    StatisticalWrapper.GalleryEvent.slidePreview(isFullScreen)
                }
            }
        )
        addOrUpdateSnapshot()
    }

    /**
     * Gallery mode loads the delete ad and shows the edit button. Camera mode shows the all-photos
     * button and the camera edit button. onFullScreenChanged calls this again when leaving full
     * screen, and initAds guards against creating the ad twice.
     */
    private fun chooseShowAllPhotosButton(){
        if (from == FROM_GALLERY) {
            initAds()
            findViewById<AlphaTextView>(R.id.allPhotosView).visibility = View.GONE
            findViewById<AlphaTextView>(R.id.editButton).visibility = View.VISIBLE
            findViewById<AlphaTextView>(R.id.cameraPhotoEdit).visibility = View.GONE
        } else {
            findViewById<AlphaTextView>(R.id.allPhotosView).visibility = View.VISIBLE
            findViewById<AlphaTextView>(R.id.editButton).visibility = View.GONE
            findViewById<AlphaTextView>(R.id.cameraPhotoEdit).visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing if the ad already exists. When a shown ad closes, its callback runs
     * notifyDeleteData, so the list update waits until the ad is dismissed.
     */
    private fun initAds(){
        if (previewDeleteInterstitialAd != null) return
        previewDeleteInterstitialAd = AdWrapper.InterstitialAd.GalleryPreviewDeleteInterstitialAd()
        previewDeleteInterstitialAd?.setInterstitialAdCloseCallback(
            object : InterstitialAdCloseCallback {
                override fun onInterstitialAdClose() {
                    notifyDeleteData()
                }
            })
        previewDeleteInterstitialAd?.loadAd()
    }

    /**
     * 创建第一张过渡图片
     */
    private fun addOrUpdateSnapshot() {
        // Creates the snapshot once only. Later calls with an existing snapshot change nothing
        // here, so updateSrcView then affects only srcView and srcViewRect, which the dismiss
        // animation reads.
        if (srcView == null) return
        if (snapshotView == null) {
            snapshotView = PhotoView(context)
            findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.addView(snapshotView)
            // The snapshot copies the thumbnail's scale type, position, size and drawable, so the
            // first frame of the transition matches the thumbnail.
            snapshotView!!.scaleType = srcView!!.scaleType
            snapshotView!!.translationX = srcViewRect.left.toFloat()
            snapshotView!!.translationY = srcViewRect.top.toFloat()
            XPopup.setWidthHeight(snapshotView!!, srcViewRect.width(), srcViewRect.height())
            snapshotView!!.setImageDrawable(srcView?.drawable)
        }
    }

    /**
     * Without a source view there is no transition: the background is set, the pager is shown, and
     * doAfterShow runs at once. With a source view, isReleasing stays true until the transition
     * ends, and the work is posted so the snapshot is laid out at the thumbnail rectangle before
     * beginDelayedTransition captures the starting state.
     */
    override fun doShowAnimation(){
        if (srcView == null) {
            findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.setBackgroundColor(bgColor)
            findViewById<HackyViewPager>(R.id.photoViewPager)?.visibility = View.VISIBLE
            findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.isReleasing = false
            super.doAfterShow()
        } else {
            findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.isReleasing = true
            snapshotView?.visibility = View.VISIBLE
            snapshotView?.post {
                TransitionManager.beginDelayedTransition(
                    snapshotView?.parent as ViewGroup, TransitionSet()
                        .setDuration(XPopup.getAnimationDuration().toLong())
                        .addTransition(ChangeBounds())
                        .addTransition(ChangeTransform())
                        .addTransition(ChangeImageTransform())
                        .setInterpolator(FastOutSlowInInterpolator())
                        .addListener(object : TransitionListenerAdapter() {
                            override fun onTransitionEnd(transition: Transition) {
                                findViewById<HackyViewPager>(R.id.photoViewPager)?.visibility = View.VISIBLE
                                snapshotView?.visibility = View.INVISIBLE
                                findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.isReleasing = false
                                super@PhotoPreviewPopup.doAfterShow()
                            }
                        })
                )
                // These end-state changes are made after beginDelayedTransition. ChangeBounds,
                // ChangeTransform and ChangeImageTransform then animate from the thumbnail
                // rectangle to the whole container, fitted to the centre. A missing container
                // gives a size of 0.
                snapshotView?.translationY = 0f
                snapshotView?.translationX = 0f
                snapshotView?.scaleType = ImageView.ScaleType.FIT_CENTER
                XPopup.setWidthHeight(
                    snapshotView, findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.width ?: 0,
                    findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.height ?: 0)
                animateShadowBg(bgColor)
            }
        }
    }

    /**
     * 动画改变背景色
     */
    fun animateShadowBg(endColor: Int) {
        // Starts from the container's current background colour and blends linearly to endColor
        // over the XPopup animation duration. The start colour is read only when the background is
        // a ColorDrawable.
        val start = (findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.background
                as? ColorDrawable)?.color
        val va = ValueAnimator.ofFloat(0f, 1f)
        va.addUpdateListener { animation ->
            findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.apply {
                setBackgroundColor(argbEvaluator.evaluate(animation.animatedFraction, start, endColor) as Int)
            }
        }
        va.setDuration(XPopup.getAnimationDuration().toLong()).interpolator = LinearInterpolator()
        va.start()
    }

    /**
     * Reverses the opening transition. Without a source view, the background clears and
     * doAfterDismiss runs at once. Otherwise the pager is hidden and the snapshot animates back to
     * srcViewRect with the thumbnail's scale type while the background fades to transparent. When
     * the transition ends, the ad is destroyed and the scales are reset.
     */
    override fun doDismissAnimation(){
        if (srcView == null) {
            findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.setBackgroundColor(Color.TRANSPARENT)
            doAfterDismiss()
            findViewById<HackyViewPager>(R.id.photoViewPager)?.visibility = View.INVISIBLE
        } else {
            findViewById<HackyViewPager>(R.id.photoViewPager)?.visibility = View.INVISIBLE
            snapshotView?.let {
                snapshotView!!.visibility = View.VISIBLE
                findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.isReleasing = true
                TransitionManager.beginDelayedTransition(snapshotView!!.parent as ViewGroup, TransitionSet()
                    .setDuration(XPopup.getAnimationDuration().toLong())
                    .addTransition(ChangeBounds())
                    .addTransition(ChangeTransform())
                    .addTransition(ChangeImageTransform())
                    .setInterpolator(FastOutSlowInInterpolator())
                    .addListener(object : TransitionListenerAdapter() {
                        override fun onTransitionEnd(transition: Transition) {
                            doAfterDismiss()
                            previewDeleteInterstitialAd?.onDestroy()
                            findViewById<HackyViewPager>(R.id.photoViewPager)?.visibility = View.INVISIBLE
                            snapshotView!!.visibility = View.VISIBLE
                            findViewById<HackyViewPager>(R.id.photoViewPager)?.scaleX = 1f
                            findViewById<HackyViewPager>(R.id.photoViewPager)?.scaleY = 1f
                            snapshotView!!.scaleX = 1f
                            snapshotView!!.scaleY = 1f
                        }
                    })
                )
                snapshotView!!.translationY = srcViewRect.top.toFloat()
                snapshotView!!.translationX = srcViewRect.left.toFloat()
                snapshotView!!.scaleX = 1f
                snapshotView!!.scaleY = 1f
                snapshotView!!.scaleType = srcView?.scaleType
                XPopup.setWidthHeight(snapshotView, srcViewRect.width(), srcViewRect.height())
                animateShadowBg(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Proceeds only from the Show state and immediately marks the popup Dismissing, so repeated
     * calls (a drag release, a back press) are ignored. The current page's extra zoom and pan
     * matrix is copied to the snapshot so the closing transition starts from what the user sees.
     */
    override fun dismiss() {
        if (popupStatus != PopupStatus.Show) return
        popupStatus = PopupStatus.Dismissing
        if (srcView != null) {
            (findViewById<HackyViewPager>(R.id.photoViewPager)?.getChildAt(
                findViewById<HackyViewPager>(R.id.photoViewPager)?.currentItem?:0
            ) as? PhotoView)?.let{
                val matrix = Matrix()
                it.getSuppMatrix(matrix)
                snapshotView?.setSuppMatrix(matrix)
            }
        }
        doDismissAnimation()
    }

    /**
     * Each setter returns this through apply, so calls can be chained as in showPreview.
     */
    fun setPhotoList(mediaModels: ArrayList<MediaModel>)= apply {
        photoList = mediaModels
    }

    fun setSrcViewUpdateListener(srcViewUpdateListener: OnSrcViewUpdateListener?)=apply{
        this.srcViewUpdateListener = srcViewUpdateListener
    }

    fun setPhotoDeleteCallback(deleteCallback: OnPhotoDeleteCallback?)=apply {
        this.deletePhotoCallback = deleteCallback
    }

    /**
     * Example: a thumbnail at window location (40, 300) with size 200x150 gives the rectangle (40,
     * 300, 240, 450). A null srcView leaves the previous rectangle unchanged.
     */
    fun setSrcView(srcView: ImageView?,position: Int)= apply{
        this.srcView = srcView
        photoIndex = position
        srcView?.apply {
            val location = IntArray(2)
            srcView.getLocationInWindow(location)
            srcViewRect.set(
                location[0], location[1],
                location[0] + srcView.width, location[1] + srcView.height)
        }
    }

    /**
     * Re-measures the new thumbnail while keeping photoIndex. If no snapshot existed because the
     * popup opened without a source view, one is created now.
     */
    fun updateSrcView(srcView: ImageView?) {
        setSrcView(srcView,photoIndex)
        addOrUpdateSnapshot()
    }

    /**
     * Called by the drag container when a drag is released, and closes the popup with the animated
     * path.
     */
    override fun onRelease() {
        dismiss()
    }

    /**
     * Example: fraction 0.5 blends the background 0.4 of the way from bgColor toward transparent,
     * and sets the bars to alpha 0.5. The dy and scale values are not used here.
     */
    override fun onDragChange(dy: Int, scale: Float, fraction: Float) {
        findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.apply{
            setBackgroundColor(argbEvaluator.evaluate(0.8f * fraction, bgColor, 0) as Int)
        }
        setBarAlpha(1-fraction)
    }

    /**
     * Clears the source view so the popup keeps no reference to the caller's thumbnail after it
     * closes.
     */
    override fun onDismiss() {
        super.onDismiss()
        srcView = null
    }

    /**
     * The all-photos and edit actions clear srcView before onBack. This makes dismiss take the
     * path without a transition, and then the next screen opens.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.backView -> onBack()
            R.id.emptyButton -> {
                onBack()
                StatisticalWrapper.CameraEvent.openCamera("preview")
            }
            R.id.allPhotosView -> {
                srcView = null
                onBack()
                GalleryFragment.showGallery(activity, "camera")
            }
            R.id.shareView -> onShare()
            R.id.deleteView -> onDelete()
            R.id.editButton -> onEdit("photo_preview")
            R.id.cameraPhotoEdit -> onEdit("camera_preview")
        }
    }

    /**
     * An empty list has no pager or snapshot to animate, so the base dismissal runs directly.
     * Otherwise the animated dismiss runs.
     */
    override fun onBack() {
        if (photoList.isEmpty()) {
            doAfterDismiss()
        } else {
            dismiss()
        }
    }

    /**
     * Returns 0, while the transitions in this popup take their length from
     * XPopup.getAnimationDuration() instead.
     */
    override fun getAnimationDuration()= 0

    /**
     * Buttons that are not visible are skipped, so a drag does not change their alpha.
     */
    private fun setBarAlpha(alpha: Float){
        findViewById<AlphaImageView>(R.id.backView).alpha = alpha
        findViewById<View>(R.id.topBarBackground).alpha = alpha
        if (findViewById<AlphaTextView>(R.id.allPhotosView).visibility == View.VISIBLE){
            findViewById<AlphaTextView>(R.id.allPhotosView).alpha = alpha
        }
        if (findViewById<AlphaTextView>(R.id.editButton).visibility == View.VISIBLE){
            findViewById<AlphaTextView>(R.id.editButton).alpha = alpha
        }
        if (findViewById<AlphaTextView>(R.id.cameraPhotoEdit).visibility == View.VISIBLE){
            findViewById<AlphaTextView>(R.id.cameraPhotoEdit).alpha = alpha
        }
        findViewById<TextView>(R.id.weekText).alpha = alpha
        findViewById<TextView>(R.id.timeText).alpha = alpha
        findViewById<AlphaImageView>(R.id.shareView).alpha = alpha
        findViewById<AlphaImageView>(R.id.deleteView).alpha = alpha
        findViewById<View>(R.id.bottomBarBackground).alpha = alpha
    }

    /**
     * After onBack, photoList is unchanged, so photoIndex still selects the photo that was being
     * viewed.
     */
    private fun onEdit(from:String){
        srcView = null
        onBack()
        EditFragment.showEdit(activity, photoList[photoIndex].imageUri,from)
    }

    /**
     * Nothing is deleted until the sheet item is confirmed. If deleteFile returns false, the
     * handler stops and the list is untouched. The caller's callback receives the item while it is
     * still in the list. The ad is shown only when it exists and can show; otherwise the list
     * updates at once.
     */
    private fun onDelete(){
        if (photoList.isEmpty()) return
        val dialog = BottomSheetDialog(context)
        dialog.setTitle(resources.getString(R.string.delete_photo_msg))
        dialog.addSheetItem(resources.getString(R.string.delete_photo),
            BottomSheetDialog.SheetItemTextStyle("#FF4A54"),
            object : BottomSheetDialog.OnSheetItemClickListener{
                override fun onClick(view: View?, i: Int) {
                    if (!deleteFile(File(photoList[photoIndex].imageUri))) return
                    deleteIndex = photoIndex
                    deletePhotoCallback?.photoDelete(deleteIndex,photoList[deleteIndex])
                    if (previewDeleteInterstitialAd == null
                        || previewDeleteInterstitialAd?.canShowAd() == false) {
                        notifyDeleteData()
                    } else {
                        previewDeleteInterstitialAd?.showAd()
                    }
                }
            })
        dialog.show()
    }

    /**
     * Sends a media notification for the removed file's path, then drops the entry. Because
     * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page against the
     * shifted list. Deleting the last photo closes the popup.
     */
    private fun notifyDeleteData() {
        StatisticalWrapper.GalleryEvent.deletePreview()
        notificationMedia(File(photoList[deleteIndex].imageUri))
        photoList.removeAt(deleteIndex)
        photoPagerAdapter.notifyDataSetChanged()
        if (photoList.isEmpty()) {
            dismiss()
        }
    }

    /**
     * Shares the file at the current page's imageUri path.
     */
    private fun onShare() {
        val file = File(photoList[photoIndex].imageUri)
        shareFile(file)
    }

    /**
     * isFullScreen is read before it is flipped. Leaving full screen restores the bars, the mode's
     * buttons and a white background. Entering full screen hides them and turns the background
     * black.
     */
    fun onFullScreenChanged() {
        if (isFullScreen) {
            chooseShowAllPhotosButton()
            findViewById<Group>(R.id.barGroup).visibility = View.VISIBLE
            bgColor = context.resources.getColor(R.color.white)
            findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.setBackgroundColor(bgColor)
        } else {
            // 放大 背景色变为黑色
            bgColor = context.resources.getColor(R.color.black)
            findViewById<PhotoViewContainer>(R.id.photoViewContainer)?.setBackgroundColor(bgColor)
            findViewById<Group>(R.id.barGroup).visibility = View.GONE
            findViewById<AlphaTextView>(R.id.allPhotosView).visibility = View.GONE
            findViewById<AlphaTextView>(R.id.editButton).visibility = View.GONE
            findViewById<AlphaTextView>(R.id.cameraPhotoEdit).visibility = View.GONE
        }
        isFullScreen = !isFullScreen
    }

    /**
     * Each page is a PhotoView created on demand and loaded from the photo's file path with Glide.
     */
    inner class PhotoViewAdapter:PagerAdapter(){
        override fun getCount()= photoList.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoItem = photoList[position]
            val photoView = PhotoView(container.context)
            // Long pictures are loaded at their original size with Target.SIZE_ORIGINAL instead of
            // being downsampled to the view's size.
            if (photoItem.imageUri.isLongPicture()){
                Glide.with(photoView)
                    .load(File(photoItem.imageUri))
                    .apply(RequestOptions().override(Target.SIZE_ORIGINAL))
                    .into(photoView)
            }else{
                Glide.with(photoView)
                    .load(File(photoItem.imageUri))
                    .into(photoView)
            }
            container.addView(photoView)
            // Tapping a page toggles full-screen mode.
            photoView.setOnClickListener { onFullScreenChanged() }
            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, objectView: Any) {
            container.removeView(objectView as View)
        }

        /**
         * Always returning POSITION_NONE makes the pager discard and recreate every page on each
         * data change, so pages stay matched to positions after a removal.
         */
        override fun getItemPosition(objectView: Any) = POSITION_NONE

        /**
         * The page view itself is the key object returned by instantiateItem, so identity
         * comparison is enough.
         */
        override fun isViewFromObject(view: View, objectView: Any) = objectView === view
    }
}
