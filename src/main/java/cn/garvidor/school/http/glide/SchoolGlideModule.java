/*
 * Registers the app's Glide module, from which the annotation processor generates GlideApp.
 * Manifest scanning for older modules is turned off.
 */
package cn.garvidor.school.http.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 的应用模块，注解处理器据此在本包生成 GlideApp
 */
@GlideModule
public final class SchoolGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
