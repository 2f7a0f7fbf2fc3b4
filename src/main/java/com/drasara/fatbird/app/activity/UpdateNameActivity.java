/*
 * Lets the user edit a nickname passed in the "obj" extra and returns the edited text as the
 * result under the same key.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

public class UpdateNameActivity extends BaseActivity {

    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_name_activity);
        setTitle(-1, R.string.quxiao, R.string.nichen, -1, -1, R.string.baocun, -1, -1);
        String name = getIntent().getStringExtra("obj");
        // The caller must pass a non-null "obj" string; text longer than 16 characters is cut to
        // its first 16 before display.
        if(name.length()>16){
            name = name.substring(0,16);
        }
        nameEdit = (EditText) findViewById(R.id.name);
        nameEdit.setText(name);
        // Places the cursor at the end of the text; the keyboard is then requested visible on
        // open.
        nameEdit.setSelection(name.length());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onLeftBtnOnClick(View v) {
        finish();
    }

    @Override
    protected void onRightBtnOnClick(View v) {
        Intent intent = new Intent();
        // The text is returned as typed; the 16-character cut applies only to the initial value.
        intent.putExtra("obj", nameEdit.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
