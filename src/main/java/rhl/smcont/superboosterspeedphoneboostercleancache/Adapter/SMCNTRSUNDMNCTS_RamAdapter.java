/*
 * Feeds a list view from RamBean rows, inflating one row layout per item and filling in the icon
 * and name. When a parallel list of sizes is supplied, the entry at the same position is formatted
 * by the RamBooster screen's size helper and shown; otherwise the size view is hidden. The adapter
 * keeps the lists it was handed, not copies, so each getView shows what they hold at that moment.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import rhl.smcont.superboosterspeedphoneboostercleancache.R;
import rhl.smcont.superboosterspeedphoneboostercleancache.SMCNTRSUNDMNCTS_RamBooster;
import rhl.smcont.superboosterspeedphoneboostercleancache.bean.RamBean;

/**
 * Lists apps with their icon and name. Where sizes are handed in, row i also shows sizes[i].
 */
public class SMCNTRSUNDMNCTS_RamAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<RamBean> ramBeans;
    private final ArrayList<Long> sizes;

    public SMCNTRSUNDMNCTS_RamAdapter(Context context, ArrayList<RamBean> ramBeans) {
        this(context, ramBeans, null);
    }

    /**
     * When sizes is not null it needs an entry for every position of ramBeans, since getView reads
     * sizes.get(position) for each row.
     */
    public SMCNTRSUNDMNCTS_RamAdapter(Context context, ArrayList<RamBean> ramBeans, ArrayList<Long> sizes) {
        this.context = context;
        this.ramBeans = ramBeans;
        this.sizes = sizes;
    }

    @Override
    public int getCount() {
        return ramBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return ramBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list offers no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.smcntrsundmncts_ram_list_item, parent, false);
        }
        RamBean ramBean = ramBeans.get(position);
        ((ImageView) convertView.findViewById(R.id.ram_icon)).setImageDrawable(ramBean.getIcon());
        ((TextView) convertView.findViewById(R.id.ram_name)).setText(ramBean.getName());
        TextView size = convertView.findViewById(R.id.ram_size);
        // Both branches set the visibility, so a reused row never carries over the size state of
        // the row it showed before.
        if (sizes != null) {
            size.setText(SMCNTRSUNDMNCTS_RamBooster.getStringSizeLengthFile(sizes.get(position)));
            size.setVisibility(View.VISIBLE);
        } else {
            size.setVisibility(View.GONE);
        }
        return convertView;
    }
}
