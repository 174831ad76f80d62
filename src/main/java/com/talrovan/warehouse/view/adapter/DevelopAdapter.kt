/*
 * Lists (label, domain) pairs so a domain can be picked. Each row shows the label on a tinted
 * header, the domain below it, and a check mark when that domain equals the one RequestUrl
 * returned when the adapter was built. Tapping a row passes its domain to CheckListener.check.
 * addAll replaces the whole list and redraws every row.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.RequestUrl

class DevelopAdapter(private val context: Context, private val listener: CheckListener) :
    RecyclerView.Adapter<DevelopAdapter.ViewHolderContent>() {
    private val mDataList = ArrayList<Pair<String, String>>()
    /**
     * Read once at construction, so the check mark keeps this value until a new adapter is
     * created.
     */
    private val domain = RequestUrl.getInstance(context).getDomain(context)
    /**
     * Header tints cycle by position; for example, position 7 uses index 7 % 5 = 2, which is
     * icon_orange.
     */
    private val colorList = arrayOf(
        R.color.icon_blue,
        R.color.icon_green,
        R.color.icon_orange,
        R.color.icon_orange_dark,
        R.color.icon_red
    )

    interface CheckListener {
        fun check(url: String)
    }

    /**
     * Clears the list before adding, so every call replaces the previous entries rather than
     * appending to them.
     */
    fun addAll(collection: Collection<Pair<String, String>>) {
        mDataList.clear()
        mDataList.addAll(collection)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: ViewHolderContent, position: Int) {
        // first is the header label and second is the domain, which is also the value passed to
        // the listener.
        val (first: String, second: String) = mDataList[position]
        holder.tvHeader.text = first
        // backgroundTintList requires API 21, so older devices keep the header's default
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.tvHeader.backgroundTintList =
                ColorStateList.valueOf(context.let { ContextCompat.getColor(it, colorList[position%5]) })
        }
        holder.tvFooter.text = second
        // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or not
        // they are selected.
        holder.ivCheck.visibility = if (second == domain) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            listener.check(second)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContent {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_develop, parent, false)
        return ViewHolderContent(inflate)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    inner class ViewHolderContent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHeader = itemView.findViewById<TextView>(R.id.tv_header)
        val tvFooter = itemView.findViewById<TextView>(R.id.tv_footer)
        val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)
    }

}
