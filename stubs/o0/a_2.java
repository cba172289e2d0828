// Stand-in for the theme SDK's Glide module base (o0.a_2), which is not in the tree and not
// published: a plain Glide AppGlideModule, so the app's SDKFineScreenAppGlideModule builds.
package o0;

import com.bumptech.glide.module.AppGlideModule;

public class a_2 extends AppGlideModule {
}
