/*
 * Starts the people list screen from the adapter's context when an entry view is clicked, with no
 * extras, so all entries using it lead to the same screen.
 */
package com.dalbero.app.adapter;

import android.view.View;

import com.dalbero.app.ui.question.PeopleActivity;
import com.torsano.lib.core.utils.Ex;

class QPeopleEntryClickListener implements View.OnClickListener {
    final QPeopleAdapter adapter;

    QPeopleEntryClickListener(QPeopleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Ex.Activity(adapter.context).startNew(PeopleActivity.class);
    }
}
