/*
 * Inflates the account-type info layout into this frame when it is built from XML, then looks up
 * its title and the container and section views named bobo, dada, mt4 and other by id and keeps
 * them in fields.
 */
package com.talrotia.library.mq.bs.openacc.OpenedAccount.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.deltaasia.R;

public class AccountTypeInfoBoxContainer extends FrameLayout {

    private TextView title;
    private LinearLayout boboContainer;
    private LinearLayout dadaContainer;
    private LinearLayout mt4Container;
    private LinearLayout otherContainer;
    private LinearLayout boboSection;
    private LinearLayout dadaSection, mt4Section, otherSection;

    public AccountTypeInfoBoxContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the inflated tree becomes this FrameLayout's child and the
        // findViewById calls below search inside it; an id missing from the layout leaves its
        // field null.
        LayoutInflater.from(context).inflate(R.layout.bs_openedacc_info, this, true);
        title = findViewById(R.id.title);
        boboContainer = findViewById(R.id.bobo_container);
        dadaContainer = findViewById(R.id.dada_container);
        mt4Container = findViewById(R.id.mt4_container);
        otherContainer = findViewById(R.id.other_container);

        boboSection = findViewById(R.id.bobo_section);
        dadaSection = findViewById(R.id.dada_section);
        mt4Section = findViewById(R.id.mt4_section);
        otherSection = findViewById(R.id.other_section);

    }
}
