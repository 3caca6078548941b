package com.belderix.mxapp.page.home.ui.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.belderix.mxapp.page.home.databinding.DialogHomeQrcodeBinding

/** Shows the QR code that joins home [homeId] with the role and rooms it was made for. */
class QrcodeDialog(val homeId: Int) : DialogFragment() {
    /** The system re-creates a shown dialog through this; onCreate then closes it. */
    constructor() : this(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process) without what it was shown with.
        if (savedInstanceState != null) dismiss()
    }

    private var qrcode: Bitmap? = null
    var role = 2
        private set
    var roomIds: List<Int> = emptyList()
        private set

    fun setQrcode(bitmap: Bitmap) = apply { qrcode = bitmap; (view as? ImageView)?.setImageBitmap(bitmap) }
    fun setRole(role: Int) = apply { this.role = role }
    fun setRoomIds(roomIds: List<Int>) = apply { this.roomIds = roomIds.toList() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogHomeQrcodeBinding.inflate(inflater, container, false).apply { qrcode?.let { ivQrcode.setImageBitmap(it) } }.root
}
