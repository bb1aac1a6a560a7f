/*
 * Configures Glide by registering a custom loader for each of six model classes, each one turning
 * its model into an InputStream. Glide calls registerComponents once while building its registry.
 * After that, each factory builds a fresh loader, and each loader creates a fetcher per request
 * that does the actual download. Manifest scanning is turned off, so Glide does not look up
 * modules declared in the manifest.
 */
package com.zalvono.dschat.injection.module.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.module.AppGlideModule
import com.zalvono.dschat.injection.scope.UserScope
import com.zalvono.dschat.loader.AvatarLoader
import com.zalvono.dschat.loader.EmojiLoader
import com.zalvono.dschat.loader.ImageFileLoader
import com.zalvono.dschat.loader.OGLoader
import com.zalvono.dschat.loader.StickerLoader
import com.zalvono.dschat.loader.ThumbnailLoader
import java.io.InputStream

@UserScope
class ChatGlideModule : AppGlideModule() {

    /**
     * prepend puts each factory ahead of any loaders already registered for the same model and
     * data classes, so Glide tries these first. The order of the six calls does not matter because
     * each uses a different model class.
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(AvatarLoader.AvatarModel::class.java, InputStream::class.java, AvatarLoaderFactory())
        registry.prepend(EmojiLoader.EmojiModel::class.java, InputStream::class.java, EmojiLoaderFactory())
        registry.prepend(StickerLoader.StickerModel::class.java, InputStream::class.java, StickerLoaderFactory())
        registry.prepend(OGLoader.OGModel::class.java, InputStream::class.java, OGLoaderFactory())
        registry.prepend(ThumbnailLoader.ThumbnailModel::class.java, InputStream::class.java, ThumbnailLoaderFactory())
        registry.prepend(ImageFileLoader.ImageFileModel::class.java, InputStream::class.java, ImageFileLoaderFactory())
    }

    /**
     * Returning false stops Glide from scanning the AndroidManifest for older-style GlideModule
     * entries, which also skips that parsing at startup.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    /**
     * build returns a new AvatarLoader on every call; the loader holds no state, and teardown has
     * nothing to release. The other five factories follow the same pattern.
     */
    inner class AvatarLoaderFactory : ModelLoaderFactory<AvatarLoader.AvatarModel, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AvatarLoader.AvatarModel, InputStream> {
            return AvatarLoader()
        }

        override fun teardown() {

        }
    }

    inner class EmojiLoaderFactory : ModelLoaderFactory<EmojiLoader.EmojiModel, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<EmojiLoader.EmojiModel, InputStream> {
            return EmojiLoader()
        }

        override fun teardown() {

        }
    }

    inner class OGLoaderFactory : ModelLoaderFactory<OGLoader.OGModel, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<OGLoader.OGModel, InputStream> {
            return OGLoader()
        }

        override fun teardown() {

        }
    }

    inner class ThumbnailLoaderFactory : ModelLoaderFactory<ThumbnailLoader.ThumbnailModel, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ThumbnailLoader.ThumbnailModel, InputStream> {
            return ThumbnailLoader()
        }

        override fun teardown() {

        }
    }

    inner class StickerLoaderFactory : ModelLoaderFactory<StickerLoader.StickerModel, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<StickerLoader.StickerModel, InputStream> {
            return StickerLoader()
        }

        override fun teardown() {

        }
    }

    inner class ImageFileLoaderFactory : ModelLoaderFactory<ImageFileLoader.ImageFileModel, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageFileLoader.ImageFileModel, InputStream> {
            return ImageFileLoader()
        }

        override fun teardown() {

        }
    }
}
