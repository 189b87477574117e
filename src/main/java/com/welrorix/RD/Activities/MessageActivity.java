/*
 * Shows one call-center message as a single-column list with one row per line of text. The text
 * comes from an intent extra keyed by a string resource.
 */
package com.welrorix.RD.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;

import com.welrorix.RD.Adapters.ListViewMessageAdapter;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.R;

public class MessageActivity extends Activity {
    private GridLayoutManager glm;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_message);

        // The window height is fixed at 600 pixels, while the width fills the parent.
        int height=600;

        getWindow().setLayout(LayoutParams.MATCH_PARENT,height);

        Bundle extras = getIntent().getExtras();
        // Requires the starting intent to carry extras containing this key.
        String message=extras.getString(getString(R.string.message_from_call_center));

        // For example, "a\nb" becomes two rows. String.split drops trailing empty strings, so a
        // final newline adds no blank row.
        String[] m=message.split("\n");

        Log.d("MessageActivity",""+m.length);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.message_RecyclerView);

        glm = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(glm);
        recyclerView.setHasFixedSize(true);

        ListViewMessageAdapter adapter=new ListViewMessageAdapter(m,MessageActivity.this,null);
        recyclerView.setAdapter(adapter);


    }





}
