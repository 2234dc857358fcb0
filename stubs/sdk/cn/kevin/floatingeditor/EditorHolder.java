/* Stand-in for the floatingeditor library (not served): the editor's layout, its EditText ids and their first texts. */
package cn.kevin.floatingeditor;

public class EditorHolder {
    final int layoutResId;
    final int[] viewIds;
    final String[] initialContents;

    public EditorHolder(int layoutResId, int[] viewIds, String[] initialContents) {
        this.layoutResId = layoutResId;
        this.viewIds = viewIds;
        this.initialContents = initialContents;
    }
}
