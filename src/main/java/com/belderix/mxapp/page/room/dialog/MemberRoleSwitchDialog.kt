/*
 * Shows a bottom-aligned, full-width AlertDialog that lets the user pick one of two member roles,
 * coded 1 and 2. The init block inflates the layout, attaches it, draws the first selection marks
 * and wires the two rows. A tap does not move the marks. It only passes the dialog and the picked
 * role to the listener, which can call refresh to redraw or cancel to close.
 */
package com.belderix.mxapp.page.room.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog

import coil.load

import com.belderix.mxapp.base.R
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.module_base.databinding.DialogMemberRoleSwitchBinding

class MemberRoleSwitchDialog(
    private val context: Context,
    private var currentRole: Int
) {
    /**
     * create() builds the dialog without showing it, so the view and window settings can be
     * applied before show.
     */
    private val dialog: AlertDialog = AlertDialog.Builder(context).create()
    private lateinit var binding: DialogMemberRoleSwitchBinding
    private var switchListener: ((MemberRoleSwitchDialog, Int) -> Unit)? = null

    /**
     * Property initializers run before this block, so the dialog exists when the binding is
     * inflated from its context.
     */
    init {
        binding = DialogMemberRoleSwitchBinding.inflate(LayoutInflater.from(dialog.context))
        dialog.setView(binding.root)
        initView()
        initEvent()
    }

    private fun initView() {
        // The window background is made transparent so only the shaped background from rootView
        // shows.
        dialog.window?.decorView?.background = ColorDrawable(Color.TRANSPARENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.attributes = dialog.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }
        // The background is a shape in the global_background_forth color with the radius values
        // 20, 20, 0, 0.
        binding.rootView.background = generateShape(
            context.getColor(R.color.global_background_forth),
            ShapeRadius(20, 20, 0, 0)
        )
        // Role 2 marks the user row. Any other value, such as 1 or 0, marks the admin row.
        binding.ivAdminSelect.load(if (currentRole == 2) com.belderix.mxapp.appbase.R.drawable.ic_round_unselected else com.belderix.mxapp.appbase.R.drawable.ic_round_selected)
        binding.ivUserSelect.load(if (currentRole == 2) com.belderix.mxapp.appbase.R.drawable.ic_round_selected else com.belderix.mxapp.appbase.R.drawable.ic_round_unselected)
    }

    private fun initEvent() {
        // Until setSwitchListener is called, taps do nothing.
        binding.admin.setOnClickListener { switchListener?.invoke(this, 1) }
        binding.user.setOnClickListener { switchListener?.invoke(this, 2) }
    }

    /**
     * 刷新界面
     * @param role 当前选中的成员角色
     */
    fun refresh(role: Int) {
        // The new role is stored and both marks are redrawn with the same rule that initView uses.
        this.currentRole = role
        binding.ivAdminSelect.load(if (currentRole == 2) com.belderix.mxapp.appbase.R.drawable.ic_round_unselected else com.belderix.mxapp.appbase.R.drawable.ic_round_selected)
        binding.ivUserSelect.load(if (currentRole == 2) com.belderix.mxapp.appbase.R.drawable.ic_round_selected else com.belderix.mxapp.appbase.R.drawable.ic_round_unselected)
    }

    /**
     * 设置点击监听
     * @param listener 选中角色后的回调
     */
    fun setSwitchListener(listener: (MemberRoleSwitchDialog, Int) -> Unit): MemberRoleSwitchDialog {
        switchListener = listener
        return this
    }

    /**
     * 弹窗显示
     */
    fun show() {
        dialog.show()
    }

    /**
     * 弹窗隐藏
     */
    fun cancel() {
        dialog.cancel()
    }
}
