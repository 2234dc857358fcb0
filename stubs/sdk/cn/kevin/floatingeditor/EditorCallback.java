/* Stand-in for the floatingeditor library (not served): what FloatEditorActivity reports to the app. */
package cn.kevin.floatingeditor;

import android.util.SparseArray;
import android.view.ViewGroup;

public interface EditorCallback {
    void onSubmit(SparseArray<String> contents);

    void onCancel();

    void onAttached(ViewGroup root);
}
