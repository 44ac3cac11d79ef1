/*
 * Shows block records as tappable cards in a RecyclerView, each opening a visit report screen for
 * its block. Each holder inflates the shared card layout and looks up its text views once. Each
 * bind fills them from the model at that position and attaches a click listener. A tap sends the
 * block id and cluster id of the bound record as intent extras, so the opened screen receives the
 * row the user saw.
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
import com.lorrator.adt.tejasapp.blockoffice.VisitReport_Act;
import com.lorrator.adt.tejasapp.extra.BlockFetchModel;

import java.util.List;

public class BlockerListAdapter extends RecyclerView.Adapter<BlockerListAdapter.ViewHolder> {

    /** Variable for List<> */
    private List<BlockFetchModel> list;
    /** Variable for context */
    private Context mCtx;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it appear once the
     * caller notifies the adapter.
     */
    public BlockerListAdapter(List<BlockFetchModel> list, Context mCtx) {
        this.list = list;
        this.mCtx = mCtx;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // still passed so the layout params resolve against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cluster_listitmes, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder( ViewHolder viewHolder, int i) {
        final BlockFetchModel myList = list.get(i);
        // For a block id of 12 the first line reads "Block No 12".
        viewHolder.tvClusterID.setText("Block No "+myList.getBlockId());
        viewHolder.tvClusterName.setText(myList.getClusterName()+" ("+myList.getClusterCode()+")");
        viewHolder.tvClusterCode.setText(myList.getTalukaName());
        // Setting the listener on every bind replaces the one left on a recycled card, so a tap
        // always acts on the record bound last.
        viewHolder.cluster_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, VisitReport_Act.class);
                intent.putExtra("b_id",myList.getBlockId());
                intent.putExtra("c_id",myList.getClusterId());
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
       // The row count follows the list size, so an empty list shows no cards.
       return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        /** Variable for TextView */
        TextView tvClusterID,tvClusterName,tvClusterCode;
        /** Variable for CardView */
        CardView cluster_layout;

        /**
         * The views are found once per inflated card and reused on each rebind, which avoids
         * repeated lookups while scrolling.
         */
        public ViewHolder( View itemView) {
            super(itemView);
            tvClusterID = itemView.findViewById(R.id.tv_cluster_id);
            tvClusterName = itemView.findViewById(R.id.tv_coordi_clustername);
            tvClusterCode = itemView.findViewById(R.id.tv_coordi_code);
            cluster_layout = itemView.findViewById(R.id.cluster_layout);
        }

    }
}
