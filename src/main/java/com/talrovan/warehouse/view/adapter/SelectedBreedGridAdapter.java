/*
 * Backs a grid of sub-breed choices, rendering each as a text cell whose style depends on whether
 * its code is a key in a selection map passed in by the caller. The adapter only reads that map. A
 * tap goes to the listener with the row's code and a display name, so the highlight changes only
 * after the map is changed elsewhere and the grid redraws.
 */
package com.talrovan.warehouse.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrovan.warehouse.R;
import com.talrovan.warehouse.entity.basedata.AllBreedsData;

import java.util.List;
import java.util.Map;

public class SelectedBreedGridAdapter extends BaseAdapter {

    private List<AllBreedsData.Data.Breed.SubBreed> breedList;
    private Context context;
    private SelectListener selectListener;
    private LayoutInflater inflater;
    /**
     * Keyed by breed code; only key presence is checked and the values are never read here. This
     * is the caller's own map, so later changes to it show up on the next bind.
     */
    private Map<String, String> mSelectedBreed;

    public SelectedBreedGridAdapter(Context context, SelectListener selectListener, List<AllBreedsData.Data.Breed.SubBreed> breedList, Map<String, String> selectedBreed) {
        this.context = context;
        this.breedList = breedList;
        this.selectListener = selectListener;
        this.mSelectedBreed = selectedBreed;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.breedList.size();
    }

    public Object getItem(int position) {
        return this.breedList.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the cell and caches its TextView only once, then reuses it through the view's
        // tag on later binds.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_gridview_select_breed, null);
            viewHolder = new ViewHolder();
            viewHolder.textView=(TextView)convertView.findViewById(R.id.tv_select_breed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AllBreedsData.Data.Breed.SubBreed data = this.breedList.get(position);
        if (data != null) {
            viewHolder.textView.setText(data.getName());
        }
        // Both branches set background and text colour because a recycled cell still carries the
        // previous row's styling.
        if (mSelectedBreed.containsKey(data.getCode())) {
            viewHolder.textView.setBackgroundResource(R.drawable.bg_color_primary_stroke);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.font_blue));
        } else {
            viewHolder.textView.setBackgroundResource(R.drawable.bg_gray_deep_box);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.chbtextcolor));
        }
        // Set again on every bind so that a recycled cell reports the current row rather than the
        // row it was first created for.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the name equals the fixed label tested here, the parent's name is reported
                // instead, so choosing that entry names the parent breed.
                selectListener.onSelected(data.getCode(), data.getName().equals("全部") ? data.getParentName() : data.getName());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView textView;

        ViewHolder() {
        }
    }

    /**
     * breedCode is the same key that the selection map uses for highlighting.
     */
    public interface SelectListener {
        void onSelected(String breedCode, String breedName);
    }
}
