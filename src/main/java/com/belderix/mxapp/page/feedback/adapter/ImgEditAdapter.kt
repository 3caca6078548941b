/*
 * Shows up to five picked image files in a list, with a trailing add slot while there are fewer
 * than five. getItemCount adds one cell whenever the list is not exactly five long, and
 * onBindViewHolder draws any position at or past the list end as a dashed add tile. Taps are
 * reported through the listener from setItemClickListener as ADD or REPLACE with the position, and
 * callers feed files back through append or replace. The delete icon removes an entry in place,
 * and all methods share the one list that getImgList returns.
 */
package com.belderix.mxapp.page.feedback.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShapeAndStoke
import com.belderix.mxapp.page.feedback.R
import com.belderix.mxapp.page.feedback.databinding.ItemImgEditBinding
import java.io.File

class ImgEditAdapter : BaseAdapter<ItemImgEditBinding>() {
    /**
     * Files in display order; the file at index i is drawn in cell i.
     */
    private val list = ArrayList<File>()
    private var itemClickListener: ((type: ImgType, position: Int) -> Unit)? = null
    /**
     * Assigned in getViewBinding and read only by the add-slot branches, so those branches rely on
     * getViewBinding having run first.
     */
    private lateinit var addDrawable: Drawable

    override fun getItemCount(): Int {
        var count = list.size
        // Example: 3 files give 4 cells (3 images plus the add slot), while exactly 5 files give 5
        // cells and no add slot.
        if (count != 5) {
            count += 1
        }
        return count
    }

    override fun getViewBinding(parent: ViewGroup): ItemImgEditBinding {
        // Rebuilt each time a view is created: the global background colour, a border stroke of 1
        // with 3dp dashes and 3dp gaps, and corner radius 4.
        addDrawable = generateShapeAndStoke(
            parent.context.getColor(R.color.global_background_color),
            parent.context.getColor(R.color.global_border_color),
            radiusAll = 4,
            stock = 1,
            dashWidth = dp2px(3),
            dashGap = dp2px(3)
        )
        return ItemImgEditBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemImgEditBinding>, position: Int) {
        when {
            // With no files, the single cell at position 0 is the add tile.
            list.size == 0 -> {
                holder.binding.delete.visibility = View.GONE
                holder.binding.btnAdd.visibility = View.VISIBLE
                with(holder.binding.ivImage){
                    setImageDrawable(null)
                    scaleType = ImageView.ScaleType.CENTER
                    this.background=addDrawable
                }
                holder.itemView.setOnClickListener {
                    itemClickListener?.let {
                        it(ImgType.ADD, position)
                    }
                }
            }
            // With five files, getItemCount returned exactly five, so every position maps to a
            // file.
            list.size == 5 -> {
                holder.binding.delete.visibility = View.VISIBLE
                holder.binding.btnAdd.visibility = View.GONE
                val file = list[position]
                val imageView = holder.binding.ivImage
                Coil.imageLoader(imageView.context).enqueue(
                    ImageRequest.Builder(imageView.context).data(file).target(imageView).build()
                )
                holder.binding.ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
                holder.binding.ivImage.background = null
                holder.itemView.setOnClickListener {
                    itemClickListener?.let {
                        it(ImgType.REPLACE, position)
                    }
                }
            }
            // Fewer than five files and a position inside the list, so that file is shown.
            position < list.size -> {
                holder.binding.delete.visibility = View.VISIBLE
                holder.binding.btnAdd.visibility = View.GONE
                val file = list[position]
                val imageView = holder.binding.ivImage
                Coil.imageLoader(imageView.context).enqueue(
                    ImageRequest.Builder(imageView.context).data(file).target(imageView).build()
                )
                holder.binding.ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
                holder.binding.ivImage.background = null
                holder.itemView.setOnClickListener {
                    itemClickListener?.let {
                        it(ImgType.REPLACE, position)
                    }
                }
            }
            else -> {
                // Here position equals list.size, the extra cell getItemCount added; for example,
                // with 2 files this is position 2.
                holder.binding.delete.visibility = View.GONE
                holder.binding.btnAdd.visibility = View.VISIBLE
                with(holder.binding.ivImage){
                    setImageDrawable(null)
                    scaleType = ImageView.ScaleType.CENTER
                    this.background=addDrawable
                }
                holder.itemView.setOnClickListener {
                    itemClickListener?.let {
                        it(ImgType.ADD, position)
                    }
                }
            }
        }
        // After the removal the whole list is rebound, which re-attaches every click listener with
        // its current position and brings the add slot back.
        holder.binding.delete.setOnClickListener {
            list.removeAt(position)
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(listener: (type: ImgType, position: Int) -> Unit) {
        itemClickListener = listener
    }

    /**
     * Redraws everything, because the add slot moves down one cell or disappears when the count
     * reaches five.
     */
    fun append(file: File) {
        list.add(file)
        notifyDataSetChanged()
    }

    /**
     * Only one cell changes, so a single-item notify is enough; position must already be inside
     * the list.
     */
    fun replace(position: Int, file: File) {
        list[position] = file
        notifyItemChanged(position)
    }

    fun getImgList(): ArrayList<File> {
        return list
    }
}
