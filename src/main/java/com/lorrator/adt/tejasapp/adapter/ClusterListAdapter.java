/*
 * Lists cluster records as numbered cards, and a tap opens the center information screen for the
 * chosen cluster. Each holder inflates the shared card layout once and caches its views. Each bind
 * writes the position-based label, the cluster name with its code, and the taluka and district. It
 * then attaches a listener that passes the cluster id and code as intent extras.
 */
package com.lorrator.adt.tejasapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrator.adt.tejasapp.R;
import com.lorrator.adt.tejasapp.coordinator.CenterInfo_Act;
import com.lorrator.adt.tejasapp.extra.ClusterFetchModel;

import java.util.List;

public class ClusterListAdapter extends RecyclerView.Adapter<ClusterListAdapter.ViewHolder> {

    /** Variable for List<> */
    private List<ClusterFetchModel> list;

    /** Variable for context */
    private Context mCtx;

    /**
     * Keeps a reference to the caller's list, so the adapter shows whatever that list holds when
     * it is next notified.
     */
    public ClusterListAdapter(List<ClusterFetchModel> list, Context mCtx) {
        this.list = list;
        this.mCtx = mCtx;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i) {
        // The parent is passed for layout params but attachToRoot stays false, since RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cluster_listitmes, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder( ViewHolder viewHolder, int i) {
        final ClusterFetchModel myList = list.get(i);
        // The label counts from one using the adapter position, so the first row reads "TAG 1" and
        // the third reads "TAG 3".
        viewHolder.tvClusterID.setText("TAG "+(i+1));
        viewHolder.tvClusterName.setText(myList.getClusterName()+" ("+myList.getClusterCode()+")");
        // For taluka "A" and district "B" this line reads "A,B", with no space after the comma.
        viewHolder.tvClusterCode.setText(myList.getTalukaName()+","+myList.getDistrictName());
        // The listener is replaced on every bind so a recycled card never opens the cluster it
        // showed before.
        viewHolder.cluster_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, CenterInfo_Act.class);
                intent.putExtra("id",myList.getClusterId());
                intent.putExtra("code",myList.getClusterCode());
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count tracks the list size; an empty list yields no rows.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        /** Variable for TextView */
        TextView tvClusterID,tvClusterName,tvClusterCode;

        /** Variable for CardView */
        CardView cluster_layout;

        /**
         * Looks up each child view once per inflated card so that binding only has to set text and
         * listeners.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvClusterID = itemView.findViewById(R.id.tv_cluster_id);
            tvClusterName = itemView.findViewById(R.id.tv_coordi_clustername);
            tvClusterCode = itemView.findViewById(R.id.tv_coordi_code);
            cluster_layout = itemView.findViewById(R.id.cluster_layout);
        }
    }
}
