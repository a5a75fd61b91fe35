/*
 * An empty AppGlideModule that lets Glide's annotation processor generate the app's Glide API.
 */
package com.solmetec.turningpoint.injections.modules

import com.bumptech.glide.module.AppGlideModule

@com.bumptech.glide.annotation.GlideModule
class MyAppGlideModule: AppGlideModule() {
    // leave empty
}
