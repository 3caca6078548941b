/*
 * Feeds a RecyclerView with a mixed list in which SceneBean items become scene rows and
 * DataListFooterBean items become an expand/collapse footer, told apart by each item's runtime
 * type. Callers fill the list through setData, insertData or removeData, which also send the
 * matching change notifications, and register callbacks through chainable setters. Row and footer
 * taps both go to itemClick. The run button and the automation switch go to the optional
 * listeners. Click listeners capture the position at bind time, so the insert and remove helpers
 * also rebind every shifted row.
 */
package com.belderix.mxapp.page.scene.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import coil.load
import com.belderix.lib_widget.CircleStateView
import com.belderix.lib_widget.CustomizeSwitchView
import com.belderix.mxapp.base.bean.DataListFooterBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.databinding.ItemLoadMoreFooterBinding
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ItemMySceneBinding
import com.belderix.mxapp.page.scene.utils.SceneActionTools

class MySceneListAdapter(private val itemClick:(Int)->Unit) :
    RecyclerView.Adapter<MySceneListAdapter.MultiViewHolder>() {


    /**
     * Stays null until setItemCheckedChangeListener is called; switch clicks do nothing while it
     * is null.
     */
    private var itemCheckChange: ((CustomizeSwitchView, Boolean, SceneBean) -> Unit)? = null
    private var itemManualAction: ((CircleStateView, Int, SceneBean) -> Unit)? = null

    /**
     * Exposed as a mutable list, so editing it directly skips the adapter notifications that the
     * helpers below send.
     */
    val data: MutableList<Any> = mutableListOf()

    fun setData(data: List<Any>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun insertData(position: Int, data: List<Any>) {
        this.data.addAll(position, data)
        notifyItemRangeInserted(position, data.size)
        // Rows after the insertion point are rebound so their click listeners pick up their new
        // positions.
        notifyItemRangeChanged(position, this.data.size - position)
    }

    fun removeData(position: Int, data: List<Any>) {
        // Assumes the removed items sat directly before position. For example, removing 3 items
        // with position 10 gives pos 7, and with 12 items before removal, origin is 5.
        val pos = position - data.size
        val origin = itemCount - pos
        // removeAll drops every element equal to any given item wherever it sits, not only within
        // the range notified below.
        this.data.removeAll(data)
        notifyItemRangeRemoved(pos, data.size)
        notifyItemRangeChanged(pos, origin)
    }

    override fun getItemCount(): Int = data.size

    inner class MultiViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 脚布局数据返回加载更多类型，其余为场景 item
     */
    override fun getItemViewType(position: Int): Int =
        if (data[position] is DataListFooterBean) ITEM_VIEW_TYPE_FOOTER else ITEM_VIEW_TYPE_SCENE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiViewHolder =
        MultiViewHolder(if (viewType == ITEM_VIEW_TYPE_FOOTER) ItemLoadMoreFooterBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ) else ItemMySceneBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ))

    override fun onBindViewHolder(holder: MultiViewHolder, position: Int) {
        // The binding type picks the branch, so the casts below rely on data[position] matching
        // the view type this holder was created for.
        if (holder.binding !is ItemLoadMoreFooterBinding) {
            //此处是数据列表的row
            var bean: SceneBean = data[position] as SceneBean
            (holder.binding as ItemMySceneBinding).sceneIcon.load(bean.icon_image)
            (holder.binding as ItemMySceneBinding).sceneName.text = bean.name
            // Actions whose params.status equals 3 are left out of the description, and an empty
            // description hides its view.
            val desc = SceneActionTools.getDescFromActions(
                bean.actions.filterNot { it.params.status == 3 }, R.string.mx_do,
                R.string.mx_send_notification
            )
            (holder.binding as ItemMySceneBinding).sceneDesc.text = desc
            (holder.binding as ItemMySceneBinding).sceneDesc.visibility = if (desc.isEmpty()) View.GONE else View.VISIBLE
            (holder.binding as ItemMySceneBinding).root.background =
                generateShape(
                    holder.itemView.context.getColor(R.color.global_background_third),
                    20
                )
            //加载态动画的颜色设置
            val loadingColor = ContextCompat.getColor(
                holder.itemView.context, AppConfigManager.getAppColorRes()
            )
            (holder.binding as ItemMySceneBinding).manualAction.loadingColor(loadingColor)
                .successColor(loadingColor)
            //设置场景的图标颜色
            if (bean.icon_color.isNotEmpty()) {
                //如果给的值为非空，那么就需要着色
                val iconColor = Color.parseColor("#" + bean.icon_color)
                (holder.binding as ItemMySceneBinding).sceneIcon.setColorFilter(iconColor)
            } else {
                //如果没有值，就需要清除着色
                (holder.binding as ItemMySceneBinding).sceneIcon.clearColorFilter()
            }
            // Only one_click rows show the run button, and only cloud_auto or cloud_auto_tca rows
            // show the switch. Any other type hides both. Each branch sets both visibilities
            // because a recycled view keeps whatever the previous bind left.
            when (bean.scene_type) {
                //一键执行场景
                "one_click" -> {
                    (holder.binding as ItemMySceneBinding).manualAction.visibility = View.VISIBLE
                    (holder.binding as ItemMySceneBinding).llAutomationAction.visibility = View.GONE
                    (holder.binding as ItemMySceneBinding).manualAction.setOnClickListener {
                        // position is the index at bind time, not the live adapter position.
                        itemManualAction?.invoke(
                            (holder.binding as ItemMySceneBinding).manualAction, position, bean
                        )
                    }
                }
                //自动执行场景
                "cloud_auto", "cloud_auto_tca" -> {
                    (holder.binding as ItemMySceneBinding).manualAction.visibility = View.GONE
                    (holder.binding as ItemMySceneBinding).llAutomationAction.visibility =
                        View.VISIBLE
                    (holder.binding as ItemMySceneBinding).automationAction.setChecked(bean.enable == true)
                    (holder.binding as ItemMySceneBinding).automationAction.setOnClickListener {
                        // Reports the switch state as read at click time, together with this row's
                        // bean. The shown state comes from bean.enable, and any value other than
                        // true displays as off.
                        itemCheckChange?.invoke(
                            (holder.binding as ItemMySceneBinding).automationAction,
                            (holder.binding as ItemMySceneBinding).automationAction.isChecked(),
                            bean
                        )
                    }
                }

                else -> {
                    (holder.binding as ItemMySceneBinding).manualAction.visibility = View.GONE
                    (holder.binding as ItemMySceneBinding).llAutomationAction.visibility = View.GONE
                }
            }

            // A tap anywhere on the row reports its bind-time index to itemClick.
            holder.itemView.setOnClickListener {
                itemClick.invoke(position)
            }

        } else {
            //loadmore布局
            val context = holder.itemView.context
            val item = data[position] as DataListFooterBean
            val tip: String
            // When isLoadMoreState is true the footer shows the down arrow with the more text;
            // otherwise it shows the up arrow with the folding text.
            if (item.isLoadMoreState) {
                (holder.binding as ItemLoadMoreFooterBinding).ivArrow.setImageResource(R.drawable.ic_arrow_down)
                tip = context.getString(R.string.mx_scene_more)
            } else {
                (holder.binding as ItemLoadMoreFooterBinding).ivArrow.setImageResource(R.drawable.ic_arrow_top)
                tip = context.getString(R.string.mx_scene_folding)
            }
            (holder.binding as ItemLoadMoreFooterBinding).tvFooter.text = tip
            (holder.binding as ItemLoadMoreFooterBinding).tvFooter.setOnClickListener {
                // The footer shares itemClick with the scene rows, so the receiver can tell them
                // apart only by the item at that index.
                itemClick.invoke(position)
            }
        }
    }

    /**
     * Returns the adapter itself so that both setters can be chained after construction.
     */
    fun setItemCheckedChangeListener(listener: (CustomizeSwitchView, Boolean, SceneBean) -> Unit): MySceneListAdapter {
        this.itemCheckChange = listener
        return this
    }


    fun setItemActionClickListener(click: (CircleStateView, Int, SceneBean) -> Unit): MySceneListAdapter {
        this.itemManualAction = click
        return this
    }


    companion object {
        // 脚 布局 - 加载更多
        private const val ITEM_VIEW_TYPE_FOOTER = -1
        private const val ITEM_VIEW_TYPE_SCENE = 2
    }
}
