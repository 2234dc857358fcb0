/*
 * Stand-in for the floatingeditor library (not served): a small screen at the bottom that shows the
 * holder's layout with its EditTexts filled, and under it a cancel / OK row (the app's editor layouts have
 * no buttons of their own). OK hands the texts of the holder's ids to onSubmit; cancel or back calls
 * onCancel. One editor is open at a time, so the callback and holder are kept in static fields.
 */
package cn.kevin.floatingeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FloatEditorActivity extends Activity {
    private static EditorCallback callback;
    private static EditorHolder holder;

    public static void openEditor(Context context, EditorCallback editorCallback, EditorHolder editorHolder) {
        callback = editorCallback;
        holder = editorHolder;
        Intent intent = new Intent(context, FloatEditorActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(holder.layoutResId, root, true);
        for (int i = 0; i < holder.viewIds.length; i++) {
            ((EditText) root.findViewById(holder.viewIds[i])).setText(holder.initialContents[i]);
        }
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button(android.R.string.cancel, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(android.R.string.ok, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        callback.onAttached(root);
    }

    private Button button(int text, final boolean submit) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close(submit);
            }
        });
        return b;
    }

    @Override
    public void onBackPressed() {
        close(false);
    }

    private void close(boolean submit) {
        if (submit) {
            SparseArray<String> contents = new SparseArray<>();
            for (int id : holder.viewIds) {
                contents.put(id, ((EditText) findViewById(id)).getText().toString());
            }
            callback.onSubmit(contents);
        } else {
            callback.onCancel();
        }
        finish();
    }
}
