package com.belderix.mxapp.page.group.ui

import com.belderix.mxapp.base.ext.loadFlow

/** Confirm action of the write-rule dialog: creates the group from the devices that were written. */
internal class CreateGroupV2ActivityWriteRuleDialogConfirm(private val activity: CreateGroupV2Activity) :
    () -> Unit {
    override fun invoke() {
        val selectedRoomId = activity.adapter.selectedRoomId
        // Nothing happens when no device was written. groupAddress must be set by this point, or
        // the !! throws.
        if (activity.writeIotIds.isNotEmpty()) {
            activity.vm.createGroup(
                activity.groupName,
                activity.categoryId,
                activity.groupAddress!!,
                activity.writeIotIds,
                activity.favorite,
                selectedRoomId
            ).loadFlow(activity) {
                // The activity finishes from the loadFlow callback, not right after createGroup is
                // called.
                activity.finish()
            }
        }
    }
}
