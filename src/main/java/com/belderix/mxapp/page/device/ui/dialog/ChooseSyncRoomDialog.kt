package com.belderix.mxapp.page.device.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.page.device.R

/**
 * Picks the rooms whose devices are to be recovered (all checked at first; a room with nothing
 * left to write is unchecked). Confirm keeps the choice in [selectedRoomIds] and calls [onConfirm];
 * cancel calls [onSecond].
 */
class ChooseSyncRoomDialog(
    private val onConfirm: () -> Unit,
    private val onSecond: () -> Unit,
) : DialogFragment() {
    /** The system re-creates a shown dialog through this; onCreate then closes it. */
    constructor() : this({}, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process) without what it was shown with.
        if (savedInstanceState != null) dismiss()
    }

    private var rooms: List<RoomBean> = emptyList()
    val selectedRoomIds = arrayListOf<Int>()

    fun setRoomData(list: List<RoomBean>) {
        rooms = list
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val checked = BooleanArray(rooms.size) { rooms[it].unWrittenDeviceCount > 0 }
        val names = rooms.map { "${it.name} (${it.unWrittenDeviceCount}/${it.device_count})" }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.mx_choose_sync_room)
            .setMultiChoiceItems(names, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setNegativeButton(R.string.mx_cancel) { _, _ -> onSecond() }
            .setPositiveButton(R.string.mx_confirm) { _, _ ->
                selectedRoomIds.clear()
                rooms.forEachIndexed { i, room -> if (checked[i]) selectedRoomIds += room.room_id }
                onConfirm()
            }
            .create()
    }
}
