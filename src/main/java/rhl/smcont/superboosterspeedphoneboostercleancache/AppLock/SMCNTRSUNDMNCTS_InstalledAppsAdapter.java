/*
 * Shows app rows (name, package, size, icon) from a list it shares with its owner instead of
 * copying it. processType decides how a row reacts to taps. With 1, each row's checkbox toggles
 * the checked flag on its list entry, which the owner reads later. With any other value, a tap on
 * the whole row goes to OnDeleteClickListener along with the row's position.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.AppLock;

import android.content.Context;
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

public class SMCNTRSUNDMNCTS_InstalledAppsAdapter extends RecyclerView.Adapter<SMCNTRSUNDMNCTS_InstalledAppsAdapter.InstalledAppViewHolder> {

    /**
     * The caller passes in this same list object, changes it directly and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<SMCNTRSUNDMNCTS_InstalledApps> installedAppsArrayList;
    private OnDeleteClickListener onDeleteClickListener;
    private Context context;
    private int processType;

    /**
     * Overwritten on every bind, so it only ever holds the most recently bound entry.
     */
    SMCNTRSUNDMNCTS_InstalledApps installedApps;

    public SMCNTRSUNDMNCTS_InstalledAppsAdapter(Context context, ArrayList<SMCNTRSUNDMNCTS_InstalledApps> arrayList, int processType) {
        this.context = context;
        this.processType = processType;
        this.installedAppsArrayList = arrayList;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @NonNull
    @Override
    public InstalledAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.smcntrsundmncts_rv_installed_apps, parent, false);
        return new InstalledAppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull InstalledAppViewHolder holder, int position) {
        installedApps = installedAppsArrayList.get(position);
        holder.tvAppName.setText(installedApps.getAppName());
        holder.tvPackageName.setText(installedApps.getPackageName());
        holder.tvAppSize.setText(installedApps.getAppSize());
        holder.ivAppIcon.setImageDrawable(installedApps.getImage());

        // The tick is rebound from the model each time, because a recycled view still shows the
        // previous row's state. For other process types the checkbox is left unchanged.
        if (processType == 1) {
            if (installedAppsArrayList.get(position).isChecked()) {
                holder.cbAppLock.setChecked(true);
            } else {
                holder.cbAppLock.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return installedAppsArrayList.size();
    }

    public class InstalledAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvAppName,tvPackageName,tvAppSize;
        private ImageView ivAppIcon;
        private CheckBox cbAppLock;

        public InstalledAppViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAppName = itemView.findViewById(R.id.tv_app_name);
            tvPackageName = itemView.findViewById(R.id.tv_package_name);
            tvAppSize = itemView.findViewById(R.id.tv_app_size);
            ivAppIcon = itemView.findViewById(R.id.iv_app_icon);
            cbAppLock = itemView.findViewById(R.id.cb_app_lock);

            // Each row gets exactly one listener, chosen here once by processType.
            if (processType == 1) {
                cbAppLock.setOnClickListener(this);
            } else {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // When processType is not 1, setOnDeleteClickListener must be called before any row is
            // tapped.
            if (view == itemView) {
                onDeleteClickListener.onDeleteClick(itemView, getAdapterPosition());
            }

            if (view == cbAppLock) {
                // The new state comes from the model, not the checkbox, and is written to both so
                // they stay in step. The entry is found by the holder's current adapter position.
                if (installedAppsArrayList.get(getAdapterPosition()).isChecked()) {
                    cbAppLock.setChecked(false);
                    installedAppsArrayList.get(getAdapterPosition()).setChecked(false);
                } else {
                    cbAppLock.setChecked(true);
                    installedAppsArrayList.get(getAdapterPosition()).setChecked(true);
                }
            }
        }
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int pos);
    }
}
