/*
 * Starts the people list screen from the adapter's context on any click; no bundle is passed, so
 * every view this listener is set on opens the same screen.
 */
package com.dalbero.app.adapter;

import android.view.View;

import com.dalbero.app.ui.question.PeopleActivity;
import com.torsano.lib.core.utils.Ex;

class QPeopleClickListener implements View.OnClickListener {
    final QPeopleAdapter adapter;

    QPeopleClickListener(QPeopleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Ex.Activity(adapter.context).startNew(PeopleActivity.class);
    }
}
