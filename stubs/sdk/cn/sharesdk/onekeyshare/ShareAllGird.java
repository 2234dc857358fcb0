/* Stand-in for ShareSDK's OneKeyShare grid (not served): with no share platform installed there is nothing to show. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class ShareAllGird {
    public ShareAllGird(Context context) {
    }

    public void show(Intent shareIntent) {
    }
}
