/*
 * Fills passenger rows through CommonAdapter: convert gets a row's ViewHolder and its Guest and
 * writes the name, the spelled name and one credential. The context is kept only to look up
 * credential label strings.
 */
package com.almevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.almevia.R;
import com.almevia.domain.order.Guest;

import java.util.List;

/**
 * 乘机人列表Adapter
 */
public class PassengerListAdapter extends CommonAdapter<Guest> {
    private Context context;

    /**
     * layoutId goes to CommonAdapter, and convert expects that layout to hold the four view ids it
     * looks up.
     */
    public PassengerListAdapter(Context context, List<Guest> list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    /**
     * The spelled name joins the upper-cased surname and given name with no space: Xing ab and
     * Ming cd give ABCD. A null from either getter would throw here.
     */
    @Override
    public void convert(ViewHolder viewHolder, Guest guest) {
        ((TextView) viewHolder.findView(R.id.passenger_chinese_name)).setText(guest.getName());
        ((TextView) viewHolder.findView(R.id.passenger_spell_name)).setText(guest.getXing().toUpperCase()+guest.getMing().toUpperCase());
        // Every branch writes both views, so a reused row never keeps the previous guest's label.
        // The ID card number is shown as stored, while the other three numbers are upper-cased.
        TextView c_type = (TextView) viewHolder.findView(R.id.c_type);
        TextView c_no = (TextView) viewHolder.findView(R.id.c_no);
        // Only the first non-empty credential is shown, in this order: ID card, passport, pass
        // card, Taiwan card. If all four are empty, both views are cleared.
        if(!TextUtils.isEmpty(guest.getId_card())){
            c_type.setText(context.getString(R.string.certificates_type_ID)+":");
            c_no.setText(guest.getId_card());
        }else if(!TextUtils.isEmpty(guest.getPassport_card())){
            c_type.setText(context.getString(R.string.certificates_type_passport)+":");
            c_no.setText(guest.getPassport_card().toUpperCase());
        }else if(!TextUtils.isEmpty(guest.getPass_card())){
            c_type.setText(context.getString(R.string.certificates_type_gangao)+":");
            c_no.setText(guest.getPass_card().toUpperCase());
        }else if(!TextUtils.isEmpty(guest.getTaiwan_card())){
            c_type.setText(context.getString(R.string.certificates_type_taiwan)+":");
            c_no.setText(guest.getTaiwan_card().toUpperCase());
        }else{
            c_type.setText("");
            c_no.setText("");
        }
    }

}
