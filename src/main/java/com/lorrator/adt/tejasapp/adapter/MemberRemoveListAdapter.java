/*
 * Lists teacher names with a remove button and deletes a teacher through a server request after
 * the user confirms. Binding sets the name and a click listener that opens a Yes/No dialog.
 * Choosing Yes posts the teacher id and shows a progress dialog while the request runs. The JSON
 * reply decides whether the row is dropped from the shared list, and every outcome, whether
 * success, refusal, bad JSON or network failure, dismisses the progress dialog and shows a toast.
 * The list passed in is modified in place, so the caller's list loses the removed entry as well.
 */
package com.lorrator.adt.tejasapp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrator.adt.tejasapp.R;
import com.lorrator.adt.tejasapp.extra.SessionManager;
import com.lorrator.adt.tejasapp.extra.TeachersFetchModel;
import com.lorrator.adt.tejasapp.extra.VolleySingleton;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberRemoveListAdapter extends RecyclerView.Adapter<MemberRemoveListAdapter.ViewHolder>{

    /** Variable for context */
    private Context mCtx;

    /** Variable for SessionManager  */
    private SessionManager sessionManagement;

    /** Variable for URL */
    private static final String request_credit_url="https://www.api-server.example/tejas/tejas_api//club/apply-for-credit.php";
    /**
     * The caller's list itself, not a copy; removals after a confirmed delete change the caller's
     * data too.
     */
    private List<TeachersFetchModel> teacherListDetailsList;

    public MemberRemoveListAdapter(List<TeachersFetchModel> getAllList, Context mCtx) {
        this.teacherListDetailsList = getAllList;
        this.mCtx = mCtx;
    }

    @Override
    public MemberRemoveListAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.delete_duplicate_member_list_item,parent,false);
        return new MemberRemoveListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, final int position) {

        // Captured as final so the dialog and network callbacks, which run later, still refer to
        // the teacher bound to this row.
        final TeachersFetchModel myList=teacherListDetailsList.get(position);
        holder.tv_member_name.setText(myList.getTeacherName());
        holder.btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is sent only from the Yes button; No and dismissing the dialog leave
                // the list unchanged.
                new AlertDialog.Builder(mCtx)
                        .setTitle("Remove Teacher")
                        .setMessage("Are You Sure You Want To Remove Teacher?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The row is removed once the server confirms the request
                                String teacherid=myList.getTeacherId();
                                removeTeacher(teacherid);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // Choosing No does nothing beyond closing the dialog.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
            // Lives inside the click listener so it can use the captured row model when the reply
            // arrives. Volley delivers the reply on the main thread, so the callbacks can touch
            // views and the adapter directly.
            private void removeTeacher(final String teacherid) {
                final ProgressDialog pd = new ProgressDialog(mCtx);
                pd.setMessage("Apply Loading...");
                pd.show();
                // A POST whose form fields come from getParams below; the reply is handed over as
                // a raw string and parsed in onResponse.
                StringRequest stringRequest= new StringRequest(Request.Method.POST, request_credit_url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse( String s) {
                                try {
                                    // The reply must be a JSON array whose first element holds
                                    // "status" and "message"; an empty array or missing key throws
                                    // JSONException and lands in the catch below.
                                    JSONArray jsonArray = new JSONArray(s);
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    // Only the status "active" counts as success; any other value
                                    // leaves the row in place and just shows the server's message.
                                    if(jsonObject.getString("status").equals("active")){
                                        pd.dismiss();
                                        Toast.makeText(mCtx, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        // List.remove(Object) drops the first element equal to the
                                        // captured model, which is independent of any position
                                        // that may have shifted since binding.
                                        teacherListDetailsList.remove(myList);
                                        // Rebinds every row so the positions and the count match
                                        // the shortened list.
                                        notifyDataSetChanged();
                                    }else{
                                        pd.dismiss();
                                        Toast.makeText(mCtx, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                                    }
                                } catch ( JSONException e) {
                                    // On a malformed reply the dialog is still dismissed so it
                                    // does not stay on screen, and the parser's message is shown.
                                    e.printStackTrace();
                                    pd.dismiss();
                                    Toast.makeText(mCtx, ""+e.getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError volleyError) {

                        // A failed request or an error HTTP status ends here; the row stays and
                        // the user is asked to retry.
                        Log.i("Error",volleyError.toString());
                        pd.dismiss();
                        Toast.makeText(mCtx, "Network error occurred, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
                ){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String,String> params = new HashMap<>();
                        // The teacher id is sent under the form key "credit_id".
                        params.put("credit_id",teacherid);
                        return params;
                    }
                };
                // Queues the request on the app-wide queue; the call returns at once and the
                // callbacks above run when the reply arrives.
                VolleySingleton.getInstance(mCtx).addToRequestQueue(stringRequest);


            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the list, so it drops by one after each confirmed removal.
        return teacherListDetailsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        /** Variable for Button */
        Button btn_remove;
        
        /** Variable for TextView */
        TextView tv_member_name;

        /**
         * Finds the button and name view once per inflated row for reuse on every bind.
         */
        public ViewHolder( View itemView) {
            super(itemView);
            btn_remove = itemView.findViewById(R.id.btn_remove);
            tv_member_name = itemView.findViewById(R.id.tv_member_name);
        }
    }
}
