/*
 * Shows one of four scanned junk lists, held by SMCNTRSUNDMNCTS_ClearJunk, as rows with an icon,
 * name, formatted size and checkbox. The list is picked by the choice passed to the constructor.
 * The adapter holds references to that screen's lists, so ticking a row flips the checked flag on
 * the shared item itself. Binding records which list is shown in listchack. Each checkbox click
 * then uses it to find the item, adds or subtracts the item's size from the screen's running
 * secondtotal, and rewrites the totalsize label.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.myjunk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rhl.smcont.superboosterspeedphoneboostercleancache.R;
import rhl.smcont.superboosterspeedphoneboostercleancache.SMCNTRSUNDMNCTS_ClearJunk;
import rhl.smcont.superboosterspeedphoneboostercleancache.Utils.FileSizeUtils;

public class SystemRVAdapter extends RecyclerView.Adapter<SystemRVAdapter.SystemViewHolder>{

    /**
     * These are static, so constructing any adapter re-points them for every instance. They refer
     * to the screen's own list objects rather than copies, so checked flags set here are seen
     * there.
     */
    public static ArrayList<SystemCache> systemCacheArrayList;
    public static ArrayList<ApkPojo> apkarralist;
    public static ArrayList<TempPojo> templist;
    public static ArrayList<LogPojo> loglist;
    // 0 = system cache, 1 = apk files, 2 = log files, 3 = temp files
    private int selectedChoice;
    /**
     * Set during binding to match selectedChoice and read by the click handler, so clicks act on
     * the same list the rows were drawn from.
     */
    int listchack;
    /**
     * Holds the last count returned. For a choice outside 0 to 3 it keeps its previous value,
     * which is 0 until a valid count has been taken.
     */
    int sizelist;

    /**
     * The choice should be 0 to 3. Any other value binds nothing and reports no rows, because
     * sizelist starts at 0.
     */
    public SystemRVAdapter(int choice){
        this.systemCacheArrayList = SMCNTRSUNDMNCTS_ClearJunk.systemCacheArrayList;
        this.apkarralist = SMCNTRSUNDMNCTS_ClearJunk.apkArrayList;
        this.templist = SMCNTRSUNDMNCTS_ClearJunk.tempArrayList;
        this.loglist = SMCNTRSUNDMNCTS_ClearJunk.logArrayList;
        this.selectedChoice = choice;
    }

    @NonNull
    @Override
    public SystemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.smcntrsundmncts_list_item,parent,false);
        return new SystemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SystemViewHolder holder, int position) {
        // listchack is updated before the row is filled, so a click on any bound row already sees
        // the current list.
        if (selectedChoice==0){
            listchack = 0;
            SystemCache systemCache = systemCacheArrayList.get(position);
            // Items without a thumbnail fall back to the launcher icon so a recycled row never
            // keeps the previous item's image.
            if (systemCache.getThumb()==null){
                holder.ivThumb.setImageResource(R.drawable.ic_launcher);
            } else {
                holder.ivThumb.setImageDrawable(systemCache.getThumb());
            }
            holder.tvName.setText(systemCache.getName());
            holder.tvSize.setText(FileSizeUtils.formatSize(systemCache.getSize()));
            // Both states are set explicitly because holders are reused. Otherwise a recycled row
            // would keep the last item's check mark.
            if (systemCache.isChecked()){
                holder.cbSelected.setChecked(true);
            } else {
                holder.cbSelected.setChecked(false);
            }
        } else if (selectedChoice==1){
            listchack = 1;
            ApkPojo apkPojo = apkarralist.get(position);
            // Same binding as the system cache branch, but reading from the APK list.
            if (apkPojo.getThumb()==null){
                holder.ivThumb.setImageResource(R.drawable.ic_launcher);
            } else {
                holder.ivThumb.setImageDrawable(apkPojo.getThumb());
            }
            holder.tvName.setText(apkPojo.getName());
            holder.tvSize.setText(FileSizeUtils.formatSize(apkPojo.getSize()));
            if (apkPojo.isChecked()){
                holder.cbSelected.setChecked(true);
            } else {
                holder.cbSelected.setChecked(false);
            }
        } else if (selectedChoice==2){
            listchack = 2;
            // Same binding, reading from the log list.
            LogPojo logPojo = loglist.get(position);
            if (logPojo.getThumb()==null){
                holder.ivThumb.setImageResource(R.drawable.ic_launcher);
            } else {
                holder.ivThumb.setImageDrawable(logPojo.getThumb());
            }
            holder.tvName.setText(logPojo.getName());
            holder.tvSize.setText(FileSizeUtils.formatSize(logPojo.getSize()));
            if (logPojo.isChecked()){
                holder.cbSelected.setChecked(true);
            } else {
                holder.cbSelected.setChecked(false);
            }
        } else if (selectedChoice==3){
            listchack = 3;
            // Same binding, reading from the temp list.
            TempPojo tempPojo = templist.get(position);
            if (tempPojo.getThumb()==null){
                holder.ivThumb.setImageResource(R.drawable.ic_launcher);
            } else {
                holder.ivThumb.setImageDrawable(tempPojo.getThumb());
            }
            holder.tvName.setText(tempPojo.getName());
            holder.tvSize.setText(FileSizeUtils.formatSize(tempPojo.getSize()));
            if (tempPojo.isChecked()){
                holder.cbSelected.setChecked(true);
            } else {
                holder.cbSelected.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever list selectedChoice names, read fresh on each call, so
        // items added to the shared list show up after the adapter is notified.
        if (selectedChoice==0){
            sizelist = systemCacheArrayList.size();
        } else if (selectedChoice==1){
            sizelist = apkarralist.size();
        } else if (selectedChoice==2){
            sizelist = loglist.size();
        } else if (selectedChoice==3){
            sizelist = templist.size();
        }
        return sizelist;
    }

    public class SystemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivThumb;
        private TextView tvName;
        private TextView tvSize;
        private CheckBox cbSelected;

        public SystemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.app_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSize = itemView.findViewById(R.id.tv_size);
            cbSelected = itemView.findViewById(R.id.cb_selected);
            // Only the checkbox listens for clicks, so tapping elsewhere in the row does not
            // change the selection.
            cbSelected.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Toggle the item's selection and update the running total shown on the screen
            if (listchack == 0){
                // The item's stored flag decides the direction, not the checkbox's own toggled
                // state. The checkbox is then forced to match that flag, keeping model and view in
                // step.
                if (systemCacheArrayList.get(getAdapterPosition()).isChecked()){
                    systemCacheArrayList.get(getAdapterPosition()).setChecked(false);
                    cbSelected.setChecked(false);
                    // For example, with secondtotal at 3000 and an item of size 1000 checked,
                    // unchecking brings it to 2000 and checking again restores 3000. This holds as
                    // long as the item's size does not change between clicks.
                    SMCNTRSUNDMNCTS_ClearJunk.secondtotal-=systemCacheArrayList.get(getAdapterPosition()).getSize();
                    // The label is rebuilt from the whole running total each time, not patched, so
                    // it always reflects secondtotal after the add or subtract.
                    SMCNTRSUNDMNCTS_ClearJunk.totalsize.setText("Total Size : "+FileSizeUtils.formatSize(SMCNTRSUNDMNCTS_ClearJunk.secondtotal));
                } else {
                    systemCacheArrayList.get(getAdapterPosition()).setChecked(true);
                    cbSelected.setChecked(true);
                    SMCNTRSUNDMNCTS_ClearJunk.secondtotal+=systemCacheArrayList.get(getAdapterPosition()).getSize();
                    SMCNTRSUNDMNCTS_ClearJunk.totalsize.setText("Total Size : "+FileSizeUtils.formatSize(SMCNTRSUNDMNCTS_ClearJunk.secondtotal));
                }
            } else if (listchack == 1){
                // Same toggle and total update as above, applied to the APK list.
                if (apkarralist.get(getAdapterPosition()).isChecked()){
                    apkarralist.get(getAdapterPosition()).setChecked(false);
                    cbSelected.setChecked(false);
                    SMCNTRSUNDMNCTS_ClearJunk.secondtotal-=apkarralist.get(getAdapterPosition()).getSize();
                    SMCNTRSUNDMNCTS_ClearJunk.totalsize.setText("Total Size : "+FileSizeUtils.formatSize(SMCNTRSUNDMNCTS_ClearJunk.secondtotal));
                } else {
                    apkarralist.get(getAdapterPosition()).setChecked(true);
                    cbSelected.setChecked(true);
                    SMCNTRSUNDMNCTS_ClearJunk.secondtotal+=apkarralist.get(getAdapterPosition()).getSize();
                    SMCNTRSUNDMNCTS_ClearJunk.totalsize.setText("Total Size : "+FileSizeUtils.formatSize(SMCNTRSUNDMNCTS_ClearJunk.secondtotal));
                }
            } else if (listchack == 2){
                // Same toggle, applied to the log list, which the header comment maps to choice 2.
                if (loglist.get(getAdapterPosition()).isChecked()){
                    loglist.get(getAdapterPosition()).setChecked(false);
                    cbSelected.setChecked(false);
                    SMCNTRSUNDMNCTS_ClearJunk.secondtotal-=loglist.get(getAdapterPosition()).getSize();
                    SMCNTRSUNDMNCTS_ClearJunk.totalsize.setText("Total Size : "+FileSizeUtils.formatSize(SMCNTRSUNDMNCTS_ClearJunk.secondtotal));
                } else {
                    loglist.get(getAdapterPosition()).setChecked(true);
                    cbSelected.setChecked(true);
                    SMCNTRSUNDMNCTS_ClearJunk.secondtotal+=loglist.get(getAdapterPosition()).getSize();
                    SMCNTRSUNDMNCTS_ClearJunk.totalsize.setText("Total Size : "+FileSizeUtils.formatSize(SMCNTRSUNDMNCTS_ClearJunk.secondtotal));
                }
            } else if (listchack == 3){
                // Same toggle, applied to the temp list, which maps to choice 3.
                if (templist.get(getAdapterPosition()).isChecked()){
                    templist.get(getAdapterPosition()).setChecked(false);
                    cbSelected.setChecked(false);
                    SMCNTRSUNDMNCTS_ClearJunk.secondtotal-=templist.get(getAdapterPosition()).getSize();
                    SMCNTRSUNDMNCTS_ClearJunk.totalsize.setText("Total Size : "+FileSizeUtils.formatSize(SMCNTRSUNDMNCTS_ClearJunk.secondtotal));
                } else {
                    templist.get(getAdapterPosition()).setChecked(true);
                    cbSelected.setChecked(true);
                    SMCNTRSUNDMNCTS_ClearJunk.secondtotal+=templist.get(getAdapterPosition()).getSize();
                    SMCNTRSUNDMNCTS_ClearJunk.totalsize.setText("Total Size : "+FileSizeUtils.formatSize(SMCNTRSUNDMNCTS_ClearJunk.secondtotal));
                }
            }
        }
    }
}
