/*
 * Lets the user place text stickers over a photo and then flattens them into a new bitmap. onInit
 * loads the photo, sizes the sticker view to the photo's shape, wires the color list and the
 * keyboard watcher, and posts a placeholder text sticker. The keyboard's visibility drives the
 * input bar: when the keyboard shows, the bar rises above it and is filled with the selected
 * sticker's text; when it closes, the bar hides and is cleared. Done captures the sticker layer,
 * draws it over the photo and hands the result to onDone.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.edit.text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Layout
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.fragment_edit_text.*

import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ui.edit.base.BaseEditFragment
import selfie.camera.photo.snap.instagram.filter.camera.utils.setWidthHeight
import selfie.camera.photo.snap.instagram.filter.camera.utils.showKeyboard
import selfie.camera.photo.snap.instagram.filter.camera.utils.closeKeyboard
import selfie.camera.photo.snap.instagram.filter.camera.utils.getFileBitmap
import selfie.camera.photo.snap.instagram.filter.camera.utils.getScreenWidth
import selfie.camera.photo.snap.instagram.filter.camera.utils.dp2px
import selfie.camera.photo.snap.instagram.filter.camera.utils.scaleBitmap
import selfie.camera.photo.snap.instagram.filter.camera.utils.keyboard.KeyboardWatcher
import selfie.camera.photo.snap.instagram.filter.camera.view.sticker.SimpleStickerOperationListener
import selfie.camera.photo.snap.instagram.filter.camera.view.sticker.Sticker
import selfie.camera.photo.snap.instagram.filter.camera.view.sticker.TextSticker

class EditTextFragment(private var imageBitmap: Bitmap? = null) : BaseEditFragment(), KeyboardWatcher.OnKeyboardToggleListener {

    private lateinit var keyboardWatcher: KeyboardWatcher

    /**
     * Reading this before initTextColorRecycler assigns it throws; onInit runs that method before
     * initStickerView, whose posted placeholder reads the color.
     */
    private var textColor by Delegates.notNull<Int>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_edit_text
    }

    override fun onInit() {
        initImageBitmap()
        initTextColorRecycler()
        initStickerView()
        initKeyBoardWatcher()

        closeButton!!.setOnClickListener(this)
        doneButton!!.setOnClickListener(this)

        addTextButton!!.setOnClickListener(this)

        inputCloseButton!!.setOnClickListener(this)
        inputDoneButton!!.setOnClickListener(this)
    }

    private fun initKeyBoardWatcher() {
        keyboardWatcher = KeyboardWatcher(rootView!!)
        keyboardWatcher.setListener(this)

        editText!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, i: Int, keyEvent: KeyEvent?): Boolean {
                // Only the Done action is consumed here; returning false for any other action
                // leaves it to the editor's default handling.
                if (i != EditorInfo.IME_ACTION_DONE) {
                    return false
                }

                inputTextDeon()
                return true
            }

        })
    }

    private fun initTextColorRecycler() {
        // Default color until the adapter reports a choice; every new sticker takes whatever color
        // is current.
        textColor = resources.getColor(R.color.edit_text_color_red)

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        colorRecycler!!.layoutManager = linearLayoutManager
        val textColorAdapter = TextColorAdapter(context)
        colorRecycler!!.adapter = textColorAdapter
        textColorAdapter.setOnColorChangeListener(object : TextColorAdapter.OnColorChangeListener {
            override fun onColorChanged(name: String, color: Int) {
                colorName!!.text = name
                this@EditTextFragment.textColor = color
                // A pick recolors the selected sticker only if it is a text sticker, but the field
                // still changes, so later stickers use the new color.
                if (stickerView!!.currentSticker is TextSticker) {
                    val textSticker = stickerView!!.currentSticker as TextSticker
                    textSticker.textColor = color
                }
                stickerView!!.update()
            }
        })
    }

    private fun initImageBitmap() {
        // A bitmap passed to the constructor wins; otherwise it is decoded from imageUri.
        // initStickerView dereferences it, so it must be set by now.
        if (imageBitmap == null) {
            imageBitmap = getFileBitmap(imageUri)
        }
        Glide.with(this).load(imageBitmap).into(photoImageView!!)
    }

    private fun initStickerView() {
        val imgW = imageBitmap!!.width
        val imgH = imageBitmap!!.height
        // Width over height, e.g. 1200x900 gives 1.333 and 900x1200 gives 0.75.
        val ratio = imgW * 1.0f / imgH * 1.0f

        var stickerViewW: Int
        var stickerViewH: Int
        // Wide or square photos fill the screen width less 20dp per side and take their height
        // from the ratio. With a 1080px screen and 20dp = 60px, that is 960 wide, and 960 / 1.333
        // = 720 high. Tall photos get a height of that width / 0.75 = 1280, and a width of 1280 ×
        // 0.75 = 960.
        if (imgW >= imgH) {
            stickerViewW = getScreenWidth() - dp2px(20f) - dp2px(20f)
            stickerViewH = (stickerViewW / ratio).toInt()
        } else {
            stickerViewH = ((getScreenWidth() - dp2px(20f) - dp2px(20f)) / 0.75f).toInt()
            stickerViewW = (stickerViewH * ratio).toInt()
        }
        stickerView!!.setWidthHeight(stickerViewW, stickerViewH)
        stickerView!!.setOnStickerOperationListener(object : SimpleStickerOperationListener() {
            override fun onStickerClicked(sticker: Sticker?) {
                super.onStickerClicked(sticker)
                editText.showKeyboard()
            }

            override fun onStickerDeleted(sticker: Sticker?) {
                super.onStickerDeleted(sticker)
                editText.closeKeyboard()
            }
        })
        // Deferred with post, so the placeholder is added after this init pass rather than during
        // it.
        stickerView!!.post(object : Runnable {
            override fun run() {
                addTextSticker(resources.getString(R.string.edit_enter_text))
            }

        })

    }

    private fun addTextSticker(text: String) {
        val textSticker = TextSticker(this.requireContext())
        textSticker.text = text
        textSticker.textColor = textColor
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        textSticker.resizeText()
        stickerView!!.addSticker(textSticker)
    }

    private fun saveBitmap() {
        stickerView!!.setLocked(true)
        val bitmap = stickerView!!.createBitmap()
        composeBitmap(bitmap)
    }

    private fun composeBitmap(bitmap: Bitmap) {
        var bitmap = bitmap
        // Bring the photo and the sticker layer to the same width before drawing one over the other
        // The photo is scaled into a copy: the editor still shows it, so it must not be recycled.
        if (bitmap.width > imageBitmap!!.width) {
            this.imageBitmap = Bitmap.createScaledBitmap(imageBitmap!!, bitmap.width, bitmap.height, true)
        } else if (bitmap.width < imageBitmap!!.width) {
            bitmap = scaleBitmap(imageBitmap!!.width, imageBitmap!!.height, bitmap)
        }

        // The result has the photo's size. Both layers are drawn from the top-left corner, the
        // photo first and the text on top.
        val newBitmap = Bitmap.createBitmap(imageBitmap!!.width, imageBitmap!!.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(imageBitmap!!, 0f, 0f, null)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        // Only the captured sticker layer, or its scaled copy, is recycled once drawn. The photo
        // stays in use.
        bitmap.recycle()
        onDone(newBitmap)
    }

    private fun inputTextDeon() {
        // Empty input counts as cancel and removes the selected sticker.
        if (editText!!.text.toString().isNotEmpty()) {
            editText.closeKeyboard()
            (stickerView!!.currentSticker as? TextSticker)?.setText(editText.text.toString())
            (stickerView!!.currentSticker as? TextSticker)?.resizeText()
            stickerView!!.update()
        } else {
            inputTextClose()
        }
    }

    private fun inputTextClose() {
        editText.closeKeyboard()
        // Cancel discards the selected sticker, including an untouched placeholder.
        stickerView!!.removeCurrentSticker()
    }

    override fun hasChanged(): Boolean {
        // Any sticker counts as a change, so the placeholder added at start already makes this
        // true.
        return stickerView!!.stickerCount > 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The watcher was built on rootView, so it is released along with the view.
        keyboardWatcher.destroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeButton -> onClose()
            R.id.doneButton -> {
                saveBitmap()
                StatisticalWrapper.EditEvent.textSave()
            }
            R.id.addTextButton -> {
                editText.showKeyboard()
                addTextSticker(resources.getString(R.string.edit_enter_text))
            }
            R.id.inputCloseButton -> inputTextClose()
            R.id.inputDoneButton -> inputTextDeon()
        }
    }

    override fun onKeyboardShown(keyboardSize: Int) {
        inputLayout!!.visibility = View.VISIBLE
        // Lifts the input bar by the keyboard's height so it sits just above the keyboard.
        inputLayout!!.translationY = (-keyboardSize).toFloat()

        (stickerView?.currentSticker as? TextSticker)?.let {
            // The placeholder text is not copied, so a new sticker starts with an empty field. The
            // cursor is put at the end of any existing text.
            if (it.text != null && it.text != resources.getString(R.string.edit_enter_text)) {
                editText!!.setText((stickerView!!.currentSticker as TextSticker).text)
                editText!!.setSelection(editText!!.text.length)
            }
        }

    }

    override fun onKeyboardClosed() {
        inputLayout!!.translationY = 0f
        inputLayout!!.visibility = View.GONE
        // Cleared so the next sticker opened does not show stale text.
        editText!!.setText("")
    }

    companion object {

        fun newInstance(uri: String?, bitmap: Bitmap?): EditTextFragment {
            // Only the URI goes into arguments under IMAGE_URI. The bitmap lives just in the
            // constructor field.
            return EditTextFragment(bitmap).apply { arguments = bundleOf(IMAGE_URI to uri) }
        }
    }
}
