/*
 * Lists stored SoS numbers in a RecyclerView, each row with edit and delete buttons. Edit opens a
 * prompt whose Submit validates the entered number and updates the stored number that matched the
 * old one through SoSNumberDb. Delete asks first, then removes the number. After a change the
 * adapter calls NumberItemsInterface.refreshItems to let its owner reload; it never changes
 * soSNumberArrayList itself. alertDialog and add_number_et are replaced by each addNumberDialog
 * call, and isValidateNumber reads add_number_et, so it relies on a prompt having been built.
 */
package com.solmetia.fusion.tracker.mobile.adpaters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.database.SoSNumberDb;
import com.solmetia.fusion.tracker.mobile.interfaces.NumberItemsInterface;
import com.solmetia.fusion.tracker.mobile.models.SoSNumber;

import java.util.ArrayList;

public class NumberListAdapter extends RecyclerView.Adapter<NumberViewHolder> {

    private ArrayList<SoSNumber> soSNumberArrayList;
    private String addNumberval;
    /**
     * Holds the most recent edit prompt so the Submit handler can close it.
     */
    private AlertDialog alertDialog;
    private EditText add_number_et;
    private Context mContext;
    private NumberItemsInterface numberItemsInterface;

    public NumberListAdapter(Context mContext, ArrayList<SoSNumber> soSNumberArrayList, NumberItemsInterface numberItemsInterface) {
        this.soSNumberArrayList = soSNumberArrayList;
        this.mContext = mContext;
        this.numberItemsInterface = numberItemsInterface;
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.number_list_items, parent, false);

        return new NumberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, final int position) {
        SoSNumber soSNumber = soSNumberArrayList.get(position);
        holder.numberTv.setText(soSNumber.getNumber());
        holder.edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time but reads the list again at click time.
                addNumberDialog(soSNumberArrayList.get(position).getNumber());
            }
        });

        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(mContext, "Delete Number", soSNumberArrayList.get(position).getNumber());
            }
        });
    }

    /**
     * Asks with the given message; the OK button, placed in the negative slot, deletes the number.
     */
    public void showDialog(Context context, String message, final String number) {
        // Uses the framework AlertDialog, not the support one. OK is the only button, so closing
        // it any other way deletes nothing.
        new android.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the number's value and then asks the owner to reload, because
                        // the adapter's list is not edited here.
                        new SoSNumberDb(mContext).deleteSoSNumber(number);
                        numberItemsInterface.refreshItems();
                    }

                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    private void addNumberDialog(final String oldNumber) {
        LayoutInflater li = LayoutInflater.from(mContext);
        View promtpView = li.inflate(R.layout.add_number_prompt, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(promtpView);

        add_number_et = promtpView.findViewById(R.id.add_number_et);
        // The empty handler is replaced after show(), so a failed validation leaves the prompt
        // open.
        builder.setCancelable(false).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();

        Button dialogPositiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNumberval = add_number_et.getText().toString().trim();
                if (isValidateNumber(addNumberval)) {
                    SoSNumber soSNumber = new SoSNumber();
                    soSNumber.setNumber(addNumberval);
                    // The entered value replaces oldNumber. On failure the prompt closes with a
                    // toast but refreshItems is not called.
                    if (new SoSNumberDb(mContext).updateSosNumberByPhoneNumber(addNumberval, oldNumber)) {
                        Toast.makeText(mContext, "Number Updated Successfully", Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                        numberItemsInterface.refreshItems();
                    } else {
                        Toast.makeText(mContext, "Number Not Updated", Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Returns true when the number may be saved.
     */
    private boolean isValidateNumber(String addNumberval) {
        boolean valid = true;
        if (addNumberval.isEmpty() || addNumberval.equals("")) {
            add_number_et.setError("Invalid Number");
            add_number_et.requestFocus();
            valid = false;
        } else {
            if (new SoSNumberDb(mContext).isNumberPresent(addNumberval)) {
                add_number_et.setError("Number Already Present");
                add_number_et.requestFocus();
                valid = false;
            } else if (addNumberval.length() == 10) {
                if (addNumberval.equalsIgnoreCase("0000000000") || addNumberval.equalsIgnoreCase("1234567890") || addNumberval.equalsIgnoreCase("1234567891")
                        || addNumberval.equalsIgnoreCase("1234567892") || addNumberval.equalsIgnoreCase("1234567893") || addNumberval.equalsIgnoreCase("1234567894")
                        || addNumberval.equalsIgnoreCase("1234567895") || addNumberval.equalsIgnoreCase("1234567896") || addNumberval.equalsIgnoreCase("1234567897")
                        || addNumberval.equalsIgnoreCase("1234567898") || addNumberval.equalsIgnoreCase("1234567899")) {
                    valid = false;
                    add_number_et.setError("Invalid Number");
                    add_number_et.requestFocus();
                } else {
                    // Clears any error left from an earlier failed attempt.
                    add_number_et.setError(null);
                }
            } else {
                add_number_et.setError(null);
            }
        }
        return valid;
    }

    @Override
    public int getItemCount() {
        return soSNumberArrayList.size();
    }

}
